/*
 * Prepares the group members view: it settles the group id, records the user's permitted group
 * actions and stores whether members may be deleted. The id comes from the
 * GroupUserSimpleSearchForm or, failing that, from the gidma session attribute, and the chosen id
 * is written back to the form. Per-action flags go on the request as groupaction_i, while the
 * delete-members flag is kept in the session. A missing id or a service error saves a generic
 * global error and forwards to error.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to return metainfo on a group
 * 
 *
 */
public class GetGroupMembers extends BaseViewAction implements Constants {

  private static final Logger LOG = Logger.getLogger(GetGroupMembers.class);

  /**
   * This is a single-element array, so privileges[0] below is the delete-members flag.
   */
  private static final Integer[] actions = { ACTION_GROUP_DELETE_MEMBERS };
  private static final String GENERIC_ERROR = "error.generic.retrieving.groupmembers";

  private static final String DELETE_MEMBERS = "deletemembers";

  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    ActionErrors mErrors = new ActionErrors();
    GroupService gs = null;
    String msg = "error";
    HttpSession session = request.getSession();

    GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) actionForm;

    // Check for Group Id on form first, else...
    Integer gid = ((GroupUserSimpleSearchForm) actionForm).getGid();
    if (gid == null) {
      // Retrieve gid from session if exists.
      try {
        // With no gidma in the session, groupId is null and intValue throws a
        // NullPointerException. The handler records the error, and gid stays null, so the service
        // calls are skipped.
        Long groupId = (Long) session.getAttribute("gidma");
        gid = new Integer(groupId.intValue());
      } catch (NullPointerException e) {
        LOG.error("Error retrieving group ID", e);
        mErrors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError(GENERIC_ERROR));
        saveErrors(request, mErrors);
        msg = "error";
      }
    }

    if (gid != null) {
      form.setGid(gid);

      try {
        gs = ServiceLocator.getGroupService(sc);

        // save actions for current user to the request
        Boolean[] pids = gs.getGroupActions(new Long(gid.intValue()), ACTIONS_GROUP_ALL);
        // Unlike in GetGroupDetail, these flags go on the request rather than the session.
        for (int i = 0; i < ACTIONS_GROUP_ALL.length; i++) {
          request.setAttribute("groupaction_" + i, pids[i]);
        }

        Boolean[] privileges = gs.getGroupActions(new Long(gid.intValue()), actions);
        // Delete previous entries from session
        if(session.getAttribute(DELETE_MEMBERS) != null) {
            session.removeAttribute(DELETE_MEMBERS);
        }
        // The flag stays in the session across requests until the next visit here replaces it.
        session.setAttribute(DELETE_MEMBERS, privileges[0]);
        
        msg = "success";
      } catch (Exception e) {
        LOG.error("an error occurred while trying to get the Group members", e);
        mErrors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError(GENERIC_ERROR));
        saveErrors(request, mErrors);
        msg = "error";
      }
    } else {
      // This is reached only after the session lookup failed, and that failure's error has already
      // been saved.
      msg = "error";
    }
    return mapping.findForward(msg);
  }
}
