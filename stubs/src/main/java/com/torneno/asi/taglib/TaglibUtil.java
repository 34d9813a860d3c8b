/* Stand-in for the platform's tag helper: evaluates a tag's attributes (EL or literal) into typed values. */
package com.torneno.asi.taglib;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.strutsel.taglib.utils.EvalHelper;

public class TaglibUtil {

    /**
     * Reads each property of the tag (its bean getter), evaluates it when it holds an EL expression
     * ({@code ${...}}), converts it to the property's type (Long or String) and puts it in the map
     * under the property's name. The given map is reused (cleared) when there is one.
     */
    public static Map<String, Object> getExpressionValues(Tag tag, PageContext pageContext, TagProperty[] properties,
            Map<String, Object> values) {
        Map<String, Object> result = values != null ? values : new HashMap<String, Object>();
        result.clear();
        for (TagProperty property : properties) {
            Object raw;
            try {
                raw = PropertyUtils.getProperty(tag, property.name);
            } catch (Exception e) {
                throw new IllegalArgumentException("Tag " + tag.getClass().getName() + " has no readable attribute "
                        + property.name, e);
            }
            Object value = raw;
            if (raw instanceof String && ((String) raw).contains("${")) {
                try {
                    value = EvalHelper.eval(property.name, (String) raw, tag, pageContext);
                } catch (JspException e) {
                    throw new IllegalArgumentException("Cannot evaluate " + property.name + "=\"" + raw + "\"", e);
                }
            }
            result.put(property.name, convert(value, property.type));
        }
        return result;
    }

    /** The value as the type (Long or String); blank text becomes null. */
    static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == Long.class) {
            if (value instanceof Number) {
                return Long.valueOf(((Number) value).longValue());
            }
            String text = value.toString().trim();
            return text.isEmpty() ? null : Long.valueOf(text);
        }
        throw new IllegalArgumentException("Unsupported tag attribute type " + type.getName());
    }
}
