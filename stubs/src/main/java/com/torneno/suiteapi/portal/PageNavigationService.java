/* Stand-in for the portal's page navigation service: only the members this module calls. */
package com.torneno.suiteapi.portal;

public interface PageNavigationService {
    /** The group's home page, null when it has none. */
    PageInfo getHomePageForGroup(Long groupId);

    PageInfo[] getPagesForGroup(Long groupId);

    /** For each group, whether it has a page to show. */
    Boolean[] getVisiblePagesForGroups(Long[] groupIds);
}
