/*
 * Checks two UI helpers that need no page, using plain values. The first is the column settings
 * XML built by UITableIndentedUtil. The other is the Compact encode/decode round trip, including
 * its edge cases for unmodifiable lists and empty strings.
 */
package com.calnera.apps.framework.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.framework.services.Compact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The UI framework's helpers that need no page: column settings and the compact text format. */
class FrameworkUtilitiesTest {

    @Test
    void columnSettingsWithoutAnInputTypeKeepOnlyTheInputType() throws Exception {
        // With a null input type, the Width setting is dropped and Input Type is written with the
        // text null.
        assertEquals("<Settings><setting name=\"Input Type\">null</setting></Settings>",
                UITableIndentedUtil.getColumnXMLString(null, new HashMap<>(Map.of("Width", "10"))));
    }

    @Test
    void compactDecodesAnUnmodifiableListAsAnArrayAndAnEmptyStringAsItself() {
        Compact compact = new Compact();
        // An unmodifiable list comes back as an Object array, not as a list. A lone empty string
        // round-trips unchanged.
        assertArrayEquals(new Object[] {"a", "b"}, (Object[]) compact.decode(compact.encode(Collections.unmodifiableList(List.of("a", "b")))));
        assertEquals("", compact.decode(compact.encode("")));
    }

    @Test
    void compactKeepsAnEmptyStringThatEndsAListOrArray() {
        Compact compact = new Compact();
        // A trailing empty element must survive, both as the only element of a list and at the end
        // of an array.
        assertArrayEquals(new Object[] {""}, (Object[]) compact.decode(compact.encode(new ArrayList<>(List.of("")))));
        assertArrayEquals(new Object[] {"a", ""}, (Object[]) compact.decode(compact.encode(new Object[] {"a", ""})));
    }
}
