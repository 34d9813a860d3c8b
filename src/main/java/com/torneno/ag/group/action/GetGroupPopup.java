/*
 * Struts view action that loads one group by its "gid" request parameter and exposes it to the
 * view as a GroupDataForm under "groupdetail". It builds a service context from the request, gets
 * the group service through that context, fetches the group and converts it with Utilities, then
 * forwards "success". A missing or non-numeric id, an invalid group or any other exception logs,
 * adds the "error.nonexistent.group" message and forwards "error". A PrivilegeException forwards
 * "nopermissions" instead and adds no message.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetGroupPopup extends BaseViewAction {

    private static final String LOGNAME = GetGroupPopup.class.getName();
    private static final Logger LOG = Logger.getLogger( LOGNAME );

    /**
     * Forward name used only when a PrivilegeException is caught.
     */
    private static final String FORWARD_NO_PERMISSIONS = "nopermissions";

    public ActionForward main(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) {
        Long gid = null;
        ServiceContext sc = null;
        GroupService gs = null;

        try {

            // get the group id from the request
            gid = new Long( request.getParameter( "gid" ));

            // get the service context from the session
            sc = WebServiceContextFactory.getServiceContext( request );

            // get the group service from the service locator
            gs = ServiceLocator.getGroupService( sc );

            // get the group
            Group group = gs.getGroup( gid );

            GroupDataForm gdf = Utilities.getGroupDataFormFromGroup( group );

            // add the results to the request
            request.setAttribute( "groupdetail", gdf );

            return mapping.findForward( "success" );
        }
        catch( NumberFormatException e ) {
            // This branch does not return, so it falls through to the shared "error" forward at
            // the end. The result matches the InvalidGroupException branch below.
            LOG.error( "An error occurred while obtaining the group popup: ", e );
            addError( request, new ActionError( "error.nonexistent.group" ));
        }
        catch( InvalidGroupException e ) {
            LOG.error( "An error occurred while obtaining the group popup: ", e );
            addError( request, new ActionError( "error.nonexistent.group" ));
            return mapping.findForward( "error" );
        }
        catch( PrivilegeException e ) {
            // The null check keeps the log call from failing when sc was never assigned. gid is
            // still null if the failure came before parsing finished.
            LOG.error( "User " +
                    ( sc != null ? sc.getIdentity().getIdentity() : "null" ) +
                    " doesn't have " +
                    " privileges necessary to view the group popup for group id " +
                    gid,
                   e
            );
            return mapping.findForward( FORWARD_NO_PERMISSIONS );
        }
        catch( Exception e ) {
            LOG.error( "An error occurred while obtaining the group popup: ", e );
            addError( request, new ActionError( "error.nonexistent.group" ));
        }
        // Shared exit for the NumberFormatException and generic Exception branches, which record
        // an error but do not return themselves.
        return mapping.findForward( "error" );
    }


}
