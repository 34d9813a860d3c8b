/*
 * Builds a flat array of every group for the user named in the submitted UserDataForm, for a list
 * grid. The rows come from the group service in group-name ascending order. Any failure is logged
 * and rethrown as a WebComponentException that carries only the original message. This grid has no
 * parent object.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.user.form.UserDataForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupSummary;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowGroupsForUserGrid extends GridListData {

  private static final Logger LOG = Logger.getLogger(ShowGroupsForUserGrid.class);

  public Object[] getList(ServiceContext sc, ActionForm form) throws WebComponentException {
    GroupService gs = null;
    try {

      // A form of another type fails this cast, and the catch below turns that into a
      // WebComponentException.
      UserDataForm userDataForm = (UserDataForm) form;
      String userName = userDataForm.getUn();

      gs = ServiceLocator.getGroupService(sc);
      // Asks for rows from index 0 with a batch size of -1, with a fixed sort; no grid sort
      // settings are consulted here.
      ResultPage usersGroups = gs.getGroupSummaryForUserPaging(userName, 0, -1,
          GroupSummary.SORT_BY_GROUP_NAME, Constants.SORT_ORDER_ASCENDING);

      return usersGroups.getResults();

    }
    catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }

  /**
   * Returns null because the list has no parent object.
   */
  public Object getParent(ServiceContext sc, ActionForm form) throws WebComponentException {
    return null;
  }

}
