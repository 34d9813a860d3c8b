package com.torneno.ag.group.grid;

import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfile;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * This class is called to populate the appropriate columns with the values
 * of the group members of a certain group - users and groups for the
 * ShowGroupMembers.jsp
 */
public class ShowGroupMembersGrid extends GridPageData {
  private static final Logger LOG = Logger.getLogger(ShowGroupMembersGrid.class);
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
    // Assumes the form is a GroupUserSimpleSearchForm; any other form fails the cast and is not
    // wrapped, since this runs before the try.
    GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) actionForm;
    GroupService gs = null;
    // getGid() must not be null. The value goes through int before becoming a Long.
    Long id = new Long(form.getGid().intValue());
    try {
      gs = ServiceLocator.getGroupService(serviceContext);

      ResultPage resPage = new ResultPage(); // to be returned
      ResultPage resPageUsers = new ResultPage(); // to contain the users
      ResultPage resPageGroups = new ResultPage(); // to contain the groups

      // Users fill the first indices of the combined list and groups follow them, so users must be
      // fetched first.
      resPageUsers = gs.getMemberUsersPaging(id, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(gridSortAttribute,
          UserProfile.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));
      resPage.addResults(resPageUsers.getResults());

      // Shrink the page to the room left after the users, and shift the start past all users into
      // the group list. For example, start 25, batch 10, 30 users: 5 users are returned, the batch
      // becomes 5 and the start becomes -5, clamped to 0, so groups 0 to 4 fill the page.
      batchSize -= resPageUsers.getResults().length;
      if (batchSize < 0)
        batchSize = 0;
      startIndex -= resPageUsers.getAvailableItems();
      if (startIndex < 0)
        startIndex = 0;

      resPageGroups = gs.getMemberGroupsPaging(id, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(gridSortAttribute,
          Group.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));
      resPage.addResults(resPageGroups.getResults());

      // The grid pages over users and groups together, so the total must count both.
      resPage.setAvailableItems(resPageUsers.getAvailableItems() + resPageGroups.getAvailableItems());

      return resPage;
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }

}
