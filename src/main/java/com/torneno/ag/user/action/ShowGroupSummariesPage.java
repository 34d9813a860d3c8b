/*
 * Serves one page of group summaries to a paged grid for the user object kept in the session under
 * "upfs", not for any user named in the form. The grid's sort column and direction are turned into
 * the integer codes the group service expects. The service then returns the slice that starts at
 * startIndex and holds batchSize rows. Any exception is logged and answered with an empty
 * ResultPage instead of being thrown, so the grid shows no rows rather than an error.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupSummary;
import com.torneno.suiteapi.personalization.User;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowGroupSummariesPage extends GridPageData {

  private static final String LOG_NAME = ShowGroupSummariesPage.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute,
      boolean ascending, int startIndex, int batchSize) throws WebComponentException {
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(sc);
      String userSessionKey = "upfs";
      // The form argument is not read; the session user alone decides whose groups are listed.
      User user = (User) getSession().getAttribute(userSessionKey);
      String username = user.getUsername();
      // The column is resolved against GroupSummary's sortable properties, with 0 passed to the
      // adapter as the property index.
      Integer sortProperty = PersonalizationSortAdapter.convertGridColumn(sortAttribute, GroupSummary.class, 0);
      Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(ascending);
      return gs.getGroupSummaryForUserPaging(username, startIndex, batchSize, sortProperty, sortOrder);
    }
    catch (InvalidUserException e) {
      // on failure the grid still gets an empty page of data
      LOG.error(e,  e);
      return new ResultPage();
    }
    catch (Exception e) {
      // Every other exception, not only InvalidUserException, is swallowed the same way, so
      // nothing thrown in the try block reaches the grid.
      LOG.error(e, e);
      return new ResultPage();
    }
  }

}
