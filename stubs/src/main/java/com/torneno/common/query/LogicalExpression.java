/* Stand-in for the platform's logical expression: criteria joined by one logical operator. */
package com.torneno.common.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LogicalExpression implements Criteria {
    private final LogicalOperator operator;
    private final List<Criteria> conditions;

    public LogicalExpression(LogicalOperator operator, Criteria... conditions) {
        this.operator = operator;
        this.conditions = conditions == null ? Collections.<Criteria>emptyList()
            : Collections.unmodifiableList(Arrays.asList(conditions.clone()));
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public List<Criteria> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return operator + conditions.toString();
    }
}
