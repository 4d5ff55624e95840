/*
 * Reads the device clock in the default time zone and returns the hour and the date as strings.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getHour() {
        Calendar calendar = Calendar.getInstance();
        // Hour 0 to 23, not zero-padded: nine in the morning gives "9".
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);

        return hour;
    }

    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String date = format.format(new Date());

        return date;
    }

}
