package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;
import com.torneno.i18n.LocaleUtils;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts ActionForm and Java bean holding the form input fields of an
 * Attribute.
 */
public class AttributeForm extends ArrayIdsForm {
  /**
   * reset leaves ws untouched, so it carries over between transactions when the form is reused.
   */
  private String ws;
  private Integer _aid = null;
  private String _name = null;
  private Object _value = null;
  private Object _dateValue = null;
  private Integer _gtid = null;
  private String _oldName = null;
  private Integer _type = null;
  private String _tnm = null;
  private Integer _entityType = null;
  private String _entityTypeName = null;
  private String _entityName = null;
  private Object _v1;
  private Object _v2; // value of a boolean attribute
  private Object _v3;
  private Object _v4;
  private Object _v5;

  private static Logger LOG = Logger.getLogger(AttributeForm.class);
  /**
   * Each code is a separate new Integer object, which is why validate compares them through
   * intValue().
   */
  public static final Integer TYPE_BOOLEAN = new Integer(0);
  public static final Integer TYPE_STRING = new Integer(1);
  public static final Integer TYPE_INTEGER = new Integer(2);
  public static final Integer TYPE_FLOAT = new Integer(3);
  public static final Integer TYPE_DATE = new Integer(4);
  public static final Integer TYPE_ENUMERATION = new Integer(5);
  public static final Integer TYPE_ENTITY = new Integer(6);
  public static final Integer TYPE_USER = new Integer(7);
  public static final Integer TYPE_GROUP = new Integer(8);

  /**
   * This method gets the Aid.
   */
  public Integer getAid() {
    return _aid;
  }

  /**
   * This method sets the Aid.
   */
  public void setAid(Integer pAid_) {
    _aid = pAid_;
  }

  /**
   * This method gets the Name.
   */
  public String getName() {
    return _name;
  }

  /**
   * This method sets the Name.
   */
  public void setName(String pName_) {
    _name = pName_;
  }

  /**
   * This method gets the Gtid.
   */
  public Integer getGtid() {
    return _gtid;
  }

  /**
   * This method sets the Gtid.
   */
  public void setGtid(Integer pGtid_) {
    _gtid = pGtid_;
  }

  /**
   * This method gets the OldName.
   */
  public String getOldName() {
    return _oldName;
  }

  /**
   * This method sets the OldName.
   */
  public void setOldName(String pOldName_) {
    _oldName = pOldName_;
  }

  /**
   * This method gets the Type.
   */
  public Integer getType() {
    return _type;
  }

  /**
   * This method sets the Type.
   */
  public void setType(Integer pType_) {
    _type = pType_;
  }

  /**
   * This method gets the Tnm.
   */
  public String getTnm() {
    return _tnm;
  }

  /**
   * This method sets the Tnm.
   */
  public void setTnm(String pTnm_) {
    _tnm = pTnm_;
  }

  /**
   * This method gets the Value.
   */
  public Object getValue() {
    return _value;
  }

  /**
   * This method sets the Value.
   */
  public void setValue(Object pValue_) {
    _value = pValue_;
  }
  
  /**
   * This method gets the Date value.
   */
  public Object getDateValue() {
    return _dateValue;
  }

  /**
   * This method sets the Date Value.
   */
  public void setDateValue(Object pValue_) {
    _dateValue = pValue_;
  }

  /**
   * This method gets the EntityType.
   */
  public Integer getEntityType() {
    return _entityType;
  }

  /**
   * This method sets the EntityType.
   */
  public void setEntityType(Integer pEntityType_) {
    _entityType = pEntityType_;
  }

  /**
   * This method gets the EntityTypeName.
   */
  public String getEntityTypeName() {
    return _entityTypeName;
  }

  /**
   * This method sets the EntityTypeName.
   */
  public void setEntityTypeName(String pEntityTypeName_) {
    _entityTypeName = pEntityTypeName_;
  }

  /**
   * This method gets the EntityName.
   */
  public String getEntityName() {
    return _entityName;
  }

  /**
   * This method sets the EntityName.
   */
  public void setEntityName(String pEntityName_) {
    _entityName = pEntityName_;
  }

  /**
   * Returns the value as a string, or an empty string when there is no value.
   */
  public String toString() {
    return (this.getValue() != null) ? this.getValue().toString() : "";
  }

  public void setV1(Object v1_) {
    _v1 = v1_;
  }

  public Object getV1() {
    return _v1;
  }

  public void setV2(Object v2_) {
    _v2 = v2_;
  }

  public Object getV2() {
    return _v2;
  }

  public void setV3(Object v3_) {
    _v3 = v3_;
  }

  public Object getV3() {
    return _v3;
  }

  public void setV4(Object v4_) {
    _v4 = v4_;
  }

  public Object getV4() {
    return _v4;
  }

  public void setV5(Object v5_) {
    _v5 = v5_;
  }

  public Object getV5() {
    return _v5;
  }

  /**
   * This method is a reset function to clear attributes from a previous
   * transaction.
   * 
   * @param m_ the mapping
   * @param q_ the request
   */
  public void reset(ActionMapping m_, HttpServletRequest q_) {
    // Clears the main fields only. ws, the date value and v1 to v5 keep whatever the previous
    // transaction left.
    LOG.debug("in reset()");
    setAid(null);
    setName(null);
    setType(null);
    setTnm(null);
    setEntityType(null);
    setEntityTypeName(null);
    setValue(null);
    setEntityName(null);
    setGtid(null);
    setOldName(null);
  }

  /**
   * Checks for errors with the Attribute input
   */
  public ActionErrors validate(ActionMapping m_, HttpServletRequest q_) {
    ActionErrors errors = new ActionErrors();
    // Only null or "" counts as missing, so a name made only of spaces passes.
    if (_name == null || _name.equals("")) {
      errors.add("name", new ActionError("error.missing.info.attname"));
    }

    // The type must be set before validate runs, since it is unboxed with no null check.
    if (_type.intValue() == TYPE_STRING.intValue()) {
      // A value made only of whitespace counts as missing.
      if (_value == null || _value.toString().trim().length() <= 0) {
        errors.add("value", new ActionError("error.missing.info.attvalue.string"));
      }
    } else if (_type.intValue() == TYPE_BOOLEAN.intValue() && _v2 == null) {
      errors.add("v2", new ActionError("error.missing.info.attvalue"));
    } else {

      // Parsing follows the request's locale, so grouping and decimal separators differ. In an
      // English locale "1,234" reads as 1234.
      Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
      NumberFormat nf = NumberFormat.getInstance(currentLocale);

      if (_type.intValue() == TYPE_INTEGER.intValue()) {
        if (_value != null && _value.toString().trim().length() > 0) {
          try {
            // the whole value must be a number; one beyond the long range parses as a Double
            ParsePosition position = new ParsePosition(0);
            // With a ParsePosition, parse does not throw on bad input. It returns null and leaves
            // the index at 0, which the next check flags.
            Number test = nf.parse(_value.toString(), position);
            // The parse must reach the end of the trimmed text. "12abc" stops at 2 of 5 and fails;
            // "12 " stops at 2 of 2 and passes.
            if (position.getIndex() < _value.toString().trim().length()) {
              errors.add("value", new ActionError("error.invalid.info.integer"));
            } else if (test instanceof Double && Math.abs(test.doubleValue()) >= Long.MAX_VALUE) {
              errors.add("value", new ActionError("error.integer.value.outofrange"));
            }
          } catch (Exception e) {
            errors.add("value", new ActionError("error.invalid.info.integer"));
          }
        } else {
          errors.add("value", new ActionError("error.missing.info.attvalue.integer"));
        }
      }
  
      else if (_type.intValue() == TYPE_FLOAT.intValue()) {
        if (_value != null && _value.toString().trim().length() > 0) {
          try {
            ParsePosition position = new ParsePosition(0);
            // Uses the same whole-text check as for integers, but with no range limit.
            nf.parse(_value.toString(), position);
            if (position.getIndex() < _value.toString().trim().length()) {
              errors.add("value", new ActionError("error.invalid.info.float"));
            }
          } catch (Exception e) {
            errors.add("value", new ActionError("error.invalid.info.float"));
          }
        } else {
          errors.add("value", new ActionError("error.missing.info.attvalue.float"));
        }
      }
    }
    
    // Types 4 to 8 reach here without any value check. An empty ActionErrors means the input
    // passed.
    return errors;
  }

  public String get$ws() {
    return ws;
  }

  public void set$ws(String string_) {
    ws = string_;
  }
}
