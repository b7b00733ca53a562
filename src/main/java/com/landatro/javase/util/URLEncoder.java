package com.landatro.javase.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(s, charset);
    }
}
