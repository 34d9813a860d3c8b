/*
 * Struts form that adds group-sorting fields to ArrayIdsForm: a group id, an order-by string, sort
 * and groupArray values, previous and next pointers, and an action name. Every field is a boxed
 * Integer or a String with plain accessors, so each is null until set. No validation happens in
 * this class.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;

public class AdvancedGroupSortForm extends ArrayIdsForm {

  /**
   * Exposed as the gid property through setGid and getGid, so request binding uses gid, not mGid.
   */
  private Integer mGid;
  private String orderBy;
  private java.lang.Integer sort;
  private java.lang.Integer groupArray;
  private java.lang.Integer ptrPrev;
  private java.lang.Integer ptrNext;
  /**
   * Exposed as the action property through getAction and setAction, so request binding uses
   * action, not mAction.
   */
  private String mAction;

  public AdvancedGroupSortForm() {
    super();
  }

  /**
   * Sets the Gid.
   */
  public void setGid(Integer pGid) {
    mGid = pGid;
  }

  /**
   * Gets the Gid.
   */
  public Integer getGid() {
    return mGid;
  }

  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }

  public String getOrderBy() {
    return orderBy;
  }

  public void setSort(Integer sort) {
    this.sort = sort;
  }

  public Integer getSort() {
    return sort;
  }

  public void setGroupArray(Integer groupArray) {
    this.groupArray = groupArray;
  }

  public Integer getGroupArray() {
    return groupArray;
  }

  public void setPtrPrev(Integer pPtrPrev) {
    ptrPrev = pPtrPrev;
  }

  public Integer getPtrPrev() {
    return ptrPrev;
  }

  public void setPtrNext(Integer pPtrNext) {
    ptrNext = pPtrNext;
  }

  public Integer getPtrNext() {
    return ptrNext;
  }

  /**
   * Gets the action.
   */
  public String getAction() {
    return mAction;
  }

  /**
   * This method sets the Action.
   */
  public void setAction(String pAction) {
    mAction = pAction;
  }

}
