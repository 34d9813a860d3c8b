/* Stand-in for the suite API's checks of user fields: names, user names, e-mail addresses, social security numbers. */
package com.torneno.suiteapi.personalization;

import com.torneno.ag.GroupConstantsConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.regex.Pattern;

public class UserValidationUtils {
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9._@-]{1,255}");
    private static final Pattern NAME = Pattern.compile("[^<>\"&]*");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern SSN = Pattern.compile("\\d{3}-?\\d{2}-?\\d{4}");

    public static boolean isEmptyField(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isValidUsername(String username) {
        return USERNAME.matcher(username).matches();
    }

    public static boolean isUniqueUsername(String username) {
        return !ServiceLocator.getUserService(ServiceLocator.getAdministratorServiceContext()).doesUserExist(username);
    }

    public static boolean isValidName(String name) {
        return name == null || NAME.matcher(name).matches();
    }

    /** The index names the field: 0 first name, 1 middle name, 2 last name. */
    public static boolean isValidNameLength(String name, int field) {
        GroupConstantsConfiguration config = (GroupConstantsConfiguration) ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);
        int max = field == 0 ? config.getFirstNameMaxSize() : field == 1 ? config.getMiddleNameMaxSize() : config.getLastNameMaxSize();
        return name == null || name.length() <= max;
    }

    public static boolean isValidEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean isValidSSN(String ssn) {
        return isEmptyField(ssn) || SSN.matcher(ssn).matches();
    }

    public static boolean isUniqueSSN(String ssn) {
        return isEmptyField(ssn) || findUserBySSN(ssn) == null;
    }

    /** True when the SSN belongs to another user than the one named. */
    public static boolean changedSSN(String ssn, String username) {
        String owner = findUserBySSN(ssn);
        return owner != null && !owner.equals(username);
    }

    private static String findUserBySSN(String ssn) {
        Object[] users = ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext())
            .findAllUsersPaging(false, 0, -1, 0, 0).getResults();
        for (Object user : users) {
            if (ssn.equals(((User) user).getSocialSecurityNumber())) {
                return ((User) user).getUsername();
            }
        }
        return null;
    }
}
