/* Stand-in for the platform's Struts base actions: what BaseViewAction and BaseUpdateAction share. */
package com.torneno.common.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

abstract class BaseAction extends Action {

    /**
     * Answers 405 (with an Allow header) when the action's {@link SupportedHttpMethods} does not list
     * the request's method.
     *
     * @return true when the request was rejected
     */
    boolean rejectUnsupportedMethod(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
        SupportedHttpMethods supported = getClass().getAnnotation(SupportedHttpMethods.class);
        if (supported == null) {
            return false;
        }
        StringBuilder allow = new StringBuilder();
        for (SupportedHttpMethods.Method method : supported.value()) {
            if (method.name().equalsIgnoreCase(request.getMethod())) {
                return false;
            }
            if (allow.length() > 0) {
                allow.append(", ");
            }
            allow.append(method.name());
        }
        response.setHeader("Allow", allow.toString());
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        return true;
    }

    /** Adds a global error to the request's errors. */
    protected void addError(HttpServletRequest request, ActionMessage error) {
        addError(request, ActionMessages.GLOBAL_MESSAGE, error);
    }

    /** Adds an error for a property to the request's errors. */
    protected void addError(HttpServletRequest request, String property, ActionMessage error) {
        ActionMessages errors = getErrors(request);
        errors.add(property, error);
        saveErrors(request, errors);
    }

    /** Adds a global message to the request's messages. */
    protected void addMessage(HttpServletRequest request, ActionMessage message) {
        ActionMessages messages = getMessages(request);
        messages.add(ActionMessages.GLOBAL_MESSAGE, message);
        saveMessages(request, messages);
    }
}
