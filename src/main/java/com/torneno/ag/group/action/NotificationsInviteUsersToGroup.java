/*
 * Handles a POST that invites individual users, named by the form's checkbox values, to the group
 * whose id is in the session attribute "gidma". canAccess admits only a user holding the
 * administrator role in that group, or a system administrator, and on failure also queues an error
 * message. main resolves the group name, builds the notification parameters, and sends a
 * GROUP_INVITATION notification to the selected user names with no groups. It then records the
 * names with ProcessInvitationToGroup so that each invitee's later acceptance can be verified.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.constant.PersonalizationConstants;
import com.torneno.ag.group.form.NotificationsInviteUsersToGroupForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class NotificationsInviteUsersToGroup extends BaseViewAction {

    private static final String LOG_NAME = NotificationsInviteUsersToGroup.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * Package-visible keys of the notification parameter map.
     */
    static final String SENDER_NAME = "senderName";
    static final String SENDER_ID = "senderId";
    static final String STATUS = "status";
    static final String MESSAGE = "message";
    static final String GROUP_NAME = "groupName";
    static final String GROUP_ID = "groupId";
    static final String GROUP_INVITATION = "GROUP_INVITATION";

    @Override
    public boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
        ServiceContext serviceContext =
            WebServiceContextFactory.getServiceContext(request);
        try {
            Long groupId = (Long) request.getSession().getAttribute("gidma");
            UserService userService = ServiceLocator.getUserService(serviceContext);
            User user = (User) request.getSession().getAttribute("upfs");
            ExtendedUserProfileService extendedProfileService =
                (ExtendedUserProfileService) ServiceLocator.getService(serviceContext,
                    "personalization-extended-user-profile-service");
            boolean isPersonalizationAdmin =
                userService.isUserInGroupByRole(user.getUsername(), groupId,
                                                PersonalizationConstants.ADMINISTRATOR);
            boolean canAccess =
                isPersonalizationAdmin || extendedProfileService.isSystemAdministrator();
            return canAccess;
        } catch (Exception ex) {
            // Adds a user-facing error as well as logging, then falls through to deny access.
            addError(request, new ActionError("error.generic.info.adduser"));
            LOG.error(ex, ex);
        }
        return false;
    }

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        // Starts as "error", so any path that does not complete the notify block forwards to
        // "error".
        String msg = "error";
        ServiceContext serviceContext =
            WebServiceContextFactory.getServiceContext(request);
        GroupService groupService = null;
        PortalNotificationService notificationService = null;
        try {
            groupService = ServiceLocator.getGroupService(serviceContext);
            notificationService = ServiceLocator.getPortalNotificationService(serviceContext);
            NotificationsInviteUsersToGroupForm inviteForm =
                (NotificationsInviteUsersToGroupForm) form;
            User currentUser = (User) request.getSession().getAttribute("upfs");
            Long groupId = (Long) request.getSession().getAttribute("gidma");
            String groupName = null;
            try {
                // The id is turned into a string and parsed back into an equal Long. A null
                // session id throws NullPointerException here, which is handled by the outer
                // catch, not by this one.
                groupName = groupService.getGroupName(new Long(groupId.toString()));
            } catch (AppianException ae) {
                LOG.error("an error occurred while getting gn for gid ",
                    ae);
                msg = "error";
                return mapping.findForward(msg);
            }
            Map params = new HashMap();
            params.put(SENDER_NAME, currentUser.getUsername());
            params.put(STATUS, inviteForm.getStatus());
            params.put(MESSAGE, inviteForm.getMessage());
            params.put(GROUP_NAME, groupName);
            // Stored as a string here, whereas the groups variant stores the Long itself.
            params.put(GROUP_ID, groupId.toString());
            String[] invitedUsers = inviteForm.getStringMultibox();
            // Empty group list, so only the selected users receive the notification.
            Long[] groups = {};
            try {
                notificationService.notify(invitedUsers, groups, "Personalization",
                    GROUP_INVITATION, params);
                // Names are stored as Strings. isInvited removes the accepting user's name from
                // the set, so each recorded user invitation can be accepted once.
                ProcessInvitationToGroup.recordInvitations(groupId, currentUser.getUsername(), invitedUsers);
                // Reached only when both notify and recordInvitations complete without throwing.
                msg = "success";
            } catch (Exception e) {
                LOG.error("an error occurred while sending notifications ", e);
                msg = "error";
            }
        } catch (Exception ex) {
            // Logged only. msg keeps its "error" value and no ActionError is added.
            LOG.error(ex, ex);
        }
        if (msg.equals("success")) {
            ActionMessage am =
                new ActionMessage("message.group.invite.success");
            addMessage(request, am);
        }
        return mapping.findForward(msg);
    }
}
