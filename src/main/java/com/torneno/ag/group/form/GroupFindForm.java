/*
 * Search form over groups that reuses GroupDataForm's fields as criteria and adds Integer fields
 * named og..., opn, otsc, otsm and ro. It also adds a find type, the commOnly flag and the search
 * id that SearchableForm requires. Its validate replaces the parent's and requires both gn and
 * gtn.
 */
package com.torneno.ag.group.form;

import com.torneno.asi.components.search.SearchableForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class GroupFindForm extends GroupDataForm implements SearchableForm
{
    private String searchId;
	
  	/**
  	 * These Integer fields are stored and returned as given; nothing in this form reads them.
  	 */
  	private Integer  ogcn;							

	private Integer  ogn; 
	
	private Integer  ogstnm;
	
	private Integer  ogstid;
	
	private Integer  ogtn;							

	private Integer  opn; 							

	private Integer  otsc; 							

	private Integer  otsm;							

	private Integer  ro;							

    private String _findtype;
	private boolean _commOnly;

    public boolean isCommOnly() {
        return _commOnly;
    }
    public void setCommOnly( boolean commOnly_ ) {
        _commOnly = commOnly_;
    }

    

  	public void setOgcn(Integer  pOgcn) { ogcn = pOgcn; }
  	public Integer  getOgcn() { return ogcn; }

   	public void setOgn(Integer  pOgn) { ogn = pOgn; }
  	public Integer  getOgn() { return ogn; }

  	public void setOgstnm(Integer  pOgstnm) { ogstnm = pOgstnm; }
  	public Integer  getOgstnm() { return ogstnm; }

  	public void setOgtn(Integer  pOgtn) { ogtn = pOgtn; }
  	public Integer  getOgtn() { return ogtn; }

  	public void setOpn(Integer  pOpn) { opn = pOpn; }
  	public Integer  getOpn() { return opn; }

	public void setOtsc(Integer  pOtsc) { otsc = pOtsc; }
  	public Integer  getOtsc() { return otsc; }

  	public void setOtsm(Integer  pOtsm) { otsm = pOtsm; }
  	public Integer  getOtsm() { return otsm; }

 	public void setRo(Integer  pRo) { ro = pRo; }
  	public Integer  getRo() { return ro; }

	/**
	 * Replaces the parent check, which is never called; gn and gtn must both be non-empty, and at
	 * most one error is added. Both empty gives error.missing.info under gn. gn set with gtn empty
	 * gives error.missing.info.gtn under gtn. gtn set with gn empty gives error.missing.info.gn
	 * under gn.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
	{
		ActionErrors errors = new ActionErrors();

		if ((mGn == null || mGn.length() < 1) && (mGtn == null  || mGtn.length() < 1))
		{
			errors.add("gn", new ActionError("error.missing.info"));
		} 
		else 
		{
			// Reached only when at least one of gn and gtn is non-empty.
			if (mGn != null && mGn.length() >= 1)
			{
				if (mGtn == null  || mGtn.length() < 1)
				{
					errors.add("gtn", new ActionError("error.missing.info.gtn"));
				}
			} 
			else 
			{
					// gn is empty here, so by the first test gtn must be non-empty.
					errors.add("gn", new ActionError("error.missing.info.gn"));
			}
		}
		return errors;        
	}

    public String getFindtype()
    {
        return _findtype;
    }
    public void setFindtype(String findtype_ )
    {
        _findtype = findtype_;
    }

    public Integer getOgstid() {
        return ogstid;    
    }
    public void setOgstid(Integer ogstid_) {
        this.ogstid = ogstid_;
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
