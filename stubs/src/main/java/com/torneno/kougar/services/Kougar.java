/* Stand-in for the personalization engine ("Kougar"): one in-memory store per JVM, seeded with the
   administrator account only (and the platform's system role groups and group types, which always exist). The
   Kougar*Service classes answer the service calls on it. */
package com.torneno.kougar.services;

import com.torneno.ag.constant.Constants;
import com.torneno.security.authz.SystemRole;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.RuleSet;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Kougar {
    private static final Kougar INSTANCE = new Kougar();

    /** Users by user name; user names are not case sensitive. */
    final Map<String, UserProfile> users = new TreeMap<String, UserProfile>(String.CASE_INSENSITIVE_ORDER);
    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    final Map<Long, GroupType> groupTypes = new LinkedHashMap<Long, GroupType>();
    final Map<Long, Set<String>> memberUsers = new HashMap<Long, Set<String>>();
    final Map<Long, Set<Long>> memberGroups = new HashMap<Long, Set<Long>>();
    final Map<Long, Set<String>> adminUsers = new HashMap<Long, Set<String>>();
    final Map<Long, Set<Long>> adminGroups = new HashMap<Long, Set<Long>>();
    final Set<Long> systemGroups = new HashSet<Long>();
    /** Each user's favourite groups, by user name (the platform's favourites toggle fills it). */
    final Map<String, Set<Long>> favoriteGroups = new TreeMap<String, Set<Long>>(String.CASE_INSENSITIVE_ORDER);
    /** Each user's favourite users, by user name (the platform's favourites toggle fills it). */
    final Map<String, Set<String>> favoriteUsers = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);
    /** The membership rules of groups, by group id (the platform's rule editor fills it). */
    final Map<Long, RuleSet> ruleSets = new HashMap<Long, RuleSet>();
    String systemSalt;
    /** Titles (ranks) of users by id; a user without a title has title id 0. */
    final Map<Long, String> titles = new LinkedHashMap<Long, String>();
    /** Failed sign-in attempts in a row, by user name. */
    final Map<String, Integer> failedLogins = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
    /** Each user's preferences, by user name. */
    final Map<String, UserPreferences> preferences = new TreeMap<String, UserPreferences>(String.CASE_INSENSITIVE_ORDER);
    /** The platform's home page (its old default, the applications tab); the store keeps no home page per user. */
    String homePage = "/applications/showApplications.do";
    /** Properties loaded into the engine (loadProperties), by path and name. */
    final Map<String, Properties> loadedProperties = new HashMap<String, Properties>();
    /** Ids below 100 are the platform's fixed ids (the system group types Departments 1 and Teams 2). */
    private long nextId = 100;

    private Kougar() {
        UserProfile admin = new UserProfile();
        admin.setId(nextId());
        admin.setUsername(ServiceLocator.ADMIN_USERNAME);
        admin.setFirstName("System");
        admin.setLastName("Administrator");
        admin.setUserTypeId(UserProfile.USER_TYPE_SYS_ADMIN);
        admin.setUserTypeName("System Administrator");
        admin.setStatus(1);
        admin.setCreated(now());
        users.put(admin.getUsername(), admin);
        systemGroup(SystemRole.DESIGNER.getGroupId(), "Designers");
        systemGroup(SystemRole.PROCESS_MODEL_CREATOR.getGroupId(), "Process Model Creators");
        systemGroupType(Constants.GROUP_TYPE_DEPARTMENTS, "Departments");
        systemGroupType(Constants.GROUP_TYPE_TEAM, "Teams");
    }

    private void systemGroupType(Long id, String name) {
        GroupType type = new GroupType();
        type.setId(id);
        type.setGroupTypeName(name);
        type.setCreator(ServiceLocator.ADMIN_USERNAME);
        type.setCreated(now());
        type.setLastModified(type.getCreated());
        type.setAttributes(new Attribute[0]);
        groupTypes.put(id, type);
    }

    private void systemGroup(Long id, String name) {
        Group group = new Group();
        group.setId(id);
        group.setUuid(UUID.randomUUID().toString());
        group.setGroupName(name);
        group.setGroupTypeId(KougarGroupTypeService.DEFAULT_TYPE);
        group.setCreator(ServiceLocator.ADMIN_USERNAME);
        group.setCreated(now());
        groups.put(id, group);
        systemGroups.add(id);
    }

    public static Kougar get() {
        return INSTANCE;
    }

    synchronized Long nextId() {
        return nextId++;
    }

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    static <K, V> Set<V> set(Map<K, Set<V>> map, K key) {
        Set<V> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<V>();
            map.put(key, set);
        }
        return set;
    }
}
