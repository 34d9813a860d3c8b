/*
 * Answers a user-photo request with a forward, either to the document that holds the user's
 * thumbnail or to a placeholder image. It reads the "id" and "size" parameters, gets
 * UserPhotoFactory from the application context and asks the photo for the thumbnail id at that
 * size. Any exception along the way is logged, and the placeholder is returned.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.util.UserPhoto;
import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.UserPhotos;
import com.torneno.asi.components.common.Decorators;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserPhotoAction extends BaseViewAction {

  private static final Logger LOG = Logger.getLogger(UserPhotoAction.class);

  @Override
  public ActionForward main(ActionMapping pMapping_, ActionForm pForm_, HttpServletRequest pRequest_, HttpServletResponse pResponse_) {
    // No decorator is applied, so the forwarded image or document is not wrapped in a page layout.
    Decorators.setDecorator(pRequest_, Decorators.Decorator.NONE);

    try {
        String id = pRequest_.getParameter("id");
        String sizeString = pRequest_.getParameter("size");
        // A blank or missing size means Normal; any other value must match an enum constant name
        // exactly, and an unknown one makes valueOf throw, which ends in the placeholder.
        UserPhotos.ThumbnailSize size = StringUtils.isBlank(sizeString) ? UserPhotos.ThumbnailSize.Normal : UserPhotos.ThumbnailSize.valueOf(sizeString);
        UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);
        UserPhoto photo = userPhotoFactory.get(id);
        Long docId = photo.getThumbnailId(size);
        // A null id means the photo has no thumbnail at this size.
        if (docId == null) {
          return new ActionForward("/personalization/img/nophoto.png");
        }
        // A document id of 42 gives "/knowledge/getDocument.do?id=42".
        return new ActionForward("/knowledge/getDocument.do?id=" + docId.toString());
    } catch (Exception e) {
        LOG.error(e, e);
    }

    return new ActionForward("/personalization/img/nophoto.png");
  }

}
