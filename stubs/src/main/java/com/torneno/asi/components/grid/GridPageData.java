/* Stand-in for the platform's grid data source that answers its rows a page at a time. */
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;

import org.apache.struts.action.ActionForm;

public abstract class GridPageData extends GridData {
    /** Request attribute (Boolean) telling whether the answer replaces the grid's contents. */
    public static final String KEY_REPLACE_CONTENTS = "replaceContents";

    public abstract ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute,
            boolean ascending, int startIndex, int batchSize) throws WebComponentException;
}
