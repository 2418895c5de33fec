/*
 * Turns a list of record maps into three separator-joined strings of names, ids and connection
 * ids, sorted by translated name. A caller constructs it with the rows and the separator, calls
 * build, then reads the getters. Before build runs, the getters return null, and toString returns
 * the names string.
 */
package com.calnera.apps.app.tna.template.util;

import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.util.List;
import java.util.Map;

/**
 * This class is to convert input data to format of display.
 */
public class BrandDisplayFormatter {
    private String names = null;
    private String objectIds = null;
    private String relIds = null;
    private String separator;
    private List<Map> input;

    public BrandDisplayFormatter(List<Map> input, String separator) {
        this.input = input;
        this.separator = separator;
    }

    /**
     * Entries stay aligned by position across the three strings, so the n-th name matches the n-th
     * id and connection id. For example, rows B (id 2) and A (id 1) with separator "|" give names
     * "A|B" and ids "1|2". Null or empty input yields three empty strings, not null.
     */
    public void build() {
        final StringBuilder namesBuilder = new StringBuilder();
        final StringBuilder objectIdsBuilder = new StringBuilder();
        final StringBuilder relIdBuilder = new StringBuilder();

        final TranslationFieldInfo translationFieldInfo = new TranslationFieldInfo();
        List<Map> newList = null;
        if ((input != null) && (input.size() > 0)) {
            newList = Collections.toTranslatedMapList(input, translationFieldInfo);
            Collections.sort(newList, true, new String[] { "name" });
            newList = Collections.toStringMapList(newList);
            final int size = newList.size();

            Map map;
            for (int i = 0; i < size; i++) {
                map = newList.get(i);
                // The separator goes before every entry except the first, so no string has a
                // leading or trailing separator.
                if (i > 0) {
                    namesBuilder.append(separator);
                    objectIdsBuilder.append(separator);
                    relIdBuilder.append(separator);
                }
                namesBuilder.append((String) map.get("name"));
                objectIdsBuilder.append((String) map.get("id"));
                relIdBuilder.append((String) map.get("id[connection]"));
            }
        }

        names = namesBuilder.toString();
        objectIds = objectIdsBuilder.toString();
        relIds = relIdBuilder.toString();
    }

    public String getRelIds() {
        return relIds;
    }

    public void setRelIds(String relIds) {
        this.relIds = relIds;
    }

    public String getNames() {
        return names;
    }

    public String getObjectIds() {
        return objectIds;
    }

    @Override
    public String toString() {
        return getNames();
    }
}
