package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMapping;

/**
 * Struts ActionForm and Java bean holding the form input fields of an Attribute.
 */
public class Attribute extends ArrayIdsForm {
   /**
    * Every field starts null. reset returns the form to this state except for v1 to v5.
    */
   private Integer _mAid = null;
   private String _mName = null;
   private Object _mValue = null;
   private Integer _mGtid = null;
   private String _mOldName = null;
   private Integer _mType = null;
   private String _mTnm = null;
   private Integer _mEntityType = null;
   private String  _mEntityTypeName = null;
   private String  _mEntityName = null;
    private Object _v1;
    private Object _v2;
    private Object _v3;
    private Object _v4;
    private Object _v5;
    
   private static Logger LOG = Logger.getLogger(Attribute.class);
   /**
    * These type codes 0 to 8 repeat those in AttributeForm. Each is its own new Integer, so
    * compare with intValue() or equals, never with ==.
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
      return _mAid;
   }

   /**
    * This method sets the Aid.
    */
   public void setAid(Integer pAid_) {
      _mAid = pAid_;
   }


   /**
    * This method gets the Name.
    */
   public String getName() {
      return _mName;
   }

   /**
    * This method sets the Name.
    */
   public void setName(String pName_) {
      _mName = pName_;
   }


   /**
    * This method gets the Gtid.
    */
   public Integer getGtid() {
      return _mGtid;
   }

   /**
    * This method sets the Gtid.
    */
   public void setGtid(Integer pGtid_) {
      _mGtid = pGtid_;
   }


   /**
    * This method gets the OldName.
    */
   public String getOldName() {
      return _mOldName;
   }

   /**
    * This method sets the OldName.
    */
   public void setOldName(String pOldName_) {
      _mOldName = pOldName_;
   }

   /**
    * This method gets the Type.
    */
   public Integer getType() {
      return _mType;
   }

   /**
    * This method sets the Type.
    */
   public void setType(Integer pType_) {
      _mType = pType_;
   }


   /**
    * This method gets the Tnm.
    */
   public String getTnm() {
      return _mTnm;
   }

   /**
    * This method sets the Tnm.
    */
   public void setTnm(String pTnm_) {
      _mTnm = pTnm_;
   }


   /**
    * This method gets the Value.
    */
   public Object getValue() {
      return _mValue;
   }

   /**
    * This method sets the Value.
    */
   public void setValue(Object pValue_) {
      _mValue = pValue_;
   }


   /**
    * This method gets the EntityType.
    */
   public Integer getEntityType() {
      return _mEntityType;
   }

   /**
    * This method sets the EntityType.
    */
   public void setEntityType(Integer pEntityType_) {
      _mEntityType = pEntityType_;
   }

   
   /**
    * This method gets the EntityTypeName.
    */
   public String getEntityTypeName() {
      return _mEntityTypeName;
   }

   /**
    * This method sets the EntityTypeName.
    */
   public void setEntityTypeName(String pEntityTypeName_) {
      _mEntityTypeName = pEntityTypeName_;
   }

   
   /**
    * This method gets the EntityName.
    */
   public String getEntityName() {
      return _mEntityName;
   }

   /**
    * This method sets the EntityName.
    */
   public void setEntityName(String pEntityName_) {
      _mEntityName = pEntityName_;
   }

   /**
    * Returns the value as a string, or an empty string when there is no value.
    */
   public String toString() {
      // A null value prints as an empty string, never as "null".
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
    * This method is a reset function to clear attributes from a previous transaction.
    * 
    * @param m_ the mapping
    * @param q_ the request
    */
   public void reset(ActionMapping m_, HttpServletRequest q_) {
      // Clears every field except v1 to v5, which keep their values from the previous transaction.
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
}
