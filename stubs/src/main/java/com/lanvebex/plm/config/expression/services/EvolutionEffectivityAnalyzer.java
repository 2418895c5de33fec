// Stand-in for the configuration engine's evolution (immutability) analyzer: criteria are frozen by
// configuration revisions and frozen evolutions, of which this host has none, so no instance uses a
// frozen criterion and every effectivity may be replaced.
package com.lanvebex.plm.config.expression.services;

import com.lanvebex.plm.config.expression.impl.DataBundleForEvolAnalysis;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public final class EvolutionEffectivityAnalyzer {
    private EvolutionEffectivityAnalyzer() { }

    public static boolean shouldExecuteImmutabilityAlgorithm() {
        return false;
    }

    public static boolean canReplaceCurrentEffsByNewOnes(Context context, DataBundleForEvolAnalysis data) {
        return true;
    }

    public static boolean doesAnyInstanceContainFrozenCriteria(Context context, DataBundleForEvolAnalysis data) {
        return false;
    }

    public static Map<String, Boolean> doInstancesContainFrozenCriteria(Context context, DataBundleForEvolAnalysis data) {
        return new HashMap<>();
    }
}
