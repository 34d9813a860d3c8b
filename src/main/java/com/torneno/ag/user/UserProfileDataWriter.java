package com.torneno.ag.user;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.PermissionsConfiguration;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidRankNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.type.cdt.UserProfile;
import com.torneno.type.refs.UserRef;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Copies the edited UserProfile CDT onto the stored personalization profile. Any field whose value
 * differs from the stored one is refused when editing of that field is disabled in
 * PermissionsConfiguration.
 */
public class UserProfileDataWriter implements Writer {

  private final ExtendedUserProfileService eups;
  private final UserProfile userProfileCdt;
  private static final Logger LOG = Logger.getLogger(UserProfileDataWriter.class.getName());

  public UserProfileDataWriter(ExtendedUserProfileService eups, UserProfile userProfileCdt) {
    this.eups = eups;
    this.userProfileCdt = userProfileCdt;
  }

  @Override
  public void execute() {
    String username = userProfileCdt.getUsername();
    com.torneno.suiteapi.personalization.UserProfile user = eups.getUser(username);
    PermissionsConfiguration configuration = ConfigurationFactory
        .getConfiguration(PermissionsConfiguration.class);
    // Every field check runs on the in-memory copy before updateUser. A disabled change therefore
    // throws before anything is saved.
    com.torneno.suiteapi.personalization.UserProfile userProfile = getUpdatedPersonalizationUserProfile(configuration,
      user);
    UserRef newSupervisor = userProfileCdt.getSupervisor();
    String newSupervisorUsername = newSupervisor == null ? null : newSupervisor.getUsername();
    // StringUtils.equals treats two nulls as equal. No stored supervisor and a null CDT supervisor
    // count as unchanged, but an empty name against null counts as a change.
    boolean isSupervisorChanged = !StringUtils.equals(user.getSupervisorName(), newSupervisorUsername);
    // This check also runs before updateUser, so a refused supervisor change saves none of the
    // other fields.
    if (isSupervisorChanged && !configuration.getUserSupervisorEditingEnabled()) {
      throw new AppianRuntimeException(ErrorCode.UPDATE_SUPERVISOR_DISABLED);
    }
    try {
      eups.updateUser(userProfile);
    } catch (PrivilegeException | InvalidUserException | InvalidSupervisorException | InvalidRankNameException e) {
      LOG.error("An error occurred when updating user profile information for " + userProfile.getUsername(), e);
      throw new AppianRuntimeException(e);
    }

    // The supervisor is saved in a second call after the other fields are already persisted. If
    // updateUser throws, this is not reached.
    if (isSupervisorChanged) {
      try {
        eups.updateSupervisor(username, newSupervisorUsername);
      } catch (PrivilegeException | InvalidSupervisorException | InvalidUserException e) {
        LOG.error("Unexpected error updating supervisor", e);
        throw new AppianRuntimeException(e);
      }
    }
  }

  /**
   * Mutates and returns the same instance loaded in execute; no copy is made. The order of the
   * calls decides which disabled-field error is reported first.
   */
  private com.torneno.suiteapi.personalization.UserProfile getUpdatedPersonalizationUserProfile(PermissionsConfiguration configuration,
      com.torneno.suiteapi.personalization.UserProfile user) {
    updateNames(user, configuration);
    updateContactInfo(user, configuration);
    updateLocation(user, configuration);
    updateTitle(user, configuration);
    return user;
  }

  /**
   * A permission is needed only when a value actually changes. Resubmitting unchanged names passes
   * even with name editing disabled.
   */
  private void updateNames(com.torneno.suiteapi.personalization.UserProfile user, PermissionsConfiguration configuration) {
    boolean isNameEditingEnabled = configuration.getUserProfileNameEditingEnabled();
    if (!StringUtils.equals(user.getFirstName(), userProfileCdt.getFirstName())) {
      if (!isNameEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_FIRST_NAME_DISABLED);
      }
      user.setFirstName(userProfileCdt.getFirstName());
    }
    if (!StringUtils.equals(user.getMiddleName(), userProfileCdt.getMiddleName())) {
      if (!isNameEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_MIDDLE_NAME_DISABLED);
      }
      user.setMiddleName(userProfileCdt.getMiddleName());
    }
    if (!StringUtils.equals(user.getDisplayName(), userProfileCdt.getDisplayName())) {
      if (!isNameEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_DISPLAY_NAME_DISABLED);
      }
      user.setDisplayName(userProfileCdt.getDisplayName());
    }
    if (!StringUtils.equals(user.getLastName(), userProfileCdt.getLastName())) {
      if (!isNameEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_LAST_NAME_DISABLED);
      }
      user.setLastName(userProfileCdt.getLastName());
    }
  }

  private void updateContactInfo(com.torneno.suiteapi.personalization.UserProfile user, PermissionsConfiguration configuration) {
    if (!StringUtils.equals(user.getEmail(), userProfileCdt.getEmail())) {
      if (!configuration.getUserProfileEmailEditingEnabled()) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_EMAIL_DISABLED);
      }
      user.setEmail(userProfileCdt.getEmail());
    }

    // One flag covers both mobile and office phone, but each has its own error code.
    boolean isPhoneEditingEnabled = configuration.getUserCoverPhoneNumberEditingEnabled();
    if (!StringUtils.equals(user.getPhoneMobile(), userProfileCdt.getPhoneMobile())) {
      if (!isPhoneEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_MOBILE_PHONE_DISABLED);
      }
      user.setPhoneMobile(userProfileCdt.getPhoneMobile());
    }
    if (!StringUtils.equals(user.getPhoneOffice(), userProfileCdt.getPhoneOffice())) {
      if (!isPhoneEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_OFFICE_PHONE_DISABLED);
      }
      user.setPhoneOffice(userProfileCdt.getPhoneOffice());
    }
  }

  private void updateLocation(com.torneno.suiteapi.personalization.UserProfile user, PermissionsConfiguration configuration) {
    boolean isLocationEditingEnabled = configuration.getUserLocationEditingEnabled();
    // Address lines are checked before city, so an address error wins when both changed. Both
    // steps use the location editing flag.
    updateAddress(user, configuration);
    if (!StringUtils.equals(user.getCity(), userProfileCdt.getCity())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_CITY_DISABLED);
      }
      user.setCity(userProfileCdt.getCity());
    }
    if (!StringUtils.equals(user.getState(), userProfileCdt.getState())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_STATE_DISABLED);
      }
      user.setState(userProfileCdt.getState());
    }
    if (!StringUtils.equals(user.getZipCode(), userProfileCdt.getZipCode())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_ZIPCODE_DISABLED);
      }
      user.setZipCode(userProfileCdt.getZipCode());
    }
    if (!StringUtils.equals(user.getCountry(), userProfileCdt.getCountry())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_COUNTRY_DISABLED);
      }
      user.setCountry(userProfileCdt.getCountry());
    }
  }

  private void updateTitle(com.torneno.suiteapi.personalization.UserProfile user, PermissionsConfiguration configuration) {
    boolean isEditingEnabled = configuration.getUserTitleEditingEnabled();
    if (!StringUtils.equals(user.getTitleName(), userProfileCdt.getTitle())) {
      if (!isEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_TITLE_DISABLED);
      }
      // Clear the title ID so the title is identified by its name
      user.setTitleId(null);
      user.setTitleName(userProfileCdt.getTitle());
    }
  }

  /**
   * All three address lines report the same error code, so the error does not tell which line
   * changed.
   */
  private void updateAddress(com.torneno.suiteapi.personalization.UserProfile user, PermissionsConfiguration configuration) {
    boolean isLocationEditingEnabled = configuration.getUserLocationEditingEnabled();
    if (!StringUtils.equals(user.getAddress1(), userProfileCdt.getAddress1())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_ADDRESS_DISABLED);
      }
      user.setAddress1(userProfileCdt.getAddress1());
    }
    if (!StringUtils.equals(user.getAddress2(), userProfileCdt.getAddress2())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_ADDRESS_DISABLED);
      }
      user.setAddress2(userProfileCdt.getAddress2());
    }
    if (!StringUtils.equals(user.getAddress3(), userProfileCdt.getAddress3())) {
      if (!isLocationEditingEnabled) {
        throw new AppianRuntimeException(ErrorCode.UPDATE_ADDRESS_DISABLED);
      }
      user.setAddress3(userProfileCdt.getAddress3());
    }
  }

}
