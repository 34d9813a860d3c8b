/*
 * Supplies a grid with the community groups the current session may administer, and with the group
 * named by a search form as the grid's parent. getList reads the user and the admin flag from the
 * HTTP session. It asks the group service for either every community group or the groups where the
 * user holds the administrator role, then keeps only community-type groups. getParent looks up one
 * group by the form's gid. Service failures in both methods are logged and rethrown as
 * WebComponentException carrying only the message.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * List the community groups based on GroupService
 */
public class AdministratableCommunitiesGrid extends GridListData {
  /** Log name */
  private static final String LOG_NAME = AdministratableCommunitiesGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /*
   * (non-Javadoc)
   *
   * @see
   * com.torneno.asi.components.common.WebComponent#getList(com.torneno.
   * services.ServiceContext,
   * org.apache.struts.action.ActionForm)
   */
  public Object[] getList(ServiceContext sc, ActionForm af) throws WebComponentException {
    HttpSession session = getSession();
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(sc);
      // The user is read only on the non-admin branch; a missing isPortalAdmin attribute fails
      // when unboxed below and surfaces through the catch as a WebComponentException.
      User user = (User) session.getAttribute("upfs");

      Group[] groups = null;
      Boolean isPortalAdmin = (Boolean) session.getAttribute("isPortalAdmin");
      if (isPortalAdmin) {
        // get the list of all community groups.
        groups = gs.getGroupsOfType(Constants.GROUP_TYPE_COMMUNITY);
      } else {
        // get list of groups that user is an administrator of
        groups = gs.getGroupsForUserByRole(user.getUsername(), GroupService.USER_ROLE_ADMINISTRATOR);
      }
      // HACK-ALERT: filter groups to return only community group
      ArrayList groupList = new ArrayList();
      for (int i = 0; i < groups.length; i++) {

        for (int k = 0; k < groups.length; k++) {
          // Only the outer index i is used: a community group is added once because break leaves
          // the inner loop right after the add, and any other group is skipped.
          if (groups[i].getGroupTypeId().equals(Constants.GROUP_TYPE_COMMUNITY)) {
            groupList.add(groups[i]);
            break;
          }
        }

      }
      Group[] emptyGroups = new Group[0];
      // Passing a zero-length Group array makes toArray return a Group[], so the cast holds; when
      // nothing matches the result is an empty array, not null.
      groups = (Group[]) groupList.toArray(emptyGroups);
      return groups;

    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.torneno.asi.components.common.WebComponent#getParent(com.torneno
   * .services.ServiceContext,
   * org.apache.struts.action.ActionForm)
   */
  public Object getParent(ServiceContext sc, ActionForm af) throws WebComponentException {
    GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) af;
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(sc);
      Long groupId = null;
      try {
        // A null gid throws here and yields a null parent instead of an error; the value passes
        // through int before becoming a Long.
        groupId = new Long(form.getGid().intValue());
      } catch (Exception e) {
        return null;
      }
      Group parent = gs.getGroup(groupId);
      return parent;
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
