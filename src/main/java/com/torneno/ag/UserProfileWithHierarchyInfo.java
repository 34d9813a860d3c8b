/*
 * The counts are plain stored values set by callers; nothing here derives them from the
 * subordinates array, which is stored and returned without copying.
 */
package com.torneno.ag;

import com.torneno.suiteapi.personalization.UserProfile;
import com.google.common.base.Objects;

import java.util.Arrays;

/**
 * Helper class to represent the user hierarchy - it extends UserProfile, storing extra info like
 * direct and total number of subordinates and the array of subordinates
 */
public class UserProfileWithHierarchyInfo extends UserProfile {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; its elements are of this same type, so the structure can nest to any depth.
	 */
	private UserProfileWithHierarchyInfo[] subordinates;
	private int directSubordinatesCount;
	private int totalSubordinatesCount;

	public UserProfileWithHierarchyInfo() {
		super();
	}

	public UserProfileWithHierarchyInfo[] getSubordinates() {
		return subordinates;
	}
	public void setSubordinates(UserProfileWithHierarchyInfo[] subordinates) {
		this.subordinates = subordinates;
	}
	public int getDirectSubordinatesCount() {
		return directSubordinatesCount;
	}
	public void setDirectSubordinatesCount(int directSubordinatesCount) {
		this.directSubordinatesCount = directSubordinatesCount;
	}
	public int getTotalSubordinatesCount() {
		return totalSubordinatesCount;
	}
	public void setTotalSubordinatesCount(int totalSubordinatesCount) {
		this.totalSubordinatesCount = totalSubordinatesCount;
	}

	@Override
	public String toString() {
	  // Arrays.toString calls toString on each subordinate, so the text nests the whole subtree
	  // below this user, and a null array prints as null.
	  return Objects.toStringHelper(this)
	      .add("username", super.getUsername())
    	  .add("subordinates", Arrays.toString(subordinates))
    	  .add("directSubordinatesCount", directSubordinatesCount)
    	  .add("totalSubordinatesCount", totalSubordinatesCount)
    	  .toString();
	}
}
