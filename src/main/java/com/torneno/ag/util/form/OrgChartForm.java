package com.torneno.ag.util.form;

import com.torneno.kougar.mapper.returns.Bean;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * The form used for the Org Chart
 */
public class OrgChartForm extends ActionForm {

   /**
    * The logger for this class
    */
    static Logger mLog = Logger.getLogger(OrgChartForm.class);

   /**
    * Java Server Page assigned writeable group id
    */
    private Integer _mG;

   /**
    * Parent group of writable group's returned data
    */
    private Bean[] _mParent;
    /**
     * Peers of the parent group, set through setParentPeers.
     */
    private Bean[] _mParentPeers;

   /**
    * Children groups of writable group's returned data
    */
    private Bean[] _mChildren;
    /**
     * Peers of the child groups, set through setPeers.
     */
    private Bean[] _mPeers;

   /**
    * Writable group's returned name
    */
    private Bean _mSelf;

   /**
    * Returns the writable group id as assigned by the JSP
    * @return the writable group id as assigned by the JSP
    */
    public Integer getG() {
        // Returns null until setG is called.
        return _mG;
    }

    public Bean[] getParent() {
        return _mParent;
    }

    public Bean[] getParentPeers() {
        return _mParentPeers;
    }

    public Bean[] getChildren() {
        return _mChildren;
    }

    public Bean[] getPeers() {
        return _mPeers;
    }

    public Bean getSelf() {
        return _mSelf;
    }

   /**
    * Sets the writable group id on the form
    * @param mG the writable group id on the form
    */
    public void setG(Integer mG) {
        this._mG = mG;
    }

   /**
    * Sets the writable group's parent group data on the form
    * @param mParent the writable group's parent group data on the form
    */
    public void setParent(Bean[] mParent) {
        // Each setter stores the given array reference itself, so later changes to the caller's
        // array show through the getters.
        this._mParent = mParent;
        // Every setter logs at debug level only, so nothing is written unless debug logging is
        // enabled for this class.
        mLog.debug("*********setting parent group");
    }

   /**
    * Sets the writable group's parent group peers data on the form
    * @param mParentpeers the writable group's parent group peers data on the form
    */
    public void setParentPeers(Bean[] mParentpeers) {
        this._mParentPeers = mParentpeers;
        mLog.debug("*********setting parent group peers");
    }

   /**
    * Sets the writable group's child groups data on the form
    * @param mChildren the writable group's child groups data on the form
    */
    public void setChildren(Bean[] mChildren) {
        this._mChildren = mChildren;
        mLog.debug("*********setting child groups");
    }

   /**
    * Sets the writable group's child group peers data on the form
    * @param mPeers the writable group's child group peers data on the form
    */
    public void setPeers(Bean[] mPeers) {
        this._mPeers = mPeers;
        mLog.debug("*********setting child group peers");
    }

   /**
    * Sets the writable group's returned name on the form
    * @param mSelf the writable group's returned name on the form
    */
    public void setSelf(Bean mSelf) {
        this._mSelf = mSelf;
        mLog.debug("*********setting self group");
    }
}
