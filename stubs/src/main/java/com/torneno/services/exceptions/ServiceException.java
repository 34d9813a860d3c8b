/* Stand-in for the platform's ServiceException (unchecked here). */
package com.torneno.services.exceptions;

public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }
}
