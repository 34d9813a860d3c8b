/* Stand-in for the platform's account security settings (admin-security.properties). */
package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Date;

public class AdminSecurityConfiguration extends AbstractConfiguration {
    private static final long MILLIS_PER_HOUR = 60L * 60L * 1000L;

    public AdminSecurityConfiguration() {
        super("admin-security", true);
    }

    /** Failed sign-in attempts before an account is locked; 0 or less never locks. */
    public int getNumberFailedAttemptsBeforeLocking() {
        return getInt("failedAttemptsBeforeLocking", 3);
    }

    /** Days without signing in before an account is deactivated; 0 or less never deactivates. */
    public int getDeactivateAfterInactivity() {
        return getInt("deactivateAfterInactivity", 0);
    }

    /** Hours a password must be kept before it may be changed again; 0 means any time. */
    public int getMinPasswordAge() {
        return getInt("minPasswordAge", 0);
    }

    /**
     * Whether a password set at {@code passwordModified} has reached the minimum age, i.e. may be changed now.
     * A temporary password (or one being set as temporary) may always be changed.
     */
    public boolean isPasswordMinimumAge(boolean temporary, Date passwordModified) {
        int hours = getMinPasswordAge();
        if (temporary || hours <= 0 || passwordModified == null) {
            return true;
        }
        return System.currentTimeMillis() >= passwordModified.getTime() + hours * MILLIS_PER_HOUR;
    }

    public int getPasswordMinLength() {
        return getInt("passwordMinLength", 8);
    }

    public int getPasswordMinLowercase() {
        return getInt("passwordMinLowercase", 1);
    }

    public int getPasswordMinUppercase() {
        return getInt("passwordMinUppercase", 1);
    }

    public int getPasswordMinNumbers() {
        return getInt("passwordMinNumbers", 1);
    }

    public int getPasswordMinSpecial() {
        return getInt("passwordMinSpecial", 0);
    }
}
