/* Stand-in for the platform's plain hierarchy node bean: an id and a name. */
package com.torneno.asi.components.hierarchy.beans;

public class GenericNode {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
