/*
 * Drives the group type actions as struts-config joins them, through the Web helper that issues
 * requests and exposes the forward, error keys, messages, request attributes and the session.
 * Results are checked again through GroupTypeService as the administrator, so each test sees both
 * what the page reports and what was stored. createType is the usual first step: it posts the add
 * form and looks the new type up by its unique name. Attribute tests depend on the type chosen
 * earlier in the same session, so the order of requests within a test matters.
 */
package com.torneno.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.ag.group.form.GroupTypeForm;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.UserProfile;

import org.junit.Test;

/**
 * Group types and their attributes, through the module's actions as struts-config joins them.
 */
public class GroupTypeJobsTest {
  /**
   * Administrator view of group types, used to check what the actions actually stored, independent
   * of what the pages reported.
   */
  private final GroupTypeService gts = ServiceLocator.getGroupTypeService(ServiceLocator.getAdministratorServiceContext());

  /**
   * Posts gtn, gtd and $ws as the add form does; a successful add forwards to the type's detail
   * action, and the id is then found by name.
   */
  private Long createType(Web web, String name) throws Exception {
    web.post("/personalization/addGroupType.do", "gtn", name, "gtd", "about " + name, "$ws", "1");
    assertEquals("/personalization/getGroupType.do", web.forward());
    return gts.getGroupTypeId(name);
  }

  @Test
  public void listsGroupTypesAsGridAndEnumeration() throws Exception {
    Web web = new Web();
    String first = Web.unique("Teams");
    String second = Web.unique("Regions");
    createType(web, first);
    createType(web, second);
    // Both new types appear in the grid listing.
    String grid = web.get("/personalization/grid/listGroupTypes.do").body();
    assertTrue(grid, grid.contains(first) && grid.contains(second));
    // The variant of the listing adds an All Users entry.
    assertTrue(web.get("/personalization/grid/listGroupTypesWithAllUsers.do").body().contains("All Users"));
    String enumeration = web.get("/personalization/enum/groupTypes.do").body();
    // The enumeration lists the new type but has no quoted "Departments" entry.
    assertTrue(enumeration.contains(second) && !enumeration.contains("\"Departments\""));
  }

  @Test
  public void createsAGroupTypeAndRefusesATakenName() throws Exception {
    Web web = new Web();
    String name = Web.unique("Projects");
    // A GET only shows the empty form and reports no errors.
    assertEquals("/personalization/addgrouptype.jsp", web.get("/personalization/addGroupType.do").forward());
    assertEquals("", web.errors());
    web.post("/personalization/addGroupType.do", "gtn", "", "gtd", "", "$ws", "1");
    // Both blank fields are reported, gtn before gtd, joined by a space.
    assertEquals("error.missing.info.gtn error.missing.info.gtd", web.errors());
    Long id = createType(web, name);
    // After a successful add, the new id is left in the session as gtid.
    assertEquals(id, web.session.getAttribute("gtid"));

    // Posting a name that is already taken sends the user back to the form with a not-unique
    // error.
    web.post("/personalization/addGroupType.do", "gtn", name, "gtd", "again", "$ws", "1");
    assertEquals("/personalization/addgrouptype.jsp", web.forward());
    assertEquals("error.notunique.info.gtn", web.errors());
  }

  @Test
  public void onlyAnAdministratorCreatesGroupTypes() throws Exception {
    String username = Web.unique("clerk");
    UserProfile user = new UserProfile();
    user.setUsername(username);
    ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext()).createUser(user);
    String name = Web.unique("Clubs");
    // A plain user's post creates nothing, which the lookup by name confirms.
    new Web(username).post("/personalization/addGroupType.do", "gtn", name, "gtd", "d", "$ws", "1");
    assertNull(gts.getGroupTypeId(name));
  }

  @Test
  public void viewsAGroupType() throws Exception {
    Web web = new Web();
    Long id = createType(web, Web.unique("Offices"));
    web.get("/personalization/getGroupType.do", "gtid", id.toString());
    assertEquals("/personalization/grouptypedetail.jsp", web.forward());
    // The form holds the id as an Integer, so the Long id is narrowed before comparing.
    assertEquals(Integer.valueOf(id.intValue()), ((GroupTypeForm) web.attr("result")).getGtid());
    assertNotNull(web.attr("att"));
    assertEquals(Boolean.TRUE, web.attr("grouptypeaction_0"));
  }

  @Test
  public void updatesNameAndAttributesThenShowsTheAttributePage() throws Exception {
    Web web = new Web();
    Long id = createType(web, Web.unique("Units"));
    // Type 2 with value "3" adds an integer attribute, so the type has one attribute to edit
    // later.
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", id.toString(), "name", "floor", "type", "2", "value", "3");
    String renamed = Web.unique("Divisions");
    // The basic update changes only the name and description and reports a success message.
    web.post("/personalization/updateGroupType.do", "update", "basic", "gtid", id.toString(), "gtn", renamed, "gtd", "new");
    assertEquals("app.grouptype.profile.form.update.success", web.messages());
    assertEquals(renamed, gts.getGroupType(id).getGroupTypeName());

    // the detail page puts the shown form in the session; its attribute values are then posted
    web.get("/personalization/getGroupType.do", "gtid", id.toString());
    web.session.setAttribute("groupTypeForm", web.attr("result"));
    // The indexed parameter gatt[0].value sets the first attribute's value on the form placed in
    // the session above; without that form the value would have nothing to bind to.
    web.post("/personalization/updateGroupType.do", "gtid", id.toString(), "gtn", renamed, "gtd", "new", "gatt[0].value", "7");
    assertEquals(7L, ((Number) gts.getGroupTypeAttributes(id)[0].getValue()).longValue());

    // The request carries no gtid; the attribute page works from the type viewed just before in
    // the session.
    web.get("/personalization/getGroupTypeAttribute.do");
    assertEquals("/personalization/attributedetail.jsp", web.forward());
    assertEquals(Boolean.TRUE, web.attr("gtdynattaction_2"));
  }

  @Test
  public void deletesAGroupTypeOnlyWithoutGroups() throws Exception {
    Web web = new Web();
    Long used = createType(web, Web.unique("Used"));
    Group group = new Group();
    group.setGroupName(Web.unique("Member of used"));
    group.setGroupTypeId(used);
    ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext()).createGroup(group);
    // A type still used by a group is refused, and the check after it confirms the type is still
    // there.
    web.post("/personalization/deleteGroupType.do", "gtid", used.toString());
    assertEquals("error.delete.groupsofgrouptypexist", web.errors());
    assertNotNull(gts.getGroupTypeId(gts.getGroupType(used).getGroupTypeName()));

    Long unused = createType(web, Web.unique("Unused"));
    // PUT is rejected with status 405, while the POST below goes through.
    assertEquals(405, web.run("PUT", "/personalization/deleteGroupType.do", "gtid", unused.toString()).response.getStatus());
    web.post("/personalization/deleteGroupType.do", "gtid", unused.toString());
    assertEquals("app.grouptype.delete.success", web.messages());
    // After a successful delete the user is sent to the index page with a success message.
    assertEquals("/index.jsp", web.forward());
  }

  @Test
  public void addsAttributesOfEachTypeAndRefusesBadValues() throws Exception {
    Web web = new Web();
    Long id = createType(web, Web.unique("Sites"));
    assertEquals("/personalization/addattribute.jsp", web.get("/personalization/addGroupTypeAttribute.do").forward());
    // The add page offers seven attribute types, one for each type code posted below.
    assertEquals(7, ((Object[]) web.attr("result")).length);
    String gtid = id.toString();
    // The seven posts use type codes 0, 1, 2, 3, 4, 7 and 8. Code 0 takes its value from v2, code
    // 4 from dateValue, and the rest from value.
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "open", "type", "0", "v2", "true");
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "code", "type", "1", "value", "x1");
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "seats", "type", "2", "value", "12");
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "budget", "type", "3", "value", "2.5");
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "opened", "type", "4", "dateValue", "12/31/2020");
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "head", "type", "7", "value", ServiceLocator.ADMIN_USERNAME);
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "parent", "type", "8", "value", "");
    assertEquals("/personalization/getGroupType.do", web.forward());
    Attribute[] attributes = gts.getGroupTypeAttributes(id);
    assertEquals(7, attributes.length);
    // Attributes come back in the order they were added. The boolean posted as "true" is stored as
    // the string "1".
    assertEquals("1", attributes[0].getValue());
    assertEquals(2.5, ((Number) attributes[3].getValue()).doubleValue(), 0);
    // A date posted as month/day/year is stored as a java.util.Date.
    assertTrue(attributes[4].getValue() instanceof java.util.Date);

    // A type 7 value must name an existing user; an unknown name gives a generic invalid error.
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "boss", "type", "7", "value", "nobody-" + gtid);
    assertEquals("error.invalid.info.generic", web.errors());
    // Attribute names are unique within a type, whatever the type code, so "seats" is refused
    // again.
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "seats", "type", "1", "value", "again");
    assertEquals("error.notunique.info.attname", web.errors());
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "when", "type", "4", "dateValue", "soon");
    assertEquals("error.invalid.info.date", web.errors());
    // gtid 0 names no type, so the attribute cannot be added to it.
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", "0", "name", "x", "type", "1", "value", "y");
    assertEquals("error.invalid.grouptype.editatt", web.errors());
    // a number must be the whole value
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "rooms", "type", "2", "value", "12abc");
    assertEquals("error.invalid.info.integer", web.errors());
    web.post("/personalization/addGroupTypeAttribute.do", "gtid", gtid, "name", "rate", "type", "3", "value", "2.5x");
    assertEquals("error.invalid.info.float", web.errors());
    // None of the refused posts added an attribute; the count is still seven.
    assertEquals(7, gts.getGroupTypeAttributes(id).length);

    web.get("/personalization/getGroupType.do", "gtid", gtid);
    // The grid request has no gtid and lists the attributes of the type viewed on the line above.
    String grid = web.get("/personalization/grid/groupTypeAttributes.do").body();
    assertTrue(grid, grid.contains("seats"));
    // Repeating stringMultibox deletes several attributes by name in one post: seven become five.
    web.post("/personalization/deleteGroupTypeAttribute.do", "stringMultibox", "seats", "stringMultibox", "code");
    assertEquals(5, gts.getGroupTypeAttributes(id).length);

    web.get("/personalization/getGroupTypeAttributes.do", "gtid", gtid);
    // Loading the attributes fills groupDataForm in the session with one entry per remaining
    // attribute.
    assertEquals(5, ((com.torneno.ag.group.form.GroupDataForm) web.session.getAttribute("groupDataForm")).getGatt().length);
  }

  @Test
  public void showsAGroupTypeInADropdown() throws Exception {
    Web web = new Web();
    String name = Web.unique("Boards");
    Long id = createType(web, name);
    // The browse action for one id shows the type's name, as a dropdown would.
    assertTrue(web.get("/personalization/browse/groupType.do", "id", id.toString()).body().contains(name));
  }
}
