/*
 * Runs the demo seed file through the kernel shell on a freshly reset kernel and checks the first
 * and last lines of its output. The kernel is reset before the run and seeded again after the
 * class, so other test classes are not affected by the demo's objects.
 */
package com.calnera.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import matrix.db.KernelStore;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The README's demo seed runs in the kernel shell as it says: in a fresh kernel, every statement passes. */
class DemoSeedTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
    }

    /** The demo names its ids as a fresh kernel gives them; the other classes get the base seed back. */
    @AfterAll
    static void reseed() throws Exception {
        KernelSeed.reseed();
    }

    @Test
    void demoSeedRunsAndItsProgramCallDeletesTheChild() throws Exception {
        // The expected first line holds ids as a fresh kernel assigns them, so the reset must come
        // first.
        KernelStore.reset();
        String out = KernelSeed.run(Files.newBufferedReader(Paths.get("src/main/resources/seed/demo.mql")));
        // Trimmed first, so a trailing line break does not add an empty last line.
        String[] lines = out.trim().split("\n");
        assertEquals("1.1.0.1001|P-100|Preliminary|2.5|P-200|4", lines[0]);
        assertEquals("FALSE", lines[lines.length - 1]);
    }
}
