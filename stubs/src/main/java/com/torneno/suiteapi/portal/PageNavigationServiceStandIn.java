/* Stand-in for the portal's page navigation service: answers from the pages recorded by PageServiceStandIn. */
package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;

public class PageNavigationServiceStandIn implements PageNavigationService {
    public PageNavigationServiceStandIn(ServiceContext sc) {
    }

    public PageInfo getHomePageForGroup(Long groupId) {
        PageInfo[] pages = PortalPages.getPages(groupId);
        return pages.length == 0 ? null : pages[0];
    }

    public PageInfo[] getPagesForGroup(Long groupId) {
        return PortalPages.getPages(groupId);
    }

    public Boolean[] getVisiblePagesForGroups(Long[] groupIds) {
        Boolean[] visible = new Boolean[groupIds.length];
        for (int i = 0; i < groupIds.length; i++) {
            visible[i] = Boolean.valueOf(PortalPages.getPages(groupIds[i]).length > 0);
        }
        return visible;
    }
}
