/* Stand-in for the platform's formatter of error-code messages. */
package com.torneno.suiteapi.common.exceptions;

public interface AppianErrorCodeFormatter {
    String format(String pattern, Object... args);
}
