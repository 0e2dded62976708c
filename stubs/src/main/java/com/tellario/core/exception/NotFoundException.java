// Stand-in for the maker's core library (com.tellario.core), which can't be had: only the members this project calls.
package com.tellario.core.exception;

public class NotFoundException extends RuntimeException {
    public NotFoundException(String message) {
        super(message);
    }
}
