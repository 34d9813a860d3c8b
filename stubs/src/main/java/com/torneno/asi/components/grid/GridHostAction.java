/* Stand-in for the platform's grid component: the host action that answers a grid's rows as JSON. */
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.ComponentHostAction;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * Hosts a {@link GridListData} or {@link GridPageData} named by the mapping's parameter (plus optional
 * config params, see {@link ComponentHostAction}), given the mapping's form bean as Struts filled it:
 * <pre>
 * &lt;action path="/personalization/grid/groupMembers" type="com.torneno.asi.components.grid.GridHostAction"
 *         name="groupUserSimpleSearchForm" scope="request" validate="false"
 *         parameter="com.torneno.ag.group.grid.GroupMembersGrid;groupType=community,teams"/&gt;
 * </pre>
 * GridListData: {@code getList} and {@code getParent} → {"parent": .., "results": [..], "availableItems": n}.
 * GridPageData: request parameters {@code start} (default 0), {@code batch} (default 25), {@code sort}
 * (see {@link ColumnSortAttribute}; none = default sort), {@code asc} (default true) → {"startIndex": ..,
 * "batchSize": .., "availableItems": .., "results": [..]}. Both add "errors" (texts of the errors the grid
 * added, also saved as the request's errors) and "attributes" (what it set with setRequestAttribute).
 * A WebComponentException answers status 500 with "error" (its message), "errors" and "attributes".
 */
public class GridHostAction extends ComponentHostAction {
    private static final Logger LOG = Logger.getLogger(GridHostAction.class);

    static final String PARAM_START = "start";
    static final String PARAM_BATCH = "batch";
    static final String PARAM_SORT = "sort";
    static final String PARAM_ASC = "asc";
    private static final int DEFAULT_BATCH = 25;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        GridData grid = newComponent(mapping, GridData.class);
        grid.bind(request, configParams(mapping));
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        JSONObject body = new JSONObject();
        int status = HttpServletResponse.SC_OK;
        try {
            if (grid instanceof GridPageData) {
                int start = Math.max(0, intParameter(request, PARAM_START, 0));
                int batch = intParameter(request, PARAM_BATCH, DEFAULT_BATCH);
                String asc = request.getParameter(PARAM_ASC);
                boolean ascending = asc == null || asc.trim().isEmpty() || Boolean.parseBoolean(asc.trim());
                ColumnSortAttribute sort = new ColumnSortAttribute(request.getParameter(PARAM_SORT));
                ResultPage page = ((GridPageData) grid).getPage(sc, form, sort, ascending, start, batch);
                body.put("startIndex", start);
                body.put("batchSize", batch);
                body.put("availableItems", page == null ? 0L : page.getAvailableItems());
                body.put("results", jsonArray(page == null ? null : page.getResults()));
            } else {
                GridListData list = (GridListData) grid;
                Object[] rows = list.getList(sc, form);
                body.put("parent", json(list.getParent(sc, form)));
                body.put("availableItems", rows == null ? 0 : rows.length);
                body.put("results", jsonArray(rows));
            }
        } catch (WebComponentException e) {
            LOG.info("Grid " + mapping.getParameter() + " failed: " + e.getMessage());
            status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            body = new JSONObject();
            body.put("error", e.getMessage() == null ? e.toString() : e.getMessage());
        }
        if (!grid.getErrors().isEmpty()) {
            saveErrors(request, grid.getErrors());
        }
        body.put("errors", texts(request, grid.getErrors()));
        body.put("attributes", new JSONObject(grid.getRequestAttributes()));
        writeJson(response, status, body);
        return null;
    }
}
