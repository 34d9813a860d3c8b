/*
 * Runs a group search for the request and forwards to success or error. Utilities.prepFindGroup
 * reads the form and works with the group and group type services taken from the request's service
 * context. When it reports success, the agRanFindGroups request attribute is set to true.
 * Otherwise a generic global error is saved on the request.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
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

public class FindGroup extends BaseViewAction implements Constants {
  private static final String LOG_NAME = FindGroup.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  final static Integer CONTAINS_OPERATOR = new Integer(7);

  private static final String GENERIC_ERORR = "error.generic.info.find.groups";

  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService gs = null;
    GroupTypeService gts = null;
    ActionErrors mErrors = new ActionErrors();

    gs = ServiceLocator.getGroupService(sc);
    gts = ServiceLocator.getGroupTypeService(sc);

    if (Utilities.prepFindGroup(actionForm, request, gs, gts, LOG)) {
      request.setAttribute("agRanFindGroups", Boolean.TRUE);

      return mapping.findForward("success");
    }

    // The property name equals ActionErrors.GLOBAL_ERROR, so the message is tied to no form field.
    mErrors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError(GENERIC_ERORR));
    saveErrors(request, mErrors);

    return mapping.findForward("error");
  }
}
