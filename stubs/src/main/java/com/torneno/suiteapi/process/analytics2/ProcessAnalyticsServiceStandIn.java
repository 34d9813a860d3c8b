/* Stand-in for the process analytics server: records created users and activated sessions in memory, logs at INFO. */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.services.ServiceContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProcessAnalyticsServiceStandIn implements ProcessAnalyticsService {
    private static final Logger LOG = Logger.getLogger(ProcessAnalyticsServiceStandIn.class);
    private static final Set<String> USERS = new LinkedHashSet<String>();
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();

    private final ServiceContext sc;

    public ProcessAnalyticsServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    public void notifyUserCreation(String username) {
        synchronized (USERS) {
            USERS.add(username);
        }
        LOG.info("Process analytics notified of the creation of user " + username);
    }

    public boolean validateGroupMembership(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId) {
        String session = describe(memberGroupIds, adminGroupIds, userTypeId);
        synchronized (SESSIONS) {
            return session.equals(SESSIONS.get(sc.getName()));
        }
    }

    public void activateUserSession(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId) {
        String session = describe(memberGroupIds, adminGroupIds, userTypeId);
        synchronized (SESSIONS) {
            SESSIONS.put(sc.getName(), session);
        }
        LOG.info("Process analytics session of " + sc.getName() + " activated: " + session);
    }

    /** Users whose creation was notified so far (for tests). */
    public static Set<String> getCreatedUsers() {
        synchronized (USERS) {
            return new LinkedHashSet<String>(USERS);
        }
    }

    private static String describe(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId) {
        return "member of " + sorted(memberGroupIds) + ", administrator of " + sorted(adminGroupIds)
                + ", user type " + userTypeId;
    }

    private static String sorted(Long[] ids) {
        Long[] copy = ids == null ? new Long[0] : new HashSet<Long>(Arrays.asList(ids)).toArray(new Long[0]);
        Arrays.sort(copy);
        return Arrays.toString(copy);
    }
}
