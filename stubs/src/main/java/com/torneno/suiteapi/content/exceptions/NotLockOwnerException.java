/* Stand-in for the platform's content NotLockOwnerException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class NotLockOwnerException extends AppianException {
    public NotLockOwnerException() {
    }

    public NotLockOwnerException(String message) {
        super(message);
    }
}
