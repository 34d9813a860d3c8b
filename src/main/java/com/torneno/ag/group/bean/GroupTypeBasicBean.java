/*
 * Serializable bean holding an int gtid and a String gtnm. The int starts at 0 and the String at
 * null until the setters run, and neither setter checks its input.
 */
package com.torneno.ag.group.bean;

import java.io.Serializable;

public class GroupTypeBasicBean implements Serializable {

  private int gtid;
  private java.lang.String gtnm;

  public GroupTypeBasicBean() {
  }

  public int getGtid() {
    return gtid;
  }

  public void setGtid(int gtid) {
    this.gtid = gtid;
  }

  public void setGtnm(java.lang.String gtnm) {
    this.gtnm = gtnm;
  }

  public java.lang.String getGtnm() {
    return gtnm;
  }
}
