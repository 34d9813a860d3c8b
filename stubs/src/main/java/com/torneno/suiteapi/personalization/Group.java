/* Stand-in for the suite API's Group bean. */
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class Group extends GroupBase {
    public static final Integer SORT_BY_ID = 0;
    public static final Integer SORT_BY_GROUP_NAME = 1;
    public static final Integer SORT_BY_DESCRIPTION = 2;
    public static final Integer SORT_BY_GROUPTYPE_ID = 3;
    public static final Integer SORT_BY_GROUPTYPE_NAME = 4;
    public static final Integer SORT_BY_PARENT_ID = 5;
    public static final Integer SORT_BY_PARENT_NAME = 6;
    public static final Integer SORT_BY_CREATOR = 7;
    public static final Integer SORT_BY_CREATED = 8;
    public static final Integer SORT_BY_LAST_MODIFIED = 9;
    public static final Integer SORT_BY_SECURITY_MAP_ID = 10;
    public static final Integer SORT_BY_SECURITY_MAP_NAME = 11;
    public static final Integer SORT_BY_MEMBER_POLICY_ID = 12;
    public static final Integer SORT_BY_MEMBER_POLICY_NAME = 13;
    public static final Integer SORT_BY_VIEWING_POLICY_ID = 14;
    public static final Integer SORT_BY_VIEWING_POLICY_NAME = 15;
    public static final Integer SORT_BY_ATTRIBUTES = 16;

    private Long id;
    private String uuid;
    private String groupName;
    private String description;
    private Long groupTypeId;
    private String groupTypeName;
    private Long parentId;
    private String parentName;
    private String creator;
    private Timestamp created;
    private Timestamp lastModified;
    private Long securityMapId;
    private String securityMapName;
    private Long memberPolicyId;
    private String memberPolicyName;
    private Long viewingPolicyId;
    private String viewingPolicyName;
    private boolean delegatedCreation;
    private boolean favorite;
    private Attribute[] attributes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(Long groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Timestamp getCreated() {
        return created;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public Timestamp getLastModified() {
        return lastModified;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    public Long getSecurityMapId() {
        return securityMapId;
    }

    public void setSecurityMapId(Long securityMapId) {
        this.securityMapId = securityMapId;
    }

    public String getSecurityMapName() {
        return securityMapName;
    }

    public void setSecurityMapName(String securityMapName) {
        this.securityMapName = securityMapName;
    }

    public Long getMemberPolicyId() {
        return memberPolicyId;
    }

    public void setMemberPolicyId(Long memberPolicyId) {
        this.memberPolicyId = memberPolicyId;
    }

    public String getMemberPolicyName() {
        return memberPolicyName;
    }

    public void setMemberPolicyName(String memberPolicyName) {
        this.memberPolicyName = memberPolicyName;
    }

    public Long getViewingPolicyId() {
        return viewingPolicyId;
    }

    public void setViewingPolicyId(Long viewingPolicyId) {
        this.viewingPolicyId = viewingPolicyId;
    }

    public String getViewingPolicyName() {
        return viewingPolicyName;
    }

    public void setViewingPolicyName(String viewingPolicyName) {
        this.viewingPolicyName = viewingPolicyName;
    }

    public boolean getDelegatedCreation() {
        return delegatedCreation;
    }

    public void setDelegatedCreation(boolean delegatedCreation) {
        this.delegatedCreation = delegatedCreation;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public Attribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(Attribute[] attributes) {
        this.attributes = attributes;
    }
}
