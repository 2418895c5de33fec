package com.calnera.apps.app.core.map;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Field map for one calendar entry, sent to the UI. Every operation goes to a HashMap, so null
 * keys and values are accepted and iteration order is not fixed.
 */
public class VisualCalendarMap extends AbstractMap<String, String> {

    /**
     * Key for the objects id.
     */
    public static final String ID = "Id";

    /**
     * Key for the type of the object.
     */
    public static final String TYPE = "Type";

    /**
     * Key for type's display name. Which is similar to labels, translatable.
     */
    public static final String DISPLAY_TYPE = "DisplayType";

    /**
     * Key for schema name.
     */
    public static final String NAME = "Name";

    /**
     * A status that can be sent to the UI to display troubling color status of
     * obj.
     */
    public static enum ColorStatus {

        /**
         * toString gives the text stored under COLOR_STATUS, e.g. YELLOW gives "Yellow".
         * putColorStatus takes a String, so callers pass this text.
         */
        GREEN("Green"), YELLOW("Yellow"), RED("Red"), STRIKETHROUGH("Strikethrough");

        private String value;

        private ColorStatus(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * A status that can be sent to the UI when an date based event has
     * occurred.
     */
    public static enum Status {

        ACTIVE("Active"), WARNING("Warning"), LATE("Late"), COMPLETE("Complete");

        private String value;

        private Status(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /*
     * Date under which an event occurred.
     */
    public static final String SYMBOLIC__ATTR_DATE = "attribute_Date";
    /**
     * Unlike the literal keys, this key is looked up from the schema property when the class
     * loads. The key putDateTime writes under depends on that mapping.
     */
    public static final String DATE_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_DATE);

    /**
     * Date this obj will be displayed within, in a localized(UI) format.
     */
    public static final String DISPLAY_DATE = "DisplayDate";

    /**
     * Status of occurrence.
     */
    public static final String STATUS = DomainConstants.ATTRIBUTE_STATUS;

    /**
     * A color status that can be sent to the UI.
     */
    public static final String COLOR_STATUS = "ColorStatus";

    /**
     * Duration of this occurrence.
     */
    public static final String DURATION = "Duration";

    private Map<String, String> internalMap = new HashMap<String, String>();

    /**
     * Returns the backing map's live view, so removing through it or through keySet changes this
     * map. AbstractMap's equals and toString are built on it.
     */
    @Override
    public Set<Entry<String, String>> entrySet() {
        return internalMap.entrySet();
    }

    @Override
    public void clear() {
        internalMap.clear();
    }

    @Override
    public int hashCode() {
        return internalMap.hashCode();
    }

    @Override
    public Set<String> keySet() {
        return internalMap.keySet();
    }

    @Override
    public String put(String key, String value) {
        return internalMap.put(key, value);
    }

    @Override
    public String remove(Object key) {
        return internalMap.remove(key);
    }

    @Override
    public int size() {
        return internalMap.size();
    }

    @Override
    public String get(Object key) {
        return internalMap.get(key);
    }

    @Override
    public boolean isEmpty() {
        return internalMap.isEmpty();
    }

    /**
     * Each put helper returns the value it replaced, or null if the key was not set.
     */
    public String putId(String value) {
        return internalMap.put(ID, value);
    }

    public String putType(String value) {
        return internalMap.put(TYPE, value);
    }

    public String putDisplayType(String value) {
        return internalMap.put(DISPLAY_TYPE, value);
    }

    public String putName(String value) {
        return internalMap.put(NAME, value);
    }

    public String putDateTime(String value) {
        return internalMap.put(DATE_TIME, value);
    }

    public String putDisplayDate(String value) {
        return internalMap.put(DISPLAY_DATE, value);
    }

    public String putStatus(String value) {
        return internalMap.put(STATUS, value);
    }

    public String putColorStatus(String value) {
        return internalMap.put(COLOR_STATUS, value);
    }

    public String putDuration(String value) {
        return internalMap.put(DURATION, value);
    }
}
