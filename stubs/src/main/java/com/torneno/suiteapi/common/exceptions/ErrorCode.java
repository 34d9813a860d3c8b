/* Stand-in for the platform's error codes: only the codes this module names, each with its message. */
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
    GROUP_MEMBERSHIP_CLEARING_ERROR_TOO_MANY_USERS("Not clearing {0} users of groups {1} from the membership cache: more than the limit of {2}"),
    PASSWORD_MINIMUM_AGE_ERROR("The password cannot be changed yet: the minimum password age is {0} hours"),
    QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD("The operator {0} cannot be applied to the field {1} with the value {2}"),
    QUERY_VALIDATOR_GROUPING_AND_AGGREGATION_NOT_SUPPORTED("Grouping and aggregation are not supported in user queries"),
    QUERY_VALIDATOR_INVALID_LOGICAL_OPERATOR("The logical operator {0} is not supported"),
    QUERY_VALIDATOR_INVALID_FIELD("The field {0} does not exist or cannot be queried"),
    SALT_RETRIEVAL_ERROR("{0}"),
    UPDATE_ADDRESS_DISABLED("Updating the address is disabled"),
    UPDATE_CITY_DISABLED("Updating the city is disabled"),
    UPDATE_COUNTRY_DISABLED("Updating the country is disabled"),
    UPDATE_DISPLAY_NAME_DISABLED("Updating the display name is disabled"),
    UPDATE_EMAIL_DISABLED("Updating the email address is disabled"),
    UPDATE_FIRST_NAME_DISABLED("Updating the first name is disabled"),
    UPDATE_LAST_NAME_DISABLED("Updating the last name is disabled"),
    UPDATE_MIDDLE_NAME_DISABLED("Updating the middle name is disabled"),
    UPDATE_MOBILE_PHONE_DISABLED("Updating the mobile phone is disabled"),
    UPDATE_OFFICE_PHONE_DISABLED("Updating the office phone is disabled"),
    UPDATE_STATE_DISABLED("Updating the state is disabled"),
    UPDATE_SUPERVISOR_DISABLED("Updating the supervisor is disabled"),
    UPDATE_TITLE_DISABLED("Updating the title is disabled"),
    UPDATE_ZIPCODE_DISABLED("Updating the zip code is disabled"),
    USER_INSUFFICIENT_PRIVILEGES_TO_ACCESS("The user {0} has insufficient privileges to access the user {1}");

    private final String pattern;

    ErrorCode(String pattern) {
        this.pattern = pattern;
    }

    public String getMessage(AppianErrorCodeFormatter formatter, Object... args) {
        return formatter.format(pattern, args);
    }
}
