/* Stand-in for the platform's grid sort: the properties a grid column sorts by, per class of row. */
package com.torneno.asi.components.grid;

import java.util.HashMap;
import java.util.Map;

/**
 * Made by {@link GridHostAction} from request parameter {@code sort}: entries separated by ';', each
 * {@code Class:prop1,prop2} (simple or full class name) or {@code prop1,prop2} for rows of any class, e.g.
 * {@code sort=Group:groupName;User:lastName,firstName}. Properties are primary, secondary, ...
 */
public class ColumnSortAttribute {
    private final Map<String, String[]> byClass = new HashMap<String, String[]>();
    private String[] anyClass = new String[0];

    ColumnSortAttribute(String spec) {
        if (spec == null) {
            return;
        }
        for (String entry : spec.split(";")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int colon = entry.indexOf(':');
            if (colon > 0) {
                byClass.put(entry.substring(0, colon).trim(), properties(entry.substring(colon + 1)));
            } else {
                anyClass = properties(entry);
            }
        }
    }

    /** The sort properties for rows of that class (or of its nearest superclass that has some); may be empty. */
    public String[] getAttribute(Class objClass) {
        for (Class<?> c = objClass; c != null; c = c.getSuperclass()) {
            String[] properties = byClass.get(c.getName());
            if (properties == null) {
                properties = byClass.get(c.getSimpleName());
            }
            if (properties != null) {
                return properties.clone();
            }
        }
        return anyClass.clone();
    }

    private static String[] properties(String list) {
        String[] parts = list.split(",");
        int n = 0;
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                parts[n++] = part.trim();
            }
        }
        String[] properties = new String[n];
        System.arraycopy(parts, 0, properties, 0, n);
        return properties;
    }
}
