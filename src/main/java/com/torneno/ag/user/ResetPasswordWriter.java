/*
 * Resets the passwords of a list of users on behalf of the executing user and emails each one a
 * temporary password. The constructor captures the executing identity, a password verifier and the
 * security configuration. Execute handles the usernames in order: for each one it checks the
 * status, unlocks the account, sets a generated password and sends the email. The first failure
 * stops the loop and is logged and rethrown. Users earlier in the list stay reset, later ones are
 * untouched, and the usage metric is recorded only when every user succeeds.
 */
package com.torneno.ag.user;

import com.torneno.ag.ExtendedUserService;
import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.PasswordVerifier;
import com.torneno.ag.util.PasswordManager;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.security.SecurityConfiguration;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.personalization.User;

import java.net.URISyntaxException;

import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

public class ResetPasswordWriter implements Writer {
  private static final Logger LOG = Logger.getLogger(ResetPasswordWriter.class);
  private String[] usernames;
  private ServiceContextProvider serviceContextProvider;
  private ExtendedUserService userService;
  private String executingUsername;
  private PasswordVerifier passwordVerifier;
  private SecurityConfiguration securityConfig;
  
  public ResetPasswordWriter(ExtendedUserService eus, ServiceContextProvider scp, String[] usernames) {
    this.userService = eus;
    // The array is copied so that later changes by the caller do not alter the users to be reset.
    this.usernames = usernames.clone();
    this.serviceContextProvider = scp;
    // The executing username is read once here and used in the log lines and error messages.
    this.executingUsername = this.serviceContextProvider.get().getIdentity().getIdentity();
    PasswordConfig passwordConfig = ApplicationContextHolder.getBean(PasswordConfig.class);
    this.passwordVerifier = passwordConfig.createPasswordVerifier(this.serviceContextProvider.get());
    this.securityConfig = ConfigurationFactory.getConfiguration(SecurityConfiguration.class);
  }
  
  public void execute() {
    try {
      for (String username: usernames) {
        char[] tempPassword = resetUserPassword(username);
        String resetPwdJsp = this.securityConfig.getResetPasswordJSP();
        try {
          // By this point the new password is already stored, and the email carries the same
          // temporary password that was set.
          PasswordManager.sendEmail(username, tempPassword, resetPwdJsp, this.serviceContextProvider.get());
        } catch (AddressException e) {
          throw new IllegalStateException("An error occured while parsing the email address of the user [" + username + "] whose password is being reset by the administrator [" + this.executingUsername + "].", e);
        } catch (URISyntaxException e) {
          throw new IllegalStateException("An unexpected error occur occured while sending reset password email for the user - " + username, e);
        }
      }
    } catch(Throwable t) {
      // Anything thrown, checked or not, is logged with its stack trace and then rethrown. The
      // rethrow needs no throws clause because the try block throws no checked exceptions.
      LOG.error("Unexpected error trying to reset passwords: " + t,t);
      throw t;
    }

    ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.resetPassword", usernames.length);
  }
  
  private char[] resetUserPassword(String username) {
    User user = this.userService.getUser(username);
    // A status of 0 is treated as deactivated and stops the reset before any change is made.
    if (user.getStatus() == 0) {
      throw new IllegalStateException("Cannot reset the password of a deactivated user");
    }

    try {
      // Unlocking comes before the new password is set, so a privilege failure here leaves the old
      // password in place.
      this.userService.unlockUser(username);
    } catch (PrivilegeException e) {
      throw new IllegalStateException("An unexpected error occured while trying to reset the password for the user [" + username + "]. The user [" + this.executingUsername + "] does not have sufficient privileges to unlock this user.", e);
    }
    
    char[] tempPassword = this.passwordVerifier.generatePassword();
    
    try {
      // A privilege failure here comes after the unlock, so the account stays unlocked with its
      // old password.
      this.userService.changeUnhashedUserPassword(username, tempPassword, true);
    } catch (PrivilegeException e) {
      throw new IllegalStateException("An unexpected error occured while trying to reset the password for the user [" + username + "]. The user [" + this.executingUsername + "] does not have sufficient privileges to reset this user's password.", e);
    }

    if (LOG.isInfoEnabled()) {
      LOG.info("Password reset for [" + username +"] by [" + this.executingUsername + "]");
    }

    return tempPassword;
  }
}
