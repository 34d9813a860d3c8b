/* Stand-in for the suite API's GroupSummary: a group seen from one user. */
package com.torneno.suiteapi.personalization;

public class GroupSummary {
    public static final Integer SORT_BY_ID = 0;
    public static final Integer SORT_BY_GROUP_NAME = 1;
    public static final Integer SORT_BY_GROUP_SECURITY_TYPE_NAME = 2;
    public static final Integer SORT_BY_USER_STATUS = 3;

    private Long id;
    private String groupName;
    private String groupSecurityTypeName;
    private String userStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupSecurityTypeName() {
        return groupSecurityTypeName;
    }

    public void setGroupSecurityTypeName(String groupSecurityTypeName) {
        this.groupSecurityTypeName = groupSecurityTypeName;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
