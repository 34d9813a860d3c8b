/* Stand-in for the platform's "actor may not act on that user" error (unchecked here). */
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

public class InsufficientPrivilegesException extends AppianException {
    public InsufficientPrivilegesException(String actor, String target, ErrorCode errorCode, Object[] args) {
        super(errorCode.getMessage(new LocaleFormatter(Locale.US), args));
    }
}
