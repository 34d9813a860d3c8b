/* Stand-in for the personalization engine's user service: users in the engine's store. */
package com.torneno.kougar.services;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KougarUserService extends KougarService {
    /** The bean property each user sort column names. */
    static final Map<Integer, String> COLUMNS = new HashMap<Integer, String>();

    static {
        COLUMNS.put(User.SORT_BY_USERNAME, "username");
        COLUMNS.put(User.SORT_BY_FIRSTNAME, "firstName");
        COLUMNS.put(User.SORT_BY_LASTNAME, "lastName");
        COLUMNS.put(User.SORT_BY_MIDDLENAME, "middleName");
        COLUMNS.put(User.SORT_BY_DISPLAYNAME, "displayName");
        COLUMNS.put(User.SORT_BY_EMAIL, "email");
        COLUMNS.put(User.SORT_BY_SOCIALSECURITYNUMBER, "socialSecurityNumber");
        COLUMNS.put(UserProfile.SORT_BY_CREATED, "created");
        COLUMNS.put(UserProfile.SORT_BY_LASTMODIFIED, "lastModified");
        COLUMNS.put(UserProfile.SORT_BY_CITY, "city");
        COLUMNS.put(UserProfile.SORT_BY_STATE, "state");
        COLUMNS.put(UserProfile.SORT_BY_COUNTRY, "country");
        COLUMNS.put(UserProfile.SORT_BY_SUPERVISORNAME, "supervisorName");
        COLUMNS.put(UserProfile.SORT_BY_TITLENAME, "titleName");
    }

    public KougarUserService(ServiceContext sc) {
        super(sc);
    }

    public String createUser(User user) {
        return new KougarUserProfileService(sc).createUser(KougarUserProfileService.profileOf(user));
    }

    public String[] createUsers(User[] users) {
        String[] usernames = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            usernames[i] = createUser(users[i]);
        }
        return usernames;
    }

    public User getUser(String username) {
        synchronized (k) {
            return out(user(username));
        }
    }

    /** The password matches the bytes the engine keeps for the user. */
    public boolean isUserPasswordValid(String username, byte[] password) {
        synchronized (k) {
            return password != null && Arrays.equals(user(username).getUserPassword(), password);
        }
    }

    /** A system administrator may do every system action; other users none. */
    public Boolean[] getSystemActions(Integer[] actions) {
        Boolean[] allowed = new Boolean[actions.length];
        Arrays.fill(allowed, Boolean.valueOf(isSysAdmin()));
        return allowed;
    }

    public boolean doesUserExist(String username) {
        synchronized (k) {
            return username != null && k.users.containsKey(username);
        }
    }
}
