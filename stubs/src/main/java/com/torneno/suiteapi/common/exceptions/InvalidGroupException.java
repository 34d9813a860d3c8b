/* Stand-in for the platform's InvalidGroupException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupException extends AppianException {
    public InvalidGroupException() {
    }

    public InvalidGroupException(String message) {
        super(message);
    }
}
