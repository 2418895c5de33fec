// Stand-in for the configuration engine's partial dictionary loader: this host keeps no dictionary
// content, so a loaded context names the models only; the criteria of a model need the engine.
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

public class ConfigPartialDictionaryLoader {
    private final boolean decoupling;

    public ConfigPartialDictionaryLoader(boolean decoupling) {
        this.decoupling = decoupling;
    }

    public void activateInstanceCriteriaMap(ConfigPartialLoaderInstanceCriteriaMap map) { }

    public void restrictLoadForModels(Set<String> models, String[] instanceKinds) { }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void computePartialExpressionContextList(Context context, ExpressionContext target, String[] changes, ExpressionCfgData[] binaries, List models) throws Exception {
        target.listDictionaries = new java.util.ArrayList<>(models == null ? new java.util.ArrayList<String>() : models);
    }

    public HashMap<String, modelData> getListOfCriteria(Context context, ExpressionCfgData[] binaries, List<String> models) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
