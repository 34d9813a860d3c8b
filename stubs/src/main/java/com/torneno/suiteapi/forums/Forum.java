/* Stand-in for the platform's forum bean: only the members this module uses, plus the id that keys it. */
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;

public class Forum {
    private Long id;
    private LocalObject[] relateds;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The objects (groups, ...) the forum is related to. */
    public LocalObject[] getRelateds() {
        return relateds;
    }

    public void setRelateds(LocalObject[] relateds) {
        this.relateds = relateds;
    }
}
