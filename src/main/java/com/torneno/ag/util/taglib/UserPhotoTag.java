/*
 * Renders a user's photo thumbnail as a JSP tag. The tag resolves its attribute expressions and
 * reads the user name. A factory bean, run with admin rights, gives the Normal-size thumbnail id,
 * which is handed to the inherited doOutput. If no alt text was set, a localized one is built from
 * the request locale. Any failure is logged and output is retried with a null id, and
 * getDefaultImagePath supplies the fallback image path.
 */
package com.torneno.ag.util.taglib;

import com.torneno.ag.util.UserPhoto;
import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.UserPhotos;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.i18n.LocaleUtils;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Displays the photo for a user
 * 
 */
public class UserPhotoTag extends AbstractPhotoTag {

  private static final String LOG_NAME = UserPhotoTag.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String DEFAULT_IMAGE_PATH = "/personalization/img/nophoto.png";
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ag.util.taglib.UserPhotoTag";
  private static final String USER_PHOTO_KEY = "message.profilePhoto";

  @Override
  public int doStartTag() throws JspException {
    evaluateExpressions(); // Required as expressions are used in tag attributes
    final String userName = getValue();

    try {
      
      LOG.debug("userName="+ userName);
      final UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);

      // The lookup is wrapped in a Callable so runAsAdmin can run it with admin rights; userName
      // and the factory are final so the anonymous class can capture them.
      final Callable<Long> getThumbnailId = new Callable <Long>() {
        @Override
        public Long call () throws Exception {
          UserPhoto photo = userPhotoFactory.get(userName);
          return photo.getThumbnailId(UserPhotos.ThumbnailSize.Normal) ;
        }
      };

      Long docId = SpringSecurityContextHelper.runAsAdmin(getThumbnailId);

      //If alt attribute is not set, use bundle text
      if (StringUtils.isBlank(this.getAlt())) {
          HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
          Locale currentLocale = LocaleUtils.getCurrentLocale(request);
          ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE , currentLocale);
          // The user name is passed as the single argument of the bundle message, so the alt text
          // names the shown user.
          setAlt(BundleUtils.getText(rb, USER_PHOTO_KEY, new String[]{ userName }));
      }

      doOutput(docId);


    } catch (final Exception e) {

      // Any exception from the lookup, the bundle or doOutput ends up here, and rendering is
      // retried with a null id so the page still gets output.
      LOG.error("An error occurred while rendering the User photo for user '" + userName + "'", e);
      try {
        doOutput(null);
      } catch (JspException jspe) {
        // A JspException is rethrown unchanged and anything else is wrapped, so doStartTag only
        // throws JspException.
        throw jspe;
      } catch (Exception e2) {
        throw new JspException(e2);
      }
    }

    return SKIP_BODY;
  }

  @Override
  public String getDefaultImagePath() {
    // Fallback image path exposed to the parent tag.
    return DEFAULT_IMAGE_PATH;
  }
}
