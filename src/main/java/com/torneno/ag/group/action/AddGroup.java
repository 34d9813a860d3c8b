/*
 * Runs a multi-step wizard that creates a group. prepare fills the form with defaults (closed
 * membership, high viewing policy, default type). It also puts delegated parent groups, security
 * types with their membership and viewing policies, and sorted group types into request attributes
 * for the page. validate checks the name and parent on steps "0" and "1", and the type's attribute
 * values on step "1". main converts each submitted "valueN" parameter to its attribute's type and
 * creates the group. It then stores the new id and settings in the session for later pages and
 * registers a contribution. Finally it forwards to "picker", "success", "prepare" on a duplicate
 * name, or "error".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.SortUtil;
import com.torneno.ag.util.Utilities;
import com.torneno.ap2.ActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidSecurityMapException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupMemberPolicy;
import com.torneno.suiteapi.personalization.GroupMemberViewingPolicy;
import com.torneno.suiteapi.personalization.GroupSecurityType;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.PageService;
import com.ibm.icu.text.DateFormat;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddGroup extends BaseUpdateAction implements Constants {
	private static final Logger LOG = Logger.getLogger(AddGroup.class);

	public static final int GST_PUBLIC = 2; // public
	public static final int GST_PRIVATE = 3; // private
	public static final int GST_RESTRICTED = 4; // restricted

	public static final int GROUPTYPE_DEFAULT = 0;

	/**
	 * A parent id of -1 means "no parent", and validateGroupParent skips all checks for it.
	 */
	public static final int NO_GROUP_PARENT = -1;
	public static final int MEMBERPOLICY_AUTOMATIC = 0; // automatic
	public static final int MEMBERPOLICY_EXCLUSIVE = 1; // exclusive
	public static final int MEMBERPOLICY_CLOSED = 2; // closed

	public static final int VIEWINGPOLICY_LOW = 0;
	public static final int VIEWINGPOLICY_HIGH = 2;

	/**
	 * The request parameter holding the group type id whose attributes prepare turns into
	 * attribute forms.
	 */
	private static final String KP_GROUP_TYPE_ID = "gtid";
	/**
	 * The wizard step identifiers that arrive as currentStep in validate.
	 */
	public static final String WIZARD_STEP_NAME = "0";
	public static final String WIZARD_STEP_ATTRIBUTES = "1";

	protected ActionForward prepare(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		PortalRequest portalRequest = PortalRequest
				.retrievePortalRequest(request);

		GroupDataForm groupForm = (GroupDataForm) form;
		groupForm.setGmpid(new Integer(MEMBERPOLICY_CLOSED));
		groupForm.setGmvpid(new Integer(VIEWINGPOLICY_HIGH));
		
		groupForm.setGtid(new Integer(GROUPTYPE_DEFAULT));
		// If "gtid" is missing or not numeric, Long.valueOf throws NumberFormatException and the
		// helper returns an empty attribute array.
		groupForm.setGatt(getAttributeFormsForGroupType(request));

		ServiceContext serviceContext = WebServiceContextFactory
				.getServiceContext(request);
		GroupService groupService = null;
		GroupTypeService groupTypeService = null;
		try {
			groupService = ServiceLocator.getGroupService(serviceContext);
			groupTypeService = ServiceLocator
					.getGroupTypeService(serviceContext);
			// The extended profile service is looked up by name and cast. Only users who are not
			// system administrators get the "delegatedGroups" attribute.
			ExtendedUserProfileService eups = (ExtendedUserProfileService)ServiceLocator.getService( serviceContext, "personalization-extended-user-profile-service");
			boolean isSysAdmin = eups.isSystemAdministrator();
			if (!isSysAdmin) {
				Group[] delegatedGroups = groupService
						.getParentGroupsForDelegatedCreation();
				request.setAttribute("delegatedGroups", delegatedGroups);
			}
			request.setAttribute("isSystemAdmin", new Boolean(isSysAdmin));

			GroupSecurityType[] securityTypes = groupService
					.getGroupSecurityTypes(new Integer(0));
			request.setAttribute("groupsecuritytypes", securityTypes);
			// Stores the membership and viewing policies for each security type under indexed
			// request attributes.
			processSecurityBeans(request, groupService, securityTypes);

			GroupType[] groupTypes = groupTypeService.getAllGroupTypes();
			request.setAttribute("result", SortUtil.sort(groupTypes, "groupTypeName", 0));

			groupForm.setGcn(portalRequest.getUser());
			
		} catch (InvalidUserException e) {
			LOG.error(e.getMessage(), e);
			return mapping.findForward("error");
		}
		return mapping.findForward("prepare");
	}

	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		PortalRequest portalRequest = PortalRequest
				.retrievePortalRequest(request);
		ServiceContext serviceContext = WebServiceContextFactory
				.getServiceContext(request);
		PageService pageService = null;
		GroupService groupService = null;
		GroupTypeService groupTypeService = null;

		GroupDataForm groupForm = (GroupDataForm) form;
		// The same empty-"pid" normalization as in validate, repeated because main reads the form
		// again after the submit.
		if (request.getParameter("pid") != null
				&& request.getParameter("pid").trim().length() == 0) {
			// parent group is selected from the dropdown list and is
			// "none selected", value of pid is "" if the user has failed
			// validation of any data. The dropdown list will set this value to
			// -1.
			groupForm.setPid(new Integer(NO_GROUP_PARENT));
		}
		Long groupId = null;
		try {
			groupService = ServiceLocator.getGroupService(serviceContext);
			groupTypeService = ServiceLocator
					.getGroupTypeService(serviceContext);
			pageService = ServiceLocator.getPageService(serviceContext);

			Attribute[] attributes;
			// Attributes are fetched for the form's gtid. The i-th attribute is paired with
			// parameter "value"+i, so the attribute order must match the order used when rendering
			// and in validateGroupTypeAttributes.
			attributes = groupTypeService.getGroupTypeAttributes(new Long(groupForm.getGtid().longValue()));

			for (int i = 0; i < attributes.length; i++) {
				String paramValue = request.getParameter("value" + i);
				int attrType = attributes[i].getType();
				if (attrType == TYPE_BOOLEAN) {
					// For example, "true" or "1" stores "1", while "yes", "false" or a missing
					// parameter stores "0".
					boolean booleanValue = (paramValue!=null)&&(paramValue.equals("true") ||  paramValue.equals("1"));
					attributes[i].setValue(booleanValue ? "1" : "0");
				} else if (attrType == TYPE_DATE) {
					// Dates are parsed with the session's date-picker format. A missing value and
					// an unparseable value both store null.
					DateFormat datePickerFormat = CalendarUtils.getDatePickerFormatter(request.getSession());
					try {
						if (paramValue != null) {
							attributes[i].setValue(CalendarUtils.parseDate(
									paramValue, datePickerFormat));
						} else {
							attributes[i].setValue(null);
						}

					} catch (ParseException e) {
						// an unparseable date is stored as empty
						attributes[i].setValue(null);
					}
				} else if (attrType == TYPE_INTEGER) {
					NumberFormat numberFormat = NumberFormat
							.getInstance(LocaleUtils.getCurrentLocale(request));
					// Integer-only parsing stops at the decimal separator, so in an English locale
					// "12.7" gives 12 and "1,234" gives 1234. Text with no leading number throws
					// ParseException, which reaches the generic handler.
					numberFormat.setParseIntegerOnly(true);
					attributes[i].setValue(paramValue != null ? numberFormat
							.parse(paramValue)
							: null);
				} else if (attrType == TYPE_FLOAT) {
					NumberFormat numberFormat = NumberFormat
							.getInstance(LocaleUtils.getCurrentLocale(request));
					// Parsing follows the current locale, so in a German locale "3,5" gives 3.5.
					attributes[i].setValue(paramValue != null ? numberFormat
							.parse(paramValue) : null);
				} else {
					// All other attribute types keep the raw parameter string, which is null when
					// the field was not submitted.
					attributes[i].setValue(paramValue);
				}

			}

			// The creator is set again from the portal user before the form is turned into a
			// Group.
			groupForm.setGcn(portalRequest.getUser());
			Group group = Utilities.getGroupFromGroupDataForm(
					groupForm, LocaleUtils.getCurrentLocale(request));
			group.setAttributes(attributes);

			// createGroup returns the new id. Converting it through toString to an Integer throws
			// NumberFormatException for ids beyond the int range.
			groupId = groupService.createGroup(group);
			groupForm.setGid(new Integer(groupId.toString()));
			Integer objectType = ObjectTypeMapping.TYPE_GROUP;
			HttpSession session = request.getSession();
			/*Store the information of the newly create group as we will need it on the
			following pages.*/
			session.setAttribute("gid", groupId);
			// "gidma" is stored only when the request is not from a picker, while "gid" is always
			// stored.
			if (request.getParameter("pickerId") == null) {
				session.setAttribute("gidma", groupId);
			}
			session.setAttribute("groupname", groupForm.getGn());
			session.setAttribute("gstid", groupForm.getGstid());
			session.setAttribute("gmvpid", groupForm.getGmvpid());

			// A failed contribution is only logged. The group stays created and the forward is
			// unchanged.
			try {
				Contribution contribution = new Contribution(objectType,
						groupId);
				pageService.addContribution(contribution);
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
			// A picker request returns here, before the department and team hierarchy ids are
			// cleared.
			if (request.getParameter("pickerId") != null) {
				return mapping.findForward("picker");
			}
			ActionsUtil.clearDepartmentAndTeamHierchiesIds(request.getSession());
		} catch (DuplicateNameException de) {
			//duplicate name
			LOG.error(de.getMessage(), de);
			// A duplicate name sends the user back to "prepare" with the message on the "gn"
			// field. Every other failure goes to "error".
			addError(request, "gn", new ActionError(
					"error.create.group.duplicate"));
			return mapping.findForward("prepare");
		} catch (PrivilegeException pe) {
			//improper permissions
			LOG.error(pe.getMessage(), pe);
			addError(request, new ActionError("error.create.group.privilege"));
			return mapping.findForward("error");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.generic.info.addgroup"));
			return mapping.findForward("error");
		}
		return mapping.findForward("success");
	}

	protected ActionErrors validate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, String currentStep) {
		ActionErrors errors = new ActionErrors();

		// Both steps check the name and the parent, and only step "1" adds the attribute checks.
		// Any other step returns an empty error set.
		if (WIZARD_STEP_NAME.equals(currentStep) || WIZARD_STEP_ATTRIBUTES.equals(currentStep)) {
			validateGroupName((GroupDataForm) form, request, errors);
			if (request.getParameter("pid") != null
					&& request.getParameter("pid").trim().length() == 0) {
				// parent group is selected from the dropdown list and is
				// "none selected", value of pid is "" if the user has failed
				// validation of any data. The dropdown list will set this value to
				// -1.
				((GroupDataForm) form).setPid(new Integer(NO_GROUP_PARENT));
			}
			validateGroupParent((GroupDataForm) form, request, errors);
		}
		if (WIZARD_STEP_ATTRIBUTES.equals(currentStep)) {
			validateGroupTypeAttributes((GroupDataForm) form, request, errors);
		}

		return errors;
	}

	protected void validateGroupName(GroupDataForm groupForm,
			HttpServletRequest request, ActionErrors errors) {
        //make sure the group name can be used
        //replace the group name parameter with the trimmed version
        String groupName = groupForm.getGn().trim();

		ServiceContext serviceContext = WebServiceContextFactory
				.getServiceContext(request);
		GroupService groupService = null;
		try {
			groupService = ServiceLocator.getGroupService(serviceContext);
			// Whether a name is usable depends on the chosen security type. The trimmed name is
			// written back only on success, so " Team " becomes "Team". A refusal and an
			// InvalidSecurityMapException both fall through to the "gn" error.
			if (groupService.canUseGroupName(groupName, new Long(groupForm
					.getGstid().intValue()))) {
				// if the name can be used, set the
				// name of the group to the trimmed version
				groupForm.setGn(groupName);
				return;
			}
		} catch (InvalidSecurityMapException e) {
			LOG.error(e.getMessage(), e);
		}
		errors.add("gn", new ActionError("error.notunique.gn"));
	}

	protected void validateGroupParent(GroupDataForm groupForm,
			HttpServletRequest request, ActionErrors errors) {
		ServiceContext serviceContext = WebServiceContextFactory
				.getServiceContext(request);
		GroupService groupService = null;
		try {
			// A null parent id or -1 means no parent, so no service call is made.
			if (groupForm.getPid() == null
					|| groupForm.getPid().intValue() == NO_GROUP_PARENT) {
				// no group selected, no parent group to validate
				return;
			}
			groupService = ServiceLocator.getGroupService(serviceContext);
			long parentId = (groupForm.getPid()).intValue();
			if (!groupService.doesGroupExist(new Long(parentId))) {
				errors.add("pid", new ActionError(
						"error.nonexistent.parentgroup"));
				return;
			}
			// The parent name is looked up only when the form lacks one, so a name already carried
			// by the form is kept.
			if (groupForm.getPn() == null) {
				groupForm.setPn(groupService.getGroupName(new Long(groupForm
						.getPid().longValue())));
			}
			// pass validation
			return;
		} catch (Exception ex) {
			// Any failure while checking the parent is reported as a nonexistent parent on the
			// "pid" field.
			LOG.error(ex.getMessage(), ex);
			errors.add("pid", new ActionError("error.nonexistent.parentgroup"));
		}
	}

	protected void validateGroupTypeAttributes(GroupDataForm groupForm,
			HttpServletRequest request, ActionErrors errors) {
		ServiceContext serviceContext = WebServiceContextFactory
				.getServiceContext(request);
		GroupService groupService = null;
		GroupTypeService groupTypeService = null;
		UserService userService = null;
		try {
			groupTypeService = ServiceLocator
					.getGroupTypeService(serviceContext);
			groupService = ServiceLocator.getGroupService(serviceContext);
			userService = ServiceLocator.getUserService(serviceContext);

			Attribute[] attributes = groupTypeService
					.getGroupTypeAttributes(new Long(groupForm.getGtid()
							.intValue()));
			if (attributes != null) {
				int numAttributes = attributes.length;
				for (int i = 0; i < numAttributes; i++) {
					try {
						// Each attribute is validated with its index. The error is keyed by
						// "value" plus the index carried in the exception, so the message attaches
						// to the matching input.
						Utilities.validateGroupAttribute(request, attributes[i], userService, groupService, i);
					} catch (InvalidAttributeValueException ex) {
						errors.add("value" + ex.getAttributeIndex(),
										new ActionError(ex.getMessage()));
					}
				}
			}
		} catch (InvalidGroupTypeException ex) {
			LOG.error(ex.getMessage(), ex);
			// An unknown group type is reported once under the general error key rather than per
			// field.
			errors.add("org.apache.struts.action.ERROR", new ActionError(
					"error.invalidgrouptype"));
		}
	}

	private void processSecurityBeans(HttpServletRequest request,
			GroupService groupService, GroupSecurityType[] securityTypes) {
		int numSecurityTypes = securityTypes.length;
		for (int i = 0; i < numSecurityTypes; i++) {
			GroupSecurityType securityType = securityTypes[i];
			int securityTypeId = (securityType.getId()).intValue();
			GroupMemberPolicy[] policies = groupService
					.getGroupMembershipPolicyTypes(new Long(securityTypeId));
			GroupMemberViewingPolicy[] viewingPolicies = groupService
					.getGroupMemberViewingPolicyTypes(new Long(securityTypeId));

			// Attributes are keyed by array position, not by security type id. For example, the
			// second type's policies land in "mp1" and "mvp1".
			request.setAttribute("mp" + i, policies);
			request.setAttribute("mvp" + i, viewingPolicies);
		}
	}

	private AttributeForm[] getAttributeFormsForGroupType(
			HttpServletRequest request) {
		Long groupTypeId = null;
		try {
			groupTypeId = Long.valueOf(request.getParameter(KP_GROUP_TYPE_ID));
		} catch (NumberFormatException e) {
			return new AttributeForm[0];
		}

		ServiceContext serviceContext = WebServiceContextFactory
				.getServiceContext(request);
		GroupTypeService groupTypeService = null;
		Attribute[] attributes = null;
		try {
			groupTypeService = ServiceLocator
					.getGroupTypeService(serviceContext);
			// When the type is invalid, attributes stays null, and that null is what is handed to
			// the Utilities converter below.
			attributes = groupTypeService.getGroupTypeAttributes(groupTypeId);
		} catch (InvalidGroupTypeException e) {
			LOG.error(e, e);
		}

		return Utilities.getAttributeFormsFromAttributes(attributes);
	}
}
