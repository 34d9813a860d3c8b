/*
 * Supplies one page of a group's administrators to a paged grid. getPage reads the group id that
 * RemoveGroupAdministratorsPrepare stored on the GroupDataForm and asks UserService for users
 * holding the administrator role in that group. The request is limited to startIndex and
 * batchSize, and the grid's sort column and direction are converted by PersonalizationSortAdapter.
 * Any failure is logged and rethrown as a WebComponentException.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * Grid that populates the Group Administrators grid.
 */
public class ShowGroupAdministratorsGrid extends GridPageData {

  /**
   * This index is passed to convertGridColumn along with User.class to map the grid's sort
   * attribute.
   */
  private static final int PROPERTY_INDEX = 0;

  private static final String LOGNAME = ShowGroupAdministratorsGrid.class.getName();

  private final Logger LOG = Logger.getLogger(LOGNAME);

  public ResultPage getPage(ServiceContext serviceContext,
                            ActionForm form,
                            ColumnSortAttribute sortAttribute,
                            boolean ascending,
                            int startIndex,
                            int batchSize) throws WebComponentException {

    UserService userService = null;
    ResultPage resultPage = null;

    try {
      GroupDataForm groupDataForm = (GroupDataForm) form;
      userService = ServiceLocator.getUserService(serviceContext);
      // The form holds an Integer, which is widened to Long here. A null gid throws and is
      // rethrown as a WebComponentException.
      Long groupId = new Long(groupDataForm.getGid().intValue());

      resultPage = userService.getUsersForGroupByRolePaging(
          groupId,
          GroupService.USER_ROLE_ADMINISTRATOR,
          startIndex,
          batchSize,
          PersonalizationSortAdapter.convertGridColumn(sortAttribute, User.class, PROPERTY_INDEX), 
          PersonalizationSortAdapter.convertIsAscending(ascending));
    } catch (Exception e) {
      LOG.error("***** an error occurred while trying to get Group administrators",
                e);
      // Only the message is passed on, while the full stack trace goes to the log just above.
      throw new WebComponentException(e.getMessage());
    }
    return resultPage;
  }
}
