/* Stand-in for the process execution server: records created users in memory and logs them at INFO. */
package com.torneno.suiteapi.process;

import com.torneno.services.ServiceContext;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProcessExecutionServiceStandIn implements ProcessExecutionService {
    private static final Logger LOG = Logger.getLogger(ProcessExecutionServiceStandIn.class);
    private static final Set<String> USERS = new LinkedHashSet<String>();

    public ProcessExecutionServiceStandIn(ServiceContext sc) {
    }

    public void notifyUsersCreationByJava(String[] usernames) {
        synchronized (USERS) {
            USERS.addAll(Arrays.asList(usernames));
        }
        LOG.info("Process execution notified of the creation of users " + Arrays.toString(usernames));
    }

    /** Users whose creation was notified so far (for tests). */
    public static Set<String> getCreatedUsers() {
        synchronized (USERS) {
            return new LinkedHashSet<String>(USERS);
        }
    }
}
