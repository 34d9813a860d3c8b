/*
 * Writes the pixel width of a group's photo into the page. The group id in the value attribute is
 * evaluated and mapped to a photo document id, and the document is loaded as an image; if no image
 * loads, the numeric default attribute is written instead.
 */
package com.torneno.ag.util.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * This tag outputs the width of the photo for a group.
 *
 *
 *
 */
public class GroupPhotoWidthTag extends AbstractPhotoMetricTag {
    private static final String LOG_NAME = GroupPhotoWidthTag.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public int doStartTag() throws JspException {
        try {
            evaluateExpressions();
            Long docId = getGroupPhotoId(getValue());
            ImageIcon icon = loadImage(docId);
            // loadImage returns null on any failure, so the default is parsed instead; a null or
            // non-numeric default makes Long.valueOf throw, which becomes a JspException.
            int width = (icon != null) ? icon.getIconWidth() : Long.valueOf(getDefault()).intValue();

            JspWriter out = this.pageContext.getOut();
            out.write(String.valueOf(width));
        } catch (Exception ex) {
            LOG.error(ex);
            throw new JspException(ex);
        }
        return TagSupport.SKIP_BODY;
    }
}
