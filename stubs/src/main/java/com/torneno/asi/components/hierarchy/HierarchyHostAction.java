/* Stand-in for the platform's hierarchy component: the host action that answers a tree node as JSON. */
package com.torneno.asi.components.hierarchy;

import com.torneno.asi.components.common.ComponentHostAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * Hosts a {@link NodeBuilder} named by the mapping's parameter; the config params follow the class
 * name, separated by ';' ({@code key=value}, a bare key means "true"):
 * <pre>
 * &lt;action path="/personalization/hierarchy/groups" type="com.torneno.asi.components.hierarchy.HierarchyHostAction"
 *         parameter="com.torneno.ag.group.hierarchy.GroupBuilder;same-group-type=true;build-pages=false"/&gt;
 * </pre>
 * The builder gets {@code init(mapping path, config params)}, then {@code buildCurrentNode} and
 * {@code buildChildren} for request parameter {@code nodeId}. Answer:
 * {"node": {"data": .., "hasChildren": ..} or null, "children": [nodes]} (children [] when the builder has none).
 */
public class HierarchyHostAction extends ComponentHostAction {
    static final String PARAM_NODE_ID = "nodeId";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        NodeBuilder builder = newComponent(mapping, NodeBuilder.class);
        builder.init(mapping.getPath(), configParams(mapping));
        String nodeId = request.getParameter(PARAM_NODE_ID);
        Node node = builder.buildCurrentNode(getServlet(), request, nodeId);
        Node[] children = builder.buildChildren(getServlet(), request, nodeId);
        JSONObject body = new JSONObject();
        body.put("node", json(node));
        body.put("children", jsonArray(children));
        writeJson(response, HttpServletResponse.SC_OK, body);
        return null;
    }
}
