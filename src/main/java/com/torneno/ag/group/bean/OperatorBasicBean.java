/*
 * Serializable bean holding an Integer oid and a String onm. Because oid is a boxed Integer, it
 * stays null rather than zero until it is set.
 */
package com.torneno.ag.group.bean;

import java.io.Serializable;

public class OperatorBasicBean implements Serializable {

  private Integer oid; 
  private java.lang.String onm;

  public OperatorBasicBean() {
  }

  public Integer getOid() {
    return oid;
  }

  public void setOid(Integer oid) {
    this.oid = oid;
  }

  public void setOnm(java.lang.String onm) {
    this.onm = onm;
  }

  public java.lang.String getOnm() {
    return onm;
  }
}
