/* Stand-in for the suite API's ResultPage: one page of results and the number of items available. */
package com.torneno.suiteapi.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultPage {
    private Object[] results = new Object[0];
    private long availableItems;
    private Object parent;

    public Object[] getResults() {
        return results;
    }

    public void setResults(Object[] results) {
        this.results = results == null ? new Object[0] : results;
    }

    public void addResults(Object[] more) {
        List<Object> all = new ArrayList<Object>(Arrays.asList(results));
        all.addAll(Arrays.asList(more));
        results = all.toArray(new Object[all.size()]);
    }

    public long getAvailableItems() {
        return availableItems;
    }

    public void setAvailableItems(long availableItems) {
        this.availableItems = availableItems;
    }

    public int getNumResults() {
        return results.length;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }
}
