/*
 * Pages through the calling user's favorite users for a grid, always sorted by last name in the
 * requested direction; the column sort attribute and the form are not consulted.
 */
package com.torneno.ag.group.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.struts.action.ActionForm;

/**
 * Implements GridPageData for retrieving all of the favorites
 * for the calling user.  Supports sorting.
 */
public class FavoriteUsers extends GridPageData {

    /*
     * (non-Javadoc)
     * 
     * @see com.torneno.asi.components.common.WebComponent#getPage(com.torneno.services.ServiceContext,
     *      org.apache.struts.action.ActionForm,
     *      com.torneno.asi.components.grid.ColumnSortAttribute, boolean, int,
     *      int)
     */
    public ResultPage getPage(ServiceContext sc, ActionForm af,
			      ColumnSortAttribute csa, boolean isAscending,
			      int startIndex, int batchSize) throws WebComponentException
    {
	Integer sortOrder = isAscending ? Constants.SORT_ORDER_ASCENDING : Constants.SORT_ORDER_DESCENDING;
	Integer sortProperty = User.SORT_BY_LASTNAME;

	UserService us = ServiceLocator.getUserService(sc);
	// Paging and sort values go straight to the user service; there is no try block, so this
	// method neither logs nor wraps service exceptions.
	return us.getFavoriteUsers( startIndex, batchSize, sortProperty, sortOrder );
    }
}
