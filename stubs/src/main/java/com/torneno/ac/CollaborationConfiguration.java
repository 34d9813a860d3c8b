/* Stand-in for the platform's collaboration settings (collaboration.properties). */
package com.torneno.ac;

import com.torneno.common.config.AbstractConfiguration;

public class CollaborationConfiguration extends AbstractConfiguration {
    public CollaborationConfiguration() {
        super("collaboration", true);
    }

    /** Id of the group whose members administer collaboration (a whole number). */
    public String getCollaborationAdministrationGroupId() {
        return getString("collaborationAdministrationGroupId", "0");
    }
}
