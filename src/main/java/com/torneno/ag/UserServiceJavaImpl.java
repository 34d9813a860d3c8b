package com.torneno.ag;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.AppianErrorCodeFormatter;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.google.common.base.Charsets;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.web.authentication.rememberme.PersistentTokenRepository;

/**
 * Java hybrid implementation of the User service that handles special things beyond the kougar implementation.
 */
public class UserServiceJavaImpl implements HybridServiceJavaComponent<UserService>, ContextSensitiveSingletonService {
  /**
   * Receives every operation not handled here.
   */
  private UserService kougarService;

  /**
   * The service context provider is stored as a protected field so it is available to any sub-classes
   */
  protected ServiceContextProvider scp;

  /**
   * The admin security configuration, looked up lazily and kept as an instance variable to avoid repeated lookups.
   */
  private AdminSecurityConfiguration config;

  public UserServiceJavaImpl() {
  }

  /**
   * Creates the service with the given admin security configuration.
   */
  public UserServiceJavaImpl(AdminSecurityConfiguration config) {
    this.config = config;
  }

  public void setKougarService(UserService kougarService) {
    this.kougarService = kougarService;
  }

  @Override
  public void configureContextSensitiveSingletonService(ServiceContextProvider scp, AuthorizationInterceptorProvider aip) {
    this.scp = scp;
  }

  public String suggest(String query, int maxItems, SuggestParam[] params, Boolean groupResults) {
    return this.kougarService.suggest(query, maxItems, params, groupResults, null);
  }

  //inactivate the user and remove their stored rememberme token, if one exists.
  public void deactivateUser(String userName) throws InvalidUserException, PrivilegeException {
    // Tokens are removed only after deactivation succeeds. If deactivation throws, they stay.
    kougarService.deactivateUser(userName);
    deleteUserRememberMeToken(userName);
  }

  //inactivate all the users and remove their stored rememberme tokens, if any exist.
  public void deactivateUsers(String[] userNames) throws InvalidUserException, PrivilegeException {
    // Tokens are removed one user at a time after the bulk call. A failure partway leaves the
    // remaining users' tokens in place.
    kougarService.deactivateUsers(userNames);
    for(String userName : userNames) {
      deleteUserRememberMeToken(userName);
    }
  }

  public boolean isPasswordValid(String username, String password) throws InvalidUserException, PrivilegeException {
    byte[] passwordBytes;
    try {
      // A null password is passed on as null bytes.
      passwordBytes = password == null ? null : password.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Java guarantees UTF-8 support, so this branch is not expected to run.
      throw new IllegalStateException("An unexpected error occured while trying validate the user ["+username +
          "]'s password. The password specified could not be encoded to byte[] " +
          "with UTF-8 character-set", e);
    }
    return kougarService.isUserPasswordValid(username, passwordBytes);
  }

  public boolean changePassword(String username, String newPassword) throws InvalidUserException {
    byte[] passwordBytes;
    try {
      passwordBytes = newPassword == null ? null : newPassword.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException("An unexpected error occured while trying to set the user[" + username +
          "]'s password. The password specified could not be encoded to byte[] " +
          "with UTF-8 character-set", e);
    }

    // Any PrivilegeException, including a minimum-age rejection, becomes false.
    // InvalidUserException still propagates.
    try {
      changeUserPassword(username, passwordBytes, false);
      return true;
    } catch (PrivilegeException e) {
      return false;
    }
  }

  public void changeUserPassword(String username, byte[] newPassword, boolean createTemporaryPassword)
      throws InvalidUserException, PrivilegeException {
    // The age check comes first, so a rejected change leaves the password and tokens untouched.
    // Tokens are removed last, so stored remember-me logins do not survive the change.
    validateMinimumPasswordAge(username, createTemporaryPassword);
    kougarService.changeUserPassword(username, newPassword, createTemporaryPassword);
    deleteUserRememberMeToken(username);
  }

  private void validateMinimumPasswordAge(String username, boolean createTemporaryPassword) throws PrivilegeException {
    AdminSecurityConfiguration configuration = getConfig();
    ServiceContext serviceContext = scp.get();
    UserProfileService userProfileService = ServiceLocator.getUserProfileService(serviceContext);
    UserProfile userProfile = userProfileService.getUser(username);

    // True if the current password is temporary or the new one will be.
    boolean isPasswordAlreadyOrBeingSetToTemporary = userProfile.isTemporaryPassword() || createTemporaryPassword;

    if (!configuration.isPasswordMinimumAge(isPasswordAlreadyOrBeingSetToTemporary, userProfile.getPasswordModified())) {
        // The message uses the target user's locale, not the caller's, and includes the configured
        // minimum age.
        AppianErrorCodeFormatter formatter = new LocaleFormatter(userProfile.getLocale());
        throw new PrivilegeException( ErrorCode.PASSWORD_MINIMUM_AGE_ERROR.getMessage(formatter, configuration.getMinPasswordAge()) );
    }
  }

  //Delete any persistent rememberMe password tokens stored for the specified user
  private void deleteUserRememberMeToken(String username) {
    PersistentTokenRepository repo = ApplicationContextHolder.getBean(PersistentTokenRepository.class);
    repo.removeUserTokens(username);
  }

  public String createUser(User user) throws DuplicateNameException, InvalidNameException, InvalidSupervisorException, PrivilegeException,
      InvalidUserException {
    // Normalized before delegating, so the delegate receives byte passwords and no String
    // password.
    ensureUserPassword(user);
    return kougarService.createUser(user);
  }

  public String[] createUsers(User[] users) throws DuplicateNameException, InvalidNameException, InvalidSupervisorException,
      PrivilegeException, InvalidUserException {
    // Every user is normalized before the single bulk call. The caller's User objects are
    // modified.
    for (User user : users) {
      ensureUserPassword(user);
    }
    return kougarService.createUsers(users);
  }

  // If the User's userPassword is not set but the String password is,
  // set the UTF-8 byte array representation of the String password to it.
  // In any case, always clear the String password property of the User.
  static void ensureUserPassword(User user) {
    byte[] passwordBytes = user.getUserPassword();
    // A non-empty byte password wins, and an empty array counts as unset. For example, with empty
    // bytes and password "abc", the bytes become UTF-8 "abc". A blank string such as "  " leaves
    // the bytes unset.
    if (!(passwordBytes != null && passwordBytes.length > 0)) {
      String passwordStr = user.getPassword();
      if (!StringUtils.isBlank(passwordStr)) {
        passwordBytes = passwordStr.getBytes(Charsets.UTF_8);
        user.setUserPassword(passwordBytes);
      }
    }
    // clear the password so we do not persist that elsewhere
    user.setPassword(null);
  }

  @Deprecated
  public boolean loginAttempt(boolean valid) {
    ServiceContext sc = scp.get();
    // Uses the identity of the current service context as the username.
    String username = sc.getIdentity().getIdentity();

    return loginAttempt(username, valid);
  }

  public boolean loginAttempt(String username, boolean valid) {

    // Login attempts only need to be recorded when account locking or inactivity deactivation is enabled
    final int numFailedAttempts = getConfig().getNumberFailedAttemptsBeforeLocking();
    final int deactivateAfterInactivity = getConfig().getDeactivateAfterInactivity();

    // Zero or negative counts as disabled. When both are disabled, the attempt is not recorded and
    // true is returned.
    if (numFailedAttempts <= 0 && deactivateAfterInactivity <= 0) {
      return true;
    }

    return kougarService.loginAttempt(username, valid);
  }

  private AdminSecurityConfiguration getConfig() {
    // A configuration passed to the constructor skips this lookup.
    if (config == null) {
      config = ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class);
    }
    return config;
  }
}
