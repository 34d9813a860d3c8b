/*
 * Holds shared constant values as fields of one interface. These include numeric codes for
 * attribute data types, comparison operators, sort modes and delete outcomes; text keys and flags;
 * privilege action numbers, with an array listing each family; page paths; and service names.
 * Fields declared in an interface are implicitly public, static and final, so a class gets them
 * either by implementing the interface, as DataMap does, or by qualifying them with Constants.
 * Several values are boxed with new Integer or new Long, which makes each one a separate object,
 * so compare them with equals rather than ==.
 */
package com.torneno.ag.constant;

public interface Constants
{

   /**
    * Data type codes run from 0 to 8 with no gaps. DataMap.getTypeName maps each code to a
    * lowercase name, so 2 gives typeinteger, and any number outside the range gives null. A new
    * code added here also needs an entry there, or its name comes back null.
    */
   public static final int TYPE_BOOLEAN = 0;

   public static final int TYPE_STRING = 1;

   public static final int TYPE_INTEGER = 2;
   
   public static final int TYPE_FLOAT = 3;
   
   public static final int TYPE_DATE = 4;
   
   public static final int TYPE_ENUMERATION = 5;
   
   public static final int TYPE_ENTITY = 6;
   
   public static final int TYPE_USER = 7;
   
   public static final int TYPE_GROUP = 8;
   
   /**
    * These four outcome strings are all different, unlike several key fields further down that
    * share one string.
    */
   public static final String FINISH = "finish";
   
   public static final String SUCCESS = "success";

   public static final String FAILURE = "failure";

   public static final String ERROR = "error";
   
   public static final String GROUP_POOL = "datapool";
   
   public static final String SOURCE_NAME = "groupserver";
   
   /**
    * GAIA is a newly boxed 2. GAIA.equals(Integer.valueOf(2)) is true, but GAIA ==
    * Integer.valueOf(2) is false, because the two are different objects.
    */
   public static final Integer GAIA = new Integer(2);
   
   /**
    * This is a boxed -1, the same number as the int NONEXISTENT_GROUP and the boxed
    * DEFAULT_GROUP_TYPE. A -1 read back cannot show by its value alone which of the three was
    * meant.
    */
   public static final Integer INVALID_GROUP_ID = new Integer(-1);
   
   public static final String APPIAN_GROUPSERVER = "ags";

   @Deprecated
   public static final String IMAGE_FOLDER_ID = "image_folder_id";

   @Deprecated
   public static final String LEADER_MESSAGE_CHANNEL_IMAGE_FOLDER_ID = "leader_message_channel_image_folder_id";
   
   @Deprecated
   public static final String PRIORITY_IMAGE_FOLDER_ID = "priority_image_folder_id";

   @Deprecated
   public static final String EMAIL_TEMPLATE_FOLDER_ID = "email_template_folder_id";

   @Deprecated
   public static final String EMAIL_HEADER_TEMPLATE_ID = "email_header_template_id";

   @Deprecated
   public static final String EMAIL_FOOTER_TEMPLATE_ID = "email_footer_template_id";

   /**
    * The toolbar modes are the texts 0 and 1, not numbers. Test them with equals, because a String
    * does not compare equal to an int.
    */
   public static final String SET_TOOLBAR_ONLY = "0";
   
   public static final String SET_TOOLBAR_DO_ACTION = "1";
   
   /**
    * Short name strings such as pg, setTb and et. Wherever text is compared with equals, two
    * fields holding the same text cannot be told apart.
    */
   public static final String PAGE = "pg";
   
   public static final String TAB_SET = "setTb";
   
   public static final String ENTITY_TYPE = "et";
   
   /**
    * The entity kinds are numbered 0, 1 and 2 as boxed Integers, each a separate object from the
    * cached Integer.valueOf result for the same number.
    */
   public static final Integer USER_ENTITY = new Integer(0);
   
   public static final Integer GROUP_ENTITY = new Integer(1);
   
   public static final Integer GROUPTYPE_ENTITY = new Integer(2);
   
   /**
    * Each CAN_ flag and GROUPS_SUPER_ADMIN holds the text 1, and each matching CANNOT_ or NOT_
    * flag holds 0. A flag read as a String is tested with equals against these, and all four
    * positive flags compare equal to one another.
    */
   public static final String CAN_ADD_USERS = "1";
   
   public static final String CAN_ADD_PUBLIC_GROUPS = "1";
   
   public static final String GROUPS_SUPER_ADMIN = "1";
   
   public static final String CAN_ADD_GROUP_TYPES = "1";
   
   public static final String CANNOT_ADD_USERS = "0";
   
   public static final String CANNOT_ADD_PUBLIC_GROUPS = "0";
   
   public static final String NOT_GROUPS_SUPER_ADMIN = "0";
   
   public static final String CANNOT_ADD_GROUP_TYPES = "0";
   
   /**
    * CREATOR and MEMBER are primitive ints, but ADMINISTRATOR is a boxed Integer. Comparing
    * ADMINISTRATOR with an int unboxes it and compares numbers, while == against another Integer
    * compares object identity.
    */
   public static final int CREATOR = 0;
   
   public static final Integer ADMINISTRATOR = new Integer(2);
   
   public static final int MEMBER = 2;
   
   public static final String ACTION_SERVLET_INIT_PARAM_ASL_CONFIG = "asl-config";

   /**
    * Holds result, the same text as USER_ORGANIZATION_CHART, GROUP_ORGANIZATION_CHART,
    * MEMBER_GROUPS, GROUP_TYPE_LIST, GROUP_TYPE_RESULT and ATTRIBUTE_TYPE_LIST. Putting two of
    * these into one map as keys makes the second put replace the first.
    */
   public static final String USER_DETAIL = "result";
   
   public static final String USER_CHART = "u";
 
   public static final String USERNAME = "un";                  
   
   public static final String USERNAME_FOR_USER_TOOLS = "unfut";
   
   public static final String USER_TYPE_ATTRIBUTES = "utattributes";
   
   public static final String SECURE_USER_LIST = "users";
   
   public static final String SECURE_RANK_LIST = "rank";
   
   /**
    * DEFAULT is d, the same text as DEACTIVATE further down, so equals cannot tell the two apart.
    */
   public static final String DEFAULT = "d";
   
   public static final String NOT_DEFAULT = "nd";
   
   public static final String NEW_SIZE = "newn";
   
   public static final String REQUESTED_ACTION = "z";
   
   public static final String GROUP_BLANK_FORM = "blankgroupdataform";
   
   public static final String USER_PRIVILEGE = "uprivilege"; 
   
   public static final String CONFIRMATION_MESSAGE = "cmsg";
   
   public static final String NUMBER_OF_GROUPS_FOR_USER = "totgrpsforuser";
   
   public static final String PREVIOUS_USERNAME = "prevusername";
   
   public static final String PORTLET_ID = "pid";
   
   /**
    * The text 0, equal to every 0 flag string in this interface, such as CANNOT_ADD_USERS,
    * NOT_GROUPS_SUPER_ADMIN and UNDELETED_GROUPS_EXIST.
    */
   public static final String STRING_ZERO = "0";
   
   public static final String RANKS = "rnklist";
   
   public static final String TOO_MANY_RESULTS = "toomanyresults";
   
   /**
    * These sort kinds share the numbers 0 and 1 with SORT_GROUP_LIST and SORT_GROUP_FIND, so the
    * number alone does not say whether a user list or a group list is meant.
    */
   public static final int SORT_USER_LIST = 0;   //types of sorts for user lists
   
   public static final int SORT_USER_FIND = 1; 
   
   public static final Integer CHART_DEFAULT_USER = new Integer(0);
   
   public static final String USER_ORGANIZATION_CHART = "result";

   /**
    * ASCENDING and DESCENDING, NEW_LIST and OLD_LIST, and CASE_INSENSITIVE and CASE_SENSITIVE each
    * pair 0 with 1. An int left at its default of 0 therefore reads as the first member of each
    * pair.
    */
   public static final int ASCENDING = 0;
   
   public static final int DESCENDING = 1;
   
   public static final int NEW_LIST = 0;
   
   public static final int OLD_LIST = 1;
   
   /**
    * NO_RESIZE and NO_SCROLL are null. Test them with == or a null check, because calling equals
    * on either one throws NullPointerException.
    */
   public static final String NO_RESIZE = null;
   
   public static final String NO_SCROLL = null;

   /**
    * DEACTIVATE d and ACTIVATE a are one-letter codes compared as text, and DEACTIVATE equals
    * DEFAULT.
    */
   public static final String DEACTIVATE = "d";
   
   public static final String ACTIVATE = "a";
    
   /**
    * These fixed identifiers begin with SYSTEM_. String equals is case-sensitive, so a copy in a
    * different case will not match.
    */
   public static final String UUID_GROUP_TYPE_DEPARTMENTS = "SYSTEM_GROUP_TYPE_DEPARTMENTS";      //GUIDs for group types and groups
     
   public static final String UUID_GROUP_TYPE_TEAMS = "SYSTEM_GROUP_TYPE_TEAMS";
    
   public static final String UUID_GROUP_TYPE_CUSTOM = "SYSTEM_GROUP_TYPE_CUSTOM";
   
   @Deprecated
   public static final String UUID_GROUP_PROCESS_MODEL_CREATORS = "SYSTEM_GROUP_PROCESS_MODEL_CREATORS";
   
   public static final String UUID_DESIGN_FEED = "SYSTEM_FEED_IX";
   
   public static final String UUID_GROUP_ROLE_DESIGNERS = "SYSTEM_GROUP_ROLE_DESIGNERS";
   
   public static final String UUID_GROUP_ROLE_QUICK_APP_CREATORS = "SYSTEM_GROUP_ROLE_QUICK_APP_CREATORS";
   
   public static final String GROUP_DETAIL = "groupdetail";  
   
   public static final String GROUP_SECURITY_TYPES = "groupsecuritytypes";   
   
   /**
    * The count keys and the member keys differ in form: the counts and name lists use long
    * spellings, while GROUP_MEMBERS_USERS and GROUP_MEMBERS_GROUPS are the short mufa and mgfa.
    */
   public static final String GROUP_ADMINS_USERS = "groupadminusercount";
   
   public static final String GROUP_ADMINS_GROUPS = "groupadmingroupcount";

   public static final String GROUP_MEMBERS_USERS = "mufa";
   
   public static final String GROUP_MEMBERS_GROUPS = "mgfa";
   
   public static final String GROUP_MEMBERS_USERNAMES = "groupmembersusers";
   
   public static final String GROUP_MEMBERS_GROUP_NAMES = "groupmembersgroups";
   
   public static final String GROUP_ORGANIZATION_CHART = "result";

   public static final int SORT_GROUP_LIST = 0;  //types of sorts for group lists

   public static final int SORT_GROUP_FIND = 1; 
   
   /**
    * These case modes are plain ints, so a method taking an int accepts any other 0 or 1 constant
    * in their place without a compiler error.
    */
   public static final int CASE_INSENSITIVE = 0;
   
   public static final int CASE_SENSITIVE = 1;
      
   public static final String MEMBER_GROUPS = "result";

   public static final String USER_MEMBERS = "usermembers";
   
   public static final String NONMEMBER_DESCENDANTS = "toaddmem";
    
   public static final String NONCHILD_DESCENDANTS = "toaddparent";
    
   public static final String PREVIOUS_GID = "prevgid";
   
   /**
    * These three group type names each start with ###, and equals compares them including that
    * prefix.
    */
   public static final String CUSTOM_GROUP_TYPE_NAME = "###GROUPS_CUSTOM_NAME";
   
   public static final String DEPARTMENTS_GROUP_TYPE_NAME = "###GROUPS_DEPARTMENTS_NAME";
    
   public static final String TEAMS_GROUP_TYPE_NAME = "###GROUPS_TEAMS_NAME";
    
   public static final String USER_MEMBERS_SIZE = "musize";
   
   public static final String USER_GROUPS_SIZE = "mgsize";
   
   public static final String CONFIRMATION = "conf";
   
   /**
    * UNDELETED_GROUPS_EXIST, GROUP_DELETED and GROUP_TYPE_DELETED are the texts 0, 1 and 2, so
    * each one compares equal only to its own value.
    */
   public static final String UNDELETED_GROUPS_EXIST = "0";
                                                                                         
   public static final String GROUP_DELETED = "1";  //for group list to know if a group has just been deleted

   public static final String GROUP_TYPE_DELETED = "2";

   public static final String PRIVILEGE_CODE = "pcode";
   
   public static final String GROUP_TRAIL = "gtrail";
   
   /**
    * A primitive -1, while INVALID_GROUP_ID holds the same number boxed. An Integer group id
    * compared with this constant is unboxed, and throws NullPointerException if it is null.
    */
   public static final int NONEXISTENT_GROUP = -1;  //gid value of a nonexistent group
                                                    
   public static final String USER_ADDING_SELF = "addself";
    
   public static final String USER_TYPED_IN_VALUE = "addbytyping"; 
   
   /**
    * Delete result codes. 1 is the only success value, and each failure has its own negative
    * number, so a result above 0 means deleted, and -1, -2 or -3 names the reason.
    */
   public static final int SUCCESSFUL_DELETE = 1;
   
   public static final int ATTRIBUTE_GROUP_NOT_DELETED = -1;
   
   public static final int SYSTEM_GROUP_NOT_DELETED = -2;
   
   public static final int INEXISTENT_GROUP_NOT_DELETED = -3;
   
   public static final String GROUP_LIST = "gdfa";         //the key for group searching
      
   public static final String IS_MEMBER_OF_GROUP = "ismemofgroup";  //determines if a user is a member or admin of a group
   
   public static final String IS_ADMIN_OF_GROUP = "isadminofgroup";  
   
   public static final String IS_SYS_GROUP = "issysgroup";  

   /**
    * Notification field names are written in camelCase and compared by exact text, so groupId does
    * not match groupid.
    */
   public static final String NTF_SENDER_NAME = "senderName";
   
   public static final String NTF_GROUP_NAME = "groupName";
   
   public static final String NTF_GROUP_ID = "groupId";
   
   public static final String NTF_MESSAGE = "message";

   /**
    * A boxed -1, which lies outside the positive GROUP_TYPE_ values below, so no real type code
    * can be mistaken for it.
    */
   public static final Integer DEFAULT_GROUP_TYPE = new Integer(-1);

   public static final String GROUP_TYPE_ID = "gtid";

   public static final String GROUP_TYPE_NAME = "gtn";

   public static final String GROUP_TYPE_LIST = "result";

   public static final String GROUPTYPELIST = "grouptypelist";
   
   public static final String GROUP_TYPE_RESULT = "result";
   
   public static final String GROUP_TYPE_ATTRIBUTES_RESULT = "att";
           
   public static final String GROUP_TYPES_REQ = "GroupTypes";

   /**
    * GROUP_TYPE_COMMUNITY and GROUP_TYPE_TEAM are separate Long objects that both hold 2, so
    * equals between them is true and == is false. GROUP_TYPE_DEPARTMENTS holds 1. Comparing any of
    * them with an Integer by equals is false even when the numbers match.
    */
   public static final Long GROUP_TYPE_COMMUNITY = new Long(2L);

   public static final Long GROUP_TYPE_TEAM = new Long(2L);

   public static final Long GROUP_TYPE_DEPARTMENTS = new Long(1L);


   public static final String ATTRIBUTE_OP_NAMES = "attopnames";

   public static final String ATTRIBUTE_TYPE_LIST = "result";
          
   /**
    * Wizard steps count from 1, not 0, so step 1 is the first page, and 0 matches no step.
    */
   public static final int WIZARD_STEP1 = 1;           //for group type wizard
   
   public static final int WIZARD_STEP2 = 2;
   
   public static final int WIZARD_STEP3 = 3;             
   
   public static final String WIZARD_GTID = "wgtid";
   
   /**
    * Operators run from 0 to 9 with no gaps. Because OPERATOR_LIKE is 0, an operator int left at
    * its default value reads as LIKE.
    */
   public static final int OPERATOR_LIKE = 0;            //operators for property scanning
   
   public static final int OPERATOR_EQUALS = 1;
   
   public static final int OPERATOR_GREATER_THAN = 2;
   
   public static final int OPERATOR_LESS_THAN = 3;
   
   public static final int OPERATOR_GREATER_THAN_OR_EQUALS = 4;
   
   public static final int OPERATOR_LESS_THAN_OR_EQUALS = 5;
   
   public static final int OPERATOR_DOES_NOT_EQUAL = 6;
   
   public static final int OPERATOR_CONTAINS = 7;
   
   public static final int OPERATOR_STARTS_WITH = 8;
   
   public static final int OPERATOR_ENDS_WITH = 9;

   /**
    * GROUP_CHART g is the group counterpart of USER_CHART u. Its default id is a boxed 2, while
    * CHART_DEFAULT_USER is a boxed 0.
    */
   public static final String GROUP_CHART = "g";

   public static final Integer GROUP_CHART_DEFAULT_ID = new Integer(2);

   /**
    * Each page path begins with a slash. All of them end in .jsp except GROUP_DETAIL_ACTION and
    * LIST_USERS_ACTION, which end in .do.
    */
   public static final String USER_DETAIL_PAGE = "/userdetail.jsp";      
   
   public static final String USER_CHART_PAGE = "/userchart.jsp";
   
   public static final String GROUP_DETAIL_PAGE = "/groupdetail.jsp";

   public static final String GROUP_DETAIL_ACTION = "/groupdetail.do";

   public static final String MEMBER_GROUPS_PAGE = "/groupsingroup.jsp";

   public static final String MEMBER_USERS_PAGE = "/usersingroup.jsp";

   public static final String ADMIN_USERS_PAGE = "/adminsforgroup.jsp";

   public static final String ADD_USER_PAGE = "/adduser.jsp";

   public static final String ADD_GROUP_PAGE = "/addgroup.jsp";

   public static final String GROUPTYPE_DETAIL_PAGE = "/grouptypedetail.jsp";

   public static final String GROUPTYPE_LIST_PAGE = "/listgrouptypes.jsp";

   public static final String GROUPTYPE_ATTR_DETAIL_PAGE = "/attributedetail.jsp"; 

   public static final String LIST_GROUP_PAGE = "/listgroups.jsp";

   public static final String LIST_USERS_ACTION = "/listusers.do"; 
   
   public static final String FIND_USER_RESULTS_PAGE = "/finduserresults.jsp";
   
   public static final String FIND_GROUP_RESULTS_PAGE = "/findgroupresults.jsp";

   public static final String FIND_ATT_GROUP_RESULTS_PAGE = "/findattgroupresults.jsp";
   
   public static final String VIEW_LIST_PAGE = "/listview.jsp";

   /**
    * The add-view and add-attribute pages are numbered steps, but ADD_VIEW_PAGE1 points to
    * addview.jsp, whose name has no digit.
    */
   public static final String ADD_VIEW_PAGE1 = "/addview.jsp";

   public static final String ADD_VIEW_PAGE2 = "/addview2.jsp";

   public static final String ADD_VIEW_PAGE3 = "/addview3.jsp";

   public static final String VIEW_RULES = "/viewrules.jsp";

   public static final String GROUP_ADD1 = "/groupadd1.jsp";

   public static final String ADD_ATTR_STEP1 = "/addattribute1.jsp";

   public static final String ADD_ATTR_STEP2 = "/addattribute2.jsp";

   public static final String ADD_MEMBERS = "/addmem.jsp";
   
   public static final String USER_ATTRIBUTE_OPTIONS = "userattoptions";
   
   public static final String ATTRIBUTE_NAMES = "attnames";
   
   public static final String ATTRIBUTE_OP_LIST = "attoplist";

   public static final String ATTRIBUTE_OP_VALUES = "attopvalues";
   
   public static final String ATTRIBUTE_VALUES = "attvalues";

	/**
	 * GROUP_ID is gid. PREVIOUS_GID, GROUP_ID_FOR_ADDMEMBER and WIZARD_GTID use different texts,
	 * so each one reaches its own entry.
	 */
	public static final String GROUP_ID = "gid"; 
	
	public static final String GROUP_NAME = "groupname";
    
	public static final String GROUP_SECURITY_SETTING = "gstid";
    
	public static final String MEMBERSHIP_VIEWING_POLICY = "gmvpid"; 
    
	public static final String GROUP_ID_FOR_ADDMEMBER = "gidma";
	
	public static final String GROUP_TYPE_ATTRIBUTES = "gtattributes";
	
	public static final String LIST_FORM = "listform";
	
	/**
	 * RANK_LIST rl is a different text from RANKS rnklist and SECURE_RANK_LIST rank, so the three
	 * keys do not overlap.
	 */
	public static final String RANK_LIST = "rl";
	
	public static final String SELECTED = "sel";
	
	public static final String TAB = "tb";
	
	public static final String VIEW_GROUP_LIST = "viewgrouplist";
	
	public static final String LIST_TYPE = "lt";
	
	public static final String GROUP_TYPES = "grouptypes";

   public static final String GROUPRULES = "grouprules";

   public static final String GROUPRULESIDS = "grouprulesids";
   
	public static final String CURRENT_APPLICATION = "apps";

	public static final String ATTRIBUTE = "attribute";

   public static final String ID_ELEMENT_FOR_SEARCH = "idElementForSearch";

   public static final String NAME_ELEMENT_FOR_SEARCH = "nameElementForSearch";

   public static final String SELECTED_GROUP_TYPE = "selgrouptype";
	
	/**
	 * The session names are compared as whole strings, so apf.user must be given in full,
	 * including the dot.
	 */
	public static final String SESSION_USERDATA =  "upfs";
	
	public static final String SESSION_USER =  "apf.user";
    
	public static final String USERNAME_FOR_GETGROUPSFORUSER =  "username_for_getgroupsforuser";
   
   /**
    * ACTION_ADDGROUP 0 and ACTION_FINDGROUP 1 share their numbers with SORT_GROUP_LIST and
    * SORT_GROUP_FIND, so an int argument carries no sign of which set it came from.
    */
   public static final int ACTION_ADDGROUP = 0;
   
   public static final int ACTION_FINDGROUP = 1;
   
   /**
    * The form array keys come in sets of four: the array, a sub array, a pointer and a size. The
    * user pointer and size are the single letters j and n, and the group ones are glj and gln.
    */
   public static final String USER_FORM_ARRAY = "ufa";
   
   public static final String SUB_USER_FORM_ARRAY = "sufa";
   
   public static final String SUB_USER_FORM_ARRAY_POINTER = "j";
      
   public static final String SUB_USER_FORM_ARRAY_SIZE = "n";
   
   public static final String GROUP_FORM_ARRAY = "gfa";
   
   public static final String SUB_GROUP_FORM_ARRAY = "sgfa";
   
   public static final String SUB_GROUP_FORM_ARRAY_POINTER = "glj";
   
   public static final String SUB_GROUP_FORM_ARRAY_SIZE = "gln";
   
   public static final String FIND_RESULTS = "findresults";
   
   public static final String CAN_VIEW_PARENT = "canViewParent";
   
   public static final String USER_PRIVILEGES = "userPrivileges";
   
   /**
    * User action numbers 0 to 5, boxed. Numbering restarts at 0 in each action family below, so a
    * number only means something together with its family, such as USER_PRIVILEGES or
    * GROUP_PRIVILEGES.
    */
   public static final Integer ACTION_USER_DELETE = new Integer(0);
   
   public static final Integer ACTION_USER_EDIT_ALL_ATTRIBUTES = new Integer(1);
   
   public static final Integer ACTION_USER_EDIT_LIMITED_ATTRIBUTES = new Integer(2);   
   
   public static final Integer ACTION_USER_VIEW_ALL_ATTRIBUTES = new Integer(3);
   
   public static final Integer ACTION_USER_VIEW_LIMITED_ATTRIBUTES = new Integer(4);
   
   public static final Integer ACTION_USER_VIEW_EXISTENCE = new Integer(5);
   
   /**
    * Lists all six user actions in numeric order, so index i holds the action whose value is i.
    * The array reference is final but its slots are not, and every reader shares this one array,
    * so code must not write into it.
    */
   public static final Integer[] ACTION_USER_ALL = {ACTION_USER_DELETE, 
                                                    ACTION_USER_EDIT_ALL_ATTRIBUTES, 
                                                    ACTION_USER_EDIT_LIMITED_ATTRIBUTES,
                                                    ACTION_USER_VIEW_ALL_ATTRIBUTES,
                                                    ACTION_USER_VIEW_LIMITED_ATTRIBUTES,
                                                    ACTION_USER_VIEW_EXISTENCE};
   
   public static final String GROUP_PRIVILEGES = "groupPrivileges";
   
   public static final Integer ACTION_GROUP_DELETE = new Integer(0);
   
   public static final Integer ACTION_GROUP_MODIFY_SECURITY_SETTINGS = new Integer(1);
   
   public static final Integer ACTION_GROUP_DEACTIVATE = new Integer(2);

   public static final Integer ACTION_GROUP_REACTIVATE = new Integer(3);
   
   public static final Integer ACTION_GROUP_EDIT_ATTRIBUTES = new Integer(4);
   
   public static final Integer ACTION_GROUP_ADD_MEMBERS = new Integer(5);
   
   public static final Integer ACTION_GROUP_DELETE_MEMBERS = new Integer(6);
   
   public static final Integer ACTION_GROUP_ADD_RULES = new Integer(7);
   
   public static final Integer ACTION_GROUP_DELETE_RULES = new Integer(8);
   
   public static final Integer ACTION_GROUP_GRANT_SUBSCRIPTION = new Integer(9);
   
   public static final Integer ACTION_GROUP_GRANT_UNSUBSCRIPTION = new Integer(10);
   
   public static final Integer ACTION_GROUP_VIEW_EXISTENCE = new Integer(11);
   
   public static final Integer ACTION_GROUP_VIEW_ATTRIBUTES = new Integer(12);
   
   public static final Integer ACTION_GROUP_VIEW_MEMBERS = new Integer(13);
   
   public static final Integer ACTION_GROUP_VIEW_RULES = new Integer(14);
   
   public static final Integer ACTION_GROUP_ADD_SELF = new Integer(15);
   
   /**
    * All sixteen group actions in numeric order, with 0 at index 0 through 15 at index 15. As with
    * the user array, every reader shares this array and its slots can still be written.
    */
   public static final Integer[] ACTIONS_GROUP_ALL = {ACTION_GROUP_DELETE, 
                                                      ACTION_GROUP_MODIFY_SECURITY_SETTINGS, 
                                                      ACTION_GROUP_DEACTIVATE,
                                                      ACTION_GROUP_REACTIVATE,
                                                      ACTION_GROUP_EDIT_ATTRIBUTES,
                                                      ACTION_GROUP_ADD_MEMBERS,
                                                      ACTION_GROUP_DELETE_MEMBERS,
                                                      ACTION_GROUP_ADD_RULES,
                                                      ACTION_GROUP_DELETE_RULES,
                                                      ACTION_GROUP_GRANT_SUBSCRIPTION,
                                                      ACTION_GROUP_GRANT_UNSUBSCRIPTION,
                                                      ACTION_GROUP_VIEW_EXISTENCE,
                                                      ACTION_GROUP_VIEW_ATTRIBUTES,
                                                      ACTION_GROUP_VIEW_MEMBERS,
                                                      ACTION_GROUP_VIEW_RULES,
                                                      ACTION_GROUP_ADD_SELF};
                                                      
    public static final String GROUPTYPE_PRIVILEGES = "groupTypePrivileges";
    
    /**
     * Group type action numbers 0 to 8 overlap the group and user action numbers, so the same
     * number means different actions in different families.
     */
    public static final Integer ACTION_GROUPTYPE_DELETE = new Integer(0);
    
    public static final Integer ACTION_GROUPTYPE_MODIFY_SECURITY_SETTINGS = new Integer(1);
    
    public static final Integer ACTION_GROUPTYPE_EDIT_ATTRIBUTES = new Integer(2);
    
    public static final Integer ACTION_GROUPTYPE_VIEW_ATTIRBUTES = new Integer(3);
    
    public static final Integer ACTION_GROUPTYPE_DELETE_DYNAMIC_ATTRIBUTES = new Integer(4);
    
    public static final Integer ACTION_GROUPTYPE_EDIT_DYNAMIC_ATTRIBUTES = new Integer(5);
    
    public static final Integer ACTION_GROUPTYPE_ADD_DYNAMIC_ATTRIBUTES = new Integer(6);
    
    public static final Integer ACTION_GROUPTYPE_USE = new Integer(7);
    
    public static final Integer ACTION_GROUPTYPE_VIEW_EXISTENCE = new Integer(8);

    /**
     * Nine group type actions, 0 through 8, in numeric order, so each index equals its value.
     */
    public static final Integer[] ACTIONS_GROUPTYPE_ALL ={ACTION_GROUPTYPE_DELETE, 
                                                          ACTION_GROUPTYPE_MODIFY_SECURITY_SETTINGS,
                                                          ACTION_GROUPTYPE_EDIT_ATTRIBUTES,
                                                          ACTION_GROUPTYPE_VIEW_ATTIRBUTES,
                                                          ACTION_GROUPTYPE_DELETE_DYNAMIC_ATTRIBUTES,
                                                          ACTION_GROUPTYPE_EDIT_DYNAMIC_ATTRIBUTES,
                                                          ACTION_GROUPTYPE_ADD_DYNAMIC_ATTRIBUTES,
                                                          ACTION_GROUPTYPE_USE,
                                                          ACTION_GROUPTYPE_VIEW_EXISTENCE};
                                                          
    public static final String SYSTEM_PRIVILEGES = "systemPrivileges";

    /**
     * System action numbers 0 to 5 reuse the same numbers as the user actions:
     * ACTION_USER_MODIFY_SECURITY_SETTINGS is 1 and ACTION_GROUP_CREATE_PUBLIC is 2.
     */
    public static final Integer ACTION_USER_CREATE = new Integer(0);
    
    public static final Integer ACTION_USER_MODIFY_SECURITY_SETTINGS = new Integer(1);
    
    public static final Integer ACTION_GROUP_CREATE_PUBLIC = new Integer(2);
    
    public static final Integer ACTION_GROUP_CREATE = new Integer(3);
    
    public static final Integer ACTION_GROUPTYPE_CREATE_PUBLIC = new Integer(4);
    
    public static final Integer ACTION_GROUPTYPE_CREATE = new Integer(5);
    
    /**
     * Lists the system actions in the order 0, 2, 1, 3, 4, 5. Unlike the other ALL arrays, a
     * position here is not the action's value: index 1 holds ACTION_GROUP_CREATE_PUBLIC, whose
     * value is 2.
     */
    public static final Integer[] ACTIONS_SYSTEM_ALL = {ACTION_USER_CREATE,
                                                        ACTION_GROUP_CREATE_PUBLIC,
                                                        ACTION_USER_MODIFY_SECURITY_SETTINGS,
                                                        ACTION_GROUP_CREATE,
                                                        ACTION_GROUPTYPE_CREATE_PUBLIC,
                                                        ACTION_GROUPTYPE_CREATE};

   /**
    * Service names grouped by prefix: collaboration- names cover documents, folders, knowledge
    * centers and communities, and personalization- names cover users and groups. They are matched
    * by exact text.
    */
   public static final String COLLAB_DOC_SERVICE = "collaboration-document-service";

   public static final String COLLAB_FOL_SERVICE = "collaboration-folder-service";

   public static final String COLLAB_KC_SERVICE = "collaboration-knowledgecenter-service";
   
   public static final String COLLAB_COMM_SERVICE = "collaboration-community-service";
   
   public static final String PERSONALIZATION_USER_SERVICE = "personalization-user-service";
   
   public static final String PERSONALIZATION_GROUP_SERVICE = "personalization-group-service";

}
