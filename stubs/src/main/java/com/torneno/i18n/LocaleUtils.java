/* Stand-in for the platform's locale helper: the locale of a request. */
package com.torneno.i18n;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class LocaleUtils {
    public static Locale getCurrentLocale(HttpServletRequest request) {
        return request.getLocale();
    }
}
