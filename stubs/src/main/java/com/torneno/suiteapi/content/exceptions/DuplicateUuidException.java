/* Stand-in for the platform's content DuplicateUuidException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class DuplicateUuidException extends AppianException {
    public DuplicateUuidException() {
    }

    public DuplicateUuidException(String message) {
        super(message);
    }
}
