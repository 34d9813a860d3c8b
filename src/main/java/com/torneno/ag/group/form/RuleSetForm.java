/*
 * Form bean holding text fields rnm, rdesc, ret, retid and rc, an Integer gid, and an array of
 * Expression objects, with no validation of its own. Every field starts null and each setter
 * stores its argument as given.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;
import com.torneno.suiteapi.personalization.Expression;

public class RuleSetForm extends ArrayIdsForm {

	private String _rnm;
	
	private String _rdesc;
	
	private Integer _gid;
	
	private String _ret;
	
	private String _retid;
	
	private String _rc;
	
	/**
	 * Kept by reference: setExpressions stores the caller's array and getExpressions returns it,
	 * so changes made through either side show on the other.
	 */
	private Expression[] _expressions;
	
	public void setRnm( String rnm_ ) {
		_rnm = rnm_;
	}
	
	public String getRnm() {
		return _rnm;
	}
	
	public void setGid( Integer gid_ ) {
		_gid = gid_;
	}

	public Integer getGid() {
		return _gid;
	}

	public void setRdesc( String rdesc_ ) {
		_rdesc = rdesc_;
	}
	
	public String getRdesc() {
		return _rdesc;
	}
	
	public void setRet( String ret_ ) {
		_ret = ret_;
	}
	
	public String getRet() {
		return _ret;
	}

	public void setRetid( String retid_ ) {
		_retid = retid_;
	}
	
	public String getRetid() {
		return _retid;
	}
	
	public void setRc( String rc_ ) {
		_rc = rc_;
	}
	
	public String getRc() {
		return _rc;
	}
	
	public void setExpressions( Expression[] expressions_ ) {
		_expressions = expressions_;
	}
	
	public Expression[] getExpressions() {
		return _expressions;
	}
}
