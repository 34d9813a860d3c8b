/*
 * Loads one user's profile into a UserDataForm and forwards to "success" with the data a detail
 * page needs in request attributes: the form as "result", the supervisor's profile, the rank list
 * and one flag per entry of ACTION_USER_ALL. getUserDataForm decides whose profile is loaded and
 * may throw InvalidUserException. That exception adds a global "error.nonexistent.user" message
 * and forwards to "error". Any other exception is only logged before the same "error" forward.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserDetail extends BaseViewAction implements Constants {
  private static final Logger LOG = Logger.getLogger(UserDetail.class);

  public ActionForward main(ActionMapping pMapping_, ActionForm pForm_, HttpServletRequest pRequest_, HttpServletResponse pResponse_) {
    ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(pRequest_);


    UserService us = null;
    UserProfileService ups = null;
    String username = null;
    // username stays null until the form is loaded, so a failure in either service lookup or in
    // getUserDataForm is logged with a null username.
    try {
      us = ServiceLocator.getUserService(serviceContext);
      ups = ServiceLocator.getUserProfileService(serviceContext);
      UserDataForm uForm = getUserDataForm(pRequest_, ups);
      username = uForm.getUn();

      // Runs after the form is built, so the username passed is the one actually resolved from the
      // parameter, attribute or session.
      UpdateUser.setIsAdministratorRequestAttribute(pRequest_, username);

      // The "supervisor" attribute is set only for a non-empty supervisor name; otherwise the page
      // sees no such attribute.
      if (uForm.getSn() != null && !"".equals(uForm.getSn())) {
        pRequest_.setAttribute("supervisor", ups.getUser(uForm.getSn()));
      }

      pRequest_.setAttribute("result", uForm);
      pRequest_.setAttribute("rank", us.getRankList());
      // Flags line up by index with ACTION_USER_ALL, so the third action's flag is stored as
      // "useraction_2".
      Boolean[] pids = us.getUserActions(username, ACTION_USER_ALL);
      for (int i = 0; i < ACTION_USER_ALL.length; i++) {
        pRequest_.setAttribute("useraction_" + i, pids[i]);
      }
      return pMapping_.findForward("success");
    }
    catch (InvalidUserException iue) {
      LOG.error("Tried to retrieve invalid user: " + username, iue);

      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.nonexistent.user"));
      saveErrors(pRequest_, errors);

      return pMapping_.findForward("error");
    }
    catch (Exception e_) {
      LOG.error("An error occurred while retrieving the user profile for user with id=" + username, e_);
      return pMapping_.findForward("error");
    }
  }

  /**
   * Make a UserDataForm out of the HttpServletRequest. Build it from a UserProfile object.
   *
   * Throws InvalidUserException if the user does not exist
   */
  protected static UserDataForm getUserDataForm(HttpServletRequest request, UserProfileService ups) throws InvalidUserException {
    // first try the "un" request parameter
    String username = request.getParameter("un");
    // The username comes from the "un" parameter first, then the "result" form already on the
    // request, then the session "upfs" user.
    if (username == null) {
      // then try the "result" request attribute
      UserDataForm udf = (UserDataForm)request.getAttribute("result");
      if (udf != null) {
        username = udf.getUn();
      }
      else {
        // finally, just use the session "upfs"
        HttpSession session = request.getSession();
        User user = (User)session.getAttribute("upfs");
        username = user.getUsername();
      }
    }
    // An unknown username makes getUser throw InvalidUserException, which reaches main's matching
    // catch.
    UserProfile up = ups.getUser(username);
    return Utilities.getUserDataFormFromUserProfile(up);
  }

}
