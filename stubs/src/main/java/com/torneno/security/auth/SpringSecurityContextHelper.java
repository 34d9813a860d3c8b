/* Stand-in for the platform's security context helper: the current user of the thread, and running as the administrator. */
package com.torneno.security.auth;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.security.auth.AppianUserDetails;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class SpringSecurityContextHelper {
    private static final ThreadLocal<String> CURRENT_USER = new ThreadLocal<String>();
    /* One details object per user name, so a user's scs key outlives the request that set it. */
    private static final Map<String, AppianUserDetails> DETAILS = new ConcurrentHashMap<String, AppianUserDetails>();

    private SpringSecurityContextHelper() {
    }

    /* Makes the user the current user of this thread; null clears it (the administrator is then current). */
    public static void setCurrentUser(String username) {
        if (username == null) {
            CURRENT_USER.remove();
        } else {
            CURRENT_USER.set(username);
        }
    }

    /* The details of the current user, the administrator when no user is set. */
    public static AppianUserDetails getCurrentSecurityContext() {
        String username = CURRENT_USER.get();
        if (username == null) {
            username = ServiceLocator.ADMIN_USERNAME;
        }
        AppianUserDetails details = DETAILS.get(username);
        if (details == null) {
            DETAILS.putIfAbsent(username, new AppianUserDetails(username));
            details = DETAILS.get(username);
        }
        return details;
    }

    public static <T> T runAsAdmin(Callable<T> callable) throws Exception {
        String previous = CURRENT_USER.get();
        setCurrentUser(ServiceLocator.ADMIN_USERNAME);
        try {
            return callable.call();
        } finally {
            setCurrentUser(previous);
        }
    }

    public static void runAsAdmin(Runnable runnable) {
        String previous = CURRENT_USER.get();
        setCurrentUser(ServiceLocator.ADMIN_USERNAME);
        try {
            runnable.run();
        } finally {
            setCurrentUser(previous);
        }
    }
}
