/* Stand-in for the process design server's service: only the members this module calls. */
package com.torneno.suiteapi.process;

public interface ProcessDesignService {
    void notifyUserCreation(String username);

    /** Whether the server already knows the calling user with exactly these groups and user type. */
    boolean validateGroupMembership(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId);

    void activateUserSession(Long[] memberGroupIds, Long[] adminGroupIds, Long userTypeId);
}
