/* Stand-in for the portal's contribution: an object (by type and id) given to the portal. */
package com.torneno.suiteapi.portal;

public class Contribution {
    private final Integer objectType;
    private final Long objectId;

    public Contribution(Integer objectType, Long objectId) {
        this.objectType = objectType;
        this.objectId = objectId;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public Long getObjectId() {
        return objectId;
    }
}
