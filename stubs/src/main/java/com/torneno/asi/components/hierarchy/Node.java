/* Stand-in for the platform's hierarchy node: an object of the tree and whether it has children. */
package com.torneno.asi.components.hierarchy;

public class Node {
    private final Object data;
    private boolean hasChildren;

    /** A node that has children (group types and the like). */
    public Node(Object data) {
        this(data, true);
    }

    public Node(Object data, boolean hasChildren) {
        this.data = data;
        this.hasChildren = hasChildren;
    }

    public Object getData() {
        return data;
    }

    public boolean getHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren != null && hasChildren.booleanValue();
    }
}
