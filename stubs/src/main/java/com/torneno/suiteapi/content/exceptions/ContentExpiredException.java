/* Stand-in for the platform's content ContentExpiredException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class ContentExpiredException extends AppianException {
    public ContentExpiredException() {
    }

    public ContentExpiredException(String message) {
        super(message);
    }
}
