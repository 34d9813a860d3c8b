package com.torneno.ag.util.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * This tag outputs a GET URL to be able to download a user photo.
 * 
 */
public class UserImageUrlTag extends AbstractImageUrlTag {

    private static final String LOG_NAME = UserImageUrlTag.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public int doStartTag() throws JspException {
        try {
            this.evaluateExpressions();
            // A null thumbnail id writes nothing, and any lookup failure becomes a JspException.
            this.doOutput(this.getUserPhotoId(getValue()));
        } catch (Exception ex) {
            LOG.error(ex, ex);
            throw new JspException(ex);
        }
        return TagSupport.SKIP_BODY;
    }
}
