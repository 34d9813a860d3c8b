/*
 * Struts action that adds no behaviour of its own. execute passes the mapping, form, request and
 * response to ServiceAction unchanged and returns whatever forward the parent chooses, so routing
 * changes belong in the parent or the mapping.
 */
package com.torneno.ag;

import com.torneno.ac.actions.framework.ServiceAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AgServiceAction extends ServiceAction {
  static Logger mLog = Logger.getLogger(AgServiceAction.class); 

  public AgServiceAction() {
    super();
  }
    
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    return super.execute(mapping, actionForm, request, response);
    
  }
}
