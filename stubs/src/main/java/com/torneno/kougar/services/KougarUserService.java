/* Stand-in for the personalization engine's user service: users in the engine's store, their titles (ranks),
   searches with the module's operators, typed queries, suggestions, privileges on users, passwords, deactivation
   and locking after failed sign-ins. */
package com.torneno.kougar.services;

import com.torneno.ag.ResultPageWithIdentifiers;
import com.torneno.ag.UnsupportedAdministratorDeactivationException;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.security.PasswordConfig;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.LogicalOperator;
import com.torneno.common.query.Search;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserRank;
import com.torneno.suiteapi.personalization.UserSearch;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.json.JSONArray;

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

    /** The password, brought to the form the engine keeps passwords in (see hashed), matches the user's. */
    public boolean isUserPasswordValid(String username, byte[] password) {
        synchronized (k) {
            byte[] stored = user(username).getUserPassword();
            return stored != null && Arrays.equals(stored, hashed(password));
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

    /** The caller marks a user as a favourite, or unmarks him (the platform's favourites toggle). */
    public void setFavoriteUser(String username, boolean favorite) {
        synchronized (k) {
            String name = user(username).getUsername();
            if (favorite) {
                Kougar.set(k.favoriteUsers, me()).add(name);
            } else {
                Kougar.set(k.favoriteUsers, me()).remove(name);
            }
            LOG.info(me() + (favorite ? " marked" : " unmarked") + " the user " + name + " as a favourite");
        }
    }

    // ---- users track: the services' own logic (issue 10)

    /** A Base64 SHA-512 digest: 64 bytes, 88 characters. */
    private static final int HASHED_LENGTH = 88;

    /**
     * The form the engine keeps passwords in: that of the module's current hasher, Base64(SHA-512(UTF-8)). Bytes
     * already in that form (88 Base64 characters of a 64-byte digest, as UserUpsertWriter and
     * changeUnhashedUserPassword give them) are kept; any other bytes are the plain UTF-8 password (as createUser,
     * isPasswordValid and changePassword give it) and are hashed the same way. Null when there is no password.
     */
    static byte[] hashed(byte[] password) {
        if (password == null || password.length == 0) {
            return null;
        }
        if (password.length == HASHED_LENGTH && Base64.isBase64(password) && Base64.decodeBase64(password).length == 64) {
            return password.clone();
        }
        return ApplicationContextHolder.getBean(PasswordConfig.class).createCurrentPasswordHasher()
            .hash(new String(password, StandardCharsets.UTF_8).toCharArray(), null);
    }

    /** System administrators set any user's password, other users their own; a temporary one must be changed at the next sign-in. */
    public void changeUserPassword(String username, byte[] newPassword, boolean temporary) {
        synchronized (k) {
            UserProfile user = user(username);
            if (!isSysAdmin() && !user.getUsername().equalsIgnoreCase(me())) {
                throw new PrivilegeException(me() + " may not change the password of " + user.getUsername());
            }
            byte[] password = hashed(newPassword);
            if (password == null) {
                throw new IllegalArgumentException("A password is needed");
            }
            user.setUserPassword(password);
            user.setTemporaryPassword(temporary);
            user.setPasswordModified(Kougar.now());
            LOG.info(me() + " changed the password of the user " + user.getUsername() + (temporary ? " (temporary)" : ""));
        }
    }

    public void reactivateUsers(String[] usernames) {
        synchronized (k) {
            requireSysAdmin("reactivate users");
            for (String username : usernames) {
                user(username);
            }
            for (String username : usernames) {
                UserProfile user = user(username);
                user.setStatus(1);
                user.setLastModified(Kougar.now());
                LOG.info(me() + " reactivated the user " + user.getUsername());
            }
        }
    }

    /**
     * Suggestions for the text typed so far: the active users one of whose search fields (of a parameter) starts
     * with it, any case, at most maxItems. A JSON array with an array per user: the parameter's type, then the values
     * of its key fields and of its display fields; by parameter in the order given when grouped, else by display.
     * The engine's user service suggests users only; the allow-list filter (the module passes none) is not supported.
     */
    public String suggest(String query, int maxItems, SuggestParam[] params, Boolean groupResults, Object filter) {
        if (filter != null) {
            throw new UnsupportedOperationException("Suggestion filters are not in the engine stand-in");
        }
        synchronized (k) {
            String text = query == null ? "" : query.trim().toLowerCase();
            List<List<Object>> rows = new ArrayList<List<Object>>();
            for (SuggestParam param : params) {
                if (!AppianTypeLong.USERNAME.equals(param.getType()) && !AppianTypeLong.USER.equals(param.getType())) {
                    throw new IllegalArgumentException("The user service suggests users only, not type " + param.getType());
                }
                for (UserProfile user : k.users.values()) {
                    if (isActive(user) && startsWith(user, param.getSearchFields(), text)) {
                        List<Object> row = new ArrayList<Object>();
                        row.add(param.getType());
                        for (String field : param.getKeyFields()) {
                            row.add(property(user, field));
                        }
                        for (String field : param.getDisplayFields()) {
                            row.add(property(user, field));
                        }
                        rows.add(row);
                    }
                }
            }
            if (!Boolean.TRUE.equals(groupResults)) {
                final int display = params.length == 0 ? 0 : 1 + params[0].getKeyFields().length;
                Collections.sort(rows, new Comparator<List<Object>>() {
                    public int compare(List<Object> a, List<Object> b) {
                        return compareValues(a.get(display), b.get(display));
                    }
                });
            }
            return new JSONArray(rows.subList(0, Math.min(Math.max(maxItems, 0), rows.size()))).toString();
        }
    }

    private static boolean startsWith(UserProfile user, String[] fields, String text) {
        for (String field : fields) {
            Object value = property(user, field);
            if (value != null && value.toString().toLowerCase().startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /** The fields of user queries, the properties of the UserProfile data type and id, with the profile property each reads. */
    static final Map<String, String> QUERY_FIELDS = new LinkedHashMap<String, String>();
    /** The columns of a query that selects none. */
    static final Column[] DEFAULT_COLUMNS = { new Column("id"), new Column("username"), new Column("firstName"),
        new Column("lastName"), new Column("email") };
    /** The module's operator (Constants.OPERATOR_*) of each query filter operator. */
    static final Map<FilterOperator, Integer> OPERATORS = new EnumMap<FilterOperator, Integer>(FilterOperator.class);

    static {
        for (String field : new String[] { "id", "username", "firstName", "middleName", "lastName", "displayName", "email",
            "phoneMobile", "phoneOffice", "address1", "address2", "address3", "city", "state", "zipCode", "country", "blurb" }) {
            QUERY_FIELDS.put(field, field);
        }
        QUERY_FIELDS.put("title", "titleName");
        QUERY_FIELDS.put("supervisor", "supervisorName");
        OPERATORS.put(FilterOperator.EQUALS, Constants.OPERATOR_EQUALS);
        OPERATORS.put(FilterOperator.NOT_EQUALS, Constants.OPERATOR_DOES_NOT_EQUAL);
        OPERATORS.put(FilterOperator.GREATER_THAN, Constants.OPERATOR_GREATER_THAN);
        OPERATORS.put(FilterOperator.GREATER_EQUALS_THAN, Constants.OPERATOR_GREATER_THAN_OR_EQUALS);
        OPERATORS.put(FilterOperator.LESS_THAN, Constants.OPERATOR_LESS_THAN);
        OPERATORS.put(FilterOperator.LESS_EQUALS_THAN, Constants.OPERATOR_LESS_THAN_OR_EQUALS);
        OPERATORS.put(FilterOperator.STARTS_WITH, Constants.OPERATOR_STARTS_WITH);
        OPERATORS.put(FilterOperator.ENDS_WITH, Constants.OPERATOR_ENDS_WITH);
        OPERATORS.put(FilterOperator.INCLUDES, Constants.OPERATOR_CONTAINS);
    }

    /**
     * The users the criteria select (every user when there are none), by user name, one page of them. Each row is a
     * map of the selected columns (DEFAULT_COLUMNS when none) to the user's values as text. Filters compare text in
     * any case; a search looks for its text in the user name, first, last and display name.
     */
    public ResultPageWithIdentifiers queryUsers(Criteria criteria, Column[] columns, PagingInfo pagingInfo) {
        synchronized (k) {
            Column[] selected = columns == null || columns.length == 0 ? DEFAULT_COLUMNS : columns;
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (UserProfile user : k.users.values()) {
                if (criteria == null || selects(user, criteria)) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    for (Column column : selected) {
                        row.put(column.getField(), queryValue(user, column.getField()));
                    }
                    rows.add(row);
                }
            }
            ResultPage page = page(rows, pagingInfo == null ? 0 : pagingInfo.getStartIndex(),
                pagingInfo == null ? -1 : pagingInfo.getBatchSize(), null, null, COLUMNS);
            ResultPageWithIdentifiers result = new ResultPageWithIdentifiers();
            result.setResults(page.getResults());
            result.setAvailableItems(page.getAvailableItems());
            return result;
        }
    }

    private boolean selects(UserProfile user, Criteria criteria) {
        if (criteria instanceof Filter) {
            Filter filter = (Filter) criteria;
            Object value = filter.getValue() instanceof TypedValue ? ((TypedValue) filter.getValue()).getValue() : filter.getValue();
            return matches(queryValue(user, filter.getField()), value == null ? null : value.toString(), OPERATORS.get(filter.getOperator()));
        }
        if (criteria instanceof LogicalExpression) {
            boolean and = ((LogicalExpression) criteria).getOperator() == LogicalOperator.AND;
            for (Criteria condition : ((LogicalExpression) criteria).getConditions()) {
                if (selects(user, condition) != and) {
                    return !and;
                }
            }
            return and;
        }
        if (criteria instanceof Search) {
            String text = ((Search) criteria).getSearchQuery();
            return matches(user.getUsername(), text, Constants.OPERATOR_CONTAINS) || matches(user.getFirstName(), text, Constants.OPERATOR_CONTAINS)
                || matches(user.getLastName(), text, Constants.OPERATOR_CONTAINS) || matches(user.getDisplayName(), text, Constants.OPERATOR_CONTAINS);
        }
        throw new IllegalArgumentException("Unsupported criteria: " + criteria);
    }

    private static String queryValue(UserProfile user, String field) {
        String property = QUERY_FIELDS.get(field);
        if (property == null) {
            throw new IllegalArgumentException("No such user field: " + field);
        }
        Object value = property(user, property);
        return value == null ? null : value.toString();
    }
}
