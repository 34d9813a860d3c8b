/* Stand-in for the platform's filter operator categories. */
package com.torneno.common.query;

public enum FilterOperatorCategory {
    EQUATION,
    INEQUALITY,
    WILDCARD
}
