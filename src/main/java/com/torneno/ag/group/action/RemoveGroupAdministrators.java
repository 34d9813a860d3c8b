/*
 * Removes the administrator role on a group from the users and groups selected in a GroupDataForm,
 * then notifies those removed. The group id comes from the session attribute "gidma", not from the
 * form. Each selected entry that parses as a Long is treated as a group id, and every other entry
 * is treated as a username. After removeAdmins succeeds, the action looks up the group name,
 * builds a notification map with the group id, name, sender and a localized message, notifies the
 * removed parties, and marks the admins tab for display. InvalidUserException,
 * InvalidGroupException and PrivilegeException each map to their own error key, while any other
 * exception maps to a generic one.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Action to remove user administrative privileges on a group.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RemoveGroupAdministrators extends BaseUpdateAction implements
    Constants {

  /**
   * Class.toString yields "class " followed by the fully qualified name, so the logger is
   * registered under that string rather than under getName.
   */
  private static final String LOG_NAME = RemoveGroupAdministrators.class.toString();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Request attribute key whose value, GROUP_ADMINS_TAB, tells the view which tab to open after
   * removal.
   */
  private static final String TAB = "tab";

  private static final String GROUP_ADMINS_TAB = "groupAdminsTab";
  
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ag.group.action.RemoveGroupAdministrators";
  
  private static final String USER_ROLE_IN_GROUP_KEY = "message.user_role_in_group";

  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {

    final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);

    ExtendedGroupService extendedGroupService = null;
    PortalNotificationService notificationService = null;
    // Stays "error" unless removal succeeds. With a non-null gid but no selected entries, nothing
    // is removed and the error forward is used.
    String msg = "error";

    try {
      extendedGroupService = (ExtendedGroupService) ServiceLocator.getService(
          serviceContext,
          "personalization-extended-group-service");

      notificationService = ServiceLocator.getPortalNotificationService(
          serviceContext);

      // A missing "gidma" session attribute leads to the else branch, which logs a warning and
      // forwards to error.
      Long gid = (Long) request.getSession().getAttribute("gidma");
      GroupDataForm groupDataForm = (GroupDataForm) form;
      String[] admins = groupDataForm.getStringMultibox();

      if (gid != null) {
        List usersToRemove = new ArrayList();
        List groupsToRemove = new ArrayList();
        if (admins != null) {
          /* numeric entries are group ids, all others are usernames */
          Long memberId;
          for ( int i=0; i<admins.length; i++ ) {
            String member = admins[i];
            try {
              // For example, "42" becomes group id 42 and "-7" becomes group id -7, while
              // "report-team" throws NumberFormatException and is kept as a username.
              memberId = Long.valueOf( member );
              groupsToRemove.add( memberId );
            } catch ( NumberFormatException e ) {
              usersToRemove.add( member );
            }
          }
          String[] users = (String[])usersToRemove.toArray( new String[0] );
          Long[] groups = (Long[])groupsToRemove.toArray( new Long[0] );

          // Removal happens before any lookup or notification, so if it throws, nobody is notified
          // and the mapped error key is used.
          extendedGroupService.removeAdmins(gid, users, groups);
          // Success is set before the notification steps. An unexpected exception after this point
          // resets msg to "error" in the generic catch even though the administrators were already
          // removed.
          msg = "success";

          /* notify the removed administrators */
          PortalState ps = new PortalState(request);
          Map m = new HashMap();
          m.put("groupId", gid);

          Group removalGroup = extendedGroupService.getGroup(gid);
          m.put("groupName", removalGroup.getGroupName());
          // The sender is the logged-in user taken from PortalState, not someone named on the
          // form.
          m.put("senderName", ps.getUser().getUsername());  //sender is current user
          //Retrieve messages based on locale of the user removing administrators
          Locale currentLocale = LocaleUtils.getCurrentLocale(request);
          ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale); 
          m.put("message", BundleUtils.getText(rb, USER_ROLE_IN_GROUP_KEY));

          // Recipients are exactly the users and groups just removed, as split above.
          notificationService.notify( users, groups, "Personalization", "GROUP_MEMBERSHIP_REMOVED", m);
          
          /* redirect directly to the Admins Tab */
          request.setAttribute(TAB, GROUP_ADMINS_TAB);
        }
      } else {
        LOG.warn("gid was null, forwarding FAILURE");
        msg = "error";
      }
    } catch (InvalidUserException e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.invalid.users"));
      // This and the next two specific handlers return at once, each with its own error key. The
      // generic handler instead falls through to the shared return.
      return mapping.findForward("error");
    } catch (InvalidGroupException e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.invalid.group"));
      return mapping.findForward("error");
    } catch (PrivilegeException e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.privilege.viewgroup"));
      return mapping.findForward("error");
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.generic.remove.groupadmin"));
      msg = "error";
    }
    return mapping.findForward(msg);
  }

}
