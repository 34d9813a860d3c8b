/*
 * Prepares the find-group page. It obtains the group and group-type services for the request's
 * context and hands them, with the form and request, to Utilities.prepFindGroup. It forwards to
 * "success" when that call returns true and "error" otherwise.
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
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrepareFindGroup extends BaseViewAction implements Constants {

    private static final String LOG_NAME = PrepareFindGroup.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        ServiceContext serviceContext =
            WebServiceContextFactory.getServiceContext(request);
        GroupService groupService = null;
        GroupTypeService groupTypeService = null;
        // These lookups sit outside any try, so a failure here propagates out of main rather than
        // forwarding to "error".
        groupService = ServiceLocator.getGroupService(serviceContext);
        groupTypeService = ServiceLocator.getGroupTypeService(serviceContext);
        // This action's logger is passed in, so the helper's messages appear under this class
        // name.
        if (Utilities.prepFindGroup(form, request,
            groupService, groupTypeService, LOG)) {
            return mapping.findForward("success");
        }
        return mapping.findForward("error");
    }
}
