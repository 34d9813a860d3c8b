/*
 * Password hasher that digests the UTF-8 bytes of the password with SHA-512 and returns the Base64
 * encoding of the 64-byte digest, which is 88 bytes. The salt argument does not enter the digest,
 * so equal passwords always give equal output.
 */
package com.torneno.ag.security;

import com.torneno.common.config.ApplicationContextHolder;
import com.google.common.base.Charsets;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

@Deprecated
class UnsaltedSHA512PasswordHasher implements PasswordHasher {
  @Override
  public byte[] hash(char[] password, String salt) {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance("SHA-512");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("SHA-512 hashing of the password specified failed unexpectedly.", e);
    }

    String passwordStr = String.valueOf(password);
    byte[] passwordBytes = passwordStr.getBytes(Charsets.UTF_8);
    byte[] passwordHashBytes = messageDigest.digest(passwordBytes);
    byte[] base64EncodedPasswordHashBytes = Base64.encodeBase64(passwordHashBytes);
    return base64EncodedPasswordHashBytes;
  }

  @Override
  @Deprecated
  public byte[] hash(char[] password) {
    // Looks up a salt for new users from the application context and passes it to the two-argument
    // form.
    SaltCreator saltCreator = ApplicationContextHolder.getBean(SaltCreator.class);
    return hash(password, saltCreator.getSaltForNewUser());
  }
}
