package com.calnera.apps.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Service dedie aux analyses de l'etat d'un ensemble d'instances: consistance (m/m), etc..
 */
public interface IConfigEffectivityAnalysisServices {

    /**
     * Analyses the consistence of the effectivities of a list of PIDs, from Assembly model view perspective
     * Checks if:
     *  - For any two given instances: for a given model, all the Business Options should appear in the effectivity of each instance AND vice versa
     *  - For all instances: no instance has dassault options without binary (binary is an evolution of the instance)
     *  - For all instances: no instances has third-party options without binary (binary is an evolution of the instance)
     *  - For all instances: no instances has third-party options with dassault options (third-party is an evolution of the instance)
     */
    EffectivityConsistencyAnalysis performEffConsistencyAnalysis(Context ctx, Map<String, String> inputData,
                                                                 boolean doExpressions, boolean doAuthoritativeEffectivityOptions, final IConfigExpressionServices.CfgExpressionView view) throws Exception ;

    /**
     * Represents the result of a test performed by IConfigEffectivityAnalysisServices::performEffConsistencyAnalysis
     *
     */
    public static class EffectivityConsistencyAnalysis {
        /**
         * Set to true iff any instance passed to the method has been found inconsistent
         */
        public boolean hasInconsistency = false;

        /**
         * The inconsistent instances, by instance PID
         */
        public Map<String, Inconsistency> inconsistentInstances = new HashMap<>();

        /**
         * The PIDs of the instances found consistent
         */
        public Set<String> consistentInstances = new HashSet<>();

        /**
         * Builds a new analysis from two others without changing either input. Both inputs are
         * read field by field, so neither may be null.
         */
        public static EffectivityConsistencyAnalysis merge(EffectivityConsistencyAnalysis effectivityAnalysis1,
                                                     EffectivityConsistencyAnalysis effectivityAnalysis2) {
            EffectivityConsistencyAnalysis result = new EffectivityConsistencyAnalysis();
            // The merged result is inconsistent if either input is.
            result.hasInconsistency = effectivityAnalysis1.hasInconsistency || effectivityAnalysis2.hasInconsistency;
            // A PID can end up in both consistentInstances and inconsistentInstances, because
            // merge does not reconcile them. For example, merging {A} consistent / {B}
            // inconsistent with {B} consistent gives consistent {A, B} and inconsistent {B}.
            result.consistentInstances.addAll(effectivityAnalysis1.consistentInstances);
            result.consistentInstances.addAll(effectivityAnalysis2.consistentInstances);
            // When both inputs hold the same PID, putAll keeps the second input's Inconsistency.
            // The Inconsistency objects are shared with the inputs, not copied.
            result.inconsistentInstances.putAll(effectivityAnalysis1.inconsistentInstances);
            result.inconsistentInstances.putAll(effectivityAnalysis2.inconsistentInstances);
            return result;
        }
    }

    /**
     * Represents an inconsistent instance
     */

    public static class Inconsistency {

        /**
         * PID of the inconsistent instance
         */
        public String instancePID;

        /**
         * For each reference model PID, the list of options that are missing from the instance
         */
        public Map<String, Set<String>> modelPIDsToInconsistentOptions = new HashMap<>();

    }
}
