/*
 * Unlocks a user account through a POST-only action. The account is named by the request parameter
 * "un", and the service context built from the request is used. On success it queues the
 * "app.user.unlock.success" message and forwards to "success". A PrivilegeException becomes an
 * IllegalStateException whose text names both the target user and the acting identity. Other
 * exceptions from the service are not caught here.
 */
package com.torneno.ag.user.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UnlockUser extends BaseUpdateAction {
  private static final String UNLOCK_USER_SUCCESS = "app.user.unlock.success";
  private static final String PARAM_LOCKED_USER_NAME = "un";

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    UserService us = ServiceLocator.getUserService(sc);

    // The parameter goes to the service exactly as received, without trimming or checks.
    String username = request.getParameter(PARAM_LOCKED_USER_NAME);
    try {
      us.unlockUser(username);
    } catch (PrivilegeException pe) {
      // An unchecked exception is thrown, so main keeps its signature; the original
      // PrivilegeException is kept as the cause.
      throw new IllegalStateException("An unexpected error occured while trying to unlock the user ["
          + username + "]. The user [" + sc.getIdentity().getIdentity()
          + "] does not have sufficient privileges to unlock this user.", pe);
    }
    // This is reached only when unlockUser returned without throwing.
    addMessage(request, new ActionMessage(UNLOCK_USER_SUCCESS));
    return mapping.findForward("success");
  }
}
