/*
 * Declares the extended user-profile operations looked up under SERVICE_NAME. They cover an
 * administrator check, view and edit permission checks, password-salt access, supervisor hierarchy
 * queries and bulk time zone updates. The Java implementation answers isSystemAdministrator from
 * the caller's user type and skips the view and edit checks when callers target their own login.
 */
package com.torneno.ag;

import com.torneno.common.monitoring.UserStats;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;

public interface ExtendedUserProfileService extends UserProfileService {

  public static final String SERVICE_NAME = "personalization-extended-user-profile-service";

  /**
   * Paired with methods by name plus $UPDATES. Only the flags for the salt setter,
   * updateSupervisor and setTimeZonesForUsers are true.
   */
  final static boolean setSystemPasswordSalt$UPDATES = true;
  final static boolean getSystemPasswordSalt$UPDATES = false;
  final static boolean getSubordinatesForUser$UPDATES = false;
  final static boolean getUserHierarchy$UPDATES = false;
  final static boolean updateSupervisor$UPDATES = true;
  final static boolean setTimeZonesForUsers$UPDATES = true;
  final static boolean getUserStats$UPDATES = false;

  public boolean isSystemAdministrator();

  /**
   * Returns nothing on success. The Java implementation signals refusal with
   * InsufficientPrivilegesException instead of a false result, and canEditUser behaves the same
   * way.
   */
  public void canViewUser(String login) throws InsufficientPrivilegesException;

  public void canEditUser(String login) throws InsufficientPrivilegesException;

  public String setSystemPasswordSalt(String salt) throws PrivilegeException;
  
  public String getSystemPasswordSalt() throws PrivilegeException;

  public UserProfile[] getSubordinatesForUser(String login);

  public UserProfileWithHierarchyInfo[] getUserHierarchy(String login, boolean includeLogin);

  public void updateSupervisor(String login, String supervisorId) throws PrivilegeException, InvalidUserException, InvalidSupervisorException;

  public void setTimeZonesForUsers(String[] users, String[] timeZones) throws PrivilegeException, InvalidUserException;

  /**
   * Returns user stats for monitoring purposes.
   */
  public UserStats getUserStats();

}
