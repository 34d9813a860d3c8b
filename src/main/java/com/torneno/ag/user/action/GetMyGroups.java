/*
 * Routes a request for the caller's own groups to one of two views without calling any service. It
 * uses the "picker" forward when the fromPicker parameter is exactly "true", and "success"
 * otherwise.
 */
package com.torneno.ag.user.action;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the logged in user to get a list of their groups.
 *
 */
public class GetMyGroups extends BaseViewAction
{
  private static final String PICKER = "picker";
  private static final String FROM_PICKER = "fromPicker";
  private static final String TRUE = "true";

  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
    String fp = q_.getParameter(FROM_PICKER);

    // Comparing from the constant side makes a missing (null) parameter fall through to "success".
    // The match is case-sensitive, so "TRUE" also goes to "success".
    if (TRUE.equals(fp))
    {
      return m_.findForward(PICKER);
    }
    else
    {
      return m_.findForward("success");
    }

  }
}
