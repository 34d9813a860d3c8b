/*
 * Runs the module end to end as a console program, printing one line per step: first every user
 * writer, then the user service, the user profile service and the group service. Services bundles
 * the four services of one context, so the same calls can be made as the administrator, as ann.lee
 * or as bob.ray, and the differences in their permissions can be printed. The steps build on each
 * other: later steps use the users made by the first upserts, ann.lee's password changes in
 * sequence, and the group steps use groups and memberships made just before them. A log4j appender
 * keeps PasswordManager's last message in mail for printing, and refused turns a thrown
 * RuntimeException into text so the program carries on past expected refusals.
 */
package com.torneno.ag.example;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.ExtendedUserService;
import com.torneno.ag.GroupRoleMap;
import com.torneno.ag.security.SaltCreator;
import com.torneno.ag.security.Sha1PrngSaltGenerator;
import com.torneno.ag.security.SystemSaltProvider;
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
import com.torneno.ag.util.PasswordManager;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.query.Column;
import com.torneno.common.query.Filter;
import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.LogicalOperator;
import com.torneno.content.ContentStore;
import com.torneno.content.ExtendedContentServiceStandIn;
import com.torneno.content.FileDownloadServiceStandIn;
import com.torneno.content.ThumbnailCache;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.user.service.FollowingServiceStandIn;
import com.torneno.security.user.service.UserServiceStandIn;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.UserRef;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The services as a platform module uses them: gets them from ServiceLocator for a context, builds the module's
 * expression writers as the expression engine does and runs them, calls the services' own logic, and prints what
 * comes back. Run with: mvn -q test-compile exec:java
 */
public class PlatformModuleExample {
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();
  /** What PasswordManager last logged about a password mail: sent, or why not. */
  private static String mail = "no mail";

  public static void main(String[] args) throws Exception {
    Services admin = new Services(ADMIN);
    // The appender keeps only the rendered text of the latest event, so each later read of mail
    // shows the last thing PasswordManager logged before it. It is attached before any writer runs
    // so the first password mail is caught.
    Logger.getLogger(PasswordManager.class).addAppender(new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        mail = event.getRenderedMessage();
      }
      public void close() {
      }
      public boolean requiresLayout() {
        return false;
      }
    });

    System.out.println("== Writers");
    // ann is kept as a mutable map so that the update step can change two entries and upsert the
    // same user again.
    Map<TypedValue, TypedValue> ann = dictionary("username", "ann.lee", "firstName", "Ann", "lastName", "Lee",
        "email", "ann.lee@example.com", "userType", "User", "password", "Spring2024!");
    run(new UserUpsertWriter(admin.ups, ADMIN, ApplicationContextHolder.getBean(SaltCreator.class), ann));
    show("UserUpsertWriter (create)", "exists " + admin.us.doesUserExist("ann.lee") + ", " + admin.name("ann.lee")
        + ", temporary password " + admin.ups.getUser("ann.lee").isTemporaryPassword() + ", 'Spring2024!' checks "
        + admin.us.isPasswordValid("ann.lee", "Spring2024!") + ", 'wrong' checks " + admin.us.isPasswordValid("ann.lee", "wrong"));
    // bob.ray has no password entry, so the writer generates one; the line prints the total of the
    // generatedPassword metric and the mail message.
    run(new UserUpsertWriter(admin.ups, ADMIN, ApplicationContextHolder.getBean(SaltCreator.class), dictionary("username",
        "bob.ray", "firstName", "Bob", "lastName", "Ray", "email", "bob.ray@example.com", "userType", "User")));
    show("UserUpsertWriter (generated)", "exists " + admin.us.doesUserExist("bob.ray") + ", " + admin.name("bob.ray")
        + ", temporary password " + admin.ups.getUser("bob.ray").isTemporaryPassword() + ", generated passwords "
        + ProductMetricsAggregatedDataCollector.getTotal("adminConsole.userManagement.create.generatedPassword") + " (" + mail + ")");
    // Same username with a changed firstName and a new titleName, so this upsert updates ann.lee
    // instead of creating a user.
    ann.put(new TypedValue(AppianTypeLong.STRING, "firstName"), new TypedValue(AppianTypeLong.STRING, "Annie"));
    ann.put(new TypedValue(AppianTypeLong.STRING, "titleName"), new TypedValue(AppianTypeLong.STRING, "Engineer"));
    run(new UserUpsertWriter(admin.ups, ADMIN, ApplicationContextHolder.getBean(SaltCreator.class), ann));
    show("UserUpsertWriter (update)", admin.name("ann.lee") + ", title " + admin.ups.getUser("ann.lee").getTitleName());

    com.torneno.type.cdt.UserProfile cdt = cdt("ann.lee", "Annie", "Lee", "Engineer");
    cdt.setCity("Boston");
    run(new UserProfileDataWriter(admin.eups, cdt));
    show("UserProfileDataWriter", "city " + admin.ups.getUser("ann.lee").getCity());
    // Supervisor editing is off unless permissions.userSupervisorEditingEnabled is set, so this
    // run is expected to print a refusal and an unchanged supervisor.
    cdt.setSupervisor(new UserRef("bob.ray"));
    show("UserProfileDataWriter (supervisor)", refused(() -> run(new UserProfileDataWriter(admin.eups, cdt)))
        + "; supervisor still " + admin.ups.getUser("ann.lee").getSupervisorName());
    cdt.setBlurb("Builds the build.");
    run(new UserBlurbWriter(admin.ups, cdt));
    show("UserBlurbWriter", "blurb '" + admin.ups.getUser("ann.lee").getBlurb() + "'");
    // bob.ray is deactivated and then reactivated, and his status is printed after each step.
    run(new UserDeactivationWriter(admin.us, new String[] { "bob.ray" }));
    show("UserDeactivationWriter", "bob.ray status " + admin.us.getUser("bob.ray").getStatus());
    run(new UserReactivationWriter(admin.us, new String[] { "bob.ray" }));
    show("UserReactivationWriter", "bob.ray status " + admin.us.getUser("bob.ray").getStatus());
    // After the reset, mail holds what PasswordManager logged last, which the line prints as the
    // new password.
    run(new ResetPasswordWriter(admin.us, () -> ADMIN, new String[] { "ann.lee" }));
    show("ResetPasswordWriter", "'Spring2024!' checks " + admin.us.isPasswordValid("ann.lee", "Spring2024!")
        + ", temporary password " + admin.ups.getUser("ann.lee").isTemporaryPassword() + " (the new one: " + mail + ")");

    ContentStore store = ContentStore.getInstance();
    // One upload serves as the source of both the avatar and the cover photo; png() makes it 640
    // by 200.
    Long upload = store.write(store.systemFolderId("uploads"), "ann.png", "png", new ByteArrayInputStream(png()), true).getDocumentId();
    run(new UserAvatarPhotoWriter(new ExtendedContentServiceStandIn(ADMIN), "ann.lee", upload));
    show("UserAvatarPhotoWriter", "photo document " + ServiceLocator.getContentService(ADMIN).getImageIdsForUsers(new String[] { "ann.lee" })[0]);
    run(new UserCoverPhotoWriter(new ExtendedContentServiceStandIn(ADMIN), new FileDownloadServiceStandIn(), new ThumbnailCache(), "ann.lee", upload));
    show("UserCoverPhotoWriter", "cover photo document " + new ExtendedContentServiceStandIn(ADMIN).getCoverPhotoId("ann.lee"));
    UserServiceStandIn social = new UserServiceStandIn();
    run(new UserFollowWriter(social, "ann.lee", "bob.ray", true));
    show("UserFollowWriter", "ann.lee follows " + social.getFollowed("ann.lee"));
    FollowingServiceStandIn following = new FollowingServiceStandIn();
    // The current user is set only around the record follow writer, which follows as that user,
    // and it is cleared straight after.
    SpringSecurityContextHelper.setCurrentUser("ann.lee");
    run(new RecordFollowWriter(following, true, new TypedValue(AppianTypeLong.STRING, "record:case/42")));
    SpringSecurityContextHelper.setCurrentUser(null);
    show("RecordFollowWriter", "ann.lee follows records " + following.getFollowed("ann.lee"));
    run(new UserKudosWriter("ann.lee", "bob.ray", "Thanks for the review!", ADMIN));
    // get(0) reads the first kudos in the list, which is the one just given only if no kudos was
    // recorded earlier in the process.
    String[] kudos = RdbmsFeedSourceFactory.getKudos().get(0);
    show("UserKudosWriter", "kudos from " + kudos[0] + " to " + kudos[1] + ": " + kudos[2]);

    System.out.println("== User service");
    // Built from ann.lee's own context, so every call through annie runs with her permissions.
    Services annie = new Services(ServiceContextFactory.getServiceContext(ServiceLocator.getUser("ann.lee")));
    show("changePassword", "as ann.lee: " + annie.us.changePassword("ann.lee", "Summer2024!") + ", 'Summer2024!' checks "
        + annie.us.isPasswordValid("ann.lee", "Summer2024!"));
    // A minimum password age of 24 hours, set just after her last change, is expected to make
    // changeUserPassword refuse; changePassword's answer under the same rule is printed next to
    // it. The property is cleared right after so later password changes are not blocked.
    System.setProperty("admin-security.minPasswordAge", "24");
    show("changeUserPassword (min age 24 h)", refused(() -> annie.us.changeUserPassword("ann.lee",
        "Autumn2024!".getBytes(StandardCharsets.UTF_8), false)) + "; changePassword answers " + annie.us.changePassword("ann.lee", "Autumn2024!"));
    System.clearProperty("admin-security.minPasswordAge");
    // The administrator sets the password from characters, and ann.lee's context then checks it.
    admin.us.changeUnhashedUserPassword("ann.lee", "Winter2024!".toCharArray(), false);
    show("changeUnhashedUserPassword", "'Winter2024!' checks " + annie.us.isPasswordValid("ann.lee", "Winter2024!"));
    // The array initialiser runs the four calls left to right: three failures and then a success.
    // The line then prints whether bob.ray ended up locked.
    boolean[] attempts = { admin.us.loginAttempt("bob.ray", false), admin.us.loginAttempt("bob.ray", false),
        admin.us.loginAttempt("bob.ray", false), admin.us.loginAttempt("bob.ray", true) };
    show("loginAttempt (3 failures lock)", Arrays.toString(attempts) + ", locked " + admin.ups.getUser("bob.ray").isUserLocked());
    // Built with the username type, the username field, and the first and last name fields.
    SuggestParam usernames = new SuggestParam(AppianTypeLong.USERNAME, new String[] { "username" },
        new String[] { "firstName", "lastName" }, new String[] { "firstName", "lastName" });
    show("suggest 'r'", admin.us.suggest("r", 10, new SuggestParam[] { usernames }, Boolean.TRUE));
    show("suggestUsernames 'a'", admin.us.suggestUsernames("a", 10));
    // The operator is OR, so a user matches if any one of the three filters holds.
    LogicalExpression criteria = new LogicalExpression(LogicalOperator.OR,
        new Filter("lastName", FilterOperator.STARTS_WITH, new TypedValue(AppianTypeLong.STRING, "le")),
        new Filter("title", FilterOperator.EQUALS, new TypedValue(AppianTypeLong.STRING, "Engineer")),
        new Filter("username", FilterOperator.ENDS_WITH, new TypedValue(AppianTypeLong.STRING, ".ray")));
    show("queryUsers", Arrays.toString(admin.us.queryUsers(criteria, new Column[] { new Column("username"),
        new Column("title") }, new PagingInfo(0, 10)).getResults()));
    // Filtering on the password field and using INCLUDES on supervisor are probes the query is
    // expected to refuse; refused prints either outcome.
    show("queryUsers (field)", refused(() -> admin.us.queryUsers(new Filter("password", FilterOperator.EQUALS,
        new TypedValue(AppianTypeLong.STRING, "x")), null, new PagingInfo(0, 10))));
    show("queryUsers (operator)", refused(() -> admin.us.queryUsers(new Filter("supervisor", FilterOperator.INCLUDES,
        new TypedValue(AppianTypeLong.USERNAME, "bob")), null, new PagingInfo(0, 10))));

    System.out.println("== User profile service");
    // The preferences are read before the change so that the old and new locale are printed
    // together.
    UserPreferences before = annie.ups.getUserPreferences();
    UserPreferences preferences = new UserPreferences();
    preferences.setLocale("fr_FR");
    preferences.setTimeZone("Europe/Paris");
    annie.ups.setUserPreferences(preferences);
    show("user preferences", "locale " + before.getLocale() + " -> " + annie.ups.getUserPreferences().getLocale()
        + ", time zone " + annie.ups.getUserPreferences().getTimeZone());
    show("getUsersCreation", Arrays.toString(admin.ups.getUsersCreation(new String[] { "ann.lee", "bob.ray" })));
    show("isSystemAdministrator", "administrator " + admin.eups.isSystemAdministrator() + ", ann.lee " + annie.eups.isSystemAdministrator());
    // canViewUser is called outside refused, so a refusal here would end the program; the edit
    // check is the one expected to be refused.
    annie.eups.canViewUser("bob.ray");
    show("canViewUser / canEditUser", "ann.lee views bob.ray; edit: " + refused(() -> annie.eups.canEditUser("bob.ray")));
    // Two providers are built separately, and comparing their results prints whether the salt
    // stays the same between them.
    String salt = new SystemSaltProvider(admin.eups, new Sha1PrngSaltGenerator()).get();
    show("system salt", salt + ", kept: " + salt.equals(new SystemSaltProvider(admin.eups, new Sha1PrngSaltGenerator()).get()));

    System.out.println("== Group service");
    Long collab = admin.group("Collaboration admins");
    admin.gs.addMemberUser("ann.lee", collab);
    // The property names the new group as the collaboration administration group. It is set after
    // ann.lee joins and before bob.ray's services are built, so the next line compares a member
    // with a non-member.
    System.setProperty("collaboration.collaborationAdministrationGroupId", collab.toString());
    Services bob = new Services(ServiceContextFactory.getServiceContext(ServiceLocator.getUser("bob.ray")));
    show("isUserCollabAdmin", "ann.lee " + annie.gs.isUserCollabAdmin() + ", bob.ray " + bob.gs.isUserCollabAdmin());
    // Only bob.ray joins the process model creator role group, so the two answers are expected to
    // differ.
    admin.gs.addMemberUser("bob.ray", SystemRole.PROCESS_MODEL_CREATOR.getGroupId());
    show("isUserProcessModelCreator", "ann.lee " + annie.gs.isUserProcessModelCreator() + ", bob.ray " + bob.gs.isUserProcessModelCreator());
    Long team = admin.group("Build team");
    Group teamGroup = admin.gs.getGroup(team);
    GroupRoleMap roles = new GroupRoleMap();
    roles.setUsers(new String[] { "ann.lee", "bob.ray" });
    roles.setGroups(new Long[] { collab });
    // The role map makes ann.lee, bob.ray and the collaboration group administrators of the team;
    // removeAdmins then takes away bob.ray and the group, leaving ann.lee.
    admin.gs.setRoleMap(team, roles);
    show("setRoleMap", "administrators " + admin.admins(team));
    admin.gs.removeAdmins(team, new String[] { "bob.ray" }, new Long[] { collab });
    show("removeAdmins", "administrators " + admin.admins(team));
    // The team group is looked up by its uuid as ann.lee and by its id as bob.ray, and the first
    // value of each result is printed.
    show("getAppianObjects", "as ann.lee " + annie.gs.getAppianObjects(null, new String[] { teamGroup.getUuid() }, null, null, null,
        null, null, null, "name", "imageUrl", "editLink").getValue()[0] + "; as bob.ray " + bob.gs.getAppianObjects(null, null, null,
        new Long[] { team }, null, null, null, null, "name", "editLink").getValue()[0]);
    // Called twice with the same arguments, so the output compares the first load with a repeat.
    show("loadProperties", "first " + admin.gs.loadProperties("conf", "example", new String[] { "color=blue" })
        + ", same again " + admin.gs.loadProperties("conf", "example", new String[] { "color=blue" }));
    show("home pages", "global " + admin.gs.getGlobalHomePage() + ", mine " + annie.gs.getMyHomePage());
    Credentials credentials = annie.gs.getCredentials();
    show("getCredentials", "ann.lee member of " + credentials.getMemberGroups() + " " + credentials.getMemberGroupUuids()
        + ", administers " + credentials.getAdminGroups());
    show("getCachedCredentials", "ann.lee member of " + annie.gs.getCachedCredentials().getMemberGroups());
    admin.gs.deleteGroup(team);
    show("deleteGroup", "Build team exists " + admin.gs.doesGroupExist(team));
    Long ldap = admin.group("LDAP users");
    // The property names this group's uuid as the LDAP group, so deleting it is expected to be
    // refused and the group to remain.
    System.setProperty("ldap.groupUuid", admin.gs.getGroup(ldap).getUuid());
    show("deleteGroup (LDAP group)", refused(() -> admin.gs.deleteGroup(ldap)) + "; exists " + admin.gs.doesGroupExist(ldap));
  }

  /** The services of one context, got as a platform module gets them. */
  private static class Services {
    final com.torneno.suiteapi.personalization.UserProfileService ups;
    final ExtendedUserProfileService eups;
    final ExtendedUserService us;
    final ExtendedGroupService gs;

    Services(ServiceContext sc) {
      ups = ServiceLocator.getUserProfileService(sc);
      eups = (ExtendedUserProfileService) ServiceLocator.getService(sc, ExtendedUserProfileService.SERVICE_NAME);
      us = (ExtendedUserService) ServiceLocator.getUserService(sc);
      gs = (ExtendedGroupService) ServiceLocator.getService(sc, ExtendedGroupService.SERVICE_NAME);
    }

    /**
     * Joins first and last name with a space, as read through this context's profile service.
     */
    String name(String username) {
      UserProfile user = ups.getUser(username);
      return user.getFirstName() + " " + user.getLastName();
    }

    /**
     * Returns the id createGroup gives the new group, which the later group calls use.
     */
    Long group(String name) {
      Group group = new Group();
      group.setGroupName(name);
      return gs.createGroup(group);
    }

    /**
     * Lists the group's direct administrator users and then its administrator groups, prefixing
     * each group with "group", for example "[ann.lee, group Collaboration admins]".
     */
    String admins(Long groupId) {
      StringBuilder names = new StringBuilder();
      for (Object user : gs.getAdminUsersDirectPaging(groupId, 0, -1, null, null).getResults()) {
        names.append(((UserProfile) user).getUsername()).append(", ");
      }
      for (Object group : gs.getAdminGroupsPaging(groupId, 0, -1, null, null).getResults()) {
        names.append("group ").append(((Group) group).getGroupName()).append(", ");
      }
      // The regex removes only the final ", " so the list closes cleanly, and an empty list prints
      // as "[]".
      return "[" + names.toString().replaceAll(", $", "") + "]";
    }
  }

  private static void run(Writer writer) {
    writer.execute();
  }

  private static void show(String job, Object result) {
    // The job name is left-aligned and padded to 34 characters so the results line up in one
    // column.
    System.out.println(String.format("  %-34s %s", job, result));
  }

  /**
   * Returns "not refused" when the call completes; only RuntimeExceptions are caught, so an Error
   * still ends the program.
   */
  private static String refused(Runnable call) {
    try {
      call.run();
      return "not refused";
    } catch (RuntimeException e) {
      return "refused (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")";
    }
  }

  /**
   * Alternating keys and values become string TypedValues; an odd count throws on the last key.
   */
  private static Map<TypedValue, TypedValue> dictionary(String... keysAndValues) {
    Map<TypedValue, TypedValue> dictionary = new HashMap<TypedValue, TypedValue>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      dictionary.put(new TypedValue(AppianTypeLong.STRING, keysAndValues[i]), new TypedValue(AppianTypeLong.STRING, keysAndValues[i + 1]));
    }
    return dictionary;
  }

  private static com.torneno.type.cdt.UserProfile cdt(String username, String firstName, String lastName, String title) {
    com.torneno.type.cdt.UserProfile cdt = new com.torneno.type.cdt.UserProfile();
    cdt.setUsername(username);
    cdt.setFirstName(firstName);
    cdt.setLastName(lastName);
    // The email is derived from the username, so it matches the one each user was upserted with in
    // main.
    cdt.setEmail(username + "@example.com");
    cdt.setTitle(title);
    return cdt;
  }

  private static byte[] png() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }
}
