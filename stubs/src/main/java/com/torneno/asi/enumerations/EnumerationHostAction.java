/* Stand-in for the platform's enumeration component: the host action that answers a choice list as JSON. */
package com.torneno.asi.enumerations;

import com.torneno.asi.components.common.ComponentHostAction;
import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * Hosts an {@link EnumerationBuilder} named by the mapping's parameter (reads no request parameter):
 * <pre>
 * &lt;action path="/personalization/enumeration/groupTypes" type="com.torneno.asi.enumerations.EnumerationHostAction"
 *         parameter="com.torneno.ag.util.GroupTypeEnumeration"/&gt;
 * </pre>
 * Answer: {"items": [{"label": .., "value": ..}, ..]}.
 */
public class EnumerationHostAction extends ComponentHostAction {

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        EnumerationBuilder builder = newComponent(mapping, EnumerationBuilder.class);
        JSONObject body = new JSONObject();
        body.put("items", jsonArray(builder.getItems(WebServiceContextFactory.getServiceContext(request))));
        writeJson(response, HttpServletResponse.SC_OK, body);
        return null;
    }
}
