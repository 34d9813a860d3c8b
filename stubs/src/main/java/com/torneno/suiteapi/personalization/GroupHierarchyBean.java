/* Stand-in for the suite API's GroupHierarchyBean: a group of a hierarchy level. */
package com.torneno.suiteapi.personalization;

public class GroupHierarchyBean {
    public static final Integer SORT_BY_ID = 0;
    public static final Integer SORT_BY_NAME = 1;
    public static final Integer SORT_BY_TYPE_ID = 2;
    public static final Integer SORT_BY_HAS_CHILDREN = 3;

    private Long groupId;
    private String groupName;
    private Long groupTypeId;
    private boolean hasChildren;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(Long groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
