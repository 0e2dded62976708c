package com.tellario.appaccessmanagement.enums;

/**
 * STATIC groups belong to a software and are shared by its accounts; DYNAMIC groups belong to one
 * account. Stored by name.
 */
public enum GroupType {
    STATIC,
    DYNAMIC
}
