/* Stand-in for the platform's logical operators joining query criteria. */
package com.torneno.common.query;

public enum LogicalOperator {
    AND,
    OR
}
