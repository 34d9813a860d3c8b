/* Stand-in for the suite API's GroupSearch: the criteria of a group search, each with its operator. */
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class GroupSearch {
    private String groupName;
    private Integer operatorGroupName;
    private String creator;
    private Integer operatorCreator;
    private Timestamp created;
    private Integer operatorCreated;
    private Timestamp lastModified;
    private Integer operatorLastModified;
    private String groupTypeName;
    private Integer operatorGroupTypeName;
    private String parentName;
    private Integer operatorParentName;
    private Long securityMapId;
    private Integer operatorSecurityMapId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getOperatorGroupName() {
        return operatorGroupName;
    }

    public void setOperatorGroupName(Integer operatorGroupName) {
        this.operatorGroupName = operatorGroupName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Integer getOperatorCreator() {
        return operatorCreator;
    }

    public void setOperatorCreator(Integer operatorCreator) {
        this.operatorCreator = operatorCreator;
    }

    public Timestamp getCreated() {
        return created;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public Integer getOperatorCreated() {
        return operatorCreated;
    }

    public void setOperatorCreated(Integer operatorCreated) {
        this.operatorCreated = operatorCreated;
    }

    public Timestamp getLastModified() {
        return lastModified;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    public Integer getOperatorLastModified() {
        return operatorLastModified;
    }

    public void setOperatorLastModified(Integer operatorLastModified) {
        this.operatorLastModified = operatorLastModified;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public Integer getOperatorGroupTypeName() {
        return operatorGroupTypeName;
    }

    public void setOperatorGroupTypeName(Integer operatorGroupTypeName) {
        this.operatorGroupTypeName = operatorGroupTypeName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getOperatorParentName() {
        return operatorParentName;
    }

    public void setOperatorParentName(Integer operatorParentName) {
        this.operatorParentName = operatorParentName;
    }

    public Long getSecurityMapId() {
        return securityMapId;
    }

    public void setSecurityMapId(Long securityMapId) {
        this.securityMapId = securityMapId;
    }

    public Integer getOperatorSecurityMapId() {
        return operatorSecurityMapId;
    }

    public void setOperatorSecurityMapId(Integer operatorSecurityMapId) {
        this.operatorSecurityMapId = operatorSecurityMapId;
    }
}
