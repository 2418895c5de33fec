/*
 * Loads the job tests' seed on top of the base seed and provides a lookup of object ids by type,
 * name and revision.
 */
package com.calnera.apps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.calnera.apps.cache.CacheManager;

/**
 * The job tests' seed (src/test/resources/seed/jobs.mql) on a fresh kernel. Classes that read their own schema names
 * when they load (Region, Assessment, ...) look them up in the framework's symbolic-name cache, filled once from the
 * base seed; the cache is emptied after the seed so that it is filled again with the names the seed adds.
 */
public final class JobsSeed {
    private JobsSeed() { }

    /**
     * synchronized so two test classes cannot interleave a reseed with a seed run.
     */
    public static synchronized void load() throws Exception {
        KernelSeed.ensure();
        // The base seed is restored first, so jobs.mql always starts from the same state whatever
        // earlier classes changed.
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                JobsSeed.class.getResourceAsStream("/seed/jobs.mql"), StandardCharsets.UTF_8)));
        CacheManager.getInstance().clearTenant(KernelSeed.creator(), CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /** The id of the object TYPE NAME REV. */
    public static String id(String type, String name, String rev) throws Exception {
        // The type is quoted so a type name with spaces stays one word; name and rev are passed as
        // they are.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " " + rev + " select id dump").trim();
    }
}
