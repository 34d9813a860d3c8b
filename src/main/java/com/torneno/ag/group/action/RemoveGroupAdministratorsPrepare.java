/*
 * Copies the "gid" request parameter onto the GroupDataForm as an Integer and forwards to success.
 * ShowGroupAdministratorsGrid later reads that value from the form to choose which group's
 * administrators to list.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to prepare the group administrators grid
 * by setting the group id on the form.
 */
public class RemoveGroupAdministratorsPrepare extends BaseViewAction implements
    Constants {
  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {
    GroupDataForm groupDataForm = (GroupDataForm)form;
    // A missing or non-numeric gid, or one outside the int range, makes Integer.parseInt throw
    // NumberFormatException, which is not caught here.
    groupDataForm.setGid(new Integer(Integer.parseInt(request.getParameter("gid"))));
    return mapping.findForward("success");
  }

}
