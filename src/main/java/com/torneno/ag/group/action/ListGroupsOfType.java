/*
 * Struts view action that reads a required "gtid" parameter and puts a new GroupDataForm holding
 * that type id into the request as "agGroupDataForm". It then forwards "success". A missing
 * parameter throws NullPointerException and a non-numeric one throws NumberFormatException;
 * neither is caught.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Puts a group data form for the requested group type into the request.
 */

public final class ListGroupsOfType extends BaseViewAction {
  private static final String KP_GROUP_TYPE_ID = "gtid";

  public ActionForward main(
      ActionMapping mapping, 
      ActionForm form,
      HttpServletRequest request, 
      HttpServletResponse response)

  {
    Long id = null;

    if (request.getParameter(KP_GROUP_TYPE_ID) != null) {
      id = new Long(request.getParameter(KP_GROUP_TYPE_ID));
      GroupDataForm gdf = new GroupDataForm();
      // The form stores the id as an Integer, so intValue keeps only the low 32 bits of the parsed
      // long.
      gdf.setGtid(new Integer(id.intValue()));
      request.setAttribute("agGroupDataForm", gdf);
    } else {
      throw new NullPointerException("gtid is null");
    }

    return mapping.findForward("success");
  }
}
