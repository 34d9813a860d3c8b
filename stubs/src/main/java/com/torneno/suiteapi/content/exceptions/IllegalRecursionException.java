/* Stand-in for the platform's content IllegalRecursionException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class IllegalRecursionException extends AppianException {
    public IllegalRecursionException() {
    }

    public IllegalRecursionException(String message) {
        super(message);
    }
}
