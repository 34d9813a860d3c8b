/* Stand-in for the platform's browse component: the host action that answers an object and its ancestors as JSON. */
package com.torneno.asi.components.browse;

import com.torneno.asi.components.common.ComponentHostAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * Hosts a {@link DropdownResolver} named by the mapping's parameter:
 * <pre>
 * &lt;action path="/personalization/browse/group" type="com.torneno.asi.components.browse.BrowseHostAction"
 *         parameter="com.torneno.ag.group.browse.GroupDropdownResolver"/&gt;
 * </pre>
 * Request parameter {@code id}: {@code getObject(sc, id)}, then {@code getParent} repeatedly (at most
 * {@value #MAX_DEPTH} levels). Answer: {"object": .. or null, "ancestors": [parent, grandparent, ..]}.
 */
public class BrowseHostAction extends ComponentHostAction {
    static final String PARAM_ID = "id";
    private static final int MAX_DEPTH = 50;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        DropdownResolver resolver = newComponent(mapping, DropdownResolver.class);
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        String id = request.getParameter(PARAM_ID);
        Object object = id == null ? null : resolver.getObject(sc, id);
        List<Object> ancestors = new ArrayList<Object>();
        Object current = object;
        while (current != null && ancestors.size() < MAX_DEPTH) {
            current = resolver.getParent(sc, current);
            if (current != null) {
                ancestors.add(current);
            }
        }
        JSONObject body = new JSONObject();
        body.put("object", json(object));
        body.put("ancestors", jsonArray(ancestors.toArray()));
        writeJson(response, HttpServletResponse.SC_OK, body);
        return null;
    }
}
