/* Stand-in for the platform's content InvalidContentException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidContentException extends AppianException {
    public InvalidContentException() {
    }

    public InvalidContentException(String message) {
        super(message);
    }
}
