package com.landatro.javase.util;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class PropertiesParameters extends AbstractParameters {
  Properties properties = null;
  public PropertiesParameters(Properties properties) {
    this.properties = properties;
  }
  public PropertiesParameters() {
    properties = new Properties();
  }
  public PropertiesParameters(Properties system, String prefix) {
  }


  public Set entrySet() {
    return null;
  }

  public Object getObject(String key) {
    return properties.get(key);
  }



  public Object setObject(String key, Object value) {
    return properties.setProperty(key,String.valueOf(value));
  }

  public Iterator<String> getNames() {
    return CollectionUtil.iterator(properties.propertyNames());
  }



  public Object remove(String name) {
    return properties.remove(name);
  }

}
