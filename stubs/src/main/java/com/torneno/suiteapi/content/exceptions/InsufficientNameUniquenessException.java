/* Stand-in for the platform's content InsufficientNameUniquenessException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InsufficientNameUniquenessException extends AppianException {
    public InsufficientNameUniquenessException() {
    }

    public InsufficientNameUniquenessException(String message) {
        super(message);
    }
}
