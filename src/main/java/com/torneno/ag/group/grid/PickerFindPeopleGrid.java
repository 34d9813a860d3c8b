/*
 * Builds one picker page that treats matching groups and matching users as one combined list, with
 * all groups counted before all users. A single name search drives both a starts-with group search
 * and a user search. The page window is first applied to the groups, then moved and shrunk by what
 * the groups used before the users are queried. The total available count is the sum of both, so
 * the grid can page across the point where groups end and users begin.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupSearch;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 ************************************************
 * Returns a List of User and Group objects matching
 * given criteria.
 * This grid is used by the picker
 ************************************************
 */
public class PickerFindPeopleGrid extends GridPageData {
    private static final String LOG_NAME = PickerFindPeopleGrid.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private static final int PROPERTY_INDEX = 0;
    // hardcoded index which is used to map to the appropriate Enum property in PersonalizationSortAdapter

    /*
     * (non-Javadoc)
     *
     * @see com.torneno.asi.components.grid.GridPageData#getPage(com.torneno.services.ServiceContext,
     *       org.apache.struts.action.ActionForm,
     *       com.torneno.asi.components.grid.ColumnSortAttribute, boolean,
     *       int, int)
     */
    @Override
    public ResultPage getPage(ServiceContext sc, ActionForm actionForm,
                              ColumnSortAttribute sortAttribute,
                              boolean ascending,
                              int startIndex,
                              int batchSize)
        throws WebComponentException {

        try {
            UserService us = ServiceLocator.getUserService(sc);
            GroupService gs = ServiceLocator.getGroupService(sc);

            GroupUserSimpleSearchForm gussf =
                    (GroupUserSimpleSearchForm) actionForm;
            String query = gussf.getNameSearch();

            ResultPage groupRp = null;
            // find the column index from which the sorting is to done
            Integer groupSortProperty =
                    PersonalizationSortAdapter.convertGridColumn(sortAttribute, Group.class, PROPERTY_INDEX);
            // find the requisite sort Order
            Integer sortOrder =
                    PersonalizationSortAdapter.convertIsAscending(ascending);

            GroupSearch groupSearch = new GroupSearch();
            groupSearch.setGroupName(query);
            groupSearch.setOperatorGroupName(Constants.OPERATOR_STARTS_WITH);

            groupRp = gs.findGroupsPaging(groupSearch, false, startIndex, batchSize, groupSortProperty, sortOrder);

            Object[] groupResults = groupRp.getResults();
            // Slots left on the page after the groups, with zero as the floor; e.g. batchSize 20
            // with 7 groups returned leaves 13 for users, while 20 groups returned leaves 0.
            batchSize =
                    (batchSize - groupResults.length) < 0 ? 0 :
                    (batchSize - groupResults.length);
            // Offset into the user list, found by subtracting the total group count, with zero as
            // the floor. For example, startIndex 20 with 25 groups gives -5, raised to 0, so users
            // start at their first row; startIndex 40 with 25 groups gives 15.
            startIndex =
                    (startIndex - (int) groupRp.getAvailableItems()) < 0 ? 0 :
                    (startIndex - (int) groupRp.getAvailableItems());

            ResultPage userRp = null;
            // find the column index from which the sorting is to done
            Integer userSortProperty =
                    PersonalizationSortAdapter.convertGridColumn(sortAttribute, User.class, PROPERTY_INDEX);

            userRp =
                    us.searchUsersPaging(query, startIndex, batchSize, userSortProperty, sortOrder);
            Object[] userResults = userRp.getResults();
            //combined into a single ResultPage object
            ResultPage result = new ResultPage();
            // The combined total lets the grid count its pages over groups and users together.
            result.
                setAvailableItems(userRp.getAvailableItems() + groupRp.getAvailableItems());
            // The returned page lists this page's users first and its groups after them.
            result.addResults(userResults);
            result.addResults(groupResults);
            return result;

        } catch (Exception e) {
            // Any failure in either lookup is logged in full, then passed on with only its
            // message.
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }

    }

}
