package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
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
public class PrepareFindUser extends BaseViewAction implements Constants
{
  private static final String LOG_NAME = PrepareFindUser.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Handle the incoming request.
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
      // Stored as "rnklist". PrepareListUsers stores the same call as "rl", so each page must read
      // its own name.
      q_.setAttribute("rnklist", us.getRankListForDisplay());
      return m_.findForward("success");
    }
    catch (Exception e)
    {
      // The error is only logged, and no ActionError is saved for the error page.
      LOG.error("an error while preparing get user: ", e);
      return m_.findForward("error");
    }
   
  }
}
