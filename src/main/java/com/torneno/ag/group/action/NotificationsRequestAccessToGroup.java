/*
 * Handles a POST in which the current user asks to join the group whose id is in the session
 * attribute "gidma". main reads the group's name and its administrator users through a group
 * service bound to the administrator user's context rather than the requester's. It then sends a
 * GROUP_MEMBERSHIP_REQUESTED notification to those administrators, carrying the form's status and
 * message. A localized confirmation text is placed on the request under "notifsent", and the
 * forward is "success" or "error".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.NotificationsRequestAccessToGroupForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.util.BundleUtils;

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

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class NotificationsRequestAccessToGroup extends BaseViewAction {

    private static final Logger LOG = Logger.getLogger(NotificationsRequestAccessToGroup.class);

    static final String SENDER_NAME = "senderName";
    static final String SENDER_ID = "senderId";
    static final String STATUS = "status";
    static final String MESSAGE = "message";
    static final String GROUP_NAME = "groupName";
    static final String GROUP_ID = "groupId";
    static final String GROUP_MEMBERSHIP_REQUESTED = "GROUP_MEMBERSHIP_REQUESTED";
    static final String NOTIFICATION_SENT = "notifsent";
    private static final String TEXT_BUNDLE =
        "text.java.com.torneno.ag.group.action.NotificationsRequestAccessToGroup";
    /**
     * Key looked up in TEXT_BUNDLE for the confirmation text placed on the request.
     */
    private static final String NOTIF_SENT_CONFIRMATION_KEY = "message.notif_sent_confirmation";

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        boolean IS_DEBUG = LOG.isDebugEnabled();
        ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
        GroupService groupService = null;
        PortalNotificationService notificationService = null;
        String msg = "error";
        try {
            User adminUser = ServiceLocator.getAdministratorUser();
            // Group lookups run as the administrator user, while the notification below is sent
            // under the requester's own context.
            ServiceContext adminContext = ServiceContextFactory.getServiceContext(adminUser);
            groupService = ServiceLocator.getGroupService(adminContext);
            notificationService = ServiceLocator.getPortalNotificationService(serviceContext);
            NotificationsRequestAccessToGroupForm requestForm = null;
            requestForm = (NotificationsRequestAccessToGroupForm) form;
            User currentUser = (User) request.getSession().getAttribute("upfs");
            // A null session group id makes getGroupName or the later toString fail. Runtime
            // exceptions escape the inner catch and end in the outer one.
            Long groupId = (Long) request.getSession().getAttribute("gidma");
            String groupName = null;
            try {
                groupName = groupService.getGroupName(groupId);
            } catch (AppianException ae) {
                LOG.error("an error occurred while getting gn from gid ", ae);
                addError(request, new ActionError("error.generic.info.adduser"));
                msg = "error";
                return mapping.findForward(msg);
            }
            Map params = new HashMap();
            params.put(SENDER_NAME, currentUser.getUsername());
            params.put(STATUS, requestForm.getStatus());
            params.put(MESSAGE, requestForm.getMessage());
            params.put(GROUP_NAME, groupName);
            params.put(GROUP_ID, groupId.toString());
            String[] admins = {};
            try {
                // The page's results are cast to a User array. A null result leaves admins empty,
                // so notify is then called with no recipients.
                User[] adminUsers = (User[]) groupService.getAdminUsersDirectPaging(groupId, 0, -1,
                    new Integer(0), new Integer(0)).getResults();
                if (adminUsers != null) {
                    int numAdmins = adminUsers.length;
                    admins = new String[numAdmins];
                    for (int i = 0; i < numAdmins; i++) {
                        // For example, three administrators yield a three-element array of their
                        // user names in result order.
                        admins[i] = adminUsers[i].getUsername();
                    }
                } else {
                    admins = new String[0];
                }
            } catch (AppianException ae) {
                LOG.error("an error occurred while getting admin uns ", ae);
                addError(request, new ActionError("error.generic.requestaccesstogroup"));
                msg = "error";
                return mapping.findForward(msg);
            }
            try {
                // No groups are addressed, only the collected administrator names.
                Long[] groups = {};
                notificationService.notify(admins, groups, "Personalization",
                    GROUP_MEMBERSHIP_REQUESTED, params);
                msg = "success";
            } catch (Exception e) {
                LOG.error("an error occurred while sending a request-access-to-group notification ",
                    e);
                addError(request, new ActionError("error.generic.requestaccesstogroup"));
                msg = "error";
            }
            // Also runs after a failed send, so the confirmation attribute is set even when msg is
            // "error". It is skipped only when an exception reaches the outer catch.
            Locale currentLocale = LocaleUtils.getCurrentLocale(request);
            ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);
            request.setAttribute(NOTIFICATION_SENT,
                BundleUtils.getText(bundle, NOTIF_SENT_CONFIRMATION_KEY));
        } catch (Exception ex) {
            // The debug line adds context, but the full exception is logged at error level either
            // way and msg keeps its "error" default.
            if (IS_DEBUG) {
                LOG.debug("Error occurred when sending a request-access-to-group notification");
            }
            LOG.error(ex, ex);
        }
        return mapping.findForward(msg);
    }
}
