/* Stand-in for the platform's external system service: the users' secured values (credentials for external systems). */
package com.torneno.security.external.service;

import com.torneno.common.crypto.Cryptographer;

public interface ExternalSystemService {
    void clearAllUserSecuredValues(String username);

    void updateUserSecuredValues(Cryptographer oldCryptographer);
}
