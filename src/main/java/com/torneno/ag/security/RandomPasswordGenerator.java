/*
 * Builds a password in three steps. It draws the required lowercase, uppercase, digit and special
 * characters from fixed alphabets, pads with letters and digits up to the needed length, then
 * shuffles the whole array with SecureRandom.
 */
package com.torneno.ag.security;

import com.torneno.suite.cfg.AdminSecurityConfiguration;

import java.security.SecureRandom;

/**
 * Generates random passwords that meet the configured complexity rules.
 */
public class RandomPasswordGenerator {
  private static final int MINIMUM_GENERATED_LENGTH = 8;

  private static final String LOWERCASE = "abcdefghijkmnopqrstuvwxyz";
  private static final String UPPERCASE = "ABCDEFGHJKLMNPQRSTUVWXYZ";
  private static final String NUMBERS = "23456789";
  private static final String SPECIAL = "!#$%&*+-=?@_";
  /**
   * The padding alphabet holds no special characters, so the special count is exactly the
   * configured minimum.
   */
  private static final String ANY = LOWERCASE + UPPERCASE + NUMBERS;

  private final AdminSecurityConfiguration config;
  private final SecureRandom random = new SecureRandom();

  public RandomPasswordGenerator(AdminSecurityConfiguration config) {
    this.config = config;
  }

  public char[] generatePassword() {
    int lowercase = Math.max(0, config.getPasswordMinLowercase());
    int uppercase = Math.max(0, config.getPasswordMinUppercase());
    int numbers = Math.max(0, config.getPasswordMinNumbers());
    int special = Math.max(0, config.getPasswordMinSpecial());
    int required = lowercase + uppercase + numbers + special;
    // For minimums of 2 lowercase, 1 uppercase, 1 digit, 1 special and a length of 6: required is
    // 5 and length is 8, so 3 padding characters follow.
    int length = Math.max(MINIMUM_GENERATED_LENGTH, Math.max(config.getPasswordMinLength(), required));

    char[] password = new char[length];
    int i = 0;
    i = fill(password, i, lowercase, LOWERCASE);
    i = fill(password, i, uppercase, UPPERCASE);
    i = fill(password, i, numbers, NUMBERS);
    i = fill(password, i, special, SPECIAL);
    fill(password, i, length - i, ANY);

    // shuffle, so that the required characters are not always in front
    for (int j = password.length - 1; j > 0; j--) {
      // k is drawn from 0 to j inclusive, which gives every ordering the same chance.
      int k = random.nextInt(j + 1);
      char c = password[j];
      password[j] = password[k];
      password[k] = c;
    }
    return password;
  }

  /**
   * Writes count random picks from alphabet, starting at index from, and returns the next free
   * index for the caller to chain on. A count of zero writes nothing.
   */
  private int fill(char[] password, int from, int count, String alphabet) {
    for (int i = 0; i < count; i++) {
      password[from + i] = alphabet.charAt(random.nextInt(alphabet.length()));
    }
    return from + count;
  }
}
