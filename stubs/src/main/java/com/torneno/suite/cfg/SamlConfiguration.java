/* Stand-in for the platform's SAML settings (saml.properties): the uuid of the SAML authentication group. */
package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Optional;

public class SamlConfiguration extends AbstractConfiguration {
    public SamlConfiguration() {
        super("saml", true);
    }

    public Optional<String> getGroupUuid() {
        return Optional.ofNullable(getString("groupUuid", null));
    }
}
