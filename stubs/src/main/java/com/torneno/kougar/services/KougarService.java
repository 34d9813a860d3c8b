/* Stand-in for the personalization engine: what its services share (the caller, privileges, copies, paging). */
package com.torneno.kougar.services;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Gives each service the caller's context and the shared Kougar store. Users are looked up by
 * exact name in k.users, and data leaves as bean copies. Result rows are sorted by the column's
 * mapped property, with nulls first and strings compared in any case, and are then cut to the
 * start and max bounds.
 */
abstract class KougarService {
    protected final ServiceContext sc;
    protected final Kougar k = Kougar.get();

    KougarService(ServiceContext sc) {
        this.sc = sc;
    }

    protected String me() {
        return sc.getName();
    }

    protected boolean isSysAdmin() {
        UserProfile user = k.users.get(me());
        return user != null && UserProfile.USER_TYPE_SYS_ADMIN.equals(user.getUserTypeId());
    }

    protected void requireSysAdmin(String what) {
        if (!isSysAdmin()) {
            throw new PrivilegeException(me() + " may not " + what);
        }
    }

    protected UserProfile user(String username) {
        UserProfile user = username == null ? null : k.users.get(username);
        if (user == null) {
            throw new InvalidUserException("No such user: " + username);
        }
        return user;
    }

    /** A copy of a bean, so that callers never change the store's own objects. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T bean) {
        if (bean == null) {
            return null;
        }
        try {
            T copy = (T) bean.getClass().newInstance();
            PropertyUtils.copyProperties(copy, bean);
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot copy " + bean, e);
        }
    }

    /** A copy of a user for callers: the stored password never leaves the engine. */
    static <T extends User> T out(T user) {
        T copy = copy(user);
        copy.setUserPassword(null);
        return copy;
    }

    /** One page of rows sorted by the bean property that the sort column names (ascending unless descending is asked). */
    static ResultPage page(List<?> rows, int start, int max, Integer sort, Integer order, Map<Integer, String> columns) {
        List<Object> sorted = new ArrayList<Object>(rows);
        final String property = sort == null ? null : columns.get(sort);
        if (property != null) {
            Collections.sort(sorted, new Comparator<Object>() {
                public int compare(Object a, Object b) {
                    return compareValues(property(a, property), property(b, property));
                }
            });
        }
        if (Constants.SORT_ORDER_DESCENDING.equals(order)) {
            Collections.reverse(sorted);
        }
        int from = Math.min(Math.max(start, 0), sorted.size());
        int to = max < 0 ? sorted.size() : Math.min(from + max, sorted.size());
        ResultPage page = new ResultPage();
        page.setResults(sorted.subList(from, to).toArray(new Object[0]));
        page.setAvailableItems(sorted.size());
        return page;
    }

    static Object property(Object bean, String property) {
        try {
            return PropertyUtils.getProperty(bean, property);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        return ((Comparable) a).compareTo(b);
    }
}
