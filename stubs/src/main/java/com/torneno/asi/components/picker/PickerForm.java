/* Stand-in for the platform's picker component form: the node the picker shows. */
package com.torneno.asi.components.picker;

import org.apache.struts.action.ActionForm;

public abstract class PickerForm extends ActionForm {
    private String nodeId;
    private String nodeType;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /** The class name of the node's object, e.g. com.torneno.suiteapi.personalization.Group. */
    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
}
