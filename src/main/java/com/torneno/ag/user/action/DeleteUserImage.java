/*
 * Removes a user's stored picture and its thumbnails, and only for POST requests. main reads the
 * target name from the "un" parameter. It lets the request through only when that name matches the
 * caller's own service-context name, or when the session flags the caller as system administrator.
 * The removal itself is wrapped in a Runnable and run through runAsAdmin once that check has
 * passed. Any exception, including the privilege refusal, is logged and forwards to "error" with
 * one message; otherwise the action forwards to "success".
 */
package com.torneno.ag.user.action;

import com.torneno.ag.util.UserPhoto;
import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteUserImage extends BaseUpdateAction
{
  private static final String LOG_NAME = DeleteUserImage.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
    try
    {
      final String username = q_.getParameter("un");
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      Boolean isAdmin = (Boolean) q_.getSession().getAttribute("isSystemAdmin");
      // Acting on one's own picture needs no administrator flag, but acting for anyone else does.
      // The exception thrown here goes to the catch below, which forwards to "error".
      if (!username.equals(sc.getName()) && !isAdmin)
      {
        throw new PrivilegeException("You need Administrator privileges in order to delete a picture on behalf other user");
      }

      // username and this factory are final because the anonymous Runnable below reads them.
      final UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);

      Runnable removeUserImageAndThumbnails = new Runnable()
      {
        @Override
        public void run()
        {
          UserPhoto photo = userPhotoFactory.get(username);
          try
          {
            photo.removeUserImageAndThumbnails();
          }
          catch(AppianException e)
          {
            // run cannot throw a checked exception, so the checked failure from the photo removal
            // is wrapped in a runtime one to let it leave run.
            throw  new AppianRuntimeException(e);
          }
        }
      };

      SpringSecurityContextHelper.runAsAdmin(removeUserImageAndThumbnails);
    }
    catch (Exception ex)
    {
      LOG.error(ex, ex);
      addError(q_, new ActionError("error.deleteUserImage"));
      return m_.findForward("error");
    }

    return m_.findForward("success");
  }
}
