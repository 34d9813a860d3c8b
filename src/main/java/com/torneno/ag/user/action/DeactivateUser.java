/*
 * Deactivates the user whose name arrives in the submitted form, and only for POST requests. main
 * gets the user service from the request's service context and calls deactivateUser with the
 * form's name. It then records a usage metric and forwards to "success". If the form or the name
 * is missing, it forwards to "error" without adding a message. An invalid-user failure and any
 * other failure are both logged, and each adds its own error message before the "error" forward.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.user.form.UserDataForm;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Deactivates a user. The user's username is accessed via the form (jsp).
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeactivateUser extends BaseUpdateAction
{
  private static final String LOG_NAME = DeactivateUser.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
    UserService us = null;
    try
    {
      us = ServiceLocator.getUserService(sc);
      UserDataForm udf = (UserDataForm)f_;
      // A null form and a form without a name both lead to the plain "error" forward below, with
      // no error message queued.
      String deactivateUserName = (udf != null) ? udf.getUn() : null;
      if (null != deactivateUserName)
      {
        us.deactivateUser(deactivateUserName);
        // The metric is recorded only after deactivateUser returns normally, so failed attempts
        // are not counted.
        ProductMetricsAggregatedDataCollector.recordData("designer.env.userManagement.deactivateUser");
        return m_.findForward("success");
      }
      else
      {
        return m_.findForward("error");
      }
    }
    catch (InvalidUserException e)
    {
      // This narrower catch must stay ahead of the generic one so that an unknown user gets its
      // own message key.
      LOG.error(e, e);
      addError(q_, new ActionError("error.invalid.users"));
      return m_.findForward("error");
    }
    catch (Exception e)
    {
      LOG.error(e, e);
      addError(q_, new ActionError("error.generic.deactivateuser"));
      return m_.findForward("error");
    }
  }
}
