/* Stand-in for the platform's logical expression validator: the logical operators a query may use. */
package com.torneno.common.query;

public interface LogicalExpressionValidator {
    LogicalOperator[] getValidLogicalOperators();
}
