/*
 * Turns nested maps, lists, arrays and strings into one text string and back. Null is written "#",
 * a map "{k=v,…}", a list or array "[a,b]", and any other value by its toString. The characters \
 * = , { } [ ] # inside a string get a backslash. Decoding yields HashMap for maps, Object[] for
 * lists and String for leaves, so types other than these come back as text. decode resets the
 * shared chars and pos cursor, so concurrent decode calls on one instance would interfere.
 */
package com.calnera.apps.framework.services;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Compact {

    char[] chars;
    int pos;

    public Compact() {
    }

    public String encode(Object object) {
        StringBuffer out = new StringBuffer();
        addObject(out, object);
        return out.toString();
    }

    public Object decode(String s) {
        // The cursor restarts at 0 and chars is replaced, so earlier decode state never carries
        // over.
        pos = 0;
        chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        return getObject();
    }


    /**
     * AbstractList is checked first and walked with get(i); any other List goes through toArray.
     * Both produce the same bracket syntax.
     */
    void addObject(StringBuffer out, Object object) {
        if (object == null) {
            out.append('#');
        }
        else if (object instanceof Map) {
            addMap(out, (Map) object);
        }
        else if (object instanceof AbstractList) {
            addList(out, (AbstractList) object);
        }
        else if (object instanceof List) {
            addArray(out, ((List) object).toArray());
        }
        else if (object instanceof Object[]) {
            addArray(out, (Object []) object);
        }
        else {
            addString(out, object.toString());
        }
    }

    void addMap(StringBuffer out, Map map) {
        out.append('{');
        boolean first = true;
        for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
            if (!first)
                out.append(',');
            Map.Entry entry = (Map.Entry) i.next();
            addObject(out, entry.getKey());
            out.append('=');
            addObject(out, entry.getValue());
            first = false;
        }
        out.append('}');
    }

    void addList(StringBuffer out, AbstractList list) {
        out.append('[');
        boolean first = true;
        // For ["x", ""] the output is [x,,]. Without the trailing comma it would be [x,], and
        // getArray would stop at ']' and drop the empty string.
        for (int i = 0; i < list.size(); i++) {
            if (!first)
                out.append(',');
            int start = out.length();
            Object  key = list.get(i);
            addObject(out, key);
            first = false;
            // An empty last element would leave nothing before ']': a trailing ',' keeps it.
            if (i == list.size() - 1 && out.length() == start)
                out.append(',');
        }
        out.append(']');
    }

    void addArray(StringBuffer out, Object [] array) {
        out.append('[');
        boolean first = true;
        for (int i = 0; i < array.length; i++) {
            if (!first)
                out.append(',');
            int start = out.length();
            addObject(out, array[i]);
            first = false;
            // An empty last element would leave nothing before ']': a trailing ',' keeps it.
            if (i == array.length - 1 && out.length() == start)
                out.append(',');
        }
        out.append(']');
    }

    /**
     * Escaping # matters for a string at the start of a value: "#a" becomes \#a, so decoding reads
     * text rather than null.
     */
    void addString(StringBuffer out, String value) {
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
            case '\\': case '=': case ',': case '{': case '}': case '[': case ']': case '#':
                out.append('\\');
            }
            out.append(ch);
        }
    }

    /**
     * Dispatches on the first character. At end of input it returns "", so decode("") yields an
     * empty string.
     */
    Object getObject() {
        if (pos >= chars.length)
            return "";
        char ch = chars[pos];
        if (ch == '#') {
            pos++;
            return null;
        }
        else if (ch == '{') {
            return getMap();
        }
        else if (ch == '[') {
            return getArray();
        }
        else {
            return getString();
        }
    }

    /**
     * Entered with pos on '{'. Each pass steps over '{' or ',', reads a key, skips the '=' and
     * reads a value. "{}" returns an empty map. The first other character, normally '}', is
     * stepped over and ends the map.
     */
    Map getMap() {
        Map map = new HashMap();
        for (;;) {
            if (pos >= chars.length || (chars[pos] != '{' && chars[pos] != ',')) {
                // step past the closing brace
                pos++;
                return map;
            }
            pos++;
            if (chars[pos] == '}') {
                pos++;
                return map;
            }
            Object key = getObject();
            pos++;
            map.put(key, getObject());
        }
    }

    /**
     * Works like getMap without keys: for "[,]" it reads one empty string and returns a
     * one-element array.
     */
    Object [] getArray() {
        ArrayList list = new ArrayList();
        for (;;) {
            if (pos >= chars.length || (chars[pos] != '[' && chars[pos] != ',')) {
                // step past the closing bracket
                pos++;
                return list.toArray();
            }
            pos++;
            if (chars[pos] == ']') {
                pos++;
                return list.toArray();
            }
            list.add(getObject());
        }
    }

    /**
     * Stops at } ] , or = without consuming it, so the caller sees the delimiter. A backslash is
     * dropped and the next character is taken literally, as in \, which yields a comma.
     */
    String getString() {
        StringBuffer out = new StringBuffer();
        for (boolean done = false; !done && pos < chars.length;) {
            char ch = chars[pos];
            switch (ch) {
            case '}': case ']': case ',': case '=':
                done = true;
                break;
            case '\\':
                pos++;
                ch = chars[pos];
                break;
            }
            if (!done) {
                out.append(ch);
                pos++;
            }
        }
        return out.toString();
    }
}
