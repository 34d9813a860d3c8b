/*
 * Feeds a grid with every group type from the group type service, as a flat list with no parent.
 */
package com.torneno.ag.group.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * Identify implements for listing the group types.
 *
 */
public class ListGroupTypes extends GridListData {
    /** Log name */
    private static final String LOG_NAME = ListGroupTypes.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /*
     * @see
     * com.torneno.asi.components.common.WebComponent#getList(com.torneno
     * .services.ServiceContext,
     * org.apache.struts.action.ActionForm)
     */
    public Object[] getList(ServiceContext sc, ActionForm af) throws WebComponentException {
        GroupTypeService gs = null;
        try {
            gs = ServiceLocator.getGroupTypeService(sc);
            // No filtering or sorting is applied; the service's array is returned as is, and any
            // failure is logged and rethrown as WebComponentException carrying the original
            // message.
            Object[] result = gs.getAllGroupTypes();
            return result;
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw new WebComponentException(ex.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.torneno.asi.components.common.WebComponent#getParent(com.torneno
     * .services.ServiceContext,
     * org.apache.struts.action.ActionForm)
     */
    public Object getParent(ServiceContext sc, ActionForm af) throws WebComponentException {
        // Always null, because the type list is flat and has no parent node.
        return null;
    }
}
