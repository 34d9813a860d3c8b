/* Stand-in for the platform's browse component form: the root node being browsed. */
package com.torneno.asi.components.browse;

import org.apache.struts.action.ActionForm;

public class BrowseForm extends ActionForm {
    private String rootNodeId;
    private String rootNodeType;

    public String getRootNodeId() {
        return rootNodeId;
    }

    public void setRootNodeId(String rootNodeId) {
        this.rootNodeId = rootNodeId;
    }

    /** The class name of the root node's object, e.g. com.torneno.suiteapi.personalization.Group. */
    public String getRootNodeType() {
        return rootNodeType;
    }

    public void setRootNodeType(String rootNodeType) {
        this.rootNodeType = rootNodeType;
    }
}
