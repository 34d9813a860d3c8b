/*
 * Extends OperatorBasicBean with a JSAttributeBean array named operators, which is stored and
 * returned by reference without copying.
 */
package com.torneno.ag.group.bean;

import java.io.Serializable;

public class OperatorBean extends OperatorBasicBean implements Serializable {

  private JSAttributeBean[] operators;

  public OperatorBean() {
  }

  public JSAttributeBean[] getOperators() {
    return operators;
  }

  public void setOperators(JSAttributeBean[] operators) {
    this.operators = operators;
  }
}
