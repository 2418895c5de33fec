// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JSON helpers. The platform ships them for both JSON-P flavours (javax.json and jakarta.json);
 * the parse methods answer in the flavour the calling class uses.
 */
public class JsonServices {
    private static final Map<Class<?>, Boolean> JAKARTA_CALLERS = new ConcurrentHashMap<>();

    /** True when the calling class's bytecode names jakarta.json and not javax.json. */
    private static boolean callerUsesJakarta() {
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass)
                        .filter(c -> c != JsonServices.class).findFirst().orElse(JsonServices.class));
        return JAKARTA_CALLERS.computeIfAbsent(caller, c -> {
            String res = c.getName().replace('.', '/') + ".class";
            try (InputStream in = c.getClassLoader().getResourceAsStream(res)) {
                String bytes = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
                return bytes.contains("jakarta/json/") && !bytes.contains("javax/json/");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getJsonObject(String json) {
        if (callerUsesJakarta())
            return (T) jakarta.json.Json.createReader(new StringReader(json)).readObject();
        return (T) javax.json.Json.createReader(new StringReader(json)).readObject();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getJsonArray(String json) {
        if (callerUsesJakarta())
            return (T) jakarta.json.Json.createReader(new StringReader(json)).readArray();
        return (T) javax.json.Json.createReader(new StringReader(json)).readArray();
    }

    public static javax.json.JsonObject getJsonObject(javax.json.JsonObject o, String key) {
        return o == null ? null : o.getJsonObject(key);
    }

    public static jakarta.json.JsonObject getJsonObject(jakarta.json.JsonObject o, String key) {
        return o == null ? null : o.getJsonObject(key);
    }

    public static javax.json.JsonArray getArray(javax.json.JsonObject o, String key) {
        return o == null ? null : o.getJsonArray(key);
    }

    public static jakarta.json.JsonArray getArray(jakarta.json.JsonObject o, String key) {
        return o == null ? null : o.getJsonArray(key);
    }

    /** The text of a value: a string's content, otherwise its JSON form; null for null/JSON null. */
    public static String getString(javax.json.JsonValue v) {
        if (v == null || v.getValueType() == javax.json.JsonValue.ValueType.NULL) return null;
        if (v instanceof javax.json.JsonString) return ((javax.json.JsonString) v).getString();
        return v.toString();
    }

    public static String getString(javax.json.JsonObject o, String key) {
        return o == null ? null : getString(o.get(key));
    }

    /** The texts of an array's items; an empty list for a missing or non-array value. */
    public static List<String> getArrayToList(javax.json.JsonValue v) {
        List<String> l = new ArrayList<>();
        if (v instanceof javax.json.JsonArray)
            for (javax.json.JsonValue item : (javax.json.JsonArray) v) l.add(getString(item));
        return l;
    }
}
