/*
 * Handles a POST that saves a group type in one of two ways, chosen by the update parameter.
 * "basic" replaces its name and description. Any other value, or none, replaces its attribute
 * definitions with ones built from the form for the request's locale. The group type is loaded by
 * the form's gtid, changed, saved with updateGroupType, and a success message is added. An invalid
 * group type, a duplicate name and any other failure each lead to their own error handling below.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupTypeForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UpdateGroupType extends BaseUpdateAction {

  private static final String LOG_NAME = UpdateGroupType.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String K_GROUP_TYPE_NAME = "gtn";

  private static final String KRP_GROUP_TYPE_NAME_NOT_UNIQUE = "error.notunique.info.gtn";
  private static final String KRP_GROUP_TYPE_INVALID = "error.invalidgrouptype";
  //Internationalized key for group type success message
  private static final String KRP_GROUP_TYPE_UPDATED = "app.grouptype.profile.form.update.success";

  private static final String KP_UPDATE = "update";
  private static final String C_BASIC = "basic";
  private static final String KQ_UPDATED_GROUP_TYPE_FORM = "updatedgtf";
  private static final String F_INVALID_GROUP_TYPE = "error_invalid_group_type";

  public ActionForward main(ActionMapping mapping, ActionForm form,
                            HttpServletRequest request, HttpServletResponse response) {
    // Read once, so every debug check in this request gives the same answer.
    boolean IS_DEBUG = LOG.isDebugEnabled();

    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupTypeService gts = null;
    GroupTypeForm gtf = null;

    try {
      gts = ServiceLocator.getGroupTypeService(sc);
      gtf = (GroupTypeForm)form;

      // The id is stored in the session before the group type is loaded, so it is present on every
      // return path, failures included.
      request.getSession().setAttribute("gtid", new Long(gtf.getGtid().intValue()));

      String sUpdate = request.getParameter(KP_UPDATE);
      GroupType groupType = gts.getGroupType(new Long(gtf.getGtid().intValue()));
      // Only the exact value basic selects the name and description update; a null parameter falls
      // to the attribute branch.
      if(sUpdate != null && sUpdate.equals(C_BASIC)){
        if(IS_DEBUG) {
          LOG.debug("updating only the grouptype's basic profile");
        }
        groupType.setGroupTypeName(gtf.getGtn());
        groupType.setDescription(gtf.getGtd());
        gts.updateGroupType(groupType);
      }
      else {
        if(IS_DEBUG) {
          LOG.info("updating grouptype's dynamic attributes");
        }
        // The whole attribute set is replaced by the form's attribute forms, converted using the
        // request's current locale.
        groupType.setAttributes(Utilities.getAttributesFromAttributeForms(gtf.getGatt(), LocaleUtils.getCurrentLocale(request)));
        gts.updateGroupType(groupType);
      }
      // In Struts, ActionError extends ActionMessage, so it can be passed to addMessage.
      addMessage(request, new ActionError(KRP_GROUP_TYPE_UPDATED));
      return(mapping.findForward("success"));
    } catch (InvalidGroupTypeException igte) {
      LOG.error(igte,igte);
      addError(request, new ActionError(KRP_GROUP_TYPE_INVALID));
      // An invalid group type uses its own forward instead of the generic error forward.
      return(mapping.findForward(F_INVALID_GROUP_TYPE));
    } catch (DuplicateNameException dne) {
      //a duplicate group type in this org already exists
      LOG.error(dne,dne);
      addError(request, K_GROUP_TYPE_NAME, new ActionError(KRP_GROUP_TYPE_NAME_NOT_UNIQUE));
      // The submitted form is kept under updatedgtf so the error page has the entered values.
      request.setAttribute(KQ_UPDATED_GROUP_TYPE_FORM, gtf);
      return(mapping.findForward("error"));
    } catch (Exception e) {
      LOG.error(e,e);
      // Other failures add no error message; they leave only the log entry.
      return(mapping.findForward("error"));
    }
  }
}
