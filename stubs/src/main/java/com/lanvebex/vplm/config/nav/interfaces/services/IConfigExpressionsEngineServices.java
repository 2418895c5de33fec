// Stand-in for the configuration engine's expressions services.
package com.lanvebex.vplm.config.nav.interfaces.services;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IConfigExpressionsEngineServices {
    /** An option selected in an expression, possibly negated. */
    class optionsSelected {
        public String _optionPID;
        public boolean _isNot;

        @Override
        public String toString() {
            return (_isNot ? "!" : "") + _optionPID;
        }
    }

    /** The instances of a model whose used criteria are asked for, and the answer. */
    class CfgGetCriteriasFromInstancesData {
        private final String modelPID;
        private final Map<String, String> instances;
        private Map<String, optionsSelected[][]> expressionsForModel;

        public CfgGetCriteriasFromInstancesData(String modelPID, Map<String, String> instances) {
            this.modelPID = modelPID;
            this.instances = instances;
        }

        public Map<String, optionsSelected[][]> getExpressionsForModel() {
            return expressionsForModel;
        }
    }

    CfgGetCriteriasFromInstancesData getCriteriasAndExpressionInfoFromInstances(Context context, boolean flag, CfgGetCriteriasFromInstancesData data) throws Exception;

    Map<String, List<ConfigurationConstants.Criteria>> getEnabledCriteriaFromCompiledForm(Context context, Map<String, String> compiledForms) throws Exception;
}
