/*
 * A parameter map that keeps insertion order, with entryList giving a new ArrayList of its entries
 * so callers can index or sort them without reordering the map.
 */
package com.landatro.javase.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 请求参数,保持加入的顺序
 */
public class HttpParams extends LinkedHashMap<String, Object>
{
    public List<Map.Entry<String, Object>> entryList()
    {
        return new ArrayList<Map.Entry<String, Object>>(entrySet());
    }
}
