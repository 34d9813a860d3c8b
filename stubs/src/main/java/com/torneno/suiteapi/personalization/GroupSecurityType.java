/* Stand-in for the suite API's GroupSecurityType: a security type of groups. */
package com.torneno.suiteapi.personalization;

public class GroupSecurityType {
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
