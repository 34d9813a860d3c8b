/* Stand-in for the suite API's UserRank: a title (rank) of users. */
package com.torneno.suiteapi.personalization;

public class UserRank {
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
