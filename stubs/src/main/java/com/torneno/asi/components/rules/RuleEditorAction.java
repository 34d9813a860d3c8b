/* Stand-in for the platform's rule editor: stores the membership rules of a group that the RuleSetForm gives. */
package com.torneno.asi.components.rules;

import com.torneno.ag.group.form.RuleSetForm;
import com.torneno.ag.util.Utilities;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.kougar.services.KougarGroupService;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.RuleSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionRedirect;

/**
 * POST of the form's {@code gid}, {@code rnm}, {@code rdesc}, {@code ret}, {@code retid}, {@code rc}: the rule set
 * that {@link Utilities#getRuleSetFromRuleSetForm} builds becomes the group's; then back to the group's rule set.
 * A refused save keeps the rules and ends on the error page with the refusal.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RuleEditorAction extends BaseViewAction {

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        RuleSet ruleSet = Utilities.getRuleSetFromRuleSetForm((RuleSetForm) form, request);
        try {
            new KougarGroupService(WebServiceContextFactory.getServiceContext(request)).setRuleSetForGroup(ruleSet.getGroupId(), ruleSet);
        } catch (PrivilegeException e) {
            addError(request, new ActionMessage(e.getMessage(), false));
            return mapping.findForward("error");
        } catch (InvalidGroupException e) {
            addError(request, new ActionMessage("error.invalid.group"));
            return mapping.findForward("error");
        }
        ActionRedirect page = new ActionRedirect("/personalization/getRuleSet.do");
        page.addParameter("gid", ruleSet.getGroupId());
        return page;
    }
}
