package com.torneno.ag.security;

/**
 * Turns a clear-text password into the bytes that are stored for the user.
 */
public interface PasswordHasher {
  byte[] hash(char[] password, String salt);

  /**
   * Hashes with the salt for new users.
   */
  @Deprecated
  byte[] hash(char[] password);
}
