/* Stand-in for the suite API's GroupBase: the public group security type. */
package com.torneno.suiteapi.personalization;

public class GroupBase {
    public static final Long SECURITYMAP_PUBLIC = 1L;
}
