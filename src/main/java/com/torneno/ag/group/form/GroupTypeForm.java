/*
 * Holds the fields of one group type as a Struts form bean: gtid, gtd, gtn, gtcn, two timestamps,
 * an AttributeForm array and an int special. Its validate requires both gtn and gtd. The gtn value
 * can also be read and set under a second property name, gtnm.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.util.form.ArrayIdsForm;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class GroupTypeForm extends ArrayIdsForm 
{
	public Integer getGtid() 	{ return mGtid;  		}
	public void setGtid(Integer pGtid) 	{ mGtid = pGtid;		}

	public String getGtd() 	{ return mGtd;  		}
	public void setGtd(String pGtd) 	{ mGtd = pGtd;		}

	public String getGtn() 	{ return mGtn;  		}
	public void setGtn(String pGtn) 	{ mGtn = pGtn;		}
        /**
         * gtnm reads and writes the same mGtn field as gtn, so setting either changes both.
         */
        public String getGtnm() 	{ return mGtn;  		}
	public void setGtnm(String pGtn) 	{ mGtn = pGtn;		}

	public String getGtcn() 	{ return mGtcn;  		}
	public void setGtcn(String pCn) 	{ mGtcn = pCn;		}

	public java.sql.Timestamp getTsc()		{ return mTsc;  	}
	public void setTsc(java.sql.Timestamp pTsc) 	{ mTsc = pTsc;		}

	public java.sql.Timestamp getTsm()		{ return mTsm;  	}
	public void setTsm(java.sql.Timestamp pTsm) 	{ mTsm = pTsm;		}

	public com.torneno.ag.group.form.AttributeForm[] getGatt()		{ return mGatt;  	}
	public void setGatt(com.torneno.ag.group.form.AttributeForm[] pGatt) 	{ mGatt = pGatt;		}

        /**
         * A primitive int, so it reads 0 until set and can never be null.
         */
        public int getSpecial() { return special; }
        public void setSpecial(int special_) { special = special_; }
    
	private Integer mGtid = null;
	private String mGtd = null;
	private String mGtn = null;
	private String mGtcn = null;
        private Timestamp    mTsc          = null;
	private Timestamp    mTsm          = null;
	private AttributeForm[] mGatt        = null;
        private int special;

    
	/**
	 * Both checks always run, so a form missing gtn and gtd returns two errors, under the keys gtn
	 * and gtd. Only null and the empty string fail; spaces pass.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
	{

		ActionErrors errors = new ActionErrors();

		if (mGtn == null || mGtn.toString().length() < 1 ) 
		{
			errors.add("gtn", new ActionError("error.missing.info.gtn"));
		}
		if (mGtd == null || mGtd.toString().length() < 1) 
		{
			errors.add("gtd", new ActionError("error.missing.info.gtd"));
		}
		return errors;        
	}
        
        /**
         * Exposed as the $ws property through get$ws and set$ws.
         */
        private java.lang.String ws;
        public java.lang.String get$ws() {
            return ws;
        }
        public void set$ws(java.lang.String ws) {
            this.ws = ws;
        }
 

        
}
