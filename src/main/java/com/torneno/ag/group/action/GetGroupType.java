/*
 * Struts view action that loads a group type and prepares the view that shows it. The id comes
 * from the "gtid" parameter, or from the session's "gtid" when the parameter is missing or empty.
 * The type becomes a GroupTypeForm, takes any name and description from an "updatedgtf" request
 * attribute, and is stored with its attributes in the request. The id and name are then written to
 * the session, so later requests, such as GetGroupTypeAttribute, can find "gtid" without a
 * parameter. Each group type privilege flag is exposed as "grouptypeaction_<index>". Only
 * InvalidGroupTypeException is handled, by forwarding "error" with "error.invalidgrouptype".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupTypeForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetGroupType extends BaseViewAction {
    private static final String LOG_NAME = GetGroupType.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    private static final String KRP_GROUP_TYPE_INVALID = "error.invalidgrouptype";
    /**
     * Request attribute key for a GroupTypeForm. When it is present, its name and description
     * replace the stored values in the form shown.
     */
    private static final String KQ_UPDATED_GROUP_TYPE_FORM = "updatedgtf";
    
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // Captured once so that each debug call below skips building its message when debug
        // logging is off.
        boolean IS_DEBUG = LOG.isDebugEnabled(); 
        Long gtid = null;
        HttpSession session = request.getSession();
    
        // get the service context from the session
        ServiceContext sc = WebServiceContextFactory.getServiceContext( request );

        // get the group type service from the service locator
        GroupTypeService gts = null;
        try {
            gts = ServiceLocator.getGroupTypeService(sc);

            // get the group type id from the request
            String sParamGroupType = request.getParameter("gtid");

            // if it's null or empty, then get it from the session
            if (sParamGroupType == null || sParamGroupType.equals("")) {
                if (IS_DEBUG) LOG.debug("GROUP_TYPE_ID was either null or empty, getting GROUP_TYPE_ID from session");
                // This is null if no earlier request stored an id, and it goes to getGroupType
                // unchanged.
                gtid = (Long) session.getAttribute("gtid");
            } else {
                if (IS_DEBUG) LOG.debug("setting GROUP_TYPE_ID");
                // A non-numeric value makes Long.valueOf throw NumberFormatException. That
                // exception is unchecked and is not caught in this method.
                gtid = Long.valueOf(sParamGroupType);
            }
    
            // get the group type
            GroupType gt = gts.getGroupType(gtid);
    
            GroupTypeForm result = Utilities.getGroupTypeFormFromGroupType( gt );
            
            //check for updated group type form, and replace name/desc on result
            GroupTypeForm updatedGroupTypeForm = (GroupTypeForm) request.getAttribute( KQ_UPDATED_GROUP_TYPE_FORM );
            if (updatedGroupTypeForm != null) {
                result.setGtn(updatedGroupTypeForm.getGtn());
                result.setGtd(updatedGroupTypeForm.getGtd());
            }
            
            request.setAttribute( "result", result );
            if (IS_DEBUG) LOG.debug("got group type result successfully");
    
            // add the group type attributes
            request.setAttribute( "att", gt.getAttributes() );
            if (IS_DEBUG) LOG.debug("got group type attributes successfully");
    
            // set the group type id in the session
            if (IS_DEBUG) LOG.debug("setting GROUP_TYPE_ID in session");
            // Stored only after the type has loaded, so a later request without "gtid" reuses the
            // last id that loaded.
            session.setAttribute( "gtid", gtid );
    
            // set the group type name in the session
            if (IS_DEBUG) LOG.debug("setting GROUP_TYPE_NAME in session");
            session.setAttribute( "gtn", gt.getGroupTypeName());
    
            // get the group type privileges
            if (IS_DEBUG) LOG.debug("Getting privileges for group type");
            Boolean[] pids = gts.getGroupTypeActions(gtid,Constants.ACTIONS_GROUPTYPE_ALL);
            if( IS_DEBUG ) {
                if( pids != null ) {
                    LOG.debug( "Group type actions length is <" + pids.length + ">" );
                }
                else {
                    LOG.debug( "Group type actions was NULL" );
                }
            }
            
            // When pids is null, no grouptypeaction_ attributes are set. The loop runs over the
            // length of the requested action list, so it relies on one flag per requested action,
            // in the same order. For example, grouptypeaction_0 holds the flag for the first entry
            // of ACTIONS_GROUPTYPE_ALL.
            if( pids != null ) {
                int gtAllLength = Constants.ACTIONS_GROUPTYPE_ALL.length;
                for( int i=0; i < gtAllLength; i++ ) {
                    request.setAttribute( "grouptypeaction_" + i, pids[i] );
                }
            }
            
            LOG.info("forwarding success");
            return mapping.findForward("success");
            
        } catch (InvalidGroupTypeException e) {
            LOG.error("error occurred while attempting to get grouptype ", e);
            addError(request, new ActionError(KRP_GROUP_TYPE_INVALID));
            return mapping.findForward("error");
        }           
    }
}
