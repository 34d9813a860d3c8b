/*
 * Builds a summary of one user's profile for a view. main reads the name from the "un" parameter
 * and builds a UserInfoServlet from the content service and two beans taken from the application
 * context. It asks that servlet for the profile as a map, serialises the map to JSON and puts it
 * on the request with a display name and an edge-mode flag, then forwards to "success". Any
 * exception is logged with the name and forwards to "error" with a retrieval message.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.tempo.api.UserInfoServlet;
import com.torneno.tempo.util.ImageHelper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.tuckey.web.filters.urlrewrite.json.JsonWriter;

public class GetUserSummary extends BaseViewAction
{
  private static final Logger LOG = Logger.getLogger(GetUserSummary.class);

  @Override
  public ActionForward main(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_)
  {
  // Read outside the try so the catch can include the name in its log line.
  String username = q_.getParameter("un");

  try {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
    ContentService cs = ServiceLocator.getContentService(sc);
    ImageHelper imageHelper = ApplicationContextHolder.getBean(ImageHelper.class);
    UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);
    Map<String, Object> upMap = new UserInfoServlet(cs, imageHelper, userPhotoFactory).getUserProfile(sc, q_.getContextPath(), username);
    String upJsonStr = new JsonWriter().write(upMap);
    q_.setAttribute("forceEdgeMode", true);
    q_.setAttribute("userProfileJsonStr", upJsonStr);
    // The map values are joined as strings, so a missing key shows as the text "null"; for
    // example, a profile with only firstName "Jo" displays "Jo null".
    q_.setAttribute("userDisplayName", upMap.get("firstName") + " " + upMap.get("lastName"));
    return m_.findForward("success");
  } catch (Exception e) {
    LOG.error("Error while retrieving user info for: " + username, e);
    addError(q_, new ActionError("error.retrieve.user"));
    return m_.findForward("error");
  }
}
}
