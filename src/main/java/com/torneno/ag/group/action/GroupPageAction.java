/*
 * Struts view action that sends the user to the home page of a group. It parses the "groupid"
 * parameter, loads the group, and stores the id as "gid" and the group as "group" in the request.
 * getForward then asks the page navigation service for the group's home page. A found page
 * forwards "page" with its id in the "$p" attribute, and no page forwards "no_home_page". An
 * invalid group forwards "error_invalid_group"; page, privilege and other failures each add their
 * own message key and forward "error".
 */
package com.torneno.ag.group.action;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupPageAction extends BaseViewAction {
    private static final String LOG_NAME = GroupPageAction.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private static final String KP_GROUP_ID = "groupid";
    private static final String KQ_GROUP = "group";
    /**
     * Request attribute key under which getForward stores the home page id as a string.
     */
    private static final String KQ_PAGE_PREPEND = "$p";
    private static final String KRP_GENERAL_ERROR = "error.generic.homepageforgroup";
    private static final String KRP_INVALID_GROUP = "error.invalid.group";
    private static final String KRP_INVALID_HOME_PAGE = "error.invalid.homepage";
    private static final String KRP_PRIVILEGE_ERROR = "error.privilege.homepageforgroup";
    private static final String F_PAGE = "page";
    private static final String F_INVALID_GROUP = "error_invalid_group";
    private static final String F_NO_HOME_PAGE = "no_home_page";
    
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // get the service context
        ServiceContext sc = WebServiceContextFactory.getServiceContext( request );     
        GroupService gs = null;
        PageNavigationService pns = null;
        Long groupid = null;
        try {
            gs = ServiceLocator.getGroupService( sc );
            pns = ServiceLocator.getPageNavigationService( sc );
            // A missing or non-numeric parameter throws NumberFormatException. It ends in the
            // generic catch with "error.generic.homepageforgroup".
            groupid = new Long(request.getParameter( KP_GROUP_ID ));
            
            // set the group id into the request
            request.setAttribute( "gid", groupid );

            // The group is loaded before the page lookup, so an unknown id fails with
            // InvalidGroupException and its own forward rather than as a page error.
            Group group = gs.getGroup(groupid);
            
            // add the group attribute
            request.setAttribute( KQ_GROUP, group );
           
            return mapping.findForward( getForward( groupid, request, response, pns ) );
            
        } catch( InvalidGroupException e ) {
            LOG.error( e.getMessage(), e );
            addError( request, new ActionError( KRP_INVALID_GROUP ));
            return mapping.findForward( F_INVALID_GROUP );
        } catch( InvalidPageException e ) {
            LOG.error( e.getMessage(), e );
            addError( request, new ActionError( KRP_INVALID_HOME_PAGE ));
        } catch( PrivilegeException e ) {
            LOG.error( e.getMessage(), e );
            addError( request, new ActionError( KRP_PRIVILEGE_ERROR ));
        } catch( Exception e ) {
            LOG.error( e.getMessage(), e );
            addError( request, new ActionError( KRP_GENERAL_ERROR ));
        }
        return mapping.findForward( "error" );
    }
    
    /**
     * Returns a forward name, not an ActionForward, and main resolves it with mapping.findForward.
     * Checked exceptions from the lookup are sorted by main's catch blocks. For example,
     * InvalidPageException becomes "error.invalid.homepage".
     */
    protected String getForward( Long groupId,
            HttpServletRequest request,
            HttpServletResponse response,
            PageNavigationService pageNavService 
    )
    throws 
    InvalidAnonymousUserException, 
    InvalidUserException, 
    InvalidPageException, 
    IOException, 
    ServletException, 
    PrivilegeException {
        PageInfo info = pageNavService.getHomePageForGroup( groupId );
        // A null result means the group has no home page. This is a normal outcome that gets its
        // own forward, not an error.
        if( info != null ) {
            // add the page id
            request.setAttribute( KQ_PAGE_PREPEND, info.getId().toString() );
            return F_PAGE;
        } else 
            return F_NO_HOME_PAGE;
    }
}
