/*
 * Mutable bean for one group in a browser listing, holding its id, its name and counts of its
 * member groups and member users.
 */
package com.torneno.ag;

public class GroupBrowserMemberGroupDictionary
{
  /**
   * Exposed through getId and setId rather than under its own name.
   */
  private Long groupId;

  private String groupName;

  /**
   * Both counts are plain ints that stay 0 until they are set.
   */
  private int memberGroupCount;

  private int memberUserCount;

  public Long getId()
  {
    return groupId;
  }

  public void setId(Long id)
  {
    this.groupId = id;
  }

  public String getGroupName()
  {
    return groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public int getMemberGroupCount()
  {
    return memberGroupCount;
  }

  public void setMemberGroupCount(int memberGroupCount)
  {
    this.memberGroupCount = memberGroupCount;
  }

  public int getMemberUserCount()
  {
    return memberUserCount;
  }

  public void setMemberUserCount(int memberUserCount)
  {
    this.memberUserCount = memberUserCount;
  }
}
