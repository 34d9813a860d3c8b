/* Stand-in for the personalization engine's group service: groups, memberships and administrators in the
   engine's store, privileges computed from roles. Only the methods the module's jobs reach. */
package com.torneno.kougar.services;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidParentException;
import com.torneno.suiteapi.common.exceptions.InvalidSecurityMapException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.AttributeType;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupBase;
import com.torneno.suiteapi.personalization.GroupMemberPolicy;
import com.torneno.suiteapi.personalization.GroupMemberViewingPolicy;
import com.torneno.suiteapi.personalization.GroupSecurityType;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

public class KougarGroupService extends KougarService {
    private static final Logger LOG = Logger.getLogger(KougarGroupService.class);

    /** Security types, membership policies and member viewing policies, by id (from 1). */
    static final String[] SECURITY_TYPES = { "Public", "Personal", "Restricted" };
    static final String[] MEMBER_POLICIES = { "Open", "Closed" };
    static final String[] VIEWING_POLICIES = { "Low", "High" };
    static final long OPEN = 1;
    static final long LOW = 1;

    /** The bean property each group sort column names. */
    static final Map<Integer, String> COLUMNS = new HashMap<Integer, String>();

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
            k.groups.put(stored.getId(), stored);
            Kougar.set(k.adminUsers, stored.getId()).add(me());
            LOG.info(me() + " created the group " + name + " (" + stored.getId() + ")");
            return stored.getId();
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

    public ResultPage getGroupsOfTypePaging(Long groupTypeId, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<Group> rows = new ArrayList<Group>();
            for (Group group : k.groups.values()) {
                if (groupTypeId.equals(group.getGroupTypeId())) {
                    rows.add(copy(group));
                }
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    public Group getGroup(Long groupId) {
        synchronized (k) {
            return copy(group(groupId));
        }
    }

    public Group[] getGroups(Long[] groupIds) {
        synchronized (k) {
            Group[] groups = new Group[groupIds.length];
            for (int i = 0; i < groupIds.length; i++) {
                groups[i] = copy(group(groupIds[i]));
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

    Group group(Long groupId) {
        Group group = groupId == null ? null : k.groups.get(groupId);
        if (group == null) {
            throw new InvalidGroupException("No such group: " + groupId);
        }
        return group;
    }

    private String securityType(Long securityMapId) {
        if (securityMapId == null || securityMapId.longValue() < 1 || securityMapId.longValue() > SECURITY_TYPES.length) {
            throw new InvalidSecurityMapException("No such security type: " + securityMapId);
        }
        return SECURITY_TYPES[securityMapId.intValue() - 1];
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
        group.setParentId(parent == null ? null : parent.getId());
        group.setParentName(parent == null ? null : parent.getGroupName());
        Long typeId = group.getGroupTypeId();
        if (typeId != null && typeId.longValue() > 0) {
            GroupType type = k.groupTypes.get(typeId);
            if (type == null) {
                throw new InvalidGroupTypeException("No such group type: " + typeId);
            }
            group.setGroupTypeName(type.getGroupTypeName());
        } else {
            group.setGroupTypeId(null);
            group.setGroupTypeName(null);
        }
    }

    /** A system administrator administers every group; otherwise its administrators, users or members of its administrator groups. */
    boolean isAdmin(Long groupId) {
        if (isSysAdmin()) {
            return true;
        }
        if (Kougar.set(k.adminUsers, groupId).contains(me())) {
            return true;
        }
        for (Long adminGroupId : Kougar.set(k.adminGroups, groupId)) {
            if (isMember(me(), adminGroupId)) {
                return true;
            }
        }
        return false;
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
}
