/*
 * Adds the groups checked on a find form as member groups of the group whose id comes in the
 * "groupId" parameter. The id is stored on the form, the checked string ids are copied into the
 * form and converted to Long ids, and the group service adds them in one call. Each known failure
 * maps to its own message key and the "error" forward; success forwards to "success".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupFindForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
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
 * Adds a set of groups as members to an existing group.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddGroupsToGroup extends BaseViewAction implements Constants {

	private static final Logger LOG = Logger.getLogger(AddGroupsToGroup.class);

	/*
	 * Add Groups To Group
	*/
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {

		ActionErrors mErrors = new ActionErrors();
		ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
		GroupService gs = null;

		try {
			gs = ServiceLocator.getGroupService(sc);
			GroupFindForm gff = (GroupFindForm) form;
			// A missing or non-numeric groupId throws NumberFormatException here, in the outer
			// try, and reaches the outer catch.
			Long g = new Long(request.getParameter("groupId"));
			// The form holds the id as an Integer, so the Long is narrowed with intValue here and
			// widened back to a Long below.
			gff.setGid(new Integer(g.intValue()));

			try {
				// The checked multibox values become the form's string ids, which are then
				// converted to Long ids for the service call.
				gff.setStringIds(gff.getStringMultibox());
				Long gidValue = new Long(gff.getGid().intValue());
				gs.addMemberGroups(gff.convertStringIdsToLongIds(gff.getStringIds()), gidValue);
			} catch (ArrayIndexOutOfBoundsException ae) {
				LOG.error("ArrayIndexOutOfBoundsException caught", ae);
				// Reports the same general message as the final catch.
				mErrors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.addgrouptogroup"));
				saveErrors(request, mErrors);
				return mapping.findForward("error");
			} catch (InvalidGroupException e) {
				LOG.error("an error while adding groups to group", e);
				// Invalid and recursive group errors are added through addError, while the other
				// cases build mErrors and save them.
				addError(request, new ActionError("error.invalid.groups"));
				return mapping.findForward("error");
			} catch (RecursiveRelationshipException e) {
				LOG.error("an error while adding groups to group", e);
				addError(request, new ActionError("error.groupmember.recursive"));
				return mapping.findForward("error");
		    } catch (PrivilegeException e) {
		    	LOG.error("an error while adding groups to group: ", e);
		    	// A privilege failure gets its own message key, separate from the general add
		    	// error.
		    	mErrors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.privilege.addgroup"));
		    	saveErrors(request, mErrors);
		    	return mapping.findForward("error");
		    } catch (Exception e) {
		    	LOG.error("an error while adding groups to group: ", e);
		    	mErrors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.addgrouptogroup"));
		    	saveErrors(request, mErrors);	
		    	return mapping.findForward("error");
			}

		} catch (Exception e) {
			// Covers the service lookup, the form cast and the groupId parsing, all of which
			// happen before the inner try.
			LOG.error("an error while adding groups to group: ", e);
			mErrors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.addgrouptogroup"));
			saveErrors(request, mErrors);
			return mapping.findForward("error");
		}

		return mapping.findForward("success");
	}


}
