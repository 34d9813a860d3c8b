/* Stand-in for the platform's page decoration switches, kept as request attributes. */
package com.torneno.asi.components.common;

import javax.servlet.http.HttpServletRequest;

public class Decorators {
    /** Request attribute holding the {@link Decorator} of the page. */
    private static final String KEY_DECORATOR = "decorator";
    /** Request attribute (Boolean) telling whether the answer replaces the component's contents. */
    private static final String KEY_REPLACE_CONTENTS = "replaceContents";

    public enum Decorator {
        NONE
    }

    public static void setDecorator(HttpServletRequest request, Decorator decorator) {
        request.setAttribute(KEY_DECORATOR, decorator);
    }

    public static void setReplaceContents(HttpServletRequest request, boolean replace) {
        request.setAttribute(KEY_REPLACE_CONTENTS, Boolean.valueOf(replace));
    }
}
