/* Stand-in for the suite API's common constants: sort orders. */
package com.torneno.suiteapi.common;

public class Constants {
    public static final Integer SORT_ORDER_ASCENDING = 0;
    public static final Integer SORT_ORDER_DESCENDING = 1;
}
