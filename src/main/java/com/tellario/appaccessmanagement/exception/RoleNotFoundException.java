/*
 * Unchecked exception whose HTTP status is chosen by whoever throws it and read back through
 * HttpStatusProvider. The same type can therefore signal different statuses, not only 404.
 */
package com.tellario.appaccessmanagement.exception;

import org.springframework.http.HttpStatus;

/**
 * Carries the status that AdministrationExceptionHandler answers with.
 */
public class RoleNotFoundException extends RuntimeException implements HttpStatusProvider {

    private final HttpStatus httpStatus;

    public RoleNotFoundException(String message, HttpStatus status) {
        super(message);
        this.httpStatus = status;
    }

    @Override
    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
