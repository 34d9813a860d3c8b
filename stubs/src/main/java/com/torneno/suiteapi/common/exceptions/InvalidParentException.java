/* Stand-in for the platform's InvalidParentException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidParentException extends AppianException {
    public InvalidParentException() {
    }

    public InvalidParentException(String message) {
        super(message);
    }
}
