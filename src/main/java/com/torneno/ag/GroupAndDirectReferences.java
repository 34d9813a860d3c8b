/*
 * Holds a group together with the ids of its member groups and admin groups and its rule set, as a
 * mutable bean. Both id arrays start as one shared empty array and can never be null, since the
 * constructor and the setters throw NullPointerException on null. The getters return the stored
 * arrays themselves, not copies.
 */
package com.torneno.ag;

import com.appian.dl.core.base.ToStringFunction;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.RuleSet;

import java.util.Arrays;
import java.util.Objects;

public class GroupAndDirectReferences
{
  /**
   * Shared by every instance that has not been given arrays; because it has zero length, it holds
   * nothing that could be changed.
   */
  private static final Long[] EMPTY_IDS = new Long[0];

  private Group group;

  private Long[] memberGroupIds = EMPTY_IDS;

  private Long[] adminGroupIds = EMPTY_IDS;

  private RuleSet ruleSet;

  public GroupAndDirectReferences()
  {
    super();
  }

  public GroupAndDirectReferences(final Group group, final Long[] memberGroupIds, final Long[] adminGroupIds, final RuleSet ruleSet)
  {
    this.group = group;
    this.memberGroupIds = Objects.requireNonNull(memberGroupIds);
    this.adminGroupIds = Objects.requireNonNull(adminGroupIds);
    this.ruleSet = ruleSet;
  }

  public Group getGroup()
  {
    return group;
  }

  public void setGroup(final Group group)
  {
    this.group = group;
  }

  public Long[] getMemberGroupIds()
  {
    return memberGroupIds;
  }

  public void setMemberGroupIds(final Long[] memberGroupIds)
  {
    this.memberGroupIds = Objects.requireNonNull(memberGroupIds);
  }

  public Long[] getAdminGroupIds()
  {
    return adminGroupIds;
  }

  public void setAdminGroupIds(final Long[] adminGroupIds)
  {
    this.adminGroupIds = Objects.requireNonNull(adminGroupIds);
  }

  public RuleSet getRuleSet() {
    return ruleSet;
  }

  public void setRuleSet(final RuleSet ruleSet) {
    this.ruleSet = ruleSet;
  }

  @Override
  public String toString()
  {
    // A null group prints as "null"; otherwise only its id and uuid are shown. The rule set is
    // left out of the text.
    final StringBuilder sb = new StringBuilder(getClass().getSimpleName() + " {");
    if (group == null)
    {
      sb.append(group);
    }
    else
    {
      sb.append("id=").append(group.getId());
      sb.append(", uuid=").append(group.getUuid());
    }
    sb.append(", memberGroups="); ToStringFunction.append(sb, Arrays.asList(memberGroupIds), 3);
    sb.append(", adminGroups="); ToStringFunction.append(sb, Arrays.asList(adminGroupIds), 3);
    return sb.append("}").toString();
  }
}
