/*
 * Presents a JSONObject as a Map with String keys, reading and writing through to the wrapped
 * object. Nested JSON objects and arrays come back wrapped as JSONObjectMap or JSONArrayList, so
 * callers can walk the tree with collection types.
 */
package com.landatro.javase.json;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONObjectMap extends AbstractMap<String, Object> implements Serializable {
	JSONObject jsonObject=null;

	public JSONObjectMap(JSONObject jsonObject) {
		this.jsonObject=jsonObject;
	}

	public JSONObjectMap() {
		jsonObject=new JSONObject();
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public Object get(Object key) {
		// opt yields null for a missing key. A non-String key fails the cast with
		// ClassCastException.
		Object object= jsonObject.opt((String)key);
		return getObject(object);
	}

	public Object put(String key, Object value) {
		Object old = get(key);
		jsonObject.put(key,value);
		return old;
	}

	public Object remove(Object key) {
		Object obj=jsonObject.remove((String)key);
		return getObject(obj);
	}

	public Set<Map.Entry<String, Object>> entrySet() {
		Set<Map.Entry<String,Object>> entries = new HashSet<Map.Entry<String,Object>>();
		for (String key : jsonObject.keySet()) {
			entries.add(new SimpleEntry<String,Object>(key, get(key)));
		}
		return entries;
	}

	/**
	 * Each call builds a new wrapper over the same nested JSON value, so edits made through the
	 * wrapper change the parent object.
	 */
	public static Object getObject(Object object) {
		if (object instanceof JSONObject) {
			return new JSONObjectMap((JSONObject)object);
		} else if (object instanceof JSONArray) {
			return new JSONArrayList((JSONArray)object);
		}
		return object;
	}

	public Object remove(String name) {
		Object obj=jsonObject.remove(name);
		return getObject(obj);
	}

	
	public String toString() {
		return jsonObject.toString();
	}
}
