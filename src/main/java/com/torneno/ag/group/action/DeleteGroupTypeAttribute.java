/*
 * Handles a POST that removes the attributes checked on an AttributeForm from the group type whose
 * id is kept in the session under gtid. Each selected attribute name is passed in turn to the
 * group type service. Any exception from the lookup, the cast or a deletion is logged and sends
 * the request to the error forward. Attributes deleted before the failure stay deleted.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.AttributeForm;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Delete attributes
 *
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteGroupTypeAttribute extends BaseUpdateAction {
  private static final String LOGNAME = DeleteGroupTypeAttribute.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    GroupTypeService gts = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

      gts = ServiceLocator.getGroupTypeService(sc);
      // The session attribute must be a Long; it is passed unchanged to every delete call.
      Long gtid = (Long) request.getSession().getAttribute("gtid");

      AttributeForm attf = (AttributeForm) actionForm;
      String[] attributes = attf.getStringMultibox();
      // With no boxes checked this is null, so the loop is skipped and the action still forwards
      // to success.
      if (attributes != null) {
        int numAttributes = attributes.length;
        for (int i = 0; i < numAttributes; i++) {
          gts.deleteAttribute(gtid, attributes[i]);
        }
      }
      LOG.debug("successfully deleted attributes");
      return mapping.findForward("success");
    } catch (Exception e) {
      LOG.error("an error while attempting to delete GT attributes: ", e);
      return mapping.findForward("error");
    }
  }
}
