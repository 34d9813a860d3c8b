/*
 * Exercises the user and user-profile service logic directly, calling it through ServiceLocator
 * with an administrator context or with a context built for a named user by as. Tests cover
 * password checks and changes under a minimum age, re-encryption when an unhashed password
 * changes, sign-in locking, suggestions, criteria queries and their validation, cached
 * preferences, creation dates, view and edit checks, and the system salt. Tests that set a system
 * property clear it in a finally block, so later tests see the defaults again.
 */
package com.torneno.ag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.ag.security.Sha1PrngSaltGenerator;
import com.torneno.ag.security.SystemSaltProvider;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.query.Aggregation;
import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.LogicalOperator;
import com.torneno.common.query.Search;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.external.service.ExternalSystemService;
import com.torneno.security.external.service.ExternalSystemServiceStandIn;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The user and user profile services' own logic (UserServiceJavaImpl, ExtendedUserServiceJavaImpl,
 * UserProfileServiceJavaImpl, ExtendedUserProfileServiceJavaImpl) as other modules reach it through ServiceLocator.
 */
public class UserServiceLogicTest {
  /**
   * Built once and shared, so every service obtained from it acts with administrator rights.
   */
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();
  private final UserProfileService ups = ServiceLocator.getUserProfileService(ADMIN);
  /**
   * The Extended interface gives access to calls such as changeUnhashedUserPassword and queryUsers
   * on the same service.
   */
  private final ExtendedUserService us = users(ADMIN);

  private static ExtendedUserService users(ServiceContext sc) {
    // The cast fails with ClassCastException if the located service does not implement
    // ExtendedUserService.
    return (ExtendedUserService) ServiceLocator.getUserService(sc);
  }

  private static ExtendedUserProfileService profiles(ServiceContext sc) {
    return (ExtendedUserProfileService) ServiceLocator.getService(sc, ExtendedUserProfileService.SERVICE_NAME);
  }

  private static ServiceContext as(String un) {
    // Builds a context for the named user, so service calls are checked against that user's own
    // rights.
    return ServiceContextFactory.getServiceContext(ServiceLocator.getUser(un));
  }

  private static TypedValue text(String value) {
    // Query filters compare typed values, so plain text is wrapped as a STRING.
    return new TypedValue(AppianTypeLong.STRING, value);
  }

  @Test
  public void aPasswordChecksWhicheverWayItWasSet() {
    String un = WriterJobsTest.newUser("pw.");
    assertTrue(us.isPasswordValid(un, "Secret123"));
    assertTrue(us.isUserPasswordValid(un, "Secret123".getBytes(StandardCharsets.UTF_8)));
    // The user changes his own password through his own context.
    assertTrue(users(as(un)).changePassword(un, "Other456"));
    assertTrue(us.isPasswordValid(un, "Other456"));
    assertFalse(us.isPasswordValid(un, "Secret123"));
    // A change made by the user himself leaves the temporary-password flag off.
    assertFalse(ups.getUser(un).isTemporaryPassword());
  }

  @Test
  public void changeUserPasswordKeepsTheMinimumPasswordAge() {
    String un = WriterJobsTest.newUser("age.");
    ExtendedUserService mine = users(as(un));
    // The minimum age is read from this system property; 24 means hours, as the refusal message
    // shows.
    System.setProperty("admin-security.minPasswordAge", "24");
    try {
      mine.changeUserPassword(un, "Other456".getBytes(StandardCharsets.UTF_8), false);
      fail("changed within the minimum age");
    } catch (PrivilegeException e) {
      assertEquals("The password cannot be changed yet: the minimum password age is 24 hours", e.getMessage());
    } finally {
      System.clearProperty("admin-security.minPasswordAge");
    }
    // The refused change left the old password in place.
    assertTrue(us.isPasswordValid(un, "Secret123"));
    System.setProperty("admin-security.minPasswordAge", "24");
    try {
      // Under the age, changePassword returns false instead of throwing.
      assertFalse(mine.changePassword(un, "Other456"));
      // Setting a temporary password with true is accepted under the age, and the following
      // changePassword then succeeds.
      mine.changeUserPassword(un, "Temp7890".getBytes(StandardCharsets.UTF_8), true);
      assertTrue(mine.changePassword(un, "Final123"));
    } finally {
      System.clearProperty("admin-security.minPasswordAge");
    }
    assertTrue(us.isPasswordValid(un, "Final123"));
  }

  @Test
  public void changeUnhashedUserPasswordStoresTheHashAndReencryptsTheUsersSecuredValues() {
    String un = WriterJobsTest.newUser("unhashed.");
    ExternalSystemServiceStandIn external = (ExternalSystemServiceStandIn) ApplicationContextHolder.getBean(ExternalSystemService.class);
    SpringSecurityContextHelper.setCurrentUser(un);
    try {
      AppianUserDetails details = SpringSecurityContextHelper.getCurrentSecurityContext();
      // The security context needs a key hashed from the current password before the change can be
      // compared against it.
      details.hashAndSetScsKey("Secret123".toCharArray());
      String oldKey = details.getScsKey();
      users(as(un)).changeUnhashedUserPassword(un, "Other456".toCharArray(), false);
      // The change replaces the key held in the user's security details and records the user as
      // re-encrypted.
      assertNotEquals(oldKey, details.getScsKey());
      assertTrue(external.getReEncryptedUsers().contains(un));
    } finally {
      // Resetting the current user keeps the security context from carrying into later tests.
      SpringSecurityContextHelper.setCurrentUser(null);
    }
    assertTrue(us.isPasswordValid(un, "Other456"));
    // An administrator setting a temporary password clears the user's values instead of
    // re-encrypting them, and marks the password temporary.
    us.changeUnhashedUserPassword(un, "Third789".toCharArray(), true);
    assertTrue(external.getClearedUsers().contains(un));
    assertTrue(ups.getUser(un).isTemporaryPassword());
  }

  @Test
  public void loginAttemptLocksAfterTheConfiguredFailures() {
    String un = WriterJobsTest.newUser("login.");
    assertFalse(us.loginAttempt(un, false));
    assertFalse(us.loginAttempt(un, false));
    // A success resets the count, so the two earlier failures do not count toward a lock.
    assertTrue(us.loginAttempt(un, true));
    assertFalse(us.loginAttempt(un, false));
    assertFalse(us.loginAttempt(un, false));
    assertFalse(ups.getUser(un).isUserLocked());
    // The third failure in a row since that reset locks the user.
    assertFalse(us.loginAttempt(un, false));
    assertTrue(ups.getUser(un).isUserLocked());
    // A locked user's correct attempt still returns false.
    assertFalse(us.loginAttempt(un, true));
  }

  @Test
  public void loginAttemptIsNotRecordedWhenNeitherLockingNorInactivityIsOn() {
    String un = WriterJobsTest.newUser("nolock.");
    // With the lock threshold at 0 each failed attempt returns true and leaves the user unlocked.
    System.setProperty("admin-security.failedAttemptsBeforeLocking", "0");
    try {
      for (int i = 0; i < 4; i++) {
        assertTrue(us.loginAttempt(un, false));
      }
    } finally {
      System.clearProperty("admin-security.failedAttemptsBeforeLocking");
    }
    assertFalse(ups.getUser(un).isUserLocked());
  }

  @Test
  public void suggestAndSuggestUsernamesAnswerTheActiveUsersStartingWithTheText() {
    String prefix = Web.unique("sg");
    UserProfile user = new UserProfile();
    user.setUsername(prefix + ".one");
    user.setLastName("Zed");
    ups.createUser(user);
    // The same profile object is reused for the second user, with only the username changed.
    user.setUsername(prefix + ".two");
    ups.createUser(user);
    us.deactivateUser(prefix + ".two");
    // The search is given in upper case and matches ignoring case; the deactivated .two is left
    // out.
    assertEquals(Arrays.asList(prefix + ".one"), us.suggestUsernames(prefix.toUpperCase(), 5));
    SuggestParam byLastName = new SuggestParam(AppianTypeLong.USERNAME, new String[] { "username" }, new String[] { "lastName" },
        new String[] { "lastName" });
    // The param matches "zed" on the last name against "Zed" and returns each hit as a JSON array
    // holding the username and the last name.
    assertTrue(us.suggest("zed", 50, new SuggestParam[] { byLastName }, Boolean.TRUE).contains("[4,\"" + prefix + ".one\",\"Zed\"]"));
  }

  @Test
  public void queryUsersAnswersTheRowsTheCriteriaSelect() {
    String last = Web.unique("Query");
    String[] uns = new String[3];
    for (int i = 0; i < uns.length; i++) {
      UserProfile user = new UserProfile();
      user.setUsername(last + "." + i);
      user.setLastName(last);
      user.setCity(i == 0 ? "Oslo" : "Rome");
      // createUser returns the stored username, which the assertions compare against.
      uns[i] = ups.createUser(user);
    }
    // The lowercased last name still matches; the OR takes users 1 and 2 by their Rome city and
    // user 0 by its ".0" suffix, so all three match.
    Criteria criteria = new LogicalExpression(LogicalOperator.AND, new Filter("lastName", FilterOperator.EQUALS, text(last.toLowerCase())),
        new LogicalExpression(LogicalOperator.OR, new Filter("city", FilterOperator.STARTS_WITH, text("ro")),
            new Filter("username", FilterOperator.ENDS_WITH, text(".0"))));
    // PagingInfo(1, 5) starts at index 1, so of the three matches, counted in availableItems, the
    // page holds only uns[1] and uns[2].
    ResultPageWithIdentifiers page = us.queryUsers(criteria, new Column[] { new Column("username"), new Column("city") }, new PagingInfo(1, 5));
    assertEquals(3, page.getAvailableItems());
    assertEquals("[{username=" + uns[1] + ", city=Rome}, {username=" + uns[2] + ", city=Rome}]", Arrays.toString(page.getResults()));

    // A null column list gives the default id, username, firstName, lastName and email columns.
    Object row = us.queryUsers(new LogicalExpression(LogicalOperator.AND, new Search(last + ".0"),
        new Filter("city", FilterOperator.NOT_EQUALS, text("Rome"))), null, null).getResults()[0];
    assertEquals("[id, username, firstName, lastName, email]", ((Map<?, ?>) row).keySet().toString());
    assertEquals(uns[0], ((Map<?, ?>) row).get("username"));
  }

  @Test
  public void queryUsersRefusesWhatTheValidatorDoesNotSupport() {
    // Each row pairs a criterion with the error code the validator raises: an unknown field, or an
    // operator that does not fit the field or value, or a missing operator.
    Object[][] cases = { { new Filter("password", FilterOperator.EQUALS, text("x")), ErrorCode.QUERY_VALIDATOR_INVALID_FIELD },
        { new Filter("supervisor", FilterOperator.INCLUDES, new TypedValue(AppianTypeLong.USERNAME, "ann")),
            ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD },
        { new Filter("city", FilterOperator.GREATER_THAN, new TypedValue(AppianTypeLong.BOOLEAN, Boolean.TRUE)),
            ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD },
        { new Filter("city", null, text("Rome")), ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD },
        { new Filter("id", FilterOperator.STARTS_WITH, text("1")), ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD },
        { new LogicalExpression(null, new Filter("city", FilterOperator.EQUALS, text("Rome"))), ErrorCode.QUERY_VALIDATOR_INVALID_LOGICAL_OPERATOR } };
    for (Object[] c : cases) {
      try {
        us.queryUsers((Criteria) c[0], null, null);
        fail(c[0] + " was answered");
      } catch (AppianRuntimeException e) {
        assertEquals(c[1], e.getErrorCode());
      }
    }
    try {
      us.queryUsers(null, new Column[] { new Column("salary") }, null);
      fail("an unknown column was answered");
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.QUERY_VALIDATOR_INVALID_FIELD, e.getErrorCode());
    }
    try {
      // Grouping and aggregation are refused as a whole, whatever the column.
      us.queryUsers(TypedValueQuery.builder().aggregate(new Aggregation(new Column("city"))).build());
      fail("an aggregation was answered");
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.QUERY_VALIDATOR_GROUPING_AND_AGGREGATION_NOT_SUPPORTED, e.getErrorCode());
    }
  }

  @Test
  public void preferencesAreCachedUntilTheyAreSet() {
    UserProfileService mine = ServiceLocator.getUserProfileService(as(WriterJobsTest.newUser("prefs.")));
    assertNull(mine.getUserPreferences().getLocale());
    UserPreferences preferences = new UserPreferences();
    preferences.setLocale("fr_FR");
    mine.setUserPreferences(preferences);
    assertEquals("fr_FR", mine.getUserPreferences().getLocale());
    // The same object comes back twice, so the preferences are read from a cache rather than
    // rebuilt on each call.
    assertSame(mine.getUserPreferences(), mine.getUserPreferences());
  }

  @Test
  public void getUsersCreationAnswersWhenEachUserWasCreated() {
    String first = WriterJobsTest.newUser("made.");
    String second = WriterJobsTest.newUser("made.");
    // The dates come back in the order of the names passed in.
    assertArrayEquals(new Object[] { ups.getUser(first).getCreated(), ups.getUser(second).getCreated() },
        ups.getUsersCreation(new String[] { first, second }));
  }

  @Test
  public void isSystemAdministratorAnswersForTheCaller() {
    assertTrue(profiles(ADMIN).isSystemAdministrator());
    assertFalse(profiles(as(WriterJobsTest.newUser("basic."))).isSystemAdministrator());
  }

  @Test
  public void canViewUserAndCanEditUserRefuseWhatTheCallerMayNotDo() {
    String un = WriterJobsTest.newUser("viewer.");
    String other = WriterJobsTest.newUser("viewed.");
    ExtendedUserProfileService mine = profiles(as(un));
    mine.canViewUser(un);
    mine.canEditUser(un);
    // A basic user may view another active user but not edit him; the administrator may edit.
    mine.canViewUser(other);
    profiles(ADMIN).canEditUser(other);
    us.deactivateUser(other);
    // After deactivation only the administrator may still view the user; the loop below shows the
    // basic user now loses both view and edit.
    profiles(ADMIN).canViewUser(other);
    for (Runnable refused : new Runnable[] { () -> mine.canEditUser(other), () -> mine.canViewUser(other) }) {
      try {
        refused.run();
        fail("not refused");
      } catch (InsufficientPrivilegesException e) {
        assertEquals("The user " + un + " has insufficient privileges to access the user " + other, e.getMessage());
      }
    }
    try {
      // An empty username is refused before any rights check.
      mine.canViewUser("");
      fail("an empty user name was accepted");
    } catch (InvalidUserException e) {
      assertEquals("Username cannot be null or empty", e.getMessage());
    }
  }

  @Test
  public void theSystemSaltIsMadeOnceAndKeptByTheEngine() {
    String salt = new SystemSaltProvider(profiles(ADMIN), new Sha1PrngSaltGenerator()).get();
    // The salt is 12 characters long, and a second provider returns the same value the engine
    // keeps.
    assertEquals(12, salt.length());
    assertEquals(salt, new SystemSaltProvider(profiles(ADMIN), new Sha1PrngSaltGenerator()).get());
    assertEquals(salt, profiles(ADMIN).getSystemPasswordSalt());
    try {
      // The refusal comes from the constructor, since get is never called, so the provider reads
      // the salt while it is being built.
      new SystemSaltProvider(profiles(as(WriterJobsTest.newUser("salt."))), new Sha1PrngSaltGenerator());
      fail("a basic user read the salt");
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.SALT_RETRIEVAL_ERROR, e.getErrorCode());
    }
  }
}
