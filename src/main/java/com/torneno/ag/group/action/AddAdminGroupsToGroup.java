/*
 * Handles a POST that makes the groups ticked on a form admin groups of one target group, whose id
 * arrives as the "groupId" request parameter. main copies that id and the ticked ids into the
 * GroupFindForm, gets a GroupService for the request's service context, and passes the converted
 * ids and the target id to addAdminGroups. An invalid group, a privilege failure and any other
 * exception are each logged and given their own message before going to the "error" forward. If
 * nothing throws, the result is "success".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupFindForm;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddAdminGroupsToGroup extends BaseUpdateAction {

	private static final	String		GROUP_ID = "groupId";
	private static final	String		LOG_NAME = AddAdminGroupsToGroup.class.getName();
	private static final	Logger 		LOG		 = Logger.getLogger(LOG_NAME);

	public ActionForward main (ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			                	HttpServletResponse response) {
		GroupService     	groupService = null;
		// A missing or non-numeric "groupId" parameter makes the Long constructor throw
		// NumberFormatException, which only the final generic handler catches.
		try{
			GroupFindForm 	groupForm 	= (GroupFindForm) form;
			// add the selected group ids as group admins to the passed in group
			Long			groupId		= new Long(request.getParameter(GROUP_ID));
			// The form stores the id as an Integer, so intValue keeps only the low 32 bits of the
			// parsed Long.
			groupForm.setGid(new Integer(groupId.intValue()));
			// The ticked multibox values are copied into stringIds so that
			// convertStringIdsToLongIds below receives exactly what the user selected.
			groupForm.setStringIds(groupForm.getStringMultibox());
			ServiceContext  serviceContext = WebServiceContextFactory.getServiceContext(request);

			groupService = ServiceLocator.getGroupService(serviceContext);

			groupService.addAdminGroups(groupForm.convertStringIdsToLongIds(groupForm.getStringIds()),
										groupId);
		} catch (InvalidGroupException e) {
			LOG.error("An error while adding admin groups to group", e);
			addError(request, new ActionError("error.invalid.groups"));
			return mapping.findForward("error");

		} catch (PrivilegeException e) {
			LOG.error("an error while adding admin groups to group", e);
			addError(request, new ActionError("error.groupadmin.privilege"));
			return mapping.findForward("error");
		}
		catch (Exception e) {
			LOG.error("an error while adding admin groups to group: ", e);	
            // Unlike the two handlers above, this one files its message under the explicit global
            // error key.
            addError(request, "org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.addgrouptogroup"));
            return mapping.findForward("error");
        }
		return mapping.findForward("success");
	}
}
