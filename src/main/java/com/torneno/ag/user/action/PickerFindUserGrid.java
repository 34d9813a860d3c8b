/*
 * Supplies one page of user search results to a grid. getPage casts the form to
 * GroupUserSimpleSearchForm to get the search text. It converts the grid's sort column and
 * direction into the user service's numeric codes, then asks searchUsersPaging for batchSize_ rows
 * starting at startIndex_. Any failure is logged and rethrown as a WebComponentException that
 * carries only the message.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/*
 * Returns a single page of the grid
 */
public class PickerFindUserGrid extends GridPageData
{

  private static final String LOG_NAME = PickerFindUserGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  /**
   * Fixed index handed to convertGridColumn together with User.class when the sort attribute is
   * converted.
   */
  private static final int PROPERTY_INDEX = 0;
  
  @Override
  public ResultPage getPage(ServiceContext sc_, ActionForm f_, ColumnSortAttribute sortAttribute_, boolean ascending_, int startIndex_, int batchSize_)
      throws WebComponentException
  {
    UserService us = null;

    try
    {
      us = ServiceLocator.getUserService(sc_);

      // A form of any other type throws ClassCastException, which the catch converts like any
      // other failure.
      GroupUserSimpleSearchForm gussf = (GroupUserSimpleSearchForm) f_;
      String query = gussf.getNameSearch();

      Integer sortColumn = PersonalizationSortAdapter.convertGridColumn(sortAttribute_, User.class, PROPERTY_INDEX);
      Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(ascending_);

      return us.searchUsersPaging(query, startIndex_, batchSize_, sortColumn, sortOrder);
    }
    catch (Exception e)
    {
      LOG.error(e, e);
      // Only the message text crosses into the new exception; the stack trace survives only in the
      // log line above.
      throw new WebComponentException(e.getMessage());
    }
  }
}
