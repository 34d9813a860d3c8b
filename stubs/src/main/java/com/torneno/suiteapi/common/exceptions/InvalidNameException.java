/* Stand-in for the platform's InvalidNameException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidNameException extends AppianException {
    public InvalidNameException() {
    }

    public InvalidNameException(String message) {
        super(message);
    }
}
