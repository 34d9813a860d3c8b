/*
 * Works out which system actions the current user may perform and stores each flag as a session
 * attribute named by the sysaction_ prefix plus its index. The flags come from the user service,
 * with index 1 forced to true when the group service offers the public security type. Any
 * exception is logged and swallowed, so a failure can leave the session without some or all of
 * these attributes.
 */
package com.torneno.ag;

import com.torneno.ag.constant.Constants;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupBase;
import com.torneno.suiteapi.personalization.GroupSecurityType;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class InitializePersonalizationSession implements Constants
{
  private static final String LOG_NAME = InitializePersonalizationSession.class.getName();

  private static Logger LOG = Logger.getLogger(LOG_NAME);

  public static void initialize(final HttpServletRequest request, final UserService userService)
  {
    GroupService groupService = null;

    try
    {
      //Determine the system actions for the user
      Boolean[] systemActions = userService.getSystemActions(ACTIONS_SYSTEM_ALL);

      final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
      groupService = ServiceLocator.getGroupService(serviceContext);

      //If the Public security type is available to the user, enable the system action at index 1
      GroupSecurityType[] groupSecurityTypes = groupService.getGroupSecurityTypes(new Integer(0));
      if ( (groupSecurityTypes != null) && (groupSecurityTypes.length > 0))
      {
        for (int i = 0; i < groupSecurityTypes.length; i++)
        {
          if (groupSecurityTypes[i].getId().intValue() == GroupBase.SECURITYMAP_PUBLIC.intValue())
          {
            systemActions[1] = Boolean.TRUE;
            break;
          }
        }
      }
      for (int i = 0; i < ACTION_USER_ALL.length; i++)
      {
        // Keys run sysaction_0, sysaction_1 and onward for each index below
        // ACTION_USER_ALL.length, each taking systemActions at the same index.
        request.getSession().setAttribute(ServletScopesKeys.KEY_USER_SYSTEM_ACTION_BASE + i, systemActions[i]);
        LOG.debug(i + ":" + systemActions[i].toString());
      }
    }
    catch (Exception e)
    {
      LOG.error(e, e);
    }
  }
}
