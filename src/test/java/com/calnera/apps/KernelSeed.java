/*
 * Builds and resets the kernel every test class shares. ensure runs reseed once per JVM and then
 * loads DomainConstants, so that the names it reads come from the base seed. reseed empties the
 * store and replays base.mql through run. run feeds any script to MqlShell as a freshly connected
 * creator and ignores only failures matched by "already exists" messages. mql, id and fresh are
 * built on run. fresh layers module seeds on the base seed and then clears the symbolic-name
 * cache. exec goes through MQLCommand instead, with positional $n arguments.
 */
package com.calnera.apps;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import com.calnera.apps.cache.CacheManager;

import matrix.db.Context;
import matrix.db.KernelStore;
import matrix.db.MQLCommand;
import matrix.db.MqlShell;

/**
 * The kernel the tests share: the base seed (src/test/resources/seed/base.mql) runs once per JVM, and the
 * framework's schema names (DomainConstants, read once) are read right after it. Every test class calls
 * {@link #ensure()} first, in its @BeforeAll.
 */
public final class KernelSeed {
    /**
     * Guarded by the class lock of the synchronized methods. It is set only after DomainConstants
     * has loaded, so a seed that throws leaves it false and the next ensure tries again.
     */
    private static boolean seeded;

    private KernelSeed() { }

    public static synchronized void ensure() throws Exception {
        if (seeded) return;
        reseed();
        // Initializing the class here makes its names come from the schema the base seed just
        // built, not from whatever a later seed adds.
        Class.forName("com.calnera.apps.domain.DomainConstants");
        seeded = true;
    }

    /** Empties the kernel and runs the base seed again (after a test that needed a fresh kernel). */
    public static synchronized void reseed() throws Exception {
        KernelStore.reset();
        // A missing resource gives a null stream, and building the reader over it throws before
        // any statement runs.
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
        // The shell's return value is taken as the count of statements that failed; their messages
        // are collected in err.
        int failed = MqlShell.run(creator(), script, new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
        String errors = err.toString(StandardCharsets.UTF_8);
        // A limit of -1 keeps trailing empty pieces, so pieces minus one equals the number of
        // occurrences. For example, "A already exists\nB already exists" splits into 3 pieces,
        // giving known = 2; 2 failures pass, but 3 would throw.
        int known = errors.split("already exists", -1).length - 1;
        if (failed > known) throw new IllegalStateException(failed + " failed statement(s): " + errors);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A connected context of the creator user. */
    public static Context creator() throws Exception {
        // Each call builds and connects a new context, so callers never share one through this
        // method.
        Context c = new Context("", "creator", "", null);
        c.connect();
        return c;
    }

    /**
     * A fresh kernel: the base seed, then the given seed scripts (resources, in this order); the symbolic names
     * the framework cached are forgotten. Answers the creator's context.
     */
    public static Context fresh(String... scripts) throws Exception {
        ensure();
        // ensure comes first so the one-time name reading happens on the base seed. On the very
        // first call the base seed therefore runs twice, once inside ensure and once here.
        reseed();
        for (String script : scripts) {
            try (InputStream in = KernelSeed.class.getResourceAsStream(script)) {
                run(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        }
        Context context = creator();
        // The cache is cleared after the scripts so that names the scripts added are looked up
        // again, not served from entries read before them.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        return context;
    }

    /** The id of the object of that type and name, revision "-". */
    public static String id(String type, String name) throws Exception {
        // The trim removes the line break that dump leaves after the id.
        return mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    /** Runs execute program with the given arguments; fails with the kernel's error; answers what it printed. */
    public static String exec(Context context, String program, String method, String... args) throws Exception {
        StringBuilder cmd = new StringBuilder("execute program " + program + " -method " + method);
        // Only placeholders go into the command text; for two args it ends "-method m $1 $2", and
        // the values travel separately in the args array.
        for (int i = 1; i <= args.length; i++) cmd.append(" $").append(i);
        MQLCommand mql = new MQLCommand();
        // A refused command fails the test with the kernel's own message.
        if (!mql.executeCommand(context, cmd.toString(), args)) throw new AssertionError(mql.getError());
        return mql.getResult().trim();
    }
}
