/*
 * Handles a POST that saves one group, in one of two parts chosen by the updateLevel parameter.
 * "basic" sets the parent, name, description and policy ids from the form; "attributes" validates
 * each of the group's existing attributes against the request. The group is saved with one
 * updateGroup call only when its part passes, and a missing or unknown updateLevel returns the
 * error forward without saving. A new parent needs the session user to hold an administrator or
 * super-administrator role in it. A successful save clears the department and team hierarchy ids
 * in the session.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.ap2.ActionsUtil;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidParentException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UpdateGroup extends BaseUpdateAction {

  private static final String LOGNAME = UpdateGroup.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  private static final String VALUE = "value";
  private static final String BUNDLE_KEY_SUCCESS = "app.group.profile.form.update.success";

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response)
  {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService gs = ServiceLocator.getGroupService(sc);
    UserService us = ServiceLocator.getUserService(sc);
    HttpSession session = request.getSession();

    // The acting user is read from the session attribute upfs; it is used only for the parent role
    // check.
    User u = (User) session.getAttribute("upfs");

    try {
      GroupDataForm gdf = (GroupDataForm) form;
      Long groupId = new Long(gdf.getGid().intValue());

      // Set before any update work, so both the success view and the error views receive the group
      // id.
      request.setAttribute("gid", groupId);

      Group updateGroup = gs.getGroup(new Long(groupId.intValue()));
      String updateLevel = request.getParameter("updateLevel");

      //since there are two parts to the update (basic & attributes) determine which one to do
      if (updateLevel != null) {
        //either update basic group info or group dynamic attributes
        if (updateLevel.equals("basic")) {

          //no parent group selected
          if (gdf.getPid() == null || gdf.getPid().intValue() == -1) {
            // A null pid and a pid of -1 both clear the parent by storing -1.
            updateGroup.setParentId(new Long(-1));
          } else {
            //the parent group is unchanged
            if (gdf.getPid().longValue() == (updateGroup.getParentId().longValue())) {
              // Example: form pid 7 and stored parent 7 leave the parent as it is and skip the
              // role check.
              updateGroup.setParentId(updateGroup.getParentId());
            } // if the parent changed
            else {
              long pid = gdf.getPid().longValue();
              Long parentGroupId = new Long(pid);
              try {
                Integer adminRole = GroupService.USER_ROLE_ADMINISTRATOR;

                // The administrator role is tested first, and the super-administrator role only if
                // that fails, so either role permits the move.
                if (!us.isUserInGroupByRole(u.getUsername(), parentGroupId, adminRole)) {
                  if (!us.isUserInGroupByRole(u.getUsername(), parentGroupId, GroupService.USER_ROLE_SUPERADMIN)) {
                    addError(request, "pid", new ActionError("error.admin.parentgroup"));
                    // The submitted form is put back as groupdetail so the error page has the
                    // entered values.
                    request.setAttribute("groupdetail", gdf);
                    return mapping.findForward("error");
                  }
                }
                //the user administers the new parent group
                updateGroup.setParentId(parentGroupId);
              } catch (InvalidGroupException ige) {
                LOG.warn("Parent group selected <" + gdf.getPn() + "> does not exist");
                addError(request, "pid", new ActionError("error.nonexistent.parentgroup"));
                request.setAttribute("groupdetail", gdf);
                return mapping.findForward("error");
              } catch (Exception e) {
                //other errors are ignored and the parent is left unchanged
              } //end of try/catch
            }
          }

          updateGroup.setGroupName(gdf.getGn());
          updateGroup.setDescription(gdf.getGdesc());
          updateGroup.setDelegatedCreation(stringToBool(gdf.getDelegatedCreation()));
          // These unwrap Long form fields, so a null gstid, gmvpid or gmpid is reported through
          // the general catch as error.update.group.
          updateGroup.setSecurityMapId(gdf.getGstid().longValue());
          updateGroup.setViewingPolicyId(gdf.getGmvpid().longValue());
          updateGroup.setMemberPolicyId(gdf.getGmpid().longValue());
        } else if (updateLevel.equals("attributes")) {
          Attribute[] aa = updateGroup.getAttributes();
          boolean foundErrors = false;
          if (aa != null) {
            int numAttributes = aa.length;
            for (int i = 0; i < numAttributes; i++) {
              try {
                // Each attribute is checked with its position i. Checking continues after a
                // failure, so all invalid attributes are reported together.
                Utilities.validateGroupAttribute(request, aa[i], us, gs, i);
              } catch (InvalidAttributeValueException iave) {
                addError(request, new ActionError(iave.getMessage()));
                // The error is added twice: once globally, and once under "value" plus the index
                // the exception carries, e.g. value3 for index 3.
                addError(request, VALUE + iave.getAttributeIndex(), new ActionError(iave.getMessage()));
                foundErrors = true;
              }
            }
          }
          if (foundErrors) {
            // Any invalid attribute stops here, before updateGroup, so nothing is saved.
            return mapping.findForward("error");
          }
        } else {
          return mapping.findForward("error");
        }
        // Both parts share this save. Name, parent and cycle failures raised here are handled by
        // the catches below.
        gs.updateGroup(updateGroup);
        addMessage(request, new ActionMessage(BUNDLE_KEY_SUCCESS));

        //Clear the department/team hierarchies that are in the session
        ActionsUtil.clearDepartmentAndTeamHierchiesIds(session);

        return mapping.findForward("success");
      } else { // updateLevel is null?
        return (mapping.findForward("error"));
      }
    } catch (DuplicateNameException dne) {
      // The specific catches must stay above the general Exception catch, which would otherwise
      // take them.
      LOG.error(dne,dne);
      addError(request, "gn", new ActionError("error.notunique.gn"));
      return mapping.findForward("error");
    } catch (InvalidParentException ipe) {
      LOG.error(ipe,ipe);
      addError(request, "pid", new ActionError("error.nonexistent.parentgroup"));
      return mapping.findForward("error");
    } catch (RecursiveRelationshipException rre) {
      LOG.error(rre,rre);
      addError(request, "pid", new ActionError("error.childDesc.parentgroup"));
      return mapping.findForward("error");
    } catch (Exception e) {
      LOG.error(e,e);
      addError(request, new ActionError("error.update.group"));
      return mapping.findForward("error");
    }
  }


  /**
   * Checks to see if one of the following strings is given.
   * (case-insensitive)
   * true, yes, on
   * or exactly "1".
   */
  private static final boolean stringToBool(String text) {
    // A null value counts as false.
    if (text == null)
      return false;
    // The words match in any case, so "Yes" gives true, but "1" must match exactly, so "01" gives
    // false.
    return "true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text)
        || "on".equalsIgnoreCase(text) || "1".equals(text);
  }

}
