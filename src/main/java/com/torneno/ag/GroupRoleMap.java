/*
 * Typed access to a role map with a single role, "administrators". Its direct actors are kept
 * under "groups" and "users", and its inherited actors under "aggregateGroups" and
 * "aggregateUsers".
 */
package com.torneno.ag;

import com.torneno.suiteapi.common.RoleMap;

public class GroupRoleMap extends RoleMap {

    public static final String STATUS = "status";
    public static final String ADMIN = "administrators";

    public static final String[] ALL_ROLES = new String[] {ADMIN,};

    public int getStatus() {
      // Unboxes the value stored under "status"; a missing value throws NullPointerException and a
      // value that is not an Integer throws ClassCastException.
      return (Integer)get(STATUS);
    }

    public Long[] getGroups() {
      // Each getter casts what the parent returns, so the value must have been stored as the
      // matching array type.
      return (Long[])getActorsInRole(ADMIN, "groups");
    }

    public void setGroups(Long[] groups) {
      setActorsInRole(ADMIN, "groups", groups);
    }

    public String[] getUsers() {
      return (String[])getActorsInRole(ADMIN, "users");
    }

    public void setUsers(String[] users) {
      setActorsInRole(ADMIN, "users", users);
    }

    public Long[] getInheritedGroups() {
      return (Long[])getActorsInRole(ADMIN, "aggregateGroups");
    }

    public void setInheritedGroups(Long[] inheritedGroups) {
      setActorsInRole(ADMIN, "aggregateGroups", inheritedGroups);
    }

    public String[] getInheritedUsers() {
      return (String[])getActorsInRole(ADMIN, "aggregateUsers");
    }

    public void setInheritedUsers(String[] inheritedUsers) {
      setActorsInRole(ADMIN, "aggregateUsers", inheritedUsers);
    }
  }
