/* Stand-in for the portal's page store: the pages of each group, in memory, shared by the portal stand-ins. */
package com.torneno.suiteapi.portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PortalPages {
    private static final Map<Long, List<PageInfo>> PAGES = new HashMap<Long, List<PageInfo>>();
    private static long nextPageId = 1L;

    private PortalPages() {
    }

    static synchronized PageInfo addPage(Long groupId) {
        PageInfo page = new PageInfo(nextPageId++);
        List<PageInfo> pages = PAGES.get(groupId);
        if (pages == null) {
            pages = new ArrayList<PageInfo>();
            PAGES.put(groupId, pages);
        }
        pages.add(page);
        return page;
    }

    static synchronized PageInfo[] getPages(Long groupId) {
        List<PageInfo> pages = PAGES.get(groupId);
        return pages == null ? new PageInfo[0] : pages.toArray(new PageInfo[pages.size()]);
    }

    static synchronized void removeGroup(Long groupId) {
        PAGES.remove(groupId);
    }
}
