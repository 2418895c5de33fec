// Stand-in for the configuration engine's merger of the XML expressions to set with the current
// ones of a list: merging expressions needs the engine, which this host lacks.
package com.lanvebex.plm.config.filterable.impl;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionDomain;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigNavXMLMerger {

    public ConfigNavXMLMerger(Context context, ConfigNavListOfFilterablesGetSet list) { }

    public void updateInputXMLs(Map<String, Boolean> instancesToProcess, Map<String, List<CfgExpressionDomain>> input, Map<String, List<CfgExpressionDomain>> merged) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
