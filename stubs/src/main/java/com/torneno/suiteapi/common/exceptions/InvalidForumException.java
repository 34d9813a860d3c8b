/* Stand-in for the platform's InvalidForumException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidForumException extends AppianException {
    public InvalidForumException() {
    }

    public InvalidForumException(String message) {
        super(message);
    }
}
