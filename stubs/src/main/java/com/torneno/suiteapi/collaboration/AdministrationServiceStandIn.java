/* Stand-in implementation of the platform's collaboration administration service: records and logs what it is told. */
package com.torneno.suiteapi.collaboration;

import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AdministrationServiceStandIn implements AdministrationService {
    private static final Logger LOG = Logger.getLogger(AdministrationServiceStandIn.class);
    private static final List<Long> DELETED_GROUPS = new ArrayList<Long>();

    private final ServiceContext sc;

    public AdministrationServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    @Override
    public void notifyGroupDeletion(Long groupId) {
        synchronized (DELETED_GROUPS) {
            DELETED_GROUPS.add(groupId);
        }
        LOG.info("Collaboration administration notified of the deletion of group " + groupId + " (by "
            + (sc == null ? null : sc.getName()) + ")");
    }
}
