package com.torneno.ag.group.grid;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * This class is called to return the result page to the grid for the
 * ListTypeGroups.jsp page
 */
public class ShowListGroupsGrid extends GridPageData {
  private static final String LOG_NAME = ShowListGroupsGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private final static int ALL = -1;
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
    Long gtid = null;
    GroupDataForm gdf = (GroupDataForm) actionForm;
    // A node id takes precedence over gtid, and gtid must be non-null when there is no node id.
    // This block is outside the try, so a failure here reaches the caller unwrapped.
    if (gdf.getNodeId() != null)
      gtid = new Long(gdf.getNodeId());
    else
      gtid = new Long(gdf.getGtid().intValue());
    GroupService gs = null;
    ResultPage resPage = null;
    try {
      gs = ServiceLocator.getGroupService(serviceContext);

      if (LOG.isDebugEnabled())
        LOG.debug("getting groups of type " + gtid);

      // An ArrayIndexOutOfBoundsException from the service is swallowed. resPage then stays null,
      // and the method returns null instead of a page.
      try {
        resPage = gs.getGroupsOfTypePaging(gtid, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(gridSortAttribute,
            Group.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));
      } catch (ArrayIndexOutOfBoundsException ae) {
        LOG.debug("ArrayIndexOutOfBoundsException caught, setting GROUP_FORM_ARRAY as empty array", ae);
      }

      // Can be null; see above.
      return resPage;
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
