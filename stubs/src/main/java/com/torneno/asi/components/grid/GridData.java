/* Stand-in for the platform's grid data sources: the request context a grid is given by its host. */
package com.torneno.asi.components.grid;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

abstract class GridData {
    private HttpServletRequest request;
    private Map<String, String> configParams = Collections.emptyMap();
    private final ActionErrors errors = new ActionErrors();
    private final Map<String, Object> requestAttributes = new LinkedHashMap<String, Object>();

    void bind(HttpServletRequest request, Map<String, String> configParams) {
        this.request = request;
        this.configParams = configParams;
    }

    ActionErrors getErrors() {
        return errors;
    }

    Map<String, Object> getRequestAttributes() {
        return requestAttributes;
    }

    public HttpSession getSession() {
        return request.getSession();
    }

    /** The configuration parameters of the grid's mapping (see GridHostAction). */
    public Map getConfigParams() {
        return configParams;
    }

    /** Sets a request attribute (also reported in the grid's JSON answer under "attributes"). */
    public void setRequestAttribute(String name, Object value) {
        request.setAttribute(name, value);
        requestAttributes.put(name, value);
    }

    /** Adds an error (saved as the request's errors and reported in the JSON answer under "errors"). */
    public void addError(ActionMessage error) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, error);
    }
}
