/*
 * Moves a date by whole calendar days in the default time zone; a negative count moves it back.
 */
package com.landatro.javase.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
