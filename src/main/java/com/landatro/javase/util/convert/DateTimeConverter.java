/*
 * Parses values into Date with the yyyy-MM-dd HH:mm:ss pattern through DataUtil.getDate,
 * substituting the default when no date results.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeConverter extends AbstractConverter {
    /**
     * Shares the "date" key with DateConverter, so registering through
     * ConverterUtil.addConverter(DataConverter) uses that same key.
     */
    public static final String TYPE = "date";
    private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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
