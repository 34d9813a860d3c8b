/* Stand-in for the platform's suite settings (suite.properties). */
package com.torneno.suite;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;

public class SuiteConfiguration extends AbstractConfiguration {
    public SuiteConfiguration() {
        super("suite", true);
    }

    /** The account that owns documents the suite stores for users (photos); the administrator by default. */
    public String getUsername() {
        return getString("username", ServiceLocator.ADMIN_USERNAME);
    }

    /** Number of user accounts the installation is licensed for. */
    public int getUserAccountLimit() {
        return getInt("userAccountLimit", 1000);
    }
}
