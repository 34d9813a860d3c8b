/*
 * Handles a POST that builds a group type from the submitted form, checks that its name is not
 * already taken, creates it, and records the new id and name in the session. Both main and
 * validateGroupTypeName ask the group type service whether the name exists. validate runs that
 * check only when the form's step value is "1". Failures become Struts errors, either on the "gtn"
 * property or with no property, and forward to "error".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupTypeForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Add a new GroupType object to the system.
 */

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddGroupType extends BaseUpdateAction {

	private static final String LOG_NAME = AddGroupType.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	/**
	 * "gtn" is used both as the session attribute for the created type's name and as the error
	 * property for the name field, matching the form's getGtn property.
	 */
	private static final String K_GROUP_TYPE_NAME = "gtn";
	private static final String KRP_GROUP_TYPE_NAME_NOT_UNIQUE = "error.notunique.info.gtn";
	private static final String KRP_ERROR_ADDING_GROUP_TYPE = "error.generic.info.gtn";

	/**
	 * Step values are compared with the form's get$ws() in validate: "1" triggers the uniqueness
	 * check, while "all" adds no errors.
	 */
	public static final String STEP_NAME = "1";
	public static final String STEP_ALL = "all";

	@Override
	protected ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		return mapping.findForward("prepare");
	}

	/**
	 * Create a GroupType object and add it to the system.
	 * Forwards to success when a new GroupType object is created.
	 */
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {

		// Read once, so the two info messages below are skipped cheaply when info logging is off.
		final boolean IS_INFO = LOG.isInfoEnabled();

		GroupTypeForm gtf = (GroupTypeForm) form;
		ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
		GroupTypeService gts = null;
		try {
			// The form is converted using the request's current locale before the service is
			// fetched, so a conversion failure also lands in the generic catch.
			GroupType gt = Utilities.getGroupTypeFromGroupTypeForm(gtf, LocaleUtils.getCurrentLocale(request));
			gts = ServiceLocator.getGroupTypeService(sc);
			// The existence check is made here again, independently of validate, so a duplicate
			// name is refused even when validate ran for another step.
			if (!gts.doesGroupTypeExist(gt.getGroupTypeName())) {
				Long groupTypeId = gts.createGroupType(gt);

				// "gtid" and "gtn" are written to the session only on success; a duplicate or
				// failed attempt leaves any earlier values in place.
				request.getSession().setAttribute("gtid", groupTypeId);
				request.getSession().setAttribute(K_GROUP_TYPE_NAME, gt.getGroupTypeName());

				return mapping.findForward("success");
			}

			if (IS_INFO) {
				LOG.info("the group type name is not unique");
				LOG.info("forwarding to error");
			}
			// The not-unique error is attached to the "gtn" property so it can appear beside the
			// name field.
			addError(request, K_GROUP_TYPE_NAME, new ActionError(KRP_GROUP_TYPE_NAME_NOT_UNIQUE));
			return mapping.findForward("error");
		} catch (Exception e) {
			// Any exception, from the conversion, the service lookup or creation, is logged and
			// reported as a generic error with no property key.
			LOG.error(e, e);
			addError(request, new ActionError(KRP_ERROR_ADDING_GROUP_TYPE));
			return mapping.findForward("error");
		}
	}

	/** 
	 * Validate the info passed to the action.
	 * Verifies that the group type name is unique.
	 */
	protected ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String currentStep) {

		GroupTypeForm gtf;
		try {
			gtf = (GroupTypeForm) form;
			ActionErrors errors = new ActionErrors();

			// Only the step value "1" checks the name; "all" or any other value returns an empty
			// error set.
			if (STEP_NAME.equals(gtf.get$ws())) {
				validateGroupTypeName(gtf, request, errors);

			} else if (STEP_ALL.equals(gtf.get$ws())) {

			}
			return errors;
		} catch (AppianException e) {
			// A service failure is logged and null is returned in place of an error set.
			LOG.error(e, e);
			return null;
		}
	}

	/** 
	 * Verify that the group type name is unique.
	 */
	protected void validateGroupTypeName(GroupTypeForm groupTypeForm, HttpServletRequest request, ActionErrors errors)
			throws AppianException {

		ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
		GroupTypeService gts = null;

		gts = ServiceLocator.getGroupTypeService(sc);

		// Checks the raw form value from getGtn, whereas main checks the name of the converted
		// GroupType.
		if (gts.doesGroupTypeExist(groupTypeForm.getGtn())) {
			errors.add(K_GROUP_TYPE_NAME, new ActionError(KRP_GROUP_TYPE_NAME_NOT_UNIQUE));
		}

	}

}
