package com.torneno.ag.security;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * Hands out the salt to hash passwords with: the system password salt kept by the personalization
 * engine (created there the first time it is asked for).
 */
public class SaltCreator {
  private SystemSaltProvider systemSaltProvider;

  public String getSaltForNewUser() {
    return getSystemSalt();
  }

  public String getSaltForPasswordChange(String username) {
    return getSystemSalt();
  }

  private synchronized String getSystemSalt() {
    if (systemSaltProvider == null) {
      ExtendedUserProfileService eups = (ExtendedUserProfileService) ServiceLocator.getService(
          ServiceLocator.getAdministratorServiceContext(), ExtendedUserProfileService.SERVICE_NAME);
      systemSaltProvider = new SystemSaltProvider(eups, new Sha1PrngSaltGenerator());
    }
    return systemSaltProvider.get();
  }
}
