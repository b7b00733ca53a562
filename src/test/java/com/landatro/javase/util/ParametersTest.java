/*
 * Tests the Parameters implementations. These are system-property parameters scoped by a class
 * name or prefix and merged with a class-path file, plus the typed getters and setters of
 * PropertiesParameters with their defaults. The test also covers prefix views through
 * PropertiesParameters and SubParameters, and MapUtil's typed reads from a plain Map.
 */
package com.landatro.javase.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class ParametersTest {

    @Test
    public void systemParametersMergeTheClassPathFile() {
        // Class-scoped parameters read keys prefixed with the class name. Here port 8081 and hosts
        // come from the class-path file, and getParameters() shows the full key.
        Parameters byClass = SystemUtil.getParameters(ParametersTest.class);
        assertEquals(8081, byClass.getInt("port"));
        // The hosts value is split into three strings.
        assertArrayEquals(new String[] {"a", "b", "c"}, byClass.getStringArray("hosts"));
        assertEquals(8081, SystemUtil.getParameters(this).getInt("port"));
        assertEquals("8081", SystemUtil.getParameters().getString("com.landatro.javase.util.ParametersTest.port"));

        Parameters sub = SystemUtil.getParameters("test.sub");
        // Setting writes through to the system property "test.sub.n", and remove clears it.
        sub.setInt("n", 5);
        assertEquals("5", System.getProperty("test.sub.n"));
        assertEquals(5L, sub.getLong("n"));
        sub.remove("n");
        assertNull(System.getProperty("test.sub.n"));
    }

    @Test
    public void typedGettersConvertOrFallBack() throws Exception {
        Parameters p = new PropertiesParameters();
        assertTrue(p.isEmpty());
        p.setString("s", "text");
        p.setInt("i", 42);
        p.setDouble("d", 2.5);
        p.setBoolean("b", true);
        p.setChar("c", 'x');
        // "1;2; 3" is split on ';' and trimmed, giving {1, 2, 3}.
        p.setObject("ints", "1;2; 3");
        // "2020-1-2" parses with "yyyy-MM-dd", and getDateString writes it back as "2020-01-02".
        p.setObject("day", "2020-1-2");
        // The value is stored as 7 but get returns the string "7".
        p.put("n", 7);

        assertEquals("text", p.getString("s"));
        assertEquals(42, p.getInt("i"));
        assertEquals(42L, p.getLong("i"));
        assertEquals((short) 42, p.getShort("i"));
        assertEquals((byte) 42, p.getByte("i"));
        assertEquals(2.5, p.getDouble("d"), 0);
        assertEquals(2.5F, p.getFloat("d"), 0);
        assertTrue(p.getBoolean("b"));
        assertEquals('x', p.getChar("c"));
        assertArrayEquals(new int[] {1, 2, 3}, p.getIntArray("ints"));
        assertArrayEquals(new long[] {1, 2, 3}, p.getLongArray("ints"));
        assertArrayEquals(new double[] {1, 2, 3}, p.getDoubleArray("ints"), 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), p.getDate("day", "yyyy-MM-dd"));
        assertEquals("2020-01-02", p.getDateString("day", "yyyy-MM-dd"));
        assertEquals("7", p.get("n"));

        // missing or unreadable values give the defaults
        assertEquals(0, p.getInt("missing"));
        // "text" does not read as an int, so the given default 9 is returned, and as a boolean it
        // reads false.
        assertEquals(9, p.getInt("s", 9));
        assertFalse(p.getBoolean("s"));
        assertEquals("def", p.getString("missing", "def"));
        assertArrayEquals(new int[0], p.getIntArray("missing"));
        assertNull(p.getDate("s"));
        assertEquals("none", p.getDateString("s", "yyyy", "none"));

        // The eight keys set above remain before the remove and clear.
        assertEquals(8, p.size());
        assertEquals(new HashSet<Object>(Arrays.asList("s", "i", "d", "b", "c", "ints", "day", "n")),
                new HashSet<Object>(p.keySet()));
        p.remove("s");
        assertFalse(p.containsKey("s"));
        p.clear();
        assertEquals(0, p.size());
    }

    @Test
    public void propertiesParametersOverThePrefixedPart() {
        Properties properties = new Properties();
        properties.setProperty("db.url", "jdbc:x");
        properties.setProperty("db.pool.size", "4");
        properties.setProperty("other", "y");
        // The "db" prefix shows "db.url" and "db.pool.size" as "url" and "pool.size" and hides
        // "other".
        PropertiesParameters db = new PropertiesParameters(properties, "db");
        assertEquals(new HashSet<Object>(Arrays.asList("url", "pool.size")), new HashSet<Object>(db.keySet()));
        assertEquals(4, db.getInt("pool.size"));

        // SubParameters nests a further prefix. "size" reads "pool.size", and setObject stores
        // "pool.max" in db as the string "8".
        SubParameters pool = new SubParameters("pool", db);
        assertEquals(4, pool.getInt("size"));
        pool.setObject("max", 8);
        assertEquals("8", db.getString("pool.max"));
    }

    @Test
    public void mapUtilReadsTypedValuesWithDefaults() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("i", "12");
        map.put("f", 1.5);
        map.put("b", "true");
        map.put("list", "x;y");
        // MapUtil converts the string "12" to an int or long and the Double 1.5 to a float.
        assertEquals(12, MapUtil.getInt(map, "i"));
        assertEquals(12L, MapUtil.getLong(map, "i"));
        assertEquals(1.5, MapUtil.getDouble(map, "f"), 0);
        assertEquals(1.5F, MapUtil.getFloat(map, "f"), 0);
        assertTrue(MapUtil.getBoolean(map, "b"));
        assertArrayEquals(new String[] {"x", "y"}, MapUtil.getStringArray(map, "list"));
        assertEquals(3, MapUtil.getInt(map, "missing", 3));
        // A null map gives the default instead of failing.
        assertEquals("d", MapUtil.getString(null, "i", "d"));
        // "12" is not a date, so getDate gives null.
        assertNull(MapUtil.getDate(map, "i"));
    }
}
