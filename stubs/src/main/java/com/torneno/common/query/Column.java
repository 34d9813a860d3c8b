/* Stand-in for the platform's query column: the name of a selected field. */
package com.torneno.common.query;

public class Column {
    private final String field;

    public Column(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    @Override
    public String toString() {
        return field;
    }
}
