package com.landatro.javase.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        // a space is written as %20, which a path, a query and a form body all decode as a space
        return java.net.URLEncoder.encode(s, charset).replace("+", "%20");
    }
}
