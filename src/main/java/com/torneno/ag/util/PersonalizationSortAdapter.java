/*
 * Translates a grid's column sort settings into the Integer sort indicators defined on the
 * personalization entity classes. Static initializers build one map per entity from property name
 * to indicator, then register those maps in MAP_OF_CLASSES, keyed by entity class.
 * convertGridColumn picks the map for the requested class and takes the chosen column's property
 * name from the ColumnSortAttribute, or the default key when none is set. It then returns the
 * Integer stored for that name. convertIsAscending turns the direction flag into 0 or 1, and the
 * maps are built once at class load and only read afterwards.
 */
package com.torneno.ag.util;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupHierarchyBean;
import com.torneno.suiteapi.personalization.GroupSummary;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field is static and private, so the two public methods are the only readers of the lookup
 * tables filled by the static blocks below.
 */
public class PersonalizationSortAdapter {
  /**
   * Key present in every property map; convertGridColumn falls back to it when the sort attribute
   * gives no column names, so each map's entry under this key is that entity's default sort.
   */
  private static final String KEY_DEFAULT = "default";
  /**
   * Accepts a ColumnSortAttribute, the type of entity which we want to sort, and an index indicating which column
   * of the grid we want to sort by: 0 = primary, 1 = secondary, 2 = tertiary. If csa has no attributes for the
   * entity class, we return the default sort for the entity class of interest.
   * 
   */
  public static Integer convertGridColumn(ColumnSortAttribute csa_, Class objClass_, int propertyIndex_) {
    // Raw lookup keyed by the exact Class object, so a subclass of a registered entity is not
    // matched. A class missing from MAP_OF_CLASSES leaves propertyToIndex null, and the get at the
    // return then throws NullPointerException.
    Map propertyToIndex = (Map) MAP_OF_CLASSES.get(objClass_);
    String property = null;
    // getAttribute is called up to three times here. A null csa_, a null array or an empty array
    // all lead to the default key rather than to an exception.
    if(csa_ != null && csa_.getAttribute(objClass_) != null && csa_.getAttribute(objClass_).length != 0) {
      // propertyIndex_ is not checked against the array length. Asking for index 1 when only one
      // name is set throws ArrayIndexOutOfBoundsException; it does not fall back to the default
      // key.
      property = csa_.getAttribute(objClass_)[propertyIndex_];
    }
    else property = KEY_DEFAULT;
    // A name absent from the chosen map returns null. Example: attributes {"ln","fn"} for
    // UserDataForm with index 1 give "fn", hence User.SORT_BY_FIRSTNAME. For User with no
    // attributes, the default key gives User.SORT_BY_LASTNAME. The cast requires every stored
    // value to be an Integer.
    return (Integer) propertyToIndex.get(property);    
}  
  
  /**
   * Maps true to 0 and false to 1; SortUtil.sort reads a sortOrder_ of 0 as ascending and any
   * other value as descending.
   */
  public static Integer convertIsAscending(boolean bool_) {
    if (bool_) {
      return new Integer(0);
    }
    else {
      return new Integer(1);
    }
  }

  // The following structures create a mapping between the columns of the various grids and the appropriate 
  // sort indicators. The last one defines the class of objects for which we are trying to sort.
  
  private static final Map MAP_PROPERTY_GROUP = new HashMap();
  /**
   * Keyed by the short codes of the group data form. Each code resolves to a Group constant that
   * MAP_PROPERTY_GROUP also holds under a long name, e.g. "gn" and "groupName" both give
   * Group.SORT_BY_GROUP_NAME.
   */
  private static final Map MAP_PROPERTY_GROUP_DATA_FORM;
  private static final Map MAP_PROPERTY_USER;
  /**
   * Short-code counterpart of MAP_PROPERTY_USER for the user data form, e.g. "ln" and "lastName"
   * both resolve to User.SORT_BY_LASTNAME.
   */
  private static final Map MAP_PROPERTY_USER_DATA_FORM;
  private static final Map MAP_PROPERTY_GROUP_SUMMARY;
  private static final Map MAP_PROPERTY_GROUP_HIERARCHY_BEAN;
  /**
   * Maps an entity Class to its property map. User and UserProfile share MAP_PROPERTY_USER, so
   * both classes resolve the same names to the same indicators.
   */
  private static final Map MAP_OF_CLASSES;
  
  // PROPERTY_TO_GROUP
  static {
    // The default key and "groupName" store the same constant, so an unset sort and an explicit
    // group-name sort yield the same indicator; the group data form repeats this with "gn".
    MAP_PROPERTY_GROUP.put(KEY_DEFAULT, Group.SORT_BY_GROUP_NAME);
    MAP_PROPERTY_GROUP.put("groupName", Group.SORT_BY_GROUP_NAME);
    MAP_PROPERTY_GROUP.put("attributes", Group.SORT_BY_ATTRIBUTES);
    MAP_PROPERTY_GROUP.put("created", Group.SORT_BY_CREATED);
    MAP_PROPERTY_GROUP.put("creator", Group.SORT_BY_CREATOR);
    MAP_PROPERTY_GROUP.put("description", Group.SORT_BY_DESCRIPTION);
    MAP_PROPERTY_GROUP.put("groupTypeId", Group.SORT_BY_GROUPTYPE_ID);
    MAP_PROPERTY_GROUP.put("groupTypeName", Group.SORT_BY_GROUPTYPE_NAME);
    MAP_PROPERTY_GROUP.put("id", Group.SORT_BY_ID);
    MAP_PROPERTY_GROUP.put("lastModified", Group.SORT_BY_LAST_MODIFIED);
    MAP_PROPERTY_GROUP.put("memberPolicyId", Group.SORT_BY_MEMBER_POLICY_ID);
    MAP_PROPERTY_GROUP.put("memberPolicyName", Group.SORT_BY_MEMBER_POLICY_NAME);
    MAP_PROPERTY_GROUP.put("viewingPolicyName", Group.SORT_BY_VIEWING_POLICY_NAME);
    MAP_PROPERTY_GROUP.put("viewingPolicyId", Group.SORT_BY_VIEWING_POLICY_ID);
    MAP_PROPERTY_GROUP.put("securityMapName", Group.SORT_BY_SECURITY_MAP_NAME);
    MAP_PROPERTY_GROUP.put("securityMapId", Group.SORT_BY_SECURITY_MAP_ID);
    MAP_PROPERTY_GROUP.put("parentName", Group.SORT_BY_PARENT_NAME);
    MAP_PROPERTY_GROUP.put("parentId", Group.SORT_BY_PARENT_ID);
  }
  
  // PROPERTY_TO_GROUP_DATA_FORM
  static {
    MAP_PROPERTY_GROUP_DATA_FORM = new HashMap();
    MAP_PROPERTY_GROUP_DATA_FORM.put(KEY_DEFAULT, Group.SORT_BY_GROUP_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gn", Group.SORT_BY_GROUP_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gatt", Group.SORT_BY_ATTRIBUTES);
    MAP_PROPERTY_GROUP_DATA_FORM.put("tsc", Group.SORT_BY_CREATED);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gcn", Group.SORT_BY_CREATOR);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gdesc", Group.SORT_BY_DESCRIPTION);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gtid", Group.SORT_BY_GROUPTYPE_ID);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gtn", Group.SORT_BY_GROUPTYPE_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gid", Group.SORT_BY_ID);
    MAP_PROPERTY_GROUP_DATA_FORM.put("tsm", Group.SORT_BY_LAST_MODIFIED);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gmpid", Group.SORT_BY_MEMBER_POLICY_ID);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gmpnm", Group.SORT_BY_MEMBER_POLICY_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gmvpnm", Group.SORT_BY_VIEWING_POLICY_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gmvpid", Group.SORT_BY_VIEWING_POLICY_ID);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gstid", Group.SORT_BY_SECURITY_MAP_ID);
    MAP_PROPERTY_GROUP_DATA_FORM.put("gstnm", Group.SORT_BY_SECURITY_MAP_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("pn", Group.SORT_BY_PARENT_NAME);
    MAP_PROPERTY_GROUP_DATA_FORM.put("pid", Group.SORT_BY_PARENT_ID);    
  }
  
  // PROPERTY_TO_USER
  static {
    MAP_PROPERTY_USER = new HashMap();
    // User grids with no sort names set order by last name rather than by username.
    MAP_PROPERTY_USER.put(KEY_DEFAULT, User.SORT_BY_LASTNAME);
    MAP_PROPERTY_USER.put("username", User.SORT_BY_USERNAME);
    // Values mix User and UserProfile constants in one map, so a single lookup may return an
    // indicator defined on either class.
    MAP_PROPERTY_USER.put("address1", UserProfile.SORT_BY_ADDRESS1);
    MAP_PROPERTY_USER.put("address2", UserProfile.SORT_BY_ADDRESS2);
    MAP_PROPERTY_USER.put("address3", UserProfile.SORT_BY_ADDRESS3);
    MAP_PROPERTY_USER.put("city", UserProfile.SORT_BY_CITY);
    MAP_PROPERTY_USER.put("country", UserProfile.SORT_BY_COUNTRY);
    MAP_PROPERTY_USER.put("created", UserProfile.SORT_BY_CREATED);
    MAP_PROPERTY_USER.put("customField1", UserProfile.SORT_BY_CUSTOMFIELD1);
    MAP_PROPERTY_USER.put("customField2", UserProfile.SORT_BY_CUSTOMFIELD2);
    MAP_PROPERTY_USER.put("customField3", UserProfile.SORT_BY_CUSTOMFIELD3);
    MAP_PROPERTY_USER.put("customField4", UserProfile.SORT_BY_CUSTOMFIELD4);
    MAP_PROPERTY_USER.put("customField5", UserProfile.SORT_BY_CUSTOMFIELD5);
    MAP_PROPERTY_USER.put("customField6", UserProfile.SORT_BY_CUSTOMFIELD6);
    MAP_PROPERTY_USER.put("customField7", UserProfile.SORT_BY_CUSTOMFIELD7);
    MAP_PROPERTY_USER.put("customField8", UserProfile.SORT_BY_CUSTOMFIELD8);
    MAP_PROPERTY_USER.put("customField9", UserProfile.SORT_BY_CUSTOMFIELD9);
    MAP_PROPERTY_USER.put("customField10", UserProfile.SORT_BY_CUSTOMFIELD10);
    MAP_PROPERTY_USER.put("displayName", User.SORT_BY_DISPLAYNAME);
    MAP_PROPERTY_USER.put("email", User.SORT_BY_EMAIL);
    MAP_PROPERTY_USER.put("firstName", User.SORT_BY_FIRSTNAME);
    MAP_PROPERTY_USER.put("lastModified", UserProfile.SORT_BY_LASTMODIFIED);
    MAP_PROPERTY_USER.put("lastName", User.SORT_BY_LASTNAME);
    MAP_PROPERTY_USER.put("middleName", User.SORT_BY_MIDDLENAME);
    MAP_PROPERTY_USER.put("password", User.SORT_BY_PASSWORD);
    MAP_PROPERTY_USER.put("zipCode", UserProfile.SORT_BY_ZIPCODE);
    MAP_PROPERTY_USER.put("titleName", UserProfile.SORT_BY_TITLENAME);
    MAP_PROPERTY_USER.put("titleId", UserProfile.SORT_BY_TITLE_ID);        
    MAP_PROPERTY_USER.put("supervisorName", UserProfile.SORT_BY_SUPERVISORNAME);
    MAP_PROPERTY_USER.put("state", UserProfile.SORT_BY_STATE);
    MAP_PROPERTY_USER.put("socialSecurityNumber", User.SORT_BY_SOCIALSECURITYNUMBER);
    MAP_PROPERTY_USER.put("province", UserProfile.SORT_BY_PROVINCE);
    MAP_PROPERTY_USER.put("phoneOffice", UserProfile.SORT_BY_PHONEOFFICE);
    MAP_PROPERTY_USER.put("phoneMobile", UserProfile.SORT_BY_PHONEMOBILE);
    MAP_PROPERTY_USER.put("phoneHome", UserProfile.SORT_BY_PHONEHOME);
  }
  
  // PROPERTY_TO_USER_DATA_FORM
   static {
    MAP_PROPERTY_USER_DATA_FORM = new HashMap();
    MAP_PROPERTY_USER_DATA_FORM.put(KEY_DEFAULT, User.SORT_BY_LASTNAME);
    MAP_PROPERTY_USER_DATA_FORM.put("un", User.SORT_BY_USERNAME);
    MAP_PROPERTY_USER_DATA_FORM.put("addr1", UserProfile.SORT_BY_ADDRESS1);
    MAP_PROPERTY_USER_DATA_FORM.put("addr2", UserProfile.SORT_BY_ADDRESS2);
    MAP_PROPERTY_USER_DATA_FORM.put("addr3", UserProfile.SORT_BY_ADDRESS3);
    MAP_PROPERTY_USER_DATA_FORM.put("addrcity", UserProfile.SORT_BY_CITY);
    MAP_PROPERTY_USER_DATA_FORM.put("addrcountry", UserProfile.SORT_BY_COUNTRY);
    // "tsc" and "tsm" also appear in the group data form map, where they resolve to Group
    // constants; here they give UserProfile constants. There is no clash, because each lookup goes
    // through the one map chosen by class.
    MAP_PROPERTY_USER_DATA_FORM.put("tsc", UserProfile.SORT_BY_CREATED);
    MAP_PROPERTY_USER_DATA_FORM.put("field01", UserProfile.SORT_BY_CUSTOMFIELD1);
    MAP_PROPERTY_USER_DATA_FORM.put("field02", UserProfile.SORT_BY_CUSTOMFIELD2);
    MAP_PROPERTY_USER_DATA_FORM.put("field03", UserProfile.SORT_BY_CUSTOMFIELD3);
    MAP_PROPERTY_USER_DATA_FORM.put("field04", UserProfile.SORT_BY_CUSTOMFIELD4);
    MAP_PROPERTY_USER_DATA_FORM.put("field05", UserProfile.SORT_BY_CUSTOMFIELD5);
    MAP_PROPERTY_USER_DATA_FORM.put("field06", UserProfile.SORT_BY_CUSTOMFIELD6);
    MAP_PROPERTY_USER_DATA_FORM.put("field07", UserProfile.SORT_BY_CUSTOMFIELD7);
    MAP_PROPERTY_USER_DATA_FORM.put("field08", UserProfile.SORT_BY_CUSTOMFIELD8);
    MAP_PROPERTY_USER_DATA_FORM.put("field09", UserProfile.SORT_BY_CUSTOMFIELD9);
    MAP_PROPERTY_USER_DATA_FORM.put("field10", UserProfile.SORT_BY_CUSTOMFIELD10);
    MAP_PROPERTY_USER_DATA_FORM.put("pfn", User.SORT_BY_DISPLAYNAME);
    MAP_PROPERTY_USER_DATA_FORM.put("e", User.SORT_BY_EMAIL);
    MAP_PROPERTY_USER_DATA_FORM.put("fn", User.SORT_BY_FIRSTNAME);
    MAP_PROPERTY_USER_DATA_FORM.put("tsm", UserProfile.SORT_BY_LASTMODIFIED);
    MAP_PROPERTY_USER_DATA_FORM.put("ln", User.SORT_BY_LASTNAME);
    MAP_PROPERTY_USER_DATA_FORM.put("mn", User.SORT_BY_MIDDLENAME);
    MAP_PROPERTY_USER_DATA_FORM.put("pe", User.SORT_BY_PASSWORD);
    MAP_PROPERTY_USER_DATA_FORM.put("addrzip", UserProfile.SORT_BY_ZIPCODE);
    MAP_PROPERTY_USER_DATA_FORM.put("rnknm", UserProfile.SORT_BY_TITLENAME);
    MAP_PROPERTY_USER_DATA_FORM.put("rnkid", UserProfile.SORT_BY_TITLE_ID);
    MAP_PROPERTY_USER_DATA_FORM.put("sn", UserProfile.SORT_BY_SUPERVISORNAME);
    MAP_PROPERTY_USER_DATA_FORM.put("addrstate", UserProfile.SORT_BY_STATE);
    MAP_PROPERTY_USER_DATA_FORM.put("ssno", User.SORT_BY_SOCIALSECURITYNUMBER);
    MAP_PROPERTY_USER_DATA_FORM.put("addrprov", UserProfile.SORT_BY_PROVINCE);
    MAP_PROPERTY_USER_DATA_FORM.put("oph", UserProfile.SORT_BY_PHONEOFFICE);
    MAP_PROPERTY_USER_DATA_FORM.put("mph", UserProfile.SORT_BY_PHONEMOBILE);
    MAP_PROPERTY_USER_DATA_FORM.put("hph", UserProfile.SORT_BY_PHONEHOME);
  }
  
  // GROUP_SUMMARY_TO_PROPERTY
  static {
    // GroupSummary grids use GroupSummary's own constants rather than Group's, even for names such
    // as "id" and "groupName" that MAP_PROPERTY_GROUP also has.
    MAP_PROPERTY_GROUP_SUMMARY = new HashMap();
    MAP_PROPERTY_GROUP_SUMMARY.put(KEY_DEFAULT, GroupSummary.SORT_BY_GROUP_NAME);
    MAP_PROPERTY_GROUP_SUMMARY.put("id", GroupSummary.SORT_BY_ID);
    MAP_PROPERTY_GROUP_SUMMARY.put("groupName", GroupSummary.SORT_BY_GROUP_NAME);
    MAP_PROPERTY_GROUP_SUMMARY.put("groupSecurityTypeName", GroupSummary.SORT_BY_GROUP_SECURITY_TYPE_NAME);
    MAP_PROPERTY_GROUP_SUMMARY.put("userStatus", GroupSummary.SORT_BY_USER_STATUS);
  }
  
  static {
    // Keys follow GroupHierarchyBean naming ("groupId", not "id"), so a column sent as "id" for
    // this class finds no entry and convertGridColumn returns null.
    MAP_PROPERTY_GROUP_HIERARCHY_BEAN = new HashMap();
    MAP_PROPERTY_GROUP_HIERARCHY_BEAN.put(KEY_DEFAULT, GroupHierarchyBean.SORT_BY_NAME);
    MAP_PROPERTY_GROUP_HIERARCHY_BEAN.put("groupId", GroupHierarchyBean.SORT_BY_ID);
    MAP_PROPERTY_GROUP_HIERARCHY_BEAN.put("groupTypeId", GroupHierarchyBean.SORT_BY_TYPE_ID);
    MAP_PROPERTY_GROUP_HIERARCHY_BEAN.put("groupName", GroupHierarchyBean.SORT_BY_NAME);
    MAP_PROPERTY_GROUP_HIERARCHY_BEAN.put("hasChildren", GroupHierarchyBean.SORT_BY_HAS_CHILDREN);
  }
  
  // SORT_PROPERTY_TO_CLASS    
  static {
    // This block must come after the blocks that assign the property maps. Static initializers run
    // in textual order, and reading a blank final field by simple name before it is assigned does
    // not compile.
    MAP_OF_CLASSES = new HashMap();
    MAP_OF_CLASSES.put(User.class, MAP_PROPERTY_USER);
    MAP_OF_CLASSES.put(UserProfile.class, MAP_PROPERTY_USER);
    MAP_OF_CLASSES.put(Group.class, MAP_PROPERTY_GROUP);
    MAP_OF_CLASSES.put(GroupDataForm.class,  MAP_PROPERTY_GROUP_DATA_FORM );
    MAP_OF_CLASSES.put(UserDataForm.class, MAP_PROPERTY_USER_DATA_FORM );
    MAP_OF_CLASSES.put(GroupSummary.class, MAP_PROPERTY_GROUP_SUMMARY); 
    MAP_OF_CLASSES.put(GroupHierarchyBean.class, MAP_PROPERTY_GROUP_HIERARCHY_BEAN);
  }
  
}
