/* Stand-in for the platform's InvalidGroupTypeException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupTypeException extends AppianException {
    public InvalidGroupTypeException() {
    }

    public InvalidGroupTypeException(String message) {
        super(message);
    }
}
