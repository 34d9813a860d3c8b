/* Stand-in for the suite API's UserProfile bean: a user with the profile's fields. */
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class UserProfile extends User {
    public static final Long USER_TYPE_SYS_ADMIN = 1L;
    public static final Long USER_TYPE_BASIC = 2L;

    public static final Integer SORT_BY_CREATED = 10;
    public static final Integer SORT_BY_LASTMODIFIED = 11;
    public static final Integer SORT_BY_ADDRESS1 = 12;
    public static final Integer SORT_BY_ADDRESS2 = 13;
    public static final Integer SORT_BY_ADDRESS3 = 14;
    public static final Integer SORT_BY_CITY = 15;
    public static final Integer SORT_BY_STATE = 16;
    public static final Integer SORT_BY_PROVINCE = 17;
    public static final Integer SORT_BY_ZIPCODE = 18;
    public static final Integer SORT_BY_COUNTRY = 19;
    public static final Integer SORT_BY_PHONEHOME = 20;
    public static final Integer SORT_BY_PHONEMOBILE = 21;
    public static final Integer SORT_BY_PHONEOFFICE = 22;
    public static final Integer SORT_BY_SUPERVISORNAME = 23;
    public static final Integer SORT_BY_TITLE_ID = 24;
    public static final Integer SORT_BY_TITLENAME = 25;
    public static final Integer SORT_BY_CUSTOMFIELD1 = 31;
    public static final Integer SORT_BY_CUSTOMFIELD2 = 32;
    public static final Integer SORT_BY_CUSTOMFIELD3 = 33;
    public static final Integer SORT_BY_CUSTOMFIELD4 = 34;
    public static final Integer SORT_BY_CUSTOMFIELD5 = 35;
    public static final Integer SORT_BY_CUSTOMFIELD6 = 36;
    public static final Integer SORT_BY_CUSTOMFIELD7 = 37;
    public static final Integer SORT_BY_CUSTOMFIELD8 = 38;
    public static final Integer SORT_BY_CUSTOMFIELD9 = 39;
    public static final Integer SORT_BY_CUSTOMFIELD10 = 40;

    private Timestamp created;
    private Timestamp lastModified;
    private String address1;
    private String address2;
    private String address3;
    private String city;
    private String state;
    private String province;
    private String zipCode;
    private String country;
    private String phoneHome;
    private String phoneMobile;
    private String phoneOffice;
    private String supervisorName;
    private Long titleId;
    private String titleName;
    private Long userTypeId;
    private String userTypeName;
    private String confirmPassword;
    private java.util.Locale locale;
    private Timestamp passwordModified;
    private boolean temporaryPassword;
    private boolean userLocked;
    private String blurb;
    private String customField1;
    private String customField2;
    private String customField3;
    private String customField4;
    private String customField5;
    private String customField6;
    private String customField7;
    private String customField8;
    private String customField9;
    private String customField10;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public Long getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(Long userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public java.util.Locale getLocale() {
        return locale;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    public Timestamp getPasswordModified() {
        return passwordModified;
    }

    public void setPasswordModified(Timestamp passwordModified) {
        this.passwordModified = passwordModified;
    }

    public boolean isTemporaryPassword() {
        return temporaryPassword;
    }

    public void setTemporaryPassword(boolean temporaryPassword) {
        this.temporaryPassword = temporaryPassword;
    }

    public boolean isUserLocked() {
        return userLocked;
    }

    public void setUserLocked(boolean userLocked) {
        this.userLocked = userLocked;
    }

    public String getBlurb() {
        return blurb;
    }

    public void setBlurb(String blurb) {
        this.blurb = blurb;
    }

    public String getCustomField1() {
        return customField1;
    }

    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public void setCustomField2(String customField2) {
        this.customField2 = customField2;
    }

    public String getCustomField3() {
        return customField3;
    }

    public void setCustomField3(String customField3) {
        this.customField3 = customField3;
    }

    public String getCustomField4() {
        return customField4;
    }

    public void setCustomField4(String customField4) {
        this.customField4 = customField4;
    }

    public String getCustomField5() {
        return customField5;
    }

    public void setCustomField5(String customField5) {
        this.customField5 = customField5;
    }

    public String getCustomField6() {
        return customField6;
    }

    public void setCustomField6(String customField6) {
        this.customField6 = customField6;
    }

    public String getCustomField7() {
        return customField7;
    }

    public void setCustomField7(String customField7) {
        this.customField7 = customField7;
    }

    public String getCustomField8() {
        return customField8;
    }

    public void setCustomField8(String customField8) {
        this.customField8 = customField8;
    }

    public String getCustomField9() {
        return customField9;
    }

    public void setCustomField9(String customField9) {
        this.customField9 = customField9;
    }

    public String getCustomField10() {
        return customField10;
    }

    public void setCustomField10(String customField10) {
        this.customField10 = customField10;
    }
}
