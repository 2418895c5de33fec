/*
 * Builds, once, two parts with Weight values joined by an EBOM connection of Quantity 2, and keeps
 * their ids in static fields. The tests read them through DomainObject: getInfo with several
 * selects, getRelatedObjects one level in each direction, and getInfo on an id with no object
 * behind it.
 */
package com.calnera.apps.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DomainObject reads what a kernel script created: selects of an object and the objects connected to it. */
class DomainObjectTest {
    private static Context context;
    /**
     * Ids of the two parts, set by seed and read by every test.
     */
    private static String top, child;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
        // The output of the five commands is split into lines. The last two lines are the two
        // prints, so the order of the prints decides which id is top and which is child.
        String[] ids = KernelSeed.mql(
                "add bus Part DO-TOP A policy \"EC Part\" Weight 3",
                "add bus Part DO-CHILD A policy \"EC Part\" Weight 0.5",
                "connect bus Part DO-TOP A relationship EBOM to Part DO-CHILD A Quantity 2",
                "print bus Part DO-TOP A select id dump",
                "print bus Part DO-CHILD A select id dump").trim().split("\n");
        top = ids[ids.length - 2];
        child = ids[ids.length - 1];
    }

    @Test
    void getInfoAnswersTypeNameAndAttribute() throws Exception {
        // Attribute values come back as text, so Weight 3 reads as "3".
        Map<?, ?> info = new DomainObject(top).getInfo(context, new StringList(new String[] {"type", "name", "attribute[Weight]"}));
        assertEquals("Part", info.get("type"));
        assertEquals("DO-TOP", info.get("name"));
        assertEquals("3", info.get("attribute[Weight]"));
    }

    @Test
    void getRelatedObjectsFindsTheChildFromTheTopAndTheTopFromTheChild() throws Exception {
        StringList selects = new StringList(new String[] {"id", "name"});
        // With the flags false, true the search follows EBOM from the top to its child, one level
        // deep. The next call, with true, false, goes from the child up to the top.
        Map<?, ?> down = (Map<?, ?>) new DomainObject(top).getRelatedObjects(context, "EBOM", "*", selects, null, false, true, (short) 1, null, null).get(0);
        assertEquals(child, down.get("id"));
        Map<?, ?> up = (Map<?, ?>) new DomainObject(child).getRelatedObjects(context, "EBOM", "*", selects, null, true, false, (short) 1, null, null).get(0);
        assertEquals("DO-TOP", up.get("name"));
    }

    @Test
    void getInfoOfAMissingObjectThrows() {
        // No object exists under this id, and getInfo must throw FrameworkException instead of
        // answering an empty map.
        assertThrows(FrameworkException.class, () -> new DomainObject("1.1.9.9999").getInfo(context, new StringList(new String[] {"name"})));
    }
}
