/*
 * Uploads a profile image for a group or a user through a POST-only action, using the first file
 * in the FileUploadForm. The "type" parameter picks the target. Any non-null value other than
 * "user" sends the upload to the group whose id is in "gid". A missing type or "user" sends it to
 * the user named in "un". A user upload is allowed for one's own account, or for another account
 * when the session flag "isSystemAdmin" is true. The stored document's id goes into the request as
 * "photoDocId". Any failure is logged, adds an "error.imageUpload" error and forwards to "error".
 * prepare and the invalid-token path only forward.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.Utilities;
import com.torneno.ag.util.form.FileUploadForm;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UploadPersonnelImage extends BaseUpdateAction {

  @Override
  public ActionForward prepare(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
    // Only shows the upload form; no service is called.
    return mapping.findForward("prepare");
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    String id = null;
    try {
      UserService us = ServiceLocator.getUserService(sc);

      FileUploadForm uploadForm = (FileUploadForm) actionForm;
      // Only the file at index 0 is used; any others in the form are ignored.
      FormFile file = uploadForm.getFile(0);
      String uploadType = request.getParameter(PARAM_TYPE);
      HttpSession session = request.getSession();

      // The session user under "upfs" is recorded as the uploader for both branches.
      String currentUsername = ((User) session.getAttribute("upfs")).getUsername();
      Document uploadedImage = null;
      // For example, type "group" takes this branch, while type "user" or no type parameter takes
      // the user branch.
      if (uploadType != null && (!uploadType.equals(UPLOAD_TYPE_USER))) {
        // image for group
        id = request.getParameter(PARAM_GID);
        // A gid that is absent or not numeric makes this throw NumberFormatException, which ends
        // in the error forward.
        Long groupId = new Long(id);
        uploadedImage = Utilities.uploadImageForGroup(file, groupId, currentUsername, us, servlet);
        // The group id is echoed as a Long only after the upload has returned.
        request.setAttribute(PARAM_GID, groupId);
      } else {
        // image for user
        id = request.getParameter(PARAM_USERNAME);
        Boolean isAdmin = (Boolean) session.getAttribute("isSystemAdmin");
        // Uploading for one's own account never reads the admin flag, because the || stops early;
        // for anyone else the session flag must be true.
        if (!id.equals(currentUsername) && !isAdmin.booleanValue()) {
          // This is caught below like any other exception, so the user sees the generic
          // image-upload error.
          throw new PrivilegeException("You need Administrator privileges in order to upload a picture on behalf other user");
        }
        request.setAttribute(PARAM_USERNAME, id);
        // The photo factory is fetched from the application context only for user uploads.
        UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);
        uploadedImage = Utilities.uploadImageForUser(file, id, currentUsername, us, servlet, userPhotoFactory);
      }
      request.setAttribute(ATTRIBUTE_PHOTO_DOC_ID, uploadedImage.getId());
      return mapping.findForward("success");
    }
    catch (Exception e) {
      // log and publish the error
      LOG.error("Error uploading image for user or group with id = " + id, e);
      addError(request, new ActionError("error.imageUpload"));
      return (mapping.findForward("error"));
    }
  }

  /**
   * When the base action reports an invalid token, this forwards to "success" without touching the
   * upload.
   */
  @Override
  protected ActionForward handleInvalidToken(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
                                             HttpServletResponse response, Map map) {
    return mapping.findForward("success");
  }

  /**
   * These are request attribute and parameter names shared by both branches of main.
   */
  private static final String ATTRIBUTE_PHOTO_DOC_ID = "photoDocId";
  private static final String PARAM_TYPE = "type";
  private static final String PARAM_GID = "gid";
  private static final String PARAM_USERNAME = "un";
  private static final String UPLOAD_TYPE_USER = "user";

  private static final String LOG_NAME = UploadPersonnelImage.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);
}
