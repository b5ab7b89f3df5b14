package app.util;

import java.util.Calendar;
import java.util.Date;

/**
 * {@link DateUtils} holds date helper methods.
 */
public class DateUtils {

    /**
     * Query if two dates fall on the same calendar day.
     *
     * @param date1 A date (or {@code null}).
     * @param date2 Another date (or {@code null}).
     * @return {@code true} if both dates are set and on the same day; otherwise, {@code false}.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        // Both calendars use the device's default time zone, so two instants can be the same day
        // on one device and not on another.
        final Calendar calendar1 = Calendar.getInstance();
        final Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // Day of year alone would match the same date in different years.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
