// Stand-in for the configuration engine's map of instances to the criteria of their expressions,
// before and after a set, for the partial dictionary loader.
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;

import java.util.HashMap;
import java.util.Map;

public class ConfigPartialLoaderInstanceCriteriaMap {
    private final Map<String, String> oldXML = new HashMap<>();
    private final Map<String, ExpressionCfgData> oldData = new HashMap<>();
    private final Map<String, ExpressionCfgData> newData = new HashMap<>();

    public void setOldInstanceData(Map<String, String> xmlByInstance, Map<String, ExpressionCfgData> binaries) {
        if (xmlByInstance != null) oldXML.putAll(xmlByInstance);
        if (binaries != null) oldData.putAll(binaries);
    }

    public void setNewInstanceData(Map<String, ExpressionCfgData> binaries) {
        if (binaries != null) newData.putAll(binaries);
    }

    public void display() {
        ConfigTrace.Trace("ConfigExpressionModeler", "instance criteria map: " + oldData.size() + " old, " + newData.size() + " new binaries");
    }
}
