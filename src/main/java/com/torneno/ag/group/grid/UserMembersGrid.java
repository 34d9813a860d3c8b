/*
 * Fetches one page of a group's user members for a grid, sorted by the grid's column and direction
 * through the group service. The group id comes from the form's node id when set and otherwise
 * from its gid. Any failure, including a non-numeric node id, is logged and rethrown as a
 * WebComponentException.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.group.action.GetGroupMembers;
import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * Displays all of the user members of the group specified in the
 * GroupUserSimpleSearchForm.
 */
public class UserMembersGrid extends GridPageData {
  /**
   * Sort order codes passed to getMemberUsersPaging: 0 for ascending, 1 for descending.
   */
  private static final Integer SORT_ASCENDING = new Integer(0);
  private static final Integer SORT_DESCENDING = new Integer(1);
  private final static int PROPERTY_INDEX = 0;
  /**
   * Entries from this grid are logged under the GetGroupMembers class name.
   */
  private static final String LOG_NAME = GetGroupMembers.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Returns the requested page of results for the grid.
   */
  @Override
  public ResultPage getPage(ServiceContext serviceContext, ActionForm actionForm, ColumnSortAttribute gridSortAttribute, boolean ascending, int startIndex, int batchSize)
      throws WebComponentException {
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(serviceContext);
      Long groupId = null;
      GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) actionForm;
      // The node id wins over gid; a node id of "42" selects group 42 whatever gid holds.
      if (form.getNodeId() != null)
        groupId = new Long(form.getNodeId());
      else
        groupId = new Long(form.getGid().longValue());
      Integer iIsAscending = ascending ? SORT_ASCENDING : SORT_DESCENDING;
      Integer sortColumn = GroupsSortAdapter.convertGridColumn(gridSortAttribute, User.class, PROPERTY_INDEX);
      // The service page is returned unchanged, with no merging of group members.
      ResultPage rp = gs.getMemberUsersPaging(groupId, startIndex, batchSize, sortColumn, iIsAscending);
      return rp;
    } catch (Exception ex) {
      LOG.error("Couldn't populate grid", ex);
      // Only the message is carried over; the stack trace is kept only in the log entry above.
      throw new WebComponentException(ex.getMessage());
    }
  }
}
