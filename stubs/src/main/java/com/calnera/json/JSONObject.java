// Stand-in for the platform's JSON object: an org.json JSONObject held inside, whose nested lookups give
// back platform types and whose get of a missing key throws the kernel's MatrixException, as callers expect.
package com.calnera.json;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;

public class JSONObject implements org.json.JSONString {

    private final org.json.JSONObject json;

    public JSONObject() { json = new org.json.JSONObject(); }

    public JSONObject(String source) { json = new org.json.JSONObject(source); }

    private JSONObject(org.json.JSONObject held) { json = held; }

    static JSONObject of(org.json.JSONObject o) {
        return o == null ? null : new JSONObject(o);
    }

    /** A nested org.json value as the platform's type (replaced in place); other values as they are. */
    static Object mine(Object value) {
        if (value instanceof org.json.JSONObject) {
            return of((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
            return JSONArray.of((org.json.JSONArray) value);
        }
        return value;
    }

    private Object converted(String key, Object value) {
        Object converted = mine(value);
        if (converted != value) {
            json.put(key, converted);
        }
        return converted;
    }

    public Object get(String key) throws MatrixException {
        if (!json.has(key)) {
            throw new MatrixException("JSONObject[<<\"" + key + "\">> not found.]");
        }
        return converted(key, json.get(key));
    }

    public Object opt(String key) { return converted(key, json.opt(key)); }

    /** Whether the object has the key. */
    public boolean contains(String key) { return json.has(key); }

    public boolean isNull(String key) { return json.isNull(key); }

    public JSONObject getJSONObject(String key) {
        Object value = opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return of(json.getJSONObject(key));
    }

    public JSONArray getJSONArray(String key) {
        Object value = opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return JSONArray.of(json.getJSONArray(key));
    }

    public String getString(String key) { return json.getString(key); }

    public Iterator<String> keys() { return json.keys(); }

    public Object remove(String key) { return json.remove(key); }

    public JSONObject put(String key, Object value) { json.put(key, value); return this; }

    public JSONObject put(String key, boolean value) { json.put(key, value); return this; }

    public JSONObject put(String key, double value) { json.put(key, value); return this; }

    @Override
    public String toJSONString() { return json.toString(); }

    @Override
    public String toString() { return json.toString(); }

}
