/*
 * Presents a JSONArray as a List, reading and writing through to the wrapped array. Nested JSON
 * objects and arrays come back wrapped as JSONObjectMap.getObject wraps them.
 */
package com.landatro.javase.json;

import java.io.Serializable;
import java.util.AbstractList;

import org.json.JSONArray;

public class JSONArrayList extends AbstractList<Object> implements Serializable {
	JSONArray jsonArray = null;

	public JSONArrayList(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public Object get(int index) {
		return JSONObjectMap.getObject(jsonArray.opt(index));
	}

	public int size() {
		return jsonArray.length();
	}

	public Object set(int index, Object value) {
		Object old = get(index);
		jsonArray.put(index, value);
		return old;
	}

	public void add(int index, Object value) {
		// shift the later elements up by one, then put the value in its place
		for (int i = size(); i > index; i--) {
			jsonArray.put(i, jsonArray.opt(i - 1));
		}
		jsonArray.put(index, value);
	}

	public Object remove(int index) {
		return JSONObjectMap.getObject(jsonArray.remove(index));
	}

	public String toString() {
		return jsonArray.toString();
	}
}
