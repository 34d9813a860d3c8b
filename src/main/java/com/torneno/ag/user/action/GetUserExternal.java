/*
 * Checks whether the user named in the "username" request parameter can be loaded, and reports the
 * result to the view as request attributes. main clears any earlier "invaliduser" attribute and
 * copies the name onto the request. It sets "hasAccess" to "true" when getUser returns, or
 * "noAccess" to "true" when getUser throws InvalidUserException or no name is given. Both outcomes
 * forward to "success"; only other exceptions are logged and forward to "error".
 */
package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action for the individual method of User.
 * 
 */
public class GetUserExternal extends BaseViewAction implements Constants
{
  private static final Logger LOG = Logger.getLogger(GetUserExternal.class);
  private static final String HAS_ACCESS ="hasAccess";
  private static final String NO_ACCESS ="noAccess";
  private static final String TRUE = "true";
  private static final String USER_NAME = "username";
  private static final String INVALID_USER = "invaliduser";


  /**
   * Handle the incoming HTTP Request.
   * 
	 * @param m_ ActionMapping for the action
	 * @param f_ ActionForm for the action (should be null)
	 * @param q_ HttpServletRequest for the action
   * @param r_ HttpServletResponse for the action
	 */
  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_,  HttpServletRequest q_, HttpServletResponse r_)
  {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
    UserService us = null;
    try
    {
      us = ServiceLocator.getUserService(sc);
      q_.removeAttribute(INVALID_USER);
      String username = null;
      // An empty string is not null, so it still goes to getUser rather than to the no-name
      // branch.
      if (q_.getParameter(USER_NAME) != null) {
        
    	username = q_.getParameter(USER_NAME);
    	q_.setAttribute(USER_NAME, username);
    	
    	try {
      	  // The returned user is discarded; the call is made only to learn whether it throws.
      	  us.getUser(username);
      	  q_.setAttribute(HAS_ACCESS,TRUE);
      	} catch (InvalidUserException e) {
      		// This inner catch keeps an unknown user on the success path, while other failures
      		// from getUser reach the outer catch.
      		q_.setAttribute(NO_ACCESS,TRUE);
	  }
        
      }
      else {
    	  q_.setAttribute(NO_ACCESS,TRUE);
      }
      return m_.findForward("success");
    }
    
    catch (Exception ex)
    {
      LOG.error(ex, ex);
      return m_.findForward("error");
    }
  }
}
