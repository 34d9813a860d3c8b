/* Stand-in for the platform's query filter: a field, an operator and the value it is compared with. */
package com.torneno.common.query;

public class Filter implements Criteria {
    private final String field;
    private final FilterOperator operator;
    private final Object value;

    public Filter(String field, FilterOperator operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return field + " " + (operator == null ? null : operator.getSymbol()) + " " + value;
    }
}
