/*
 * Flattens a GroupDataForm into plain values and copies values back onto one.
 * populateFromGroupDataForm copies the scalar fields, turning pid into text, and stores each
 * non-null attribute in a list at its array index. populateGroupDataForm reverses this. It checks
 * the list size against the target's attribute count, copies the scalars back, and converts each
 * list entry by its attribute's type. The values list is the state the two calls share, and the
 * second needs exactly one entry per attribute.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupMediator extends ArrayIdsForm {
    
    public Integer getGid() { return mGid; }

    public void setGid( Integer pGid ) {
        mGid = pGid;
    }

    public String getGn() { return mGn; }

    public void setGn( String pGn ) {
        mGn = pGn;
    }

    public Integer getGtid() { return mGtid; }

    public void setGtid( Integer pGtid ) {
        mGtid = pGtid;
    }

    public String getGtn() { return mGtn; }

    public void setGtn( String pGtn ) {
        mGtn = pGtn;
    }

    public String getPid() { return mPid; }

    public void setPid( String pPid ) {
        mPid = pPid;
    }

    public String getPn() { return mPn; }

    public void setPn(String pPn) {
        mPn = pPn;
    }

    public Integer getGstid() { return mGstid; }

    public void setGstid(Integer pGstid) {
        mGstid = pGstid;
    }

    public String getGstnm() { return mGstnm; }

    public void setGstnm(String pGstnm) {
        mGstnm = pGstnm;
    }

    public String getGcn() { return mGcn; }

    public void setGcn(String pCn) {
        mGcn = pCn;
    }

    public java.sql.Timestamp getTsc() { return mTsc; }

    public void setTsc(java.sql.Timestamp pTsc) {
        mTsc = pTsc;
    }

    public java.sql.Timestamp getTsm() { return mTsm; }

    public void setTsm(java.sql.Timestamp pTsm) {
        mTsm = pTsm;
    }


    /**
     * Stores value at index key and grows the list as needed. With an empty list, setValue(2, x)
     * adds null, null, then x, giving size 3. A key below the current size overwrites that slot.
     */
    public void setValue(int key, Object value) {
        mLog.debug("key=" + key);
        mLog.debug("value=" + value);
        mLog.debug("value.getClass().getName()=" + value.getClass().getName());
        if (key < values.size()) {
            values.set(key, value);
        }
        else {
            for (int i = values.size(); i < key; i++) {
                values.add(null);
            }
            values.add(value);
        }
        mLog.debug("values.size()=" + values.size());
    }
    

    /**
     * A key at or past the list size throws IndexOutOfBoundsException; gaps padded by setValue
     * read as null.
     */
    public Object getValue(int key) {
        return values.get(key);
    }
    
    /**
     * Get the group's attribute values.
     *
     */
    public List getValues() {
        // Returns the live list, not a copy, so clearing or filling it through this reference
        // changes the mediator's own state.
        return values;
    }

    public void populateFromGroupDataForm(GroupDataForm gf) {
        this.setGid(gf.getGid());
        this.setGn(gf.getGn());
        this.setGtid(gf.getGtid());
        this.setGtn(gf.getGtn());
        // pid becomes text here; null stays null, and GroupDataForm's default -1 becomes "-1".
        this.setPid(gf.getPid() != null ? gf.getPid().toString() : null);
        this.setPn(gf.getPn());
        // GroupDataForm's getGstid maps a stored -1 to null, so a -1 arrives here as null.
        this.setGstid(gf.getGstid());
        this.setGstnm(gf.getGstnm());
        this.setGcn(gf.getGcn());
        this.setTsc(gf.getTsc());
        this.setTsm(gf.getTsm());
        // Cleared first so entries from an earlier call do not linger.
        this.getValues().clear();
        // A null array makes the bound -1, so the body never runs. Null entries are skipped
        // without a placeholder, so a later entry still lands at its own index and setValue pads
        // the gap with null.
        for (int i = 0; i < (gf.getGatt() != null ? gf.getGatt().length : -1); i++) {
            if (gf.getGatt()[i] != null) {
                mLog.debug("gf.getGatt()[" + i + "]:" + gf.getGatt()[i] + " of class " + gf.getGatt()[i].getClass().getName());
                // Date values are rewritten on the source attribute itself as MM/dd/yyyy HH:mm:ss
                // text, so gf is changed too.
                if (AttributeForm.TYPE_DATE.equals(gf.getGatt()[i].getType()) && gf.getGatt()[i].getValue() != null) {
                    gf.getGatt()[i].setValue(sdf.format((Date)gf.getGatt()[i].getValue()));
                }
                this.setValue(i, gf.getGatt()[i]);
            }
        }
    }

    /**
     * The values list size must equal the attribute count, with a null array counting as 0;
     * otherwise a RuntimeException is thrown before gf is touched. For example, 3 attributes with
     * 2 values fails.
     */
    public void populateGroupDataForm(GroupDataForm gf) {
        //first double check that number of attr on group equals number submitted from HTML
        if ((gf.getGatt() != null ? gf.getGatt().length : 0) != (this.getValues() != null ? this.getValues().size() :0)) {
            mLog.debug("gf.getGatt().length (" + gf.getGatt().length + ") != getValues().size() (" + this.getValues().size() + ")");
            throw new RuntimeException("Number of attributes on group does not equal number of attributes submitted from HTML form.");
        }
        mLog.debug("Number of attributes:" + (gf.getGatt() != null ? gf.getGatt().length :0));
        //set value (from submitted HTML form) on each attribute
        gf.setGid(this.getGid());
        gf.setGn(this.getGn());
        gf.setGtid(this.getGtid());
        gf.setGtn(this.getGtn());
        // A pid that is null or not a whole number, such as "" or "abc", sets gf's pid to null
        // instead of failing.
        try {
            gf.setPid(Integer.valueOf(this.getPid()));
        }
        catch (NumberFormatException e) {
            gf.setPid(null);
        }
        gf.setPn(this.getPn());
        gf.setGstid(this.getGstid());
        gf.setGstnm(this.getGstnm());
        gf.setGcn(this.getGcn());
        gf.setTsc(this.getTsc());
        gf.setTsm(this.getTsm());
        for (int i = 0; gf.getGatt() != null && i < gf.getGatt().length; i++) {
            mLog.debug("getValue("  + i + "):" + getValue(i));
            Integer t = gf.getGatt()[i].getType();
            // Each value is reset first, so a branch that parses nothing leaves null rather than
            // the old value.
            gf.getGatt()[i].setValue(null);
            String v = (String)getValue(i);
            // String attributes take the text as is, empty text included.
            if(AttributeForm.TYPE_STRING.equals(t)) {
                gf.getGatt()[i].setValue(v);
            }
            else if (AttributeForm.TYPE_INTEGER.equals(t) && !"".equals(v)) {
                gf.getGatt()[i].setValue(Integer.valueOf(v ));
            }
            else if (AttributeForm.TYPE_FLOAT.equals(t) && !"".equals(v)) {
                gf.getGatt()[i].setValue(Double.valueOf(v));
            }
            else if (AttributeForm.TYPE_BOOLEAN.equals(t) && !"".equals(v)) {
            gf.getGatt()[i].setValue(Boolean.valueOf(v));
            }
            else if (AttributeForm.TYPE_ENUMERATION.equals(t) && !"".equals(v)) {
                gf.getGatt()[i].setValue(Integer.valueOf(v));
            }
            else if (AttributeForm.TYPE_ENTITY.equals(t) && !"".equals(v)) {
                gf.getGatt()[i].setValue(Integer.valueOf(v));
            }
            else if (AttributeForm.TYPE_DATE.equals(t) && !"".equals(v)) {
                // Text that does not parse by the shared pattern is logged and the value stays
                // null.
                try {
                    gf.getGatt()[i].setValue(sdf.parse(v));
                }
                catch (ParseException e) {
                    mLog.debug("Could not parse date " + v);
                }
            }
            else {
                // Reached for any other type and for a typed attribute with empty text, so an
                // empty number, boolean or date gets the empty string rather than null.
                gf.getGatt()[i].setValue(getValue(i));
            }
        }
    }

    /**
     * One pattern serves both directions, so dates formatted by populateFromGroupDataForm parse
     * back in populateGroupDataForm. SimpleDateFormat is not thread-safe, and each mediator holds
     * its own.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    
    private Integer  mGid        = null;
    private String mGn         = null;
    private Integer  mGtid       = null;
    private String mGtn        = null;
    /**
     * Text here, unlike GroupDataForm's Integer pid; it is converted on each copy.
     */
    private String mPid        = null;
    private String mPn         = null;
    private Integer mGstid      = null;
    private String mGstnm      = null;
    private String mGcn        = null;
    private Timestamp    mTsc          = null;
    private Timestamp    mTsm          = null;
    /**
     * Final, so it is cleared and refilled but never replaced.
     */
    private final List values = new ArrayList();

    private static Logger mLog = Logger.getLogger(GroupMediator.class);
}
