/*
 * Fetches one page of groups for the grid. The group type id comes from the form's node id when it
 * is set, and from its gtid otherwise. PersonalizationSortAdapter converts the grid's sort column
 * and direction before the group service is asked for the rows starting at startIndex. Any failure
 * other than an index error is logged and rethrown as a WebComponentException that carries only
 * the message.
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
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * Grid page data that lists the groups of a group type, one page at a time.
 */
public class ShowListGroupsGrid extends GridPageData {
  //~ Static fields/initializers ---------------------------------------------------------------
  private final static Logger mLog = Logger.getLogger(ShowListGroupsGrid.class);

  private static final int ALL = -1;
  /**
   * Passed to the sort adapter together with the grid column when the sort property is converted.
   */
  private static final int PROPERTY_INDEX = 0;

  /**
   * {@inheritDoc}
   */
  public ResultPage getPage(ServiceContext serviceContext, ActionForm form,
      ColumnSortAttribute sortAttribute, final boolean ascending, final int startIndex,
      final int batchSize) throws WebComponentException {

    Long gtid = null;
    GroupDataForm gdf = (GroupDataForm) form;
    if (gdf.getNodeId() != null) {
      // A non-null node id takes precedence over gtid. The gtid is narrowed to int and then
      // widened back to Long.
      gtid = new Long(gdf.getNodeId());
    } else {
      gtid = new Long(gdf.getGtid().intValue());
    }

    ResultPage resPage = null;
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(serviceContext);

      if (mLog.isDebugEnabled()) {
        mLog.debug("getting groups of type " + gtid);
      }

      // An ArrayIndexOutOfBoundsException leaves the page null
      try {
        // startIndex and batchSize are passed through unchanged, so the service uses the grid's
        // own paging offsets.
        resPage = gs.getGroupsOfTypePaging(gtid, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(sortAttribute, Group.class, PROPERTY_INDEX),
            PersonalizationSortAdapter.convertIsAscending(ascending));
      } catch(final ArrayIndexOutOfBoundsException ae){
        mLog.debug("ArrayIndexOutOfBoundsException caught, setting GROUP_FORM_ARRAY as empty array", ae);
      }

    } catch (final Exception ex) {
      mLog.error(ex.getMessage(), ex);
      // Only the message goes into the WebComponentException; the stack trace is kept only in the
      // error log above.
      throw new WebComponentException(ex.getMessage());
    }

    return resPage;
  }

}
