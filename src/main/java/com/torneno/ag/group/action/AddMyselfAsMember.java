/*
 * Adds the logged-in user to the group whose id is held in the session attribute "gidma", using
 * the group service's addMyselfToGroup. The forward name starts at "error" and becomes "success"
 * only once that call returns. A missing group and any other failure each add a global error with
 * their own message key.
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
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Adds myself as a member to a group.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddMyselfAsMember extends BaseUpdateAction implements Constants {

    private static final Logger LOG = Logger.getLogger(AddMyselfAsMember.class);

    /**
     * Add the current session user as a member of an existing group.
     */

    public ActionForward main(ActionMapping  mapping,
                            ActionForm     form,
                            HttpServletRequest  request,
                            HttpServletResponse response) {
        
    	ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    	GroupService gs = null;
        String msg = "error";
        
        try {
        	gs = ServiceLocator.getGroupService(sc);
            // The group id is read from the session, not the request; a value of another type
            // fails the Long cast and is caught by the generic handler.
            Long g = (Long) request.getSession().getAttribute("gidma");
            gs.addMyselfToGroup(g);
            // Reached only if addMyselfToGroup returned without throwing.
            msg = "success";
            
        } catch (InvalidGroupException e) {
        	LOG.error(e, e);
            // An invalid group is reported with the "error.delete.groupdoesnotexist" message key.
            addError(request, ActionErrors.GLOBAL_ERROR, new ActionError("error.delete.groupdoesnotexist"));
            msg = "error";
        } catch (Exception e) {
            // Any other failure, including the service lookup, is logged and reported with the
            // generic add-self message.
            LOG.error("an error while adding logged in user as member: ", e);
            addError(request, ActionErrors.GLOBAL_ERROR, new ActionError("error.generic.addselftogroup"));
            msg = "error";
        } 
        
        return mapping.findForward(msg);
    }
    
}
