/* Stand-in for the platform's LDAP settings (ldap.properties): the uuid of the LDAP authentication group. */
package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Optional;

public class LdapConfiguration extends AbstractConfiguration {
    public LdapConfiguration() {
        super("ldap", true);
    }

    public Optional<String> getGroupUuid() {
        return Optional.ofNullable(getString("groupUuid", null));
    }
}
