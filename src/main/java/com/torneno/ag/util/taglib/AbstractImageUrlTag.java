package com.torneno.ag.util.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;
import org.apache.strutsel.taglib.utils.EvalHelper;

/**
 * Abstract class for group and user image URL tags.
 * 
 *
 */
public abstract class AbstractImageUrlTag extends BaseServiceTag {
    /**
     * This logger is shared by doOutput and evaluateExpressions; each subclass declares its own
     * logger for doStartTag.
     */
    private static final String LOG_NAME = AbstractImageUrlTag.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private String _value = null;

    /**
     * Outputs the URL information to the JSP
     * 
     * @param docId the user or group document id
     * @throws JspException
     */
    public void doOutput(Long docId) throws JspException {
        try {
            // A null docId writes nothing, so a missing photo renders as an empty string.
            if (docId != null) {
                JspWriter out = this.pageContext.getOut();
                out.write(getUrlString(docId));
            }
        } catch(Exception ex){
            // Any failure, including an IOException from the writer, is logged and rethrown as a
            // JspException.
            LOG.error(ex, ex);
            throw new JspException(ex);
        }
    }
    @Override
    public abstract int doStartTag() throws JspException;

    protected void evaluateExpressions() throws JspException {
        String evaluated = null;
        evaluated = EvalHelper.evalString("value", this.getValue(), this, this.pageContext);
        // A null result from evalString keeps the attribute as it was set.
        if (evaluated != null) {
            this.setValue(evaluated);
        }
    }

    /**
     * Gets the value.
     * 
     * @return value
     */
    public String getValue() {
        return this._value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value to set.
     */
    public void setValue(String value) {
        this._value = value;
    }
}
