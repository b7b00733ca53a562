/*
 * Reads typed values out of a raw Map by key, treating a null map as absent and returning the
 * caller's default. Each typed getter passes the looked-up value and the default to the matching
 * DataUtil converter. The shorter overloads supply fixed defaults of 0, 0F, 0.0, false or null.
 * String arrays are built by fetching the value as a string and splitting it with StringUtil.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.StringUtil;

import java.util.Date;
import java.util.Map;

public class MapUtil
{
  public static int getInt(Map map, String key, int def)
  {
    // Only the null-map case is settled here; a missing key makes map.get return null, and that
    // null goes to DataUtil together with def.
    if (map != null) return DataUtil.getInt(map.get(key), def);
    return def;
  }

  public static int getInt(Map map, String key)
  {
    return getInt(map, key, 0);
  }

  public static long getLong(Map map, String key,long def)
  {
    if (map != null) return DataUtil.getLong(map.get(key), def);
    return def;
  }

  public static long getLong(Map map, String key)
  {
    return getLong(map, key, 0);
  }


  public static float getFloat(Map map, String key, float def)
  {
    if (map != null) return DataUtil.getFloat(map.get(key), def);
    return def;
  }

  public static float getFloat(Map map, String key)
  {
    return getFloat(map, key,0F);
  }

  public static double getDouble(Map map, String key, double def)
  {
    if (map != null) return DataUtil.getDouble(map.get(key), def);
    return def;
  }

  public static double getDouble(Map map, String key)
  {
    return getDouble(map, key,0.0);
  }

  public static Date getDate(Map map, String key, Date def)
  {
    if (map != null) return DataUtil.getDate(map.get(key), def);
    return def;
  }

  public static Date getDate(Map map, String key)
  {
    return getDate(map, key, null);
  }

  public static boolean getBoolean(Map map, String key, boolean def)
  {
    if (map != null) return DataUtil.getBoolean(map.get(key), def);
    return def;
  }

  public static boolean getBoolean(Map map, String key)
  {
    return getBoolean(map, key,false);
  }

  public static String getString(Map map, String key, String def)
  {
    if (map != null) return DataUtil.getString(map.get(key), def);
    return def;
  }

  public static String getString(Map map, String key)
  {
    return getString(map, key,null);
  }

  /**
   * A null map gives an empty array without calling StringUtil; otherwise the value is read with a
   * null default and split on separator.
   */
  public static String[] getStringArray(Map map, String key, char separator)
  {
    if (map != null) return StringUtil.toStringArray(getString(map, key), separator);
    return new String[0];
  }

  /**
   * Uses ';' as the separator.
   */
  public static String[] getStringArray(Map map, String key)
  {
    return getStringArray(map, key,';');
  }

}
