/*
 * Sorts small MapLists built from immutable maps and reads one column back in order through the
 * column helper. Sort keys apply in the order addSortKey added them, and clearSortKeys drops them
 * all before new keys are added.
 */
package com.calnera.apps.domain.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** MapList's sorts by several keys and by level paths ("multilevel"). */
class MapListSortTest {

    private static List<String> column(MapList rows, String key) {
        List<String> values = new ArrayList<>();
        // Every key read here holds text, so the cast to String holds.
        for (Object row : rows) values.add((String) ((Map<?, ?>) row).get(key));
        return values;
    }

    @Test
    void aMultilevelSortIsDecidedByTheFirstKeyThatDiffers() {
        MapList rows = new MapList(List.of(Map.of("a", "1", "b", "1"), Map.of("a", "2", "b", "0"), Map.of("a", "1", "b", "2")));
        rows.addSortKey("a", "ascending", "multilevel");
        rows.addSortKey("b", "ascending", "multilevel");
        rows.sort();
        // Key a puts the two rows with a=1 first, and b orders them as 1 then 2. The a=2 row, with
        // b=0, comes last, giving 1, 2, 0.
        assertEquals(List.of("1", "2", "0"), column(rows, "b"));
    }

    @Test
    void aStringSortAfterClearingMultilevelKeysSortsByText() {
        MapList rows = new MapList(List.of(Map.of("level", "1.10", "name", "Beta"), Map.of("level", "1.9", "name", "Alpha")));
        rows.addSortKey("level", "ascending", "multilevel");
        rows.sort();
        // As level paths, 1.9 sorts before 1.10 because 9 is less than 10 at the second position;
        // compared as plain text, 1.10 would come first.
        assertEquals(List.of("1.9", "1.10"), column(rows, "level"));
        rows.clearSortKeys();
        rows.addSortKey("name", "descending", "string");
        rows.sort();
        // Once cleared, only the descending string key is left, so Beta comes before Alpha.
        assertEquals(List.of("Beta", "Alpha"), column(rows, "name"));
    }

    @Test
    void aMultilevelSortWithATextKeyComparesTheTextAsText() {
        MapList rows = new MapList(List.of(Map.of("level", "1.2", "name", "Beta"), Map.of("level", "1.2", "name", "Alpha")));
        rows.addSortKey("level", "ascending", "multilevel");
        rows.addSortKey("name", "ascending", "string");
        rows.sort();
        // Both levels are 1.2, so the name key decides, compared as text: Alpha before Beta.
        assertEquals(List.of("Alpha", "Beta"), column(rows, "name"));
    }
}
