/* Stand-in for the platform's DuplicateNameException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class DuplicateNameException extends AppianException {
    public DuplicateNameException() {
    }

    public DuplicateNameException(String message) {
        super(message);
    }
}
