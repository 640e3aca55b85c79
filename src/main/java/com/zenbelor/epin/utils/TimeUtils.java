/*
 * Formats a timestamp relative to today in the device's default time zone. It shows the time only
 * for today, adds a yesterday prefix for the previous day, adds month and day for earlier dates
 * this year, and includes the year otherwise.
 */
package com.zenbelor.epin.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Time format utilities
 *
 */
public class TimeUtils {

    public static String formatTimeMillis(long dateMillis) {
        return formatTime(new Date(dateMillis));
    }

    public static String formatTime(Date date) {

        if (date == null) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        // Today's day of year and year are read before setTime overwrites the calendar with the
        // target date.
        int today = c.get(Calendar.DAY_OF_YEAR);
        int tyear = c.get(Calendar.YEAR);
        c.setTime(date);

        int y = c.get(Calendar.YEAR);
        int d = c.get(Calendar.DAY_OF_YEAR);
        int minute = c.get(Calendar.MINUTE);
        // The hour has no leading zero while minutes are padded, giving for example 9:05.
        String dateStr = c.get(Calendar.HOUR_OF_DAY) + ":";

        if (minute < 10) {
            dateStr += "0" + minute;
        } else {
            dateStr += minute;
        }

        int dayForWeek = c.get(Calendar.DAY_OF_WEEK);

        if (today == d && tyear == y) {
            // 当天只显示时间
        } else if ((today - d == 1) && (tyear == y)) {
            // Days are compared only within the same year, so 31 Dec seen on 1 Jan gets the
            // full-year form rather than yesterday. A later date in the current year gives a
            // negative difference and also falls to the full-year form.
            dateStr = "昨天" + " " + dateStr;
        } else if ((today - d) > 1 && (tyear == y)) {
            dateStr = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 " + dateStr
                    + " ";
        } else {
            dateStr = y + "年"
                    + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日" + dateStr + " ";
        }
        return dateStr;
    }



}
