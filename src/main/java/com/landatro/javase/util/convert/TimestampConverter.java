/*
 * Converts values to java.sql.Timestamp: dates keep their instant, text is parsed as
 * yyyy-MM-dd HH:mm:ss, and anything else gives the default.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampConverter extends AbstractConverter {
    public static final String TYPE = "timestamp";
    private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if (obj instanceof Timestamp) {
            return obj;
        }
        Date date = DataUtil.getDate(obj, format, null);
        return date != null ? new Timestamp(date.getTime()) : defValue;
    }
}
