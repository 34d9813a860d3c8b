/*
 * Serializable pair of an Integer action id and a Boolean privilegeId. Both are boxed, so each is
 * null until set rather than 0 or false.
 */
package com.torneno.ag.group.bean;

import java.io.Serializable;

public class PrivilegeBean implements Serializable {

  private Integer actionId;
  private Boolean privilegeId;

  public PrivilegeBean() {
  }

  public Integer getActionId() {
    return actionId;
  }

  public void setActionId(Integer actionId) {
    this.actionId = actionId;
  }

  public void setPrivilegeId(Boolean privilegeId) {
    this.privilegeId = privilegeId;
  }

  public Boolean getPrivilegeId() {
    return privilegeId;
  }
}
