/*
 * Gives the library, requirements, sourcing and supplier tests a kernel holding the base seed plus
 * library.mql. Each load resets the kernel through KernelSeed and clears the symbolic-name cache
 * afterwards. id and execute are lookups and program calls run as the creator on that seed. Unlike
 * KernelSeed.exec, execute writes each argument into the command in quotes. It hands back the
 * MQLCommand without checking it, leaving the caller to read its result or error.
 */
package com.calnera.apps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.calnera.apps.cache.CacheManager;

import matrix.db.MQLCommand;

/**
 * The library seed (src/test/resources/seed/library.mql) on a fresh kernel, for the library, requirements, sourcing and
 * supplier program methods; the framework's symbolic-name cache is emptied after it, so that it is filled again with
 * the names the seed adds.
 */
public final class LibrarySeed {
    private LibrarySeed() { }

    public static synchronized void load() throws Exception {
        // ensure first, so the one-time schema-name reading happens before the kernel is reset.
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                LibrarySeed.class.getResourceAsStream("/seed/library.mql"), StandardCharsets.UTF_8)));
        CacheManager.getInstance().clearTenant(KernelSeed.creator(), CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /** The id of the object TYPE NAME REV. */
    public static String id(String type, String name, String rev) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " " + rev + " select id dump").trim();
    }

    /** Runs "execute program PROGRAM -method METHOD ARGS..." as the creator; answers the command with its result and error. */
    public static MQLCommand execute(String program, String method, String... args) throws Exception {
        MQLCommand mql = new MQLCommand();
        StringBuilder command = new StringBuilder("execute program " + program + " -method " + method);
        // For args "a" and "b" the command ends ` "a" "b"`. A value holding a quote changes how
        // the kernel splits the command.
        for (String a : args) command.append(" \"").append(a).append('"');
        // The success flag is dropped, so a failed command only shows in the returned object's
        // error.
        mql.executeCommand(KernelSeed.creator(), command.toString());
        return mql;
    }
}
