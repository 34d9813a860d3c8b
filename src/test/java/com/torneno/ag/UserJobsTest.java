/*
 * Drives the user pages end to end through the personalization actions: adding, finding, listing,
 * viewing, updating, deactivating and unlocking users, plus a user's groups and the session's
 * system actions. Each test builds its own uniquely named users with addUser, mostly as the
 * administrator. It makes requests through Web instances, which carry a session from one call to
 * the next. It then checks the forward, errors, messages, request or session attributes and grid
 * JSON that the actions leave. The two service fields read and change stored state directly, so
 * each result can be checked apart from the page that produced it.
 */
package com.torneno.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.util.taglib.UserTag;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.web.authentication.rememberme.PersistentRememberMeToken;
import org.springframework.security.web.authentication.rememberme.PersistentTokenRepository;

/**
 * Users: find, list, add, view, update, deactivate, unlock, a user's groups and the session's system actions,
 * through the module's actions as struts-config joins them.
 */
public class UserJobsTest {
  /**
   * Both services use the administrator context, so setup and checks here see every user whatever
   * rights the Web caller in a test has.
   */
  private final UserProfileService ups = ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext());
  private final UserService us = ServiceLocator.getUserService(ServiceLocator.getAdministratorServiceContext());

  /** Adds a user through the add form as the administrator; the supervisor and the (new) rank may be null. */
  private String addUser(String prefix, String supervisor, String rank) throws Exception {
    // The unique name keeps tests independent of each other and of earlier runs against the same
    // store.
    String un = Web.unique(prefix);
    Web web = new Web().post("/personalization/addUser.do", "un", un, "pw", "Secret123", "cpw", "Secret123", "fn", "Ann",
        "ln", prefix, "e", un + "@example.com", "sn", supervisor == null ? "" : supervisor, "rnkid", "0",
        "rnknm", rank == null ? "" : rank, "ut", "2");
    // Passing errors() as the message shows the validation keys when the add fails instead of
    // reaching the detail action.
    assertEquals(web.errors(), "/personalization/userDetail.do", web.forward());
    return un;
  }

  @Test
  public void addsAUserWithSupervisorAndRankThenShowsIt() throws Exception {
    Web web = new Web();
    assertEquals("/personalization/adduser.jsp", web.get("/personalization/prepareAddUser.do").forward());
    // The boss is added first because an unknown supervisor name is rejected, as the next test
    // shows.
    String boss = addUser("boss", null, null);
    String rank = Web.unique("Rank");
    String un = addUser("clerk", boss, rank);
    UserProfile user = ups.getUser(un);
    assertEquals(boss, user.getSupervisorName());
    assertEquals(rank, user.getTitleName());
    // The form posts ut "2", and the stored type is read back as USER_TYPE_BASIC.
    assertEquals(UserProfile.USER_TYPE_BASIC, user.getUserTypeId());
    // The password is checked as UTF-8 bytes through the service, which proves the form's pw field
    // was stored as the password.
    assertTrue(us.isUserPasswordValid(un, "Secret123".getBytes("UTF-8")));
  }

  @Test
  public void theAddFormRefusesBadData() throws Exception {
    Web web = new Web();
    // The taken and deactivated users exist before the loop, so the duplicate and
    // deactivated-supervisor rows have real names to collide with.
    String taken = addUser("taken", null, null);
    String deactivated = addUser("gone", null, null);
    us.deactivateUser(deactivated);
    // Each row holds a username, an email, a supervisor and the single error key expected; the
    // uppercased taken name shows that the duplicate check ignores case.
    String[][] cases = { { "", "x@y.zz", "", "error.user.username.missing" },
        { taken.toUpperCase(), "x@y.zz", "", "error.user.username.duplicate" },
        { Web.unique("mail"), "not-an-address", "", "error.user.email.invalid" },
        { Web.unique("sup"), "x@y.zz", "nobody-" + taken, "error.nonexistent.supervisor" },
        { Web.unique("sup"), "x@y.zz", deactivated, "error.deactivated.supervisor" } };
    // Each refused post goes back to prepareAddUser.do rather than to the detail page.
    for (String[] c : cases) {
      web.post("/personalization/addUser.do", "un", c[0], "pw", "Secret123", "cpw", "Secret123", "fn", "A", "ln", "B", "e", c[1], "sn", c[2]);
      assertEquals("/personalization/prepareAddUser.do", web.forward());
      assertEquals(c[3], web.errors());
    }
    web.post("/personalization/addUser.do", "un", Web.unique("pw"), "pw", "short", "cpw", "other", "fn", "A", "ln", "B", "e", "x@y.zz");
    // A short password that also differs from its confirmation reports the mismatch first and then
    // the length; startsWith allows further keys after these two.
    assertTrue(web.errors(), web.errors().startsWith("error.user.cpw.mismatch error.user.pw.length"));
    // With no pw and cpw at all, only the missing-password key is reported.
    assertEquals("error.user.pw.missing", web.post("/personalization/addUser.do", "un", Web.unique("pw"), "fn", "A", "ln", "B", "e", "x@y.zz").errors());
  }

  @Test
  public void onlyAnAdministratorAddsUsers() throws Exception {
    String clerk = addUser("plain", null, null);
    String un = Web.unique("byclerk");
    Web web = new Web(clerk).post("/personalization/addUser.do", "un", un, "pw", "Secret123", "cpw", "Secret123", "fn", "A", "ln", "B", "e", "x@y.zz");
    assertEquals("error.ac.permissionDenied", web.errors());
    // The service check proves the refusal stopped the insert and did not only report an error.
    assertFalse(us.doesUserExist(un));
  }

  @Test
  public void findsUsersByNameAndByRank() throws Exception {
    String rank = Web.unique("Finder");
    String name = Web.unique("Lastname");
    String first = addUser(name, null, rank);
    // Both users share the last name, and only the first has the new rank, so the name search
    // finds two and the rank search finds one.
    String second = addUser(name, first, null);
    Web web = new Web();
    web.get("/personalization/prepareFindUser.do");
    assertEquals("/personalization/findusers.jsp", web.forward());
    // names joins the rank names with spaces, so contains is a substring test over all ranks on
    // the find page.
    assertTrue(names(web.attr("rnklist")).contains(rank));

    // The last name is posted uppercased, so a match shows the search ignores case.
    web.post("/personalization/finduserresults.do", "ln", name.toUpperCase(), "oln", "7", "rnknm", "Any");
    assertEquals("/personalization/finduserresults.jsp", web.forward());
    assertEquals(Boolean.TRUE, web.attr("agRanFindUsers"));
    assertEquals(Boolean.TRUE, web.attr("isSystemAdmin"));
    // Sorting by username with asc false lists the rows in descending order, so the assertion
    // expects second's row before first's.
    String found = web.get("/personalization/grid/findUsers.do", "sort", "UserDataForm:un", "asc", "false").body();
    assertTrue(found, found.contains("\"availableItems\":2") && found.indexOf("username\":\"" + second) < found.indexOf("username\":\"" + first));

    // This post sends an empty last name and only the rank with its operator.
    web.post("/personalization/finduserresults.do", "ln", "", "rnknm", rank, "ornknm", "1");
    // The grid request carries no criteria, so the single row shows it reuses the criteria this
    // session last posted.
    found = web.get("/personalization/grid/findUsers.do").body();
    assertTrue(found, found.contains("\"availableItems\":1") && found.contains(first));

    // The picker matches on a fragment: the username with its first two characters dropped still
    // finds exactly that user.
    String picked = web.get("/personalization/grid/pickerFindUser.do", "nameSearch", second.substring(2)).body();
    assertTrue(picked, picked.contains("\"availableItems\":1") && picked.contains(second));
  }

  @Test
  public void searchOperatorsApplyToEachCriterion() throws Exception {
    String name = Web.unique("Op");
    String un = addUser(name, null, null);
    Web web = new Web();
    // Each row names a field, a fragment of this user's name or address, the operator field and an
    // operator code; ln narrows the list to this user, so every row should find exactly one.
    String[][] hits = { { "un", un.substring(0, 4), "oun", "8" }, { "un", un.substring(3), "oun", "9" },
        { "un", un.toUpperCase(), "oun", "1" }, { "un", "o_%" + un.substring(6), "oun", "0" }, { "e", "@example", "oe", "7" } };
    for (String[] hit : hits) {
      String body = web.get("/personalization/grid/listUsers.do", hit[0], hit[1], hit[2], hit[3], "ln", name).body();
      assertTrue(hit[1] + ": " + body, body.contains("\"availableItems\":1"));
    }
    // The full username under code 6 must find nobody.
    String none = web.get("/personalization/grid/listUsers.do", "un", un, "oun", "6", "ln", name).body();
    assertTrue(none, none.contains("\"availableItems\":0"));
  }

  @Test
  public void listsUsersOfARank() throws Exception {
    String rank = Web.unique("Lister");
    String un = addUser("listed", null, rank);
    Web web = new Web().get("/personalization/listusers.do");
    assertEquals("/personalization/listusers.jsp", web.forward());
    assertTrue(names(web.attr("rl")).contains(rank));
    String body = web.get("/personalization/grid/listUsers.do", "rnknm", rank, "ornknm", "1").body();
    assertTrue(body, body.contains("\"availableItems\":1") && body.contains(un));
  }

  @Test
  public void viewsAUserHisProfileSummaryAndExistence() throws Exception {
    String boss = addUser("chief", null, null);
    String un = addUser("viewed", boss, null);
    Web web = new Web().get("/personalization/userDetail.do", "un", un);
    assertEquals("/personalization/userdetail.jsp", web.forward());
    assertEquals(un, ((UserDataForm) web.attr("result")).getUn());
    assertEquals(boss, ((UserProfile) web.attr("supervisor")).getUsername());
    // The administrator views another user here, so isAdministrator describes the viewed user
    // rather than the caller.
    assertEquals(Boolean.FALSE, web.attr("isAdministrator"));
    assertEquals(Boolean.TRUE, web.attr("useraction_0"));
    web.get("/personalization/userDetail.do", "un", ServiceLocator.ADMIN_USERNAME);
    // The administrator's user type name reaches the form as "System Administrator".
    assertEquals("System Administrator", ((UserDataForm) web.attr("result")).getUtn());

    Web self = new Web(un).get("/personalization/getMyProfile.do");
    assertEquals("/personalization/userdetail.jsp", self.forward());
    assertEquals(un, ((UserDataForm) self.attr("result")).getUn());
    // The flags differ by viewer: the user on his own profile gets useraction_2 but not
    // useraction_0.
    assertEquals(Boolean.FALSE, self.attr("useraction_0"));
    assertEquals(Boolean.TRUE, self.attr("useraction_2"));
    assertEquals(Boolean.TRUE, new Web().get("/personalization/getMyProfile.do").attr("isAdministrator"));
    // The same session viewing the supervisor loses useraction_2, so that flag depends on whose
    // page is shown.
    assertEquals(Boolean.FALSE, self.get("/personalization/userDetail.do", "un", boss).attr("useraction_2"));

    self.get("/personalization/getUserSummary.do", "un", boss);
    // The display name is first name then last name, and addUser sets "Ann" and the prefix: "Ann"
    // plus "chief" gives "Ann chief".
    assertEquals("Ann chief", self.attr("userDisplayName"));
    assertTrue(((String) self.attr("userProfileJsonStr")).contains("\"username\":\"" + boss + "\""));
    // getUserExternal answers with string attributes, "true" in hasAccess for a known user and in
    // noAccess for an unknown one.
    assertEquals("true", self.get("/personalization/getUserExternal.do", "username", boss).attr("hasAccess"));
    assertEquals("true", self.get("/personalization/getUserExternal.do", "username", "nobody-" + un).attr("noAccess"));
  }

  @Test
  public void theUserTagLinksTheUsersName() throws Exception {
    String un = addUser("tagged", null, null);
    MockPageContext page = new MockPageContext(new MockServletContext());
    UserTag tag = new UserTag();
    tag.setPageContext(page);
    tag.setUsername(un);
    tag.doStartTag();
    tag.doEndTag();
    // The tag writes a link whose onclick passes the username to doUserDetail and whose text is
    // the display name.
    assertEquals("<a onclick=\"doUserDetail('" + un + "')\">Ann tagged</a>", ((MockHttpServletResponse) page.getResponse()).getContentAsString());

    // a stored user name with a quote and a space stays one script string in one attribute
    UserProfile user = new UserProfile();
    // The quote and the space in the name would end the script string or the attribute early if
    // written raw.
    user.setUsername(Web.unique("o'neil x"));
    user.setFirstName("Pat");
    user.setLastName("Neil");
    ups.createUser(user);
    page = new MockPageContext(new MockServletContext());
    tag = new UserTag();
    tag.setPageContext(page);
    tag.setUsername(user.getUsername());
    tag.doStartTag();
    tag.doEndTag();
    // Each quote becomes a backslash and the &#39; entity: the attribute decodes the entity back
    // to a quote, which the backslash escapes inside the script string.
    assertEquals("<a onclick=\"doUserDetail('" + user.getUsername().replace("'", "\\&#39;") + "')\">Pat Neil</a>",
        ((MockHttpServletResponse) page.getResponse()).getContentAsString());
  }

  @Test
  public void anUnknownUserIsReported() throws Exception {
    Web web = new Web().get("/personalization/userDetail.do", "un", Web.unique("nobody"));
    // An unknown name sends userDetail.do to the error page, while getUserSummary reports its own
    // key without a forward being checked.
    assertEquals("/personalization/error.jsp", web.forward());
    assertEquals("error.nonexistent.user", web.errors());
    assertEquals("error.retrieve.user", web.get("/personalization/getUserSummary.do", "un", Web.unique("nobody")).errors());
  }

  /** The fields of the update form as the detail page posts them, the given ones changed. */
  private Web update(Web web, String un, String... changes) throws Exception {
    // The stored profile supplies every field, so an update changes only what the caller passes.
    UserProfile user = ups.getUser(un);
    // LinkedHashMap keeps the posting order and lets a later put replace a stored field with a
    // change.
    Map<String, String> fields = new LinkedHashMap<String, String>();
    fields.put("un", un);
    fields.put("ut", String.valueOf(user.getUserTypeId()));
    fields.put("fn", user.getFirstName());
    fields.put("ln", user.getLastName());
    fields.put("e", user.getEmail());
    // A missing supervisor is posted as an empty string, as the form would send it.
    fields.put("sn", user.getSupervisorName() == null ? "" : user.getSupervisorName());
    fields.put("rnkid", String.valueOf(user.getTitleId()));
    // changes holds name, value pairs; an odd count reads past the end at changes[i + 1] and
    // throws.
    for (int i = 0; i < changes.length; i += 2) {
      fields.put(changes[i], changes[i + 1]);
    }
    List<String> params = new ArrayList<String>();
    for (Map.Entry<String, String> field : fields.entrySet()) {
      params.add(field.getKey());
      params.add(field.getValue());
    }
    return web.post("/personalization/updateUser.do", params.toArray(new String[params.size()]));
  }

  @Test
  public void updatesAProfile() throws Exception {
    String boss = addUser("head", null, null);
    String un = addUser("edited", null, Web.unique("Old"));
    String rank = Web.unique("New");
    // rnkid 0 with a new rnknm works as in addUser and gives the user the named rank; oph is a
    // field that update does not post unless asked.
    Web web = update(new Web(), un, "sn", boss, "rnkid", "0", "rnknm", rank, "oph", "555-0101");
    assertEquals("/personalization/userdetail.jsp", web.forward());
    assertEquals("app.user.profile.form.update.success", web.messages());
    assertEquals(boss, ((UserProfile) web.attr("supervisor")).getUsername());
    UserProfile user = ups.getUser(un);
    assertEquals(rank, user.getTitleName());
    assertEquals("555-0101", user.getPhoneOffice());

    // A user may change his own mobile phone, so the same update succeeds for him.
    web = update(new Web(un), un, "mph", "555-0202");
    assertEquals("app.user.profile.form.update.success", web.messages());
    assertEquals("555-0202", ups.getUser(un).getPhoneMobile());
  }

  @Test
  public void aUserWithoutRightsIsRefused() throws Exception {
    String other = addUser("other", null, null);
    String un = addUser("limited", null, null);
    Web web = new Web(un);
    // A basic user changing his own supervisor is sent to the error page, and the stored
    // supervisor stays empty.
    update(web, un, "sn", other);
    assertEquals("/personalization/error.jsp", web.forward());
    assertEquals("", ups.getUser(un).getSupervisorName());
    // A self-promotion to system administrator leaves the stored type basic.
    update(web, un, "ut", String.valueOf(UserProfile.USER_TYPE_SYS_ADMIN));
    assertEquals(UserProfile.USER_TYPE_BASIC, ups.getUser(un).getUserTypeId());
    // Editing another user's profile is refused, and the phone stays null.
    update(web, other, "oph", "555-0303");
    assertEquals("/personalization/error.jsp", web.forward());
    assertNull(ups.getUser(other).getPhoneOffice());

    // An invalid email fails validation, which returns to the detail action with an error key
    // rather than to the error page.
    update(web, un, "e", "broken");
    assertEquals("/personalization/userDetail.do", web.forward());
    assertEquals("error.user.email.invalid", web.errors());
  }

  @Test
  public void deactivatesAUserAndForgetsHisRememberMeTokens() throws Exception {
    String un = addUser("leaving", null, null);
    PersistentTokenRepository tokens = ApplicationContextHolder.getBean(PersistentTokenRepository.class);
    String series = Web.unique("series");
    // A remember-me token is stored for the user so the test can check that deactivation removes
    // it.
    tokens.createNewToken(new PersistentRememberMeToken(un, series, "token", new Date()));
    Web web = new Web().post("/personalization/deactivateUser.do", "un", un);
    assertEquals("/personalization/userDetail.do", web.forward());
    // Status 0 is what deactivation stores; an active user reads 1, as the next test checks.
    assertEquals(Integer.valueOf(0), ups.getUser(un).getStatus());
    assertNull(tokens.getTokenForSeries(series));
    // A request in the deactivated user's name is answered with 401 rather than a page.
    assertEquals(401, new Web(un).get("/personalization/getMyProfile.do").response.getStatus());
  }

  @Test
  public void deactivationIsRefusedForAdministratorsAndToOtherUsers() throws Exception {
    // Deactivating the administrator account is refused with its own key.
    Web web = new Web().post("/personalization/deactivateUser.do", "un", ServiceLocator.ADMIN_USERNAME);
    assertEquals("error.invalid.users", web.errors());
    String un = addUser("stays", null, null);
    web = new Web(addUser("nosy", null, null)).post("/personalization/deactivateUser.do", "un", un);
    assertEquals("error.generic.deactivateuser", web.errors());
    // The user stays active after a plain user's refused deactivation.
    assertEquals(Integer.valueOf(1), ups.getUser(un).getStatus());
  }

  @Test
  public void failedSignInsLockAUserUntilUnlocked() throws Exception {
    String un = addUser("locked", null, null);
    // Three failed attempts are enough to lock the account.
    for (int i = 0; i < 3; i++) {
      assertFalse(us.loginAttempt(un, false));
    }
    assertTrue(ups.getUser(un).isUserLocked());
    // Once locked, even a correct sign-in returns false.
    assertFalse(us.loginAttempt(un, true));
    try {
      // A plain user's unlock request throws ServletException out of the action, and the catch
      // checks the lock stayed in place.
      new Web(un).post("/personalization/unlockUser.do", "un", un);
      fail("a user without rights unlocked a user");
    } catch (javax.servlet.ServletException e) {
      assertTrue(ups.getUser(un).isUserLocked());
    }
    Web web = new Web().post("/personalization/unlockUser.do", "un", un);
    assertEquals("/personalization/userDetail.do", web.forward());
    assertEquals("app.user.unlock.success", web.messages());
    assertFalse(ups.getUser(un).isUserLocked());
    // After the administrator unlocks, a correct sign-in succeeds again.
    assertTrue(us.loginAttempt(un, true));
  }

  @Test
  public void showsAUsersGroupsAndMyGroups() throws Exception {
    String un = addUser("grouped", null, null);
    GroupService gs = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());
    Group group = new Group();
    group.setGroupName(Web.unique("Team of " + un));
    Long gid = gs.createGroup(group);
    // The user joins as a group administrator, so the grid row shows "Administrator".
    gs.addAdminUsers(new String[] { un }, gid);

    Web web = new Web().get("/personalization/getGroupsForUser.do", "un", un);
    assertEquals("/personalization/groupsforuser.jsp", web.forward());
    // The groups page puts the display name and the username in the session for later requests.
    assertEquals("Ann grouped", web.session.getAttribute("unfut"));
    assertEquals(un, web.session.getAttribute("username"));
    String body = web.get("/personalization/grid/groupsForUser.do", "un", un).body();
    assertTrue(body, body.contains("\"availableItems\":1") && body.contains(group.getGroupName()) && body.contains("Administrator"));

    Web mine = new Web(un);
    assertEquals("/personalization/mygroups.jsp", mine.get("/personalization/getMyGroups.do").forward());
    // The fromPicker parameter selects the picker view of the same data.
    assertEquals("/personalization/mygroupspicker.jsp", mine.get("/personalization/getMyGroups.do", "fromPicker", "true").forward());
    assertTrue(mine.get("/personalization/grid/myGroups.do").body().contains(group.getGroupName()));
    assertTrue(mine.get("/personalization/grid/groupSummaries.do").body().contains("\"id\":" + gid));
  }

  @Test
  public void theSessionKnowsTheSystemActionsOfItsUser() throws Exception {
    Web admin = new Web().get("/personalization/getPrivileges.do");
    assertEquals("/personalization/privileges.jsp", admin.forward());
    Web user = new Web(addUser("session", null, null)).get("/personalization/getPrivileges.do");
    // An administrator holds all of sysaction_0 to sysaction_5 and a new basic user none of them.
    for (int i = 0; i < 6; i++) {
      assertEquals(Boolean.TRUE, admin.session.getAttribute("sysaction_" + i));
      assertEquals(Boolean.FALSE, user.session.getAttribute("sysaction_" + i));
    }
  }

  /**
   * Joins the names of a UserRank array with a space after each, for substring checks; any other
   * argument fails the cast with ClassCastException.
   */
  private static String names(Object ranks) {
    StringBuilder names = new StringBuilder();
    for (com.torneno.suiteapi.personalization.UserRank rank : (com.torneno.suiteapi.personalization.UserRank[]) ranks) {
      names.append(rank.getName()).append(' ');
    }
    return names.toString();
  }
}
