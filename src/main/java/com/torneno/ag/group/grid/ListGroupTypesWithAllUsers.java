/*
 * Returns the inherited list of group types with an AllUsers entry, built from the request locale,
 * placed in front of them. It reports no parent.
 */
package com.torneno.ag.group.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;

import org.apache.struts.action.ActionForm;

public class ListGroupTypesWithAllUsers extends ListGroupTypes {
    @Override
    public Object[] getList(ServiceContext sc, ActionForm actionForm)
        throws WebComponentException {
        Object[] res = super.getList(sc, actionForm);
        // A null list from the parent counts as empty, so the result always holds at least the
        // AllUsers entry. For example, three parent entries give four, with the parent's moved to
        // indexes 1 to 3.
        if (res == null)
            res = new Object[0];

        Object[] res2 = new Object[res.length+1];
        System.arraycopy(res, 0, res2, 1, res.length);
        res2[0] = new AllUsers(sc.getLocale());
        return res2;
    }

    @Override
    public Object getParent(ServiceContext sc, ActionForm actionForm)
        throws WebComponentException {
        return null;
    }
}
