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
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * ************************************************
 * Populates the My Favorite People grid. ************************************************
 */
public class MyFavoritePeopleGrid extends GridPageData {
    private static final Logger LOG = Logger.getLogger(MyFavoritePeopleGrid.class.toString());

    // hardcoded index which is used to map to the appropriate Enum property
    // in PersonalizationSortAdapter
    private static final int PROPERTY_INDEX = 0;

    /*
     * (non-Javadoc)
     * @see com.torneno.asi.components.grid.GridPageData#getPage(com.torneno.services.ServiceContext,
     *      org.apache.struts.action.ActionForm,
     *      com.torneno.asi.components.grid.ColumnSortAttribute, boolean,
     *      int, int)
     */
    @Override
    public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending, int startIndex, int batchSize) throws WebComponentException {

        // Pages through favorite groups first, then favorite users, as one list. The same grid
        // column is mapped separately to a group sort column and a user sort column.
        UserService us = null;
        GroupService gs = null;
        try {
            us = ServiceLocator.getUserService(sc);
            gs = ServiceLocator.getGroupService(sc);
            // results container for combining different results
            ResultPage rp = new ResultPage();

            // find the column index from which the sorting is to done
            Integer groupSortColumn = PersonalizationSortAdapter.convertGridColumn(sortAttribute, Group.class, PROPERTY_INDEX);
            // find the requisite sort Order
            Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(ascending);

            // find the groups assigned to the list
            ResultPage groupRp = gs.getFavoriteGroups(startIndex, batchSize, groupSortColumn, sortOrder);

            rp.addResults(groupRp.getResults());

            // The user query gets only the slots the groups left unfilled, and its start is
            // shifted past all groups. Example: start 10, batch 5, 12 groups available, 2
            // returned: users are read from 0 with batch 3. Clamping at 0 keeps both values
            // non-negative.
            batchSize = (batchSize - groupRp.getNumResults()) < 0 ? 0 : (batchSize - groupRp.getNumResults());
            startIndex = (startIndex - (int) groupRp.getAvailableItems()) < 0 ? 0 : (startIndex - (int) groupRp.getAvailableItems());

            // find the column index from which the sorting is to done
            Integer userSortColumn = PersonalizationSortAdapter.convertGridColumn(sortAttribute, User.class, PROPERTY_INDEX);

            // find the users assigned to the list
            ResultPage userRp = us.getFavoriteUsers(startIndex, batchSize, userSortColumn, sortOrder);

            rp.addResults(userRp.getResults());

            // set the total available number of items
            rp.setAvailableItems(groupRp.getAvailableItems() + userRp.getAvailableItems());

            return rp;

        } catch (Exception e) {
            // Any failure is logged and rethrown as WebComponentException carrying only the
            // message.
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }

    }

}
