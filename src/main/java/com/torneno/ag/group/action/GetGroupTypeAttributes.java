/*
 * Struts view action that fills the submitted GroupDataForm with attribute forms for the form's
 * group type id. If an id is set, that type's attributes are loaded and converted by Utilities. If
 * no id is set, or the service rejects it as invalid, the form is reset to type id 0 with an empty
 * attribute array. Each of these paths forwards "success", so the page still renders for a bad
 * type.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetGroupTypeAttributes extends BaseViewAction {
    /**
     * Type id written back into the form whenever no usable group type is available.
     */
    public static final int GROUPTYPE_DEFAULT = 0;
    
    public ActionForward main(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) {

        GroupDataForm g = (GroupDataForm) form;
        
        ServiceContext sc = WebServiceContextFactory.getServiceContext( request );
        GroupTypeService gts = ServiceLocator.getGroupTypeService( sc );
        
        try {
        	if ( g.getGtid() != null ){
        	    // The Integer type id is widened to a Long for the service call.
        	    g.setGatt(
                        Utilities.getAttributeFormsFromAttributes(
                            gts.getGroupTypeAttributes( 
                                new Long( g.getGtid().longValue() ) ) ) );
        	}
        	else {
        	    g.setGtid(new Integer(GROUPTYPE_DEFAULT));
        	    g.setGatt( new AttributeForm[0] );
        	}
            return mapping.findForward( "success" );
            
        } catch (InvalidGroupTypeException e) {
            // Repeats the no-id branch, so an invalid id leaves the form in the same state as no
            // id at all.
            g.setGtid(new Integer(GROUPTYPE_DEFAULT));
    	    g.setGatt( new AttributeForm[0] );
            return mapping.findForward( "success" );
        }
    }

}
