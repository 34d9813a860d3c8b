/*
 * Copies the request's id and name parameters into session attributes, then turns the numeric eid
 * parameter into the Struts forward name for the next Find* page.
 */
package com.torneno.ag.util.action;

import com.torneno.ag.constant.Constants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action sets elemental information into session scope
 * that helps dynamically update the navigation bar or header
 * of the Find* pages.
 */
public class PrepareFindEntity extends Action implements Constants {

  protected static final int USER = 0;
  protected static final int GROUP = 1;

  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) 
      throws IOException, ServletException {
    
    // A missing parameter is stored as an empty string, so these session attributes are never null
    // after this action runs.
    request.getSession().setAttribute("idElementForSearch", 
        (request.getParameter("id") != null ? request.getParameter("id") : ""));
    
    request.getSession().setAttribute("nameElementForSearch", 
        (request.getParameter("name") != null ? request.getParameter("name") : ""));
    
    String eid = request.getParameter("eid");
    // Stays "error" when eid is absent, empty, or parses to anything other than USER (0) or GROUP
    // (1); for example, "2" falls through the switch unchanged.
    String fwdMessage = "error";

    if (eid != null && !(eid.equals(""))) {
      // A non-numeric eid such as "abc" makes Integer.parseInt throw NumberFormatException, which
      // propagates out of execute.
      switch (Integer.parseInt(eid)) {
      case USER:
        fwdMessage = "user";
        break;
      case GROUP:
        fwdMessage = "group";
        break;  
      }
    }

    return mapping.findForward(fwdMessage);
    
  }

}
