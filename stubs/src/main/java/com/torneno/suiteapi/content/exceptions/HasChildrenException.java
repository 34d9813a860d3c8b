/* Stand-in for the platform's content HasChildrenException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class HasChildrenException extends AppianException {
    public HasChildrenException() {
    }

    public HasChildrenException(String message) {
        super(message);
    }
}
