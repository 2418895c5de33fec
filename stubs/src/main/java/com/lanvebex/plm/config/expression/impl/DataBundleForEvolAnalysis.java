// Stand-in for the configuration engine's data for the evolution (immutability) analysis: the
// instances and binaries to analyse.
package com.lanvebex.plm.config.expression.impl;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

@SuppressWarnings("rawtypes")
public class DataBundleForEvolAnalysis {
    private final Map binaries;

    private DataBundleForEvolAnalysis(Map binaries) {
        this.binaries = binaries == null ? new HashMap() : binaries;
    }

    public static DataBundleForEvolAnalysis build(Context context, Map<String, IConfiguredEntity> references, Map<String, List<String>> instancesPerReference,
            Map<String, List<String>> instancesWithEffPerReference, Map<String, Boolean> instancesToProcess, Map oldBinaries, Map newBinaries) {
        return new DataBundleForEvolAnalysis(oldBinaries);
    }

    public static DataBundleForEvolAnalysis unitaryBuild(Context context, IConfiguredEntity reference, List models, String instancePID, ExpressionCfgData binary, Map newBinaries) {
        Map<String, ExpressionCfgData> one = new HashMap<>();
        if (binary != null) one.put(instancePID, binary);
        return new DataBundleForEvolAnalysis(one);
    }

    public boolean hasDataToAnalyze() {
        return !binaries.isEmpty();
    }
}
