/*
 * Checks the extended group service's own rules as other modules reach it through ServiceLocator:
 * collaboration and process-model roles, object lookup, administrator role maps, property loading,
 * deletion and credentials. The gs field holds the administrator's service, and groupsOf builds
 * the same service bound to another user's context, so a test compares answers per caller. Each
 * test makes its own groups and users with unique names, so tests share no data and can run in any
 * order. System properties that a test sets are cleared in a finally block, so later tests do not
 * see them.
 */
package com.torneno.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.common.logging.DeleteLogger;
import com.torneno.core.data.Dictionary;
import com.torneno.security.authz.SystemRole;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.SystemGroupException;
import com.torneno.suiteapi.personalization.Group;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The group services' own logic (GroupServiceJavaImpl, ExtendedGroupServiceJavaImpl) as other modules reach it
 * through ServiceLocator.
 */
public class GroupServiceLogicTest {
  /**
   * One administrator context, shared by all tests and used both for gs and for the checks made as
   * the administrator.
   */
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();
  /**
   * JUnit builds a new instance for each test, so this lookup runs once per test.
   */
  private final ExtendedGroupService gs = groups(ADMIN);

  /**
   * The cast holds only because the name ExtendedGroupService.SERVICE_NAME resolves to the
   * extended service; a plain GroupService lookup lacks the methods these tests call.
   */
  private static ExtendedGroupService groups(ServiceContext sc) {
    return (ExtendedGroupService) ServiceLocator.getService(sc, ExtendedGroupService.SERVICE_NAME);
  }

  /**
   * Looks the user up by name and wraps them in their own service context, so every call made
   * through the result runs with that user's privileges rather than the administrator's.
   */
  private static ExtendedGroupService groupsOf(String un) {
    return groups(ServiceContextFactory.getServiceContext(ServiceLocator.getUser(un)));
  }

  /**
   * A unique name keeps createGroup from refusing a name left over from another test or run; the
   * new group's id is returned.
   */
  private Long newGroup(String prefix) {
    Group group = new Group();
    group.setGroupName(Web.unique(prefix));
    return gs.createGroup(group);
  }

  /**
   * Builds one space-separated string: usernames of the direct administrator users first, then ids
   * of the administrator groups. Users "a" and "b" with group 7 give "a b 7", so one assertEquals
   * can check both lists and their order; trim drops the trailing space.
   */
  private String admins(Long groupId) {
    StringBuilder names = new StringBuilder();
    for (Object user : gs.getAdminUsersDirectPaging(groupId, 0, -1, null, null).getResults()) {
      names.append(((com.torneno.suiteapi.personalization.User) user).getUsername()).append(' ');
    }
    for (Object group : gs.getAdminGroupsPaging(groupId, 0, -1, null, null).getResults()) {
      names.append(((Group) group).getId()).append(' ');
    }
    return names.toString().trim();
  }

  @Test
  public void isUserCollabAdminAnswersForSystemAdministratorsAndTheConfiguredGroup() {
    String member = WriterJobsTest.newUser("collab.");
    String other = WriterJobsTest.newUser("collab.");
    Long collab = newGroup("Collab");
    gs.addMemberUser(member, collab);
    // The setting names the collaboration administration group by id, so membership of collab
    // alone makes the member a collaboration administrator.
    System.setProperty("collaboration.collaborationAdministrationGroupId", collab.toString());
    try {
      assertTrue(gs.isUserCollabAdmin());
      assertTrue(groupsOf(member).isUserCollabAdmin());
      assertFalse(groupsOf(other).isUserCollabAdmin());
    } finally {
      System.clearProperty("collaboration.collaborationAdministrationGroupId");
    }
    // Once the setting is cleared, the member loses the role, so the answer follows the property
    // as it stands at call time.
    assertFalse(groupsOf(member).isUserCollabAdmin());
  }

  @Test
  public void isUserProcessModelCreatorAnswersForSystemAdministratorsAndTheSystemGroup() {
    String un = WriterJobsTest.newUser("pmc.");
    assertTrue(gs.isUserProcessModelCreator());
    assertFalse(groupsOf(un).isUserProcessModelCreator());
    // Joining the system group behind PROCESS_MODEL_CREATOR is enough to give a plain user the
    // role.
    gs.addMemberUser(un, SystemRole.PROCESS_MODEL_CREATOR.getGroupId());
    assertTrue(groupsOf(un).isUserProcessModelCreator());
  }

  @Test
  public void getAppianObjectsRewritesTheImageUrlAndTheEditLink() {
    String un = WriterJobsTest.newUser("objects.");
    Long groupId = newGroup("Objects");
    String uuid = gs.getGroup(groupId).getUuid();
    // The group is found by UUID in the second array. The trailing names choose the fields, and
    // values come back in that order: name at 0, imageUrl at 1, editLink at 2.
    Dictionary asAdmin = gs.getAppianObjects(null, new String[] { uuid }, null, null, null, null, null, null, "name", "imageUrl", "editLink")
        .getValue()[0].getValue();
    assertEquals("/personalization/img/nophotogroup.gif", asAdmin.getValueAtIndex(1).getValue());
    assertEquals("{uri=/personalization/getGroupDetail.do?gid=" + groupId + "}", asAdmin.getValueAtIndex(2).getValue().toString());
    // Here the same group is found by id in the fourth array. A plain user asks only for editLink,
    // and gets a null value where the administrator got a link.
    Dictionary asUser = groupsOf(un).getAppianObjects(null, null, null, new Long[] { groupId }, null, null, null, null, "editLink")
        .getValue()[0].getValue();
    assertTrue(asUser.getValueAtIndex(0).isNull());
  }

  @Test
  public void setRoleMapAndRemoveAdminsChangeTheAdministratorsAndTheCallersCredentials() {
    String un = WriterJobsTest.newUser("roles.");
    String other = WriterJobsTest.newUser("roles.");
    Long groupId = newGroup("Roles");
    Long adminGroup = newGroup("RoleGroup");
    GroupRoleMap map = new GroupRoleMap();
    map.setUsers(new String[] { un, other });
    map.setGroups(new Long[] { adminGroup });
    // The map sets both lists at once; admins shows users first in the given order, then the
    // group.
    gs.setRoleMap(groupId, map);
    assertEquals(un + " " + other + " " + adminGroup, admins(groupId));
    ExtendedGroupService mine = groupsOf(un);
    // The caller's cached credentials pick up the new administrator role without a fresh login.
    assertTrue(mine.getCachedCredentials().getAdminGroups().contains(groupId));
    // The user removes themself and the group; the cached credentials must drop the role at once.
    mine.removeAdmins(groupId, new String[] { un }, new Long[] { adminGroup });
    assertEquals(other, admins(groupId));
    assertFalse(mine.getCachedCredentials().getAdminGroups().contains(groupId));
    try {
      // Having lost the role, the user can no longer set administrators; the catch also checks
      // that the refused call changed nothing.
      mine.setRoleMap(groupId, map);
      fail("a former administrator set the administrators");
    } catch (PrivilegeException e) {
      assertEquals(other, admins(groupId));
    }
  }

  @Test
  public void loadPropertiesAnswersWhetherThePropertiesChanged() {
    String name = Web.unique("props");
    // true means the stored properties changed. The second call lists the same pairs in another
    // order and returns false, so order does not count; replacing both pairs with "a=3" is a
    // change.
    assertTrue(gs.loadProperties("conf", name, new String[] { "a=1", "b=2" }));
    assertFalse(gs.loadProperties("conf", name, new String[] { "b=2", "a=1" }));
    assertTrue(gs.loadProperties("conf", name, new String[] { "a=3" }));
    try {
      // A basic user is refused with PrivilegeException, even when passing no lines.
      groupsOf(WriterJobsTest.newUser("props.")).loadProperties("conf", name, new String[0]);
      fail("a basic user loaded properties");
    } catch (PrivilegeException expected) {
    }
  }

  @Test
  public void deleteGroupRemovesTheGroupAndLogsTheDeletion() {
    String un = WriterJobsTest.newUser("del.");
    Long parent = newGroup("Doomed");
    Long child = newGroup("Child");
    gs.addMemberUser(un, parent);
    Group group = gs.getGroup(child);
    // Makes child a subgroup of parent, so the deletion below must deal with a group that still
    // has children.
    group.setParentId(parent);
    gs.updateGroup(group);
    String name = gs.getGroupName(parent);
    gs.deleteGroup(parent);
    assertFalse(gs.doesGroupExist(parent));
    // The orphaned child survives, and its parent id falls back to -1.
    assertEquals(Long.valueOf(-1), gs.getGroup(child).getParentId());
    assertFalse(groupsOf(un).getCredentials().getMemberGroups().contains(parent));
    // The deletion log records the type, id, name and the deleting user in one fixed format.
    assertTrue(DeleteLogger.getEntries().contains("Deleted GROUP [id=" + parent + ", name=" + name + "] by " + ServiceLocator.ADMIN_USERNAME));
  }

  @Test
  public void deleteGroupRefusesTheAuthenticationSystemAndOthersGroups() {
    // Naming a group's UUID in either authentication setting makes it undeletable, and the message
    // names LDAP or SAML to match.
    for (String setting : new String[] { "ldap.groupUuid", "saml.groupUuid" }) {
      Long groupId = newGroup("Auth");
      System.setProperty(setting, gs.getGroup(groupId).getUuid());
      try {
        gs.deleteGroup(groupId);
        fail("deleted the group of " + setting);
      } catch (SystemGroupException e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith("Can not delete Appian " + (setting.startsWith("ldap") ? "LDAP" : "SAML")));
      } finally {
        System.clearProperty(setting);
      }
      assertTrue(gs.doesGroupExist(groupId));
    }
    Long groupId = newGroup("Theirs");
    // Each row is caller, group id, expected exception: the administrator on a system group, a
    // plain user on someone else's group, and the administrator on an id that does not exist.
    Object[][] cases = { { gs, SystemRole.DESIGNER.getGroupId(), SystemGroupException.class },
        { groupsOf(WriterJobsTest.newUser("del.")), groupId, PrivilegeException.class }, { gs, Long.valueOf(-5), InvalidGroupException.class } };
    for (Object[] c : cases) {
      try {
        ((ExtendedGroupService) c[0]).deleteGroup((Long) c[1]);
        fail("deleted the group " + c[1]);
      } catch (RuntimeException e) {
        // Comparing exact classes means a subclass of the expected exception would fail the case.
        assertEquals(c[2], e.getClass());
      }
    }
    assertTrue(gs.doesGroupExist(groupId));
  }

  @Test
  public void theHomePagesMapTheApplicationsTabToTheProcesses() {
    // Both the global home page and a new user's own home page resolve to the all-processes
    // report.
    String processes = "/analytics/report/view/base.do?alias=all_processes&$navContentId=processesNav";
    assertEquals(processes, gs.getGlobalHomePage());
    assertEquals(processes, groupsOf(WriterJobsTest.newUser("home.")).getMyHomePage());
  }

  @Test
  public void credentialsKeepTheBoundMemberGroupsAndAreCachedUntilMembershipChanges() {
    String un = WriterJobsTest.newUser("cred.");
    Long first = newGroup("Cred");
    Long second = newGroup("Cred");
    gs.addMemberUser(un, first);
    ExtendedGroupService mine = groupsOf(un);
    Credentials credentials = mine.getCredentials();
    assertEquals(un, credentials.getIdentity());
    assertEquals(Collections.singleton(first), credentials.getMemberGroups());
    assertEquals(Collections.singleton(gs.getGroup(first).getUuid()), credentials.getMemberGroupUuids());

    Credentials cached = mine.getCachedCredentials();
    // Changing the set returned from the cache must not reach the next call, so each call hands
    // out its own set.
    cached.getMemberGroups().add(second);
    assertEquals(Collections.singleton(first), mine.getCachedCredentials().getMemberGroups());
    gs.addMemberUser(un, second);
    // After the administrator adds the second membership, the user's own service sees both
    // memberships.
    assertEquals(Arrays.asList(true, true), Arrays.asList(mine.isUserMember(un, first), mine.isUserMember(un, second)));
  }
}
