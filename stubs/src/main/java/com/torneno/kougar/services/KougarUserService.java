/* Stand-in for the personalization engine's user service: users in the engine's store, their titles (ranks),
   searches with the module's operators, privileges on users, deactivation and locking after failed sign-ins. */
package com.torneno.kougar.services;

import com.torneno.ag.UnsupportedAdministratorDeactivationException;
import com.torneno.ag.constant.Constants;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserRank;
import com.torneno.suiteapi.personalization.UserSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class KougarUserService extends KougarService {
    private static final Logger LOG = Logger.getLogger(KougarUserService.class);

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
        COLUMNS.put(UserProfile.SORT_BY_TITLE_ID, "titleId");
        COLUMNS.put(UserProfile.SORT_BY_ADDRESS1, "address1");
        COLUMNS.put(UserProfile.SORT_BY_ADDRESS2, "address2");
        COLUMNS.put(UserProfile.SORT_BY_ADDRESS3, "address3");
        COLUMNS.put(UserProfile.SORT_BY_PROVINCE, "province");
        COLUMNS.put(UserProfile.SORT_BY_ZIPCODE, "zipCode");
        COLUMNS.put(UserProfile.SORT_BY_PHONEHOME, "phoneHome");
        COLUMNS.put(UserProfile.SORT_BY_PHONEMOBILE, "phoneMobile");
        COLUMNS.put(UserProfile.SORT_BY_PHONEOFFICE, "phoneOffice");
        for (int i = 1; i <= 10; i++) {
            COLUMNS.put(UserProfile.SORT_BY_CUSTOMFIELD1 + i - 1, "customField" + i);
        }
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

    // ---- groups track

    /** Whether the user has the role (GroupService.USER_ROLE_*) in the group; the group service's rules decide. */
    public boolean isUserInGroupByRole(String username, Long groupId, Integer role) {
        return new KougarGroupService(sc).isUserInGroupByRole(username, groupId, role);
    }

    /** A sign-in attempt: a valid one clears the failed count; a failed one locks the account at the configured count. */
    public boolean loginAttempt(String username, boolean valid) {
        synchronized (k) {
            UserProfile user = user(username);
            if (user.isUserLocked() || !isActive(user)) {
                return false;
            }
            if (valid) {
                k.failedLogins.remove(username);
                return true;
            }
            Integer failed = k.failedLogins.get(username);
            failed = Integer.valueOf(failed == null ? 1 : failed.intValue() + 1);
            k.failedLogins.put(username, failed);
            int limit = ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class).getNumberFailedAttemptsBeforeLocking();
            if (limit > 0 && failed.intValue() >= limit) {
                user.setUserLocked(true);
                LOG.info("The user " + user.getUsername() + " is locked after " + failed + " failed sign-ins");
            }
            return false;
        }
    }

    public void unlockUser(String username) {
        synchronized (k) {
            requireSysAdmin("unlock users");
            UserProfile user = user(username);
            user.setUserLocked(false);
            k.failedLogins.remove(username);
            LOG.info(me() + " unlocked the user " + user.getUsername());
        }
    }

    /** Only system administrators deactivate users; system administrators cannot be deactivated. */
    public void deactivateUser(String username) {
        deactivateUsers(new String[] { username });
    }

    public void deactivateUsers(String[] usernames) {
        synchronized (k) {
            requireSysAdmin("deactivate users");
            for (String username : usernames) {
                if (UserProfile.USER_TYPE_SYS_ADMIN.equals(user(username).getUserTypeId())) {
                    throw new UnsupportedAdministratorDeactivationException("The administrator " + username + " cannot be deactivated");
                }
            }
            for (String username : usernames) {
                UserProfile user = user(username);
                user.setStatus(0);
                user.setLastModified(Kougar.now());
                LOG.info(me() + " deactivated the user " + user.getUsername());
            }
        }
    }

    /** Titles by id. */
    public UserRank[] getRankList() {
        synchronized (k) {
            List<UserRank> ranks = new ArrayList<UserRank>();
            for (Map.Entry<Long, String> title : k.titles.entrySet()) {
                UserRank rank = new UserRank();
                rank.setId(title.getKey());
                rank.setName(title.getValue());
                ranks.add(rank);
            }
            return ranks.toArray(new UserRank[ranks.size()]);
        }
    }

    /** Titles by name. */
    public UserRank[] getRankListForDisplay() {
        UserRank[] ranks = getRankList();
        Arrays.sort(ranks, new Comparator<UserRank>() {
            public int compare(UserRank a, UserRank b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return ranks;
    }

    /**
     * Per action of Constants.ACTION_USER_*: a system administrator may do all to any user; a user may edit the
     * limited attributes of, and view, himself; anybody may view the limited attributes and the existence of a user.
     */
    public Boolean[] getUserActions(String username, Integer[] actions) {
        synchronized (k) {
            boolean self = user(username).getUsername().equalsIgnoreCase(me());
            Boolean[] allowed = new Boolean[actions.length];
            for (int i = 0; i < actions.length; i++) {
                int action = actions[i].intValue();
                allowed[i] = Boolean.valueOf(isSysAdmin()
                    || (self && action != Constants.ACTION_USER_DELETE.intValue() && action != Constants.ACTION_USER_EDIT_ALL_ATTRIBUTES.intValue())
                    || action == Constants.ACTION_USER_VIEW_LIMITED_ATTRIBUTES.intValue()
                    || action == Constants.ACTION_USER_VIEW_EXISTENCE.intValue());
            }
            return allowed;
        }
    }

    /** Active users whose user name, first, last or display name contains the text (any case). */
    public ResultPage searchUsersPaging(String searchText, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            String text = searchText == null ? "" : searchText.trim();
            List<UserProfile> rows = new ArrayList<UserProfile>();
            for (UserProfile user : k.users.values()) {
                if (isActive(user) && (matches(user.getUsername(), text, Constants.OPERATOR_CONTAINS)
                    || matches(user.getFirstName(), text, Constants.OPERATOR_CONTAINS)
                    || matches(user.getLastName(), text, Constants.OPERATOR_CONTAINS)
                    || matches(user.getDisplayName(), text, Constants.OPERATOR_CONTAINS))) {
                    rows.add(out(user));
                }
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    /**
     * The users meeting every criterion given: text criteria with their operator (Constants.OPERATOR_*, contains
     * when none; any case), a group by id or by name (members, also through member groups), a title, a user type.
     */
    public ResultPage findUsersPaging(UserSearch search, int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<UserProfile> rows = new ArrayList<UserProfile>();
            for (UserProfile user : k.users.values()) {
                if (meets(user, search)) {
                    rows.add(out(user));
                }
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }

    private boolean meets(UserProfile u, UserSearch s) {
        return matches(u.getUsername(), s.getUsername(), s.getOperatorUsername())
            && matches(u.getFirstName(), s.getFirstName(), s.getOperatorFirstName())
            && matches(u.getMiddleName(), s.getMiddleName(), s.getOperatorMiddleName())
            && matches(u.getLastName(), s.getLastName(), s.getOperatorLastName())
            && matches(u.getDisplayName(), s.getDisplayName(), s.getOperatorDisplayName())
            && matches(u.getEmail(), s.getEmail(), s.getOperatorEmail())
            && matches(u.getSocialSecurityNumber(), s.getSocialSecurityNumber(), s.getOperatorSocialSecurityNumber())
            && matches(u.getSupervisorName(), s.getSupervisorName(), s.getOperatorSupervisorName())
            && matches(u.getTitleName(), s.getTitleName(), s.getOperatorTitleName())
            && matches(u.getCustomField1(), s.getCustomField1(), s.getOperatorCustomField1())
            && matches(u.getCustomField2(), s.getCustomField2(), s.getOperatorCustomField2())
            && matches(u.getCustomField3(), s.getCustomField3(), s.getOperatorCustomField3())
            && matches(u.getCustomField4(), s.getCustomField4(), s.getOperatorCustomField4())
            && matches(u.getCustomField5(), s.getCustomField5(), s.getOperatorCustomField5())
            && matches(u.getCustomField6(), s.getCustomField6(), s.getOperatorCustomField6())
            && matches(u.getCustomField7(), s.getCustomField7(), s.getOperatorCustomField7())
            && matches(u.getCustomField8(), s.getCustomField8(), s.getOperatorCustomField8())
            && matches(u.getCustomField9(), s.getCustomField9(), s.getOperatorCustomField9())
            && matches(u.getCustomField10(), s.getCustomField10(), s.getOperatorCustomField10())
            && given(s.getTitleId(), u.getTitleId())
            && given(s.getUserTypeId(), u.getUserTypeId())
            && inGroup(u, s.getGroupId(), s.getGroupName(), s.getOperatorGroupName());
    }

    /** No id (or 0) asks nothing. */
    private static boolean given(Long wanted, Long value) {
        return wanted == null || wanted.longValue() == 0 || wanted.equals(value);
    }

    private boolean inGroup(UserProfile user, Long groupId, String groupName, Integer operator) {
        boolean byName = groupName != null && groupName.trim().length() > 0;
        if ((groupId == null || groupId.longValue() == 0) && !byName) {
            return true;
        }
        KougarGroupService groups = new KougarGroupService(sc);
        for (Group group : k.groups.values()) {
            if ((groupId == null || groupId.longValue() == 0 || groupId.equals(group.getId()))
                && (!byName || matches(group.getGroupName(), groupName, operator))
                && groups.isMember(user.getUsername(), group.getId())) {
                return true;
            }
        }
        return false;
    }

    /** The value meets the criterion under the operator (Constants.OPERATOR_*), any case, as the engine's group searches do. */
    static boolean matches(String value, String criterion, Integer operator) {
        return KougarGroupService.meets(value, criterion, operator, false);
    }

    static boolean isActive(User user) {
        return !Integer.valueOf(0).equals(user.getStatus());
    }

    // ---- groups track

    /** The caller's favourite users (as profiles). */
    public ResultPage getFavoriteUsers(int start, int max, Integer sort, Integer order) {
        synchronized (k) {
            List<UserProfile> rows = new ArrayList<UserProfile>();
            for (String username : Kougar.set(k.favoriteUsers, me())) {
                UserProfile user = k.users.get(username);
                if (user != null) {
                    rows.add(out(user));
                }
            }
            return page(rows, start, max, sort, order, COLUMNS);
        }
    }
}
