/*
 * Runs ObjectCompare's setObjectIDS through "execute program" on Q3 Widget objects, loading
 * widget-table-form.mql only if the Q3 Widget type does not exist yet. Each argument is a
 * pipe-separated row id, and the test shows which part of it is taken as the object.
 */
package com.calnera.apps.domain.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.calnera.apps.KernelSeed;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ObjectCompare's program method (setObjectIDS) on the widgets of widget-table-form.mql. */
class ObjectCompareProgramTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // "list type" answers blank for an unknown type, so the seed loads only once for any
        // number of test classes sharing the kernel.
        if (KernelSeed.mql("list type \"Q3 Widget\"").isBlank()) KernelSeed.run(new BufferedReader(new InputStreamReader(
                ObjectCompareProgramTest.class.getResourceAsStream("/seed/widget-table-form.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
    }

    private static String id(String name) throws Exception {
        return KernelSeed.mql("print bus \"Q3 Widget\" " + name + " - select id dump").trim();
    }

    @Test
    void theObjectOfARowIdIsItsSecondPartOrTheFirstOfThree() throws Exception {
        MQLCommand mql = new MQLCommand();
        // A two-part id gives its second part, Q3-A. A three-part id gives its first part, Q3-B.
        // No 9.9.9.x id is looked up, so the call succeeds.
        assertTrue(mql.executeCommand(context, "execute program ObjectCompare -method setObjectIDS \"9.9.9.9|" + id("Q3-A")
                + "\" \"" + id("Q3-B") + "|9.9.9.9|9.9.9.8\""), mql.getError());

        assertFalse(mql.executeCommand(context, "execute program ObjectCompare -method setObjectIDS \"" + id("Q3-A") + "|9.9.9.9\""));
        // The error names the id it could not find, in quotes.
        assertTrue(mql.getError().contains("'9.9.9.9'"), mql.getError());
    }
}
