/* Stand-in for the platform's InvalidSupervisorException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidSupervisorException extends AppianException {
    public InvalidSupervisorException() {
    }

    public InvalidSupervisorException(String message) {
        super(message);
    }
}
