/* Stand-in for the suite API's GroupMemberViewingPolicy: a member viewing policy. */
package com.torneno.suiteapi.personalization;

public class GroupMemberViewingPolicy {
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
