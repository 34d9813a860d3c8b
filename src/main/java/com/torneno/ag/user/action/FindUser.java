/*
 * Runs a user search for the people pages and routes the result. main gets the user service from
 * the request's service context. It hands the form, request, service and logger to
 * Utilities.prepFindUser, which reports success as a boolean. On true, a request whose servlet
 * path contains the find-user-results path also records a usage metric before the "success"
 * forward. On false or on any exception, the same generic error message is saved and the action
 * forwards to "error".
 */
package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.Utilities;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
public class FindUser extends BaseViewAction implements Constants
{
  private static final String LOG_NAME = FindUser.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  /**
   * Message key shared by the false-result branch and the exception branch, so the user sees the
   * same text for both.
   */
  private static final String GENERIC_ERROR = "error.generic.info.find.users";

  /**
   * Handle an incoming request.
   * 
	 * @param m_ ActionMapping for the action
	 * @param f_ ActionForm for the action
	 * @param q_ HttpServletRequest for the action
   * @param r_ HttpServletResponse for the action
	 */
  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
    UserService us = null;
    ActionErrors errors = new ActionErrors();
    try
    {
      us = ServiceLocator.getUserService(sc);
      if (Utilities.prepFindUser(f_, q_, us, LOG))
      {
        // The null check guards contains. A servlet path such as
        // "/personalization/finduserresults.do" matches and is counted, while any other path skips
        // the metric.
        if (q_.getServletPath() != null && q_.getServletPath().contains("/personalization/finduserresults"))
        {
          ProductMetricsAggregatedDataCollector.recordData("designer.env.peopleTab");
        }
        return m_.findForward("success");
      }
      else
      {
        errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(GENERIC_ERROR));
        saveErrors(q_, errors);
        return m_.findForward("error");
      }
    }
    catch (Exception ex)
    {
      // The ActionErrors created at the start of main carries this single global message to
      // saveErrors, as in the false branch above.
      errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(GENERIC_ERROR));
      saveErrors(q_, errors);
      return m_.findForward("error");
    }
  }
}
