/*
 * Wraps a GroupService delegate and adds two shared static caches: one maps group ids to group
 * names, and the other maps user names to Credentials holding that user's member and admin groups.
 * Reads such as group-name lookups and membership checks for the calling user are answered from
 * these caches, and the delegate is asked only on a miss. Writes go to the delegate first and then
 * update, refresh or evict the affected cache entries. The first constructor creates both caches,
 * and a logout listener registered when the class loads evicts the departing user's credentials.
 * setKougarService and configureContextSensitiveSingletonService must both run before use, because
 * nearly every method reads the delegate or the service context provider.
 */
package com.torneno.ag;

import com.appian.core.base.StackTrace;
import com.torneno.ag.util.Utilities;
import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.cache.CacheUtils;
import com.torneno.common.event.AbstractUserEventListener;
import com.torneno.common.event.UserEvent;
import com.torneno.common.event.UserEventSource;
import com.torneno.common.logging.DeleteLogger;
import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.kougar.driver.exceptions.SafeRetryException;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.LdapConfiguration;
import com.torneno.suite.cfg.SamlConfiguration;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.GroupIsAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidCreatorException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidMemberPolicyException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidParentException;
import com.torneno.suiteapi.common.exceptions.InvalidSecurityMapException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidViewingPolicyException;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.common.exceptions.SystemGroupException;
import com.torneno.suiteapi.common.exceptions.UnsupportedAttributeTypeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GroupServiceJavaImpl implements HybridServiceJavaComponent<GroupService>, ContextSensitiveSingletonService
{
    private final static String LOG_NAME = GroupServiceJavaImpl.class.getName();
    private final static Logger LOG = Logger.getLogger( LOG_NAME );

    static {
        // Registered once, when the class is loaded, so a single listener serves every instance.
        // Its only job is to evict the logged-out user from the shared membership cache, so that
        // user's next request reloads fresh credentials.
        UserEventSource.getInstance().addListener(new AbstractUserEventListener(1) {
            @Override
            public void onLogin(UserEvent event_) {
            }

            // Logout is the only event that changes cache state here; login does nothing because
            // credentials are loaded lazily by getCachedCredentials.
            @Override
            public void onLogout(UserEvent event_) {
                removeUserFromCache(event_);
            }

            // The identity string used as the key here is the same one getCachedCredentials uses,
            // so this removes exactly the entry that method created.
            private void removeUserFromCache(UserEvent event_) {
                ServiceContext sc = event_.getServiceContext();
                String currentUser = sc.getIdentity().getIdentity();
                groupMembershipCache.remove(currentUser);
            }
        });
    }

    /**
     * Configuration keys passed to the cache factory. They select the settings for the group-name
     * cache and the membership cache respectively.
     */
    public static final String GNC_CONFIG_KEY = "groupNames";
    public static final String GMC_CONFIG_KEY = "groupMemberships";
    /**
     * Cache mapping between groupId and groupName
     */
    private static Cache groupNameCache;
    /**
     * Cache of user credentials
     */
    private static Cache groupMembershipCache;

    /**
     * Delegate that performs every real group operation. It is null until setKougarService is
     * called.
     */
    protected GroupService _kougarGS;

    /**
     * Supplies the calling user's ServiceContext on each call. It is null until
     * configureContextSensitiveSingletonService runs.
     */
    protected ServiceContextProvider serviceContextProvider;

    /**
     * Tenant name stamped onto every Credentials copy returned by getCachedCredentials.
     */
    private final String currentTenant = "Default";

    /**
     * Together with the initial delay below, this bounds getCredentialsWithRetry to at most 11
     * attempts, with 10 sleeps between them.
     */
    private static final int GET_CREDENTIALS_RETRIES = 10;

    private static final long GET_CREDENTIALS_RETRIES_MS_INIT = 50;

    /**
     * The caches are static and shared by all instances. Creation is guarded by the class lock, so
     * two instances built at the same time cannot each create and overwrite a cache. Later
     * constructions find both fields non-null and do nothing.
     */
    public GroupServiceJavaImpl() {
        synchronized (GroupServiceJavaImpl.class) {
            CacheFactory factory = null;
            if (groupNameCache == null) {
                factory = CacheManager.getInstance().getCacheFactory();
                groupNameCache = factory.createCache( GNC_CONFIG_KEY );
            }
            if (groupMembershipCache == null) {
                factory = CacheManager.getInstance().getCacheFactory();
                groupMembershipCache = factory.createCache( GMC_CONFIG_KEY );
            }
        }
    }

    /**
     * Sets the Kougar delegate service.
     * @param kougarService_ the Kougar delegate service
     */
    @Override
    public void setKougarService( GroupService kougarService_ ) {
        _kougarGS = kougarService_;
    }

    /**
     * Only the context provider is kept; the authorization interceptor provider is not used by
     * this class.
     */
    @Override
    public void configureContextSensitiveSingletonService(ServiceContextProvider serviceContextProvider,
            AuthorizationInterceptorProvider aip) {
        this.serviceContextProvider = serviceContextProvider;
    }

    /**
     * Both home-page getters pass the delegate's path through mapApplicationsTabToProcessesTab, so
     * callers never receive the old applications path.
     */
    public String getGlobalHomePage() {
        return mapApplicationsTabToProcessesTab(_kougarGS.getGlobalHomePage());
    }

    public String getMyHomePage() {
        return mapApplicationsTabToProcessesTab(_kougarGS.getMyHomePage());
    }

    /**
     * Maps the old Applications tab url to the processes page; other paths are returned unchanged.
     */
    private String mapApplicationsTabToProcessesTab(String path) {
        // Only an exact match is rewritten. A path with a query string or a different case is
        // returned unchanged.
        if ("/applications/showApplications.do".equals(path)) {
            path = "/analytics/report/view/base.do?alias=all_processes&$navContentId=processesNav";
        }
        return path;
    }

    /**
     * Cache-aside lookup: on a miss it asks the delegate and stores the result. An
     * InvalidGroupException from the delegate propagates, and nothing is cached in that case.
     */
    public String getGroupName(Long groupId_) throws InvalidGroupException {
        String groupName = (String) CacheUtils.safeGet( groupNameCache, groupId_ );
        if( null == groupName ) {
            groupName = _kougarGS.getGroupName( groupId_ );
            CacheUtils.safePut( groupNameCache, groupId_, groupName );
        }
        return groupName;
    }

    /**
     * Returns an array aligned by index with groupIds_, and answers as many ids as possible from
     * the cache. Example: ids [5, null, 7] with 5 cached as "Ops" give groupNames ["Ops", "", _].
     * Id 7 goes to one batched delegate call, its name is cached, and the result becomes ["Ops",
     * "", name7].
     */
    public String[] getGroupNames(Long[] groupIds_) throws InvalidGroupException {
        List<Long> unresolvedGroups = new ArrayList<Long>();
        String[] groupNames = new String[groupIds_.length];
        // A null id maps to an empty string. A cached empty name counts as a miss and is fetched
        // again.
        for (int i = 0; i < groupIds_.length; i++) {
            if (groupIds_[i] != null) {
                String currentGroupName = (String) groupNameCache.get( groupIds_[i] );
                if (StringUtils.isEmpty( currentGroupName )) {
                    unresolvedGroups.add( groupIds_[i] );
                } else {
                    groupNames[i] = currentGroupName;
                }
            } else {
                groupNames[i] = "";
            }
        }

        // The delegate is called only when something is missing, and it is called once for all
        // missing ids rather than once per id.
        if (!unresolvedGroups.isEmpty()) {
            Long[] unresolvedGroupIds = unresolvedGroups.toArray(new Long[0]);
            String[] resolvedGroupNames = _kougarGS.getGroupNames( unresolvedGroupIds );
            // Relies on the delegate returning names in the same order and length as
            // unresolvedGroupIds, because the names are paired by index.
            for ( int i = 0; i < unresolvedGroupIds.length; i++ ) {
                groupNameCache.put( unresolvedGroupIds[i], resolvedGroupNames[i] );
            }
            // Every non-null slot is refilled from the cache, not just the unresolved ones, so the
            // result reflects the cache contents after the batch put.
            for ( int i = 0; i < groupIds_.length; i++ ) {
                if (groupIds_[i] != null) {
                    groupNames[i] = (String)groupNameCache.get( groupIds_[i] );
                }
            }
        }
        return groupNames;
    }

    /**
     * Refreshes the cached name from the group the delegate returns, so a rename made elsewhere
     * shows up after the next getGroup.
     */
    public Group getGroup(Long groupId_) throws InvalidGroupException, PrivilegeException {
        Group g = _kougarGS.getGroup( groupId_ );
        // Update cache of group names
        groupNameCache.put( g.getId(), g.getGroupName() );
        return g;
    }

    /**
     * Order matters. The group is checked first against the configured authentication groups, then
     * its members' cached credentials are evicted while the group still exists, then its name is
     * captured for the delete log, and only then is the group deleted.
     */
    public void deleteGroup(Long groupId_) throws InvalidGroupException, SystemGroupException, GroupIsAttributeException {
        // Throws SystemGroupException before anything is changed if the group is the configured
        // LDAP or SAML group.
        validateNotAuthenticationGroup(groupId_);
        try {
            // Any failure while evicting member credentials is swallowed, so a cache problem
            // cannot stop the delete.
            clearCacheEntries(groupId_);
        }
        catch (Exception e) {
        }

        // Captured before the delete because the name is still resolvable at that point. If the
        // lookup fails, the log records an empty name.
        String objectName = getGroupNameSafe(groupId_);
        // The name-cache entry is removed only after the delegate delete succeeds. If the delete
        // throws, the cached name stays.
        _kougarGS.deleteGroup( groupId_ );
        //delete from cache
        groupNameCache.remove(groupId_);
        DeleteLogger.logInfo(groupId_.toString(), Type.GROUP.toString(), objectName, serviceContextProvider.get().getName());
    }

    /**
     * Skips the group-uuid lookup entirely when neither LDAP nor SAML has a group uuid configured.
     */
    private void validateNotAuthenticationGroup(final Long groupId) throws SystemGroupException
    {
        final LdapConfiguration ldapConfig = ConfigurationFactory.getConfiguration(LdapConfiguration.class);
        final SamlConfiguration samlConfig = ConfigurationFactory.getConfiguration(SamlConfiguration.class);
        final Optional<String> ldapGroupUuid = ldapConfig.getGroupUuid();
        final Optional<String> samlGroupUuid = samlConfig.getGroupUuid();
        if (ldapGroupUuid.isPresent() || samlGroupUuid.isPresent())
        {
            // Group ids are resolved to uuids through the administrator-context binder, so the
            // check does not depend on the caller's privileges.
            final Map<Long, String> uuids = this.getGroupUuidsFromIds(Sets.newHashSet(groupId));
            final String groupUuid = uuids.get(groupId);
            // An id with no uuid binding cannot match either configured group, so the method
            // returns without throwing.
            if (StringUtils.isNotEmpty(groupUuid))
            {
                if (ldapGroupUuid.isPresent() && groupUuid.equals(ldapGroupUuid.get()))
                {
                    throw new SystemGroupException("Can not delete Appian LDAP Group: " + getGroupNameSafe(groupId));
                }
                else if (samlGroupUuid.isPresent() && groupUuid.equals(samlGroupUuid.get()))
                {
                    throw new SystemGroupException("Can not delete Appian SAML Group: " + getGroupNameSafe(groupId));
                }
            }
        }
    }

    /**
     * Used where a missing group must not abort the operation, such as the delete log and the
     * exception messages above. Returns "" on InvalidGroupException.
     */
    private String getGroupNameSafe(Long groupId_) {
        String objectName = "";
        try {
            objectName = getGroupName(groupId_);
        } catch (InvalidGroupException e) {
            // Intentionally blank.
        }
        return objectName;
    }

    /**
     * The name cache is written only after the delegate update succeeds, so a rejected update
     * leaves the old name cached.
     */
    public void updateGroup(Group group_) throws InvalidGroupException
                                                  , DuplicateNameException
                                                  , RecursiveRelationshipException
                                                  , InvalidParentException
                                                  , UnsupportedAttributeTypeException
                                                  , InvalidAttributeException
                                                  , InvalidGroupTypeException
                                                  , InvalidSecurityMapException
                                                  , InvalidMemberPolicyException
                                                  , InvalidViewingPolicyException
                                                  , InvalidAttributeValueException
                                                  , PrivilegeException {
        _kougarGS.updateGroup( group_ );
        // Update cache of group names
        groupNameCache.put( group_.getId(), group_.getGroupName() );
    }

    /**
     * Null entries in groups_ are passed to the delegate but skipped when refreshing cached names.
     */
    public void updateGroups(Group[] groups_) throws InvalidGroupException
                                                    , RecursiveRelationshipException
                                                    , InvalidParentException
                                                    , UnsupportedAttributeTypeException
                                                    , InvalidAttributeException
                                                    , InvalidGroupTypeException
                                                    , InvalidSecurityMapException
                                                    , InvalidMemberPolicyException
                                                    , InvalidViewingPolicyException
                                                    , InvalidAttributeValueException
                                                    , PrivilegeException {
        _kougarGS.updateGroups( groups_ );
        // update cached group names
        for ( int i = 0; i < groups_.length; i++) {
            if (groups_[i] != null) {
                groupNameCache.put( groups_[i].getId(), groups_[i].getGroupName() );
            }
        }
    }

    /**
     * A null or blank user name, or a null group id, raises NullPointerException rather than one
     * of the declared exceptions.
     */
    public boolean isUserMember(String username_, Long groupId_) throws InvalidUserException, InvalidGroupException {
        if (username_ == null || username_.trim().length() == 0) {
            throw new NullPointerException("Invalid null user name argument.");
        }
        if (groupId_ == null) {
            throw new NullPointerException("Invalid null group ID argument.");
        }

        // Only the calling user's memberships are held in the cache. Any other user name is
        // checked directly by the delegate.
        String currentUser = serviceContextProvider.get().getIdentity().getIdentity();
        // If the user is not the current user, just use Kougar service.
        if (!username_.equals( currentUser )) return _kougarGS.isUserMember( username_, groupId_ );

        // The user is currently logged and we can return results from the cache.
        Credentials credentials = getCachedCredentials();
        // Uses the member-group set from getCachedCredentials. After getCredentials filtering,
        // that set contains only groups that have a uuid binding.
        return credentials.getMemberGroups().contains( groupId_ );
    }

    /**
     * A null or empty id array returns an empty result without calling the delegate or touching
     * the cache.
     */
    public boolean[] isUserMemberOfGroups(String username_, Long[] groupIds_) throws InvalidUserException {
        if (username_ == null || username_.trim().length() == 0) {
            throw new NullPointerException("Invalid null user name argument.");
        }
        if (groupIds_ == null || groupIds_.length == 0) {
            return new boolean[0];
        }

        // For the calling user the answer is built from cached credentials. Any other user name is
        // sent whole to the delegate's batch check.
        String currentUser = serviceContextProvider.get().getIdentity().getIdentity();
        if (!username_.equals( currentUser )) {
            return _kougarGS.isUserMemberOfGroups( username_, groupIds_ );
        }
        // The user is currently logged and we can return results from the cache.
        Credentials credentials = getCachedCredentials();
        // Slots for null group ids are left at the default false.
        boolean[] memberOf = new boolean[groupIds_.length];
        Set memberGroups = credentials.getMemberGroups();
        Long groupId = null;
        for( int i=0; i<groupIds_.length; i++ ) {
            groupId = groupIds_[i];
            if (groupId != null) {
                memberOf[i] = memberGroups.contains(groupId);
            }
        }
        return memberOf;
    }

    /**
     * Always checks the calling user. The result is aligned by index with groupIds_, and null ids
     * map to false.
     */
    public boolean[] isMemberOfGroups(Long[] groupIds_) {
        if (groupIds_ == null) {
            throw new NullPointerException("Invalid null group IDs argument.");
        }
        if (groupIds_.length == 0) {
            return new boolean[0];
        }
        // If the calling user's credentials cannot be loaded, the error is logged and an all-false
        // array of the same length is returned instead of throwing.
        Credentials credentials = null;
        try {
            credentials = getCachedCredentials();
        } catch(InvalidUserException iue) {
            LOG.error("Error checking user membership to group. Credentials could not be found for user.", iue);
            return new boolean[groupIds_.length];
        }

        boolean[] memberOf = new boolean[groupIds_.length];
        Set memberGroups = credentials.getMemberGroups();
        Long groupId = null;
        for( int i=0; i<groupIds_.length; i++ ) {
            groupId = groupIds_[i];
            if (groupId != null) {
                memberOf[i] = memberGroups.contains( groupId );
            }
        }
        return memberOf;
    }


    /**
     * After joining, the calling user's cache entry is reloaded at once rather than evicted, so
     * the next membership check needs no delegate call.
     */
    public void addMyselfToGroup(Long groupId_) throws InvalidGroupException, PrivilegeException {
        _kougarGS.addMyselfToGroup( groupId_ );
        // Update cache of this users credentials
        refreshCachedCredentials();
    }

    /**
     * Mirrors addMyselfToGroup: the calling user's credentials are reloaded after leaving the
     * group.
     */
    public void removeMyselfFromGroup(Long groupId_) throws InvalidGroupException {
        _kougarGS.removeMyselfFromGroup( groupId_ );
        // Update cache of this users credentials
        refreshCachedCredentials();
    }

    /**
     * Only the calling user's entry is refreshed, and only if that user is among usernames_. Other
     * users' cached credentials are left as they are.
     */
    public void addAdminUsers(String[] usernames_, Long groupId_) throws InvalidUserException, InvalidGroupException, PrivilegeException {
        _kougarGS.addAdminUsers( usernames_, groupId_ );
        // Update cache of this users credentials if needed
        refreshCachedCredentials( usernames_ );
    }

    /**
     * Same refresh rule as addAdminUsers: the calling user's entry is reloaded only if they appear
     * in usernames_.
     */
    public void removeAdminUsers(String[] usernames_, Long groupId_) throws InvalidUserException, InvalidGroupException, PrivilegeException {
        _kougarGS.removeAdminUsers( usernames_, groupId_ );
        // Update cache of this users credentials if needed
        refreshCachedCredentials( usernames_ );
    }

    /**
     * Static so the same eviction can be reached without an instance. The entry is keyed by user
     * name and reloaded on that user's next cached lookup.
     */
    public static void clearCacheEntry(String user) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Removed " + user + " from the group membership cache");
        }
        groupMembershipCache.remove(user);
    }

    /**
     * Membership changes for other users evict rather than refresh, so the reload happens lazily
     * under that user's own context.
     */
    public void addMemberUser(String username, Long groupId) throws InvalidUserException, InvalidGroupException, PrivilegeException {
        _kougarGS.addMemberUser( username, groupId );
        // Remove from the cache if it's in there.
        clearCacheEntry( username );
    }

    /**
     * The caller must evict the user's entry, for example through clearCacheEntry, before cached
     * membership checks will see this change.
     */
    public void addMemberUserNoCacheClear(String username, Long groupId ) throws InvalidUserException,
            InvalidGroupException, PrivilegeException {
        _kougarGS.addMemberUser( username, groupId );
        // The cache entry is intentionally not cleared here.
    }

    public void removeMemberUser(String username, Long groupId_) throws InvalidUserException, InvalidGroupException, PrivilegeException {
         _kougarGS.removeMemberUser( username, groupId_ );
        // Remove from the cache if it's in there.
        clearCacheEntry( username );
    }

    /**
     * Each user is evicted only after the delegate call returns. If the call throws, no entries
     * are evicted.
     */
    public void addMemberUsers( String[] usernames, Long groupId ) throws InvalidUserException, InvalidGroupException, PrivilegeException {
        _kougarGS.addMemberUsers( usernames, groupId );
        for (String username : usernames) {
            clearCacheEntry( username );
        }
    }

    /**
     * Makes one delegate call per group id, then evicts each user once after all groups succeed.
     * If a later group fails, earlier groups are already changed and no entries are evicted.
     */
    public void addMemberUsers(String[] usernames, Long[] groupIds) throws InvalidUserException, InvalidGroupException, PrivilegeException {
        for (Long groupId : groupIds) {
            _kougarGS.addMemberUsers(usernames, groupId);
        }
        for (String username : usernames) {
            clearCacheEntry(username);
        }
    }

    /**
     * Same pattern as the add variant: delegate first, then evict each named user.
     */
    public void removeMemberUsers( String[] usernames, Long groupId ) throws InvalidUserException, InvalidGroupException, PrivilegeException {
        _kougarGS.removeMemberUsers( usernames, groupId );
        for (String username : usernames) {
            clearCacheEntry( username );
        }
    }

    /**
     * Changing a nested group's membership changes what its users belong to, so every direct
     * member of memGroupId is evicted.
     */
    public void addMemberGroup(Long memGroupId, Long groupId) throws InvalidGroupException,
            RecursiveRelationshipException, PrivilegeException {
        _kougarGS.addMemberGroup( memGroupId, groupId );
        clearCacheEntries( memGroupId );
    }

    /**
     * Evicts the users of all the listed member groups in one clearCacheEntries call.
     */
    public void addMemberGroups(Long[] memGroupIds, Long groupId) throws InvalidGroupException,
            RecursiveRelationshipException, PrivilegeException {
        _kougarGS.addMemberGroups( memGroupIds, groupId );
        clearCacheEntries(memGroupIds);
    }

    /**
     * Admin-group changes also affect cached credentials, which hold admin groups, so the admin
     * groups' users are evicted.
     */
    public void addAdminGroups(Long[] adminGroupIds, Long groupId) throws InvalidGroupException,
            RecursiveRelationshipException, PrivilegeException {
        _kougarGS.addAdminGroups( adminGroupIds, groupId );
        clearCacheEntries(adminGroupIds);
    }

    /**
     * The single-id call goes through the same varargs eviction as the batch versions.
     */
    public void removeMemberGroup(Long memGroupId, Long groupId) throws InvalidGroupException, PrivilegeException {
        _kougarGS.removeMemberGroup( memGroupId, groupId );
        clearCacheEntries( memGroupId );
    }

    /**
     * Delegate first, then evict the users of every removed member group.
     */
    public void removeMemberGroups(Long[] memGroupIds, Long groupId)
            throws InvalidGroupException, PrivilegeException {
        _kougarGS.removeMemberGroups(memGroupIds, groupId);
        clearCacheEntries(memGroupIds);
    }

    /**
     * Delegate first, then evict the users of every removed admin group.
     */
    public void removeAdminGroups(Long[] adminGroupIds, Long groupId)
            throws InvalidGroupException, PrivilegeException {
        _kougarGS.removeAdminGroups(adminGroupIds, groupId);
        clearCacheEntries(adminGroupIds);
    }

    /**
     * A null id is rejected here with InvalidGroupException before the delegate is called.
     */
    public User[] getMemberUsers(Long groupId) throws InvalidGroupException,
            PrivilegeException {
        if (groupId == null) {
            throw new InvalidGroupException();
        }

        return _kougarGS.getMemberUsers( groupId );
    }

    /**
     * A null array raises InvalidGroupException. An empty array returns an empty result without a
     * delegate call.
     */
    public User[] getMemberUsers(Long[] groupIds) throws InvalidGroupException,
            PrivilegeException {
        if (groupIds == null) {
            throw new InvalidGroupException();
        }
        else if (groupIds.length == 0) {
            return new User[0];
        }
        return _kougarGS.getMemberUsers( groupIds );
    }


    /**
     * Lists the users of the given groups through the administrator's group service, so the
     * caller's privileges do not limit which users are evicted. Also used by deleteGroup, where
     * any exception is ignored.
     */
    private void clearCacheEntries(final Long... groupIds) throws InvalidGroupException
    {
        // The admin service is looked up on each call instead of using _kougarGS, which runs as
        // the calling user.
        final ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
        final GroupService adminGs = ServiceLocator.getGroupService(adminSc);
        User[] groupUsers;
        try
        {
            groupUsers = adminGs.getMemberUsers(groupIds);
        }
        catch (PrivilegeException e)
        {
            // The administrator is expected to see every group's members, so a PrivilegeException
            // here is rethrown as an unchecked IllegalStateException.
            throw new IllegalStateException("Administrator does not have privileges to view group membership", e);
        }

        String[] userNames = new String[groupUsers.length];
        for(int i = 0; i < userNames.length; i++)
        {
            userNames[i] = groupUsers[i].getUsername();
        }
        // The eviction limit is read from configuration on each call, so a change to it applies
        // without recreating this service.
        final GroupConstantsConfiguration config = ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);
        int configuredLimit = config.getMaxGroupSizeForCacheClearing();
        // Eviction is skipped for large groups. Example: with a limit of 500, a group of 500 users
        // is evicted, while a group of 600 only logs a warning carrying 600, the group ids and
        // 500. Those users keep their cached credentials until they log out or are evicted some
        // other way.
        if (userNames.length <= configuredLimit)
        {
            if ( LOG.isInfoEnabled() ) {
                LOG.info("Removing " + Arrays.toString(userNames) + " from the group membership cache");
            }
            // The whole user-name array is passed to the cache's remove in a single call.
            groupMembershipCache.remove(userNames);
        }
        else
        {
            LOG.warn(ErrorCode.GROUP_MEMBERSHIP_CLEARING_ERROR_TOO_MANY_USERS
                .getMessage(new LocaleFormatter(Locale.US), new Object[] { userNames.length, Arrays.toString(groupIds), configuredLimit }));
        }
    }

    /**
     * Caches the new group's name under the id the delegate assigns, then reloads the calling
     * user's credentials into the membership cache.
     */
    public Long createGroup(Group group_) throws DuplicateNameException
		                                           , UnsupportedAttributeTypeException
		                                           , InvalidAttributeException
		                                           , InvalidGroupTypeException
		                                           , InvalidParentException
		                                           , InvalidNameException
                                                   , InvalidCreatorException
                                                   , InvalidSecurityMapException
                                                   , InvalidMemberPolicyException
                                                   , InvalidViewingPolicyException
                                                   , InvalidAttributeValueException
                                                   , PrivilegeException, DuplicateUuidException {
        // The name is cached only after the delegate returns an id. If creation fails, neither
        // cache is touched.
        Long groupId = _kougarGS.createGroup( group_ );
        groupNameCache.put(groupId, group_.getGroupName());
        // Update the current user's credentials in the cache
        refreshCachedCredentials();
        return groupId;
    }

    /**
     * Relies on the returned id array being aligned by index with groups_.
     */
    public Long[] createGroups(Group[] groups_) throws UnsupportedAttributeTypeException
		                                                 , InvalidGroupTypeException
		                                                 , InvalidParentException
		                                                 , InvalidNameException
		                                                 , InvalidCreatorException
		                                                 , InvalidSecurityMapException
                                                         , InvalidMemberPolicyException
                                                         , InvalidViewingPolicyException
                                                         , PrivilegeException
                                                         , InvalidAttributeException
                                                         , InvalidAttributeValueException, DuplicateUuidException {
        Long[] groupIds = _kougarGS.createGroups( groups_ );

        // A null group or a null returned id skips the name cache for that slot. The credential
        // refresh below still runs once for the whole batch.
        for( int i=0; i<groupIds.length; i++ ) {
            if( null != groups_[ i ] && null != groupIds[ i ] ) {
                groupNameCache.put( groupIds[ i ], groups_[ i ].getGroupName() );
            }
        }
        // Update the current user's credentials in the cache
        refreshCachedCredentials();

        return groupIds;
    }

    /**
     * Retries only on SafeRetryException, doubling the delay before each sleep: 100, 200, 400 ms
     * and so on up to 51200 ms. That is about 102 seconds across 10 sleeps before the eleventh
     * failure is rethrown. Other exceptions propagate at once.
     */
    private Credentials getCredentialsWithRetry() {
        int retries = GET_CREDENTIALS_RETRIES;
        long retryMs = GET_CREDENTIALS_RETRIES_MS_INIT;

    	while(true) {
    		try {
    			return _kougarGS.getCredentials();
    		}
    		catch(SafeRetryException safeRetryException) {

    			// Retries is decremented before the check, so the exception is rethrown on the
    			// eleventh consecutive failure.
    			if (--retries < 0) {
    				throw safeRetryException;
    			}

    			LOG.warn("Could not contact Personalization engine for credentials, will retry");

    			// The delay doubles before the first sleep, so the first wait is 100 ms, not the
    			// initial 50.
    			retryMs *= 2;

    			try {
    				Thread.sleep(retryMs);
    			}
    			catch( InterruptedException ie_ ) {
    				// Restores the interrupt flag and gives up at once with the last retry
    				// exception, so a thread being shut down does not keep sleeping.
    				Thread.currentThread().interrupt();
    				throw safeRetryException;
    			}

    		}
    	}
    }

    /**
     * Always fetches fresh credentials for the calling user from the delegate, with retries; it
     * never reads the cache. The member groups are then reduced to those that have a uuid binding,
     * and their uuids are recorded alongside.
     */
    public Credentials getCredentials() throws InvalidUserException
    {
    	Credentials credentials = getCredentialsWithRetry();
    	if ( LOG.isDebugEnabled() ) {
            LOG.debug("getCredentials() for " + credentials.getIdentity(), new StackTrace());
        }
        // Keep only the member groups that have a uuid binding, and record those uuids
        Map<Long, String> idsToUuids = getGroupUuidsFromIds(credentials.getMemberGroups());
        credentials.setMemberGroups(new HashSet<Long>(idsToUuids.keySet()));
        credentials.setMemberGroupUuids(new HashSet<String>(idsToUuids.values()));
        return credentials;
    }

    /**
     * Refreshes only when the calling user is among usernames. Any other names are ignored,
     * because their entries would have to be loaded under their own context.
     */
    protected void refreshCachedCredentials( String... usernames) {
        String currentUser = serviceContextProvider.get().getName();
        List usersList = Arrays.asList(usernames);
        if (!usersList.contains(currentUser)) {
            return;
        }
        refreshCachedCredentials(currentUser);
    }

    /**
     * Unconditionally reloads the calling user's entry, keyed by the context's name.
     */
    protected void refreshCachedCredentials() {
        String loggedInUser = serviceContextProvider.get().getName();
        refreshCachedCredentials(loggedInUser);
    }

    /**
     * Overwrites any existing entry instead of evicting it, so the next cached lookup for this
     * user does not reach the delegate.
     */
    private void refreshCachedCredentials(String user) {
        Credentials credentials = getCredentials();
        groupMembershipCache.put(user, credentials);
        if ( LOG.isInfoEnabled() ) {
            LOG.info("Added " + user + " to the group membership cache");
        }
    }

    /**
     * Returns the calling user's credentials, loading and caching them on a miss. On a miss it
     * also activates the user's sessions in the process servers with the loaded member and admin
     * group ids. Each call returns a new copy with fresh sets and the tenant set to currentTenant.
     */
    public Credentials getCachedCredentials() throws InvalidUserException {
        // groupMembershipCache is a cache of Credentials keyed with the user's name.
        String loggedInUser = serviceContextProvider.get()
                .getIdentity()
                .getIdentity();

    	// Keyed by the identity string that the logout listener also uses for eviction.
    	Credentials credentials = (Credentials) groupMembershipCache.get(loggedInUser);
        // Session activation runs only when credentials are first loaded into the cache, not on
        // every cache hit.
        if (credentials == null) {
            credentials = getCredentials();
            groupMembershipCache.put(loggedInUser, credentials);
            if ( LOG.isInfoEnabled() ) {
                LOG.info("Added " + loggedInUser + " to the group membership cache");
            }
            // The user profile is fetched through the calling user's context and passed, along
            // with the group ids, to the session activation.
            UserProfile up = ServiceLocator
                .getUserProfileService(serviceContextProvider.get())
                .getUser(loggedInUser);

            Set<Long> memberGroups = credentials.getMemberGroups();
            Set<Long> adminGroups = credentials.getAdminGroups();

            Long[] memGroupIds = memberGroups.toArray(new Long[memberGroups.size()]);
            Long[] admGroupIds = adminGroups.toArray(new Long[adminGroups.size()]);

        	Utilities.activateUserSessionsInProcessServers( serviceContextProvider.get(), up, memGroupIds, admGroupIds );
        }

        // Return a copy so callers cannot modify the cached credentials
        Credentials credentialsCopy = new Credentials();
        // Every set is copied, so the membership checks and other callers can read the copy while
        // the cached object stays unchanged.
        credentialsCopy.setIdentity(credentials.getIdentity());
        credentialsCopy.setUserType(credentials.getUserType());
        credentialsCopy.setMemberGroups(new HashSet<Long>(credentials.getMemberGroups()));
        credentialsCopy.setMemberGroupUuids(new HashSet<String>(credentials.getMemberGroupUuids()));
        credentialsCopy.setAdminGroups(new HashSet<Long>(credentials.getAdminGroups()));
        // The tenant comes from this instance's constant and is set on the copy, not on the cached
        // object.
        credentialsCopy.setTenant(currentTenant);

        return credentialsCopy;
    }

    /**
     * Maps each group id to its uuid through a binder built on the administrator context. Per
     * getCredentials, ids without a uuid binding do not appear in the returned map.
     */
    private Map<Long, String> getGroupUuidsFromIds(Set<Long> groupIds) {
        BinderFacade bf = new BinderFacade(ServiceLocator.getAdministratorServiceContext());
        return bf.getBindingsForIds(Type.GROUP, groupIds);
    }

    /**
     * Just returns null.
     */
    public Long getUserDefaultApplication( String username ) {
        return null;
    }

    /**
     * Just returns null.
     */
    public Long getSystemDefaultApplication(){
        return null;
    }

    /**
     * Forwards to the delegate's five-argument suggest, passing null as the last argument.
     */
    public String suggest( String query, int maxItems, SuggestParam[] params, Boolean groupResults )
    {
        return _kougarGS.suggest( query, maxItems, params, groupResults, null );
    }
}
