/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.tellario.appaccessmanagement.exception;

public class DuplicateKeyException extends RuntimeException {
    public DuplicateKeyException(String message) {
        super(message);
    }
}
