/*
 * Service-backed action that loads the rule set of the group whose id the RuleSetForm holds. It
 * stores the rule set as "rs" and the id as a string under "gid". The group and user services
 * arrive as parameters from AgServiceAction; only the group service is used here. Any exception,
 * such as one from a null form id, changes the forward name to "error".
 */
package com.torneno.ag.group.action;

import com.torneno.ag.AgServiceAction;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.RuleSetForm;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Return a ruleset
 */
public class GetRuleSet extends AgServiceAction implements Constants {
  private static final Logger LOG = Logger.getLogger(GetRuleSet.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response,
        GroupService groupService, UserService userService
    ) {
        // Forward name that stays "success" unless the try block throws.
        String msg = "success";

        LOG.info("in execute()");

        try {
            RuleSetForm rf = (RuleSetForm) form;

            request.setAttribute( "rs", groupService.getRuleSetForGroup(
                new Long(rf.getGid().longValue())));
            // Stored as a string, unlike GroupPageAction, which stores a Long under "gid".
            request.setAttribute( "gid", rf.getGid().toString() );
            msg = "success";
        }
        catch( Exception e ){
            LOG.error("***** an error occurred attempting to get ruleset", e);
            msg = "error";
        }

        LOG.info("forwarding " + msg);

        return mapping.findForward(msg);
    }
}
