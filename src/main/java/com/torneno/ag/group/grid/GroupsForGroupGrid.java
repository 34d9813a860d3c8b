/*
 * Fetches one page of a group's direct member groups for a grid, sorted by the column chosen in
 * the grid. The group id comes from the node id of a PickerForm or the root node id of a
 * BrowseForm. The grid's sort column and direction are translated into service sort values before
 * the paged query. A missing view privilege adds an error and a request attribute before
 * rethrowing; other failures are only logged and wrapped.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.asi.components.picker.PickerForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;

public class GroupsForGroupGrid extends GridPageData {
    /** The log name for this class */
    private static final String LOG_NAME = GroupsForGroupGrid.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /** The index of the sort property. */
    private static final int PROPERTY_INDEX = 0;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torneno.asi.components.common.WebComponent#getPage(com.torneno.
     * services.ServiceContext,
     * org.apache.struts.action.ActionForm,
     * com.torneno.asi.components.grid.ColumnSortAttribute, boolean, int,
     * int)
     */
    public ResultPage getPage(ServiceContext sc, ActionForm af, ColumnSortAttribute csa,
        boolean isAscending, int startIndex, int batchSize) throws WebComponentException {
        GroupService gs = null;
        try {
            gs = ServiceLocator.getGroupService(sc);
            Long groupId = null;
            // Unlike GroupMembersGrid.getGroupId, this does not check the node type; any other
            // form type leaves groupId null for the service call.
            if (af instanceof PickerForm) {
                PickerForm pickerForm = (PickerForm) af;
                groupId = new Long(pickerForm.getNodeId());
            } else if (af instanceof BrowseForm) {
                BrowseForm browseForm = (BrowseForm) af;
                groupId = new Long(browseForm.getRootNodeId());
            }

            // Convert sort preferences
            Integer sortProperty = PersonalizationSortAdapter.convertGridColumn(csa, Group.class,
                PROPERTY_INDEX);
            // Column and direction go through PersonalizationSortAdapter, using property index 0
            // of the Group sort attributes.
            Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(isAscending);

            // Get the member groups from the service
            return gs.getMemberGroupsDirectPaging(groupId, startIndex, batchSize, sortProperty, sortOrder);
        } catch (PrivilegeException e) {
            addError(new ActionError("error.privilege.viewgroupmembers"));
            // KEY_REPLACE_CONTENTS set to false goes to the grid through the request, next to the
            // privilege error, before the exception is rethrown.
            setRequestAttribute(GridPageData.KEY_REPLACE_CONTENTS, Boolean.FALSE);
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        } catch (Exception e) {
            LOG.error(e, e);
            throw new WebComponentException(e.getMessage());
        }
    }

}
