/* Stand-in for the platform's query projection: the columns a query selects. */
package com.torneno.common.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Projection {
    private final List<Column> columns;

    public Projection(Column... columns) {
        this.columns = columns == null ? Collections.<Column>emptyList()
            : Collections.unmodifiableList(Arrays.asList(columns.clone()));
    }

    public List<Column> getColumns() {
        return columns;
    }
}
