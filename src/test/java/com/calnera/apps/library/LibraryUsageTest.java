/*
 * Seeds the kernel with classification-usage.mql and clears the cached symbolic names, so those
 * the seed adds are found. The test then calls LibraryUtil.addUsageInterface for two classes under
 * the same parent and reads each class's Classification Usage attribute back with MQL.
 */
package com.calnera.apps.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A new library or class gets the classification usage interface; without a usage of its own it takes its parent's. */
class LibraryUsageTest {
    /**
     * The seeded creator's context, shared by the setup and the test.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // The kernel must be ready before the seed script is run into it.
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                LibraryUsageTest.class.getResourceAsStream("/seed/classification-usage.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // the seed adds symbolic names: read them again (LibraryCentralConstants resolves them when it loads)
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String name) throws Exception {
        // Every General Class here has revision A.
        return KernelSeed.mql("print bus \"General Class\" " + name + " A select id dump").trim();
    }

    private static String usage(String name) throws Exception {
        // Prints only the attribute's value, with the trailing newline trimmed.
        return KernelSeed.mql("print bus \"General Class\" " + name + " A select attribute[Classification Usage] dump").trim();
    }

    @Test
    void aClassWithoutUsageTakesItsParentsAndOneWithUsageKeepsIt() throws Exception {
        // An empty usage, so the class takes its parent's.
        LibraryUtil.addUsageInterface(context, id("L7-CHILD"), "", id("L7-PARENT"));
        LibraryUtil.addUsageInterface(context, id("L7-OWN"), "Definition", id("L7-PARENT"));

        // The parent's usage, which the seed set, is copied to the class that had none.
        assertEquals("Standard", usage("L7-CHILD"));
        // A usage given in the call is kept.
        assertEquals("Definition", usage("L7-OWN"));
    }
}
