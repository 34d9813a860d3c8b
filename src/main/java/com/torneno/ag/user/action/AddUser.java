/*
 * Handles the POST that creates a user. validate runs the UserDataForm field checks and, on any
 * error, leaves the form in the request as "result" so the page can show it again. main builds a
 * profile from the form and creates it through UserProfileService. On success it adds a message
 * and forwards to "success"; on failure it turns each known exception into an error, tied to a
 * field where one applies, and forwards to "error".
 */
package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserValidationUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Adds a user from the add user form (adduser.jsp, prepared by PrepareAddUser).
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddUser extends BaseUpdateAction implements Constants {

  private static final Logger LOG = Logger.getLogger(AddUser.class);

  @Override
  public ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String step) {
    UserDataForm userData = (UserDataForm) form;

    ActionErrors errors = new ActionErrors();

    // validate the data of the new user
    userData.validateUn(errors);
    // a new user needs a password; validatePw checks only a given one
    if (UserValidationUtils.isEmptyField(userData.getPw()))
      errors.add("pw", new ActionError("error.user.pw.missing"));
    // Unlike the other checks, this one is given the service context of the request.
    userData.validatePw(errors, WebServiceContextFactory.getServiceContext(request));
    userData.validateFn(errors);
    userData.validateMn(errors);
    userData.validateLn(errors);
    userData.validateE(errors);
    userData.validateSn(errors);

    // if there are errors put this data back into the request
    if (errors.size() > 0)
      request.setAttribute("result", userData);

    return errors;
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    UserDataForm userData = (UserDataForm) form;
    // the new user is shown next, or the form again
    request.setAttribute("result", userData);

    // Any failure in locating the service, converting the form or creating the user ends in one of
    // the catches below and then in the "error" forward.
    try {
      UserProfileService ups = ServiceLocator.getUserProfileService(sc);
      ups.createUser(Utilities.getUserProfileFromUserDataForm(userData));
      addMessage(request, new ActionMessage("app.user.add.success"));
      return mapping.findForward("success");
    }
    catch (DuplicateNameException e) {
      // A duplicate name is reported on the username field "un"; a bad supervisor goes to "sn".
      addError(request, "un", new ActionError("error.user.username.duplicate"));
    }
    catch (InvalidSupervisorException e) {
      addError(request, "sn", new ActionError("error.nonexistent.supervisor"));
    }
    catch (PrivilegeException e) {
      // Logged with the acting user's name from the service context; the page shows only a
      // permission error that is tied to no field.
      LOG.error("The user " + sc.getName() + " may not add users", e);
      addError(request, new ActionError("error.ac.permissionDenied"));
    }
    catch (Exception e) {
      // log the error
      LOG.error("An error occurred while adding the user " + userData.getUn(), e);
      // The catch-all has to stay after the specific catches, or it would take their exceptions.
      addError(request, new ActionError("error.generic.info.adduser"));
    }
    // Reached only after a caught failure; the form is already in "result" for the page to
    // redisplay.
    return mapping.findForward("error");
  }
}
