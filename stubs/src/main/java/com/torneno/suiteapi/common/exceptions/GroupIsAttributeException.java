/* Stand-in for the platform's GroupIsAttributeException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class GroupIsAttributeException extends AppianException {
    public GroupIsAttributeException() {
    }

    public GroupIsAttributeException(String message) {
        super(message);
    }
}
