/* Stand-in for the suite API's UserBase: the sort columns of users. */
package com.torneno.suiteapi.personalization;

public class UserBase {
    public static final Integer SORT_BY_USERNAME = 0;
    public static final Integer SORT_BY_FIRSTNAME = 1;
    public static final Integer SORT_BY_LASTNAME = 2;
    public static final Integer SORT_BY_MIDDLENAME = 3;
    public static final Integer SORT_BY_DISPLAYNAME = 4;
    public static final Integer SORT_BY_EMAIL = 5;
    public static final Integer SORT_BY_SOCIALSECURITYNUMBER = 6;
    public static final Integer SORT_BY_PASSWORD = 7;
}
