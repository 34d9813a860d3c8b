/* Stand-in for the process design and process analytics servers: records, per server, the created users and
   the activated sessions in memory, and logs them at INFO. */
package com.torneno.suiteapi.process;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProcessServerStandIn implements ProcessDesignService, ProcessAnalyticsService {
    private static final Logger LOG = Logger.getLogger(ProcessServerStandIn.class);
    /* "server:user" of each notified creation; the sessions by "server:user" */
    private static final Set<String> USERS = new LinkedHashSet<String>();
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();

    private final ServiceContext sc;
    private final String server;

    /** The stand-in of one server ("design" or "analytics") for a context. */
    public ProcessServerStandIn(ServiceContext sc, String server) {
        this.sc = sc;
        this.server = server;
    }

    public void notifyUserCreation(String username) {
        synchronized (USERS) {
            USERS.add(server + ":" + username);
        }
        LOG.info("Process " + server + " notified of the creation of user " + username);
    }

    public boolean validateGroupMembership(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId) {
        String session = describe(memberGroupIds, adminGroupIds, userTypeId);
        synchronized (SESSIONS) {
            return session.equals(SESSIONS.get(server + ":" + sc.getName()));
        }
    }

    public void activateUserSession(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId) {
        String session = describe(memberGroupIds, adminGroupIds, userTypeId);
        synchronized (SESSIONS) {
            SESSIONS.put(server + ":" + sc.getName(), session);
        }
        LOG.info("Process " + server + " session of " + sc.getName() + " activated: " + session);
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
