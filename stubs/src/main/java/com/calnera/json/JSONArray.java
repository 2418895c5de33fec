// Stand-in for the platform's JSON array: an org.json JSONArray held inside, whose nested lookups give back
// platform types.
package com.calnera.json;

import java.util.Collection;
import java.util.Iterator;

public class JSONArray implements org.json.JSONString, Iterable<Object> {

    private final org.json.JSONArray json;

    public JSONArray() { json = new org.json.JSONArray(); }

    private JSONArray(org.json.JSONArray held) { json = held; }

    static JSONArray of(org.json.JSONArray a) {
        return a == null ? null : new JSONArray(a);
    }

    /** Iterates the values, nested objects and arrays as the platform's types. */
    @Override
    public Iterator<Object> iterator() {
        for (int i = 0; i < length(); i++) {
            opt(i);
        }
        return json.iterator();
    }

    public Object get(int index) {
        json.get(index);
        return opt(index);
    }

    public Object opt(int index) {
        Object value = json.opt(index);
        Object converted = JSONObject.mine(value);
        if (converted != value) {
            json.put(index, converted);
        }
        return converted;
    }

    public int length() { return json.length(); }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return JSONObject.of(json.getJSONObject(index));
    }

    public JSONArray put(Object value) { json.put(value); return this; }

    @Override
    public String toJSONString() { return json.toString(); }

    @Override
    public String toString() { return json.toString(); }
}
