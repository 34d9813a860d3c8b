/* Stand-in for the expression engine's names of platform object properties, as written in a request. */
package com.torneno.core.expr.server.fn.object;

public enum ObjectPropertyName {
    IMAGE_URL("imageUrl"),
    EDIT_LINK("editLink");

    private final String parameterName;

    ObjectPropertyName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
