/*
 * Counts the character classes of a password, compares each count and the length with the minimums
 * in AdminSecurityConfiguration, and reports the rules that fall short. Generating a password is
 * handed to RandomPasswordGenerator with the same configuration.
 */
package com.torneno.ag.security;

import com.torneno.suite.cfg.AdminSecurityConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks passwords against the configured complexity rules, and makes passwords that meet them.
 */
public class PasswordVerifier {
  /**
   * These keys serve as message keys and as map keys in verify, so each broken rule appears at
   * most once.
   */
  public static final String RULE_LENGTH = "error.user.pw.length";
  public static final String RULE_LOWERCASE = "error.user.pw.lowercase";
  public static final String RULE_UPPERCASE = "error.user.pw.uppercase";
  public static final String RULE_NUMBERS = "error.user.pw.numbers";
  public static final String RULE_SPECIAL = "error.user.pw.special";

  private final AdminSecurityConfiguration config;

  public PasswordVerifier(AdminSecurityConfiguration config) {
    this.config = config;
  }

  /**
   * The rules the password breaks: the message key of each rule, with the minimum it asks for.
   * Empty when the password is acceptable.
   */
  public Map<String, Integer> verify(char[] password) {
    int lowercase = 0;
    int uppercase = 0;
    int numbers = 0;
    int special = 0;
    // Each character counts in at most one class, tested in this order. Whitespace and letters
    // that are neither lower- nor uppercase count in none, though they still add to the length.
    for (char c : password) {
      if (Character.isLowerCase(c)) {
        lowercase++;
      } else if (Character.isUpperCase(c)) {
        uppercase++;
      } else if (Character.isDigit(c)) {
        numbers++;
      } else if (!Character.isLetter(c) && !Character.isWhitespace(c)) {
        special++;
      }
    }

    // Insertion order keeps the errors in rule order: length, lowercase, uppercase, numbers,
    // special.
    Map<String, Integer> broken = new LinkedHashMap<String, Integer>();
    check(broken, RULE_LENGTH, password.length, config.getPasswordMinLength());
    check(broken, RULE_LOWERCASE, lowercase, config.getPasswordMinLowercase());
    check(broken, RULE_UPPERCASE, uppercase, config.getPasswordMinUppercase());
    check(broken, RULE_NUMBERS, numbers, config.getPasswordMinNumbers());
    check(broken, RULE_SPECIAL, special, config.getPasswordMinSpecial());
    return broken;
  }

  public char[] generatePassword() {
    return new RandomPasswordGenerator(config).generatePassword();
  }

  private static void check(Map<String, Integer> broken, String rule, int actual, int minimum) {
    // Strictly below, so a minimum of zero or less is never broken; "abc1" with a minimum length
    // of 8 gives {length=8}.
    if (actual < minimum) {
      broken.put(rule, Integer.valueOf(minimum));
    }
  }
}
