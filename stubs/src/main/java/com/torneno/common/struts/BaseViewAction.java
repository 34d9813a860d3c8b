/* Stand-in for the platform's Struts base action of pages that show data. */
package com.torneno.common.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Checks the HTTP method against {@link SupportedHttpMethods} (405 when not listed), then
 * {@link #canAccess} (403 when it answers false), then {@link #validate} with the step named by request
 * parameter {@code $ws} (errors go to the mapping's input, or its forward "error" when it has no input),
 * then runs {@link #main}.
 */
public abstract class BaseViewAction extends BaseAction {

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if (rejectUnsupportedMethod(request, response)) {
            return null;
        }
        if (!canAccess(mapping, request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return null;
        }
        ActionErrors errors = validate(mapping, form, request, request.getParameter("$ws"));
        if (errors != null && !errors.isEmpty()) {
            saveErrors(request, errors);
            return mapping.getInput() != null ? mapping.getInputForward() : mapping.findForward("error");
        }
        return main(mapping, form, request, response);
    }

    /** Checks the request's data for the given step; no errors unless a subclass finds some. */
    protected ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String step) {
        return null;
    }

    /** Whether the request's user may see the page; every user may unless a subclass says otherwise. */
    public boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
        return true;
    }

    public abstract ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response);
}
