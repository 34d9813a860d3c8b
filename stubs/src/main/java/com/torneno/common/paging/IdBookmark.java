/* Stand-in for the platform's paging bookmark: the id after which the next page starts. */
package com.torneno.common.paging;

public class IdBookmark {
    private final Long id;

    public IdBookmark(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
