/* Stand-in for the platform's InvalidUserException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidUserException extends AppianException {
    public InvalidUserException() {
    }

    public InvalidUserException(String message) {
        super(message);
    }
}
