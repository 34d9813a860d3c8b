/*
 * Mutable bean for a group on a browse path, carrying its member groups and member users as
 * arrays.
 */
package com.torneno.ag;

public class GroupBrowserPathGroupDictionary
{
  private Long id;

  private String groupName;

  private GroupBrowserMemberGroupDictionary[] memberGroups;

  private GroupBrowserMemberUserDictionary[] memberUsers;

  public Long getId()
  {
    return id;
  }

  public void setId(Long id)
  {
    this.id = id;
  }

  public String getGroupName()
  {
    return groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public GroupBrowserMemberGroupDictionary[] getMemberGroups()
  {
    // Arrays are copied on the way in and on the way out, so callers cannot change the stored
    // array, but the copy is shallow and the element objects are shared. Each getter throws
    // NullPointerException until its setter has run, and the setters reject null the same way.
    return memberGroups.clone();
  }

  public void setMemberGroups(GroupBrowserMemberGroupDictionary[] memberGroups)
  {
    this.memberGroups = memberGroups.clone();
  }

  public GroupBrowserMemberUserDictionary[] getMemberUsers()
  {
    return memberUsers.clone();
  }

  public void setMemberUsers(GroupBrowserMemberUserDictionary[] memberUsers)
  {
    this.memberUsers = memberUsers.clone();
  }
}
