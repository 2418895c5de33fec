/*
 * Converts a map of column keys to MarkupColumn values into an array of ColumnElements key/value
 * pairs and back, so that JAXB can bind the map as repeated elements.
 */
package com.calnera.apps.app.core.markup.config;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ColumnAdapter extends XmlAdapter<ColumnElements[], Map<String, MarkupColumn>> {

    @Override
    public ColumnElements[] marshal(Map<String, MarkupColumn> map) {

        ColumnElements[] relations = new ColumnElements[map.size()];

        int j = 0;
        for (Map.Entry<String, MarkupColumn> entry : map.entrySet()) {
            // Array order follows the map's iteration order, which a HashMap does not fix.
            relations[j++] = new ColumnElements(entry.getKey(), entry.getValue());
        }

        return relations;
    }

    @Override
    public Map<String, MarkupColumn> unmarshal(ColumnElements[] relations) {

        Map<String, MarkupColumn> sortKeyMap = new HashMap<String, MarkupColumn>();

        for (ColumnElements relation : relations) {
            // If the same key appears twice, the later pair wins.
            sortKeyMap.put(relation.getKey(), relation.getValue());
        }
        return sortKeyMap;
    }

}
