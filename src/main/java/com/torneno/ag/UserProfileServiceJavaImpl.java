/*
 * Sits in front of the engine's user profile service and passes most calls straight through. It
 * adds a per-user preferences cache and a password check before users are created. The engine
 * service and the context provider arrive through setKougarService and
 * configureContextSensitiveSingletonService, and both must be set before the preference methods
 * run. The cache is static, so every instance shares it, keyed by the username of the current
 * service context.
 */
package com.torneno.ag;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;

import java.sql.Timestamp;

/**
 * Wrapper for KougarImpl to allow adding extra functionality beyond the buffet
 */
public class UserProfileServiceJavaImpl implements
    HybridServiceJavaComponent<UserProfileService>,
    ContextSensitiveSingletonService {

  protected UserProfileService kougarService;
  protected ServiceContextProvider serviceContextProvider;
  static final String USER_PREFERENCES_CACHE_CONFIG_KEY = "userPreferences";
  /**
   * Created once when the class loads, from the cache configuration named userPreferences.
   */
  private static final Cache userPreferencesCache;
  private static final String USER_CREATION_CACHE_KEY = "usersCreation";

  static {
    final CacheFactory cacheFactory = CacheManager.getInstance().getCacheFactory();
    userPreferencesCache = cacheFactory.createCache(USER_PREFERENCES_CACHE_CONFIG_KEY);
  }

  public void configureContextSensitiveSingletonService(ServiceContextProvider serviceContextProvider, AuthorizationInterceptorProvider aip) {
      // Only the context provider is kept; the authorization interceptor provider goes unused
      // here.
      this.serviceContextProvider = serviceContextProvider;
  }

  @Override
  public void setKougarService(UserProfileService userProfileProvider) {
    this.kougarService = userProfileProvider;
  }

  public UserPreferences getUserPreferences() {
    final ServiceContext sc = serviceContextProvider.get();
    final String username = sc.getName();
    UserPreferences userPreferences = (UserPreferences)userPreferencesCache.get(username);

    // A null entry counts as a miss, so the engine is asked and its answer is stored under that
    // username.
    if (null == userPreferences) {
      userPreferences = kougarService.getUserPreferences();
      userPreferencesCache.put(username, userPreferences);
    }
    return userPreferences;
  }

  public void setUserPreferences(UserPreferences userPreferences) {
    kougarService.setUserPreferences(userPreferences);
    // flush cache entry for user
    final String username = serviceContextProvider.get().getName();
    userPreferencesCache.remove(username);
  }

  public Timestamp[] getUsersCreation(String[] usernames) throws InvalidUserException {
    Timestamp[] usersCreation = new Timestamp[usernames.length];
    UserProfile[] userDetailsDictionaries = kougarService.getUsers(usernames);
    // Position i takes the created timestamp of the i-th profile the engine returns, while the
    // result array is sized from the input usernames.
    for (int i = 0; i < userDetailsDictionaries.length; i++) {
      usersCreation[i] = userDetailsDictionaries[i].getCreated();
    }
    return usersCreation;
  }

  public String createUser(UserProfile user) throws DuplicateNameException, InvalidNameException, InvalidSupervisorException, PrivilegeException, InvalidUserException {
    UserServiceJavaImpl.ensureUserPassword(user);
    return kougarService.createUser(user);
  }

  public String[] createUsers(UserProfile[] users) throws DuplicateNameException, InvalidNameException, InvalidSupervisorException, PrivilegeException, InvalidUserException {
    // Every user is checked before any are sent, so if one check throws, none of them are created.
    for (User user : users) {
      UserServiceJavaImpl.ensureUserPassword(user);
    }
    return kougarService.createUsers(users);
  }
}
