/* Stand-in for the suite API's UserPreferences of the current user. */
package com.torneno.suiteapi.personalization;

public class UserPreferences {
    private String locale;
    private String timeZone;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
