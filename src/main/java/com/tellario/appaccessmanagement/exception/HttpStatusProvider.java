/*
 * Lets an exception report the HTTP status its error response should use.
 */
package com.tellario.appaccessmanagement.exception;

import org.springframework.http.HttpStatus;

public interface HttpStatusProvider {
    HttpStatus getHttpStatus();
}
