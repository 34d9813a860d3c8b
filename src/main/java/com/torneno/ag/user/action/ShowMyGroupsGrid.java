/*
 * Supplies one page of groups for a paged grid from the group service's getMyGroups. The grid's
 * sort column is mapped through PersonalizationSortAdapter against Group, and its direction
 * through SortColumnMapsCollab. ShowGroupSummariesPage returns an empty page on failure, but here
 * any exception is logged and rethrown as a WebComponentException holding only the message.
 */
package com.torneno.ag.user.action;

import com.torneno.ac.asi.SortColumnMapsCollab;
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

public class ShowMyGroupsGrid extends GridPageData {
  private static final Logger LOG = Logger.getLogger(GetMyGroups.class);
  /**
   * Property index handed to the column converter as its third argument.
   */
  private static final int PROPERTY_INDEX = 0;

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute, boolean ascending, int startIndex, int batchSize) throws WebComponentException {
   GroupService gs = null;
   try {
     gs = ServiceLocator.getGroupService(sc);
     // No username or form value is passed; the service works from the context sc alone.
     ResultPage resultPage = gs.getMyGroups(startIndex,
         batchSize,
         PersonalizationSortAdapter.convertGridColumn(sortAttribute, Group.class, PROPERTY_INDEX),
         SortColumnMapsCollab.convertAscToInt(ascending));

     return resultPage;
   }
   catch (Exception ex) {
     LOG.error(ex, ex);
     throw new WebComponentException(ex.getMessage());
   }
  }
}
