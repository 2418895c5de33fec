package com.calnera.apps.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Consistency analysis of existing effectivities. Its nested enum and classes are implicitly
 * public and static, so callers build and read them without an implementation.
 */
public interface IConfigEffectivityAnalysisServices {

    /**
     * Chosen by the second analysis overload to tell which evolution axis the result should
     * report.
     */
    enum EvolutionAxisType {
        MODEL_VERSION, MANUFACTURING_PLAN
    }

    /**
     * Inconsistency description for the given LOF instance
     */
    class Inconsistency {

        /** top connection physical id */
        public String instancePID;
        /** inconsistent models physical id mapped with their inconsistent options */
        public Map<String, Set<String>> modelPIDsToInconsistentOptions = new HashMap<>();
    }
    
    /**
     * Inconsistency analysis result 
     */
    class EffectivityConsistencyAnalysis {

        /** will be set to true if any inconsistency is detected in existing effectivities */
        public boolean hasInconsistency = false;
        /** contains inconsistent instances mapped with their inconsistency description */
        public Map<String, Inconsistency> inconsistentInstances = new HashMap<>();
        /** consistent instances of analyzed effectivities */
        public Set<String> consistentInstances = new HashSet<>();

        /**
         * Merges the two inconsistency descriptions into result
         * @return a new analysis combining both inputs
         */
        public static EffectivityConsistencyAnalysis merge(final EffectivityConsistencyAnalysis input1, final EffectivityConsistencyAnalysis input2) {
            // Always builds a fresh result and never modifies either input. Passing a null input
            // throws NullPointerException.
            final EffectivityConsistencyAnalysis result = new EffectivityConsistencyAnalysis();
            // The flags are ORed: the merge is inconsistent as soon as one side is.
            result.hasInconsistency = input1.hasInconsistency || input2.hasInconsistency;
            // Duplicate instance ids across inputs collapse into one entry. An instance consistent
            // in one input and inconsistent in the other ends up in both collections, because no
            // reconciliation is done.
            result.consistentInstances.addAll(input1.consistentInstances);
            result.consistentInstances.addAll(input2.consistentInstances);
            // On a key present in both maps, input2's entry replaces input1's. The Inconsistency
            // objects are shared by reference, not copied, so changing one later also changes it
            // in the inputs.
            result.inconsistentInstances.putAll(input1.inconsistentInstances);
            result.inconsistentInstances.putAll(input2.inconsistentInstances);
            return result;
        }

    }

    /**
     * Analyzes consistency of existing effectivities
     *
     * @param context        the context of the call
     * @param intentOid      the context item of the call
     * @param forCDMConfigNav true if we are analyzing a CDM list of filterables
     * @param isDetailedAnalysis if true the information about effectivity model versions and inconsistent options will be returned
     * @param iXPLFlag the expression view to use
     *
     * @return the description of inconsistency found
     */
    EffectivityConsistencyAnalysis performEffConsistencyAnalysis(final Context context, final Map<String, String> intentOid,  final boolean forCDMConfigNav, final boolean isDetailedAnalysis, final IConfigExpressionServices.CfgExpressionView iXPLFlag) throws Exception;

    /**
     * Analyzes consistency of existing effectivities
     *
     * @param context        the context of the call
     * @param intentOid      the context item of the call
     * @param forCDMConfigNav true if we are analyzing a CDM list of filterables
     * @param isDetailedAnalysis if true the information about effectivity model versions and inconsistent options will be returned
     * @param iXPLFlag the expression view to use
     * @param requiredEvolutionAxisType what evolution axis type is expected in the result
     *
     * @return the description of inconsistency found
     */
    EffectivityConsistencyAnalysis performEffConsistencyAnalysis(final Context context, final Map<String, String> intentOid,  final boolean forCDMConfigNav, final boolean isDetailedAnalysis, final IConfigExpressionServices.CfgExpressionView iXPLFlag, final EvolutionAxisType requiredEvolutionAxisType) throws Exception;


}
