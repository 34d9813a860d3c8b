/* Stand-in for the suite API's base exception: callers catch it as the platform's com.torneno.exceptions.AppianException. */
package com.torneno.suiteapi.common.exceptions;

public class AppianException extends com.torneno.exceptions.AppianException {
    public AppianException() {
    }

    public AppianException(String message) {
        super(message);
    }

    public AppianException(String message, Throwable cause) {
        super(message, cause);
    }
}
