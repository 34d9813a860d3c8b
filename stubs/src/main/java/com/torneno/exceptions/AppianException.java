/* Stand-in for the platform's base exception (unchecked here); the suite API exceptions extend it. */
package com.torneno.exceptions;

public class AppianException extends RuntimeException {
    public AppianException() {
    }

    public AppianException(String message) {
        super(message);
    }

    public AppianException(String message, Throwable cause) {
        super(message, cause);
    }
}
