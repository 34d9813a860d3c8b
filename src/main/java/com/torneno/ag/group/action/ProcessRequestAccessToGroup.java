/*
 * Handles the approve or reject decision on a request to join a group, which arrives in a
 * NotificationsRequestAccessToGroupForm. main looks up the group and notification services and
 * builds a notification data map from the session user and the form fields. It then branches on
 * the form's status. Approved adds the requester to the group before notifying them, Rejected only
 * notifies them, and any other status forwards to error without notifying anyone. A localized
 * confirmation text and the group id are stored on the request for the result page. Failures are
 * logged, recorded as an action error and forwarded to error.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.NotificationsRequestAccessToGroupForm;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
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

/**
 * Action class for handling the "approve" and "reject" buttons of a group request.
 * 
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ProcessRequestAccessToGroup extends BaseUpdateAction {

  /**
   * Status values are matched with equals, so the check is case-sensitive: "approved" falls
   * through to the invalid-status branch.
   */
  private static final String REJECTED = "Rejected";

  private static final String APPROVED = "Approved";

  private static final Logger LOG = Logger.getLogger(ProcessRequestAccessToGroup.class);

  /** the following constants are the attribute names used to store the 
   * values in the request and notification records */
  static final String SENDER_NAME = "senderName";

  static final String SENDER_ID = "senderId";

  static final String STATUS = "status";

  static final String MESSAGE = "message";

  /**
   * This is the request attribute key for the group id shown on the result page, while GROUP_ID is
   * the key for the same value inside the notification data map.
   */
  static final String GROUP_ID_NOTIF = "gid";

  static final String GROUP_ID = "groupId";

  static final String GROUP_NAME = "groupName";

  static final String SEND_TO_NAME = "sendToName";

  /**
   * Request attribute key that holds the localized confirmation text built in main.
   */
  static final String NOTIFICATION_SENT = "notifsent";
  

  /**
   * The bundle is resolved against the current user's locale in main.
   */
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ag.group.action.ProcessRequestAccessToGroup";
  
  private static final String APPROVED_CONFIRMATION_KEY = "message.approved_access";
  private static final String REJECTED_CONFIRMATION_KEY = "message.rejected_access";
  
  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {

    final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);

    GroupService groupService = null;
    PortalNotificationService notificationService = null;
    // msg starts as "error", so any path that does not explicitly reach a success assignment
    // forwards to the error mapping.
    String msg = "error";

    try {
      /*
       * look up the services
       */
      groupService = ServiceLocator.getGroupService(serviceContext);
      notificationService = ServiceLocator.getPortalNotificationService(serviceContext);

      NotificationsRequestAccessToGroupForm notifForm = null;
      notifForm = (NotificationsRequestAccessToGroupForm) form;

      /* get user (current user) */
      User sessionUser = (User) request.getSession().getAttribute("upfs");

      /* set attributes */
      Map notificationData = new HashMap();
      // The session user comes from the session attribute "upfs". If that attribute is absent,
      // getUsername throws, and the outer catch turns the request into an error forward.
      notificationData.put(SENDER_NAME, sessionUser.getUsername());
      notificationData.put(STATUS, notifForm.getStatus());
      notificationData.put(MESSAGE, notifForm.getMessage());
      notificationData.put(GROUP_ID, notifForm.getGroupId());
      notificationData.put(GROUP_NAME, notifForm.getGroupName());
      notificationData.put(SEND_TO_NAME, notifForm.getSendToName());
      // The only recipient is the requester named on the form, and the same array is used both for
      // addMemberUsers and for notify.
      String[] users = { notifForm.getSendToName() };
      // An empty array means no group receives the notification.
      Long[] groups = new Long[0];

      String responseToGroupAccessRequest = "";

      String confirmationMsg = "";
      //Retrieve messages based on locale of the user approving or rejecting the group request
      Locale currentLocale = LocaleUtils.getCurrentLocale(request);
      ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);      
      // Placeholder order for the bundle message is the requester name first and the group name
      // second.
      Object[] parameters = new Object[] {notifForm.getSendToName(), notifForm.getGroupName()};
      
      // A null status throws here and is handled by the outer catch as a generic error.
      if (notifForm.getStatus().equals(APPROVED)) {
        Long recipientGroupId = notifForm.getGroupId();
        try {
          // If adding the member fails, the method returns before any notification is sent, so the
          // requester is never told they were approved.
          groupService.addMemberUsers(users, recipientGroupId);
        } catch (Exception e) {
          LOG.error("an error occurred while adding Users to Group ", e);
          addError(request, new ActionError(
              "error.generic.processrequestaccesstogroup"));
          msg = "error";
          return mapping.findForward(msg);
        }
        
        confirmationMsg = BundleUtils.getText(rb, APPROVED_CONFIRMATION_KEY, parameters);
        // This event type is what notify receives to distinguish an approval from a rejection.
        responseToGroupAccessRequest = "GROUP_MEMBERSHIP_REQUEST_APPROVED";
        msg = "success";
        
      } else if (notifForm.getStatus().equals(REJECTED)) {
        confirmationMsg = BundleUtils.getText(rb, REJECTED_CONFIRMATION_KEY, parameters);
        responseToGroupAccessRequest = "GROUP_MEMBERSHIP_REQUEST_REJECTED";
        msg = "success";
      } else {
        LOG.warn("Received invalid status value: " + notifForm.getStatus());
        msg = "error";
        return mapping.findForward(msg);
      }

      // Notifying happens after the membership change. If notify fails, the member stays added,
      // msg becomes "error", and the attributes below are still set.
      try {
        notificationService.notify(users,
                                   groups,
                                   "Personalization",
                                   responseToGroupAccessRequest,
                                   notificationData);
      } catch (Exception e) {
        LOG.error("an error occurred while processing a request-access-to-group", e);
        addError(request, new ActionError(
            "error.generic.processrequestaccesstogroup"));
        msg = "error";
      }

      // Set on both the success path and the notification-failure path, so the page can still
      // identify the group.
      request.setAttribute(GROUP_ID_NOTIF, notifForm.getGroupId());
      
      request.setAttribute(NOTIFICATION_SENT, confirmationMsg);
      
    } catch (Exception ex) {
      LOG.error(ex, ex);
      addError(request, new ActionError(
          "error.generic.processrequestaccesstogroup"));
      msg = "error";
    }
    return mapping.findForward(msg);
  }
}
