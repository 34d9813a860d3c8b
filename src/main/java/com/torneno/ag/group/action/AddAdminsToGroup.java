/*
 * Adds users to a group in one of three modes, chosen by which request parameter is present. With
 * "addself", the user held in the "upfs" session attribute is added as a member. With
 * "addbytyping", a typed username is added as a member or an admin depending on the "mt0"
 * parameter. Otherwise, ticked checkbox lists are added as members and as admins. validate checks
 * only the two single-user modes, returning null to pass or a saved ActionErrors to fail. main
 * performs the add and picks the "success" or "error" forward.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.user.form.UserFindForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddAdminsToGroup extends BaseViewAction implements Constants {

    /**
     * The "mt0" value that makes a typed user an admin; any other value makes them a plain member.
     */
    private static final    String  ADMIN = "1";
    private static String _loggerName =
        AddAdminsToGroup.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);

    public AddAdminsToGroup() {}

    public ActionErrors validate(ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        String currentStep) {
        ActionErrors errors = new ActionErrors();
        errors.clear();
        UserFindForm userForm = (UserFindForm) form;
        ServiceContext context = WebServiceContextFactory.getServiceContext(request);
        GroupService groupService = null;
        UserService userService = null;
        try {
            groupService = ServiceLocator.getGroupService(context);
            userService = ServiceLocator.getUserService(context);

            Long groupId = new Long(request.getParameter("groupId"));
            // If "upfs" is absent from the session, the cast yields null and getUsername throws.
            // The catch below then reports this as the generic add-admin error.
            String sUsername = ((User)request.getSession().getAttribute("upfs")).getUsername();

            //if adding self
            if (request.getParameter("addself") != null){
            	// Adding yourself fails validation when you are already a member. main checks
            	// membership again before it adds anything.
            	if (groupService.isUserMember(sUsername, groupId)){
                	errors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.userismem"));
        	        saveErrors(request,errors);
    	            return errors;
                }else{
                	//pass validation by returning null
                    return null;
                }
            }

            //if they are using the add by typing option
            else if(request.getParameter("addbytyping") != null){
                String typedUsername = userForm.getUn();
                boolean userExists = false;

                // Only existence is checked here. Whether the typed user becomes a member or an
                // admin is decided later in main from "mt0".
                userExists = userService.doesUserExist(typedUsername);
                if (userExists){
                	return null;
                }

                //otherwise, user doesn't exist
                errors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.nonexistent.user"));
                saveErrors(request,errors);
                return errors;
            }
        } catch (Exception e){
            LOG.error("an error while adding a user as admin", e);
            errors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.generic.addadmintogroup"));
            saveErrors(request, errors);
            return errors;
        }
        // The checkbox path, with neither "addself" nor "addbytyping", passes validation without
        // any checks.
        return null;
    }

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        ServiceContext context           = WebServiceContextFactory.getServiceContext(request);
        GroupService   groupService      = null;
        // The forward starts as "success" and only the failure branches replace it. An addself
        // request for someone who is already a member therefore still returns "success".
        ActionForward  forward           = mapping.findForward("success");
        ActionErrors   errors            = new ActionErrors();

        try {
            groupService = ServiceLocator.getGroupService(context);
            UserFindForm  userForm		 = (UserFindForm) form;
            Long		  groupId		 = new Long(request.getParameter("groupId"));

            // The group id is put on the request as "gid" and on the form before any service call,
            // so both are set even if a later step throws.
            request.setAttribute("gid", groupId);
            userForm.setGid(new Integer(groupId.intValue()));
            errors.clear();  
            String sUsername = ((User)request.getSession().getAttribute("upfs")).getUsername();

            if (request.getParameter("addself") != null){
            	// When the user is already a member, nothing is added and the forward stays
            	// "success".
            	if (!groupService.isUserMember(sUsername, groupId)){
                	// This inner try gives a failed self-add its own "error.usernotadded" message
                	// instead of one from the outer handlers.
                	try{
            			groupService.addMemberUser(sUsername, groupId);
            		} catch(Exception e) {
                        LOG.error(e,e);
                        errors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.usernotadded"));
                        saveErrors(request,errors);
                        forward = mapping.findForward("error");
            		} 
                } 
            }
            else if (request.getParameter("addbytyping") != null){
        		String typedUsername = userForm.getUn();
        		// "mt0" is read without a null check, so a missing parameter throws
        		// NullPointerException and ends in the generic handler. For example, "1" calls
        		// addAdminUsers with a one-element array, and "0" calls addMemberUser.
        		if (request.getParameter("mt0").equals(ADMIN)){
        			groupService.addAdminUsers( new String[]{typedUsername}, groupId);
        		} else {
        			groupService.addMemberUser(typedUsername, groupId);
        		}
            }
            else {
	    		String[]    adminUsernames  = userForm.getStringMultibox();
	            // Members come from the raw "memcheck" parameters, while admins come from the
	            // form's multibox. A name in both lists is first added as a member, then made an
	            // admin, because the member call runs first.
	            String[]	memberUsernames = request.getParameterValues("memcheck");
	            // grpId is rebuilt from the gid set on the form above, so it matches groupId
	            // whenever the id fits in an int.
	            Long		grpId			= new Long(userForm.getGid().intValue());
	            
	            //If there are any members in the list, add them as members
	            if (memberUsernames != null && memberUsernames.length > 0){
	            	groupService.addMemberUsers( memberUsernames, grpId);
	            }
	             //If there are any admins in the list, make them admins
	            if (adminUsernames != null && adminUsernames.length > 0 ) {
	            	groupService.addAdminUsers( adminUsernames, grpId);
	            }            	
            }
        } catch (InvalidUserException e) {
        	LOG.error("an error while adding a user as admin", e);
        	addError(request, "org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.invalid.users"));
        	forward = mapping.findForward("error");
        } catch (InvalidGroupException e) {
        	LOG.error("an error while adding a user as admin", e);
        	addError(request, "org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.invalid.group"));
        	forward = mapping.findForward("error");
        } catch (Exception e) {
        	LOG.error("an error while adding a user as admin", e);
        	addError(request, "org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.generic.addadmintogroup"));
        	forward = mapping.findForward("error");
        }
        return forward;
    }
}
