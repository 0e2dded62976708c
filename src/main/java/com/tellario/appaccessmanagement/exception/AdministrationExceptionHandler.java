/*
 * Turns exceptions escaping Spring web handlers into ErrorResponse bodies holding the numeric
 * status, the exception message and the current time. NotFoundException is always answered with
 * 404. RoleNotFoundException supplies its own status through HttpStatusProvider. Both handlers
 * delegate to one of two private builders, which differ only in where the status comes from.
 */
package com.tellario.appaccessmanagement.exception;

import com.tellario.core.exception.NotFoundException;
import com.tellario.webservice.dto.ErrorResponse;

import java.time.LocalDateTime;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class AdministrationExceptionHandler  {


    // Handler for NotFoundException
    @ExceptionHandler(NotFoundException.class)
    public ResponseEntity<ErrorResponse> handleGroupNotFoundException(NotFoundException ex) {
        return buildErrorResponse(ex, HttpStatus.NOT_FOUND);
    }

    // Handler for RoleNotFoundException
    @ExceptionHandler(RoleNotFoundException.class)
    public ResponseEntity<ErrorResponse> handleRoleNotFoundException(RoleNotFoundException roleNotFoundException) {
        return buildErrorResponse(roleNotFoundException);
    }

    // Generic exception builder using the HttpStatusProvider
    private <T extends RuntimeException & HttpStatusProvider> ResponseEntity<ErrorResponse> buildErrorResponse(T ex) {
        // The intersection bound lets the exception supply its own status, so the body's status
        // field and the HTTP status always match.
        ErrorResponse errorResponse = ErrorResponse.builder()
                .status(ex.getHttpStatus().value())
                .error(ex.getMessage())
                .timestamp(LocalDateTime.now())
                .build();
        return new ResponseEntity<>(errorResponse, ex.getHttpStatus());
    }

    private ResponseEntity<ErrorResponse> buildErrorResponse(Exception ex, HttpStatus status) {
        // Used when the exception carries no status; the caller chooses it, for example NOT_FOUND
        // giving 404 in both the body and the response.
        ErrorResponse errorResponse = ErrorResponse.builder()
                .status(status.value())
                .error(ex.getMessage())
                .timestamp(LocalDateTime.now())
                .build();
        return new ResponseEntity<>(errorResponse, status);
    }
}
