/*
 * Converts calendar fields to epoch milliseconds and formats milliseconds as text, both in the
 * default time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class DateUtil {

    public static long toMillis(int year, int month, int day, int hour, int min ,int sec)
    {
        // The month argument is 1-based, so 3 becomes index 2, March.
        GregorianCalendar cal =new GregorianCalendar( year,  month-1, day, hour,  min , sec);
        long l = cal.getTimeInMillis();
        return l;
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }
}
