/*
 * Extends the plain user-profile service with the administrator check and the view and edit
 * permission checks. All three are answered through the kougar service that setKougarService also
 * hands to the parent. The permission checks let users act on their own login without consulting
 * that service. They turn its PrivilegeException into an InsufficientPrivilegesException naming
 * both the caller and the target.
 */
package com.torneno.ag;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.google.common.base.Strings;

public class ExtendedUserProfileServiceJavaImpl extends UserProfileServiceJavaImpl {

  /**
   * Typed reference to the same service the parent receives. It is null until setKougarService
   * runs, so every check below needs that call first.
   */
  private ExtendedUserProfileService kougarService;

  @Override
  public void setKougarService(UserProfileService kougarImpl) {
    super.setKougarService(kougarImpl);
    // The cast throws ClassCastException when the supplied service does not implement
    // ExtendedUserProfileService.
    kougarService = (ExtendedUserProfileService) kougarImpl;
  }

  /*
   * Returns true if the logged in user is a 
   * System Administrator
   */
  public boolean isSystemAdministrator() {
    String username = serviceContextProvider.get().getIdentity().getIdentity();
    Long userTypeId = kougarService.getUser(username).getUserTypeId();
    // Comparing through the constant's equals means a user with a null type id counts as not an
    // administrator.
    return (UserProfile.USER_TYPE_SYS_ADMIN.equals(userTypeId));
  }

  public void canViewUser(String login) throws InsufficientPrivilegesException {
    if (Strings.isNullOrEmpty(login)) {
      throw new InvalidUserException("Username cannot be null or empty");
    }

    String actor = serviceContextProvider.get().getName();
    /*
     * Checks to see if the logged in user can view the details
     * of another User
     */
    if (!actor.equals(login)) {
      try {
        kougarService.canViewUser(login);
      } catch (PrivilegeException e) {
        throw new InsufficientPrivilegesException(actor, login, ErrorCode.USER_INSUFFICIENT_PRIVILEGES_TO_ACCESS,
                            new Object[]{actor, login});
      }
    }
  }

  public void canEditUser(String login) throws InsufficientPrivilegesException {
    if (Strings.isNullOrEmpty(login)) {
      throw new InvalidUserException("Username cannot be null or empty");
    }

    String actor = serviceContextProvider.get().getName();
    /*
     * Checks to see if the logged in user can edit another User
     */
    if (!actor.equals(login)) {
      try {
        kougarService.canEditUser(login);
      } catch (PrivilegeException e) {
        throw new InsufficientPrivilegesException(actor, login, ErrorCode.USER_INSUFFICIENT_PRIVILEGES_TO_ACCESS,
                            new Object[]{actor, login});
      }
    }
  }
}
