/* Stand-in for the suite API's Attribute bean: a typed named value of a group or group type. */
package com.torneno.suiteapi.personalization;

public class Attribute {
    private String name;
    private Integer type;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
