/*
 * Serves one page of groups for the picker grid, matching group names that start with the text
 * typed into the search form. The form's name search becomes a starts-with GroupSearch, and the
 * grid's sort column and direction are translated through PersonalizationSortAdapter. The group
 * service pages the result itself, so startIndex and batchSize are passed through unchanged. Any
 * failure is logged and rethrown as a WebComponentException.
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

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PickerFindGroupGrid extends GridPageData {

    private static final String LOG_NAME = PickerFindGroupGrid.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private static final int PROPERTY_INDEX = 0
        ; //hardcoded index which is used to map to the appropriate Enum property in PersonalizationSortAdapter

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
        ColumnSortAttribute sortAttribute, boolean ascending, int startIndex, int batchSize)
        throws WebComponentException {

        try {
            GroupService gs = ServiceLocator.getGroupService(sc);

            // The cast needs the grid to be bound to a GroupUserSimpleSearchForm; any other form
            // type, or a null form, ends up in the catch block below.
            GroupUserSimpleSearchForm gussf = (GroupUserSimpleSearchForm) actionForm;

            GroupSearch groupSearch =new GroupSearch();
            groupSearch.setGroupName(gussf.getNameSearch());
            groupSearch.setOperatorGroupName(Constants.OPERATOR_STARTS_WITH);
            //find the column index from which the sorting is to done
            Integer sortProperty = PersonalizationSortAdapter.convertGridColumn(sortAttribute, Group.class, PROPERTY_INDEX);
            //find the requisite sort Order
            Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(ascending);

            // The second argument is the literal false here, whereas ShowFindGroupGrid passes
            // config.isFindResultCaseSensitive() in the same position.
            return gs.findGroupsPaging(groupSearch, false, startIndex, batchSize, sortProperty, sortOrder);

        } catch (Exception e) {
            // The full stack trace is logged here because the wrapping exception keeps only the
            // message text.
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }

    }
}
