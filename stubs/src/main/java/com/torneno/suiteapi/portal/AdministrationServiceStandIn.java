/* Stand-in for the portal's administration service: records the notifications, logs them at INFO and drops a deleted group's pages. */
package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AdministrationServiceStandIn implements AdministrationService {
    private static final Logger LOG = Logger.getLogger(AdministrationServiceStandIn.class);
    private static final List<Long> DELETED_GROUPS = new ArrayList<Long>();
    private static final List<String> CREATED_USERS = new ArrayList<String>();

    private final ServiceContext sc;

    public AdministrationServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    public void notifyGroupDeletion(Long groupId) {
        synchronized (DELETED_GROUPS) {
            DELETED_GROUPS.add(groupId);
        }
        PortalPages.removeGroup(groupId);
        LOG.info("Portal notified of the deletion of group " + groupId + " by " + sc.getName());
    }

    public void notifyUserCreation(String username) {
        synchronized (CREATED_USERS) {
            CREATED_USERS.add(username);
        }
        LOG.info("Portal notified of the creation of user " + username + " by " + sc.getName());
    }

    /** Groups whose deletion was notified so far (for tests). */
    public static List<Long> getDeletedGroups() {
        synchronized (DELETED_GROUPS) {
            return new ArrayList<Long>(DELETED_GROUPS);
        }
    }

    /** Users whose creation was notified so far (for tests). */
    public static List<String> getCreatedUsers() {
        synchronized (CREATED_USERS) {
            return new ArrayList<String>(CREATED_USERS);
        }
    }
}
