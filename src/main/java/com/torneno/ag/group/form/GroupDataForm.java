/*
 * Holds the fields of one group as a Struts form bean, each behind a getter and setter pair.
 * Besides the scalar fields it carries an AttributeForm array in gatt, member and admin counts as
 * Long, and a delegatedCreation flag kept as text. GroupMediator copies these fields to and from
 * its own flat values. The getter for gstid reads a stored -1 back as null. The only validation is
 * that gn is non-empty.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class GroupDataForm extends ArrayIdsForm {

	public Integer getGid()		 	{ return mGid;  		}
	public void setGid(Integer pGid) 	{ mGid = pGid;			}

	public String getGuuid() 	   	 { return mGuuid;  		  }
	public void setGuuid(String pGuuid) { mGuuid = pGuuid;       }

	public String getGn()		 	   { return mGn;  		}
	public void setGn(String pGn)      { mGn = pGn;			}

	public String getGdesc()		 	{ return mGdesc;  			}
	public void setGdesc(String pGdesc) { mGdesc = pGdesc;			}

	public Integer getGtid()		{ return mGtid;  		}
         /**
          * Second name for getGtid, so the same value can be read as the groupTypeId property;
          * there is no matching setter.
          */
         public Integer getGroupTypeId()		{ return getGtid();  }
	public void setGtid(Integer pGtid) { mGtid = pGtid;			}

	public String getGtn()		 	{ return mGtn;  			}
	public void setGtn(String pTn) 	{ mGtn = pTn;				}

	public Integer getPid()			{ return mPid;  		}
	public void setPid(Integer pPid)	{ mPid = pPid;				}

	public String getPn()		 	{ return mPn;  			}
	public void setPn(String pPn)       { mPn = pPn;				}

	/**
	 * A stored -1 comes back as null, so callers cannot tell -1 from unset; any other value, 0
	 * included, is returned as stored. The setter does not map -1, so the field itself can still
	 * hold it.
	 */
	public Integer getGstid()		 	{ 
            if (mGstid != null && mGstid.intValue() == -1)
              return null;
             return mGstid;  
         }
	public void setGstid(Integer pGstid) 		{ mGstid = pGstid;	     		    }

	public String getGstnm()		 	{ return mGstnm;  			}
	public void setGstnm(String pGstnm) 	{ mGstnm = pGstnm;						}

	public Integer getGmpid()			{ return mGmpid;  		}
	public void setGmpid(Integer pGmpid)	{ mGmpid = pGmpid;			}

	public String getGmpnm()		 	{ return mGmpnm;  			}
	public void setGmpnm(String pGmpnm)       { mGmpnm = pGmpnm;		}
	
	public Integer getGmvpid()			{ return mGmvpid;  		}
	public void setGmvpid(Integer pGmvpid)	{ mGmvpid = pGmvpid;			}

	public String getGmvpnm()		 	{ return mGmvpnm;  			}
	public void setGmvpnm(String pGmvpnm)       { mGmvpnm = pGmvpnm;		}

	public String getGcn()		 	{ return mGcn;  			}
	public void setGcn(String pCn) 	{ mGcn = pCn;				}

	public java.sql.Timestamp getTsc()		{ return mTsc;  	}
	public void setTsc(java.sql.Timestamp pTsc) 	{ mTsc = pTsc;		}

	public java.sql.Timestamp getTsm()		{ return mTsm;  	}
	public void setTsm(java.sql.Timestamp pTsm) 	{ mTsm = pTsm;		}
        
    public com.torneno.ag.group.form.AttributeForm[] getGatt()		{ return mGatt;  	}
    public void setGatt(com.torneno.ag.group.form.AttributeForm[] pGatt) 	{ mGatt = pGatt;		}

    
    public java.lang.Long getAdmins() {
        return _admins;
    }
    
    public void setAdmins( java.lang.Long admins ) {
        _admins = admins;
    }
    
    public java.lang.Long getMembers() {
        return _members;
    }
    
    public void setMembers( java.lang.Long members ) {
        _members = members;
    }
    
    public String getDelegatedCreation() {
    	return _delegatedCreation;
    }
    public void setDelegatedCreation( String delegatedCreation_ ) {
    	_delegatedCreation = delegatedCreation_;
    }
    
    /**
     * Stored as text rather than a boolean, and reads "false" until a setter changes it.
     */
    private String _delegatedCreation = "false";

    private Integer  mGid 		= null;
    private String mGuuid = null;
    /**
     * Protected, like mGtn, so GroupFindForm's validate reads both fields directly.
     */
    protected String       mGn 		= null;
    private String       mGdesc		= null;
    /**
     * Starts at 0, not null, so a fresh form returns 0 from getGtid.
     */
    private Integer  mGtid		= new Integer(0);
    protected String       mGtn 		= null;
    /**
     * Starts at -1, and unlike gstid its getter returns -1 unchanged, so GroupMediator copies it
     * as the text "-1".
     */
    private Integer  mPid 		= new Integer(-1);
    private String       mPn 		= null;
    private Integer  mGstid 		= null;
    private String       mGstnm 	= null;
    private Integer  mGmpid 		= null;
    private String       mGmpnm 	= null;
    private Integer  mGmvpid 		= null;
    private String       mGmvpnm 	= null;
    private String       mGcn 		= null;
    private Timestamp    mTsc		= null;
    private Timestamp    mTsm 		= null;
    /**
     * Null until set; both GroupMediator copy methods treat a null array as zero attributes.
     */
    private AttributeForm[]  mGatt 		= null;

    private java.lang.Long _members;
    private java.lang.Long _admins;

    /**
     * Returning an empty ActionErrors means the input passed. Only gn is checked: null or the
     * empty string adds error.missing.info.gn under the key gn. Length is not trimmed, so a gn of
     * spaces passes.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
	{
		ActionErrors errors = new ActionErrors();

		if ((mGn == null) || (mGn.length() < 1)) 
		{
			mLog.info("** must enter gn-gdf");
			errors.add("gn", new ActionError("error.missing.info.gn"));
		} 
		return errors;        
	}

    private static Logger mLog = Logger.getLogger(GroupDataForm.class);

    /**
     * Exposed as the $ws property through get$ws and set$ws; nothing else in this form reads it.
     */
    private java.lang.String ws;
    public java.lang.String get$ws() {
        return ws;
    }
    public void set$ws(java.lang.String ws) {
        this.ws = ws;
    }


}
