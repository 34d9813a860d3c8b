/*
 * Removes the selected member users and member groups from the group named by the "groupId"
 * request parameter, then notifies those removed. Each selected entry carries a one-character
 * prefix: a leading "0" marks a username, and any other prefix marks a group id. Before removing
 * anything, the action asks GroupService whether any selected user, and then any selected group,
 * was added by rule. A single such member aborts the whole request with an error and removes
 * nothing. Results forward to "list" or "search" depending on whether the request carries a
 * "nameSearch" attribute. Invalid-group and other failures forward to error.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Removes group membership (both to Users and Groups).
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RemoveGroupMembers extends BaseViewAction implements Constants {

  /**
   * LIST_FORWARD is used when the request has no "nameSearch" attribute and SEARCH_FORWARD when it
   * does, both for success and for the rule and privilege rejections.
   */
  private static final String LIST_FORWARD = "list";

  private static final String SEARCH_FORWARD = "search";

  private static final String LOG_NAME = RemoveGroupMembers.class.toString();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ag.group.action.RemoveGroupMembers";
  
  private static final String MEMBER_KEY = "message.group_member";

  public ActionForward main(final ActionMapping mapping,
                            final ActionForm form,
                            final HttpServletRequest request,
                            final HttpServletResponse response) {

    // The debug check is done once and reused inside the member loop.
    final boolean IS_DEBUG = LOG.isDebugEnabled();

    String msg = "error";

    final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);

    GroupService groupService = null;
    PortalNotificationService notificationService = null;
    try {
      groupService = ServiceLocator.getGroupService(serviceContext);
      notificationService = ServiceLocator.getPortalNotificationService(serviceContext);

      // A missing or non-numeric "groupId" parameter throws NumberFormatException here, which the
      // generic catch turns into the error forward.
      Long gid = new Long(request.getParameter("groupId"));
      GroupDataForm groupDataForm = (GroupDataForm) form;
      String[] members = groupDataForm.getStringMultibox();

      ArrayList users = new ArrayList();
      ArrayList groups = new ArrayList();

      if (members != null) {
        /* iterate through list of selected members */
        for (int numMembers = members.length, i = 0; i < numMembers; ++i) {
          // For example, "0jdoe" yields the user "jdoe", and "1123" yields the group "123". An
          // empty entry makes substring(1) throw, which ends in the generic error forward.
          String nextMember = members[i];

          // strip off first character, as it says whether it's a User or a Group
          String realMember = nextMember.substring(1);

          /* a leading 0 marks a User, anything else a Group */
          if (nextMember.startsWith("0")) {
            users.add(realMember);
          } else {
            if (IS_DEBUG) {
              LOG.debug("Adding group <" + realMember + "> to list of groups to remove.");
            }
            // Group ids are kept as strings here and only parsed at the array build below. A
            // non-numeric one fails there, before any check or removal.
            groups.add(realMember);
          }
        }
      }

      if (IS_DEBUG)
        LOG.debug("***** Attempting to remove members");

      /*
       * remove members only if none of them was added by rule
       */
      int numUsers = users.size();
      // A single flag is shared by the user check and the group check, so the first member found
      // to be added by rule stops everything.
      boolean proceedWithRemoval = true;
      String[] usernames = new String[0];
      
      if (numUsers > 0) {
        usernames = (String[]) users.toArray(new String[0]);
        // One flag is returned per username. If any is true, the request is rejected before the
        // group check runs and before anything is removed.
        boolean[] addedByRule = groupService.areUsersAddedByRule(gid,
                                                                 usernames);
        for (int i = 0; i < addedByRule.length; i++)
          proceedWithRemoval = proceedWithRemoval && !addedByRule[i];

        if (!proceedWithRemoval) {
          /* overwrite previous msg */
          addError(request, new ActionError(
              "error.remove.group.useraddedbyrule"));
          if (request.getAttribute("nameSearch") == null) {
            msg = LIST_FORWARD;
          } else {
            msg = SEARCH_FORWARD;
          }

          // This forward reuses the list or search page rather than the error mapping, so the user
          // sees the rejection in context.
          return mapping.findForward(msg);
        }
      }

      int numGroups = groups.size();
      Long[] groupIds = new Long[0];
      if (numGroups > 0) {
        groupIds = new Long[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
          groupIds[i] = new Long(groups.get(i).toString());
        }
        // Reached only when no selected user was added by rule. The same all-or-nothing rule is
        // then applied to the groups.
        boolean[] addedByRule = groupService.areGroupsAddedByRule(gid, groupIds);

        for (int i = 0; i < addedByRule.length; i++) {
          proceedWithRemoval = proceedWithRemoval && !addedByRule[i];
        }

        if (!proceedWithRemoval) {
          /* overwrite previous msg */
          addError(request, new ActionError(
              "error.remove.group.groupaddedbyrule"));
          if (request.getAttribute("nameSearch") == null) {
            msg = LIST_FORWARD;
          } else {
            msg = SEARCH_FORWARD;
          }
          return mapping.findForward(msg);
        }
      }

      /* none was added by rule: remove them all */
      if (numUsers > 0) {
        // Users are removed before groups. If group removal then fails, the user removals remain
        // and the generic catch forwards to error.
        groupService.removeMemberUsers(usernames, gid);
      }
      if (numGroups > 0) {
        groupService.removeMemberGroups(groupIds, gid);
      }
//     Send notification to users and groups removed from the group.
      PortalState ps = new PortalState(request);
      Map m = new HashMap();
      m.put("groupId", gid);
      // The group name is fetched after removal, only to fill the notification text.
      Group removalGroup = groupService.getGroup(gid);
      m.put("groupName", removalGroup.getGroupName());
      m.put("senderName", ps.getUser().getUsername());
      //Retrieve messages based on locale of the user removing members
      Locale currentLocale = LocaleUtils.getCurrentLocale(request);
      ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale); 
      m.put("message", BundleUtils.getText(rb, MEMBER_KEY));
      // usernames and groupIds default to empty arrays, so notify gets empty arrays rather than
      // null when one kind of member was not selected. It is still called when nothing was
      // selected at all.
      notificationService.notify(usernames, groupIds, "Personalization", "GROUP_MEMBERSHIP_REMOVED", m);
      if (request.getAttribute("nameSearch") == null) {
        msg = LIST_FORWARD;
      } else {
        msg = SEARCH_FORWARD;
      }
    } catch (InvalidGroupException e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.invalid.group"));
      return mapping.findForward("error");
    } catch (PrivilegeException e) {
      LOG.error(e, e);
      // A privilege failure goes back to the list or search page with an error, not to the error
      // mapping.
      addError(request, new ActionError("error.delete.group.permissions"));
      if (request.getAttribute("nameSearch") == null) {
        msg = LIST_FORWARD;
      } else {
        msg = SEARCH_FORWARD;
      }
      return mapping.findForward(msg);
    } catch (Exception e) {
      LOG.error("***** an error occurred while trying to remove members", e);
      // No action error is added on this path; the exception is only logged.
      msg = "error";
    }
    return mapping.findForward(msg);
  }
}
