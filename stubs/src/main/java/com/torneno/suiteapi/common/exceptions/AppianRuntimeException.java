/* Stand-in for the platform's AppianRuntimeException: an error code and its message. */
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianRuntimeException extends RuntimeException {
    private final ErrorCode errorCode;

    public AppianRuntimeException(ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage(new LocaleFormatter(Locale.US), args));
        this.errorCode = errorCode;
    }

    public AppianRuntimeException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(errorCode.getMessage(new LocaleFormatter(Locale.US), args), cause);
        this.errorCode = errorCode;
    }

    public AppianRuntimeException(AppianException cause) {
        super(cause.getMessage(), cause);
        this.errorCode = null;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
