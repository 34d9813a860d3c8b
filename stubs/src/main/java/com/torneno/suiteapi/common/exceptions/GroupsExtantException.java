/* Stand-in for the platform's GroupsExtantException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class GroupsExtantException extends AppianException {
    public GroupsExtantException() {
    }

    public GroupsExtantException(String message) {
        super(message);
    }
}
