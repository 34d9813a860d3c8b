/* Stand-in for the platform's resource bundle helpers. */
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BundleUtils {
    public static ResourceBundle getBundle(String name, Locale locale) {
        return ResourceBundle.getBundle(name, locale == null ? Locale.getDefault() : locale);
    }

    /** The text of {@code key}, or the key itself when the bundle has no such text. */
    public static String getText(ResourceBundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The text of {@code key} with {0}, {1}, ... replaced by {@code args}; the key itself when missing. */
    public static String getText(ResourceBundle bundle, String key, Object[] args) {
        String pattern;
        try {
            pattern = bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return new MessageFormat(pattern, bundle.getLocale()).format(args == null ? new Object[0] : args);
    }
}
