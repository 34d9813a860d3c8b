/* Stand-in for the platform's DuplicateUuidException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class DuplicateUuidException extends AppianException {
    public DuplicateUuidException() {
    }

    public DuplicateUuidException(String message) {
        super(message);
    }
}
