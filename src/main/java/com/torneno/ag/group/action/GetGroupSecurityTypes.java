/*
 * Struts view action that reads the group security types from the group service and stores the
 * array under "groupsecuritytypes" before forwarding "success". The service is found through the
 * service context built from the request. Nothing is caught, so an unchecked failure in either
 * lookup leaves main without a forward.
 */
package com.torneno.ag.group.action;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupSecurityType;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetGroupSecurityTypes extends BaseViewAction {
    
    public ActionForward main(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) {
        GroupService gs = null;
        ServiceContext sc = null;
        
        // get the service context from the session
        sc = WebServiceContextFactory.getServiceContext( request );
        // get the group service from the service locator
        gs = ServiceLocator.getGroupService( sc );
            
        // The query uses the constant 0, not a value from the request, so every caller gets the
        // same list.
        GroupSecurityType[] stba = gs.getGroupSecurityTypes( new Integer(0) ); 
        
        request.setAttribute( "groupsecuritytypes", stba );

        return mapping.findForward( "success" );
    }
    
}
