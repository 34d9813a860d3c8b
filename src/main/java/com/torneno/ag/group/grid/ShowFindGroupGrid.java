/*
 * Serves pages for the group-find grid, picking one of four group-service queries from the form's
 * find type and whether a group id is present. The form is first prepared: a missing form becomes
 * a new GroupFindForm and an "Any" type is cleared. Utilities then turns it into a GroupSearch.
 * Every query gets the configured case-sensitivity flag and the same sort translation. When the
 * form asks for communities only, the page already fetched is filtered afterwards.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.GroupConstantsConfiguration;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.group.form.GroupFindForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.ag.util.Utilities;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupSearch;
import com.torneno.suiteapi.personalization.GroupService;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 ************************************************
 * Implementation for the Grid on ShowFindGroupPage
 ************************************************
 */
public class ShowFindGroupGrid extends GridPageData implements Constants {

    // hardcoded index which is used to map to the appropriate Enum property in PersonalizationSortAdapter
    private static final int PROPERTY_INDEX = 0;
    private static final Logger LOG = Logger.getLogger(ShowFindGroupGrid.class);

    /*
     * (non-Javadoc)
     * @see com.torneno.asi.components.grid.GridPageData#getPage(com.torneno.services.ServiceContext,
     * org.apache.struts.action.ActionForm,com.torneno.asi.components.grid.ColumnSortAttribute, boolean,int, int)
     */
    @Override
    public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending, int startIndex, int batchSize) throws WebComponentException {

    	// The configuration is read on each call; only its isFindResultCaseSensitive flag is used,
    	// passed to whichever query runs below.
    	GroupConstantsConfiguration config = ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);
        GroupService gs = null;
        ResultPage rp = null;

        try {
            gs = ServiceLocator.getGroupService(sc);
            // A null form is replaced by a new GroupFindForm, so the getters below work on its
            // defaults instead of failing.
            GroupFindForm gff = (actionForm == null ? new GroupFindForm() :
                                 (GroupFindForm) actionForm);
            // The Integer gid becomes a Long for the service calls. A missing gid stays null and
            // is passed as is to the "toaddmem" query.
            Long groupId = (gff.getGid() != null ? new Long(gff.getGid().intValue()) : null);

            // "Any" group type means no group type filter
            if (gff.getGtn() != null && gff.getGtn().equals("Any")) {
                // This changes the form object itself, so the cleared type stays on it after this
                // call.
                gff.setGtn(null);
            }

            GroupSearch gsearch = Utilities.getGroupSearchFromGroupFindForm(gff);
            // "toaddmem" looks up the non-member ancestor groups for groupId.
            if (gff.getFindtype() != null &&
                gff.getFindtype().equals("toaddmem")) {
                // find the column index from which the sorting is to done
                    rp =
                            gs.findNonMemberAncestorGroupsPaging(gsearch, config.
                                                                             isFindResultCaseSensitive(), groupId
                                                                 , startIndex, batchSize
                                                                 , PersonalizationSortAdapter.convertGridColumn(sortAttribute, GroupDataForm.class, PROPERTY_INDEX)
                                                                 , PersonalizationSortAdapter.convertIsAscending(ascending));
            } else if (gff.getFindtype() != null &&
                       gff.getFindtype().equals("toaddparent")) {
                // find the column index from which the sorting is to done

                if (groupId != null) {
                    // With a group id, this asks for groups that can become parents of that group.
                    rp = gs.findAvailableParentGroupsPaging(gsearch, config.isFindResultCaseSensitive(), groupId, startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(sortAttribute, GroupDataForm.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));
                } else {
                    // Without a group id, "toaddparent" falls back to the admin-groups query with
                    // the same search and paging.
                    rp = gs.findAdminGroupsPaging(gsearch, config.isFindResultCaseSensitive(), startIndex, batchSize, PersonalizationSortAdapter.convertGridColumn(sortAttribute, GroupDataForm.class, PROPERTY_INDEX), PersonalizationSortAdapter.convertIsAscending(ascending));
                }

            } else {
                // Any other find type, including null, runs the plain group search.
                rp =
                        gs.findGroupsPaging(gsearch, config.isFindResultCaseSensitive(), startIndex, batchSize
                                            , PersonalizationSortAdapter.convertGridColumn(sortAttribute, GroupDataForm.class, PROPERTY_INDEX)
                                            , PersonalizationSortAdapter.convertIsAscending(ascending));
            }

            // Filtering runs after paging, so the page can hold fewer than batchSize rows while
            // the available-items count from the service stays unchanged.
            if (gff.isCommOnly()) { //filter out non-communities

                ArrayList a = new ArrayList();
                for (int x = 0; x < rp.getResults().length; x++) {
                    // Only results whose group type id equals GROUP_TYPE_DEPARTMENTS are kept;
                    // each result is cast to Group.
                    if (((Group) rp.getResults()[x]).getGroupTypeId().
                        intValue() == Constants.GROUP_TYPE_DEPARTMENTS.intValue()) {
                        a.add(rp.getResults()[x]);
                    }
                }
                rp.
                    setResults((Group[]) a.toArray(new Group[a.size()]));
            }
                return rp;
        } catch (Exception aex) {
            // Logs the full trace, then wraps only the message for the grid framework.
            LOG.error(aex,aex);
            throw new WebComponentException(aex.getMessage());
        }

    }
}
