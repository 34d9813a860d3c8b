/* Stand-in for the platform's body tag whose attributes may be EL expressions. */
package com.torneno.asi.taglib;

import java.util.Map;

import javax.servlet.jsp.tagext.BodyTagSupport;

/** Subclasses fill {@link #_expressionValues} with {@link TaglibUtil#getExpressionValues} and read them back here. */
public abstract class ExpressionBodyTagSupport extends BodyTagSupport {
    protected Map<String, Object> _expressionValues;

    public Long getExpressionValueLong(String name) {
        Object value = _expressionValues == null ? null : _expressionValues.get(name);
        return (Long) TaglibUtil.convert(value, Long.class);
    }

    public String getExpressionValueString(String name) {
        Object value = _expressionValues == null ? null : _expressionValues.get(name);
        return (String) TaglibUtil.convert(value, String.class);
    }

    @Override
    public void release() {
        super.release();
        _expressionValues = null;
    }
}
