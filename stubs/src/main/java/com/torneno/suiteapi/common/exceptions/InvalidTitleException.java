/* Stand-in for the platform's InvalidTitleException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidTitleException extends AppianException {
    public InvalidTitleException() {
    }

    public InvalidTitleException(String message) {
        super(message);
    }
}
