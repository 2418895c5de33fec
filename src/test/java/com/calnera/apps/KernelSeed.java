package com.calnera.apps;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import matrix.db.Context;
import matrix.db.KernelStore;
import matrix.db.MqlShell;

/**
 * The kernel the tests share: the base seed (src/test/resources/seed/base.mql) runs once per JVM, and the
 * framework's schema names (DomainConstants, read once) are read right after it. Every test class calls
 * {@link #ensure()} first, in its @BeforeAll.
 */
public final class KernelSeed {
    private static boolean seeded;

    private KernelSeed() { }

    public static synchronized void ensure() throws Exception {
        if (seeded) return;
        reseed();
        Class.forName("com.calnera.apps.domain.DomainConstants");
        seeded = true;
    }

    /** Empties the kernel and runs the base seed again (after a test that needed a fresh kernel). */
    public static synchronized void reseed() throws Exception {
        KernelStore.reset();
        try (InputStream in = KernelSeed.class.getResourceAsStream("/seed/base.mql")) {
            run(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
    }

    /**
     * Runs the statements (one a line) as the creator; answers what they printed; fails if any statement failed,
     * but for schema that another test class's seed has already added to the shared kernel.
     */
    public static String mql(String... lines) throws Exception {
        return run(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    public static String run(BufferedReader script) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        int failed = MqlShell.run(creator(), script, new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
        String errors = err.toString(StandardCharsets.UTF_8);
        int known = errors.split("already exists", -1).length - 1;
        if (failed > known) throw new IllegalStateException(failed + " failed statement(s): " + errors);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A connected context of the creator user. */
    public static Context creator() throws Exception {
        Context c = new Context("", "creator", "", null);
        c.connect();
        return c;
    }
}
