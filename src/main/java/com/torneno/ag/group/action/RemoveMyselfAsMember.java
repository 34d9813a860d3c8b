/*
 * Removes the current user from the group whose id is given in the "id" request parameter, using
 * GroupService.removeMyselfFromGroup, and forwards to success or error. A non-existent group gets
 * its own error key, and every other failure gets a generic one.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to remove the current user from a group
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RemoveMyselfAsMember extends BaseUpdateAction implements Constants {

  private static final String LOG_NAME = RemoveMyselfAsMember.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {

    final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);

    GroupService groupService = null;
    // Stays "error" unless the removal call returns normally.
    String forward = "error";

    try {
      groupService = ServiceLocator.getGroupService(serviceContext);

      // A missing or non-numeric parameter makes the Long constructor throw NumberFormatException.
      // This is caught by the generic handler, which adds the generic error and keeps the error
      // forward.
      Long id = new Long(request.getParameter("id"));

      if (id != null) {
        groupService.removeMyselfFromGroup(id);
        forward = "success";
      }
    } catch (InvalidGroupException e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.delete.groupdoesnotexist"));
      forward = "error";
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError(
          "error.generic.removeselffromgroup"));
    }
    return (mapping.findForward(forward));
  }
}
