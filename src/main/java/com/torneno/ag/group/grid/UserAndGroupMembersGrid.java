package com.torneno.ag.group.grid;

import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * This class is called to populate the appropriate columns with the values
 * of the group members of a certain group - users and groups for forms that
 * use the GroupUserSimpleSearchForm (i.e. ShowGroupMembers.jsp) or a page
 * that was used to select a group - group management
 */
public class UserAndGroupMembersGrid extends GridPageData {
  private static final Logger LOG = Logger.getLogger(UserAndGroupMembersGrid.class);

  private final static int PROPERTY_INDEX = 0;

  /**
   * This method returns the result page to be set in the grid.
   * 
   * @param actionForm -
   *          the action form
   * @param gridSortAttribute -
   *          the ColumnSortAttribute by which sorting is done
   * @param ascending -
   *          if the order is ascending or descending
   * @param startIndex -
   *          the start index of the page
   * @param batchSize -
   *          the number of records to retrieve
   * @throws WebComponentException
   */
  @Override
  public ResultPage getPage(ServiceContext serviceContext, ActionForm actionForm, ColumnSortAttribute gridSortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(serviceContext);
      // When both ids are present, the group id wins and the group type id is ignored.
      Long groupId = GroupMembersGrid.getGroupId(actionForm);
      Long groupTypeId = GroupMembersGrid.getGroupTypeId(actionForm);
      ResultPage resultPage = new ResultPage();

      // The sort column is first resolved against Group; both the member groups and the top-level
      // branch use it. It is re-resolved against User for the users.
      Integer sortProperty = PersonalizationSortAdapter.convertGridColumn(gridSortAttribute, Group.class,
          PROPERTY_INDEX);
      Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(ascending);

      if (groupId != null) {
        // Here member groups fill the first indices and users follow, so groups must be fetched
        // first.
        ResultPage rpGroups = gs.getMemberGroupsPaging(groupId, startIndex, batchSize, sortProperty, sortOrder);
        resultPage.addResults(rpGroups.getResults());

        // Same offset arithmetic as a combined list. For example, start 5, batch 10, 8 groups: 3
        // groups are returned, the batch becomes 7, and the start becomes -3, clamped to 0, so
        // users 0 to 6 fill the page.
        batchSize -= rpGroups.getResults().length;
        if (batchSize < 0)
          batchSize = 0;
        startIndex -= rpGroups.getAvailableItems();
        if (startIndex < 0)
          startIndex = 0;

        sortProperty = PersonalizationSortAdapter.convertGridColumn(gridSortAttribute, User.class,
            PROPERTY_INDEX);
        ResultPage rpUsers = gs.getMemberUsersPaging(groupId, startIndex, batchSize, sortProperty, sortOrder);
        User[] users = (User[]) rpUsers.getResults();
        resultPage.addResults(users);

        // The total counts both lists so the grid's paging spans groups and users.
        resultPage.setAvailableItems(rpUsers.getAvailableItems() + rpGroups.getAvailableItems());
        // Costs one extra service call to expose the group itself as the page's parent.
        resultPage.setParent(gs.getGroup(groupId));
      }
      else if (groupTypeId != null) {
        // no group id: list the top level groups of the type in the default hierarchy
        resultPage = gs.getTopLevelGroupsPaging(groupTypeId, "r_Group_Hierarchy0", true, startIndex, batchSize,
            sortProperty, sortOrder);
      }
      else {
        // With neither id, the empty ResultPage is returned rather than an exception thrown.
        LOG.error("cannot find group id or group type id");
      }

      return resultPage;
    } catch (Exception ex) {
      LOG.error("Couldn't populate grid", ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
