/*
 * Forwards straight to "success" without reading the form, the request or the group service, so
 * the action itself puts nothing on the request.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.AgServiceAction;
import com.torneno.ag.constant.Constants;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to get the user's privileges.
 *
 */
public class GetPrivileges extends AgServiceAction implements Constants
{
  /**
   * Overrides the execute variant that receives a GroupService, although the body does not use it.
   */
  @Override
  public ActionForward execute(ActionMapping m, ActionForm f,  HttpServletRequest q, HttpServletResponse r, GroupService gs)
  {
    return m.findForward("success");
  }
}
