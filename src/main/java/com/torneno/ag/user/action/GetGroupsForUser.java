package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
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

/**
 * The action for the individual method of User.
 * 
 */
public class GetGroupsForUser extends BaseViewAction implements Constants
{
  private static final Logger LOG = Logger.getLogger(GetGroupsForUser.class);

  /**
   * Handle an incoming request.
   * 
	 * @param m_ ActionMapping for the action
	 * @param f_ ActionForm for the action (should be null)
	 * @param q_ HttpServletRequest for the action
   * @param r_ HttpServletResponse for the action
	 */
  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_,  HttpServletRequest q_, HttpServletResponse r_)
  {
    ActionErrors mErrors = new ActionErrors();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
    UserService us = null;
    try
    {
      us = ServiceLocator.getUserService(sc);

      HttpSession session = q_.getSession();
      String un = q_.getParameter("un");

      // A non-empty un replaces the username remembered in the session. Later requests without un
      // keep showing this user.
      if(un != null && !un.equals(""))
      {
        // Removing first means session listeners see a removal followed by an add, rather than a
        // single replacement.
        if (session.getAttribute("username_for_getgroupsforuser") != null)
        {
          session.removeAttribute("username_for_getgroupsforuser");
        }
        session.setAttribute("username_for_getgroupsforuser", un);
      }
      else
      {
        // No username on the request: fall back to the one kept in the session.
        LOG.debug("username was null, obtaining it from session attribute <USERNAME_FOR_GETGROUPSFORUSER>");
        // This covers both a missing parameter and an empty string.
        un = (String) session.getAttribute("username_for_getgroupsforuser");
      }
      // Any failure from here on, including a lookup that fails, ends at error.retrieve.user.
      User usr = us.getUser(un);

      // Joined with one space, so "Ana" and "Lee" give "Ana Lee".
      String flname = usr.getFirstName()+" "+usr.getLastName();

      // Stored in the session, not the request, so both values outlive this request and are
      // overwritten on each call.
      session.setAttribute("unfut", flname);
      session.setAttribute("username", un);
      return m_.findForward("success");
    }
    catch (Exception e)
    {
      LOG.error("An error occurred while getting groups for user",e);
      mErrors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.retrieve.user"));
      saveErrors(q_, mErrors);
      return m_.findForward("error");
    }
  }
}
