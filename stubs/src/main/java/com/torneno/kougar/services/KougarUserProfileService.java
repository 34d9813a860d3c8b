/* Stand-in for the personalization engine's user profile service: users and their profiles in the engine's store,
   their supervisors and preferences, who may view and edit them. A user's title is named by id, or by name (a new
   name makes a new title); a user without one has title id 0. */
package com.torneno.kougar.services;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidTitleException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Each public method except createUsers holds the lock on the shared store k, so the privilege
 * checks, lookups and writes of one call see one state. createUsers takes the lock per user, so a
 * failing user leaves the earlier ones created. createUser and updateUser each store a copy of the
 * given profile. They overwrite the fields the caller may not choose, such as the id, password,
 * status, dates, type name and title, with the store's own values. updateSupervisor instead
 * changes the stored profile in place.
 */
public class KougarUserProfileService extends KougarService {
    private static final Logger LOG = Logger.getLogger(KougarUserProfileService.class);

    public KougarUserProfileService(ServiceContext sc) {
        super(sc);
    }

    public String createUser(UserProfile user) {
        synchronized (k) {
            requireSysAdmin("create users");
            String username = user.getUsername() == null ? "" : user.getUsername().trim();
            if (username.length() == 0) {
                throw new InvalidNameException("A user needs a user name");
            }
            if (k.users.containsKey(username)) {
                throw new DuplicateNameException("The user name " + username + " is taken");
            }
            checkSupervisor(user.getSupervisorName(), username);
            UserProfile stored = copy(user);
            stored.setId(k.nextId());
            stored.setUsername(username);
            stored.setPassword(null);
            stored.setConfirmPassword(null);
            stored.setUserPassword(KougarUserService.hashed(user.getUserPassword()));
            stored.setStatus(1);
            if (stored.getUserTypeId() == null) {
                stored.setUserTypeId(UserProfile.USER_TYPE_BASIC);
            }
            stored.setUserTypeName(typeName(stored.getUserTypeId()));
            setTitle(stored);
            stored.setCreated(Kougar.now());
            stored.setLastModified(stored.getCreated());
            stored.setPasswordModified(stored.getCreated());
            k.users.put(username, stored);
            LOG.info(me() + " created the user " + username);
            return username;
        }
    }

    public String[] createUsers(UserProfile[] users) {
        String[] usernames = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            usernames[i] = createUser(users[i]);
        }
        return usernames;
    }

    /** System administrators change any user, other users themselves; only system administrators change user types. */
    public void updateUser(UserProfile user) {
        synchronized (k) {
            UserProfile stored = user(user.getUsername());
            if (!isSysAdmin() && !stored.getUsername().equalsIgnoreCase(me())) {
                throw new PrivilegeException(me() + " may not change the user " + stored.getUsername());
            }
            Long type = user.getUserTypeId() == null ? stored.getUserTypeId() : user.getUserTypeId();
            if (!type.equals(stored.getUserTypeId())) {
                requireSysAdmin("change the type of users");
            }
            checkSupervisor(user.getSupervisorName(), stored.getUsername());
            UserProfile updated = copy(user);
            updated.setId(stored.getId());
            updated.setUsername(stored.getUsername());
            updated.setPassword(null);
            updated.setConfirmPassword(null);
            updated.setUserPassword(stored.getUserPassword());
            updated.setTemporaryPassword(stored.isTemporaryPassword());
            updated.setPasswordModified(stored.getPasswordModified());
            updated.setStatus(stored.getStatus());
            updated.setUserLocked(stored.isUserLocked());
            updated.setCreated(stored.getCreated());
            updated.setLastModified(Kougar.now());
            updated.setUserTypeId(type);
            updated.setUserTypeName(typeName(type));
            setTitle(updated);
            k.users.put(stored.getUsername(), updated);
            LOG.info(me() + " updated the user " + stored.getUsername());
        }
    }

    public UserProfile getUser(String username) {
        synchronized (k) {
            return out(user(username));
        }
    }

    public UserProfile[] getUsers(String[] usernames) {
        synchronized (k) {
            UserProfile[] users = new UserProfile[usernames.length];
            for (int i = 0; i < usernames.length; i++) {
                users[i] = out(user(usernames[i]));
            }
            return users;
        }
    }

    public ResultPage findAllUsersPaging(boolean activeOnly, int start, int max, int sort, int order) {
        synchronized (k) {
            List<UserProfile> rows = new ArrayList<UserProfile>();
            for (UserProfile user : k.users.values()) {
                if (!activeOnly || user.getStatus() == 1) {
                    rows.add(out(user));
                }
            }
            return page(rows, start, max, sort, order, KougarUserService.COLUMNS);
        }
    }

    public String getSystemPasswordSalt() {
        synchronized (k) {
            requireSysAdmin("read the system password salt");
            return k.systemSalt;
        }
    }

    public String setSystemPasswordSalt(String salt) {
        synchronized (k) {
            requireSysAdmin("set the system password salt");
            k.systemSalt = salt;
            return salt;
        }
    }

    /** A supervisor, when named, is another user of the store. */
    private void checkSupervisor(String supervisor, String username) {
        if (supervisor != null && supervisor.length() > 0 && (!k.users.containsKey(supervisor) || supervisor.equalsIgnoreCase(username))) {
            throw new InvalidSupervisorException("No such supervisor of " + username + ": " + supervisor);
        }
    }

    /** Resolves the user's title from its id (an existing title), else its name (made when new), else none (id 0). */
    private void setTitle(UserProfile user) {
        Long id = user.getTitleId();
        String name = user.getTitleName() == null ? "" : user.getTitleName().trim();
        if (id != null && id.longValue() > 0) {
            if (!k.titles.containsKey(id)) {
                throw new InvalidTitleException("No such title: " + id);
            }
        } else if (name.length() > 0) {
            id = null;
            for (Map.Entry<Long, String> title : k.titles.entrySet()) {
                if (title.getValue().equalsIgnoreCase(name)) {
                    id = title.getKey();
                }
            }
            if (id == null) {
                id = k.nextId();
                k.titles.put(id, name);
                LOG.info(me() + " created the title " + name + " (" + id + ")");
            }
        } else {
            id = Long.valueOf(0);
        }
        user.setTitleId(id);
        user.setTitleName(k.titles.get(id));
    }

    private static String typeName(Long userTypeId) {
        return UserProfile.USER_TYPE_SYS_ADMIN.equals(userTypeId) ? "System Administrator" : "Basic User";
    }

    /** The profile of a plain User: the fields they share. */
    static UserProfile profileOf(User user) {
        UserProfile profile = new UserProfile();
        try {
            PropertyUtils.copyProperties(profile, user);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot copy " + user, e);
        }
        return profile;
    }

    // ---- users track: the services' own logic (issue 10)

    /** Anybody may view an active user; only system administrators view deactivated users. */
    public void canViewUser(String username) {
        synchronized (k) {
            if (!KougarUserService.isActive(user(username)) && !isSysAdmin()) {
                throw new PrivilegeException(me() + " may not view the deactivated user " + username);
            }
        }
    }

    /** System administrators edit any user, other users themselves (as updateUser has it). */
    public void canEditUser(String username) {
        synchronized (k) {
            if (!isSysAdmin() && !user(username).getUsername().equalsIgnoreCase(me())) {
                throw new PrivilegeException(me() + " may not edit the user " + username);
            }
        }
    }

    /** Sets (or, with none, clears) the user's supervisor, by the rules of updateUser. */
    public void updateSupervisor(String username, String supervisor) {
        synchronized (k) {
            canEditUser(username);
            UserProfile user = user(username);
            checkSupervisor(supervisor, user.getUsername());
            user.setSupervisorName(supervisor == null || supervisor.length() == 0 ? null : user(supervisor).getUsername());
            user.setLastModified(Kougar.now());
            LOG.info(me() + " made " + user.getSupervisorName() + " the supervisor of " + user.getUsername());
        }
    }

    /** The caller's preferences (none set: empty ones). */
    public UserPreferences getUserPreferences() {
        synchronized (k) {
            user(me());
            UserPreferences preferences = k.preferences.get(me());
            return preferences == null ? new UserPreferences() : copy(preferences);
        }
    }

    public void setUserPreferences(UserPreferences preferences) {
        synchronized (k) {
            user(me());
            k.preferences.put(me(), copy(preferences));
            LOG.info(me() + " set the preferences locale " + preferences.getLocale() + ", time zone " + preferences.getTimeZone());
        }
    }
}
