/* Stand-in for the engine driver's SafeRetryException: the engine could not be reached, retry is safe. */
package com.torneno.kougar.driver.exceptions;

public class SafeRetryException extends RuntimeException {
    public SafeRetryException(String message) {
        super(message);
    }
}
