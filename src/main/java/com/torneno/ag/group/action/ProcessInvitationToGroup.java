/*
 * Handles a user's answer to a group invitation and keeps the in-memory record that links
 * invitations to acceptances. The two invite actions call recordInvitations after sending, storing
 * invited user names or group ids under a key built from the group id and the inviter. On an
 * "Accepted" status, main calls isInvited before adding the current user to the group, so
 * acceptance succeeds only for an invitation recorded earlier in the same JVM. Either answer sends
 * a notification back to the inviter and puts a localized confirmation on the request. The record
 * is static state shared across requests, guarded by synchronizing on the map itself.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.NotificationsInviteUsersToGroupForm;
import com.torneno.asi.components.common.Decorators;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.util.BundleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProcessInvitationToGroup extends BaseViewAction {

    /**
     * The only two status values main acts on, compared case-sensitively.
     */
    private static final String ACCEPTED = "Accepted";
    private static final String DECLINED = "Declined";
    private static final String LOG_NAME = ProcessInvitationToGroup.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    static final String SENDER_NAME = "senderName";
    static final String SENDER_ID = "senderId";
    static final String STATUS = "status";
    static final String MESSAGE = "message";
    static final String GROUP_NAME = "groupName";
    static final String GROUP_ID = "groupId";
    /**
     * Request attribute under which the group id is exposed to the view.
     */
    static final String GROUP_ID_NOTIF = "gid";
    static final String KEY_SUCCESS = "message.group.join.success";
    static final String KEY_DECLINE = "message.group.join.decline";
    static final String GROUP_INVITATION_ACCEPTED = "GROUP_INVITATION_ACCEPTED";
    static final String GROUP_INVITATION_DECLINED = "GROUP_INVITATION_DECLINED";
    static final String SEND_TO_NAME = "sendToName";
    static final String NOTIFICATION_SENT = "notifsent";
    private static final String TEXT_BUNDLE =
        "text.java.com.torneno.ag.group.action.ProcessInvitationToGroup";
    private static final String INVITE_ACCEPTED_CONFIRMATION_KEY =
        "message.accept_confirmation_message";
    private static final String INVITE_DECLINED_CONFIRMATION_KEY =
        "message.decline_confirmation_message";
    /** The invitations sent and not yet accepted: group id and inviter to the invited user names and group ids. */
    private static final Map<String, Set<Object>> INVITATIONS = new HashMap<String, Set<Object>>();

    /** Records that the inviter invited the users (names) or groups (ids) to the group. */
    static void recordInvitations(Long groupId, String senderName, Object[] invited) {
        // A null array records nothing, while an empty one still creates an empty set under the
        // key.
        if (invited == null) {
            return;
        }
        synchronized (INVITATIONS) {
            // The key joins the id and sender name with one space, for example 17 and "owner" give
            // "17 owner". The sets can shrink, but map entries are not removed anywhere in this
            // class.
            Set<Object> invitees = INVITATIONS.get(groupId + " " + senderName);
            if (invitees == null) {
                invitees = new HashSet<Object>();
                INVITATIONS.put(groupId + " " + senderName, invitees);
            }
            // The set drops duplicates, so inviting the same user twice leaves one entry, and one
            // acceptance uses it up.
            invitees.addAll(Arrays.asList(invited));
        }
    }

    /**
     * Whether the inviter invited the user, or a group the user is a member of, to the group; the user's own
     * invitation is used up.
     */
    private static boolean isInvited(GroupService groupService, String username, Long groupId, String senderName)
        throws AppianException {
        // Group ids are copied out under the lock, so the membership query to the group service
        // runs without holding it.
        List<Long> groups = new ArrayList<Long>();
        synchronized (INVITATIONS) {
            Set<Object> invitees = INVITATIONS.get(groupId + " " + senderName);
            if (invitees == null) {
                return false;
            }
            // A direct user invitation is consumed here. Group entries stay in the set, so members
            // of an invited group can pass this check again.
            if (invitees.remove(username)) {
                return true;
            }
            for (Object invitee : invitees) {
                // Only Long entries are group ids, so the String names of other invited users are
                // skipped.
                if (invitee instanceof Long) {
                    groups.add((Long) invitee);
                }
            }
        }
        // With no group ids recorded, an empty array is passed. Any true flag in the returned
        // array counts as an invitation.
        boolean[] memberOf = groupService.isUserMemberOfGroups(username, groups.toArray(new Long[groups.size()]));
        for (int i = 0; i < memberOf.length; i++) {
            if (memberOf[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        // Starts as "error". Only the two recognized statuses set it to "success".
        String msg = "error";
        boolean IS_INFO = LOG.isInfoEnabled();
        boolean IS_DEBUG = LOG.isDebugEnabled();
        PortalNotificationService notificationService = null;
        try {
            ServiceContext context = WebServiceContextFactory.getServiceContext(request);
            notificationService = ServiceLocator.getPortalNotificationService(context);
            if (IS_INFO) {
                LOG.info("in execute method");
            }
            NotificationsInviteUsersToGroupForm inviteForm = null;
            inviteForm = (NotificationsInviteUsersToGroupForm) form;
            if (IS_DEBUG) {
                LOG.debug("getting sender");
            }
            User currentUser = (User) request.getSession().getAttribute("upfs");
            if (IS_DEBUG) {
                LOG.debug("populating hashmap");
            }
            Map params = new HashMap();
            params.put(SENDER_NAME, currentUser.getUsername());
            params.put(STATUS, inviteForm.getStatus());
            params.put(MESSAGE, inviteForm.getMessage());
            params.put(GROUP_NAME, inviteForm.getGroupName());
            params.put(GROUP_ID, inviteForm.getGroupId());
            params.put(SEND_TO_NAME, inviteForm.getSenderName());
            if (IS_DEBUG) {
                LOG.debug("getting list of users (uns) & groups (gids) to notify");
            }
            // The reply goes to the inviter, whose name the form carries as senderName.
            String[] usersToNotify = { inviteForm.getSenderName() };
            Long[] groupsToNotify = {};

            String invitationResponse = "";
            String confirmationMsg = "";
            // Only the parameter's presence matters, not its value. It decides the extra "gid"
            // attribute and which forward is taken at the end.
            String fromEmail = request.getParameter("fromEmail");
            boolean isFromEmail = fromEmail != null;
            boolean accepted = false;

            Locale currentLocale = LocaleUtils.getCurrentLocale(request);
            ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);

            // A null status throws NullPointerException here, which ends in the outer catch with
            // an "error" forward.
            if (inviteForm.getStatus().equals(ACCEPTED)) {
                accepted = true;
                if (IS_DEBUG) {
                    LOG.debug("processing Acceptance");
                }
                String[] usersToBeAdded = { currentUser.getUsername() };
                Long recipientGroupId = inviteForm.getGroupId();
                if (IS_DEBUG) {
                    LOG.debug("adding User to Group");
                }
                GroupService groupService = null;
                try {
                    // The check runs under the current user's context and before the add, so an
                    // uninvited user is not added. For a direct invitation it also consumes the
                    // entry, and a later failure in the add does not restore it.
                    if (!isInvited(ServiceLocator.getGroupService(context), currentUser.getUsername(),
                        recipientGroupId, inviteForm.getSenderName())) {
                        LOG.warn(currentUser.getUsername() + " has no invitation from "
                            + inviteForm.getSenderName() + " to the group " + recipientGroupId);
                        return mapping.findForward("error");
                    }
                    User sender = ServiceLocator.getUser(inviteForm.getSenderName());
                    ServiceContext senderContext = WebServiceContextFactory.getServiceContext(sender);
                    // The member is added through a group service built from the inviter's
                    // context, not the accepting user's.
                    groupService = ServiceLocator.getGroupService(senderContext);
                    groupService.addMemberUsers(usersToBeAdded, recipientGroupId);
                    addMessage(
                        request,
                        new ActionMessage(KEY_SUCCESS, inviteForm.getGroupName()));
                    if (isFromEmail) {
                        request.setAttribute(GROUP_ID_NOTIF, inviteForm.getGroupId());
                    }
                    confirmationMsg = BundleUtils.getText(bundle,
                    		INVITE_ACCEPTED_CONFIRMATION_KEY,
                    		new Object[]{inviteForm.getGroupName()});
                    invitationResponse = GROUP_INVITATION_ACCEPTED;
                    msg = "success";
                } catch (AppianException ae) {
                    // The exception is logged only when debug is on, and the error forward carries
                    // no message.
                    if (IS_DEBUG) {
                        LOG.error("an error occurred while adding users to group ",
                            ae);
                    }
                    return mapping.findForward("error");
                }
            } else if (inviteForm.getStatus().equals(DECLINED)) {
                if (IS_DEBUG) {
                    LOG.debug("processing Decline");
                }
                addMessage(
                    request,
                    new ActionMessage(KEY_DECLINE, inviteForm
                        .getGroupName()));
                if (isFromEmail) {
                    request.setAttribute(GROUP_ID_NOTIF, inviteForm.getGroupId());
                }
                confirmationMsg = BundleUtils.getText(bundle,
                		INVITE_DECLINED_CONFIRMATION_KEY,
                		new Object[]{inviteForm.getGroupName()});
                invitationResponse = GROUP_INVITATION_DECLINED;
                msg = "success";
            } else {
                LOG.warn("Received invalid status value: " + inviteForm.getStatus());
                return mapping.findForward("error");
            }
            if (IS_DEBUG) {
                LOG.debug("sending notification");
            }
            try {
                // A failed notification switches msg to "error", but a membership change already
                // made stays in place.
                notificationService.notify(usersToNotify, groupsToNotify,
                    "Personalization", invitationResponse, params);
            } catch (Exception e) {
                LOG.error("an error occurred while notifying users ", e);
                msg = "error";
            }
            // Set on every path that reaches here, so the earlier from-email assignment is simply
            // written again with the same value.
            request.setAttribute(GROUP_ID_NOTIF, inviteForm.getGroupId());
            request.setAttribute(NOTIFICATION_SENT, confirmationMsg);
            // From email, the forward follows msg. Otherwise an acceptance forwards "success" even
            // if the notification failed, and a decline returns null after calling
            // Decorators.setReplaceContents with false.
            if (isFromEmail) {
                return mapping.findForward(msg);
            } else if (accepted) {
				return mapping.findForward("success");
			} else {
				Decorators.setReplaceContents(request, false);
				return null;
			}
        } catch (Exception ex) {
            LOG.error(ex, ex);
            return mapping.findForward("error");
        }
    }
}
