/*
 * Converts values to InetAddress: addresses pass through, strings are resolved with
 * InetAddress.getByName, and anything else returns the default.
 */
package com.landatro.javase.util.convert;

import java.net.InetAddress;

public class InetAddressConverter extends AbstractConverter {
    @Override
    protected Object doConvert(Object obj, Object defValue) {
        if(obj instanceof InetAddress) {
            return obj;
        }
        if(obj instanceof String) {
            String addr = (String)obj;
            // "*" is never resolved and returns the default; any resolution failure, such as an
            // unknown host, is also swallowed into the default.
            if("*".equals(addr) == false) {
                try {
                    return InetAddress.getByName(addr);
                } catch (Exception e) {
                    return defValue;
                }
            }
        }
        return defValue;
    }
    @Override
    public String getType() {
        return "inet_address";
    }
}
