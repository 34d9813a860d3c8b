/* Stand-in for the platform's InvalidCreatorException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidCreatorException extends AppianException {
    public InvalidCreatorException() {
    }

    public InvalidCreatorException(String message) {
        super(message);
    }
}
