/*
 * Extends GroupServiceJavaImpl with the extended group checks and calls. The two permission checks
 * return true at once for a system administrator. Otherwise they ask the group service, under the
 * administrator context, whether the caller belongs to a configured group, and answer false when
 * that lookup fails. The remaining methods cast the inherited _kougarGS to ExtendedGroupService
 * and delegate to it. getAppianObjects then rewrites link properties in the results, while
 * setRoleMap and removeAdmins refresh cached credentials for the users they name.
 */
package com.torneno.ag;

import com.torneno.ac.CollaborationConfiguration;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.query.Criteria;
import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.core.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.object.selector.Transform;
import com.torneno.security.authz.SystemRole;
import com.torneno.services.ServiceContext;
import com.torneno.suite.Constants;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.SafeLink;
import com.torneno.type.refs.SafeUri;

import org.apache.log4j.Logger;

public class ExtendedGroupServiceJavaImpl extends GroupServiceJavaImpl {
  private static final Logger LOG = Logger.getLogger(ExtendedGroupServiceJavaImpl.class);

  public boolean isUserCollabAdmin() {
    ExtendedUserProfileService eups = (ExtendedUserProfileService) ServiceLocator.getService(serviceContextProvider.get(),
        ExtendedUserProfileService.SERVICE_NAME);
    if (eups.isSystemAdministrator()) {
      return true;
    }

    CollaborationConfiguration collabConfig =
        ConfigurationFactory.getConfiguration(CollaborationConfiguration.class);
    Long collabAdminGroupId = Integer.valueOf(collabConfig.getCollaborationAdministrationGroupId()).longValue();

    String username = serviceContextProvider.get().getIdentity().getIdentity();
    try {
      // Membership is looked up with the administrator service context, not the caller's. Any
      // AppianException is logged at debug level and treated as not a member.
      return ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext()).isUserMember(username, collabAdminGroupId);
    } catch (AppianException e) {
      LOG.debug("Unable to check if the user [" + username + "] is a member of the collaboration admin group ["
          + "id=" + collabAdminGroupId + "].", e);
      return false;
    }
  }

  public boolean isUserProcessModelCreator() {
    ExtendedUserProfileService eups = (ExtendedUserProfileService) ServiceLocator.getService(serviceContextProvider.get(),
        ExtendedUserProfileService.SERVICE_NAME);
    if (eups.isSystemAdministrator()) {
      return true;
    }
    ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
    Long pmcGroupId;
    try {
      // When SystemRole cannot resolve the process model creators group, the method logs an error
      // and denies without checking membership.
      pmcGroupId = SystemRole.PROCESS_MODEL_CREATOR.getGroupId();
    } catch (UnresolvedException e) {
      LOG.error("The process model creators system group is not found in the system.", e);
      return false;
    }
    GroupService gs = ServiceLocator.getGroupService(adminSc);
    String username = serviceContextProvider.get().getIdentity().getIdentity();
    try {
      return gs.isUserMember(username, pmcGroupId);
    } catch (AppianException e) {
      // The guard skips building the message string when debug logging is off.
      if(LOG.isDebugEnabled()) {
        LOG.debug("Unable to check if the user [" + username + "] is a member of the process model creators group ["
            + "id=" + pmcGroupId + "].", e);
      }
      return false;
    }
  }

  public DictionarySubset getAppianObjects(Long[] expectedAppianTypeIds, String[] uuids, Long[] expectedAppianLocalTypeIds, Long[] localIds, Transform[] transforms,
      PagingInfo pagingInfo, Value pagingInfoLimit, Criteria criteria, String... properties) {
    // The cast assumes the delegate implements ExtendedGroupService. All arguments go through
    // unchanged, and the same subset object is returned after its link entries are reset.
    DictionarySubset dictionarySubset = ((ExtendedGroupService) _kougarGS).getAppianObjects(expectedAppianTypeIds, uuids, expectedAppianLocalTypeIds, localIds, transforms, pagingInfo,
        pagingInfoLimit, criteria, properties);

    Value<Dictionary>[] r = dictionarySubset.getValue();
    // A null or empty result array is returned as received, without scanning properties.
    if (r != null && r.length > 0) {
      String imageUrlName = ObjectPropertyName.IMAGE_URL.getParameterName();
      String editLinkName = ObjectPropertyName.EDIT_LINK.getParameterName();

      boolean imageUrl = false;
      boolean editLink = false;
      boolean update = false;
      // One pass over the requested names sets a flag per link kind. update is true when either
      // kind was asked for, and only then are the results walked.
      for (String property : properties) {
        if (imageUrlName.equals(property)) {
          imageUrl = true;
          update = true;
        }
        if (editLinkName.equals(property)) {
          editLink = true;
          update = true;
        }
      }
      if (update) {
        // TypeService is fetched only when edit links must be rebuilt, because SafeLink is
        // constructed with it.
        TypeService typeService = (editLink) ? ApplicationContextHolder.getBean(TypeService.class) : null;
        ServiceContext sc = serviceContextProvider.get();
        for (Value<Dictionary> rv : r) {
          Dictionary d = rv.getValue();
          if (imageUrl) {
            int index = d.getIndex(imageUrlName);
            // A dictionary without an imageUrl key is left alone. A present entry that is null or
            // an empty string aborts the whole call with an exception. Otherwise
            // Constants.LINK_ROOT is put in front: a stored img/x.png becomes LINK_ROOT followed
            // by img/x.png.
            if (index >= 0) {
              Value v = d.getValueAtIndex(index);
              if (v.isNull()) { throw new AppianObjectRuntimeException("Cannot return null imageUrl"); }
              String base = (String) v.getValue();
              if (base == null || base.length() == 0) { throw new AppianObjectRuntimeException("Cannot return null imageUrl"); }
              d.setValueAtIndex(sc, Type.STRING.valueOf(Constants.LINK_ROOT + base), index);
            }
          }
          if (editLink) {
            int index = d.getIndex(editLinkName);
            // Unlike imageUrl, a missing editLink key throws, while a present null value is left
            // as null.
            if (index < 0) { throw new AppianObjectRuntimeException("Cannot return null editLink"); }
            Value v = d.getValueAtIndex(index);
            if (!v.isNull()) {
              Dictionary editLinkDictionary = (Dictionary) v.getValue();
              String uri = null;
              // The edit link is itself a dictionary. Only its uri entry is carried over, prefixed
              // with LINK_ROOT and wrapped as a SafeUri inside a new SafeLink, so other entries of
              // the old link do not survive.
              int di = editLinkDictionary.getIndex("uri");
              if (di >= 0) {
                Value uriValue = editLinkDictionary.getValueAtIndex(di);
                uri = (uriValue.isNull()) ? null : Constants.LINK_ROOT
                    + (String) uriValue.getValue();
              } else {
                uri = null;
              }
              if (uri != null) {
                SafeUri safeUri = new SafeUri(uri);
                SafeLink editLinkObject = new SafeLink(typeService);
                editLinkObject.setUri(safeUri);
                d.setValueAtIndex(sc, API.typedValueToValue(editLinkObject.toTypedValue()), index);
              } else {
                // With no uri key, or a null uri, the editLink entry becomes a typed null rather
                // than an empty link.
                d.setValueAtIndex(sc, Type.NULL.valueOf(null), index);
              }
            }
          }
        }
      }
    }
    return dictionarySubset;
  }
  
  public void setRoleMap(Long groupId, GroupRoleMap roleMap) throws InvalidUserException, InvalidGroupException, PrivilegeException {
    ((ExtendedGroupService)_kougarGS).setRoleMap(groupId, roleMap);
    // The refresh runs only after the delegate succeeds, so an exception there skips it. A null
    // map refreshes nobody.
    refreshCachedCredentials((roleMap == null) ? new String[0] : roleMap.getUsers());
  }
  
  public void removeAdmins(Long groupId, String[] usernames, Long[] groupIds) throws InvalidUserException, InvalidGroupException, PrivilegeException {
    ((ExtendedGroupService)_kougarGS).removeAdmins(groupId, usernames, groupIds);
    // Only the logins passed in are refreshed. Users who relate to the group solely through
    // groupIds are not in this list.
    refreshCachedCredentials(usernames);
  }
  
  public boolean loadProperties(String path, String name, String[] lines) {
    return ((ExtendedGroupService)_kougarGS).loadProperties(path, name, lines);
  }
}
