/*
 * Bundles three option arrays, for user attributes, operators and group types, into one
 * serializable bean. Each array is set and returned by reference. Each stays null until its setter
 * runs, so a caller that reads an option list before it is filled gets null, not an empty array.
 */
package com.torneno.ag.group.bean;

import java.io.Serializable;

public class PrepareRuleBean implements Serializable {

  private JSAttributeBean[] userAttributeOptions;
  private OperatorBean[] operatorOptions;
  private GroupTypeBean[] groupTypeOptions;

  public PrepareRuleBean() {
  }

  public void setUserAttributeOptions(JSAttributeBean[] userAttributeOptions) {
    this.userAttributeOptions = userAttributeOptions;
  }

  public JSAttributeBean[] getUserAttributeOptions() {
    return userAttributeOptions;
  }

  public void setGroupTypeOptions(GroupTypeBean[] groupTypeOptions) {
    this.groupTypeOptions = groupTypeOptions;
  }

  public GroupTypeBean[] getGroupTypeOptions() {
    return groupTypeOptions;
  }

  public void setOperatorOptions(OperatorBean[] operatorOptions) {
    this.operatorOptions = operatorOptions;
  }

  public OperatorBean[] getOperatorOptions() {
    return operatorOptions;
  }

}
