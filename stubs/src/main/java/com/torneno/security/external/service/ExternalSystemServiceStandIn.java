/* Stand-in for the platform's external system service: records and logs the requests about users' secured values. */
package com.torneno.security.external.service;

import com.torneno.common.crypto.Cryptographer;
import com.torneno.security.auth.SpringSecurityContextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ExternalSystemServiceStandIn implements ExternalSystemService {
    private static final Logger LOG = Logger.getLogger(ExternalSystemServiceStandIn.class);

    private final List<String> clearedUsers = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reEncryptedUsers = Collections.synchronizedList(new ArrayList<String>());

    public ExternalSystemServiceStandIn() {
    }

    @Override
    public void clearAllUserSecuredValues(String username) {
        clearedUsers.add(username);
        LOG.info("Cleared all secured values of user " + username);
    }

    /* Re-encrypts the current user's secured values, which were encrypted with the old cryptographer. */
    @Override
    public void updateUserSecuredValues(Cryptographer oldCryptographer) {
        String username = SpringSecurityContextHelper.getCurrentSecurityContext().getName();
        reEncryptedUsers.add(username);
        LOG.info("Re-encrypted the secured values of user " + username + " (old cryptographer " + oldCryptographer + ")");
    }

    /* The users whose secured values were cleared, in order. */
    public List<String> getClearedUsers() {
        return new ArrayList<String>(clearedUsers);
    }

    /* The users whose secured values were re-encrypted, in order. */
    public List<String> getReEncryptedUsers() {
        return new ArrayList<String>(reEncryptedUsers);
    }
}
