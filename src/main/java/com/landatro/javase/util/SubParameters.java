/*
 * Presents a prefixed view of another Parameters object: reads, writes and removals go to the
 * backing instance under "prefix.key". entrySet and getNames pass straight through unfiltered, so
 * they list every key of the backing instance, not just the prefixed ones.
 */
package com.landatro.javase.util;

import java.util.Iterator;
import java.util.Set;

public class SubParameters extends AbstractParameters {
    private String      prefix;
    private Parameters  parameters;

    public SubParameters(String prefix, Parameters parameters) {
        this.prefix     = prefix;
        this.parameters = parameters;
    }

    @Override
    public Set entrySet() {
        return parameters.entrySet();
    }

    public Object getObject(String key) {
        return parameters.getObject(getKey(key));
    }

    /**
     * Joins with a dot, e.g. prefix "db" and key "url" give "db.url".
     */
    private String getKey(String key) {
        return prefix + '.' + key;
    }

    public Object setObject(String key, Object value) {
        return parameters.setObject(getKey(key), value);
    }

    public Iterator<String> getNames() {
        return parameters.getNames();
    }

    public Object remove(String name) {
        return parameters.remove(getKey(name));
    }
}
