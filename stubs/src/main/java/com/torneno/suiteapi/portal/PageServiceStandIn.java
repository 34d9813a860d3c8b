/* Stand-in for the portal's page service: a contributed group gets a page of its own. */
package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ObjectTypeMapping;

import org.apache.log4j.Logger;

public class PageServiceStandIn implements PageService {
    private static final Logger LOG = Logger.getLogger(PageServiceStandIn.class);

    private final ServiceContext sc;

    public PageServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    public void addContribution(Contribution contribution) {
        if (!ObjectTypeMapping.TYPE_GROUP.equals(contribution.getObjectType())) {
            throw new IllegalArgumentException("Only groups can be contributed, not objects of type "
                    + contribution.getObjectType());
        }
        PageInfo page = PortalPages.addPage(contribution.getObjectId());
        LOG.info("Page " + page.getId() + " added for group " + contribution.getObjectId() + " by " + sc.getName());
    }
}
