package com.torneno.ag.util.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Returns the width of the user photo. If there is no user photo, return the
 * default fallback value
 * 
 * 
 */
public class UserPhotoWidthTag extends AbstractPhotoMetricTag {

  private static final String LOG_NAME = UserPhotoWidthTag.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public int doStartTag() throws JspException {
    try {
      evaluateExpressions(); // Required as expressions are used in tag
      // attributes

      Long docId = getUserPhotoId(getValue());

      ImageIcon ii = loadImage(docId);
      // Without a loaded image the default attribute is parsed as a long and narrowed to int, so a
      // non-numeric default ends in a JspException.
      int width = ((ii != null) ? ii.getIconWidth() : Long.valueOf(getDefault()).intValue());

      JspWriter out = pageContext.getOut();
      out.write(String.valueOf(width));
    } catch (Exception ex) {
      // Unlike the photo tag, every failure here, including the write, propagates as a
      // JspException.
      LOG.error(ex);
      throw new JspException(ex);
    }

    return SKIP_BODY;
  }
}
