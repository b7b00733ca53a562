/*
 * Converts values to Character, passing Character inputs through and reading others with
 * DataUtil.getChar.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

public class CharConverter extends AbstractConverter {
    public static final String TYPE = "char";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof Character) {
            return obj;
        }
        char c = DataUtil.getChar(obj, (char)0);
        // Char 0 serves as the failure marker, so an input that genuinely converts to the zero
        // character also returns the default.
        if(c == 0) {
            return defValue;
        }
        return new Character(c);
    }
}
