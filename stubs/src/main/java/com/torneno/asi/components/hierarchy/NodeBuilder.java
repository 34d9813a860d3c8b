/* Stand-in for the platform's hierarchy builder: makes the current node and the children of a tree. */
package com.torneno.asi.components.hierarchy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Configured by {@link #init} with the builder's config params (see {@link HierarchyHostAction}); the
 * param {@value #CONFIG_RESULTS_LIMIT} bounds the children a builder lists (default {@value #DEFAULT_RESULTS_LIMIT}).
 */
public abstract class NodeBuilder {
    private static final String CONFIG_RESULTS_LIMIT = "results-limit";
    private static final int DEFAULT_RESULTS_LIMIT = 100;

    protected Map _configParams = new HashMap();

    /** Takes the builder's config params; the name (the mapping's path) needs nothing more here. */
    public void init(String name, Map configParams) {
        _configParams = configParams == null ? new HashMap() : configParams;
    }

    public abstract Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId);

    public abstract Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId);

    /** The boolean config param ("true"/"false"), or the default when it is not given. */
    public boolean getConfigParamBoolean(String name, boolean defaultValue) {
        Object value = _configParams.get(name);
        if (value == null || value.toString().trim().isEmpty()) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.toString().trim());
    }

    /** The most children a node lists. */
    public int getResultsLimit() {
        Object value = _configParams.get(CONFIG_RESULTS_LIMIT);
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return DEFAULT_RESULTS_LIMIT;
            }
        }
        return DEFAULT_RESULTS_LIMIT;
    }
}
