/* Stand-in for the platform's Struts base action of pages that change data. */
package com.torneno.common.struts;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.taglib.html.Constants;

/**
 * GET runs {@link #prepare}. Any other method must be listed by {@link SupportedHttpMethods} (else 405);
 * it runs {@link #validate} with the step named by request parameter {@code $ws}; errors are saved and
 * the request goes to the mapping's input (or its forward "error" when it has no input); without
 * errors it runs {@link #main}. A request carrying a Struts transaction token that does not match the
 * session's goes to {@link #handleInvalidToken} instead.
 */
public abstract class BaseUpdateAction extends BaseAction {
    private static final String PARAM_STEP = "$ws";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            return prepare(mapping, form, request, response);
        }
        if (rejectUnsupportedMethod(request, response)) {
            return null;
        }
        if (request.getParameter(Constants.TOKEN_KEY) != null && !isTokenValid(request, true)) {
            return handleInvalidToken(mapping, form, request, response, request.getParameterMap());
        }
        ActionErrors errors = validate(mapping, form, request, request.getParameter(PARAM_STEP));
        if (errors != null && !errors.isEmpty()) {
            saveErrors(request, errors);
            if (mapping.getInput() != null) {
                return mapping.getInputForward();
            }
            return mapping.findForward("error");
        }
        return main(mapping, form, request, response);
    }

    public abstract ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response);

    /** Shows the page before the change: the mapping's forward "prepare". */
    protected ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        return mapping.findForward("prepare");
    }

    /** Checks the submitted data of the given step; no errors unless a subclass finds some. */
    protected ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String step) {
        return null;
    }

    /** A submitted transaction token did not match the session's (the parameters are given): forward "error". */
    protected ActionForward handleInvalidToken(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, Map parameters) {
        return mapping.findForward("error");
    }

    /** The request parameter of that name, else the request attribute of that name as text, else null. */
    protected String getValueFromRequest(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        if (value != null) {
            return value;
        }
        Object attribute = request.getAttribute(name);
        return attribute == null ? null : attribute.toString();
    }
}
