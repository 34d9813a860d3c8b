/*
 * Serializable holder of a name, an Integer type, a display name and a kname. Callers can fill it
 * field by field, or take the name and type from an AttributeForm or an Operator.
 */
package com.torneno.ag.group.bean;

import com.torneno.ag.constant.DataMap;
import com.torneno.ag.group.form.AttributeForm;
import com.torneno.suiteapi.personalization.Operator;

import java.io.Serializable;

public class JSAttributeBean implements Serializable {

  private java.lang.String _name;
  private Integer _type;
  private java.lang.String _displayName;
  private java.lang.String _kname;

  public java.lang.String getName() {
    return _name;
  }

  public void setName(java.lang.String name_) {
    _name = name_;
  }

  public void setType(Integer type_) {
    _type = type_;
  }

  public Integer getType() {
    return _type;
  }

  public void setDisplayName(java.lang.String displayName_) {
    _displayName = displayName_;
  }

  public java.lang.String getDisplayName() {
    return _displayName;
  }

  /**
   * Passes the stored type to DataMap.getTypeName, so the result follows whichever populate method
   * or setter last wrote the type.
   */
  public String getDataTypeName() {
    return DataMap.getTypeName(getType());
  }

  public void setKname(java.lang.String kname_) {
    _kname = kname_;
  }

  public java.lang.String getKname() {
    return _kname;
  }

  /**
   * Copies only the name and type, so the display name and kname keep their earlier values.
   */
  public void populateFromAttribute(AttributeForm a_) {
    setName(a_.getName());
    setType(a_.getType());
  }

  /**
   * Puts the operator's id into the type field, so getDataTypeName then looks up that id as if it
   * were a data type.
   */
  public void populateFromOperator(Operator o_) {
    setName(o_.getName());
    setType(o_.getId());
  }

}
