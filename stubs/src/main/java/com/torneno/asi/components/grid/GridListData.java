/* Stand-in for the platform's grid data source that answers all its rows at once. */
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;

import org.apache.struts.action.ActionForm;

public abstract class GridListData extends GridData {
    public abstract Object[] getList(ServiceContext sc, ActionForm form) throws WebComponentException;

    /** The object whose rows the grid shows (or null). */
    public abstract Object getParent(ServiceContext sc, ActionForm form) throws WebComponentException;
}
