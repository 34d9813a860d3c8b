/* Stand-in for the platform's tag attribute description: an attribute name and the type of its value. */
package com.torneno.asi.taglib;

public class TagProperty {
    final String name;
    final Class<?> type;

    public TagProperty(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }
}
