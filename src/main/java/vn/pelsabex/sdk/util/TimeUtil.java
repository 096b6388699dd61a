/*
 * Converts between dates and dd-MM-yyyy strings and computes a person's age in whole years from
 * such a string. The public age method parses the text and builds Joda LocalDates, then hands them
 * to a private overload that does the year count. Both formatting and parsing go through the
 * single shared DAY_FORMAT instance.
 */
package vn.pelsabex.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class TimeUtil {
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd-MM-yyyy");

    public static String getStringFormat(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so callers pass 0 for January: set(2000, 0, 5) formats
        // as "05-01-2000".
        calendar.set(year, month, day);
        return DAY_FORMAT.format(calendar.getTime());
    }

    public static int calculateAgeWithJodaTime(String dob) {
        try {
            Date date = DAY_FORMAT.parse(dob);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Joda months are one-based, hence the +1 on Calendar.MONTH.
            return calculateAgeWithJodaTime(
                    new LocalDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH)),
                    new LocalDate());

        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input yields 1000 instead of an age, so callers must treat that value as
            // a failure marker.
            return 1000;
        }
    }

    private static int calculateAgeWithJodaTime(LocalDate birthdate, LocalDate today) {
        // Counts only completed years: born 10-06-2000, today 09-06-2024, gives 23.
        return Years.yearsBetween(birthdate, today).getYears();
    }
}
