/*
 * Writer that updates only the blurb of a user profile. It loads the current profile by the CDT's
 * username, copies the CDT's blurb into it and saves the whole profile back. Update errors of the
 * listed kinds are logged with the username and swallowed.
 */
package com.torneno.ag.user;

import com.torneno.suiteapi.common.exceptions.InvalidRankNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.type.cdt.UserProfile;

import org.apache.log4j.Logger;

public class UserBlurbWriter implements Writer {
  private final UserProfileService userProfileService;
  private final UserProfile userProfileCdt;
    
  private static final Logger LOG = Logger.getLogger(UserBlurbWriter.class.getName());
  
  public UserBlurbWriter(UserProfileService userProfileService, UserProfile userProfileCdt) {
    this.userProfileService = userProfileService;
    this.userProfileCdt = userProfileCdt;
  }

  @Override
  public void execute() {
    // Loading the profile first and then setting one field keeps its other fields as stored,
    // instead of overwriting them from the CDT.
    com.torneno.suiteapi.personalization.UserProfile userProfile = getUpdatedPersonalizationUserProfile();
    try {
      userProfileService.updateUser(userProfile);
    } catch (PrivilegeException | InvalidUserException | InvalidSupervisorException
        | InvalidRankNameException e) {
      LOG.error("An error occurred when updating user profile information for " + userProfile.getUsername(), e);
    }
  }
  
  /**
   * Two different UserProfile types meet here. The CDT supplies the username and blurb, and the
   * personalization profile is what the service reads and writes.
   */
  private com.torneno.suiteapi.personalization.UserProfile getUpdatedPersonalizationUserProfile() {
    com.torneno.suiteapi.personalization.UserProfile user = userProfileService.getUser(userProfileCdt.getUsername());
    user.setBlurb(userProfileCdt.getBlurb());
    return user;
  }
}
