/*
 * Extends GroupTypeBasicBean with an array of JSAttributeBean. The getter and setter pass the
 * array by reference, so changes made to it later show through.
 */
package com.torneno.ag.group.bean;

import java.io.Serializable;

public class GroupTypeBean extends GroupTypeBasicBean implements Serializable {

  private JSAttributeBean[] JSAttributes;

  public GroupTypeBean() {
  }

  public JSAttributeBean[] getJSAttributes() {
    return JSAttributes;
  }

  public void setJSAttributes(JSAttributeBean[] JSAttributes) {
    this.JSAttributes = JSAttributes;
  }
}
