/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.tellario.appaccessmanagement.exception;

public class AccessManagementExceptionAspect {
}
