package com.torneno.ag.util.bean;

import java.io.Serializable;

/**
 * This is simply a "struct" that holds "iterator" data
 * that is passed from session to session.
 */
public class ListLimiterBean implements Serializable {
  
  /**
   * Serializable because ListLimiter keeps instances in a HashMap stored as a session attribute.
   */
  private String _llbid;         //list limiter bean id
  private Object[] _ca;          //the original array of ids
  private Object[] _sa;          //the subset of the ca set
  /**
   * Page size and pointer are decimal strings; ListLimiter reads them with Integer.parseInt, so
   * non-numeric values fail there.
   */
  private String _ssize;         //the size user requested or default for page     
  private String _sptr;          //a ptr for next column of data
  /**
   * ListLimiter sets both status fields to "a" and then changes one to "d" to deactivate it.
   */
  private String _prevStatus;    //the status of the "Previous(s)" button
  private String _nextStatus;    //the status of the "Next(s)" button
  private String _dropDownSelectedValue;
  
  public void setLlbid(String llbid_) {
    _llbid = llbid_;
  }
  
  public String getLlbid() {
    return _llbid;
  }
  
  public void setCa(Object[] ca_) {
    _ca = ca_;
  }
  
  public Object[] getCa() {
    return _ca;
  }
  
  public void setSa(Object[] sa_) {
    _sa = sa_;
  }
  
  public Object[] getSa() {
    return _sa;
  }
  
  public void setSsize(String ssize_) {
    _ssize = ssize_;
  }
  
  public String getSsize() {
    return _ssize;
  }
  
  public void setSptr(String sptr_) {
    _sptr = sptr_;
  }
  
  public String getSptr() {
    return _sptr;
  }
  
  public void setPrevStatus(String prevStatus_) {
    _prevStatus = prevStatus_;
  }
  
  public String getPrevStatus() {
    return _prevStatus;
  }
  
  public void setNextStatus(String nextStatus_) {
    _nextStatus = nextStatus_;
  }
  
  public String getNextStatus() {
    return _nextStatus;
  }
  
  public void setDropDownSelectedValue(String dropDownSelectedValue_) {
    _dropDownSelectedValue = dropDownSelectedValue_;
  }
  
  public String getDropDownSelectedValue() {
    return _dropDownSelectedValue;
  }
  
}
