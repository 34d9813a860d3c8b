/* Stand-in for the platform's PrivilegeException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends AppianException {
    public PrivilegeException() {
    }

    public PrivilegeException(String message) {
        super(message);
    }
}
