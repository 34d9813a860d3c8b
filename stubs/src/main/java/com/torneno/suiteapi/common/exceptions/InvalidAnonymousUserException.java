/* Stand-in for the platform's InvalidAnonymousUserException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidAnonymousUserException extends AppianException {
    public InvalidAnonymousUserException() {
    }

    public InvalidAnonymousUserException(String message) {
        super(message);
    }
}
