/*
 * Adds a dynamic attribute to the group type whose id arrives as the request value "gtid", while
 * prepare loads every attribute type for the input page. main rejects id 0, runs the form's own
 * validation, then converts the form into an Attribute using the request locale. How the value is
 * set depends on the form's type code: boolean takes V2, a date is parsed from dateValue with the
 * session's date-picker formatter, and other types pass the converted attribute unchanged to
 * addAttribute. Each service exception maps to its own message key and to either "failure" or
 * "error".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.UnsupportedAttributeTypeException;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.AttributeType;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.ibm.icu.text.DateFormat;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddGroupTypeAttribute extends BaseUpdateAction {

	/**
	 * Group type id 0 is treated as the default group type, which is refused dynamic attributes.
	 */
	private static final int GROUPTYPE_DEFAULT = 0;

	private static final String LOG_NAME = AddGroupTypeAttribute.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	/** 
	 * Add a dynamic attribute to a group type.
	 */
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		boolean IS_DEBUG = LOG.isDebugEnabled();
		// Starts as "failure" and becomes "success" only after the switch completes; each catch
		// block overwrites it.
		String forward = "failure";
		Long gtid = null;
		GroupTypeService gts = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			gts = ServiceLocator.getGroupTypeService(sc);
			AttributeForm aForm = (AttributeForm) form;
			// A value that is not a decimal number makes the Long constructor throw
			// NumberFormatException, which ends in the generic catch and the "error" forward.
			gtid = new Long(getValueFromRequest(request, "gtid"));

			// The comparison uses intValue; id 0 is rejected here, before form validation or any
			// service call.
			if (gtid.intValue() == GROUPTYPE_DEFAULT) {
				LOG.error("cannot add dynamic attributes to the Default GroupType");
				addError(request, "defaultGT", new ActionError("error.invalid.grouptype.editatt"));
				return mapping.findForward("failure");
			}

			// Form validation errors are saved and returned before an attribute is built, so
			// nothing reaches the service when the form is invalid.
			ActionErrors errors = aForm.validate(mapping, request);

			if (!errors.isEmpty()) {
				saveErrors(request, errors);
				return mapping.findForward("failure");
			}

			Attribute a = Utilities.getAttributeFromAttributeForm(aForm, LocaleUtils.getCurrentLocale(request));

			// The switch only decides how the value is set; every branch that reaches the service
			// calls addAttribute with the same gtid.
			int type = aForm.getType();

			switch (type) {

			case Constants.TYPE_BOOLEAN:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_BOOLEAN");
				// Boolean attributes take their value from V2, replacing whatever the conversion
				// set.
				a.setValue(aForm.getV2());
				if (IS_DEBUG)
					LOG.debug("val: " + aForm.getV2());
				gts.addAttribute(gtid, a);
				if (IS_DEBUG)
					LOG.debug("*************attribute added");
				break;

			case Constants.TYPE_STRING:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_STRING");
				gts.addAttribute(gtid, a);
				break;

			case Constants.TYPE_INTEGER:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_INTEGER");
				gts.addAttribute(gtid, a);
				break;

			case Constants.TYPE_FLOAT:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_FLOAT");
				gts.addAttribute(gtid, a);
				break;

			case Constants.TYPE_DATE:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_DATE");
				// A null or empty string goes to the else branch; any other text is parsed with
				// the date-picker formatter stored for this session.
				final String formValue = (String) aForm.getDateValue();

				DateFormat sdf = CalendarUtils.getDatePickerFormatter(request.getSession());
				if (formValue != null && formValue.length() > 0) {
					try {
						a.setValue(CalendarUtils.parseDate(formValue, sdf));
					} catch (Exception e) {
						LOG.error("Invalid date attribute info");
						// Both an unparseable and an empty date add the same "dateValue" error,
						// whose arguments are the context's date-picker pattern and today's date
						// formatted in it, as an example for the user.
						addError(
								request,
								"dateValue",
								new ActionError("error.invalid.info.date", sc.getAttribute("datePickerPattern"),
										sdf.format(new Timestamp(System.currentTimeMillis()))));
						return mapping.findForward("failure");
					}
					// addAttribute sits outside the inner try, so its exceptions reach the outer
					// typed catches and not the date-parse handler.
					gts.addAttribute(gtid, a);
				} else {
					LOG.error("default date empty");
					addError(
							request,
							"dateValue",
							new ActionError("error.invalid.info.date", sc.getAttribute("datePickerPattern"), sdf
									.format(new Timestamp(System.currentTimeMillis()))));
					return mapping.findForward("failure");
				}

				break;

			case Constants.TYPE_ENTITY:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_ENTITY");
				gts.addAttribute(gtid, a);
				break;

			case Constants.TYPE_USER:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_USER");
				gts.addAttribute(gtid, a);
				break;

			case Constants.TYPE_GROUP:
				if (IS_DEBUG)
					LOG.debug("setting value for attribute TYPE_GROUP");
				gts.addAttribute(gtid, a);
				break;
			default:
				// An unrecognised type code still sends the converted attribute to the service.
				LOG.warn("could not determine attribute type, but setting value for attribute anyway");
				gts.addAttribute(gtid, a);
				break;
			}

			forward = "success";
		} catch (DuplicateNameException dne) {
			LOG.error(dne, dne);
			addError(request, "name", new ActionError("error.notunique.info.attname"));
			forward = "failure";
		} catch (UnsupportedAttributeTypeException uate) {
			LOG.error(uate, uate);
			addError(request, "type", new ActionError("error.invalid.info.type"));
			forward = "failure";
		} catch (InvalidAttributeValueException iave) {
			LOG.error(iave, iave);
			addError(request, "value", new ActionError("error.invalid.info.generic"));
			forward = "failure";
		} catch (InvalidGroupTypeException igte) {
			LOG.error(igte, igte);
			addError(request, new ActionError("error.invalid.grouptype"));
			forward = "error";
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.generic.info.att"));
			forward = "error";
		}

		return mapping.findForward(forward);

	}

	/** 
	 * Prepares the form by populating the request with the attribute types.
	 */
	public ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		GroupService gs = null;

		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			gs = ServiceLocator.getGroupService(sc);
			AttributeType[] attr = gs.getAllAttributeTypes();
			request.setAttribute("gtid", request.getAttribute("gtid"));
			// The full attribute type array is exposed to the input page as "result".
			request.setAttribute("result", attr);
		} catch (Exception e) {
			LOG.error(e, e);
			// A lookup failure is reported on the "name" property and forwards to "error" instead
			// of "prepare".
			addError(request, "name", new ActionError("error.generic.info.attname"));
			return mapping.findForward("error");
		}

		return mapping.findForward("prepare");
	}

}
