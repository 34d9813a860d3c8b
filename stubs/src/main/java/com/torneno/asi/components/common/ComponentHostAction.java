/* Stand-in for the platform's web component hosting: what the generic component host actions share. */
package com.torneno.asi.components.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the host actions. The mapping's {@code parameter} names the hosted project class,
 * optionally followed by configuration parameters separated by ';':
 * {@code com.x.SomeBuilder;same-group-type=true;build-pages=false}. A new instance of the class is made
 * for each request; the answer is JSON (bean properties), content type application/json.
 */
public abstract class ComponentHostAction extends Action {

    /** A new instance of the class named by the mapping's parameter, which must be a {@code type}. */
    protected <T> T newComponent(ActionMapping mapping, Class<T> type) {
        String className = componentClassName(mapping);
        try {
            Class<?> c = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            if (!type.isAssignableFrom(c)) {
                throw new IllegalStateException(className + " is not a " + type.getName());
            }
            return type.cast(c.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the component " + className + " of " + mapping.getPath(), e);
        }
    }

    /** The configuration parameters of the mapping's parameter (the part after the class name). */
    protected Map<String, String> configParams(ActionMapping mapping) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String[] parts = parameter(mapping).split(";");
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq < 0) {
                params.put(part, "true");
            } else {
                params.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return params;
    }

    private static String componentClassName(ActionMapping mapping) {
        return parameter(mapping).split(";")[0].trim();
    }

    private static String parameter(ActionMapping mapping) {
        String parameter = mapping.getParameter();
        if (parameter == null || parameter.trim().isEmpty()) {
            throw new IllegalStateException("The mapping " + mapping.getPath() + " names no component in its parameter");
        }
        return parameter;
    }

    /** An int request parameter, or the default when it is absent or not a number. */
    protected static int intParameter(HttpServletRequest request, String name, int defaultValue) {
        String value = request.getParameter(name);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The texts of the messages, from the application's message resources (the key when it has none). */
    protected List<String> texts(HttpServletRequest request, ActionMessages messages) {
        if (messages == null || messages.isEmpty()) {
            return Collections.emptyList();
        }
        MessageResources resources = getResources(request);
        List<String> texts = new ArrayList<String>();
        for (Iterator<?> it = messages.get(); it.hasNext();) {
            ActionMessage message = (ActionMessage) it.next();
            String text = null;
            if (resources != null) {
                text = resources.getMessage(getLocale(request), message.getKey(), message.getValues());
            }
            texts.add(text != null ? text : message.getKey());
        }
        return texts;
    }

    /** JSON of a value: beans as their properties, arrays and collections as arrays, null as null. */
    protected static Object json(Object value) {
        Object wrapped = value == null ? null : JSONObject.wrap(value);
        return wrapped == null ? JSONObject.NULL : wrapped;
    }

    /** JSON array of the values (empty when there are none). */
    protected static JSONArray jsonArray(Object[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(json(value));
            }
        }
        return array;
    }

    protected static void writeJson(HttpServletResponse response, int status, JSONObject body) throws IOException {
        response.setStatus(status);
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        out.write(body.toString());
        out.flush();
    }
}
