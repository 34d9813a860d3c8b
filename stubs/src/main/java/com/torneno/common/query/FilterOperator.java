/* Stand-in for the platform's filter operators, each with the symbol it is written with. */
package com.torneno.common.query;

public enum FilterOperator {
    EQUALS("="),
    NOT_EQUALS("<>"),
    GREATER_THAN(">"),
    GREATER_EQUALS_THAN(">="),
    LESS_THAN("<"),
    LESS_EQUALS_THAN("<="),
    STARTS_WITH("starts with"),
    ENDS_WITH("ends with"),
    INCLUDES("includes");

    private final String symbol;

    FilterOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
