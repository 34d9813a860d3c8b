/* Stand-in for the suite API's PagingInfo: start index, batch size and sort. */
package com.torneno.suiteapi.common.paging;

public class PagingInfo {
    private int startIndex;
    private int batchSize;

    public PagingInfo(int startIndex, int batchSize) {
        this.startIndex = startIndex;
        this.batchSize = batchSize;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
