/* Stand-in for the suite API's AttributeType: an attribute type's id and name. */
package com.torneno.suiteapi.personalization;

public class AttributeType {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
