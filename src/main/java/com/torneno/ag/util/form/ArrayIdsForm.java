/*
 * Struts form built on PickerForm that carries paging state, a portlet id, a multibox selection
 * and a separate string id array. It also offers helpers that convert id arrays between Object,
 * String, Integer, int and Long forms. Each converter maps element i of its input to element i of
 * a new array and returns null for a null input. The parsing converters let NumberFormatException
 * escape on a non-numeric element, so callers get either a complete array or an exception.
 */
package com.torneno.ag.util.form;

import com.torneno.asi.components.picker.PickerForm;

import org.apache.log4j.Logger;

/**
 * This is a base ActionForm for an HTML multibox.
 * 
 * This form was created for ListLimiter.
 * It supplies a very thin wrapper of paging fields and id conversions
 * for the ListLimiter.
 */
public class ArrayIdsForm extends PickerForm {

    private static final Logger LOG = Logger.getLogger(ArrayIdsForm.class);
    
	private String _llbid;          //list limiter bean id
    private Object[] _ca;           //the original array of ids
    private Object[] _sa;           //the subset of the ca set
    private String _ssize;          //the size user requested or default for page     
    private String _sptr;           //a ptr for next column of data
    private String _portletId;
    private String[] _stringMultibox;

    /**
     * Unlike the paging fields, this is filled through either setStringIds overload; the Integer[]
     * overload builds a new String array.
     */
    private String[] _stringIds;
    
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
    
    public void setPortletId(String portletId_) {
        _portletId = portletId_;
    }
    
    public String getPortletId() {
        return _portletId;
    }

    public String[] getStringMultibox() {
        return _stringMultibox;
    }

    public void setStringMultibox(String[] stringMultibox_) {
        _stringMultibox = stringMultibox_;
    }
    
    public void resetStringMultibox(){
        _stringMultibox = null;
    }
    
    public String[] getStringIds() {
    	return (_stringIds);
    }
    
    
    /**
     * Null input gives null; otherwise each element's toString fills the same index, so {Integer
     * 5, Long 7} becomes {"5","7"}, and a null element throws NullPointerException.
     */
    public String[] convertObjectIdsToStringIds(Object[] oa_) {
        
        String[] sa = null;
        
        if (oa_ != null) {
            
            sa = new String[oa_.length];
            
            for (int i = 0; i < sa.length; i++)
                sa[i] = oa_[i].toString();
        }
        
        return sa;
    }    
    
    /**
     * Parses with Integer.valueOf. On the first non-numeric entry, such as "x" in {"3","x"}, the
     * exception is logged at debug level and rethrown, so no partial array is returned.
     */
    public Integer[] convertStringIdsToIntegerIds(String[] sa_) throws NumberFormatException {
    	Integer[] ia = null;
    	try {
    		if (sa_!=null) {
    			ia = new Integer[sa_.length];
    			for (int i = 0; i < sa_.length; i++)
    				ia[i] = Integer.valueOf(sa_[i]);
    		}
    	} catch (NumberFormatException nfe){
    	    LOG.debug("An error occurred while trying to convert StringIds to IntegerIds: " +
    					nfe.toString());
    	    throw nfe;
    	}
    	return(ia);
    }
    
    /**
     * Same parsing as the Integer version but into primitives and without logging; null input
     * still yields null.
     */
    public int[] convertStringIdsToIntIds(String[] sa_) {
    	int[] ia = null;
    	if (sa_!=null) {
    		ia = new int[sa_.length];
    		for (int i = 0; i < sa_.length; i++)
    			ia[i] = Integer.parseInt(sa_[i]);
    	}
    	return(ia);
    }
    
    public void setStringIds(String[] stringIds_) {
    	_stringIds = stringIds_;
    }
    
    /**
     * Converts each element with toString; unlike the converters above, a null array or a null
     * element throws NullPointerException here.
     */
    public void setStringIds(Integer[] IntIds_) {
    	String[] s = new String[IntIds_.length];
    	for (int i = 0; i < s.length; i++){
    		s[i] = IntIds_[i].toString();
    	}
    	_stringIds = s;
    }
    
    /**
     * Long.valueOf accepts ids beyond int range, such as "3000000000", which
     * convertStringIdsToIntIds would reject with NumberFormatException.
     */
    public Long[] convertStringIdsToLongIds(String[] sa_) {
    	Long[] la = null;
    	if (sa_!=null) {
    		la = new Long[sa_.length];
    		for (int i = 0; i < sa_.length; i++)
    			la[i] = Long.valueOf(sa_[i]);
    	}
    	return(la);
    }
}
