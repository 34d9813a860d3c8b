/* Stand-in for the platform's InvalidVersionException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidVersionException extends AppianException {
    public InvalidVersionException() {
    }

    public InvalidVersionException(String message) {
        super(message);
    }
}
