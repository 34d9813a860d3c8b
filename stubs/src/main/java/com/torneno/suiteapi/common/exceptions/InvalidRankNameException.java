/* Stand-in for the platform's InvalidRankNameException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidRankNameException extends AppianException {
    public InvalidRankNameException() {
    }

    public InvalidRankNameException(String message) {
        super(message);
    }
}
