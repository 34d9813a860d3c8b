/* Stand-in for the platform's result page that carries the bookmark of the next page. */
package com.torneno.common.paging;

import com.torneno.suiteapi.common.ResultPage;

public class ResultPageWithBookmark extends ResultPage {
    private IdBookmark bookmark;

    public IdBookmark getBookmark() {
        return bookmark;
    }

    public void setBookmark(IdBookmark bookmark) {
        this.bookmark = bookmark;
    }
}
