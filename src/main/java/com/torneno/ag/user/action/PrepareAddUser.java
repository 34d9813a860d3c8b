package com.torneno.ag.user.action;

import com.torneno.ag.AgServiceAction;
import com.torneno.ag.constant.Constants;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action to prepare for add user.
 * 
 */
public class PrepareAddUser extends AgServiceAction implements Constants
{
  private static final Logger LOG = Logger.getLogger(PrepareAddUser.class);

  /**
   * Handle an incoming request.
   * 
	 * @param m_ ActionMapping for the action
	 * @param f_ ActionForm for the action (should be null)
	 * @param q_ HttpServletRequest for the action
   * @param r_ HttpServletResponse for the action
   * @param us_ {@link UserService}
	 */
  @Override
  public ActionForward execute(ActionMapping m_, ActionForm f_, HttpServletRequest q_, HttpServletResponse r_, UserService us_)
  {
    try
    {
      // The level is read once, so both guarded blocks agree for this request.
      boolean IS_INFO = LOG.isInfoEnabled();
      if (IS_INFO)
      {
        LOG.info("getting secure rank list");
      }
      // Stored as "rank" from getRankList, unlike the find and list actions, which use
      // getRankListForDisplay.
      q_.setAttribute("rank", us_.getRankList());
      if (IS_INFO)
      {
        LOG.info("got secure rank list");
        LOG.info("forwarding success");
      }
      return m_.findForward("success");
    }
    catch (Exception e)
    {
      LOG.error("an exception while preparing add user: ", e);
      return m_.findForward("error");
    }
    catch (Error e)
    {
      LOG.error("an error while preparing add user: ", e);
      return m_.findForward("error");
    }
    
  }
}
