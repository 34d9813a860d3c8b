/* Stand-in for the suite API's UserSearch: the criteria of a user search, each with its operator. */
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class UserSearch {
    private Long id;
    private String username;
    private Integer operatorUsername;
    private String firstName;
    private Integer operatorFirstName;
    private String middleName;
    private Integer operatorMiddleName;
    private String lastName;
    private Integer operatorLastName;
    private String displayName;
    private Integer operatorDisplayName;
    private String email;
    private Integer operatorEmail;
    private String socialSecurityNumber;
    private Integer operatorSocialSecurityNumber;
    private String supervisorName;
    private Integer operatorSupervisorName;
    private String titleName;
    private Integer operatorTitleName;
    private String groupName;
    private Integer operatorGroupName;
    private String customField1;
    private Integer operatorCustomField1;
    private String customField2;
    private Integer operatorCustomField2;
    private String customField3;
    private Integer operatorCustomField3;
    private String customField4;
    private Integer operatorCustomField4;
    private String customField5;
    private Integer operatorCustomField5;
    private String customField6;
    private Integer operatorCustomField6;
    private String customField7;
    private Integer operatorCustomField7;
    private String customField8;
    private Integer operatorCustomField8;
    private String customField9;
    private Integer operatorCustomField9;
    private String customField10;
    private Integer operatorCustomField10;
    private String address1;
    private String address2;
    private String address3;
    private String city;
    private String province;
    private String zipCode;
    private String country;
    private String phoneHome;
    private String phoneMobile;
    private String phoneOffice;
    private String password;
    private String confirmPassword;
    private String userTypeName;
    private Long groupId;
    private Long titleId;
    private Long userTypeId;
    private Timestamp created;
    private Timestamp lastModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getOperatorUsername() {
        return operatorUsername;
    }

    public void setOperatorUsername(Integer operatorUsername) {
        this.operatorUsername = operatorUsername;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Integer getOperatorFirstName() {
        return operatorFirstName;
    }

    public void setOperatorFirstName(Integer operatorFirstName) {
        this.operatorFirstName = operatorFirstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public Integer getOperatorMiddleName() {
        return operatorMiddleName;
    }

    public void setOperatorMiddleName(Integer operatorMiddleName) {
        this.operatorMiddleName = operatorMiddleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getOperatorLastName() {
        return operatorLastName;
    }

    public void setOperatorLastName(Integer operatorLastName) {
        this.operatorLastName = operatorLastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getOperatorDisplayName() {
        return operatorDisplayName;
    }

    public void setOperatorDisplayName(Integer operatorDisplayName) {
        this.operatorDisplayName = operatorDisplayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getOperatorEmail() {
        return operatorEmail;
    }

    public void setOperatorEmail(Integer operatorEmail) {
        this.operatorEmail = operatorEmail;
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    public Integer getOperatorSocialSecurityNumber() {
        return operatorSocialSecurityNumber;
    }

    public void setOperatorSocialSecurityNumber(Integer operatorSocialSecurityNumber) {
        this.operatorSocialSecurityNumber = operatorSocialSecurityNumber;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public Integer getOperatorSupervisorName() {
        return operatorSupervisorName;
    }

    public void setOperatorSupervisorName(Integer operatorSupervisorName) {
        this.operatorSupervisorName = operatorSupervisorName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public Integer getOperatorTitleName() {
        return operatorTitleName;
    }

    public void setOperatorTitleName(Integer operatorTitleName) {
        this.operatorTitleName = operatorTitleName;
    }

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

    public String getCustomField1() {
        return customField1;
    }

    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }

    public Integer getOperatorCustomField1() {
        return operatorCustomField1;
    }

    public void setOperatorCustomField1(Integer operatorCustomField1) {
        this.operatorCustomField1 = operatorCustomField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public void setCustomField2(String customField2) {
        this.customField2 = customField2;
    }

    public Integer getOperatorCustomField2() {
        return operatorCustomField2;
    }

    public void setOperatorCustomField2(Integer operatorCustomField2) {
        this.operatorCustomField2 = operatorCustomField2;
    }

    public String getCustomField3() {
        return customField3;
    }

    public void setCustomField3(String customField3) {
        this.customField3 = customField3;
    }

    public Integer getOperatorCustomField3() {
        return operatorCustomField3;
    }

    public void setOperatorCustomField3(Integer operatorCustomField3) {
        this.operatorCustomField3 = operatorCustomField3;
    }

    public String getCustomField4() {
        return customField4;
    }

    public void setCustomField4(String customField4) {
        this.customField4 = customField4;
    }

    public Integer getOperatorCustomField4() {
        return operatorCustomField4;
    }

    public void setOperatorCustomField4(Integer operatorCustomField4) {
        this.operatorCustomField4 = operatorCustomField4;
    }

    public String getCustomField5() {
        return customField5;
    }

    public void setCustomField5(String customField5) {
        this.customField5 = customField5;
    }

    public Integer getOperatorCustomField5() {
        return operatorCustomField5;
    }

    public void setOperatorCustomField5(Integer operatorCustomField5) {
        this.operatorCustomField5 = operatorCustomField5;
    }

    public String getCustomField6() {
        return customField6;
    }

    public void setCustomField6(String customField6) {
        this.customField6 = customField6;
    }

    public Integer getOperatorCustomField6() {
        return operatorCustomField6;
    }

    public void setOperatorCustomField6(Integer operatorCustomField6) {
        this.operatorCustomField6 = operatorCustomField6;
    }

    public String getCustomField7() {
        return customField7;
    }

    public void setCustomField7(String customField7) {
        this.customField7 = customField7;
    }

    public Integer getOperatorCustomField7() {
        return operatorCustomField7;
    }

    public void setOperatorCustomField7(Integer operatorCustomField7) {
        this.operatorCustomField7 = operatorCustomField7;
    }

    public String getCustomField8() {
        return customField8;
    }

    public void setCustomField8(String customField8) {
        this.customField8 = customField8;
    }

    public Integer getOperatorCustomField8() {
        return operatorCustomField8;
    }

    public void setOperatorCustomField8(Integer operatorCustomField8) {
        this.operatorCustomField8 = operatorCustomField8;
    }

    public String getCustomField9() {
        return customField9;
    }

    public void setCustomField9(String customField9) {
        this.customField9 = customField9;
    }

    public Integer getOperatorCustomField9() {
        return operatorCustomField9;
    }

    public void setOperatorCustomField9(Integer operatorCustomField9) {
        this.operatorCustomField9 = operatorCustomField9;
    }

    public String getCustomField10() {
        return customField10;
    }

    public void setCustomField10(String customField10) {
        this.customField10 = customField10;
    }

    public Integer getOperatorCustomField10() {
        return operatorCustomField10;
    }

    public void setOperatorCustomField10(Integer operatorCustomField10) {
        this.operatorCustomField10 = operatorCustomField10;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getPhoneOffice() {
        return phoneOffice;
    }

    public void setPhoneOffice(String phoneOffice) {
        this.phoneOffice = phoneOffice;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

    public Long getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(Long userTypeId) {
        this.userTypeId = userTypeId;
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
}
