/* Stand-in for the personalization engine's group service: groups, memberships and administrators in the
   engine's store, privileges computed from roles. Only the methods the module's jobs reach. */
package com.torneno.kougar.services;

import com.torneno.ag.GroupRoleMap;
import com.torneno.ag.constant.Constants;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.query.Criteria;
import com.torneno.content.ContentStore;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.object.selector.Transform;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.GroupIsAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidMemberPolicyException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidParentException;
import com.torneno.suiteapi.common.exceptions.InvalidSecurityMapException;
import com.torneno.suiteapi.common.exceptions.InvalidViewingPolicyException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.common.exceptions.SystemGroupException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.AttributeType;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupBase;
import com.torneno.suiteapi.personalization.GroupHierarchyBean;
import com.torneno.suiteapi.personalization.GroupMemberPolicy;
import com.torneno.suiteapi.personalization.GroupMemberViewingPolicy;
import com.torneno.suiteapi.personalization.GroupSearch;
import com.torneno.suiteapi.personalization.GroupSecurityType;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.RuleSet;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class KougarGroupService extends KougarService {
    private static final Logger LOG = Logger.getLogger(KougarGroupService.class);

    /** Security types, membership policies and member viewing policies, by id (from 1). */
    static final String[] SECURITY_TYPES = { "Public", "Personal", "Restricted" };
    static final String[] MEMBER_POLICIES = { "Open", "Closed" };
    static final String[] VIEWING_POLICIES = { "Low", "High" };
    static final long OPEN = 1;
    static final long CLOSED = 2;
    static final long LOW = 1;
    static final long HIGH = 2;
    /** The parent id of a group without a parent, as the platform's forms and engine have it. */
    static final Long NO_PARENT = Long.valueOf(-1);

    /** The actions only a group's administrators may take; the others are about seeing it. */
    private static final List<Integer> ADMIN_ACTIONS = Arrays.asList(Constants.ACTION_GROUP_DELETE,
        Constants.ACTION_GROUP_MODIFY_SECURITY_SETTINGS, Constants.ACTION_GROUP_DEACTIVATE,
        Constants.ACTION_GROUP_REACTIVATE, Constants.ACTION_GROUP_EDIT_ATTRIBUTES, Constants.ACTION_GROUP_ADD_MEMBERS,
        Constants.ACTION_GROUP_DELETE_MEMBERS, Constants.ACTION_GROUP_ADD_RULES, Constants.ACTION_GROUP_DELETE_RULES,
        Constants.ACTION_GROUP_GRANT_SUBSCRIPTION, Constants.ACTION_GROUP_GRANT_UNSUBSCRIPTION);

    /** The bean property each group sort column names. */
    static final Map<Integer, String> COLUMNS = new HashMap<Integer, String>();
    /** The bean property each group hierarchy sort column names. */
    static final Map<Integer, String> HIERARCHY_COLUMNS = new HashMap<Integer, String>();

    static {
        COLUMNS.put(Group.SORT_BY_ID, "id");
        COLUMNS.put(Group.SORT_BY_GROUP_NAME, "groupName");
        COLUMNS.put(Group.SORT_BY_DESCRIPTION, "description");
        COLUMNS.put(Group.SORT_BY_GROUPTYPE_ID, "groupTypeId");
        COLUMNS.put(Group.SORT_BY_GROUPTYPE_NAME, "groupTypeName");
        COLUMNS.put(Group.SORT_BY_PARENT_ID, "parentId");
        COLUMNS.put(Group.SORT_BY_PARENT_NAME, "parentName");
        COLUMNS.put(Group.SORT_BY_CREATOR, "creator");
        COLUMNS.put(Group.SORT_BY_CREATED, "created");
        COLUMNS.put(Group.SORT_BY_LAST_MODIFIED, "lastModified");
        COLUMNS.put(Group.SORT_BY_SECURITY_MAP_ID, "securityMapId");
        COLUMNS.put(Group.SORT_BY_SECURITY_MAP_NAME, "securityMapName");
        COLUMNS.put(Group.SORT_BY_MEMBER_POLICY_ID, "memberPolicyId");
        COLUMNS.put(Group.SORT_BY_MEMBER_POLICY_NAME, "memberPolicyName");
        COLUMNS.put(Group.SORT_BY_VIEWING_POLICY_ID, "viewingPolicyId");
        COLUMNS.put(Group.SORT_BY_VIEWING_POLICY_NAME, "viewingPolicyName");
        HIERARCHY_COLUMNS.put(GroupHierarchyBean.SORT_BY_ID, "groupId");
        HIERARCHY_COLUMNS.put(GroupHierarchyBean.SORT_BY_NAME, "groupName");
        HIERARCHY_COLUMNS.put(GroupHierarchyBean.SORT_BY_TYPE_ID, "groupTypeId");
        HIERARCHY_COLUMNS.put(GroupHierarchyBean.SORT_BY_HAS_CHILDREN, "hasChildren");
    }

    public KougarGroupService(ServiceContext sc) {
        super(sc);
    }

    public Long createGroup(Group group) {
        synchronized (k) {
            String name = group.getGroupName() == null ? "" : group.getGroupName().trim();
            if (name.length() == 0) {
                throw new InvalidNameException("A group needs a name");
            }
            if (nameTaken(name, null)) {
                throw new DuplicateNameException("The group name " + name + " is taken");
            }
            Group parent = parentOf(group);
            if (!isSysAdmin() && !(parent != null && parent.getDelegatedCreation() && isAdmin(parent.getId()))) {
                throw new PrivilegeException(me() + " may not create the group " + name);
            }
            Group stored = copy(group);
            stored.setId(k.nextId());
            stored.setUuid(UUID.randomUUID().toString());
            stored.setGroupName(name);
            stored.setCreator(me());
            stored.setCreated(Kougar.now());
            stored.setLastModified(stored.getCreated());
            setNames(stored, parent);
            setPolicies(stored, group);
            stored.setAttributes(attributesOf(stored.getGroupTypeId(), group.getAttributes()));
            stored.setFavorite(false);
            k.groups.put(stored.getId(), stored);
            Kougar.set(k.adminUsers, stored.getId()).add(me());
            LOG.info(me() + " created the group " + name + " (" + stored.getId() + ")");
            return stored.getId();
        }
    }

    /** Its administrators change a group: name, description, parent, delegation, security, policies, attribute values. */
    public void updateGroup(Group group) {
        synchronized (k) {
            Group stored = group(group.getId());
            if (!isAdmin(stored.getId())) {
                throw new PrivilegeException(me() + " may not change the group " + stored.getId());
            }
            String name = group.getGroupName() == null ? "" : group.getGroupName().trim();
            if (name.length() == 0) {
                throw new InvalidNameException("A group needs a name");
            }
            if (nameTaken(name, stored.getId())) {
                throw new DuplicateNameException("The group name " + name + " is taken");
            }
            Group parent = parentOf(group);
            if (parent != null && (parent.getId().equals(stored.getId()) || isAncestor(stored.getId(), parent.getId()))) {
                throw new RecursiveRelationshipException("The group " + parent.getId() + " is " + stored.getId()
                    + " or one of its descendants");
            }
            Group changed = copy(stored);
            setPolicies(changed, group);
            changed.setAttributes(attributesOf(stored.getGroupTypeId(), group.getAttributes()));
            changed.setGroupName(name);
            changed.setDescription(group.getDescription());
            changed.setDelegatedCreation(group.getDelegatedCreation());
            changed.setParentId(parent == null ? NO_PARENT : parent.getId());
            changed.setParentName(parent == null ? null : parent.getGroupName());
            changed.setLastModified(Kougar.now());
            k.groups.put(changed.getId(), changed);
            for (Group child : k.groups.values()) {
                if (changed.getId().equals(child.getParentId())) {
                    child.setParentName(name);
                }
            }
            LOG.info(me() + " updated the group " + name + " (" + changed.getId() + ")");
        }
    }

    /** A name may be used when it is given, no group has it yet (in any case) and the security type exists. */
    public boolean canUseGroupName(String groupName, Long securityMapId) {
        synchronized (k) {
            securityType(securityMapId);
            String name = groupName == null ? "" : groupName.trim();
            return name.length() > 0 && !nameTaken(name, null);
        }
    }

    public boolean doesGroupExist(Long groupId) {
        synchronized (k) {
            return groupId != null && k.groups.containsKey(groupId);
        }
    }

    public boolean isGroupSystemGroup(Long groupId) {
        synchronized (k) {
            group(groupId);
            return k.systemGroups.contains(groupId);
        }
    }

    /** Purpose 0: the types the caller may create groups of (public ones only for system administrators); else all. */
    public GroupSecurityType[] getGroupSecurityTypes(Integer purpose) {
        List<GroupSecurityType> types = new ArrayList<GroupSecurityType>();
        for (int i = 0; i < SECURITY_TYPES.length; i++) {
            if (purpose == null || purpose.intValue() != 0 || isSysAdmin() || !GroupBase.SECURITYMAP_PUBLIC.equals(Long.valueOf(i + 1))) {
                GroupSecurityType type = new GroupSecurityType();
                type.setId(Long.valueOf(i + 1));
                type.setName(SECURITY_TYPES[i]);
                types.add(type);
            }
        }
        return types.toArray(new GroupSecurityType[types.size()]);
    }

    public GroupMemberPolicy[] getGroupMembershipPolicyTypes(Long securityMapId) {
        securityType(securityMapId);
        GroupMemberPolicy[] policies = new GroupMemberPolicy[MEMBER_POLICIES.length];
        for (int i = 0; i < policies.length; i++) {
            policies[i] = new GroupMemberPolicy();
            policies[i].setId(Long.valueOf(i + 1));
            policies[i].setName(MEMBER_POLICIES[i]);
        }
        return policies;
    }

    public GroupMemberViewingPolicy[] getGroupMemberViewingPolicyTypes(Long securityMapId) {
        securityType(securityMapId);
        GroupMemberViewingPolicy[] policies = new GroupMemberViewingPolicy[VIEWING_POLICIES.length];
        for (int i = 0; i < policies.length; i++) {
            policies[i] = new GroupMemberViewingPolicy();
            policies[i].setId(Long.valueOf(i + 1));
            policies[i].setName(VIEWING_POLICIES[i]);
        }
        return policies;
    }

    public AttributeType[] getAllAttributeTypes() {
        return KougarGroupTypeService.attributeTypes();
    }

    /** The groups that allow delegated creation and that the caller administers: the parents the caller may create under. */
    public Group[] getParentGroupsForDelegatedCreation() {
        synchronized (k) {
            List<Group> groups = new ArrayList<Group>();
            for (Group group : k.groups.values()) {
                if (group.getDelegatedCreation() && isAdmin(group.getId())) {
                    groups.add(out(group));
                }
            }
            return groups.toArray(new Group[groups.size()]);
        }
    }

    /** The parents the caller may move the group under: as for creation, less the group and its descendants. */
    public Group[] getParentGroupsForDelegatedUpdate(Long groupId) {
        synchronized (k) {
            group(groupId);
            List<Group> groups = new ArrayList<Group>();
            for (Group group : getParentGroupsForDelegatedCreation()) {
                if (!group.getId().equals(groupId) && !isAncestor(groupId, group.getId())) {
                    groups.add(group);
                }
            }
            return groups.toArray(new Group[groups.size()]);
        }
    }

    public ResultPage getGroupsOfTypePaging(Long groupTypeId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<Group> rows = new ArrayList<Group>();
            for (Group group : k.groups.values()) {
                if (groupTypeId.equals(group.getGroupTypeId()) && canSee(group)) {
                    rows.add(out(group));
                }
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    /** The groups of the type without a parent (those the caller administers, if asked), as hierarchy beans. */
    public ResultPage getTopLevelGroupsForHierarchyPaging(Long groupTypeId, boolean onlyAdministered, int start, int max,
            Integer sort, Integer order) {
        synchronized (k) {
            List<GroupHierarchyBean> rows = new ArrayList<GroupHierarchyBean>();
            for (Group group : k.groups.values()) {
                if (groupTypeId.equals(group.getGroupTypeId()) && NO_PARENT.equals(group.getParentId()) && canSee(group)
                        && (!onlyAdministered || isAdmin(group.getId()))) {
                    GroupHierarchyBean bean = new GroupHierarchyBean();
                    bean.setGroupId(group.getId());
                    bean.setGroupName(group.getGroupName());
                    bean.setGroupTypeId(group.getGroupTypeId());
                    bean.setHasChildren(hasChildren(group.getId()));
                    rows.add(bean);
                }
            }
            ResultPage page = page(rows, start, max, sort, order, HIERARCHY_COLUMNS);
            page.setResults(Arrays.asList(page.getResults()).toArray(new GroupHierarchyBean[0]));
            return page;
        }
    }

    /** The groups the caller may see that meet the search. */
    public ResultPage findGroupsPaging(GroupSearch search, boolean caseSensitive, int start, int max, Integer sort,
            Integer order) {
        synchronized (k) {
            return page(found(search, caseSensitive, null), start, max, sort, order, COLUMNS);
        }
    }

    /** Groups that may be added as members of the group: not it, not yet its members, not groups it is in. */
    public ResultPage findNonMemberAncestorGroupsPaging(GroupSearch search, boolean caseSensitive, Long groupId, int start,
            int max, Integer sort, Integer order) {
        synchronized (k) {
            group(groupId);
            Set<Long> excluded = new HashSet<Long>(Kougar.set(k.memberGroups, groupId));
            excluded.add(groupId);
            for (Long id : k.groups.keySet()) {
                if (memberGroupsOf(id).contains(groupId)) {
                    excluded.add(id);
                }
            }
            return page(found(search, caseSensitive, excluded), start, max, sort, order, COLUMNS);
        }
    }

    /** Groups that the caller administers and that may become the group's parent: not it, not its descendants. */
    public ResultPage findAvailableParentGroupsPaging(GroupSearch search, boolean caseSensitive, Long groupId, int start,
            int max, Integer sort, Integer order) {
        synchronized (k) {
            group(groupId);
            Set<Long> excluded = new HashSet<Long>();
            for (Long id : k.groups.keySet()) {
                if (id.equals(groupId) || isAncestor(groupId, id) || !isAdmin(id)) {
                    excluded.add(id);
                }
            }
            return page(found(search, caseSensitive, excluded), start, max, sort, order, COLUMNS);
        }
    }

    /** The groups the caller administers that meet the search. */
    public ResultPage findAdminGroupsPaging(GroupSearch search, boolean caseSensitive, int start, int max, Integer sort,
            Integer order) {
        synchronized (k) {
            Set<Long> excluded = new HashSet<Long>();
            for (Long id : k.groups.keySet()) {
                if (!isAdmin(id)) {
                    excluded.add(id);
                }
            }
            return page(found(search, caseSensitive, excluded), start, max, sort, order, COLUMNS);
        }
    }

    /** The caller's favourite groups. */
    public ResultPage getFavoriteGroups(int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<Group> rows = new ArrayList<Group>();
            for (Long groupId : Kougar.set(k.favoriteGroups, me())) {
                Group group = k.groups.get(groupId);
                if (group != null && canSee(group)) {
                    rows.add(out(group));
                }
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    /** The caller marks a group he sees as a favourite, or unmarks it (the platform's favourites toggle). */
    public void setFavoriteGroup(Long groupId, boolean favorite) {
        synchronized (k) {
            visible(groupId);
            Set<Long> ids = Kougar.set(k.favoriteGroups, me());
            if (favorite) {
                ids.add(groupId);
            } else {
                ids.remove(groupId);
            }
            LOG.info(me() + (favorite ? " marked" : " unmarked") + " the group " + groupId + " as a favourite");
        }
    }

    /** Its administrators set a group's membership rules (the platform's rule editor); the engine does not apply them. */
    public void setRuleSetForGroup(Long groupId, RuleSet ruleSet) {
        synchronized (k) {
            requireAdmin(groupId, "set the rules of");
            k.ruleSets.put(groupId, copy(ruleSet));
            LOG.info(me() + " set the rule set " + ruleSet.getRuleName() + " of the group " + groupId);
        }
    }

    /** The group's membership rules, or null when it has none. */
    public RuleSet getRuleSetForGroup(Long groupId) {
        synchronized (k) {
            visible(groupId);
            return copy(k.ruleSets.get(groupId));
        }
    }

    public Group getGroup(Long groupId) {
        synchronized (k) {
            return out(visible(groupId));
        }
    }

    public Group[] getGroups(Long[] groupIds) {
        synchronized (k) {
            Group[] groups = new Group[groupIds.length];
            for (int i = 0; i < groupIds.length; i++) {
                groups[i] = out(visible(groupIds[i]));
            }
            return groups;
        }
    }

    public String getGroupName(Long groupId) {
        synchronized (k) {
            return group(groupId).getGroupName();
        }
    }

    public String[] getGroupNames(Long[] groupIds) {
        synchronized (k) {
            String[] names = new String[groupIds.length];
            for (int i = 0; i < groupIds.length; i++) {
                names[i] = group(groupIds[i]).getGroupName();
            }
            return names;
        }
    }

    /** Administrators and members of a group and whatever it allows (see canSee, canSeeMembers, ADMIN_ACTIONS). */
    public Boolean[] getGroupActions(Long groupId, Integer[] actions) {
        synchronized (k) {
            Group group = group(groupId);
            Boolean[] allowed = new Boolean[actions.length];
            for (int i = 0; i < actions.length; i++) {
                boolean may;
                if (Constants.ACTION_GROUP_DELETE.equals(actions[i]) && k.systemGroups.contains(groupId)) {
                    may = false;
                } else if (ADMIN_ACTIONS.contains(actions[i])) {
                    may = isAdmin(groupId);
                } else if (Constants.ACTION_GROUP_VIEW_MEMBERS.equals(actions[i]) || Constants.ACTION_GROUP_VIEW_RULES.equals(actions[i])) {
                    may = canSeeMembers(group);
                } else if (Constants.ACTION_GROUP_ADD_SELF.equals(actions[i])) {
                    may = canSee(group) && policy(group.getMemberPolicyId(), CLOSED) == OPEN && !isMember(me(), groupId);
                } else {
                    may = canSee(group);
                }
                allowed[i] = Boolean.valueOf(may);
            }
            return allowed;
        }
    }

    /** The groups that are direct members of the group. */
    public int getMemberGroupCount(Long groupId) {
        synchronized (k) {
            visible(groupId);
            return Kougar.set(k.memberGroups, groupId).size();
        }
    }

    /** The users who are direct members of the group. */
    public int getMemberUserCount(Long groupId) {
        synchronized (k) {
            visible(groupId);
            return Kougar.set(k.memberUsers, groupId).size();
        }
    }

    /** Only its administrators see who administers a group. */
    public long getAdminUserCount(Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "see the administrators of");
            return Kougar.set(k.adminUsers, groupId).size();
        }
    }

    public long getAdminGroupCount(Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "see the administrators of");
            return Kougar.set(k.adminGroups, groupId).size();
        }
    }

    /** The direct member groups of the group, for those who may see its members. */
    public ResultPage getMemberGroupsDirectPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            requireMembersVisible(groupId);
            List<Group> rows = new ArrayList<Group>();
            for (Long memberGroupId : Kougar.set(k.memberGroups, groupId)) {
                rows.add(out(group(memberGroupId)));
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    public void addAdminUsers(String[] usernames, Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "add administrators to");
            List<String> names = new ArrayList<String>();
            for (String username : usernames) {
                names.add(user(username).getUsername());
            }
            Kougar.set(k.adminUsers, groupId).addAll(names);
            LOG.info(me() + " made " + names + " administrators of the group " + groupId);
        }
    }

    public void removeAdminUsers(String[] usernames, Long groupId) {
        removeAdmins(groupId, usernames, new Long[0]);
    }

    /** Its administrators make groups administrators of a group: the members of those groups administer it. */
    public void addAdminGroups(Long[] adminGroupIds, Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "add administrators to");
            for (Long adminGroupId : adminGroupIds) {
                group(adminGroupId);
            }
            Kougar.set(k.adminGroups, groupId).addAll(Arrays.asList(adminGroupIds));
            LOG.info(me() + " made the groups " + Arrays.toString(adminGroupIds) + " administrators of the group " + groupId);
        }
    }

    public void removeAdminGroups(Long[] adminGroupIds, Long groupId) {
        removeAdmins(groupId, new String[0], adminGroupIds);
    }

    /** Its administrators remove administrator users and groups of a group (the extended service's removeAdmins). */
    public void removeAdmins(Long groupId, String[] usernames, Long[] adminGroupIds) {
        synchronized (k) {
            requireAdmin(groupId, "remove administrators of");
            List<String> names = new ArrayList<String>();
            for (String username : usernames) {
                names.add(user(username).getUsername());
            }
            for (Long adminGroupId : adminGroupIds) {
                group(adminGroupId);
            }
            Kougar.set(k.adminUsers, groupId).removeAll(names);
            Kougar.set(k.adminGroups, groupId).removeAll(Arrays.asList(adminGroupIds));
            LOG.info(me() + " removed " + names + " and the groups " + Arrays.toString(adminGroupIds)
                + " from the administrators of the group " + groupId);
        }
    }

    public void addMemberUser(String username, Long groupId) {
        addMemberUsers(new String[] { username }, groupId);
    }

    /** Its administrators add members to a group; anybody may add just himself to an open group. */
    public void addMemberUsers(String[] usernames, Long groupId) {
        synchronized (k) {
            Group group = visible(groupId);
            List<String> names = new ArrayList<String>();
            for (String username : usernames) {
                names.add(user(username).getUsername());
            }
            boolean joining = names.size() == 1 && names.get(0).equalsIgnoreCase(me())
                && policy(group.getMemberPolicyId(), CLOSED) == OPEN;
            if (!joining) {
                requireAdmin(groupId, "add members to");
            }
            Kougar.set(k.memberUsers, groupId).addAll(names);
            LOG.info(me() + " added " + names + " to the members of the group " + groupId);
        }
    }

    public void removeMemberUser(String username, Long groupId) {
        removeMemberUsers(new String[] { username }, groupId);
    }

    public void removeMemberUsers(String[] usernames, Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "remove members of");
            List<String> names = new ArrayList<String>();
            for (String username : usernames) {
                names.add(user(username).getUsername());
            }
            Kougar.set(k.memberUsers, groupId).removeAll(names);
            LOG.info(me() + " removed " + names + " from the members of the group " + groupId);
        }
    }

    public void addMemberGroup(Long memberGroupId, Long groupId) {
        addMemberGroups(new Long[] { memberGroupId }, groupId);
    }

    /** Its administrators add groups as members; a group may not come to contain itself. */
    public void addMemberGroups(Long[] memberGroupIds, Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "add members to");
            for (Long memberGroupId : memberGroupIds) {
                group(memberGroupId);
                if (memberGroupId.equals(groupId) || memberGroupsOf(memberGroupId).contains(groupId)) {
                    throw new RecursiveRelationshipException("The group " + groupId + " is the group " + memberGroupId
                        + " or one of its members");
                }
            }
            Kougar.set(k.memberGroups, groupId).addAll(Arrays.asList(memberGroupIds));
            LOG.info(me() + " added the groups " + Arrays.toString(memberGroupIds) + " to the members of the group " + groupId);
        }
    }

    public void removeMemberGroup(Long memberGroupId, Long groupId) {
        removeMemberGroups(new Long[] { memberGroupId }, groupId);
    }

    public void removeMemberGroups(Long[] memberGroupIds, Long groupId) {
        synchronized (k) {
            requireAdmin(groupId, "remove members of");
            for (Long memberGroupId : memberGroupIds) {
                group(memberGroupId);
            }
            Kougar.set(k.memberGroups, groupId).removeAll(Arrays.asList(memberGroupIds));
            LOG.info(me() + " removed the groups " + Arrays.toString(memberGroupIds) + " from the members of the group " + groupId);
        }
    }

    /** Anybody who sees an open group may join it; its administrators may join any of theirs. */
    public void addMyselfToGroup(Long groupId) {
        addMemberUsers(new String[] { me() }, groupId);
    }

    public void removeMyselfFromGroup(Long groupId) {
        synchronized (k) {
            group(groupId);
            Kougar.set(k.memberUsers, groupId).remove(user(me()).getUsername());
            LOG.info(me() + " left the group " + groupId);
        }
    }

    /** Members come by rule only from a rule set's evaluation, which this engine does not do: none is added by rule. */
    public boolean[] areUsersAddedByRule(Long groupId, String[] usernames) {
        synchronized (k) {
            group(groupId);
            for (String username : usernames) {
                user(username);
            }
            return new boolean[usernames.length];
        }
    }

    public boolean[] areGroupsAddedByRule(Long groupId, Long[] memberGroupIds) {
        synchronized (k) {
            group(groupId);
            for (Long memberGroupId : memberGroupIds) {
                group(memberGroupId);
            }
            return new boolean[memberGroupIds.length];
        }
    }

    public boolean[] isUserMemberOfGroups(String username, Long[] groupIds) {
        synchronized (k) {
            boolean[] members = new boolean[groupIds.length];
            for (int i = 0; i < groupIds.length; i++) {
                members[i] = groupIds[i] != null && k.groups.containsKey(groupIds[i]) && isMember(username, groupIds[i]);
            }
            return members;
        }
    }

    /** The direct member groups of the group. */
    public Group[] getMemberGroups(Long groupId) {
        synchronized (k) {
            requireMembersVisible(groupId);
            List<Group> groups = new ArrayList<Group>();
            for (Long memberGroupId : Kougar.set(k.memberGroups, groupId)) {
                groups.add(out(group(memberGroupId)));
            }
            return groups.toArray(new Group[groups.size()]);
        }
    }

    /** The member groups of the group, directly or through member groups. */
    public ResultPage getMemberGroupsPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            requireMembersVisible(groupId);
            List<Group> rows = new ArrayList<Group>();
            for (Long memberGroupId : memberGroupsOf(groupId)) {
                rows.add(out(group(memberGroupId)));
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    /** The member users of the group, directly or through member groups (as user profiles). */
    public ResultPage getMemberUsersPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            requireMembersVisible(groupId);
            return users(allMemberUsers(groupId, new HashSet<Long>()), start, max, sort, order);
        }
    }

    public ResultPage getMemberUsersDirectPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            requireMembersVisible(groupId);
            return users(Kougar.set(k.memberUsers, groupId), start, max, sort, order);
        }
    }

    /** The users named as administrators of the group (for its administrators). */
    public ResultPage getAdminUsersPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            requireAdmin(groupId, "see the administrators of");
            return users(Kougar.set(k.adminUsers, groupId), start, max, sort, order);
        }
    }

    /** The users named as administrators of the group, not the members of its administrator groups (for its administrators). */
    public ResultPage getAdminUsersDirectPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        return getAdminUsersPaging(groupId, start, max, sort, order);
    }

    public ResultPage getAdminGroupsPaging(Long groupId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            requireAdmin(groupId, "see the administrators of");
            List<Group> rows = new ArrayList<Group>();
            for (Long adminGroupId : Kougar.set(k.adminGroups, groupId)) {
                rows.add(out(group(adminGroupId)));
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    /** The groups of the type that the caller may see. */
    public Group[] getGroupsOfType(Long groupTypeId) {
        synchronized (k) {
            Object[] rows = getGroupsOfTypePaging(groupTypeId, 0, -1, null, null).getResults();
            return Arrays.asList(rows).toArray(new Group[rows.length]);
        }
    }

    /** The groups in which the user has the role (GroupService.USER_ROLE_*). */
    public Group[] getGroupsForUserByRole(String username, Integer role) {
        synchronized (k) {
            List<Group> groups = new ArrayList<Group>();
            for (Group group : k.groups.values()) {
                if (isUserInGroupByRole(username, group.getId(), role) && canSee(group)) {
                    groups.add(out(group));
                }
            }
            return groups.toArray(new Group[groups.size()]);
        }
    }

    /** The top-level groups of the type in the parent hierarchy (those the caller administers, if asked). */
    public ResultPage getTopLevelGroupsPaging(Long groupTypeId, String hierarchy, boolean onlyAdministered, int start,
            int max, Integer sort, Integer order) {
        synchronized (k) {
            return page(topLevel(groupTypeId, onlyAdministered), start, max, sort, order, COLUMNS);
        }
    }

    /** One tree: the type at the root, its top-level groups below it and their child groups, depth levels in all. */
    public Tree[] getRootTrees(Long groupTypeId, String hierarchy, boolean onlyAdministered, int depth) {
        synchronized (k) {
            List<Group> tops = topLevel(groupTypeId, onlyAdministered);
            Tree[] children = new Tree[tops.size()];
            for (int i = 0; i < children.length; i++) {
                children[i] = tree(tops.get(i), depth - 1);
            }
            GroupType type = k.groupTypes.get(groupTypeId);
            return new Tree[] { new Tree(groupTypeId, type == null ? null : type.getGroupTypeName(), children) };
        }
    }

    /**
     * The roots of the type's hierarchy that the caller sees, as hierarchy beans: its groups without a parent or, for
     * the same type's hierarchy, whose parent is of another type.
     */
    public GroupHierarchyBean[] getTopLevelGroupsForHierarchy(Long groupTypeId, boolean sameType) {
        synchronized (k) {
            groupType(groupTypeId);
            List<GroupHierarchyBean> beans = new ArrayList<GroupHierarchyBean>();
            for (Group group : k.groups.values()) {
                if (groupTypeId.equals(group.getGroupTypeId()) && canSee(group) && isRoot(group, sameType, null)) {
                    GroupHierarchyBean bean = new GroupHierarchyBean();
                    bean.setGroupId(group.getId());
                    bean.setGroupName(group.getGroupName());
                    bean.setGroupTypeId(group.getGroupTypeId());
                    bean.setHasChildren(!children(group, sameType, null).isEmpty());
                    beans.add(bean);
                }
            }
            return beans.toArray(new GroupHierarchyBean[beans.size()]);
        }
    }

    /**
     * One tree: the type at the root; below it the groups of the type in which the caller has one of the roles and
     * whose parent is not such a group of the type; below them their child groups alike, depth levels below the root.
     */
    public Tree[] getRootTreesSameTypeWithRoles(Long groupTypeId, Integer[] roles, int depth) {
        synchronized (k) {
            GroupType type = groupType(groupTypeId);
            List<Tree> roots = new ArrayList<Tree>();
            for (Group group : k.groups.values()) {
                if (groupTypeId.equals(group.getGroupTypeId()) && canSee(group) && hasRole(group, roles)
                        && isRoot(group, true, roles)) {
                    roots.add(subtree(group, true, roles, depth - 1));
                }
            }
            return new Tree[] { new Tree(groupTypeId, type.getGroupTypeName(), roots.toArray(new Tree[roots.size()])) };
        }
    }

    /** The group and the child groups the caller sees (of its type only, if asked), depth levels below it. */
    public TreePivot getTreeViewForGroup(Long groupId, boolean sameType, String hierarchy, int depth) {
        synchronized (k) {
            return new TreePivot(subtree(visible(groupId), sameType, null, depth));
        }
    }

    /** The group and its child groups of its type in which the caller has one of the roles, depth levels below it. */
    public TreePivot getTreeViewForGroupSameTypeWithRoles(Long groupId, Integer[] roles, int depth) {
        synchronized (k) {
            return new TreePivot(subtree(visible(groupId), true, roles, depth));
        }
    }

    public User[] getMemberUsers(Long groupId) {
        return getMemberUsers(new Long[] { groupId });
    }

    /** The users who are members of any of the groups, directly or through member groups. */
    public User[] getMemberUsers(Long[] groupIds) {
        synchronized (k) {
            Set<String> usernames = new LinkedHashSet<String>();
            for (Long groupId : groupIds) {
                group(groupId);
                usernames.addAll(allMemberUsers(groupId, new HashSet<Long>()));
            }
            List<User> users = new ArrayList<User>();
            for (String username : usernames) {
                users.add(out(user(username)));
            }
            return users.toArray(new User[users.size()]);
        }
    }

    /** The caller's identity and the groups the caller is a member or an administrator of. */
    public Credentials getCredentials() {
        synchronized (k) {
            Credentials credentials = new Credentials();
            credentials.setIdentity(me());
            credentials.setUserType(user(me()).getUserTypeId());
            HashSet<Long> member = new HashSet<Long>();
            HashSet<Long> admin = new HashSet<Long>();
            for (Long groupId : k.groups.keySet()) {
                if (isMember(me(), groupId)) {
                    member.add(groupId);
                }
                if (isAdmin(groupId)) {
                    admin.add(groupId);
                }
            }
            credentials.setMemberGroups(member);
            credentials.setAdminGroups(admin);
            return credentials;
        }
    }

    // ---- the store's rules

    /** The engine's exceptions carry their name as message (GetGroupDetail tells them apart by it). */
    Group group(Long groupId) {
        Group group = groupId == null ? null : k.groups.get(groupId);
        if (group == null) {
            LOG.debug("No such group: " + groupId);
            throw new InvalidGroupException("InvalidGroupException");
        }
        return group;
    }

    /** The group, if the caller may see it. */
    private Group visible(Long groupId) {
        Group group = group(groupId);
        if (!canSee(group)) {
            throw new PrivilegeException(me() + " may not see the group " + groupId);
        }
        return group;
    }

    private void requireAdmin(Long groupId, String what) {
        group(groupId);
        if (!isAdmin(groupId)) {
            throw new PrivilegeException(me() + " may not " + what + " the group " + groupId);
        }
    }

    private void requireMembersVisible(Long groupId) {
        if (!canSeeMembers(visible(groupId))) {
            throw new PrivilegeException(me() + " may not see the members of the group " + groupId);
        }
    }

    /** Public groups are seen by everybody; personal and restricted ones by their members and administrators. */
    boolean canSee(Group group) {
        return group.getSecurityMapId() == null || GroupBase.SECURITYMAP_PUBLIC.equals(group.getSecurityMapId())
            || isAdmin(group.getId()) || isMember(me(), group.getId());
    }

    /** Under the low viewing policy whoever sees a group sees its members; under the high one its members and administrators. */
    boolean canSeeMembers(Group group) {
        return canSee(group) && (policy(group.getViewingPolicyId(), HIGH) == LOW || isAdmin(group.getId())
            || isMember(me(), group.getId()));
    }

    private static long policy(Long id, long none) {
        return id == null ? none : id.longValue();
    }

    private String securityType(Long securityMapId) {
        if (securityMapId == null || securityMapId.longValue() < 1 || securityMapId.longValue() > SECURITY_TYPES.length) {
            throw new InvalidSecurityMapException("No such security type: " + securityMapId);
        }
        return SECURITY_TYPES[securityMapId.intValue() - 1];
    }

    /** The group's security type and policies, by id (the form's defaults when none is given), and their names. */
    private void setPolicies(Group stored, Group given) {
        Long securityMapId = given.getSecurityMapId() == null ? GroupBase.SECURITYMAP_PUBLIC : given.getSecurityMapId();
        stored.setSecurityMapId(securityMapId);
        stored.setSecurityMapName(securityType(securityMapId));
        long memberPolicy = policy(given.getMemberPolicyId(), CLOSED);
        if (memberPolicy < 1 || memberPolicy > MEMBER_POLICIES.length) {
            throw new InvalidMemberPolicyException("No such membership policy: " + memberPolicy);
        }
        stored.setMemberPolicyId(Long.valueOf(memberPolicy));
        stored.setMemberPolicyName(MEMBER_POLICIES[(int) memberPolicy - 1]);
        long viewingPolicy = policy(given.getViewingPolicyId(), HIGH);
        if (viewingPolicy < 1 || viewingPolicy > VIEWING_POLICIES.length) {
            throw new InvalidViewingPolicyException("No such member viewing policy: " + viewingPolicy);
        }
        stored.setViewingPolicyId(Long.valueOf(viewingPolicy));
        stored.setViewingPolicyName(VIEWING_POLICIES[(int) viewingPolicy - 1]);
    }

    /** The type's attributes with the group's own values: a value given under an attribute's name replaces the type's default. */
    private Attribute[] attributesOf(Long groupTypeId, Attribute[] given) {
        Attribute[] attributes = KougarGroupTypeService.DEFAULT_TYPE.equals(groupTypeId) ? new Attribute[0]
            : KougarGroupTypeService.copies(k.groupTypes.get(groupTypeId).getAttributes());
        KougarGroupTypeService types = new KougarGroupTypeService(sc);
        for (Attribute own : given == null ? new Attribute[0] : given) {
            int i = 0;
            while (i < attributes.length && !attributes[i].getName().equals(own.getName())) {
                i++;
            }
            if (i == attributes.length) {
                throw new InvalidAttributeException("The group type " + groupTypeId + " has no attribute " + own.getName());
            }
            attributes[i].setValue(types.checkValue(attributes[i].getType(), own.getValue(), i));
        }
        return attributes;
    }

    private boolean nameTaken(String name, Long except) {
        for (Group group : k.groups.values()) {
            if (group.getGroupName().equalsIgnoreCase(name) && !group.getId().equals(except)) {
                return true;
            }
        }
        return false;
    }

    private Group parentOf(Group group) {
        Long parentId = group.getParentId();
        if (parentId == null || parentId.longValue() <= 0) {
            return null;
        }
        Group parent = k.groups.get(parentId);
        if (parent == null) {
            throw new InvalidParentException("No such parent group: " + parentId);
        }
        return parent;
    }

    private void setNames(Group group, Group parent) {
        group.setParentId(parent == null ? NO_PARENT : parent.getId());
        group.setParentName(parent == null ? null : parent.getGroupName());
        Long typeId = group.getGroupTypeId();
        if (typeId != null && typeId.longValue() > 0) {
            GroupType type = k.groupTypes.get(typeId);
            if (type == null) {
                throw new InvalidGroupTypeException("No such group type: " + typeId);
            }
            group.setGroupTypeName(type.getGroupTypeName());
        } else {
            group.setGroupTypeId(KougarGroupTypeService.DEFAULT_TYPE);
            group.setGroupTypeName(null);
        }
    }

    /** Whether the group is an ancestor of the other one in the parent hierarchy. */
    private boolean isAncestor(Long groupId, Long otherId) {
        Set<Long> seen = new HashSet<Long>();
        Group other = k.groups.get(otherId);
        while (other != null && other.getParentId() != null && seen.add(other.getId())) {
            if (groupId.equals(other.getParentId())) {
                return true;
            }
            other = k.groups.get(other.getParentId());
        }
        return false;
    }

    private boolean hasChildren(Long groupId) {
        for (Group group : k.groups.values()) {
            if (groupId.equals(group.getParentId())) {
                return true;
            }
        }
        return false;
    }

    private List<Group> topLevel(Long groupTypeId, boolean onlyAdministered) {
        List<Group> rows = new ArrayList<Group>();
        for (Group group : k.groups.values()) {
            if (groupTypeId.equals(group.getGroupTypeId()) && NO_PARENT.equals(group.getParentId()) && canSee(group)
                    && (!onlyAdministered || isAdmin(group.getId()))) {
                rows.add(out(group));
            }
        }
        return rows;
    }

    /** The group and its child groups, levels deep (the group alone at level 1). */
    private Tree tree(Group group, int levels) {
        List<Tree> children = new ArrayList<Tree>();
        if (levels > 1) {
            for (Group child : k.groups.values()) {
                if (group.getId().equals(child.getParentId()) && canSee(child)) {
                    children.add(tree(child, levels - 1));
                }
            }
        }
        return new Tree(group.getId(), group.getGroupName(), children.toArray(new Tree[children.size()]));
    }

    private GroupType groupType(Long groupTypeId) {
        GroupType type = groupTypeId == null ? null : k.groupTypes.get(groupTypeId);
        if (type == null) {
            throw new InvalidGroupTypeException("No such group type: " + groupTypeId);
        }
        return type;
    }

    /** The group and its child groups as the hierarchy trees have them (see children), levels below it. */
    private Tree subtree(Group group, boolean sameType, Integer[] roles, int levels) {
        List<Tree> children = new ArrayList<Tree>();
        if (levels > 0) {
            for (Group child : children(group, sameType, roles)) {
                children.add(subtree(child, sameType, roles, levels - 1));
            }
        }
        return new Tree(group.getId(), group.getGroupName(), children.toArray(new Tree[children.size()]));
    }

    /** The child groups the caller sees: of the group's type only, if asked; in which the caller has one of the roles, if given. */
    private List<Group> children(Group group, boolean sameType, Integer[] roles) {
        List<Group> children = new ArrayList<Group>();
        for (Group child : k.groups.values()) {
            if (group.getId().equals(child.getParentId()) && canSee(child) && (!sameType || sameType(group, child))
                    && (roles == null || hasRole(child, roles))) {
                children.add(child);
            }
        }
        return children;
    }

    /** A root of a hierarchy: no parent; in the same type's hierarchy, a parent of another type; with roles, a parent without them. */
    private boolean isRoot(Group group, boolean sameType, Integer[] roles) {
        Group parent = k.groups.get(group.getParentId());
        return parent == null || (sameType && !sameType(group, parent)) || (roles != null && !hasRole(parent, roles));
    }

    private static boolean sameType(Group group, Group other) {
        return group.getGroupTypeId() == null ? other.getGroupTypeId() == null : group.getGroupTypeId().equals(other.getGroupTypeId());
    }

    /** Whether the caller has one of the roles (GroupService.USER_ROLE_*) in the group. */
    private boolean hasRole(Group group, Integer[] roles) {
        for (Integer role : roles) {
            if (isUserInGroupByRole(me(), group.getId(), role)) {
                return true;
            }
        }
        return false;
    }

    /** A page of the users (as profiles, sorted by the user sort columns). */
    private ResultPage users(Set<String> usernames, int start, int max, Integer sort, Integer order) {
        List<UserProfile> rows = new ArrayList<UserProfile>();
        for (String username : usernames) {
            rows.add(out(user(username)));
        }
        ResultPage page = page(rows, start, max, sort, order, KougarUserService.COLUMNS);
        page.setResults(Arrays.asList(page.getResults()).toArray(new UserProfile[0]));
        return page;
    }

    /** A copy of a stored group for the caller: its own attributes and whether it is one of the caller's favourites. */
    private Group out(Group group) {
        Group copy = copy(group);
        copy.setAttributes(KougarGroupTypeService.copies(group.getAttributes()));
        copy.setFavorite(Kougar.set(k.favoriteGroups, me()).contains(group.getId()));
        return copy;
    }

    /** The groups the caller may see that meet every criterion of the search, less the excluded ones. */
    private List<Group> found(GroupSearch search, boolean caseSensitive, Set<Long> excluded) {
        List<Group> rows = new ArrayList<Group>();
        for (Group group : k.groups.values()) {
            if ((excluded == null || !excluded.contains(group.getId())) && canSee(group)
                    && meets(group.getGroupName(), search.getGroupName(), search.getOperatorGroupName(), caseSensitive)
                    && meets(group.getCreator(), search.getCreator(), search.getOperatorCreator(), caseSensitive)
                    && meets(group.getCreated(), search.getCreated(), search.getOperatorCreated(), caseSensitive)
                    && meets(group.getLastModified(), search.getLastModified(), search.getOperatorLastModified(), caseSensitive)
                    && meets(group.getGroupTypeName(), search.getGroupTypeName(), search.getOperatorGroupTypeName(), caseSensitive)
                    && meets(group.getParentName(), search.getParentName(), search.getOperatorParentName(), caseSensitive)
                    && meets(group.getSecurityMapId(), search.getSecurityMapId(), search.getOperatorSecurityMapId(), caseSensitive)) {
                rows.add(out(group));
            }
        }
        return rows;
    }

    /**
     * Whether a value meets a criterion under one of the module's Constants.OPERATOR_* (contains when none is
     * given). No criterion (null or empty text) is always met. LIKE takes % for any text and _ for one character.
     */
    static boolean meets(Object value, Object criterion, Integer operator, boolean caseSensitive) {
        if (criterion == null || criterion.toString().length() == 0) {
            return true;
        }
        int op = operator == null ? Constants.OPERATOR_CONTAINS : operator.intValue();
        int compared;
        if (criterion instanceof String) {
            String text = value == null ? "" : value.toString();
            String wanted = (String) criterion;
            if (!caseSensitive) {
                text = text.toLowerCase();
                wanted = wanted.toLowerCase();
            }
            switch (op) {
            case Constants.OPERATOR_LIKE:
                return text.matches(Pattern.quote(wanted).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
            case Constants.OPERATOR_CONTAINS:
                return text.contains(wanted);
            case Constants.OPERATOR_STARTS_WITH:
                return text.startsWith(wanted);
            case Constants.OPERATOR_ENDS_WITH:
                return text.endsWith(wanted);
            default:
                compared = text.compareTo(wanted);
            }
        } else if (value == null) {
            return op == Constants.OPERATOR_DOES_NOT_EQUAL;
        } else {
            compared = compareValues(value, criterion);
        }
        switch (op) {
        case Constants.OPERATOR_EQUALS:
            return compared == 0;
        case Constants.OPERATOR_DOES_NOT_EQUAL:
            return compared != 0;
        case Constants.OPERATOR_GREATER_THAN:
            return compared > 0;
        case Constants.OPERATOR_LESS_THAN:
            return compared < 0;
        case Constants.OPERATOR_GREATER_THAN_OR_EQUALS:
            return compared >= 0;
        case Constants.OPERATOR_LESS_THAN_OR_EQUALS:
            return compared <= 0;
        default:
            throw new IllegalArgumentException("Operator " + op + " does not apply to " + criterion);
        }
    }

    /** A system administrator administers every group; otherwise its administrators, users or members of its administrator groups. */
    boolean isAdmin(Long groupId) {
        return isSysAdmin() || isAdmin(me(), groupId);
    }

    /** The user administers the group by role: named as one of its administrators or a member of one of its administrator groups. */
    boolean isAdmin(String username, Long groupId) {
        if (Kougar.set(k.adminUsers, groupId).contains(user(username).getUsername())) {
            return true;
        }
        for (Long adminGroupId : Kougar.set(k.adminGroups, groupId)) {
            if (isMember(username, adminGroupId)) {
                return true;
            }
        }
        return false;
    }

    /** Member: directly or through a member group; administrator: see isAdmin(String, Long); super administrator: a system administrator. */
    boolean isUserInGroupByRole(String username, Long groupId, Integer role) {
        synchronized (k) {
            group(groupId);
            if (GroupService.USER_ROLE_MEMBER.equals(role)) {
                return isMember(username, groupId);
            }
            if (GroupService.USER_ROLE_ADMINISTRATOR.equals(role)) {
                return isAdmin(username, groupId);
            }
            return GroupService.USER_ROLE_SUPERADMIN.equals(role)
                && UserProfile.USER_TYPE_SYS_ADMIN.equals(user(username).getUserTypeId());
        }
    }

    boolean isMember(String username, Long groupId) {
        return allMemberUsers(groupId, new HashSet<Long>()).contains(user(username).getUsername());
    }

    private Set<String> allMemberUsers(Long groupId, Set<Long> seen) {
        Set<String> usernames = new LinkedHashSet<String>();
        if (seen.add(groupId)) {
            usernames.addAll(Kougar.set(k.memberUsers, groupId));
            for (Long memberGroupId : Kougar.set(k.memberGroups, groupId)) {
                usernames.addAll(allMemberUsers(memberGroupId, seen));
            }
        }
        return usernames;
    }

    /** The groups that are members of the group, directly or through member groups. */
    private Set<Long> memberGroupsOf(Long groupId) {
        Set<Long> found = new LinkedHashSet<Long>();
        List<Long> todo = new ArrayList<Long>(Kougar.set(k.memberGroups, groupId));
        while (!todo.isEmpty()) {
            Long id = todo.remove(0);
            if (found.add(id)) {
                todo.addAll(Kougar.set(k.memberGroups, id));
            }
        }
        return found;
    }

    // ---- users track

    /** The bean property each group summary sort column names. */
    static final Map<Integer, String> SUMMARY_COLUMNS = new HashMap<Integer, String>();

    static {
        SUMMARY_COLUMNS.put(com.torneno.suiteapi.personalization.GroupSummary.SORT_BY_ID, "id");
        SUMMARY_COLUMNS.put(com.torneno.suiteapi.personalization.GroupSummary.SORT_BY_GROUP_NAME, "groupName");
        SUMMARY_COLUMNS.put(com.torneno.suiteapi.personalization.GroupSummary.SORT_BY_GROUP_SECURITY_TYPE_NAME, "groupSecurityTypeName");
        SUMMARY_COLUMNS.put(com.torneno.suiteapi.personalization.GroupSummary.SORT_BY_USER_STATUS, "userStatus");
    }

    public boolean isUserMember(String username, Long groupId) {
        synchronized (k) {
            group(groupId);
            return isMember(username, groupId);
        }
    }

    /** The groups the caller may see that the user is a member (directly or through member groups) or an administrator of. */
    public ResultPage getGroupSummaryForUserPaging(String username, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<com.torneno.suiteapi.personalization.GroupSummary> rows = new ArrayList<com.torneno.suiteapi.personalization.GroupSummary>();
            for (Group group : groupsOf(username)) {
                if (canSee(group)) {
                    com.torneno.suiteapi.personalization.GroupSummary summary = new com.torneno.suiteapi.personalization.GroupSummary();
                    summary.setId(group.getId());
                    summary.setGroupName(group.getGroupName());
                    summary.setGroupSecurityTypeName(group.getSecurityMapName());
                    summary.setUserStatus(isAdmin(username, group.getId()) ? "Administrator" : "Member");
                    rows.add(summary);
                }
            }
            return page(rows, start, max, sort, order, SUMMARY_COLUMNS);
        }
    }

    /** The groups the caller is a member (directly or through member groups) or an administrator of. */
    public ResultPage getMyGroups(int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<Group> rows = new ArrayList<Group>();
            for (Group group : groupsOf(me())) {
                rows.add(out(group));
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    private List<Group> groupsOf(String username) {
        user(username);
        List<Group> groups = new ArrayList<Group>();
        for (Group group : k.groups.values()) {
            if (isMember(username, group.getId()) || isAdmin(username, group.getId())) {
                groups.add(group);
            }
        }
        return groups;
    }

    // ---- users track: the group services' own logic (issue 10)

    /**
     * Its administrators delete a group, unless it is a system group or the value of a group attribute of a group.
     * Its memberships, administrators, rules and favourites go with it; its child groups become top-level groups.
     */
    public void deleteGroup(Long groupId) {
        synchronized (k) {
            Group group = group(groupId);
            if (k.systemGroups.contains(groupId)) {
                throw new SystemGroupException("The system group " + group.getGroupName() + " cannot be deleted");
            }
            requireAdmin(groupId, "delete");
            for (Group other : k.groups.values()) {
                for (Attribute attribute : other.getAttributes() == null ? new Attribute[0] : other.getAttributes()) {
                    if (Integer.valueOf(Constants.TYPE_GROUP).equals(attribute.getType())
                            && groupId.toString().equals(String.valueOf(attribute.getValue()))) {
                        throw new GroupIsAttributeException("The group " + groupId + " is the value of the attribute "
                            + attribute.getName() + " of the group " + other.getId());
                    }
                }
            }
            k.groups.remove(groupId);
            k.memberUsers.remove(groupId);
            k.memberGroups.remove(groupId);
            k.adminUsers.remove(groupId);
            k.adminGroups.remove(groupId);
            k.ruleSets.remove(groupId);
            for (Set<Long> ids : k.memberGroups.values()) {
                ids.remove(groupId);
            }
            for (Set<Long> ids : k.adminGroups.values()) {
                ids.remove(groupId);
            }
            for (Set<Long> ids : k.favoriteGroups.values()) {
                ids.remove(groupId);
            }
            for (Group child : k.groups.values()) {
                if (groupId.equals(child.getParentId())) {
                    child.setParentId(NO_PARENT);
                    child.setParentName(null);
                }
            }
            LOG.info(me() + " deleted the group " + group.getGroupName() + " (" + groupId + ")");
        }
    }

    public String getGlobalHomePage() {
        return k.homePage;
    }

    /** The caller's home page: the platform's (the store keeps none per user). */
    public String getMyHomePage() {
        synchronized (k) {
            user(me());
            return k.homePage;
        }
    }

    /** Its administrators set who administers a group: the users and groups of the map, in place of the former ones. */
    public void setRoleMap(Long groupId, GroupRoleMap roleMap) {
        synchronized (k) {
            requireAdmin(groupId, "set the administrators of");
            List<String> names = new ArrayList<String>();
            for (String username : roleMap.getUsers() == null ? new String[0] : roleMap.getUsers()) {
                names.add(user(username).getUsername());
            }
            Long[] adminGroupIds = roleMap.getGroups() == null ? new Long[0] : roleMap.getGroups();
            for (Long adminGroupId : adminGroupIds) {
                group(adminGroupId);
            }
            Kougar.set(k.adminUsers, groupId).clear();
            Kougar.set(k.adminUsers, groupId).addAll(names);
            Kougar.set(k.adminGroups, groupId).clear();
            Kougar.set(k.adminGroups, groupId).addAll(Arrays.asList(adminGroupIds));
            LOG.info(me() + " set the administrators of the group " + groupId + ": " + names + " and the groups "
                + Arrays.toString(adminGroupIds));
        }
    }

    /**
     * System administrators load properties into the engine: the "key=value" lines as the properties of that path and
     * name. True when they differ from those loaded there before.
     */
    public boolean loadProperties(String path, String name, String[] lines) {
        synchronized (k) {
            requireSysAdmin("load properties");
            Properties properties = new Properties();
            try {
                properties.load(new StringReader(lines == null ? "" : String.join("\n", lines)));
            } catch (IOException e) {
                throw new IllegalArgumentException("Unreadable properties " + path + "/" + name, e);
            }
            boolean changed = !properties.equals(k.loadedProperties.put(path + "/" + name, properties));
            LOG.info(me() + " loaded " + properties.size() + " properties as " + path + "/" + name + (changed ? "" : " (unchanged)"));
            return changed;
        }
    }

    /** The data type of a group's properties as getAppianObjects answers them. */
    private static final QName GROUP_QNAME = new QName("urn:torneno:types:personalization", "Group");

    /**
     * The groups the caller sees among those named by uuid, then by id (unknown ones are left out), one page of them,
     * each a dictionary of the properties asked for: uuid, name, description, imageUrl (the link of the group's photo,
     * else of the placeholder, relative to the application), editLink (for the group's administrators a dictionary
     * whose uri is the group's detail page, else null). The type ids, transforms, limit and selector are not applied.
     */
    public DictionarySubset getAppianObjects(Long[] typeIds, String[] uuids, Long[] localTypeIds,
            Long[] localIds, Transform[] transforms, PagingInfo pagingInfo,
            Value limit, Criteria selector, String... properties) {
        synchronized (k) {
            List<Group> found = new ArrayList<Group>();
            for (Group group : k.groups.values()) {
                if (uuids != null && Arrays.asList(uuids).contains(group.getUuid()) && canSee(group)) {
                    found.add(group);
                }
            }
            for (Long id : localIds == null ? new Long[0] : localIds) {
                Group group = k.groups.get(id);
                if (group != null && canSee(group) && !found.contains(group)) {
                    found.add(group);
                }
            }
            Type type = Type.getType(
                ServiceLocator.getTypeService(sc).getTypeByQualifiedName(GROUP_QNAME).getId());
            Object[] page = page(found, pagingInfo == null ? 0 : pagingInfo.getStartIndex(),
                pagingInfo == null ? -1 : pagingInfo.getBatchSize(), null, null, COLUMNS).getResults();
            @SuppressWarnings("unchecked")
            Value<Dictionary>[] values = new Value[page.length];
            for (int i = 0; i < page.length; i++) {
                Group group = (Group) page[i];
                Value[] row = new Value[properties.length];
                for (int j = 0; j < properties.length; j++) {
                    row[j] = objectProperty(group, properties[j], type);
                }
                values[i] = new Value<Dictionary>(type,
                    new Dictionary(properties, row));
            }
            return new DictionarySubset(values);
        }
    }

    private Value objectProperty(Group group, String property, Type type) {
        Type text = Type.STRING;
        if ("uuid".equals(property)) {
            return text.valueOf(group.getUuid());
        } else if ("name".equals(property)) {
            return text.valueOf(group.getGroupName());
        } else if ("description".equals(property)) {
            return text.valueOf(group.getDescription());
        } else if ("imageUrl".equals(property)) {
            ContentStore store = ContentStore.getInstance();
            Long[] photos = store.documentsNamed(store.systemFolderId(ContentStore.USER_IMAGE_FOLDER), group.getId().toString());
            return text.valueOf(photos.length == 0 ? "personalization/img/nophotogroup.gif" : "doc/" + photos[0]);
        } else if ("editLink".equals(property)) {
            return isAdmin(group.getId()) ? type.valueOf(new Dictionary(new String[] { "uri" },
                new Value[] { text.valueOf("personalization/getGroupDetail.do?gid=" + group.getId()) }))
                : Type.NULL.valueOf(null);
        }
        throw new IllegalArgumentException("No such property of groups: " + property);
    }
}
