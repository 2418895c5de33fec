package com.calnera.apps.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jakarta.json.JsonArray;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.Test;

/** The shortcut panel's collections, from a stand-in collection program. */
class UIShortcutUtilTest {
    /** Stands in for the collection program: the user's collections, each without objects. */
    static final class Collections {
        /**
         * Static and filled by the test. Every call to getCollections sees whatever the list holds
         * at that moment.
         */
        static final MapList LIST = new MapList();

        static MapList getCollections(Context context, String[] args) {
            // Returns a copy, so changes the caller makes to the result never reach LIST.
            MapList copy = new MapList();
            copy.addAll(LIST);
            return copy;
        }

        static MapList getObjects(Context context, String[] args) {
            // Always empty, so every collection reports that it holds no objects.
            return new MapList();
        }
    }

    private static HashMap<String, String> collection(String name, String modified) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("modified", modified);
        return map;
    }

    @Test
    void withoutAClipboardTheCollectionsStayInNameOrderAndNoCollectionsGiveAnEmptyList() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        // Later lookups of emxAEFCollection reach this class instead of a real collection program.
        JPO.registerProgram("emxAEFCollection", Collections.class.getName());
        Collections.LIST.clear();
        // Alpha is modified after Beta, so ordering by date ascending would put Beta first. Only
        // name order gives Alpha, Beta.
        Collections.LIST.add(collection("Alpha", "02/01/2024 10:00:00 AM"));
        Collections.LIST.add(collection("Beta", "01/01/2024 10:00:00 AM"));

        JsonArray json = UIShortcutUtil.getCollectionsJson(context, null, null, null, new HashMap());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) names.add(json.getJsonObject(i).getString("name"));
        assertEquals(List.of("Alpha", "Beta"), names);

        Collections.LIST.clear();
        // With no collections the result is an empty array, not null.
        assertEquals(0, UIShortcutUtil.getCollectionsJson(context, null, null, null, new HashMap()).size());
    }
}
