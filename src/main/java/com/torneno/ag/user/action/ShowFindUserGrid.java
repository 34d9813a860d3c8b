/*
 * Supplies one page of user search results to the grid. getPage takes the find form, or a newly
 * made one when none is given, and drops the "Any" rank filter. It turns the form into a
 * UserSearch and asks UserService for batchSize rows from startIndex. The sort column and
 * direction are first converted by PersonalizationSortAdapter. Any failure is logged and rethrown
 * as a WebComponentException.
 */
package com.torneno.ag.user.action;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.user.form.UserFindForm;
import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.ag.util.Utilities;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserSearch;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 ************************************************
 * Implementation for the Grid on the find user results page
 ************************************************
 */
public class ShowFindUserGrid extends GridPageData implements Constants {

    // hardcoded index which is used to map to the appropriate Enum property in PersonalizationSortAdapter
    private static final int PROPERTY_INDEX = 0;
    private static final Logger LOG = Logger.getLogger(ShowFindUserGrid.class);

    /*
     * (non-Javadoc)
     * @see com.torneno.asi.components.grid.GridPageData#getPage(com.torneno.services.ServiceContext,
     * org.apache.struts.action.ActionForm,com.torneno.asi.components.grid.ColumnSortAttribute, boolean,int, int)
     */
    @Override
    public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending, int startIndex, int batchSize) throws WebComponentException {

        UserService us = null;

        try {
            us = ServiceLocator.getUserService(sc);
            // Replacing a null form keeps the getRnknm calls below from running on null.
            UserFindForm uff = (actionForm == null ? new UserFindForm() :
                                (UserFindForm) actionForm);

            // "Any" rank means no rank filter
            if (uff.getRnknm() != null && uff.getRnknm().equals("Any")) {
                // The passed form itself is changed, so later reads of this form see no rank
                // instead of "Any".
                uff.setRnknm(null);
            }

            UserSearch usearch = Utilities.getUserSearchFromUserFindForm(uff);
            // startIndex and batchSize go to the service unchanged, and its result page is
            // returned as is.
            return us.findUsersPaging(usearch, startIndex, batchSize
                                      , PersonalizationSortAdapter.convertGridColumn(sortAttribute, UserDataForm.class, PROPERTY_INDEX)
                                      , PersonalizationSortAdapter.convertIsAscending(ascending));
        } catch (Exception aex) {
            // The log keeps the stack trace; the thrown WebComponentException carries only the
            // message text, which may be null.
            LOG.error(aex,aex);
            throw new WebComponentException(aex.getMessage());
        }

    }
}
