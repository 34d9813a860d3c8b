/*
 * Renders an img element for a group's photo and falls back to the group placeholder image when
 * the photo lookup fails.
 */
package com.torneno.ag.util.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * This tag outputs an image (img node) for a group.
 * 
 */
public class GroupPhotoTag extends AbstractPhotoTag {
    private static final String LOG_NAME = GroupPhotoTag.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    private static final String DEFAULT_IMAGE_PATH = "/personalization/img/nophotogroup.gif";

    public int doStartTag() throws JspException {
        try {
            // Any failure here is only logged at debug level, and the catch then renders with a
            // null document id, so doOutput uses the default attribute or DEFAULT_IMAGE_PATH.
            this.evaluateExpressions();
            this.doOutput(this.getGroupPhotoId(getValue()));
        } catch (Exception e) {
            LOG.debug(e, e);
            try {
                this.doOutput(null);
            } catch (JspException jspe) {
                // A JspException from the fallback passes through as is; any other exception is
                // wrapped.
                throw jspe;
            } catch (Exception ex) {
                throw new JspException(ex);
            }
        }

        return TagSupport.SKIP_BODY;
    }

    /**
     * Overrides the empty base path so the doOutput fallback points at the group placeholder
     * image.
     */
    public String getDefaultImagePath() {
        return DEFAULT_IMAGE_PATH;
    }
}
