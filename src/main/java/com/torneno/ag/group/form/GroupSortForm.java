/*
 * Form bean carrying an orderBy text and Integer sort and groupArray values on top of
 * ArrayIdsForm, with no validation of its own; setters store values as given.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;

public class GroupSortForm extends ArrayIdsForm
{

  	private String  orderBy;

  	private Integer sort;

  	private Integer groupArray;


  	public void setOrderBy(String pOrderBy) { orderBy = pOrderBy; }
  	public String getOrderBy() { return orderBy; }

  	public void setSort(Integer pSort) { sort = pSort; }
  	public Integer  getSort() { return sort; }

  	public void setGroupArray(Integer pGroupArray) { groupArray = pGroupArray; }
  	public Integer  getGroupArray() { return groupArray; }
}
