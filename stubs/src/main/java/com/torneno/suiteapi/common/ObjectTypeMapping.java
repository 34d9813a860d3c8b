/* Stand-in for the suite API's object type numbers. */
package com.torneno.suiteapi.common;

public class ObjectTypeMapping {
    public static final Integer TYPE_GROUP = 4;
}
