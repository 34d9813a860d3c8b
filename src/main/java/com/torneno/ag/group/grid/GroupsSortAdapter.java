package com.torneno.ag.group.grid;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserBase;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide methods for sort attribute conversion between what was used by Struts
 * Grid and Service validation/constant
 *
 */
public class GroupsSortAdapter {

    /** The key to use for sorting a group if no columns are provided */
    private static final String KEY_DEFAULT = "default";

    /**
     * Translates the ColumnSortAttributes from the struts grid to the
     * sort property of the service.
     *
     * @param csa The column sort attributes
     * @param objClass The class for which the getValue will work.
     * @param propertyIndex The index of the property to retrieve from the
     *            columnSortAttribute.
     */
    public static Integer convertGridColumn(ColumnSortAttribute csa, Class objClass, int propertyIndex) {
        // objClass must be a key of MAP_OF_CLASSES, and only User.class is registered. Any other
        // class gives a null map and fails at the lookup below.
        Map propertyToIndex = (Map) MAP_OF_CLASSES.get(objClass);
        String property = null;
        // With no sort attributes for the class, the "default" entry is used, which is display
        // name for users.
        if ((csa == null) || (csa.getAttribute(objClass).length == 0)) {
            property = KEY_DEFAULT;
        } else {
            // propertyIndex must be within the attribute array, or this throws
            // ArrayIndexOutOfBoundsException.
            property = csa.getAttribute(objClass)[propertyIndex];
        }

        // A column name that is not in the map yields null.
        Integer sortColumn = (Integer) (propertyToIndex.get(property));

        return sortColumn;
    }

    /**
     * Converts a boolean value that indicates a column is sorted ascending to
     * the appropriate Integer value.
     *
     * @param ascending The column sort direction
     */
    public static Integer convertIsAscending(boolean ascending) {
        // 0 means ascending and 1 means descending.
        if (ascending) {
            return new Integer(0);
        }
        return new Integer(1);
    }

    /** Maps user grid column names to sort properties */
    private static final Map USER_PROPERTY_TO_COLUMN;
    static {
        USER_PROPERTY_TO_COLUMN = new HashMap();
        USER_PROPERTY_TO_COLUMN.put(KEY_DEFAULT, UserBase.SORT_BY_DISPLAYNAME);
        USER_PROPERTY_TO_COLUMN.put("address1", UserProfile.SORT_BY_ADDRESS1);
        USER_PROPERTY_TO_COLUMN.put("address2", UserProfile.SORT_BY_ADDRESS2);
        USER_PROPERTY_TO_COLUMN.put("address3", UserProfile.SORT_BY_ADDRESS3);
        USER_PROPERTY_TO_COLUMN.put("city", UserProfile.SORT_BY_CITY);
        USER_PROPERTY_TO_COLUMN.put("country", UserProfile.SORT_BY_COUNTRY);
        USER_PROPERTY_TO_COLUMN.put("created", UserProfile.SORT_BY_CREATED);
        USER_PROPERTY_TO_COLUMN.put("customField1", UserProfile.SORT_BY_CUSTOMFIELD1);
        USER_PROPERTY_TO_COLUMN.put("customField10", UserProfile.SORT_BY_CUSTOMFIELD10);
        USER_PROPERTY_TO_COLUMN.put("customField2", UserProfile.SORT_BY_CUSTOMFIELD2);
        USER_PROPERTY_TO_COLUMN.put("customField3", UserProfile.SORT_BY_CUSTOMFIELD3);
        USER_PROPERTY_TO_COLUMN.put("customField4", UserProfile.SORT_BY_CUSTOMFIELD4);
        USER_PROPERTY_TO_COLUMN.put("customField5", UserProfile.SORT_BY_CUSTOMFIELD5);
        USER_PROPERTY_TO_COLUMN.put("customField6", UserProfile.SORT_BY_CUSTOMFIELD6);
        USER_PROPERTY_TO_COLUMN.put("customField7", UserProfile.SORT_BY_CUSTOMFIELD7);
        USER_PROPERTY_TO_COLUMN.put("customField8", UserProfile.SORT_BY_CUSTOMFIELD8);
        USER_PROPERTY_TO_COLUMN.put("customField9", UserProfile.SORT_BY_CUSTOMFIELD9);
        USER_PROPERTY_TO_COLUMN.put("customField10", UserProfile.SORT_BY_CUSTOMFIELD10);
        USER_PROPERTY_TO_COLUMN.put("displayName", UserBase.SORT_BY_DISPLAYNAME);
        USER_PROPERTY_TO_COLUMN.put("email", UserBase.SORT_BY_EMAIL);
        USER_PROPERTY_TO_COLUMN.put("firstName", UserBase.SORT_BY_FIRSTNAME);
        USER_PROPERTY_TO_COLUMN.put("lastModified", UserProfile.SORT_BY_LASTMODIFIED);
        USER_PROPERTY_TO_COLUMN.put("lastName", UserBase.SORT_BY_LASTNAME);
        USER_PROPERTY_TO_COLUMN.put("middleName", UserBase.SORT_BY_MIDDLENAME);
        USER_PROPERTY_TO_COLUMN.put("phoneHome", UserProfile.SORT_BY_PHONEHOME);
        USER_PROPERTY_TO_COLUMN.put("phoneMobile", UserProfile.SORT_BY_PHONEMOBILE);
        USER_PROPERTY_TO_COLUMN.put("phoneOffice", UserProfile.SORT_BY_PHONEOFFICE);
        USER_PROPERTY_TO_COLUMN.put("province", UserProfile.SORT_BY_PROVINCE);
        USER_PROPERTY_TO_COLUMN.put("socialSecurityNumber", UserBase.SORT_BY_SOCIALSECURITYNUMBER);
        USER_PROPERTY_TO_COLUMN.put("state", UserProfile.SORT_BY_STATE);
        USER_PROPERTY_TO_COLUMN.put("supervisorName", UserProfile.SORT_BY_SUPERVISORNAME);
        USER_PROPERTY_TO_COLUMN.put("titleName", UserProfile.SORT_BY_TITLENAME);
        USER_PROPERTY_TO_COLUMN.put("username", UserBase.SORT_BY_USERNAME);
        USER_PROPERTY_TO_COLUMN.put("zipcode", UserProfile.SORT_BY_ZIPCODE);
    }

    /**
     * This block must stay after USER_PROPERTY_TO_COLUMN's initialiser. Static initialisers run in
     * text order, so moving it earlier would register a null map.
     */
    private static final Map MAP_OF_CLASSES;
    static {
        MAP_OF_CLASSES = new HashMap();
        MAP_OF_CLASSES.put(User.class, USER_PROPERTY_TO_COLUMN);
    }
}
