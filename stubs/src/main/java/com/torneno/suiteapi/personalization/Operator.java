/* Stand-in for the suite API's search Operator. */
package com.torneno.suiteapi.personalization;

public class Operator {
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
