package com.torneno.ag.user.action;

import com.torneno.ag.AgServiceAction;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.Utilities;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action for the individual method of User.
 * 
 */
public class GetMyProfile extends AgServiceAction implements Constants
{
  private static final Logger LOG = Logger.getLogger(GetMyProfile.class.getName());

  /**
   * Handle an incoming request.
   * 
	 * @param m_ ActionMapping for the action
	 * @param f_ ActionForm for the action (should be null)
	 * @param q_ HttpServletRequest for the action
   * @param r_ HttpServletResponse for the action
   * @param us_ UserService
   * @param gs_ GroupService
   * @param ups_ UserProfileService
	 */
  @Override
  public ActionForward execute( ActionMapping m_,
                                ActionForm f_,
                                HttpServletRequest q_,
                                HttpServletResponse r_,
                                UserService us_,
                                GroupService gs_,
                                UserProfileService ups_)
  {
    if (LOG.isInfoEnabled())
    {
      LOG.info("in execute");
    }
    try
    {
      // The profile is taken from the User stored in the "upfs" session attribute, never from a
      // request parameter.
      String username = ((User)q_.getSession().getAttribute("upfs")).getUsername();

      q_.setAttribute("result", Utilities.getUserDataFormFromUserProfile(ups_.getUser(username)));
      UpdateUser.setIsAdministratorRequestAttribute(q_, username);

      // The rank list comes from getRankList, the same call PrepareAddUser uses.
      q_.setAttribute("rank",us_.getRankList());
      
      // Retrieve any user specific USER permissions the current user has with this user
      Boolean[] pids = us_.getUserActions(username,Constants.ACTION_USER_ALL);
      // The attribute "useraction_i" holds the result for ACTION_USER_ALL[i], so the third action
      // becomes "useraction_2".
      for(int i = 0; i < Constants.ACTION_USER_ALL.length;i++){
        q_.setAttribute("useraction_"+i,pids[i]);
      }
      return m_.findForward("success");
    }
    catch (Exception e)
    {
      // No ActionError is saved here, so the error page receives no message from this action.
      LOG.error("an error occurred while retrieving the user's profile: ", e);
      return m_.findForward("error");
    }
  }
}
