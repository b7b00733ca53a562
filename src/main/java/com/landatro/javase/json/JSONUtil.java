/*
 * Turns arbitrary Java values into org.json trees and JSON text. objectToJSON is the hub: it
 * dispatches on type and converts page results, collections, arrays, maps, dates and plain beans.
 * It recurses with a depth budget that starts at 3 and drops by one at each map, bean or page
 * level. Beans are read by calling the getters for their declared fields through copyFieldsValue.
 * Null results and most empty arrays or objects are dropped along the way. quote, numberToString
 * and the toString pair write JSON text by hand and recurse into each other.
 */
package com.landatro.javase.json;

import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.page.PageResult;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * 把一个集合对象用JSONArray对象序列化
	 */
	public static String getJSONArrayString(Collection values) {
		// values must not be null, since getJSONArray iterates it directly.
		JSONArray jsonArray = getJSONArray(values);
		if (jsonArray != null)
			return jsonArray.toString();
		return "[]";
	}

	/**
	 * 把一个集合数组用JSONArray对象序列化
	 */
	public static String getJSONArrayString(Object[] values) {
		JSONArray jsonArray = getJSONArray(values);
		if (jsonArray != null)
			return jsonArray.toString();
		return "[]";
	}

	/**
	 * 把一个集合对象用JSONArray对象序列化
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(Collection values) {
		JSONArray array = new JSONArray();
		for (Object obj : values) {
			// Each element starts at the default depth of 3, unlike the level overload, which
			// continues the caller's budget.
			array.put(objectToJSON(obj));
		}
		return array;
	}
	
	/**
	 * 把一个集合对象用JSONArray对象序列化
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(Collection values, int level) {
		// Returns null for a null or empty collection; the map and bean branches of objectToJSON
		// treat that as nothing and drop it.
		if (values == null || values.size() == 0) 
			return null;
		JSONArray array = new JSONArray();
		for (Object obj : values) {
			// Elements keep the same level, so a collection costs no depth. At level 1, a bean
			// element converts its fields at 0, they all become null, the bean yields null, and it
			// is left out.
			Object v=objectToJSON(obj, level);
			if (v instanceof JSONArray) {
				JSONArray array1=(JSONArray)v;
				if (array1.length() > 0)
					array.put(v);
			} else if (v instanceof JSONObject) {
				JSONObject jsonObject= (JSONObject)v;
				if (jsonObject.length() > 0)
					array.put(v);
			} else if (v != null) {
				array.put(v);
			}
		}
		return array;
	}

	/**
	 * 把一个数组对象用JSONArray对象序列化
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(Object[] values) {
		JSONArray array = new JSONArray();
		for (Object obj : values) {
			array.put(objectToJSON(obj));
		}
		return array;
	}
	
	/**
	 * 把一个数组对象用JSONArray对象序列化
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(Object[] values, int level) {
		// Unlike the collection overload, this one has no null or empty check and returns an empty
		// array for an empty input.
		JSONArray array = new JSONArray();
		for (Object obj : values) {
			Object v=objectToJSON(obj,level);
			if (v instanceof JSONArray) {
				JSONArray array1=(JSONArray)v;
				if (array1.length() > 0)
					array.put(v);
			} else if (v instanceof JSONObject) {
				JSONObject jsonObject= (JSONObject)v;
				if (jsonObject.length() > 0)
					array.put(v);
			} else if (v != null) {
				array.put(v);
			}
			
		}
		return array;
	}

	public static void writeJSON(Object value, OutputStream out) throws IOException {
		writeJSON(value, null, out);
	}

	public static void writeJSON(Object value, String charset, OutputStream out) throws IOException {
		// A null stream writes nothing. Only an object or array result is written; a bare string,
		// number or boolean produces no output.
		if (out == null) return;
		if (charset == null)
			charset = "UTF-8";

		Object obj=objectToJSON(value);
		if (obj instanceof JSONObject) {
			JSONObject jsonObject=(JSONObject)obj;
			out.write(jsonObject.toString().getBytes(charset));
		} else if (obj instanceof JSONArray) {
			JSONArray jsonArray=(JSONArray)obj;
			out.write(jsonArray.toString().getBytes(charset));
		}
	}
	/**
	 * 把任意对象序列化成JSONObject对象
	 */
	public static String getJSONObjectString(Object value) {
		JSONObject jsonObject=getJSONObject(value);
		if (jsonObject != null)
			return jsonObject.toString();
		return "{}";
	}
	
	/**
	 * 把任意对象序列化成JSONObject对象
	 */
	public static JSONObject getJSONObject(Object value) {
		// A result that is not a JSONObject, such as a list's array or a plain string, is not
		// used; the original unconverted value is stored under the key "value".
		Object obj=objectToJSON(value);
		if (obj instanceof JSONObject) {
			return (JSONObject)obj;
		}
		return new JSONObject().put("value", value);
	}
	
	/**
	 * Date-only, time-only and date-with-time output of dateToString, which objectToJSON calls;
	 * used under the lock of dateToString alone.
	 */
	static SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat simpleTimeFormat=new SimpleDateFormat("HH:mm:ss");
	static SimpleDateFormat simpleDateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 任意对象序列化成JSONObject数据
	 * @param value  任意对象
	 * @return JSONObject Map 数据为 null
	 */
	public static Object objectToJSON(Object value) {
		// With the default 3, a map holding a bean that holds a list of beans works like this: the
		// map converts at 3, the bean at 2, and the list and its beans at 1. The inner beans'
		// fields reach 0 and vanish, so the list empties and is removed from the bean.
		return objectToJSON(value, 3);
	}
	public static Object objectToJSON(Object value, int level) {
		// Depth is used up: returning null makes the caller drop the value.
		if (level <= 0) 
			return null;
		if (value instanceof PageResult) {
			PageResult pageResult=(PageResult)value;
			JSONObject jsonObject=new JSONObject();
			JSONArray array=new JSONArray();
			for (Object obj : pageResult) {
				// Page rows use level-1 and null rows are skipped. total comes from the page,
				// while count is the number of rows kept.
				Object obj1=objectToJSON(obj,level-1);
				if (obj1 != null)
					array.put(obj1);
			}
			jsonObject.put("total", pageResult.getTotalRows());
			jsonObject.put("count", array.length());
			jsonObject.put("results", array);
			return jsonObject;
		} else if (value instanceof Collection) {
			return getJSONArray((Collection)value,level);
		} else if (value instanceof Object[]) {
			return getJSONArray((Object[])value,level);
		} else if (value instanceof Map) {
			Map map=(Map)value;
			JSONObject object=new JSONObject();
			// Keys become strings through String.valueOf. Values whose result is null, an empty
			// array or an empty object are left out.
			for (Object key : map.keySet()) {
				Object v=map.get(key);
				v=objectToJSON(v, level-1);
				if (v != null) {
					if (v instanceof JSONArray) {
						JSONArray array=(JSONArray)v;
						if (array.length() > 0)
							object.put(String.valueOf(key), v);
					} else if (v instanceof JSONObject) {
						JSONObject jsonObject= (JSONObject)v;
						if (jsonObject.length() > 0)
							object.put(String.valueOf(key), v);
					} else {
						object.put(String.valueOf(key), v);
					}
				}
			}
			return object;
		} else if (value instanceof Time) {
			return dateToString((Date)value); 
		} else if (value instanceof java.sql.Date) {
			return dateToString((Date)value); 
		} else if (value instanceof Timestamp) {
			return dateToString((Date)value);
		} else if (value instanceof Date) {
			return dateToString((Date)value);
		} else if (value instanceof Number) {
			return value;
		} else if (value instanceof String) {
			return value;
		} else if (value instanceof Boolean) {
			return value;
		} else {
			// Any other type is treated as a bean. Its getter values are converted in place at
			// level-1, removing nulls and empty arrays but keeping empty objects. A bean with no
			// remaining fields yields null.
			Map<String,Object> values= getMap(value);
			Iterator<Map.Entry<String, Object>> iter=values.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry=iter.next();

				Object v=objectToJSON(entry.getValue(), level-1);
				if (v != null) {
					if (v instanceof JSONArray) {
						JSONArray array=(JSONArray)v;
						if (array.length() > 0)
							entry.setValue(v);
						else
							iter.remove();
					} else {
						entry.setValue(v);
					}
				} else {
					iter.remove();
				}
			}
			if (values.size() > 0)
				return new JSONObject(values);
		}
		return null;
	}

	public static Map<String, Object> getMap(Object obj) {
		Map map = new HashMap();
		copyFieldsValue(obj, map);
		return map;
	}

	public static Map<String, Object> copyFieldsValue(Object from, Map<String, Object> to) {
		if (from == null || to == null) return to;
		String className = from.getClass().getName();
		Class clazz=from.getClass();

		// proxy classes carry a "_$$_" suffix; use the original class instead
		int pos = className.indexOf("_$$_");
		// pos > 0 requires a real class name before the marker. If that name cannot be resolved,
		// the map comes back unchanged.
		if (pos > 0) {
			className = className.substring(0, pos);
			clazz = ClassUtil.getClass(className);
		}
		if (clazz == null) return to;
		// getDeclaredFields covers only this class, so inherited fields are not copied.
		Field[] fields = clazz.getDeclaredFields();

		for (Field field : fields) {
			String fieldName = field.getName();

			if (fieldName != null) {
				JSONExpose expose = field.getAnnotation(JSONExpose.class);
				// True when the field has no annotation or its serialize flag is true; only
				// serialize=false excludes a field.
				if (expose == null || expose.serialize()) {
					Method method = MethodUtil.getMethod(from, FieldUtil.getGetName(fieldName));
					Object result = MethodUtil.invokeMethod(from, method);
					// Null getter results are not stored, so a missing key stands for a null
					// value.
					if (result != null) {
						to.put(fieldName, result);
					}
				}
			}
		}
		return to;
	}

    /**
     * Produce a quoted version of a string.
     * '"' | '\' | '/' are backslash-quoted; control and non-ASCII characters are \\u-escaped.
     */
	public static String quote(String string) {
		// Null and empty strings both produce a pair of quotes.
		if (string == null || string.length() == 0)  return "\"\"";
		int len = string.length();
		StringBuffer sb = new StringBuffer(len + 4);

		sb.append('"');
		for (int i = 0; i < len; ++i) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
			case '/':
				sb.append('\\'); sb.append(c);      break;
			case '\b':
				sb.append("\\b");  break;
			case '\t':
				sb.append("\\t");  break;
			case '\n':
				sb.append("\\n");  break;
			case '\f':
				sb.append("\\f");  break;
			case '\r':
				sb.append("\\r");  break;
			default:
				// Control and non-ASCII characters become four hex digits. For example, é (0xE9)
				// gives "000e9", whose last four characters give backslash-u 00e9.
				if (c < ' ' || c >= 0x80) {
					// 控制字符和所有非ASCII字符，转换为Unicode格式
					String t = "000" + Integer.toHexString(c);
					sb.append("\\u" + t.substring(t.length() - 4));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/** 数字转化json格式字符串 */
	public static String numberToString(Number n) throws ArithmeticException {
		// NaN and infinities have no JSON form, so they raise ArithmeticException.
		if (
				n instanceof Float && (((Float)n).isInfinite() || ((Float)n).isNaN()) ||
				n instanceof Double && (((Double)n).isInfinite() || ((Double)n).isNaN())
		) throw new ArithmeticException("JSON can only serialize finite numbers.");

		String s = n.toString().toLowerCase();

		// Trims trailing zeros only for plain decimals: 2.500 becomes 2.5 and 3.0 becomes 3, while
		// 1.0E10 is lowercased and kept whole because of its exponent.
		if (s.indexOf('e') < 0 && s.indexOf('.') > 0) {
			while (s.endsWith("0")) s = s.substring(0, s.length()-1);
			if (s.endsWith("."))    s = s.substring(0, s.length()-1);
		}
		return s;
	}

	/** 对象转化json格式字符串 */
	public static String toString(JSONObject jsonObject) {
		Iterator keys = jsonObject.keys();
		Object o = null;
        StringBuffer sb = new StringBuffer();
        sb.append('{');
        
        while (keys.hasNext()) {
            // o starts as null, so no comma goes before the first key; later keys each get one
            // after a non-null value.
            if (o != null) sb.append(',');
			String s = keys.next().toString();
			o=jsonObject.get(s);
			if (o != null) {
				sb.append(quote(s));
				sb.append(':');
				if (o instanceof String) {
					sb.append(quote((String)o));
				} else if (o instanceof Number) {
					sb.append(numberToString((Number)o));
				} else if (o instanceof Date) {
					sb.append(quote(dateToString((Date)o)));
				} else if (o instanceof JSONArray) {
					sb.append(toString((JSONArray)o));
				} else {
					sb.append(o.toString());
				}
			}
        }
        sb.append('}');
        return sb.toString();
	}

	public static synchronized String dateToString(Date value) {
		// Same subclass-first order as objectToJSON, so any other Date falls to the last branch.
		if (value instanceof Time) {
			return simpleTimeFormat.format(value); 
		} else if (value instanceof java.sql.Date) {
			return simpleDateFormat.format(value); 
		} else if (value instanceof Timestamp) {
			return simpleDateTimeFormat.format(value);
		} else if (value instanceof Date) {
			return simpleDateTimeFormat.format(value);
		}
		return null;
	}

	public static String toString(JSONArray jsonArray) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i=0; i < jsonArray.length(); i++) {
			if (i > 0)
				sb.append(",");
			Object o=jsonArray.opt(i);
			// Null entries are written as the literal null, and nested objects recurse into
			// toString(JSONObject).
			if (o == null) {
				sb.append("null");
			} else if (o instanceof String) {
				sb.append(quote((String)o));
			} else if (o instanceof JSONObject) {
				sb.append(toString((JSONObject)o));
			} else if (o instanceof Number) {
				sb.append(numberToString((Number)o));
			} else if (o instanceof Date) {
				sb.append(quote(dateToString((Date)o)));
			} else {
				sb.append(o.toString());
			}
		}
		sb.append("]");
		return sb.toString();
	}

	public static void main(String[] args) {
		List test=new ArrayList();
		test.add("1");
		test.add("2");
		test.add(3);
		test.add(true);
		
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("test1", test);
		map.put("test2", new Date());
	}


}
