/*
 * Declares the extended group operations that callers reach through the service registry under
 * SERVICE_NAME. It builds on the base group contract, the object-service contract and the
 * property-loading contract. Most of the array parameters let a single call cover several users,
 * groups or UUIDs. Many methods have a boolean constant named after them with the suffix $UPDATES;
 * the three set to true belong to setRoleMap, removeAdmins and loadProperties. The Java
 * implementation follows its setRoleMap and removeAdmins delegations with a refresh of cached
 * credentials.
 */
package com.torneno.ag;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.paging.IdBookmark;
import com.torneno.common.paging.ResultPageWithBookmark;
import com.torneno.common.query.Criteria;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.object.selector.Transform;
import com.torneno.object.service.AppianObjectServiceSupport;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.GroupService;

import java.security.InvalidParameterException;

public interface ExtendedGroupService extends GroupService, AppianObjectServiceSupport, LoadPropertiesSupport {
  
  /**
   * Registry key for this service. Code obtains such services by passing the constant to
   * ServiceLocator.getService, as the Java implementation does with
   * ExtendedUserProfileService.SERVICE_NAME, so the string must match the name the service is
   * registered under.
   */
  public static final String SERVICE_NAME = "personalization-extended-group-service";
  
  /**
   * Each flag is tied to its method only by spelling the method name plus $UPDATES, so renaming
   * one without the other breaks the pairing. Of the sixteen flags here, only those for
   * setRoleMap, removeAdmins and loadProperties are true.
   */
  final static boolean getMemberGroupsForGroups$UPDATES = false;
  final static boolean getMemberUsernamesUnlimitedFlatten$UPDATES = false;
  final static boolean getGroupAndDirectReferences$UPDATES = false;
  final static boolean getValidGroupsAndDirectReferencesForUuids$UPDATES = false;
  final static boolean getAppianObjects$UPDATES = false;
  final static boolean getAppianObjectTypes$UPDATES = false;
  final static boolean getAppianObjectProperties$UPDATES = false;
  final static boolean getTrackedGroups$UPDATES = false;
  final static boolean getTrackedGroupTypes$UPDATES = false;
  final static boolean getGroupADRoleMap$UPDATES = false;
  final static boolean setRoleMap$UPDATES = true;
  final static boolean removeAdmins$UPDATES = true;
  final static boolean loadProperties$UPDATES = true;
  final static boolean groupCompatibleEmailRecipients$UPDATES = false;
  final static boolean getPathGroupDictionaries$UPDATES = false;
  final static boolean determineObjectSynchronization$UPDATES = false;

  /**
   * Returns true if the caller is a System Admin, or belongs to a collaboration-related group.
   * 
   * @return If the user is a collab admin, then true, else false
   */
  public boolean isUserCollabAdmin();
  
  /**
   * Returns whether or not the current user has permission to create Process Models. This
   * check is a combination of process model creators group membership and the
   * system administrator role.
   * 
   * @return whether the current user has Process Model Creator permission
   */
  public boolean isUserProcessModelCreator();
  
public String[] getUsersTimeZonePreferences(String[] users);
  
  public void addMemberUsers(String[] logins, Long[] groupIds)
      throws InvalidUserException, InvalidGroupException, PrivilegeException;

  public ResultPage getConsolidatedUsernamesLimited(String[] logins, String[] excludeLogins, Long[] groupIds, int max)
      throws InvalidGroupException, PrivilegeException;
  
  public void addMemberUserNoCacheClear(String login, Long groupId)
      throws InvalidUserException, InvalidGroupException, PrivilegeException;

  public ResultList getMemberGroupsForGroups(Long[] groupIds);

  public String[][] getMemberUsernamesUnlimitedFlatten(Long[] groupId, boolean flatten)
      throws InvalidGroupException, PrivilegeException;

  public GroupAndDirectReferences getGroupAndDirectReferences(Long groupId)
      throws InvalidGroupException, PrivilegeException;

  /**
   * The ConvertWith annotation passes the uuids array through UuidParameterConverter. The same
   * annotation appears on getAppianObjects, so both methods take UUID strings rather than numeric
   * ids.
   */
  public GroupAndDirectReferences[] getValidGroupsAndDirectReferencesForUuids(
      @ConvertWith(UuidParameterConverter[].class) String[] uuids);

  /**
   * When the imageUrl or editLink property name is among properties, the Java implementation
   * rewrites that entry in every returned dictionary before handing back the subset. Other
   * properties come back exactly as the underlying service returned them.
   */
  public DictionarySubset getAppianObjects(Long[] expectedAppianTypeIds,
      @ConvertWith(UuidParameterConverter[].class) String[] uuids, Long[] expectedAppianLocalTypeIds, Long[] localIds, Transform[] transforms, PagingInfo pagingInfo,
      Value pagingInfoLimit, Criteria selector, String... properties);

  public Long[] getAppianObjectTypes();

  public Value<Dictionary> getAppianObjectProperties(Long internalId);

  public ResultPageWithBookmark getTrackedGroups(IdBookmark bookmark, int pageSize) throws PrivilegeException;

  public ResultPageWithBookmark getTrackedGroupTypes(IdBookmark bookmark, int pageSize);

  public GroupRoleMap[] getGroupADRoleMap(Long[] groupIds);

  /**
   * The Java implementation refreshes cached credentials for the map's users after this call
   * returns, and for the given logins after removeAdmins.
   */
  public void setRoleMap(Long groupId, GroupRoleMap map)
      throws InvalidUserException, InvalidGroupException, PrivilegeException;

  public void removeAdmins(Long groupId, String[] logins, Long[] groupIds)
      throws InvalidUserException, InvalidGroupException, PrivilegeException;

  /**
   * The Java implementation names these parameters path, name and lines, forwards them untouched
   * and returns the underlying result.
   */
  public boolean loadProperties(String service, String user, String[] properties);

  public CompatibleEmailRecipients[] groupCompatibleEmailRecipients(String[] recipients);

  public GroupBrowserPathGroupDictionary[] getGroupBrowserPathGroupDictionaries(Long[] ids)
    throws InvalidGroupException, SecurityException, PrivilegeException, InvalidParameterException;

  public EngineObjectSynchronization determineObjectSynchronization(String ... uuids);

}
