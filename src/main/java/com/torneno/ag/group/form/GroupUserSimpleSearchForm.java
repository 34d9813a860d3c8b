/*
 * Search form built on PickerForm that holds a group id, a Long gtid, a name search text, admin
 * and showDepartments flags, and the search id that SearchableForm requires. Both validate
 * overloads return null, which Struts treats as no errors, so every submission passes its own
 * checks.
 */
package com.torneno.ag.group.form;

import com.torneno.asi.components.picker.PickerForm;
import com.torneno.asi.components.search.SearchableForm;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class GroupUserSimpleSearchForm extends PickerForm implements
		SearchableForm {


    
	private String searchId;  

	private java.lang.Integer _gid;
	
	/**
	 * A Long here, while GroupDataForm keeps gtid as an Integer, so moving it between the two
	 * needs a conversion.
	 */
	private java.lang.Long _gtid;
	
	private java.lang.String _nameSearch;
	
	/**
	 * Starts false; the flags hold false until a setter changes them.
	 */
	private boolean _admin = false;

	public boolean isAdmin() {
		return _admin;
	}

	public void setAdmin(boolean admin) {
		_admin = admin;
	}

	public Integer getGid() {
		return _gid;
	}

	public String getNameSearch() {
		return _nameSearch;
	}

	public void setGid( Integer gid_ ) {
		_gid = gid_;
	}

	public void setNameSearch( String nameSearch_ ) {
		_nameSearch = nameSearch_;
	}

	public Long getGtid() {
		return _gtid;
	}

	public void setGtid( Long gtid_ ) {
		_gtid = gtid_;
	}

	/**
	 * Returns null like the HttpServletRequest overload, so neither overload reports errors.
	 */
	public ActionErrors validate(ActionMapping mapping,
			ServletRequest request) {
		return null;
	}

	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		return null;
	}

   private boolean _showDepartments;
    
    public boolean isShowDepartments() {
        return _showDepartments;
    }
    public void setShowDepartments(boolean showDepartments_) {
        _showDepartments = showDepartments_;
    }

	public String getSearchId()
    {
        return searchId;
    }

    public void setSearchId(String searchId_)
    {
        this.searchId = searchId_;
    }
}
