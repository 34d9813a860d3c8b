/* Stand-in for the suite API's Credentials: a user's identity, type and group memberships. */
package com.torneno.suiteapi.common;

import java.util.HashSet;
import java.util.Set;

public class Credentials {
    private String identity;
    private Long userType;
    private String tenant;
    private Set<Long> memberGroups = new HashSet<Long>();
    private Set<Long> adminGroups = new HashSet<Long>();
    private Set<String> memberGroupUuids = new HashSet<String>();

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public Long getUserType() {
        return userType;
    }

    public void setUserType(Long userType) {
        this.userType = userType;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public Set<Long> getMemberGroups() {
        return memberGroups;
    }

    public void setMemberGroups(HashSet<Long> memberGroups) {
        this.memberGroups = memberGroups;
    }

    public Set<Long> getAdminGroups() {
        return adminGroups;
    }

    public void setAdminGroups(HashSet<Long> adminGroups) {
        this.adminGroups = adminGroups;
    }

    public Set<String> getMemberGroupUuids() {
        return memberGroupUuids;
    }

    public void setMemberGroupUuids(HashSet<String> memberGroupUuids) {
        this.memberGroupUuids = memberGroupUuids;
    }
}
