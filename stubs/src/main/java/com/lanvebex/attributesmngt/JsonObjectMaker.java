// Stand-in for the platform attribute-management services (attribute values, thumbnails, NLS), written from the callers.
package com.lanvebex.attributesmngt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects name/value pairs of one object. */
public class JsonObjectMaker {
    private final Map<String, String> values = new LinkedHashMap<>();

    public JsonObjectMaker add(String name, String value) { values.put(name, value); return this; }

}
