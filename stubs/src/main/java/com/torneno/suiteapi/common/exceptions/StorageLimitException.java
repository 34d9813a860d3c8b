/* Stand-in for the platform's StorageLimitException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class StorageLimitException extends AppianException {
    public StorageLimitException() {
    }

    public StorageLimitException(String message) {
        super(message);
    }
}
