/* Stand-in for the platform's grid sort helper: the sort order constant of a grid's direction. */
package com.torneno.ac.asi;

import com.torneno.suiteapi.common.Constants;

public class SortColumnMapsCollab {
    public static Integer convertAscToInt(boolean ascending) {
        return ascending ? Constants.SORT_ORDER_ASCENDING : Constants.SORT_ORDER_DESCENDING;
    }
}
