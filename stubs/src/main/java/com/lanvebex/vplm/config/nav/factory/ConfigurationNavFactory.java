// Stand-in for the configuration engine's navigation factory: its expressions services need the
// engine, which this host lacks, for every question they answer.
package com.lanvebex.vplm.config.nav.factory;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigurationNavFactory {

    public IConfigExpressionsEngineServices getIConfigExpressionsEngineServices() {
        return new IConfigExpressionsEngineServices() {
            public CfgGetCriteriasFromInstancesData getCriteriasAndExpressionInfoFromInstances(Context context, boolean flag, CfgGetCriteriasFromInstancesData data) {
                throw new UnsupportedOperationException("no configuration engine in this host");
            }

            public Map<String, List<ConfigurationConstants.Criteria>> getEnabledCriteriaFromCompiledForm(Context context, Map<String, String> compiledForms) {
                throw new UnsupportedOperationException("no configuration engine in this host");
            }
        };
    }
}
