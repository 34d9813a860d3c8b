/* Stand-in for the platform's SystemGroupException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class SystemGroupException extends AppianException {
    public SystemGroupException() {
    }

    public SystemGroupException(String message) {
        super(message);
    }
}
