/*
 * Checks how JSONUtil turns beans, maps, lists, arrays, dates and PageResult into org.json values.
 * It also covers its own text writer, date formatting on several threads, and the JSONObjectMap
 * and JSONArrayList views, which read and write through to the JSON they wrap. Toy, Pet and Owner
 * form a three-level bean graph that shows where nesting stops. The tests expect null fields,
 * empty collections and fields marked serialize false to be left out.
 */
package com.landatro.javase.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landatro.javase.page.PageResult;

import java.io.ByteArrayOutputStream;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONUtilTest {

    public static class Toy {
        private String name = "ball";

        public String getName() {
            return name;
        }
    }

    public static class Pet {
        private String name;
        private Toy toy = new Toy();

        public Pet(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Toy getToy() {
            return toy;
        }
    }

    public static class Owner {
        private String name = "Ann";
        private Integer age = 30;
        private String nickname;
        /**
         * Kept out of the output even though it has a getter.
         */
        @JSONExpose(serialize = false)
        private String secret = "hidden";
        private Timestamp born = Timestamp.valueOf("2020-01-02 03:04:05");
        private List<Pet> pets = Arrays.asList(new Pet("Rex"));

        public String getName() {
            return name;
        }

        public Integer getAge() {
            return age;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSecret() {
            return secret;
        }

        public Timestamp getBorn() {
            return born;
        }

        public List<Pet> getPets() {
            return pets;
        }
    }

    @Test
    public void beanBecomesObjectOfItsExposedNonNullFields() {
        JSONObject json = JSONUtil.getJSONObject(new Owner());
        // nickname is null and secret is excluded, so only four keys remain.
        assertEquals(new HashSet<String>(Arrays.asList("name", "age", "born", "pets")), json.keySet());
        assertEquals("Ann", json.get("name"));
        // age stays a number, not text.
        assertEquals(30, json.get("age"));
        // A Timestamp is written to the second, without its fraction.
        assertEquals("2020-01-02 03:04:05", json.get("born"));
        // the pet sits two levels down: its toy, a third, is past the depth budget
        JSONObject pet = json.getJSONArray("pets").getJSONObject(0);
        assertEquals("Rex", pet.get("name"));
        assertFalse(pet.has("toy"));
        // getJSONObjectString gives the same text as the object's toString.
        assertEquals(json.toString(), JSONUtil.getJSONObjectString(new Owner()));
    }

    @Test
    public void containersAndDatesConvertElementByElement() throws Exception {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("n", 1);
        map.put("list", Arrays.asList(1, "two"));
        map.put("empty", new ArrayList<Object>());
        map.put("none", null);
        map.put("time", Time.valueOf("03:04:05"));
        map.put("day", java.sql.Date.valueOf("2020-01-02"));
        map.put("date", new Date(Timestamp.valueOf("2020-01-02 03:04:05").getTime()));
        JSONObject json = JSONUtil.getJSONObject(map);
        // The null value and the empty list are both left out.
        assertEquals(new HashSet<String>(Arrays.asList("n", "list", "time", "day", "date")), json.keySet());
        assertEquals("[1,\"two\"]", json.get("list").toString());
        // Time keeps only the clock part, java.sql.Date only the day, and a plain Date both, to
        // the second.
        assertEquals("03:04:05", json.get("time"));
        assertEquals("2020-01-02", json.get("day"));
        assertEquals("2020-01-02 03:04:05", json.get("date"));

        assertEquals("[\"a\",2]", JSONUtil.getJSONArrayString(new Object[] {"a", 2}));
        assertEquals("[\"a\",2]", JSONUtil.getJSONArrayString(Arrays.asList("a", 2)));
        // A value that is neither a bean nor a container is wrapped under the key "value".
        assertEquals("{\"value\":\"text\"}", JSONUtil.getJSONObject("text").toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JSONUtil.writeJSON(Arrays.asList(new Pet("Max")), out);
        // Starting from a list puts the pet one level higher than in the Owner case, so its toy is
        // still written.
        assertEquals("[{\"name\":\"Max\",\"toy\":{\"name\":\"ball\"}}]", out.toString("UTF-8"));
    }

    @Test
    public void pageResultBecomesTotalCountAndResults() {
        PageResult<Pet> page = new PageResult<Pet>(Arrays.asList(new Pet("A"), new Pet("B")), 5);
        JSONObject json = (JSONObject) JSONUtil.objectToJSON(page);
        assertEquals(5, json.get("total"));
        // count is the size of this page, 2, while total is the 5 passed in.
        assertEquals(2, json.get("count"));
        assertEquals("B", json.getJSONArray("results").getJSONObject(1).get("name"));
    }

    @Test
    public void textIsWrittenByHand() {
        assertEquals("\"a\\\"\\/\\\\\\n\\u00e9\"", JSONUtil.quote("a\"/\\\n\u00e9"));
        // null quotes as an empty string.
        assertEquals("\"\"", JSONUtil.quote(null));
        // Trailing zeros are dropped, as in 2.500 to "2.5" and 3.0 to "3", and the exponent is
        // written with a lower-case e.
        assertEquals("2.5", JSONUtil.numberToString(2.500));
        assertEquals("3", JSONUtil.numberToString(3.0));
        assertEquals("1.0e10", JSONUtil.numberToString(1.0E10));
        try {
            JSONUtil.numberToString(Double.NaN);
            fail();
        } catch (ArithmeticException e) {
            // NaN has no JSON form
        }
        JSONObject object = new JSONObject().put("s", "x\u00e9").put("d", 1.50);
        object.put("a", new JSONArray().put("y").put(2).put(new JSONObject().put("k", true)));
        String text = JSONUtil.toString(object);
        // Key order is not fixed, so the text is parsed back and compared with similar.
        assertTrue(text, object.similar(new JSONObject(text)));
        assertTrue(text, text.contains("\"x\\u00e9\"") && text.contains("1.5"));
    }

    @Test
    public void handWrittenTextQuotesDatesAndKeepsNulls() {
        java.sql.Date day = java.sql.Date.valueOf("2024-05-06");
        // A date put straight into a JSONObject is written quoted as year-month-day.
        assertEquals("{\"when\":\"2024-05-06\"}", JSONUtil.toString(new JSONObject().put("when", day)));
        // The null element stays in the array and is written as JSON null.
        JSONArray array = JSONUtil.getJSONArray(new Object[] {"a", null, 2}).put(day);
        assertEquals("[\"a\",null,2,\"2024-05-06\"]", JSONUtil.toString(array));
    }

    @Test
    public void datesFormatRightOnSeveralThreadsAtOnce() throws Exception {
        final AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final Timestamp when = Timestamp.valueOf((2001 + t) + "-0" + (t + 1) + "-1" + t + " 1" + t + ":2" + t + ":3" + t);
            // Timestamp.toString adds ".0" because the fraction is zero; the first 19 characters
            // are the expected text.
            final String expected = when.toString().substring(0, 19);
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 2000; i++) {
                    try {
                        // Four threads each format their own value 2000 times; any wrong text or
                        // exception counts as a failure.
                        if (!expected.equals(JSONUtil.objectToJSON(when))) wrong.incrementAndGet();
                    } catch (RuntimeException e) {
                        wrong.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) thread.join();
        assertEquals(0, wrong.get());
    }

    @Test
    public void mapAndListViewsReadAndWriteThrough() {
        JSONObject object = new JSONObject("{\"a\":1,\"o\":{\"x\":2},\"l\":[1,{\"y\":3}]}");
        JSONObjectMap map = new JSONObjectMap(object);
        assertEquals(3, map.size());
        assertEquals(new HashSet<String>(Arrays.asList("a", "o", "l")), map.keySet());
        // A nested object comes back wrapped as a Map.
        assertEquals(2, ((Map) map.get("o")).get("x"));
        int wrapped = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof JSONObjectMap || entry.getValue() instanceof JSONArrayList) wrapped++;
        }
        // Only "o" and "l" hold containers, so two entries are wrapped and "a" stays a plain
        // number.
        assertEquals(2, wrapped);

        map.put("b", "B");
        // Writes go straight to the wrapped JSONObject.
        assertEquals("B", object.get("b"));
        // remove returns the old value.
        assertEquals(1, map.remove("a"));
        assertFalse(object.has("a"));

        List<Object> list = (List<Object>) map.get("l");
        assertEquals(2, list.size());
        assertEquals(3, ((Map) list.get(1)).get("y"));
        list.add(0, "first");
        list.set(1, 10);
        // add at 0 shifts the rest right and set at 1 replaces the former first element, 1, with
        // 10.
        assertEquals("[\"first\",10,{\"y\":3}]", object.get("l").toString());
        list.remove(0);
        // With "first" removed, the list starts with 10.
        assertEquals(Arrays.asList(10), list.subList(0, 1));
    }
}
