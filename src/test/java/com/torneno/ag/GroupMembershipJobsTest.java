/*
 * Drives the group membership actions through Web requests and checks each outcome twice: once in
 * what the action answered (forward, error key, request or session attribute, grid JSON) and once
 * through the administrator's GroupService. Every test builds its own groups, each of a newly
 * created uniquely named type, and its own users via createUser, so no test relies on another's
 * data. Some tests change membership through an action and read it back through gs; others seed
 * memberships straight through gs and then exercise the listing, removal or notification behaviour
 * of the actions.
 */
package com.torneno.ag;

import static com.torneno.ag.GroupJobsTest.addGroup;
import static com.torneno.ag.GroupJobsTest.createUser;
import static com.torneno.ag.GroupJobsTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.PortalNotificationServiceStandIn;
import com.torneno.suiteapi.portal.PortalNotificationServiceStandIn.Notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Group membership and administrators, through the module's actions as struts-config joins them.
 */
public class GroupMembershipJobsTest {
  /**
   * One action serves several flows chosen by the posted fields: addbytyping with un and mt0 adds
   * one typed user, memcheck values become members, stringMultibox values become administrators,
   * and addself adds the caller.
   */
  private static final String ADD_USERS = "/personalization/addAdminsToGroup.do";
  /**
   * A successful add forwards here, and the tests request it with gid to pick the group that later
   * parameterless actions such as addMyselfAsMember and showGroupAdministrators act on.
   */
  private static final String DETAIL = "/personalization/getGroupDetail.do";

  /**
   * Administrator-context service used to seed memberships and to verify results apart from the
   * actions under test.
   */
  private final GroupService gs = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());

  /**
   * Each call creates a new group type under a unique name, so groups made by different tests
   * never share a type.
   */
  private static Long type() {
    GroupType type = new GroupType();
    type.setGroupTypeName(Web.unique("Teams"));
    return ServiceLocator.getGroupTypeService(ServiceLocator.getAdministratorServiceContext()).createGroupType(type);
  }

  /** A group made by the administrator: "1" public, open and low; "3" restricted, closed and high. */
  private static Long group(Web web, String kind) throws Exception {
    // The last argument is "1" only for kind "1" and "2" for any other kind, so group(web, "3")
    // passes "3" then "2".
    return addGroup(web, type(), Web.unique("Group"), null, kind, kind.equals("1") ? "1" : "2");
  }

  /**
   * Keeps the array's order, so comparisons below also check the order the service returned.
   */
  private List<String> names(User[] users) {
    List<String> names = new ArrayList<String>();
    for (User user : users) {
      names.add(user.getUsername());
    }
    return names;
  }

  /** The user names (then group names) of the rows a grid answered. */
  private static List<String> rows(String json) {
    // Expects a top-level results array; a row without username must carry groupName, or getString
    // throws a JSONException.
    JSONArray rows = new JSONObject(json).getJSONArray("results");
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = rows.getJSONObject(i);
      names.add(row.has("username") ? row.getString("username") : row.getString("groupName"));
    }
    return names;
  }

  @Test
  public void addsUsersAsMembersAndAdministrators() throws Exception {
    Web web = new Web();
    Long id = group(web, "3");
    String typed = createUser("typed");
    String member = createUser("member");
    String admin = createUser("admin");
    String gid = id.toString();

    // With addbytyping, mt0 "0" adds the typed user as a plain member; success forwards to DETAIL
    // with the group id in attribute gid.
    web.post(ADD_USERS, "groupId", gid, "un", typed, "mt0", "0", "addbytyping", "1");
    assertEquals(DETAIL, web.forward());
    assertEquals(id, web.attr("gid"));
    // One post adds the memcheck user as a member and the stringMultibox user as an administrator.
    web.post(ADD_USERS, "groupId", gid, "memcheck", member, "stringMultibox", admin);
    // Members come back in the order of the two posts: the typed user, then the checked one.
    assertEquals(Arrays.asList(typed, member), names(gs.getMemberUsers(id)));
    assertTrue(gs.isUserMember(member, id));
    // sorted by last name: "admin" before "Administrator"
    assertEquals(Arrays.asList(admin, ServiceLocator.ADMIN_USERNAME),
        rows(web.get("/personalization/grid/groupAdministrators.do", "gid", gid).body()));
    // mt0 "1" routes the typed user to administrators, giving a count of 3: Administrator, admin
    // and typedAdmin.
    web.post(ADD_USERS, "groupId", gid, "un", createUser("typedAdmin"), "mt0", "1", "addbytyping", "1");
    assertEquals(3, gs.getAdminUserCount(id));
  }

  @Test
  public void addingUsersRefusesUnknownUsersMembersAndUsersWithoutRights() throws Exception {
    Web web = new Web();
    Long id = group(web, "1");
    String gid = id.toString();
    // nobody-<gid> is never created; the typed path reports error.nonexistent.user while the
    // memcheck path reports error.invalid.users.
    web.post(ADD_USERS, "groupId", gid, "un", "nobody-" + gid, "mt0", "0", "addbytyping", "1");
    assertEquals("error.nonexistent.user", web.errors());
    web.post(ADD_USERS, "groupId", gid, "memcheck", "nobody-" + gid);
    assertEquals("error.invalid.users", web.errors());
    // 999999 serves as an id that no group created here has.
    web.post(ADD_USERS, "groupId", "999999", "memcheck", ServiceLocator.ADMIN_USERNAME);
    assertEquals("error.invalid.group", web.errors());

    // anybody may add himself to an open group, once; only administrators add others
    Web user = new Web(createUser("joiner"));
    user.post(ADD_USERS, "groupId", gid, "addself", "1");
    // An empty error string means the action succeeded.
    assertEquals("", user.errors());
    user.post(ADD_USERS, "groupId", gid, "addself", "1");
    assertEquals("error.userismem", user.errors());
    user.post(ADD_USERS, "groupId", gid, "memcheck", createUser("friend"));
    assertEquals("error.generic.addadmintogroup", user.errors());
    // Only the joiner counts: the repeated self-add and the friend added by a non-administrator
    // both left no member behind.
    assertEquals(1, gs.getMemberUserCount(id));
  }

  @Test
  public void addsGroupsAsMembersAndAdministratorsButNoCycle() throws Exception {
    Web web = new Web();
    Long outer = group(web, "1");
    Long inner = group(web, "1");
    Long admins = group(web, "1");
    // For this action stringMultibox carries group ids as strings, not usernames.
    web.post("/personalization/addGroupsToGroup.do", "groupId", outer.toString(), "stringMultibox", inner.toString());
    assertEquals(DETAIL, web.forward());
    assertEquals(inner, gs.getMemberGroups(outer)[0].getId());
    web.post("/personalization/addAdminGroupsToGroup.do", "groupId", outer.toString(), "stringMultibox", admins.toString());
    assertEquals(1, gs.getAdminGroupCount(outer));

    // Making outer a member of inner would close the loop inner, outer, inner, since inner is
    // already in outer.
    web.post("/personalization/addGroupsToGroup.do", "groupId", inner.toString(), "stringMultibox", outer.toString());
    assertEquals("error.groupmember.recursive", web.errors());
    web.post("/personalization/addGroupsToGroup.do", "groupId", inner.toString(), "stringMultibox", "999999");
    assertEquals("error.invalid.groups", web.errors());
    web.post("/personalization/addAdminGroupsToGroup.do", "groupId", inner.toString(), "stringMultibox", "999999");
    assertEquals("error.invalid.groups", web.errors());

    // A user with no rights on inner gets a distinct error key from each action, and inner still
    // has no member groups.
    Web other = new Web(createUser("other"));
    other.post("/personalization/addGroupsToGroup.do", "groupId", inner.toString(), "stringMultibox", admins.toString());
    assertEquals("error.privilege.addgroup", other.errors());
    other.post("/personalization/addAdminGroupsToGroup.do", "groupId", inner.toString(), "stringMultibox", admins.toString());
    assertEquals("error.groupadmin.privilege", other.errors());
    assertEquals(0, gs.getMemberGroupCount(inner));
  }

  @Test
  public void joinsAndLeavesAnOpenGroupButNotAClosedOne() throws Exception {
    Web web = new Web();
    Long open = group(web, "1");
    // Same third-from-last argument "1" as the open group but last argument "2", which the test
    // then finds the user cannot join himself.
    Long closed = addGroup(web, type(), Web.unique("Closed"), null, "1", "2");
    String username = createUser("joiner");
    Web user = new Web(username);

    user.get(DETAIL, "gid", open.toString());
    // No group parameter: the group comes from the detail request just before.
    user.post("/personalization/addMyselfAsMember.do");
    assertEquals(DETAIL, user.forward());
    assertTrue(gs.isUserMember(username, open));
    // Leaving names its group through id instead.
    user.post("/personalization/removeMyselfAsMember.do", "id", open.toString());
    assertFalse(gs.isUserMember(username, open));

    user.get(DETAIL, "gid", closed.toString());
    user.post("/personalization/addMyselfAsMember.do");
    assertEquals("error.generic.addselftogroup", user.errors());
    assertFalse(gs.isUserMember(username, closed));
    // An unused group id yields the delete error key.
    user.post("/personalization/removeMyselfAsMember.do", "id", "999999");
    assertEquals("error.delete.groupdoesnotexist", user.errors());
  }

  @Test
  public void removesMembersAndNotifiesThem() throws Exception {
    Web web = new Web();
    Long id = group(web, "1");
    Long member = group(web, "1");
    String username = createUser("removed");
    gs.addMemberUsers(new String[] { username }, id);
    gs.addMemberGroups(new Long[] { member }, id);

    Web other = new Web(createUser("other"));
    // Each stringMultibox value starts with its kind: "0" before a username, "1" before a group
    // id.
    other.post("/personalization/removeGroupMembers.do", "groupId", id.toString(), "stringMultibox", "0" + username);
    assertEquals("error.delete.group.permissions", other.errors());

    web.post("/personalization/removeGroupMembers.do", "groupId", id.toString(), "stringMultibox", "0" + username,
        "stringMultibox", "1" + member);
    assertEquals("/personalization/getGroupMembers.do", web.forward());
    // A sum of zero shows both the user and the group were removed in one request.
    assertEquals(0, gs.getMemberUserCount(id) + gs.getMemberGroupCount(id));
    // The removed user is a recipient while the removed group is listed apart under getGroups.
    Notification sent = notificationAbout(id);
    assertEquals("GROUP_MEMBERSHIP_REMOVED", sent.getType());
    assertEquals(Arrays.asList(username), sent.getRecipients());
    assertEquals(Arrays.asList(member), sent.getGroups());
    assertEquals("You were removed from the members of the group.", sent.getParameters().get("message"));
  }

  /**
   * Scans every recorded notification and keeps the last whose groupId parameter equals the id, so
   * a later one about the same group wins; null if none matches. Long.equals never matches a value
   * stored as another number type.
   */
  private static Notification notificationAbout(Long groupId) {
    Notification found = null;
    for (Notification notification : PortalNotificationServiceStandIn.getSent()) {
      if (groupId.equals(notification.getParameters().get("groupId"))) {
        found = notification;
      }
    }
    return found;
  }

  @Test
  public void removesAdministratorsOfTheSessionsGroup() throws Exception {
    Web web = new Web();
    Long id = group(web, "1");
    Long adminGroup = group(web, "1");
    String username = createUser("admin");
    gs.addAdminUsers(new String[] { username }, id);
    gs.addAdminGroups(new Long[] { adminGroup }, id);

    web.get("/personalization/removeGroupAdministratorsPrepare.do", "gid", id.toString());
    assertEquals("/personalization/groupadmins.jsp", web.forward());
    // getGid is an Integer, hence the conversion from the Long id.
    assertEquals(Integer.valueOf(id.intValue()), ((GroupDataForm) web.attr("groupDataForm")).getGid());
    web.get(DETAIL, "gid", id.toString());
    web.get("/personalization/showGroupAdministrators.do");
    // Without gid the action takes the group of the preceding detail request and answers with no
    // forward.
    assertNull(web.forward());
    assertEquals(Integer.valueOf(id.intValue()), ((GroupDataForm) web.attr("groupDataForm")).getGid());

    // No group is named: removal acts on the session's group, and stringMultibox mixes a username
    // with a group id without prefixes.
    web.post("/personalization/removeGroupAdministrators.do", "stringMultibox", username, "stringMultibox", adminGroup.toString());
    assertEquals("/personalization/groupadminsc.jsp", web.forward());
    assertEquals("groupAdminsTab", web.attr("tab"));
    assertEquals(Arrays.asList(ServiceLocator.ADMIN_USERNAME),
        rows(web.get("/personalization/grid/groupAdministrators.do", "gid", id.toString()).body()));
    // The removed administrator group is named in the notification about this group.
    assertEquals(Arrays.asList(adminGroup), notificationAbout(id).getGroups());

    web.post("/personalization/removeGroupAdministrators.do", "stringMultibox", "nobody-" + id);
    assertEquals("error.invalid.users", web.errors());
    Web other = new Web(createUser("other"));
    // gidma is put straight into the session so other targets the group without loading its
    // detail, leaving the privilege check to fail.
    other.session.setAttribute("gidma", id);
    other.post("/personalization/removeGroupAdministrators.do", "stringMultibox", ServiceLocator.ADMIN_USERNAME);
    assertEquals("error.privilege.viewgroup", other.errors());
  }

  @Test
  public void showsTheMembersPageAndItsGrids() throws Exception {
    Web web = new Web();
    // Restricted kind "3", so at the end the viewing policy hides its members from other.
    Long id = group(web, "3");
    Long member = group(web, "1");
    String direct = createUser("direct");
    String nested = createUser("nested");
    gs.addMemberUsers(new String[] { direct }, id);
    gs.addMemberUsers(new String[] { nested }, member);
    gs.addMemberGroups(new Long[] { member }, id);
    String memberName = gs.getGroupName(member);
    String gid = id.toString();

    web.get("/personalization/getGroupMembers.do", "gid", gid);
    assertEquals("/personalization/groupmembers.jsp", web.forward());
    // Both flags are present for the administrator on the members page.
    assertEquals(Boolean.TRUE, web.attr("groupaction_13"));
    assertEquals(Boolean.TRUE, web.session.getAttribute("deletemembers"));

    String grid = "/personalization/grid/";
    // Grids differ in scope and order: showGroupMembers lists users, nested included, then the
    // group; userAndGroupMembers puts the group first; directPeopleMembers omits the nested user;
    // userMembers lists only users.
    assertEquals(Arrays.asList(direct, nested, memberName), rows(web.get(grid + "showGroupMembers.do", "gid", gid).body()));
    assertEquals(Arrays.asList(memberName, direct, nested), rows(web.get(grid + "userAndGroupMembers.do", "gid", gid).body()));
    assertEquals(Arrays.asList(memberName, direct), rows(web.get(grid + "directPeopleMembers.do", "gid", gid).body()));
    assertEquals(Arrays.asList(direct, nested), rows(web.get(grid + "userMembers.do", "gid", gid).body()));
    UserProfileService ups = ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext());
    UserProfile zoe = ups.getUser(direct);
    zoe.setFirstName("Zoe");
    ups.updateUser(zoe);
    // Giving direct the first name Zoe places him after nested when sorted by firstName.
    assertEquals(Arrays.asList(nested, direct), rows(web.get(grid + "userMembers.do", "gid", gid, "sort", "firstName").body()));
    UserProfile nestedProfile = ups.getUser(nested);
    nestedProfile.setZipCode("10001");
    nestedProfile.setCustomField2("a");
    ups.updateUser(nestedProfile);
    zoe.setZipCode("90210");
    zoe.setCustomField2("b");
    ups.updateUser(zoe);
    // Zip 10001 sorts before 90210 and "a" before "b", so nested leads under either sort.
    assertEquals(Arrays.asList(nested, direct), rows(web.get(grid + "userMembers.do", "gid", gid, "sort", "zipcode").body()));
    assertEquals(Arrays.asList(nested, direct), rows(web.get(grid + "userMembers.do", "gid", gid, "sort", "customField2").body()));
    assertEquals(Arrays.asList(member), ids(web.get(grid + "groupMembers.do", "gid", gid).body()));
    JSONArray flagged = new JSONObject(web.get(grid + "showGroupMembersAdmin.do", "gid", gid).body()).getJSONArray("results");
    // Every member here was added directly, so the first row reports addedByRule false.
    assertFalse(flagged.getJSONObject(0).getBoolean("addedByRule"));
    assertEquals(Arrays.asList(direct), rows(web.get(grid + "pickerFindPeople.do", "nameSearch", direct).body()));
    // a user's favourites; the Teams groups he administers, all of them for the administrator
    String fan = createUser("fan");
    Web fans = new Web(fan);
    // Favourites belong to fan: myFavoritePeople lists the marked group, then the user, while
    // favoriteUsers lists only the user.
    fans.post("/personalization/toggleFavorite.do", "gid", member.toString(), "favorite", "true");
    fans.post("/personalization/toggleFavorite.do", "un", direct, "favorite", "true");
    assertEquals(Arrays.asList(memberName, direct), rows(fans.get(grid + "myFavoritePeople.do").body()));
    assertEquals(Arrays.asList(direct), rows(fans.get(grid + "favoriteUsers.do").body()));
    Long team = addGroup(web, Constants.GROUP_TYPE_TEAM, Web.unique("Team"), null, "1", "1");
    gs.addAdminUsers(new String[] { fan }, team);
    // fan administers just this one Teams group, so his list is exactly it, whereas the
    // administrator's list merely contains it.
    assertEquals(Arrays.asList(team), ids(fans.get(grid + "administratableCommunities.do").body()));
    assertTrue(ids(web.get(grid + "administratableCommunities.do").body()).contains(team));

    // the high viewing policy hides the members of a restricted group from others
    Web other = new Web(createUser("other"));
    // The members grid fails for other with status 500, while directPeopleMembers answers a
    // privilege error key.
    assertEquals(500, other.get(grid + "showGroupMembers.do", "gid", gid).response.getStatus());
    assertEquals("error.privilege.viewgroupmembers", other.get(grid + "directPeopleMembers.do", "gid", gid).errors());
  }

  @Test
  public void theCurrentUsersMembershipAnswersChangeAtOnce() throws Exception {
    Web web = new Web();
    Long id = group(web, "1");
    Long member = group(web, "1");
    String username = createUser("cached");
    // A service in the user's own context, used to show its membership answers follow each change
    // at once.
    GroupService own = ServiceLocator.getGroupService(new ServiceContext(username, Locale.US));
    assertFalse(own.isUserMember(username, id));

    web.post(ADD_USERS, "groupId", id.toString(), "memcheck", username);
    assertTrue(own.isUserMember(username, id));
    web.post("/personalization/removeGroupMembers.do", "groupId", id.toString(), "stringMultibox", "0" + username);
    assertFalse(own.isUserMember(username, id));

    // Joining member alone does not make him a member of id; he becomes one only once member is
    // nested in id below.
    gs.addMemberUsers(new String[] { username }, member);
    assertFalse(own.isUserMember(username, id));
    web.post("/personalization/addGroupsToGroup.do", "groupId", id.toString(), "stringMultibox", member.toString());
    assertTrue(own.isUserMember(username, id));
    web.post("/personalization/removeGroupMembers.do", "groupId", id.toString(), "stringMultibox", "1" + member);
    assertFalse(own.isUserMember(username, id));
  }
}
