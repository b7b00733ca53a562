/*
 * Presents a java.util.Properties object through AbstractParameters, storing every value set
 * through setObject as a String.
 */
package com.landatro.javase.util;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class PropertiesParameters extends AbstractParameters {
  Properties properties = null;
  /**
   * Wraps the given Properties object itself, so changes through either reference are seen by
   * both.
   */
  public PropertiesParameters(Properties properties) {
    this.properties = properties;
  }
  public PropertiesParameters() {
    properties = new Properties();
  }
  /**
   * Copies only entries named with prefix plus a dot, stripping that part: for prefix db, db.url
   * becomes url and dbx.url is skipped.
   */
  public PropertiesParameters(Properties system, String prefix) {
    properties = new Properties();
    String start = prefix + ".";
    for (String name : system.stringPropertyNames()) {
      if (name.startsWith(start)) properties.setProperty(name.substring(start.length()), system.getProperty(name));
    }
  }


  public Set entrySet() {
    return properties.entrySet();
  }

  public Object getObject(String key) {
    return properties.get(key);
  }



  /**
   * Stores String.valueOf(value), so null is stored as the text "null"; returns the previous
   * value.
   */
  public Object setObject(String key, Object value) {
    return properties.setProperty(key,String.valueOf(value));
  }

  /**
   * propertyNames also lists names from the defaults layer, which getObject and entrySet do not
   * see.
   */
  public Iterator<String> getNames() {
    return CollectionUtil.iterator(properties.propertyNames());
  }



  public Object remove(String name) {
    return properties.remove(name);
  }

}
