/*
 * Form bean on ArrayIdsForm that carries the sort, pointer, action, letter and column-display
 * values of a user list request. All accessors store and return values as given. The only field
 * with a default is columnArray, which starts empty and which reset() sets back to empty.
 */
package com.torneno.ag.user.form;

import com.torneno.ag.util.form.ArrayIdsForm;

public class AdvancedUserSortForm extends ArrayIdsForm {

  private Integer _mGid;
  private String _orderBy;
  private Integer _sort;
  private Integer _userArray;
  private Integer _ptrPrev;
  private Integer _ptrNext;
  private String _mAction;
  private String _mLetter;
  private String displayColumns;

  /**
   * Starts as an empty array rather than null, so it can be iterated without a null check until
   * setColumnArray is given null.
   */
  private String[] columnArray = new String[0];

  /**
   * The "gid" property is backed by _mGid.
   */
  public void setGid(Integer pGid_) {
    _mGid = pGid_;
  }

  public Integer getGid() {
    return _mGid;
  }

  public void setOrderBy(String orderBy_) {
    _orderBy = orderBy_;
  }

  public String getOrderBy() {
    return _orderBy;
  }

  public void setSort(Integer sort_) {
    _sort = sort_;
  }

  public Integer getSort() {
    return _sort;
  }

  public void setUserArray(Integer userArray_) {
    _userArray = userArray_;
  }

  public Integer getUserArray() {
    return _userArray;
  }

  public void setPtrPrev(Integer pPtrPrev_) {
    _ptrPrev = pPtrPrev_;
  }

  public Integer getPtrPrev() {
    return _ptrPrev;
  }

  public void setPtrNext(Integer pPtrNext_) {
    _ptrNext = pPtrNext_;
  }

  public Integer getPtrNext() {
    return _ptrNext;
  }

  /**
   * The "action" property is backed by _mAction.
   */
  public String getAction() {
    return _mAction;
  }

  public void setAction(String pAction_) {
    _mAction = pAction_;
  }

  public void setLetter(String pLetter_) {
    _mLetter = pLetter_;
  }

  public String getLetter() {
    return _mLetter;
  }

  public String getDisplayColumns() {
    return displayColumns;
  }

  public void setDisplayColumns(String displayColumnName_) {
    this.displayColumns = displayColumnName_;
  }

  /**
   * Clears only columnArray; every other field keeps its value.
   */
  public void reset() {
    columnArray = new String[0];
  }

  public String[] getColumnArray() {
    return columnArray;
  }

  public void setColumnArray(String[] columnArray_) {
    this.columnArray = columnArray_;
  }
}
