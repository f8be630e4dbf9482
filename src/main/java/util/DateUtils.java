/*
 * Calendar helpers in the device's default time zone: comparing two instants by calendar day, and
 * moving now forward by whole days.
 */
package util;

import java.util.Calendar;

public final class DateUtils {

    private DateUtils() {
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Both year and day of year must match, since day of year alone would equate the same date
        // in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time now, the given number of days ahead.
     */
    public static long daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        // A negative count moves back in time, and the time of day stays as it is now.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }
}
