package com.torneno.ag.security;

import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

/**
 * Makes the password hasher and the password verifier in use.
 */
public class PasswordConfig {

  /**
   * The hasher new passwords are stored with. SHA-512 is the only hashing this module has.
   */
  @SuppressWarnings("deprecation")
  public PasswordHasher createCurrentPasswordHasher() {
    return new UnsaltedSHA512PasswordHasher();
  }

  /**
   * A verifier of the password rules configured in {@link AdminSecurityConfiguration}. The rules are
   * the same whoever asks, so the context is not used.
   */
  public PasswordVerifier createPasswordVerifier(ServiceContext sc) {
    return new PasswordVerifier(ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class));
  }
}
