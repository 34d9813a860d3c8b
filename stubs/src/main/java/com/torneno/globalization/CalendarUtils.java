/* Stand-in for the platform's calendar helper: the date-picker format (MM/dd/yyyy) in the user's calendar. */
package com.torneno.globalization;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;

/**
 * Dates typed in date pickers use the fixed pattern {@value #DATE_PICKER_PATTERN} in the calendar of the
 * user's locale (the Struts locale kept in the session, else the request's locale; ICU decides the
 * calendar, "gregorian" for most locales).
 */
public class CalendarUtils {
    private static final String DATE_PICKER_PATTERN = "MM/dd/yyyy";

    /** The calendar id ("gregorian", "buddhist", ...) of the request's user. */
    public static String getCurrentCalendarID(HttpServletRequest request) {
        Locale locale = sessionLocale(request.getSession(false));
        return calendarId(locale != null ? locale : request.getLocale());
    }

    /** The date-picker format of the session's user, in that user's calendar. */
    public static DateFormat getDatePickerFormatter(HttpSession session) {
        Locale locale = sessionLocale(session);
        if (locale == null) {
            locale = Locale.US;
        }
        return getDatePickerFormatter(locale, calendarId(locale));
    }

    /** The date-picker format for a locale in the given calendar. */
    public static DateFormat getDatePickerFormatter(Locale locale, String calendarId) {
        ULocale ulocale = ULocale.forLocale(locale).setKeywordValue("calendar", calendarId);
        SimpleDateFormat format = new SimpleDateFormat(DATE_PICKER_PATTERN, ulocale);
        format.setCalendar(Calendar.getInstance(ulocale));
        format.setLenient(false);
        return format;
    }

    /** Parses a date typed in that format. */
    public static Date parseDate(String text, DateFormat format) throws ParseException {
        return format.parse(text.trim());
    }

    public static String format(Date date, DateFormat format) {
        return format.format(date);
    }

    private static Locale sessionLocale(HttpSession session) {
        Object locale = session == null ? null : session.getAttribute(Globals.LOCALE_KEY);
        return locale instanceof Locale ? (Locale) locale : null;
    }

    private static String calendarId(Locale locale) {
        return Calendar.getInstance(ULocale.forLocale(locale)).getType();
    }
}
