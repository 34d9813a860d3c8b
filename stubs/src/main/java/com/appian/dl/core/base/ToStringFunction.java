/* Stand-in for the platform's ToStringFunction: appends a list, shortened after a number of items. */
package com.appian.dl.core.base;

import java.util.List;

public final class ToStringFunction {
    private ToStringFunction() {
    }

    /**
     * Appends the list as "[a, b, c, ...]" with at most {@code max} items; a longer list ends with
     * "... (n total)".
     */
    public static void append(StringBuilder sb, List<?> values, int max) {
        if (values == null) {
            sb.append("null");
            return;
        }
        sb.append('[');
        int shown = Math.min(Math.max(max, 0), values.size());
        for (int i = 0; i < shown; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(values.get(i));
        }
        if (shown < values.size()) {
            if (shown > 0) {
                sb.append(", ");
            }
            sb.append("... (").append(values.size()).append(" total)");
        }
        sb.append(']');
    }
}
