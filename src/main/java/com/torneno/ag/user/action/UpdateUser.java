/*
 * Saves edits to a user profile submitted as a UserDataForm through a POST-only action. validate
 * runs the form's field checks in update mode. main loads the stored profile and checks each
 * changed field against the edit permissions, except for system administrators and designers. It
 * then saves the merged profile, reloads it, and fills the request with the data the result page
 * shows. A permission breach throws AppianRuntimeException, which main catches like any other
 * failure: it logs it and forwards to "error".
 */
package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.ap2.environment.EnvironmentUtils;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.security.authz.SystemRole;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.PermissionsConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UpdateUser extends BaseUpdateAction implements Constants {

  private static final Logger LOG = Logger.getLogger(UpdateUser.class);

  /**
   * Request attribute name telling the page whether the edited account is the administrator
   * account.
   */
  private static final String KEY_IS_ADMINISTRATOR_USER = "isAdministrator";

  /**
   * The update flag is set before the validators run, since they may read it. Every validator adds
   * to the same ActionErrors, so all field problems are reported together, not only the first.
   */
  @Override
  public ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String step) {
    UserDataForm userData = (UserDataForm) form;

    ActionErrors errors = new ActionErrors();

    // now perform the validation
    // set the update indicator
    userData.setUpdate(true);
    // validate the data
    userData.validateSsno(errors);
    userData.validateFn(errors);
    userData.validatePfn(errors);
    userData.validateMn(errors);
    userData.validateLn(errors);
    userData.validateE(errors);
    userData.validateSn(errors);

    // if there are errors put this data back into the request
    if (errors.size() > 0)
      request.setAttribute("result", userData);

    // An empty collection means the form passed and main may run.
    return errors;
  }

  /**
   * The request attributes are set in a fixed order: admin flag, rank list, action flags, and
   * then, after saving, result and supervisor. Attributes set before a failure stay on the request
   * when it forwards to "error".
   */
  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    UserService us = null;
    UserProfileService ups = null;
    String username = null;

    try {
      us = ServiceLocator.getUserService(sc);
      ups = ServiceLocator.getUserProfileService(sc);
      UserDataForm userData = (UserDataForm) form;
      ActionMessages messages = new ActionMessages();
      username = userData.getUn();
      setIsAdministratorRequestAttribute(request, username);
      // then put the new attributes in
      request.setAttribute("rank", us.getRankList());
      // set the actions this user has
      Boolean[] pids = us.getUserActions(username, ACTION_USER_ALL);
      // pids needs at least one entry per ACTION_USER_ALL action, in the same order. Each flag is
      // stored as "useraction_0", "useraction_1" and so on.
      for (int i = 0; i < ACTION_USER_ALL.length; i++) {
        request.setAttribute("useraction_" + i, pids[i]);
      }
      // This stored profile is both the baseline for the edit checks and the object the form
      // values are merged into.
      UserProfile oldUser = ups.getUser(userData.getUn());
      // This runs before updateUser, so a disallowed change throws and nothing is saved.
      validateUserProfileEditability(sc, ups, oldUser, userData);
      ups.updateUser(Utilities.getUpdatedProfileFromUserDataForm(oldUser, userData));
      // get the user again for fresh data
      userData = Utilities.getUserDataFormFromUserProfile(ups.getUser(userData.getUn()));
      request.setAttribute("result", userData);
      // The supervisor profile is looked up only when the reloaded form has a non-empty supervisor
      // username.
      if (userData.getSn() != null && !userData.getSn().equals(""))
        request.setAttribute("supervisor", ups.getUser(userData.getSn()));
      // add a message
      messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
          "app.user.profile.form.update.success"));
      saveMessages(request, messages);

      // Picks which usage metric to record from the "$env" request attribute: the designer key for
      // the DESIGNER environment, otherwise the apps key.
      if (request.getAttribute("$env").equals(EnvironmentUtils.Environment.DESIGNER))
        ProductMetricsAggregatedDataCollector.recordData("designer.env.userManagement.update");
      else
        ProductMetricsAggregatedDataCollector.recordData("apps.env.userManagement.update");

      return mapping.findForward("success");
    }
    catch (Exception e) {
      // log the error
      LOG.error("An error occurred while updating the user profile for user with id=" + username, e);
      return (mapping.findForward("error"));
    }
  }

  /**
   * The logged-in user is found by sc.getName(). System administrators return at once. Designer
   * membership is then checked through an administrator service context rather than sc, and
   * designers are also exempt. Everyone else goes through the name, contact, location and position
   * checks in that order. The first disallowed change throws, so only one error code is reported
   * per save.
   */
  private void validateUserProfileEditability(ServiceContext sc, UserProfileService ups, UserProfile oldUser, UserDataForm newUser)
      throws InvalidUserException, InvalidGroupException, UnresolvedException {
    UserProfile up = ups.getUser(sc.getName()); //Find out the User Type of the logged in user
    if (UserProfile.USER_TYPE_SYS_ADMIN.equals(up.getUserTypeId())) {
      return;
    }

    GroupService gs = ServiceLocator.getGroupService(ServiceContextFactory.getAdministratorServiceContext());

    if (gs.isUserMember(up.getUsername(), SystemRole.DESIGNER.getGroupId())) {
      return; //Exempt designers from this configuration
    }

    PermissionsConfiguration configuration = ConfigurationFactory.getConfiguration(PermissionsConfiguration.class);

    validateNameEdits(oldUser, newUser, configuration);
    validateContactInfoEdits(oldUser, newUser, configuration);
    validateLocationEdits(oldUser, newUser, configuration);
    validatePositionEdits(oldUser, newUser, configuration);
  }

  private static void validateNameEdits(UserProfile oldUser, UserDataForm newUser, PermissionsConfiguration p) {
    // A single flag controls first, middle and last name; with it off, any change to one of them
    // is rejected.
    boolean isNameEditingEnabled = p.getUserProfileNameEditingEnabled();
    if (!nullOrEmptyInsensitiveComparison(oldUser.getFirstName(), newUser.getFn()) && !isNameEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_FIRST_NAME_DISABLED);
    }

    if (!nullOrEmptyInsensitiveComparison(oldUser.getMiddleName(), newUser.getMn()) && !isNameEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_MIDDLE_NAME_DISABLED);
    }

    if (!nullOrEmptyInsensitiveComparison(oldUser.getLastName(), newUser.getLn()) && !isNameEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_LAST_NAME_DISABLED);
    }
  }

  private static void validateContactInfoEdits(UserProfile oldUser, UserDataForm newUser, PermissionsConfiguration p) {
    // Email has its own flag.
    if (!nullOrEmptyInsensitiveComparison(oldUser.getEmail(), newUser.getE()) && !p.getUserProfileEmailEditingEnabled()) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_EMAIL_DISABLED);
    }

    // One phone flag covers both the mobile and the office number.
    boolean isPhoneNumberEditingEnabled = p.getUserCoverPhoneNumberEditingEnabled();
    if (!nullOrEmptyInsensitiveComparison(oldUser.getPhoneMobile(), newUser.getMph()) && !isPhoneNumberEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_MOBILE_PHONE_DISABLED);
    }

    if (!nullOrEmptyInsensitiveComparison(oldUser.getPhoneOffice(), newUser.getOph()) && !isPhoneNumberEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_OFFICE_PHONE_DISABLED);
    }
  }

  private static void validateLocationEdits(UserProfile oldUser, UserDataForm newUser, PermissionsConfiguration p) {
    // A single flag covers city, state and country.
    boolean isLocationEditingEnabled = p.getUserLocationEditingEnabled();
    if (!nullOrEmptyInsensitiveComparison(oldUser.getCity(), newUser.getAddrcity()) && !isLocationEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_CITY_DISABLED);
    }

    if (!nullOrEmptyInsensitiveComparison(oldUser.getState(), newUser.getAddrstate()) && !isLocationEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_STATE_DISABLED);
    }

    if (!nullOrEmptyInsensitiveComparison(oldUser.getCountry(), newUser.getAddrcountry()) && !isLocationEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_COUNTRY_DISABLED);
    }
  }

  private static void validatePositionEdits(UserProfile oldUser, UserDataForm newUser, PermissionsConfiguration p) {
    boolean isTitleEditingEnabled = p.getUserTitleEditingEnabled();
    // The values are compared as ints, so two equal Integer objects count as unchanged; for
    // example, titleId 3 and rnkid 3 pass whatever the flag says.
    if (oldUser.getTitleId().intValue() != newUser.getRnkid().intValue() && !isTitleEditingEnabled) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_TITLE_DISABLED);
    }

    String newSupervisorUsername = newUser.getSn();

    // A null supervisor in the form is never treated as an edit, but an empty string still goes
    // through the comparison.
    if (newSupervisorUsername != null && !nullOrEmptyInsensitiveComparison(oldUser.getSupervisorName(), newSupervisorUsername)
        && !p.getUserSupervisorEditingEnabled()) {
          throw new AppianRuntimeException(ErrorCode.UPDATE_SUPERVISOR_DISABLED);
        }
  }

  /**
   * When the old value is blank, the new value counts as unchanged only if it is blank too; for
   * example, null and "  " match. Otherwise the match is exact and case-sensitive, so "Ann"
   * against "ann" or against "" counts as an edit.
   */
  private static boolean nullOrEmptyInsensitiveComparison(String oldValue, String newValue) {
    if (StringUtils.isBlank(oldValue)) {
      return StringUtils.isBlank(newValue);
    }
    return StringUtils.equals(oldValue, newValue);
  }

  /**
   * A null username stores false, because the constant's equals is called with null as its
   * argument.
   */
  static void setIsAdministratorRequestAttribute(HttpServletRequest request, String username) {
    request.setAttribute(KEY_IS_ADMINISTRATOR_USER, ServiceLocator.ADMIN_USERNAME.equals(username));
  }
}
