/*
 * Struts view action that prepares the group list page. It remembers an optional "list" parameter
 * in the session. It also exposes the total number of user accounts and the configured account
 * limit to the view. The count is read through the administrator service context, not through a
 * context built from the request.
 */
package com.torneno.ag.group.action;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserProfileService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListGroups extends BaseViewAction {
    private static final String LIST_TYPE = "list";
    public ActionForward main(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        String listType = request.getParameter(LIST_TYPE);
        // Only a non-empty value overwrites the session value, so a later request without "list"
        // keeps the earlier choice.
        if (listType != null && !"".equals(listType)) {
            request.getSession().setAttribute(
                    LIST_TYPE, listType);
        }
        
        UserProfileService ups = 
            ServiceLocator.getUserProfileService( ServiceLocator.getAdministratorServiceContext() );
        
        // Of this paged query, only getAvailableItems is used, and it becomes "totalAccounts".
        ResultPage rp = ups.findAllUsersPaging( false, 0, 0, 0, 0 );
        
        SuiteConfiguration suiteConfig = 
            ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
        request.setAttribute( "totalAccounts", rp.getAvailableItems() );
        request.setAttribute( "userAccountLimit", suiteConfig.getUserAccountLimit() );
        
        return mapping.findForward( "success" );
    }

}
