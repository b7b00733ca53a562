/*
 * Converts values to java.sql.Time: dates keep their instant, text is parsed as HH:mm:ss, and
 * anything else gives the default.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConverter extends AbstractConverter {
    public static final String TYPE = "time";
    private static DateFormat format = new SimpleDateFormat("HH:mm:ss");

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if (obj instanceof Time) {
            return obj;
        }
        Date date = DataUtil.getDate(obj, format, null);
        return date != null ? new Time(date.getTime()) : defValue;
    }
}
