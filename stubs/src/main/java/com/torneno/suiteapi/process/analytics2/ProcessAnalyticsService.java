/* Stand-in for the process analytics server's service: only the members this module calls. */
package com.torneno.suiteapi.process.analytics2;

public interface ProcessAnalyticsService {
    void notifyUserCreation(String username);

    /** Whether the server already knows the calling user with exactly these groups and user type. */
    boolean validateGroupMembership(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId);

    void activateUserSession(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId);
}
