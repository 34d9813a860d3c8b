/*
 * Grid data source for a list of group types. getList returns every group type from the group type
 * service for the given service context. Any failure is logged and rethrown as a
 * WebComponentException that carries only the message. getParent always returns null, so the list
 * has no parent object.
 */
package com.torneno.ag.group.action;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ListGroupTypes extends GridListData {
    private static final Logger _log = Logger.getLogger(ListGroupTypes.class);
    public Object[] getList(ServiceContext serviceContext, ActionForm form) throws WebComponentException {
        GroupTypeService gts = null;
        try {
            gts = ServiceLocator.getGroupTypeService( serviceContext );
            Object[] result = gts.getAllGroupTypes();
            return result;
        } catch (Exception ex) {
            _log.error(ex.getMessage(), ex);
            throw new WebComponentException(ex.getMessage());
        }
    }

    public Object getParent(ServiceContext serviceContext, ActionForm form) throws WebComponentException {
        return null;
    }
}
