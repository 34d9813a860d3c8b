/*
 * Reports whether the current user can load the group named by the groupid request parameter. The
 * id is echoed back as a request attribute, and the method then tries to fetch the group. Success
 * sets hasAccess to "true"; a missing parameter or a service exception from the fetch sets
 * noAccess instead. Both cases forward to success. Only failures outside the inner handler, such
 * as a non-numeric id, forward to error.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to return metainfo on a group
 * 
 *
 */
public class GetGroupExternal extends BaseViewAction implements Constants {
  private static final Logger LOG = Logger.getLogger(GetGroupExternal.class);
  private static final String HAS_ACCESS = "hasAccess";
  private static final String NO_ACCESS = "noAccess";
  private static final String TRUE = "true";
  private static final String GROUP_ID = "groupid";

  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService gs = null;

    try {
      gs = ServiceLocator.getGroupService(sc);
      if(request.getParameter(GROUP_ID) != null){
        String groupid = request.getParameter(GROUP_ID);
        request.setAttribute(GROUP_ID, groupid);
        try {
          // access check: fails if the group cannot be retrieved
          gs.getGroup(new Long(groupid));
          request.setAttribute(HAS_ACCESS, TRUE);
        } catch (AppianException a){
          request.setAttribute(NO_ACCESS, TRUE);
        }
      } else {
        request.setAttribute(NO_ACCESS, TRUE);
      }
      return mapping.findForward("success");
    } catch (Exception ex) {
      LOG.error(ex, ex);
      return mapping.findForward("error");
    }
  }
}
