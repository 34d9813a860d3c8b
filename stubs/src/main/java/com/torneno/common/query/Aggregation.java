/* Stand-in for the platform's query aggregation: the columns the results are grouped by. */
package com.torneno.common.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Aggregation {
    private final List<Column> groupings;

    public Aggregation(Column... groupings) {
        this.groupings = groupings == null ? Collections.<Column>emptyList()
            : Collections.unmodifiableList(Arrays.asList(groupings.clone()));
    }

    public List<Column> getGroupings() {
        return groupings;
    }
}
