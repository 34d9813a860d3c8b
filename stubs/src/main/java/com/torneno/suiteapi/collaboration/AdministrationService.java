/* Stand-in for the platform's collaboration administration service: only the members this module calls. */
package com.torneno.suiteapi.collaboration;

public interface AdministrationService {
    void notifyGroupDeletion(Long groupId);
}
