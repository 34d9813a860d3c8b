/* Stand-in for the suite API's Identity: an id and a name. */
package com.torneno.suiteapi.common;

public class Identity {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
