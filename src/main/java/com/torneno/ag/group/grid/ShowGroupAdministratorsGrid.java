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
import com.torneno.suiteapi.personalization.User;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 ************************************************
 * The Grid used to render the list of group
 * administrators on the ShowGroupAdministrators
 * JSP page
 ************************************************
 */
public class ShowGroupAdministratorsGrid extends GridPageData {

    // hardcoded index which is used to map to the appropriate Enum property in PersonalizationSortAdapter
    private static final int PROPERTY_INDEX = 0;
    
    private final static String LOGNAME = ShowGroupAdministratorsGrid.class.getName();
    private final Logger LOG = Logger.getLogger(LOGNAME);
   
    /*
     * (non-Javadoc)
     * @see com.torneno.asi.components.grid.GridPageData#getPage(com.torneno.services.ServiceContext,
     * org.apache.struts.action.ActionForm, com.torneno.asi.components.grid.ColumnSortAttribute, boolean,
     * int, int)
     */
    @Override
    public ResultPage getPage(ServiceContext sc, ActionForm actionForm,
                              ColumnSortAttribute sortAttribute,
                              boolean ascending, int startIndex,
                              int batchSize) throws WebComponentException {
        // Lists admin users first, then admin groups, as one paged list.
        GroupService gs = null;
        ResultPage members = new ResultPage();
        ResultPage groupsPage = null;
        ResultPage usersPage = null;
        try {
            GroupDataForm gdf = (GroupDataForm) actionForm;
            // A form without a gid fails here, and the failure is reported as
            // WebComponentException.
            Long groupId = new Long(gdf.getGid().intValue());
            gs = ServiceLocator.getGroupService(sc);
            usersPage = gs.getAdminUsersPaging(groupId, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(sortAttribute, User.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));
            // use the users page results to reduce the batch size;
            // the difference is left for the groups page
            batchSize =
                    batchSize - usersPage.getResults().length;
            // Groups fill only the slots the users left. Example: start 8, batch 5, 10 users
            // available, 2 returned: groups are read from 0 with batch 3.
            if (batchSize < 0) batchSize = 0;


            // adjust start index by the total available users
            startIndex =
                    startIndex - (int) usersPage.getAvailableItems();
            // The start skips all users. Clamping at 0 covers pages that begin inside the user
            // range.
            if (startIndex < 0) startIndex = 0;
            // retrieve groups grid with updated batchsize and start-index

            groupsPage = gs.getAdminGroupsPaging(groupId, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(sortAttribute, Group.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));

            members.addResults(usersPage.getResults());
            members.addResults(groupsPage.getResults());
            // The total counts both kinds, so paging runs across users and then groups.
            members.setAvailableItems(usersPage.getAvailableItems() +
                                      groupsPage.getAvailableItems());

        } catch (Exception e) {
            // The failure is logged and rethrown carrying only the message.
            LOG.debug("An error occurred while retrieving Group administrators",e);
            throw new WebComponentException(e.getMessage());
        }

        return members;
    }

}
