/*
 * Checks the JSON trees that the hierarchy actions answer, and the forwards of the entity picker,
 * by requesting them through the Web helper as a chosen user. Before each test, groups() builds a
 * small tree over two group types. Each test then fetches nodes with tree(), which sends nodeId,
 * requires status 200 and parses the body into an object with "node" and "children". children()
 * keeps only the child entries that carry a group name, or a group-type name, and returns their
 * ids in the order answered, which is why most assertions compare ordered lists.
 */
package com.torneno.ag;

import static com.torneno.ag.GroupJobsTest.addGroup;
import static com.torneno.ag.GroupJobsTest.createUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.ag.constant.Constants;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The group-type and group trees through the hierarchy host as struts-config configures the builders, and the
 * entity picker's switch.
 */
public class GroupHierarchyJobsTest {
  /**
   * All three tree actions take one nodeId parameter and answer the same shape; they differ in
   * which nodes they list and for whom.
   */
  private static final String TYPES = "/personalization/hierarchy/groupTypes.do";
  private static final String ADMINISTERED = "/personalization/hierarchy/administeredGroups.do";
  private static final String GROUPS = "/personalization/hierarchy/groups.do";
  /** The group tree of the type named "Departments" only. */
  private static final String DEPARTMENTS = "/personalization/hierarchy/departments.do";

  /**
   * Both use the administrator's service context, whatever user a test's Web browser acts as.
   */
  private final GroupService gs = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());
  private final GroupTypeService gts = ServiceLocator.getGroupTypeService(ServiceLocator.getAdministratorServiceContext());

  /**
   * Set anew by groups() before each test: departments is the system type, teams a type made for
   * the test.
   */
  private Long departments;
  private Long teams;
  /**
   * Kept besides the id because the type tree also takes a type name inside a comma list, and
   * answers it with ids.
   */
  private String teamsName;
  private Long sales;
  private Long east;
  private Long team;
  private Long eastTeam;

  private Long type(String name) {
    GroupType type = new GroupType();
    type.setGroupTypeName(name);
    return gts.createGroupType(type);
  }

  /** Three levels of two types: Sales (Departments) over Sales East (Departments) and a team; East's team under East. */
  @Before
  public void groups() throws Exception {
    // The system Departments type is shared with other tests, so its top-level groups are checked
    // with contains and not compared as a whole list.
    departments = Constants.GROUP_TYPE_DEPARTMENTS;
    teamsName = Web.unique("Teams");
    teams = type(teamsName);
    Web web = new Web();
    // The resulting tree: Sales is a root; East (Departments) and Team (Teams) are its children;
    // EastTeam (Teams) sits under East.
    sales = addGroup(web, departments, Web.unique("Sales"), null, "1", "1");
    east = addGroup(web, departments, Web.unique("East"), sales, "1", "1");
    team = addGroup(web, teams, Web.unique("Team"), sales, "1", "1");
    eastTeam = addGroup(web, teams, Web.unique("EastTeam"), east, "1", "1");
  }

  /**
   * String.valueOf lets one helper send "" for the root, a Long for one node or a comma list.
   * Asserting 200 first makes a failed request fail here rather than as a JSON parse error.
   */
  private static JSONObject tree(Web web, String path, Object nodeId) throws Exception {
    web.get(path, "nodeId", String.valueOf(nodeId));
    assertEquals(200, web.response.getStatus());
    return new JSONObject(web.body());
  }

  /** The ids of the child nodes that are groups (or group types, with types true). */
  private static List<Long> children(JSONObject tree, boolean types) {
    JSONArray children = tree.getJSONArray("children");
    List<Long> ids = new ArrayList<Long>();
    for (int i = 0; i < children.length(); i++) {
      JSONObject data = children.getJSONObject(i).getJSONObject("data");
      if (data.has(types ? "groupTypeName" : "groupName")) {
        ids.add(Long.valueOf(data.getLong("id")));
      }
    }
    return ids;
  }

  @Test
  public void theGroupTypeTreeShowsTypesAndTheirTopLevelGroups() throws Exception {
    Web web = new Web();
    JSONObject root = tree(web, TYPES, "");
    assertEquals("All group types", root.getJSONObject("node").getJSONObject("data").getString("name"));
    // The root node carries a name but no id. It lists every type, so only containment of the two
    // is checked.
    assertFalse(root.getJSONObject("node").getJSONObject("data").has("id"));
    assertTrue(children(root, true).containsAll(Arrays.asList(departments, teams)));

    // A comma list may mix an id with a name: "departments,teamsName" is answered with the id
    // "departments,teams" and the two types as children, in that order.
    JSONObject two = tree(web, TYPES, departments + "," + teamsName);
    assertEquals(departments + "," + teams, two.getJSONObject("node").getJSONObject("data").getString("id"));
    assertEquals(Arrays.asList(departments, teams), children(two, true));

    // the type's own hierarchy (same-group-type): teams under a department are its roots
    JSONObject type = tree(web, TYPES, teams);
    assertEquals(teamsName, type.getJSONObject("node").getJSONObject("data").getString("groupTypeName"));
    assertEquals(Arrays.asList(team, eastTeam), children(type, false));
    // a group without child groups is marked for its pages (AddGroup gave each group one)
    assertTrue(type.getJSONArray("children").getJSONObject(0).getBoolean("hasChildren"));
    // Sales has no parent, so it is a top group of Departments; East lies under Sales and is not.
    List<Long> tops = children(tree(web, TYPES, departments), false);
    assertTrue(tops.contains(sales));
    assertFalse(tops.contains(east));
  }

  @Test
  public void theGroupTreeShowsAGroupsPagesAndChildGroups() throws Exception {
    Web web = new Web();
    JSONObject tree = tree(web, GROUPS, sales);
    JSONObject node = tree.getJSONObject("node");
    assertEquals(sales.longValue(), node.getJSONObject("data").getLong("id"));
    assertEquals(gs.getGroupName(sales), node.getJSONObject("data").getString("groupName"));
    assertTrue(node.getBoolean("hasChildren"));
    // Pages come before child groups: the first child is the first page that getPagesForGroup
    // reports for Sales.
    JSONObject page = tree.getJSONArray("children").getJSONObject(0);
    assertEquals(ServiceLocator.getPageNavigationService(ServiceLocator.getAdministratorServiceContext())
        .getPagesForGroup(sales)[0].getId(), Long.valueOf(page.getJSONObject("data").getLong("id")));
    // Child groups of either type come back: East (Departments), then Team (Teams).
    assertEquals(Arrays.asList(east, team), children(tree, false));

    // group-types=Departments keeps the departments among the children
    assertEquals(Arrays.asList(east), children(tree(web, DEPARTMENTS, sales), false));
    // EastTeam has no child groups, and in this type-filtered tree it is answered as a leaf with
    // no children at all.
    JSONObject leaf = tree(web, DEPARTMENTS, eastTeam);
    assertFalse(leaf.getJSONObject("node").getBoolean("hasChildren"));
    assertEquals(0, leaf.getJSONArray("children").length());
  }

  @Test
  public void onlyAdminGroupsListsTheHighestGroupsTheUserAdministers() throws Exception {
    String owner = createUser("owner");
    // The owner administers East but not Sales, so East is the highest administered group under
    // Departments, and none is found under Teams.
    gs.addAdminUsers(new String[] { owner }, east);
    Web web = new Web(owner);
    assertEquals(Arrays.asList(east), children(tree(web, ADMINISTERED, departments), false));
    assertEquals(0, children(tree(web, ADMINISTERED, teams), false).size());
    // The plain type tree still lists only top-level groups, so East, which is under Sales, stays
    // out.
    assertFalse(children(tree(web, TYPES, departments), false).contains(east));
    assertEquals(0, children(tree(new Web(createUser("nobody")), ADMINISTERED, departments), false).size());
    // a system administrator administers every group: the tops again
    List<Long> tops = children(tree(new Web(), ADMINISTERED, departments), false);
    assertTrue(tops.contains(sales));
    assertFalse(tops.contains(east));
  }

  @Test
  public void treesShowNothingUnknownAndOnlyTheGroupsTheUserSees() throws Exception {
    Web web = new Web();
    // Security type "3" is the one GroupJobsTest reads back as "Restricted". The administrator
    // sees the group among Sales' children; the outsider sees it neither there nor by its own id.
    Long hidden = addGroup(web, departments, Web.unique("Hidden"), sales, "3", "2");
    assertTrue(children(tree(web, GROUPS, sales), false).contains(hidden));
    Web outsider = new Web(createUser("outsider"));
    assertEquals(Arrays.asList(east, team), children(tree(outsider, GROUPS, sales), false));
    assertTrue(tree(outsider, GROUPS, hidden).isNull("node"));

    // An unknown type name still answers 200, which tree() asserts, with a null node and no
    // children.
    JSONObject unknown = tree(web, TYPES, Web.unique("NoSuchType"));
    assertTrue(unknown.isNull("node"));
    assertEquals(0, unknown.getJSONArray("children").length());
    assertTrue(tree(web, GROUPS, 999999).isNull("node"));
  }

  @Test
  public void thePickerSwitchForwardsToTheUserOrGroupFinder() throws Exception {
    Web web = new Web(createUser("picker"));
    // eid "0" goes to the user finder and stores the names of the form's id and name fields in the
    // session.
    web.get("/personalization/prepareFindEntity.do", "eid", "0", "id", "ownerId", "name", "ownerName");
    assertEquals("/personalization/prepareFindUser.do", web.forward());
    assertEquals("ownerId", web.session.getAttribute("idElementForSearch"));
    assertEquals("ownerName", web.session.getAttribute("nameElementForSearch"));
    // eid "1" goes to the group finder; with no id parameter sent, it sets idElementForSearch to
    // "".
    assertEquals("/personalization/prepareFindGroup.do", web.get("/personalization/prepareFindEntity.do", "eid", "1").forward());
    assertEquals("", web.session.getAttribute("idElementForSearch"));
    // Any other eid, or none, forwards to the error page.
    assertEquals("/personalization/error.jsp", web.get("/personalization/prepareFindEntity.do", "eid", "2").forward());
    assertEquals("/personalization/error.jsp", web.get("/personalization/prepareFindEntity.do").forward());
  }
}
