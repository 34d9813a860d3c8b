/* Stand-in for the personalization engine's user profile service: users and their profiles in the engine's store. */
package com.torneno.kougar.services;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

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
            String supervisor = user.getSupervisorName();
            if (supervisor != null && supervisor.length() > 0 && !k.users.containsKey(supervisor)) {
                throw new InvalidSupervisorException("No such supervisor: " + supervisor);
            }
            UserProfile stored = copy(user);
            stored.setId(k.nextId());
            stored.setUsername(username);
            stored.setPassword(null);
            stored.setStatus(1);
            if (stored.getUserTypeId() == null) {
                stored.setUserTypeId(UserProfile.USER_TYPE_BASIC);
            }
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
}
