/*
 * Builds the group detail page. It settles which group to show, loads it through the group
 * service, copies it into a GroupDataForm, and adds attribute display names, member and
 * administrator counts, the user's roles and the allowed group actions. Per-view data goes on the
 * request, while the session keeps the group id under gidma plus the name, type ids and action
 * flags. Delegated-creation and delegated-update data are computed only for users who are not
 * system administrators. Privilege failures and other exceptions add a message and forward to
 * error.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.actions.FavoritesForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to return metainfo on a group
 * 
 *
 */
public class GetGroupDetail extends BaseViewAction implements Constants {
  private static final Logger LOG = Logger.getLogger(GetGroupDetail.class);

  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService gs = null;
    UserService us = null;

    try {

      // Verify the user session
      User u = new PortalState(request).getUser();
      // The username is later passed to isUserInGroupByRole. Any failure here falls to the outer
      // catch and forwards to error.
      String username = u.getUsername();

      HttpSession session = request.getSession();
      gs = ServiceLocator.getGroupService(sc);
      us = ServiceLocator.getUserService(sc);

      // See if group id was passed as request attribute
      Long gid = (Long) request.getAttribute("gid");

      boolean isDebugEnabled = LOG.isDebugEnabled();

      // The group id is resolved in priority order: a Long request attribute, then a numeric gid
      // parameter, then the last gidma in the session. The winner is written back to gidma, so
      // later requests default to it. For example, a parameter gid=42 with no attribute stores
      // 42L.
      if (gid != null) {
        session.setAttribute("gidma", gid);
      } else { // else look for gid param

        String sGroupId = request.getParameter("gid");
        // NumberUtils.isNumber returns false for null, so a missing parameter also falls through
        // to the session lookup.
        if (NumberUtils.isNumber(sGroupId)) {
          gid = new Long(sGroupId);
          session.setAttribute("gidma", gid);
        } else {
          // else look for existing gid in session
          gid = (Long) session.getAttribute("gidma");

          if (gid != null) {
            session.setAttribute("gidma", gid);
          } else { // else forward to error
            if (isDebugEnabled) {
              LOG.debug("a valid was not passed and it does not exist in session");
            }

            // No message is added on this path, so the error view gets only the forward.
            return mapping.findForward("error");
          }
        }
      }

      try { // Retrieve the group
        Group group = gs.getGroup(gid);
        request.setAttribute("isFavorite", new Boolean(group.getFavorite()));
        setFavoritesFormOnRequest(group, request);

        // transfer Group information to GroupDataForm
        GroupDataForm gdf = Utilities.getGroupDataFormFromGroup(group);

        // store group info in the session
        session.setAttribute("groupname", gdf.getGn());
        // These session copies outlive this request, unlike the request attributes set below.
        session.setAttribute("gstid", gdf.getGstid());
        session.setAttribute("gmvpid", gdf.getGmvpid());

        // try to set the values for USER and GROUP attribute types
        AttributeForm[] attributes = gdf.getGatt();

        // Each attribute's aid is its array index, so aids run from 0 to n-1 in the order gdf
        // returned them.
        for (int i = 0; i < attributes.length; i++) {
          AttributeForm attribute = attributes[i];
          int type = attribute.getType();

          // give each AttributeForm an aid
          attribute.setAid(new Integer(i));

          // Only TYPE_USER and TYPE_GROUP get an entity name. Other types, at or above TYPE_ENTITY
          // or below it, pass through unchanged.
          if (type >= TYPE_ENTITY) {
            switch (type) {
              case TYPE_USER: // user attribute
                if (attribute.getValue() != null) {
                  // the attribute value holds the username
                  String attrUsername = attribute.getValue().toString();
                  // The stored value is already the username, so it doubles as the display name
                  // with no service call.
                  attribute.setEntityName(attrUsername);
                  attributes[i] = attribute;
                } else {
                  if (isDebugEnabled) {
                    LOG.debug("TYPE_USER attribute's value is not yet set");
                  }
                }
                break;
              case TYPE_GROUP: // group attribute
                try {
                  if (attribute.getValue() != null) {
                    String sgid = attribute.getValue().toString();
                    // Non-numeric values are left without a name. For the value "17", the name of
                    // group 17 is looked up and v1 becomes 17L.
                    if (NumberUtils.isNumber(sgid)) {
                      int agid = Integer.parseInt(sgid);
                      attribute.setEntityName(gs.getGroupName(new Long(agid)));
                      attribute.setV1(new Long(agid));
                      attributes[i] = attribute;
                    }
                  }

                } catch (InvalidGroupException ige) {
                  if (isDebugEnabled) {
                    LOG.debug("TYPE_GROUP attribute's value is not yet set");
                  }
                }
                break;
            }
          }
        }
        // The updated array is set on both gdf and the incoming form. The form must be a
        // GroupDataForm, or the cast throws into the generic catch below.
        gdf.setGatt(attributes);
        ((GroupDataForm) actionForm).setGatt(attributes);

        request.setAttribute("groupdetail", gdf);

        // Fetch the number of sub-groups in the group and the number of users in the group
        request.setAttribute("mgfa", new Integer(gs.getMemberGroupCount(gid)));
        request.setAttribute("mufa", new Integer(gs.getMemberUserCount(gid)));
        // Admin counts need privilege on the group. A PrivilegeException here only sets both
        // counts to 0, instead of failing the page like the outer PrivilegeException handler.
        try {
          request.setAttribute("groupadminusercount", new Long(gs.getAdminUserCount(gid)));
          request.setAttribute("groupadmingroupcount", new Long(gs.getAdminGroupCount(gid)));
        } catch (PrivilegeException e) {
          // If user doesn't have admin privileges on the group, just set administrative user and group counts to 0
          LOG.warn("User is not authorized to view the administrators of this group");
          request.setAttribute("groupadminusercount", new Long(0));
          request.setAttribute("groupadmingroupcount", new Long(0));
        }

        // fetch the membership status and role on the group
        Boolean isMember = new Boolean(us.isUserInGroupByRole(username, gid, GroupService.USER_ROLE_MEMBER));
        // fetch the membership status and role on the group
        Boolean isAdmin = new Boolean(us.isUserInGroupByRole(username, gid, GroupService.USER_ROLE_ADMINISTRATOR));

        // fetch admin status
        ExtendedUserProfileService eups = (ExtendedUserProfileService) ServiceLocator.getService(sc,
            "personalization-extended-user-profile-service");
        // This flag decides which branch runs below and is also exposed to the view as
        // isSystemAdmin.
        boolean isSystemAdmin = eups.isSystemAdministrator();

        // set request variables
        request.setAttribute("ismemofgroup", isMember);
        request.setAttribute("isadminofgroup", isAdmin);
        request.setAttribute("issysgroup", new Boolean(gs.isGroupSystemGroup(gid)));
        request.setAttribute("isSystemAdmin", new Boolean(isSystemAdmin));

        // save actions
        Boolean[] pids = gs.getGroupActions(gid, ACTIONS_GROUP_ALL);
        // pids[i] is read for every index of ACTIONS_GROUP_ALL, so the service result must be at
        // least that long. Session key groupaction_i holds the flag for the i-th action.
        for (int i = 0; i < ACTIONS_GROUP_ALL.length; i++) {
          session.setAttribute("groupaction_" + i, pids[i]);
        }

        // System administrators get delegatedCreationAction directly and skip the delegated-update
        // lookup. As a result, delegatedGroups and addCurrentToDelegated are never set for them.
        if (isSystemAdmin) {
          request.setAttribute("delegatedCreationAction", Boolean.TRUE);
        } else {
          // if a subgroup, see if the parent has delegated creation and we have privs
          if (gdf != null && gdf.getGstid().intValue() == 2 && gdf.getPid() != null && gdf.getPid().intValue() != -1) {

            Boolean[] adminPrivilege = gs.getGroupActions(new Long(gdf.getPid().intValue()),
                new Integer[] { ACTION_GROUP_EDIT_ATTRIBUTES });
            // The parent is fetched only after its edit-attributes privilege check passes, and its
            // delegated-creation flag must also be true.
            if (adminPrivilege != null && adminPrivilege.length > 0 && adminPrivilege[0]) {
              Group parentGroup = gs.getGroup(new Long(gdf.getPid().intValue()));
              if (parentGroup.getDelegatedCreation()) {
                request.setAttribute("delegatedCreationAction", Boolean.TRUE);
              }
            }
          }
          Group[] delegatedGroups = gs.getParentGroupsForDelegatedUpdate(gid);

          // The flag starts TRUE when a parent exists (pid neither null nor -1) and turns FALSE if
          // that parent is among delegatedGroups. For example, pid 5 with ids {3,5} gives FALSE,
          // and with {3} gives TRUE. A group without a parent gets FALSE.
          if (gdf.getPid() != null && gdf.getPid().intValue() != -1) {
            request.setAttribute("addCurrentToDelegated", Boolean.TRUE);
            for (int i = 0; i < delegatedGroups.length; i++) {
              if (delegatedGroups[i].getId().intValue() == gdf.getPid().intValue()) {
                request.setAttribute("addCurrentToDelegated", Boolean.FALSE);
              }
            }
          } else {
            request.setAttribute("addCurrentToDelegated", Boolean.FALSE);
          }
          request.setAttribute("delegatedGroups", delegatedGroups);
        }

      } catch (PrivilegeException e) {
        LOG.error("user does not have permission to view the group", e);
        addError(request, new ActionError("error.privilege.viewgroup"));
        return mapping.findForward("error");
      } catch (Exception e) {
        LOG.error("an error occurred while retrieving the group", e);
        // Only an exception whose message is exactly InvalidGroupException selects the
        // nonexistent-group key. Any other message, or none, gives the generic retrieve error.
        if ((e.getMessage() != null) && e.getMessage().equals("InvalidGroupException")) {
          addError(request, new ActionError("error.nonexistent.group"));
        } else {
          addError(request, new ActionError("error.retrieve.group"));
        }
        return mapping.findForward("error");
      }

    } catch (Exception ex) {
      LOG.error(ex, ex);
      addError(request, new ActionError("error.retrieve.group"));
      return mapping.findForward("error");
    }
    return mapping.findForward("success");
  }

  /**
   * Wraps the loaded group in a FavoritesForm stored on the request as favoritesForm.
   */
  private static void setFavoritesFormOnRequest(final Group g, HttpServletRequest request) {
    FavoritesForm favoritesForm = new FavoritesForm(g);
    request.setAttribute("favoritesForm", favoritesForm);
  }
}
