/* Stand-in for the platform's system roles, each held by the members of a system group with a fixed id. */
package com.torneno.security.authz;

public enum SystemRole {
    /* Negative ids, so they cannot collide with the (positive) ids the engine gives the groups it creates. */
    DESIGNER(-101L),
    PROCESS_MODEL_CREATOR(-102L);

    private final Long groupId;

    SystemRole(long groupId) {
        this.groupId = Long.valueOf(groupId);
    }

    public Long getGroupId() {
        return groupId;
    }
}
