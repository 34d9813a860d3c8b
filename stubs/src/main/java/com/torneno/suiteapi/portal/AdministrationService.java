/* Stand-in for the portal's administration service: only the members this module calls. */
package com.torneno.suiteapi.portal;

public interface AdministrationService {
    void notifyGroupDeletion(Long groupId);

    void notifyUserCreation(String username);
}
