/*
 * Builds one page of a group's direct members, listing member groups first and member users after
 * them as if they formed one sequence. getPage fetches the group slice, then shrinks the batch and
 * shifts the start index by the group counts so the user query fills the rest of the page. It
 * reports the sum of both totals as the available items. A missing view privilege adds a
 * user-facing error and sets a request attribute before the exception is rethrown.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;

public class DirectPeopleMembersGrid extends GridPageData {

  /** The log name for this class */
  private static final String LOG_NAME = DirectPeopleMembersGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /** The index of the sort property. */
  private static final int PROPERTY_INDEX = 0;

  /*
   * (non-Javadoc)
   *
   * @see
   * com.torneno.asi.components.common.WebComponent#getPage(com.torneno.
   * services.ServiceContext,
   * org.apache.struts.action.ActionForm,
   * com.torneno.asi.components.grid.ColumnSortAttribute, boolean, int,
   * int)
   */
  public ResultPage getPage(ServiceContext sc, ActionForm af, ColumnSortAttribute csa, boolean isAscending, int startIndex, int batchSize) throws WebComponentException {
    try {
      GroupService gs = ServiceLocator.getGroupService(sc);
      // Shares GroupMembersGrid's form parsing, so the id comes from whichever supported form type
      // was posted, or is null otherwise.
      Long groupId = GroupMembersGrid.getGroupId(af);

      ResultPage resultPage = new ResultPage();

      // GROUPS

      // Convert sort preferences
      Integer groupSortProperty = PersonalizationSortAdapter
          .convertGridColumn(csa, Group.class, PROPERTY_INDEX);
      // One sort direction is used for both the group query and the user query.
      Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(isAscending);

      // Get the member groups from the service
      ResultPage groupRp = gs.getMemberGroupsDirectPaging(groupId, startIndex, batchSize, groupSortProperty,
          sortOrder);
      resultPage.addResults(groupRp.getResults());

      // Get the places left in the page.
      batchSize = batchSize - groupRp.getNumResults() < 0 ? 0 : batchSize - groupRp.getNumResults();

      // Get the startIndex for the next page.
      startIndex = startIndex - (int) groupRp.getAvailableItems() < 0 ? 0 : startIndex
          - (int) groupRp.getAvailableItems();

      // USERS

      // Convert sort preferences
      Integer userSortProperty = PersonalizationSortAdapter.convertGridColumn(csa, User.class,
          PROPERTY_INDEX);

      // Start and batch were rebased by the group counts just above, each floored at zero: with 13
      // groups in total, startIndex 10 and batchSize 10 returning 3 groups, users are read from 0
      // with 7 slots; at startIndex 20 no groups come back and users start at 7 with 10 slots.
      ResultPage userRp = gs.getMemberUsersDirectPaging(groupId, startIndex, batchSize, userSortProperty,
          sortOrder);
      resultPage.addResults(userRp.getResults());

      // The grid pages over groups plus users, so its total is the sum of both counts.
      resultPage.setAvailableItems(groupRp.getAvailableItems() + userRp.getAvailableItems());

      return resultPage;
    } catch (PrivilegeException e) {
      LOG.error(e, e);
      addError(new ActionError("error.privilege.viewgroupmembers"));
      // KEY_REPLACE_CONTENTS set to false goes to the grid through the request, next to the
      // privilege error added just before.
      setRequestAttribute(GridPageData.KEY_REPLACE_CONTENTS, Boolean.FALSE);
      throw new WebComponentException(e.getMessage());
    } catch (Exception e) {
      LOG.error(e, e);
      throw new WebComponentException(e.getMessage());
    }
  }
}
