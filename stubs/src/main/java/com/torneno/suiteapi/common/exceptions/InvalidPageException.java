/* Stand-in for the platform's InvalidPageException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidPageException extends AppianException {
    public InvalidPageException() {
    }

    public InvalidPageException(String message) {
        super(message);
    }
}
