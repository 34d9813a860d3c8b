/*
 * Tests each user writer of the module by building it with services from ServiceLocator under the
 * administrator context, calling execute, and then reading the result back through the same
 * services. newUser and upload make fresh users and documents with unique names, so each test
 * works on its own data. dictionary and cdt build the two input shapes the writers take: a map of
 * string TypedValues and a profile CDT. The later group of tests checks the rules the writers rely
 * on, namely generated passwords, unknown user types, profile edit permissions switched by system
 * properties, and failed password resets. System properties set in a test are cleared in finally
 * blocks because they are shared by the whole process.
 */
package com.torneno.ag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.ag.security.SaltCreator;
import com.torneno.ag.user.RecordFollowWriter;
import com.torneno.ag.user.ResetPasswordWriter;
import com.torneno.ag.user.UserAvatarPhotoWriter;
import com.torneno.ag.user.UserBlurbWriter;
import com.torneno.ag.user.UserCoverPhotoWriter;
import com.torneno.ag.user.UserDeactivationWriter;
import com.torneno.ag.user.UserFollowWriter;
import com.torneno.ag.user.UserKudosWriter;
import com.torneno.ag.user.UserProfileDataWriter;
import com.torneno.ag.user.UserReactivationWriter;
import com.torneno.ag.user.UserUpsertWriter;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.content.ContentStore;
import com.torneno.content.ExtendedContentServiceStandIn;
import com.torneno.content.FileDownloadServiceStandIn;
import com.torneno.content.ThumbnailCache;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.external.service.ExternalSystemService;
import com.torneno.security.external.service.ExternalSystemServiceStandIn;
import com.torneno.security.user.service.FollowingServiceStandIn;
import com.torneno.security.user.service.UserServiceStandIn;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.UserRef;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The expression writers, built as the expression engine builds them with the services of ServiceLocator, then run.
 */
public class WriterJobsTest {
  /**
   * Static because the static newUser uses it as well as the instance fields.
   */
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();
  private final UserProfileService ups = ServiceLocator.getUserProfileService(ADMIN);
  /**
   * The cast to the module's extended interface throws ClassCastException if the service
   * ServiceLocator returns does not implement it.
   */
  private final ExtendedUserService us = (ExtendedUserService) ServiceLocator.getUserService(ADMIN);
  private final ExtendedUserProfileService eups = (ExtendedUserProfileService) ServiceLocator.getService(ADMIN,
      ExtendedUserProfileService.SERVICE_NAME);

  /** A user with a password and an email address. */
  static String newUser(String prefix) {
    UserProfile user = new UserProfile();
    user.setUsername(Web.unique(prefix));
    user.setFirstName("Ann");
    user.setLastName("Lee");
    user.setEmail(user.getUsername() + "@example.com");
    user.setPassword("Secret123");
    return ServiceLocator.getUserProfileService(ADMIN).createUser(user);
  }

  private static Map<TypedValue, TypedValue> dictionary(String... keysAndValues) {
    Map<TypedValue, TypedValue> dictionary = new HashMap<TypedValue, TypedValue>();
    // Keys and values alternate and all are wrapped as string TypedValues, the shape
    // UserUpsertWriter takes; an odd count throws on the last key.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      dictionary.put(new TypedValue(AppianTypeLong.STRING, keysAndValues[i]), new TypedValue(AppianTypeLong.STRING, keysAndValues[i + 1]));
    }
    return dictionary;
  }

  private UserUpsertWriter upsert(Map<TypedValue, TypedValue> user) {
    // Takes the SaltCreator bean from the application context, just as the writer gets it when
    // built for an expression.
    return new UserUpsertWriter(ups, ADMIN, ApplicationContextHolder.getBean(SaltCreator.class), user);
  }

  /** The profile CDT of the user as it is now. */
  private com.torneno.type.cdt.UserProfile cdt(String un) {
    // Only username, names and email are copied, so each test sets just the fields it means to
    // change and leaves the rest null.
    UserProfile user = ups.getUser(un);
    com.torneno.type.cdt.UserProfile cdt = new com.torneno.type.cdt.UserProfile();
    cdt.setUsername(un);
    cdt.setFirstName(user.getFirstName());
    cdt.setLastName(user.getLastName());
    cdt.setEmail(user.getEmail());
    return cdt;
  }

  private static Long upload() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // Writes a 300 by 200 PNG into the uploads system folder and returns the new document id,
    // which the photo writers take as the upload to use.
    ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
    ContentStore store = ContentStore.getInstance();
    return store.write(store.systemFolderId("uploads"), Web.unique("upload"), "png", new ByteArrayInputStream(png.toByteArray()), true)
        .getDocumentId();
  }

  @Test
  public void upsertCreatesAUserWhosePasswordChecksThenUpdatesIt() {
    String un = Web.unique("upsert.");
    // The userType "Administrator" is expected to map to USER_TYPE_SYS_ADMIN, and a given password
    // is stored as temporary, as the next assertions check.
    upsert(dictionary("username", un, "firstName", "Ann", "lastName", "Lee", "email", "a@example.com", "userType", "Administrator",
        "password", "Spring2024!")).execute();
    UserProfile created = ups.getUser(un);
    assertEquals(UserProfile.USER_TYPE_SYS_ADMIN, created.getUserTypeId());
    assertTrue(created.isTemporaryPassword());
    assertTrue(us.isPasswordValid(un, "Spring2024!"));
    // The same password without its last character must fail, so the whole string is compared and
    // not a prefix.
    assertFalse(us.isPasswordValid(un, "Spring2024"));

    // The second upsert on the same username has no email and no password; it updates the existing
    // user, switches the type to basic, and leaves the old password valid.
    upsert(dictionary("username", un, "firstName", "Annie", "lastName", "Lee", "userType", "User", "titleName", "Pilot")).execute();
    UserProfile updated = ups.getUser(un);
    assertEquals("Annie", updated.getFirstName());
    assertEquals("Pilot", updated.getTitleName());
    assertEquals(UserProfile.USER_TYPE_BASIC, updated.getUserTypeId());
    assertTrue(us.isPasswordValid(un, "Spring2024!"));
  }

  @Test
  public void profileDataWriterCopiesTheChangedFields() {
    String un = newUser("cdt.");
    com.torneno.type.cdt.UserProfile cdt = cdt(un);
    cdt.setMiddleName("Q");
    cdt.setCity("Boston");
    cdt.setZipCode("02110");
    cdt.setTitle("Pilot");
    new UserProfileDataWriter(eups, cdt).execute();
    UserProfile user = ups.getUser(un);
    // The four changed fields are joined into one string so a single assertion checks all of them.
    assertEquals("Q Boston 02110 Pilot", user.getMiddleName() + " " + user.getCity() + " " + user.getZipCode() + " " + user.getTitleName());
  }

  @Test
  public void blurbWriterSetsTheBlurb() {
    String un = newUser("blurb.");
    com.torneno.type.cdt.UserProfile cdt = cdt(un);
    cdt.setBlurb("Builds the build.");
    new UserBlurbWriter(ups, cdt).execute();
    assertEquals("Builds the build.", ups.getUser(un).getBlurb());
  }

  @Test
  public void deactivationWriterDeactivatesTheUsers() {
    // Two users show that the writer acts on each username in the array; status 0 is what the test
    // expects after deactivation.
    String[] uns = { newUser("off."), newUser("off.") };
    new UserDeactivationWriter(us, uns).execute();
    assertEquals(Integer.valueOf(0), us.getUser(uns[0]).getStatus());
    assertEquals(Integer.valueOf(0), us.getUser(uns[1]).getStatus());
  }

  @Test
  public void reactivationWriterReactivatesTheUsers() {
    String un = newUser("on.");
    // The user is deactivated directly through the service first, so the writer has something to
    // undo; status 1 is expected afterwards.
    us.deactivateUser(un);
    new UserReactivationWriter(us, new String[] { un }).execute();
    assertEquals(Integer.valueOf(1), us.getUser(un).getStatus());
  }

  @Test
  public void resetPasswordWriterUnlocksAndSetsATemporaryPassword() {
    String un = newUser("reset.");
    // Three failed login attempts lock the user, which the reset is then expected to undo.
    for (int i = 0; i < 3; i++) {
      us.loginAttempt(un, false);
    }
    assertTrue(ups.getUser(un).isUserLocked());
    // The lambda supplies the service context the writer runs under, here always the
    // administrator's.
    new ResetPasswordWriter(us, () -> ADMIN, new String[] { un }).execute();
    UserProfile user = ups.getUser(un);
    assertFalse(user.isUserLocked());
    assertTrue(user.isTemporaryPassword());
    assertFalse(us.isPasswordValid(un, "Secret123"));
    // The reset must also register the username as cleared with the ExternalSystemService bean
    // from the application context.
    assertTrue(((ExternalSystemServiceStandIn) ApplicationContextHolder.getBean(ExternalSystemService.class)).getClearedUsers().contains(un));
  }

  @Test
  public void avatarPhotoWriterMakesTheUploadTheUsersPhoto() throws Exception {
    String un = newUser("avatar.");
    new UserAvatarPhotoWriter(new ExtendedContentServiceStandIn(ADMIN), un, upload()).execute();
    // Index 0 is read because exactly one username is passed.
    assertNotNull(ServiceLocator.getContentService(ADMIN).getImageIdsForUsers(new String[] { un })[0]);
  }

  @Test
  public void coverPhotoWriterMakesTheUploadTheUsersCoverPhoto() throws Exception {
    String un = newUser("cover.");
    ExtendedContentServiceStandIn ecs = new ExtendedContentServiceStandIn(ADMIN);
    // Checked first, so the assertion after the writer shows that the writer set the cover photo.
    assertNull(ecs.getCoverPhotoId(un));
    new UserCoverPhotoWriter(ecs, new FileDownloadServiceStandIn(), new ThumbnailCache(), un, upload()).execute();
    assertNotNull(ecs.getCoverPhotoId(un));
  }

  @Test
  public void userFollowWriterFollowsAndUnfollows() {
    // Follow state lives in this local service object, so the test needs no created users.
    UserServiceStandIn social = new UserServiceStandIn();
    new UserFollowWriter(social, "ann", "bob", true).execute();
    assertEquals(Collections.singleton("bob"), social.getFollowed("ann"));
    new UserFollowWriter(social, "ann", "bob", false).execute();
    assertTrue(social.getFollowed("ann").isEmpty());
  }

  @Test
  public void recordFollowWriterFollowsAsTheCurrentUser() {
    FollowingServiceStandIn following = new FollowingServiceStandIn();
    // RecordFollowWriter follows as the user in the security context, so that user is set here and
    // reset to null in finally to keep it from affecting other tests.
    SpringSecurityContextHelper.setCurrentUser("ann");
    try {
      new RecordFollowWriter(following, true, new TypedValue(AppianTypeLong.STRING, "case/42")).execute();
      // The string "case/42" is expected to become a record reference with a null second argument.
      assertEquals(Collections.singleton(new RecordReferenceRefImpl("case/42", null)), following.getFollowed("ann"));
      new RecordFollowWriter(following, false, new TypedValue(AppianTypeLong.STRING, "case/42")).execute();
      assertTrue(following.getFollowed("ann").isEmpty());
    } finally {
      SpringSecurityContextHelper.setCurrentUser(null);
    }
  }

  @Test
  public void kudosWriterGivesKudos() {
    // A unique comment lets the last kudos be matched to this call even though other tests also
    // give kudos.
    String comment = Web.unique("Thanks ");
    new UserKudosWriter("ann", "bob", comment, ADMIN).execute();
    List<String[]> kudos = RdbmsFeedSourceFactory.getKudos();
    // The test expects the newest kudos to be at the end of the list.
    assertArrayEquals(new String[] { "ann", "bob", comment }, kudos.get(kudos.size() - 1));
  }

  // ---- the rules the writers rest on

  @Test
  public void upsertGeneratesAPasswordWhenNoneIsGivenAndRefusesAnUnknownUserType() {
    // The counter is read first so the test depends only on its increase by one, not on how many
    // passwords other tests generated.
    long generated = ProductMetricsAggregatedDataCollector.getTotal("adminConsole.userManagement.create.generatedPassword");
    String un = Web.unique("gen.");
    // No password key, so the writer must generate one, mark it temporary and add one to the
    // generatedPassword metric.
    upsert(dictionary("username", un, "firstName", "Bob", "lastName", "Ray", "email", "b@example.com", "userType", "User")).execute();
    assertTrue(ups.getUser(un).isTemporaryPassword());
    assertEquals(generated + 1, ProductMetricsAggregatedDataCollector.getTotal("adminConsole.userManagement.create.generatedPassword"));

    String other = Web.unique("bad.");
    // "Boss" is not a user type the writer knows; execute returns without throwing, and no user is
    // created.
    upsert(dictionary("username", other, "firstName", "Bob", "lastName", "Ray", "userType", "Boss")).execute();
    assertFalse(us.doesUserExist(other));
  }

  @Test
  public void profileDataWriterRefusesWhatThePermissionsDisable() {
    String un = newUser("perm.");
    // Each row holds the permission property, the CDT field to change and the error code expected.
    // Both name fields share one permission, and so do both location fields.
    String[][] cases = { { "userProfileNameEditingEnabled", "firstName", "UPDATE_FIRST_NAME_DISABLED" },
        { "userProfileNameEditingEnabled", "displayName", "UPDATE_DISPLAY_NAME_DISABLED" },
        { "userProfileEmailEditingEnabled", "email", "UPDATE_EMAIL_DISABLED" },
        { "userCoverPhoneNumberEditingEnabled", "phoneOffice", "UPDATE_OFFICE_PHONE_DISABLED" },
        { "userLocationEditingEnabled", "address2", "UPDATE_ADDRESS_DISABLED" },
        { "userLocationEditingEnabled", "country", "UPDATE_COUNTRY_DISABLED" },
        { "userTitleEditingEnabled", "title", "UPDATE_TITLE_DISABLED" } };
    for (String[] c : cases) {
      com.torneno.type.cdt.UserProfile cdt = cdt(un);
      try {
        // Builds the setter name from the field name, for example "phoneOffice" gives
        // setPhoneOffice, and sets the value "New".
        cdt.getClass().getMethod("set" + Character.toUpperCase(c[1].charAt(0)) + c[1].substring(1), String.class).invoke(cdt, "New");
        // The permission is turned off only for this row and cleared in finally, so every row
        // starts with all permissions at their defaults.
        System.setProperty("permissions." + c[0], "false");
        new UserProfileDataWriter(eups, cdt).execute();
        // fail throws AssertionError, which neither catch block catches, so a writer that accepts
        // the change fails the test.
        fail(c[1] + " was changed");
      } catch (AppianRuntimeException e) {
        assertEquals(ErrorCode.valueOf(c[2]), e.getErrorCode());
      } catch (ReflectiveOperationException e) {
        // Wrapping the checked reflection exception makes a missing setter fail the test instead
        // of being ignored.
        throw new IllegalStateException(e);
      } finally {
        System.clearProperty("permissions." + c[0]);
      }
    }
    // The first name is still the one newUser gave, showing that the refused writes left at least
    // that field unchanged.
    assertEquals("Ann", ups.getUser(un).getFirstName());
  }

  @Test
  public void profileDataWriterSetsTheSupervisorOnlyWhenThatIsEnabled() {
    String un = newUser("sup.");
    String boss = newUser("boss.");
    com.torneno.type.cdt.UserProfile cdt = cdt(un);
    cdt.setSupervisor(new UserRef(boss));
    try {
      // Unlike the fields above, supervisor editing is refused with no property set at all; it has
      // to be switched on explicitly.
      new UserProfileDataWriter(eups, cdt).execute();
      fail("the supervisor was changed");
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.UPDATE_SUPERVISOR_DISABLED, e.getErrorCode());
    }
    assertNull(ups.getUser(un).getSupervisorName());
    // Setting the property to "true" lets the same CDT through, and it is cleared in finally.
    System.setProperty("permissions.userSupervisorEditingEnabled", "true");
    try {
      new UserProfileDataWriter(eups, cdt).execute();
    } finally {
      System.clearProperty("permissions.userSupervisorEditingEnabled");
    }
    assertEquals(boss, ups.getUser(un).getSupervisorName());
  }

  @Test(expected = IllegalStateException.class)
  public void resetPasswordWriterRefusesADeactivatedUser() {
    String un = newUser("gone.");
    // A deactivated user makes the writer throw IllegalStateException, which the test annotation
    // expects.
    us.deactivateUser(un);
    new ResetPasswordWriter(us, () -> ADMIN, new String[] { un }).execute();
  }

  @Test
  public void resetPasswordWriterFailsWhenTheNewPasswordCannotBeMailed() {
    // The user is built without an email address, so the new password cannot be mailed.
    UserProfile user = new UserProfile();
    user.setUsername(Web.unique("nomail."));
    user.setFirstName("Ann");
    user.setLastName("Lee");
    user.setPassword("Secret123");
    String un = ups.createUser(user);
    try {
      new ResetPasswordWriter(us, () -> ADMIN, new String[] { un }).execute();
      fail("the reset was reported as done, but no mail could tell the new password");
    } catch (IllegalStateException e) {
      // The failure must come from the mail address, seen as a javax.mail AddressException cause.
      assertTrue(e.getCause() instanceof javax.mail.internet.AddressException);
    }
  }
}
