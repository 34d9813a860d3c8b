/* Stand-in for the platform's InvalidAttributeException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidAttributeException extends AppianException {
    public InvalidAttributeException() {
    }

    public InvalidAttributeException(String message) {
        super(message);
    }
}
