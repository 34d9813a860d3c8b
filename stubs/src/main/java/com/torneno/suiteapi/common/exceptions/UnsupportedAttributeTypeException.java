/* Stand-in for the platform's UnsupportedAttributeTypeException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class UnsupportedAttributeTypeException extends AppianException {
    public UnsupportedAttributeTypeException() {
    }

    public UnsupportedAttributeTypeException(String message) {
        super(message);
    }
}
