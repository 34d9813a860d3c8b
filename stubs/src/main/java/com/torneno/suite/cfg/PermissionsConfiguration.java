/* Stand-in for the platform's profile-editing permissions (permissions.properties). */
package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

public class PermissionsConfiguration extends AbstractConfiguration {
    public PermissionsConfiguration() {
        super("permissions", true);
    }

    public boolean getUserProfileNameEditingEnabled() {
        return getConfiguration().getBoolean("userProfileNameEditingEnabled", true);
    }

    public boolean getUserProfileEmailEditingEnabled() {
        return getConfiguration().getBoolean("userProfileEmailEditingEnabled", true);
    }

    public boolean getUserCoverPhoneNumberEditingEnabled() {
        return getConfiguration().getBoolean("userCoverPhoneNumberEditingEnabled", true);
    }

    public boolean getUserLocationEditingEnabled() {
        return getConfiguration().getBoolean("userLocationEditingEnabled", true);
    }

    public boolean getUserTitleEditingEnabled() {
        return getConfiguration().getBoolean("userTitleEditingEnabled", true);
    }

    public boolean getUserSupervisorEditingEnabled() {
        return getConfiguration().getBoolean("userSupervisorEditingEnabled", true);
    }
}
