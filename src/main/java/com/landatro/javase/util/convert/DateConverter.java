/*
 * Parses values into Date with the yyyy-MM-dd pattern through DataUtil.getDate, substituting the
 * caller's default when no date results.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter extends AbstractConverter {
    public static final String TYPE = "date";
    /**
     * One static format instance is shared by every DateConverter and every call.
     */
    private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        Date date = DataUtil.getDate(obj, format, null);
        return date != null ? date : defValue;
    }
}
