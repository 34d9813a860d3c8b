package com.torneno.ag.util.taglib;

import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.security.util.StringSecurityUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;
import org.apache.strutsel.taglib.utils.EvalHelper;

/**
 * Abstract tag class for getting user and group photos.
 * 
 * 
 */
public class AbstractPhotoTag extends BaseServiceTag {
    /**
     * These sizes are used only when no styleClass is given, giving
     * style="width:60px;height:80px;".
     */
    private static final int DEFAULT_WIDTH = 60;
    private static final int DEFAULT_HEIGHT = 80;
    private String _value = null;
    private String _default = null;
    private String _alt = null;
    private String _cache = null;
    private String _styleClass = null;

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

    /**
     * Gets the alternate text of the image.
     * 
     * @return alt
     */
    public String getAlt() {
        return this._alt;
    }

    /**
     * Sets the alternate text of the image.
     * 
     * @param alt
     *            The alternate text of the image.
     */
    public void setAlt(String alt) {
        this._alt = alt;
    }

    /**
     * @return the cache
     */
    public String getCache() {
        return this._cache;
    }

    /**
     * @param cache the cache to set
     */
    public void setCache(String cache) {
        this._cache = cache;
    }

    /**
     * @return the styleClass
     */
    public String getStyleClass() {
        return _styleClass;
    }

    /**
     * @param styleClass the styleClass to set
     */
    public void setStyleClass(String styleClass) {
        this._styleClass = styleClass;
    }

    /**
     * Gets the full path of the default image for the user or group.
     * 
     * @return the default image path
     */
    public String getDefaultImagePath() {
        // Subclasses return their own path. This empty path is used only when no id and no default
        // attribute are present.
        return "";
    }

    /**
     * Outputs the URL information to the JSP
     * 
     * @param docId
     *            the user or group document id
     * @throws java.lang.Exception
     */
    protected void doOutput(Long docId) throws Exception {
        JspWriter out = this.pageContext.getOut();
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse) this.pageContext.getResponse();
        StringBuilder sb = new StringBuilder();

        // Attribute values are HTML-encoded because they are written inside double-quoted
        // attributes.
        String alt = StringSecurityUtils.encodeHtml(this._alt);
        String styleClass = StringSecurityUtils.encodeHtml(this._styleClass);
        // The default image is encoded here and then written directly into src.
        String defaultImage = StringSecurityUtils.encodeHtml(getDefault());

        sb.append("<img");

        // A missing or empty alt leaves the attribute out entirely.
        if (alt != null && alt.length() != 0) {
            sb.append(" alt=\"");
            sb.append(alt);
            sb.append("\"");
        }

        // A style class replaces the fixed inline size, so the two are never both written.
        if (styleClass != null && styleClass.length() != 0) {
            sb.append(" class=\"");
            sb.append(styleClass);
            sb.append("\"");
        } else {
            sb.append(String.format(" style=\"width:%dpx;height:%dpx;\"", DEFAULT_WIDTH, DEFAULT_HEIGHT));
        }

        sb.append(" src=\"");

        // Photo URLs are relative to the web app context, e.g. context "/app" and id 42 give
        // "/app/doc/42".
        if (docId != null) {
            sb.append(request.getContextPath());
            sb.append("/doc/");
            sb.append(docId);
            // cache="false" appends the current time in milliseconds so each render gives a
            // distinct URL, e.g. "/app/doc/42?<millis>".
            if (this._cache != null && this._cache.equals("false")) {
                sb.append("?" + System.currentTimeMillis());
            }
        } else {
            // Without a default attribute, the subclass's default path is resolved against this
            // request and response.
            if (defaultImage == null) {
                RelativeInternalURI url = new RelativeInternalURI(request, response, getDefaultImagePath());
                url.addEnvironment(false);
                sb.append(url.toString());
            } else {
                sb.append(defaultImage);
            }
        }

        sb.append("\"/>");

        // Nothing is written until the whole tag is built, so a failure earlier leaves no partial
        // output.
        out.write(sb.toString());
    }

    /**
     * Gets a default value to return if missing.
     * 
     * @return the defaultValue
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Sets a default value to return if missing.
     * 
     * @param defaultValue
     *            the defaultValue to set
     */
    public void setDefault(String defaultValue) {
        this._default = defaultValue;
    }

    /**
     * Each attribute is evaluated in its own try, so one bad expression does not stop the others.
     * A failure keeps the raw value and is logged only at debug level. styleClass is never
     * evaluated.
     */
    protected void evaluateExpressions() throws JspException {
        String evaluated = null;
        try {
            LOG.debug("evaluating expression: " + getValue());
            evaluated = EvalHelper.evalString("value", this.getValue(), this, this.pageContext);
            if (evaluated != null) {
                LOG.debug("setting value: " + evaluated);
                this.setValue(evaluated);
            }
        } catch (Exception ex) {
            LOG.debug("Unable to evaluate expression for Value", ex);
        }

        try {
            LOG.debug("evaluating expression: " + getAlt());
            evaluated = EvalHelper.evalString("alt", this.getAlt(), this, this.pageContext);
            if (evaluated != null) {
                LOG.debug("setting alt: " + evaluated);
                this.setAlt(evaluated);
            }
        } catch (Exception ex) {
            LOG.debug("Unable to evaluate expression for Alt", ex);
        }

        try {
            LOG.debug("evaluating expression: " + getDefault());
            evaluated = EvalHelper.evalString("default", this.getDefault(), this, this.pageContext);
            if (evaluated != null) {
                LOG.debug("setting default: " + evaluated);
                this.setDefault(evaluated);
            }
        } catch (Exception ex) {
            LOG.debug("Unable to evaluate expression for Default", ex);
        }

        try {
            LOG.debug("evaluating expression: " + getCache());
            evaluated = EvalHelper.evalString("cache", this.getCache(), this, this.pageContext);
            if (evaluated != null) {
                LOG.debug("setting cache: " + evaluated);
                this.setCache(evaluated);
            }
        } catch (Exception ex) {
            LOG.debug("Unable to evaluate expression for Cache", ex);
        }
    }

    @Override
    public int doEndTag() throws JspException {
        // All attributes are cleared so a reused tag instance does not carry values into its next
        // use.
        this._value = null;
        this._default = null;
        this._alt = null;
        this._cache = null;
        this._styleClass = null;
        return EVAL_PAGE;
    }

    private static final String LOG_NAME = AbstractPhotoTag.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

}
