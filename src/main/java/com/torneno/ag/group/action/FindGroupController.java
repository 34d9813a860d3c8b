/*
 * Performs the same group search as FindGroup, but as an AgServiceAction whose execute method
 * receives the group type and group services as parameters. On success it sets the agRanFindGroups
 * request attribute and returns null. On failure it logs, saves a generic error under the ERROR
 * property and forwards to error.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.AgServiceAction;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.Utilities;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FindGroupController extends AgServiceAction implements Constants {
  /**
   * Logs under FindGroup's class name, so both search actions write to one logger category.
   */
  private static final String LOG_NAME = FindGroup.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String GENERIC_ERORR = "error.generic.info.find.groups";

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torneno.ag.AgServiceAction#execute(org.apache.struts.action.ActionMapping
   * , org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse, com.torneno.suiteapi.personalization.GroupTypeService,
   * com.torneno.suiteapi.personalization.GroupService)
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response, GroupTypeService groupTypeService, GroupService groupService) {
    boolean isInfo = LOG.isInfoEnabled();
    if (isInfo) {
      LOG.info("in execute");
    }

    ActionErrors mErrors = new ActionErrors();

    if (Utilities.prepFindGroup(actionForm, request, groupService, groupTypeService, LOG)) {
      request.setAttribute("agRanFindGroups", Boolean.TRUE);

      // A null ActionForward tells Struts to perform no forward, so success yields no view
      // selected by this action.
      return null;
    }
    LOG.error("an error while getting group search results: ");
    mErrors.add("ERROR", new ActionError(GENERIC_ERORR));
    saveErrors(request, mErrors);

    return mapping.findForward("error");
  }
}
