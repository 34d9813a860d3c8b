/*
 * Holds the sort options for a user list as three plain bean properties, orderBy, sort and
 * userArray, on top of what ArrayIdsForm carries; no accessor validates or converts its value.
 */
package com.torneno.ag.user.form;

import com.torneno.ag.util.form.ArrayIdsForm;

// Sort User List
public class UserSortForm extends ArrayIdsForm {
  private String orderBy;
  private Integer sort;
  private Integer userArray;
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
  public void setUserArray(Integer userArray) {
    this.userArray = userArray;
  }
  public Integer getUserArray() {
    return userArray;
  }
}
