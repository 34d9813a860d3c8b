/* Stand-in for the platform's query criteria: what a Filter, a LogicalExpression and a Search have in common. */
package com.torneno.common.query;

public interface Criteria {
}
