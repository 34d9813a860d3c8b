/*
 * Tests the personalization module's group actions end to end: create, view, update, find, list,
 * sort, rule sets and the group display tag. Requests go through the Web helper, either as the
 * system administrator or as users made by createUser. Results are checked by forward, by request
 * and session attributes and by error or message keys, then read back through GroupService with
 * the administrator's context. The static helpers createUser, addGroup and ids are shared with the
 * hierarchy and invitation tests. addGroup creates a group through the add action and takes the
 * new id from the session attribute "gidma", so a create that does not reach the detail page fails
 * inside the helper.
 */
package com.torneno.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.group.form.GroupFindForm;
import com.torneno.ag.util.bean.ListLimiterBean;
import com.torneno.ag.util.form.ListLimiter;
import com.torneno.ag.util.taglib.GroupTag;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.RuleSet;
import com.torneno.suiteapi.personalization.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * Groups: create, view, update, find, list, sort, rule set, through the module's actions as struts-config joins them.
 */
public class GroupJobsTest {
  private static final String ADD = "/personalization/addGroup.do";
  private static final String UPDATE = "/personalization/updateGroup.do";
  private static final String DETAIL = "/personalization/getGroupDetail.do";
  private static final String FIND_GRID = "/personalization/grid/findGroups.do";

  /**
   * Administrator-context services, used to set up types and read results back whatever user a
   * test's Web acts as.
   */
  private final GroupService gs = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());
  private final GroupTypeService gts = ServiceLocator.getGroupTypeService(ServiceLocator.getAdministratorServiceContext());

  /**
   * Sets only the username and last name. The returned value is what callers pass to Web as the
   * acting user.
   */
  static String createUser(String prefix) {
    UserProfile user = new UserProfile();
    user.setUsername(Web.unique(prefix));
    user.setLastName(prefix);
    return ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext()).createUser(user);
  }

  /**
   * The type code is one of the Constants.TYPE_ values, wrapped as an Integer.
   */
  private static Attribute attribute(String name, int type) {
    Attribute attribute = new Attribute();
    attribute.setName(name);
    attribute.setType(Integer.valueOf(type));
    return attribute;
  }

  /** A group type; "full" gives it one attribute of each type: open, seats, budget, starts, lead, sponsor, code. */
  private Long createType(boolean full) {
    // Attribute order matters: the posted fields value0 to value6 and getAttributes() indexes 0 to
    // 6 follow it, so value3 is the date "starts" and value5 the group "sponsor".
    GroupType type = new GroupType();
    type.setGroupTypeName(Web.unique(full ? "Projects" : "Departments"));
    if (full) {
      type.setAttributes(new Attribute[] { attribute("open", Constants.TYPE_BOOLEAN), attribute("seats", Constants.TYPE_INTEGER),
          attribute("budget", Constants.TYPE_FLOAT), attribute("starts", Constants.TYPE_DATE),
          attribute("lead", Constants.TYPE_USER), attribute("sponsor", Constants.TYPE_GROUP),
          attribute("code", Constants.TYPE_STRING) });
    }
    return gts.createGroupType(type);
  }

  /** Creates a group of the type through AddGroup's first step; security type, membership and viewing policy given. */
  static Long addGroup(Web web, Long typeId, String name, Long parentId, String security, String policies) throws Exception {
    // The same value goes to both the membership and the viewing policy, and "" stands for no
    // parent. delegatedCreation is set, which lets an administrator of the group create below it
    // (see the clerk case).
    web.post(ADD, "$ws", "0", "gtid", typeId.toString(), "gn", name, "gdesc", "about " + name,
        "pid", parentId == null ? "" : parentId.toString(), "gstid", security, "gmpid", policies, "gmvpid", policies,
        "delegatedCreation", "true");
    // The error keys serve as the assertion message, so a refused create shows why.
    assertEquals(web.errors(), DETAIL, web.forward());
    // The add action leaves the new id here when it forwards to the detail page; a create from the
    // picker keeps it under "gid" instead.
    return (Long) web.session.getAttribute("gidma");
  }

  /** The ids of the rows a grid answered. */
  static List<Long> ids(String json) {
    // Rows come from the grid's "results" array; ids are returned in the order answered.
    JSONArray rows = new JSONObject(json).getJSONArray("results");
    List<Long> ids = new ArrayList<Long>();
    for (int i = 0; i < rows.length(); i++) {
      ids.add(Long.valueOf(rows.getJSONObject(i).getLong("id")));
    }
    return ids;
  }

  @Test
  public void createsGroupsOfTwoTypesOneUnderTheOtherWithAttributeValues() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    Long projects = createType(true);
    String lead = createUser("lead");

    // A GET with only a type shows the form. The system administrator is offered 3 security types,
    // and the 7 attribute fields match the full type.
    web.get(ADD, "gtid", projects.toString());
    assertEquals("/personalization/addgroup.jsp", web.forward());
    assertEquals(3, ((Object[]) web.attr("groupsecuritytypes")).length);
    assertEquals(2, ((Object[]) web.attr("mp0")).length);
    assertEquals(7, ((GroupDataForm) web.attr("groupDataForm")).getGatt().length);
    assertEquals(Boolean.TRUE, web.attr("isSystemAdmin"));

    Long parent = addGroup(web, departments, Web.unique("Sales"), null, "1", "1");
    String name = Web.unique("Launch");
    // Attribute values are posted as text: "true" for the boolean, a username for the user, a
    // group id for the group and the date as MM/dd/yyyy.
    web.post(ADD, "$ws", "1", "gtid", projects.toString(), "gn", name, "pid", parent.toString(), "gstid", "3", "gmpid", "2",
        "gmvpid", "2", "value0", "true", "value1", "12", "value2", "2.5", "value3", "03/01/2027", "value4", lead,
        "value5", parent.toString(), "value6", "L-1");
    assertEquals(web.errors(), DETAIL, web.forward());
    Long id = (Long) web.session.getAttribute("gidma");
    assertEquals(name, web.session.getAttribute("groupname"));

    Group group = gs.getGroup(id);
    assertEquals(parent, group.getParentId());
    assertEquals(projects, group.getGroupTypeId());
    // Security type "3" reads back as the "Restricted" map.
    assertEquals("Restricted", group.getSecurityMapName());
    Attribute[] values = group.getAttributes();
    // Stored forms differ from posted ones: the boolean "true" becomes "1", numbers come back as
    // Number, the date as a Date and the group id as a string.
    assertEquals("1", values[0].getValue());
    assertEquals(12L, ((Number) values[1].getValue()).longValue());
    assertEquals(2.5, ((Number) values[2].getValue()).doubleValue(), 0);
    assertEquals(new SimpleDateFormat("MM/dd/yyyy").parse("03/01/2027"), values[3].getValue());
    assertEquals(lead, values[4].getValue());
    assertEquals(parent.toString(), values[5].getValue());
    assertEquals("L-1", values[6].getValue());
    assertEquals(departments, gs.getGroup(parent).getGroupTypeId());
  }

  @Test
  public void createRefusesATakenNameAnUnknownParentBadValuesAndAUserWithoutRights() throws Exception {
    Web web = new Web();
    Long projects = createType(true);
    String taken = Web.unique("Taken");
    addGroup(web, createType(false), taken, null, "1", "1");

    // An upper-cased copy of a taken name is refused too, so uniqueness ignores case; it is
    // checked with $ws "0" and again with $ws "1".
    web.post(ADD, "$ws", "0", "gtid", "0", "gn", taken.toUpperCase(), "pid", "", "gstid", "1", "gmpid", "1", "gmvpid", "1");
    assertEquals("error.notunique.gn", web.errors());
    assertEquals("/personalization/addgroup.jsp", web.forward());
    web.post(ADD, "$ws", "1", "gtid", "0", "gn", taken, "pid", "", "gstid", "1", "gmpid", "1", "gmvpid", "1");
    assertEquals("error.notunique.gn", web.errors());
    assertEquals("/personalization/addgroup.jsp", web.forward());
    // 999999 is an id that no group has here, as the error key expects.
    web.post(ADD, "$ws", "0", "gtid", "0", "gn", Web.unique("Orphan"), "pid", "999999", "gstid", "1", "gmpid", "1", "gmvpid", "1");
    assertEquals("error.nonexistent.parentgroup", web.errors());

    String bad = Web.unique("Bad");
    web.post(ADD, "$ws", "1", "gtid", projects.toString(), "gn", bad, "pid", "", "gstid", "1", "gmpid", "1", "gmvpid", "1",
        "value0", "true", "value1", "many", "value2", "x", "value3", "01/01/2027", "value4", "nobody-" + bad,
        "value5", "999999", "value6", "");
    // One key per bad value, in attribute order: the boolean and the date pass, the rest fail, and
    // the empty string counts as missing.
    assertEquals("error.invalid.info.integer error.invalid.info.float error.nonexistent.attributeuser "
        + "error.nonexistent.attributegroup error.missing.info.attvalue.string", web.errors());
    assertEquals("/personalization/addgroup.jsp", web.forward());

    // a user may create only under a parent that allows delegated creation and that the user administers
    String clerk = createUser("clerk");
    Web clerks = new Web(clerk);
    clerks.get(ADD);
    // A user without system rights is offered 2 security types, not 3, and has no group that
    // allows delegated creation.
    assertEquals(2, ((Object[]) clerks.attr("groupsecuritytypes")).length);
    assertEquals(0, ((Group[]) clerks.attr("delegatedGroups")).length);
    // With no parent this user has no right to create, and the action ends on the error page.
    clerks.post(ADD, "$ws", "0", "gtid", "0", "gn", Web.unique("Mine"), "pid", "", "gstid", "2", "gmpid", "1", "gmvpid", "1");
    assertEquals("error.create.group.privilege", clerks.errors());
    assertEquals("/personalization/error.jsp", clerks.forward());

    Long parent = addGroup(web, createType(false), Web.unique("Delegating"), null, "1", "1");
    gs.addAdminUsers(new String[] { clerk }, parent);
    // Administering a group made by addGroup, which allows delegated creation, puts that group in
    // delegatedGroups.
    clerks.get(ADD);
    assertEquals(parent, ((Group[]) clerks.attr("delegatedGroups"))[0].getId());
    clerks.post(ADD, "$ws", "0", "gtid", "0", "gn", Web.unique("Mine"), "pid", parent.toString(), "gstid", "2", "gmpid", "1",
        "gmvpid", "1", "pickerId", "p1");
    // With pickerId set, the create ends on grouppicked.jsp, keeps the new id under "gid" and sets
    // no "gidma".
    assertEquals("/personalization/grouppicked.jsp", clerks.forward());
    assertEquals(parent, gs.getGroup((Long) clerks.session.getAttribute("gid")).getParentId());
    assertNull(clerks.session.getAttribute("gidma"));
  }

  @Test
  public void viewsAGroupItsPopupAccessAndHomePage() throws Exception {
    Web web = new Web();
    // Security type "3" and policies "2": the setting that the next test shows hidden from other
    // users.
    Long id = addGroup(web, createType(false), Web.unique("Viewed"), null, "3", "2");

    web.get(DETAIL, "gid", id.toString());
    assertEquals("/personalization/groupdetail.jsp", web.forward());
    // gid comes back as an Integer, so the Long id is narrowed before comparing.
    assertEquals(Integer.valueOf(id.intValue()), ((GroupDataForm) web.attr("groupdetail")).getGid());
    assertEquals(Integer.valueOf(0), web.attr("mufa"));
    // One administrator is counted; the viewer is treated as an administrator of the group, not as
    // a member.
    assertEquals(Long.valueOf(1), web.attr("groupadminusercount"));
    assertEquals(Boolean.TRUE, web.attr("isadminofgroup"));
    assertEquals(Boolean.FALSE, web.attr("ismemofgroup"));
    assertEquals(Boolean.FALSE, web.attr("issysgroup"));
    // Opening the detail page also sets groupaction_0 and makes this group the session's "gidma".
    assertEquals(Boolean.TRUE, web.session.getAttribute("groupaction_0"));
    assertEquals(id, web.session.getAttribute("gidma"));

    web.get("/personalization/getGroupPopup.do", "gid", id.toString());
    assertEquals("/personalization/grouppopup.jsp", web.forward());
    web.get("/personalization/getGroupExternal.do", "groupid", id.toString());
    assertEquals("true", web.attr("hasAccess"));
    web.get("/personalization/groupPage.do", "groupid", id.toString());
    assertEquals("/personalization/grouppage.jsp", web.forward());
    assertTrue(web.attr("$p") != null);
    // A negative id yields no page in $p.
    web.get("/personalization/groupPage.do", "groupid", Long.toString(-101));
    assertNull(web.attr("$p"));
  }

  @Test
  public void aRestrictedGroupIsHiddenFromOthersAndAnUnknownOneIsReported() throws Exception {
    Long id = addGroup(new Web(), createType(false), Web.unique("Hidden"), null, "3", "2");
    Web other = new Web(createUser("other"));
    other.get(DETAIL, "gid", id.toString());
    // Each view action refuses in its own way: an error key, the no-permissions page, a noAccess
    // flag, or a different error key.
    assertEquals("error.privilege.viewgroup", other.errors());
    other.get("/personalization/getGroupPopup.do", "gid", id.toString());
    assertEquals("/personalization/nopermissions.jsp", other.forward());
    other.get("/personalization/getGroupExternal.do", "groupid", id.toString());
    assertEquals("true", other.attr("noAccess"));
    other.get("/personalization/groupPage.do", "groupid", id.toString());
    assertEquals("error.privilege.homepageforgroup", other.errors());

    // The detail action reports an unknown id as nonexistent, while the group page action reports
    // it as invalid.
    other.get(DETAIL, "gid", "999999");
    assertEquals("error.nonexistent.group", other.errors());
    other.get("/personalization/groupPage.do", "groupid", "999999");
    assertEquals("error.invalid.group", other.errors());
  }

  @Test
  public void updatesNameParentAndAttributeValues() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    Long parent = addGroup(web, departments, Web.unique("Parent"), null, "1", "1");
    Long id = addGroup(web, departments, Web.unique("Child"), null, "1", "1");
    String name = Web.unique("Renamed");
    // The basic level changes the name, description, parent and security; gstid "2" reads back as
    // "Personal".
    web.post(UPDATE, "updateLevel", "basic", "gid", id.toString(), "gn", name, "gdesc", "new", "pid", parent.toString(),
        "gstid", "2", "gmpid", "2", "gmvpid", "1");
    assertEquals("app.group.profile.form.update.success", web.messages());
    assertEquals(DETAIL, web.forward());
    Group group = gs.getGroup(id);
    assertEquals(name, group.getGroupName());
    assertEquals(parent, group.getParentId());
    assertEquals("Personal", group.getSecurityMapName());
    // This post leaves out delegatedCreation, and the flag reads false afterwards even though
    // addGroup set it.
    assertFalse(group.getDelegatedCreation());

    Long typed = gs.getGroup(addGroup(web, createType(true), Web.unique("Typed"), null, "1", "1")).getId();
    // The attributes level saves the values: "false" reads back as "0", and the date field comes
    // back as a Date.
    web.post(UPDATE, "updateLevel", "attributes", "gid", typed.toString(), "gn", "n", "value0", "false", "value1", "40",
        "value2", "3.5", "value3", "12/24/2027", "value4", ServiceLocator.ADMIN_USERNAME, "value5", parent.toString(),
        "value6", "L-2");
    assertEquals("app.group.profile.form.update.success", web.messages());
    Attribute[] values = gs.getGroup(typed).getAttributes();
    assertEquals("0", values[0].getValue());
    assertEquals(40L, ((Number) values[1].getValue()).longValue());
    assertTrue(values[3].getValue() instanceof Date);
    assertEquals("L-2", values[6].getValue());
  }

  @Test
  public void updateRefusesTakenNamesBadParentsBadValuesAndUsersWithoutRights() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    String taken = Web.unique("Taken");
    Long other = addGroup(web, departments, taken, null, "1", "1");
    Long id = addGroup(web, departments, Web.unique("Moved"), null, "1", "1");
    Long child = addGroup(web, departments, Web.unique("Below"), id, "1", "1");
    // Fields shared by every basic update. Each post adds gn and pid through concat, or only pid
    // to leave the name out.
    String[] basic = { "updateLevel", "basic", "gid", id.toString(), "gdesc", "d", "gstid", "1", "gmpid", "1", "gmvpid", "1" };

    web.post(UPDATE, concat(basic, "gn", taken, "pid", "-1"));
    assertEquals("error.notunique.gn", web.errors());
    web.post(UPDATE, concat(basic, "gn", "x", "pid", "999999"));
    assertEquals("error.nonexistent.parentgroup", web.errors());
    // A group below the moved one cannot become its parent.
    web.post(UPDATE, concat(basic, "gn", "x", "pid", child.toString()));
    assertEquals("error.childDesc.parentgroup", web.errors());
    web.post(UPDATE, concat(basic, "pid", "-1"));
    assertEquals("error.missing.info.gn", web.errors());
    // Even after a refused update, the action forwards to the detail page.
    assertEquals(DETAIL, web.forward());

    Long typed = addGroup(web, createType(true), Web.unique("Typed"), null, "1", "1");
    web.post(UPDATE, "updateLevel", "attributes", "gid", typed.toString(), "gn", "n", "value0", "true", "value1", "forty",
        "value2", "1", "value3", "01/01/2027", "value4", ServiceLocator.ADMIN_USERNAME, "value5", id.toString(), "value6", "c");
    // The expected text lists the integer error twice for this post.
    assertEquals("error.invalid.info.integer error.invalid.info.integer", web.errors());

    // an administrator of the group who does not administer the new parent
    String clerk = createUser("clerk");
    gs.addAdminUsers(new String[] { clerk }, id);
    Web clerks = new Web(clerk);
    // The clerk administers the group but not the new parent, so the move is refused.
    clerks.post(UPDATE, concat(basic, "gn", "x", "pid", other.toString()));
    assertEquals("error.admin.parentgroup", clerks.errors());
    Web stranger = new Web(createUser("stranger"));
    stranger.post(UPDATE, concat(basic, "gn", "x", "pid", "-1"));
    assertEquals("error.update.group", stranger.errors());
    // None of the refused posts renamed the group to "x".
    assertFalse("x".equals(gs.getGroup(id).getGroupName()));
  }

  /**
   * Returns a new array with first's items followed by more's, leaving first untouched so basic
   * can be reused.
   */
  private static String[] concat(String[] first, String... more) {
    String[] all = new String[first.length + more.length];
    System.arraycopy(first, 0, all, 0, first.length);
    System.arraycopy(more, 0, all, first.length, more.length);
    return all;
  }

  @Test
  public void findsGroupsPlainToAddAsMembersToAddAsParentAndInThePicker() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    String stem = Web.unique("Findable");
    Long a = addGroup(web, departments, stem + "A", null, "1", "1");
    Long b = addGroup(web, departments, stem + "B", a, "1", "1");

    // The form trims the posted name and sets its operator to contains.
    web.get("/personalization/prepareFindGroup.do", "gn", " " + stem + " ", "findtype", "toaddmem");
    assertEquals("/personalization/findgroup.jsp", web.forward());
    assertEquals(stem, ((GroupFindForm) web.attr("groupFindForm")).getGn());
    assertEquals(Integer.valueOf(Constants.OPERATOR_CONTAINS), ((GroupFindForm) web.attr("groupFindForm")).getOgn());
    assertTrue(((Object[]) web.attr("grouptypes")).length >= 1);
    web.get("/personalization/findGroup.do");
    assertEquals(Boolean.TRUE, web.attr("agRanFindGroups"));
    // The controller forwards nowhere but still runs the search, as the flag shows.
    web.get("/personalization/findGroupController.do");
    assertNull(web.forward());
    assertEquals(Boolean.TRUE, web.attr("agRanFindGroups"));

    // The lower-cased stem still finds both groups; sorted by name with asc false, B comes before
    // A.
    assertEquals(Arrays.asList(b, a), ids(web.get(FIND_GRID, "gn", stem.toLowerCase(), "ogn", "8", "gtn", "Any",
        "sort", "GroupDataForm:gn", "asc", "false").body()));
    // With A's full name and the type's own name, only A is found.
    assertEquals(Arrays.asList(a), ids(web.get(FIND_GRID, "gn", stem + "A", "ogn", "1",
        "gtn", gts.getGroupType(departments).getGroupTypeName(), "ogtn", "1").body()));
    // neither A nor its child B may become A's parent; B may become a member of A
    assertEquals(0, ids(web.get(FIND_GRID, "gn", stem, "findtype", "toaddparent", "gid", a.toString(), "gtn", "Any").body()).size());
    assertEquals(Arrays.asList(b), ids(web.get(FIND_GRID, "gn", stem, "findtype", "toaddmem", "gid", a.toString(), "gtn", "Any").body()));

    // The picker also matches the upper-cased stem, and answers A then B.
    assertEquals(Arrays.asList(a, b), ids(web.get("/personalization/grid/pickerFindGroups.do", "nameSearch", stem.toUpperCase()).body()));
    // "communities only" keeps the groups of the system type Departments
    Long c = addGroup(web, Constants.GROUP_TYPE_DEPARTMENTS, stem + "C", null, "1", "1");
    // Of the three groups, only C, made with the system type, remains.
    assertEquals(Arrays.asList(c), ids(web.get(FIND_GRID, "gn", stem, "gtn", "Any", "commOnly", "true").body()));
  }

  @Test
  public void listsGroupsByTypeAndInTheListGrids() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    Long top = addGroup(web, departments, Web.unique("Top"), null, "1", "1");
    Long under = addGroup(web, departments, Web.unique("Under"), top, "1", "1");

    // The list mode "all" is also kept in the session.
    web.get("/personalization/listGroups.do", "list", "all");
    assertEquals("/personalization/listgroups.jsp", web.forward());
    assertTrue(((Number) web.attr("totalAccounts")).longValue() >= 1);
    assertEquals("all", web.session.getAttribute("list"));
    web.get("/personalization/listGroupsOfType.do", "gtid", departments.toString());
    assertEquals(Integer.valueOf(departments.intValue()), ((GroupDataForm) web.attr("agGroupDataForm")).getGtid());
    web.get("/personalization/getGroupSecurityTypes.do");
    assertEquals(3, ((Object[]) web.attr("groupsecuritytypes")).length);

    String byType = web.get("/personalization/grid/listGroups.do", "gtid", departments.toString()).body();
    // Both groups of the type are listed, Top first; the top-level grid keeps only Top.
    assertEquals(Arrays.asList(top, under), ids(byType));
    assertEquals(Arrays.asList(top), ids(web.get("/personalization/grid/topLevelGroupsForType.do", "nodeId",
        departments.toString()).body()));
    assertEquals(0, ids(web.get("/personalization/grid/groupsForGroup.do", "nodeId", top.toString()).body()).size());
    Web fan = new Web(createUser("fan"));
    // Marking Under as a favorite shows on the fan's detail page and in the fan's favorites grid.
    fan.post("/personalization/toggleFavorite.do", "gid", under.toString(), "favorite", "true");
    assertEquals(Boolean.TRUE, fan.get(DETAIL, "gid", under.toString()).attr("isFavorite"));
    assertEquals(Arrays.asList(under), ids(fan.get("/personalization/grid/favoriteGroups.do").body()));
    // another user sees the public groups only
    addGroup(web, departments, Web.unique("Personal"), null, "2", "2");
    // The group added just above uses security type "2", which reads back as "Personal" earlier,
    // and the viewer's list leaves it out.
    assertEquals(Arrays.asList(top, under), ids(new Web(createUser("viewer")).get("/personalization/grid/listGroups.do",
        "gtid", departments.toString()).body()));
  }

  @Test
  public void resortsAListedResult() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    String stem = Web.unique("Sorted");
    addGroup(web, departments, stem + "b", null, "1", "1");
    addGroup(web, departments, stem + "a", null, "1", "1");
    addGroup(web, departments, stem + "c", null, "1", "1");
    // the list page caches the listed groups (listgroupsoftype.jsp does so)
    MockHttpServletRequest page = new MockHttpServletRequest();
    page.setSession(web.session);
    Object[] groups = gs.getGroupsOfTypePaging(departments, 0, -1, Group.SORT_BY_ID, 0).getResults();
    // The list is shown two at a time, as the two rows below confirm; llbid names the cached list
    // for sortGroups.
    new ListLimiter().limit(page, Constants.NO_RESIZE, Constants.NO_SCROLL, Constants.NEW_LIST, groups, "2");
    String llbid = ((ListLimiterBean) page.getAttribute("llb")).getLlbid();

    // Sort "1" orders by name descending: c and b fill the first page of two, and a follows after
    // "next".
    web.post("/personalization/sortGroups.do", "llbid", llbid, "orderBy", "groupName", "sort", "1");
    assertEquals("/personalization/sortedgroups.jsp", web.forward());
    Object[] shown = ((ListLimiterBean) web.attr("llb")).getSa();
    assertEquals(2, shown.length);
    assertEquals(stem + "c", ((Group) shown[0]).getGroupName());
    assertEquals(stem + "b", ((Group) shown[1]).getGroupName());
    web.get("/personalization/sortGroups.do", "llbid", llbid, "raction", "next");
    assertEquals(stem + "a", ((Group) ((ListLimiterBean) web.attr("llb")).getSa()[0]).getGroupName());
    // Sorting also sets the security types for the page.
    assertEquals(3, ((Object[]) web.attr("groupsecuritytypes")).length);

    // names that are numbers sort by their value and before the other names, whatever the order before
    String u = String.valueOf(System.nanoTime() % 9000 + 1000);
    Long mixed = createType(false);
    for (String name : new String[] { "10" + u, "1" + u + "a", "2" + u }) {
      addGroup(web, mixed, name, null, "1", "1");
    }
    groups = gs.getGroupsOfTypePaging(mixed, 0, -1, Group.SORT_BY_ID, 0).getResults();
    new ListLimiter().limit(page, Constants.NO_RESIZE, Constants.NO_SCROLL, Constants.NEW_LIST, groups, "3");
    llbid = ((ListLimiterBean) page.getAttribute("llb")).getLlbid();
    for (String order : new String[] { "0", "1", "0" }) {
      shown = ((ListLimiterBean) web.post("/personalization/sortGroups.do", "llbid", llbid, "orderBy", "groupName", "sort", order)
          .attr("llb")).getSa();
      String names = ((Group) shown[0]).getGroupName() + " " + ((Group) shown[1]).getGroupName() + " " + ((Group) shown[2]).getGroupName();
      // For u = 1234, order "0" gives 21234 101234 11234a (numbers by value, then the other name)
      // and order "1" the reverse. Repeating "0" shows the result does not depend on the order
      // before.
      assertEquals("0".equals(order) ? "2" + u + " 10" + u + " 1" + u + "a" : "1" + u + "a 10" + u + " 2" + u, names);
    }
  }

  @Test
  public void showsAGroupsRuleSet() throws Exception {
    Web web = new Web();
    Long id = addGroup(web, createType(false), Web.unique("Ruled"), null, "1", "1");
    // A new group has no rule set yet, so rs is null.
    web.get("/personalization/getRuleSet.do", "gid", id.toString());
    assertEquals("/personalization/ruleset.jsp", web.forward());
    assertEquals(id.toString(), web.attr("gid"));
    assertNull(web.attr("rs"));
    // The name and the conditions are stored as posted and come back unchanged in rs.
    web.post("/personalization/saveRuleSet.do", "gid", id.toString(), "rnm", "Sellers", "rc", "1;department,1,Sales");
    RuleSet rules = (RuleSet) web.get("/personalization/getRuleSet.do", "gid", id.toString()).attr("rs");
    assertEquals("Sellers 1;department,1,Sales", rules.getRuleName() + " " + rules.getConditions());
    // An unknown group id ends on the error page.
    web.get("/personalization/getRuleSet.do", "gid", "999999");
    assertEquals("/personalization/error.jsp", web.forward());
  }

  @Test
  public void showsAGroupInADropdownAndInAPage() throws Exception {
    Web web = new Web();
    Long departments = createType(false);
    String top = Web.unique("Top");
    Long parent = addGroup(web, departments, top, null, "1", "1");
    Long id = addGroup(web, departments, Web.unique("Shown"), parent, "1", "1");
    // the ancestors: the parent group, then (with types) the group type
    JSONArray withTypes = new JSONObject(web.get("/personalization/browse/group.do", "id", id.toString()).body())
        .getJSONArray("ancestors");
    assertEquals(2, withTypes.length());
    assertEquals(top, withTypes.getJSONObject(0).getString("groupName"));
    assertEquals(departments.longValue(), withTypes.getJSONObject(1).getLong("id"));
    // The no-types variant leaves out the group type, so only the parent group remains.
    assertEquals(1, new JSONObject(web.get("/personalization/browse/groupNoTypes.do", "id", id.toString()).body())
        .getJSONArray("ancestors").length());

    // The tag runs outside any action, in a mock page context with the administrator as the remote
    // user and no servlet context.
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setRemoteUser(ServiceLocator.ADMIN_USERNAME);
    MockHttpServletResponse response = new MockHttpServletResponse();
    GroupTag tag = new GroupTag();
    tag.setPageContext(new MockPageContext(null, request, response));
    tag.setId(parent.toString());
    tag.doEndTag();
    // The tag writes a link that calls doGroupDetail with the group id and shows the group's name.
    assertEquals("<a onclick=doGroupDetail('" + parent + "')>" + top + "</a>", response.getContentAsString());
  }
}
