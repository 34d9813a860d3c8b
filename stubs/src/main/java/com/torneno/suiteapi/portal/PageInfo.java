/* Stand-in for the portal's page summary: only its id. */
package com.torneno.suiteapi.portal;

public class PageInfo {
    private final Long id;

    public PageInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
