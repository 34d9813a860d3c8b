/*
 * Struts view action that checks the three dynamic attribute privileges (delete, edit, add) for
 * the group type whose id the session holds under "gtid". It asks the group type service, reached
 * through the request's service context, for those actions and exposes each returned flag as
 * "gtdynattaction_<index>". Any exception is logged and forwards "error" with
 * "error.invalidgrouptype", including the one raised when the session holds no id.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetGroupTypeAttribute extends BaseViewAction {

    /**
     * The order matters because it fixes the attribute suffixes: gtdynattaction_0 is delete, 1 is
     * edit and 2 is add.
     */
    private static final Integer[] dynAttPriv = new Integer[]{
        Constants.ACTION_GROUPTYPE_DELETE_DYNAMIC_ATTRIBUTES,
        Constants.ACTION_GROUPTYPE_EDIT_DYNAMIC_ATTRIBUTES,
        Constants.ACTION_GROUPTYPE_ADD_DYNAMIC_ATTRIBUTES };
    
    private static final int NUM_PRIVS = dynAttPriv.length;

    private static final String LOGNAME = GetGroupTypeAttribute.class.getName();
    private static final Logger LOG = Logger.getLogger( LOGNAME );

    public ActionForward main(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        // get the group type service from the service locator
        GroupTypeService gts = null;

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext( request );
            gts = ServiceLocator.getGroupTypeService(sc);
    
            // GetGroupType stores this value. When it is absent, gtid is null and intValue throws
            // NullPointerException, which the catch below handles. Passing through intValue keeps
            // only the low 32 bits of the id.
            Long gtid = (Long) request.getSession().getAttribute( "gtid" );
  
            // get the group type privileges
            Boolean[] pids = gts.getGroupTypeActions( new Long(gtid.intValue()), dynAttPriv );
            if( pids != null ) {
                for( int i=0; i < NUM_PRIVS; i++ ) {
                    request.setAttribute( "gtdynattaction_" + i, pids[i] );
                }
            }

            request.setAttribute( "gtid", request.getAttribute( "gtid" ) );
            return mapping.findForward( "success" );
        } catch (Exception e) {
            // if unable to retrieve the privileges, add an error message
            LOG.error(e,e);
            addError(request, new ActionError("error.invalidgrouptype"));
            return mapping.findForward("error");
        }
    }

}
