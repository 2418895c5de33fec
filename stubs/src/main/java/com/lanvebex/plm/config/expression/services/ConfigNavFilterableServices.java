// Stand-in for the configuration engine's filterable services: reading criteria out of expressions
// needs the engine, which this host lacks.
package com.lanvebex.plm.config.expression.services;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.HashMap;

import matrix.db.Context;

public class ConfigNavFilterableServices {

    public static boolean doesXMLContainCriteria(String xml, ConfigurationConstants.Criteria criteria) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public void checkForEnabledCriteria(Context context, String modelPID, IConfiguredEntity configuredEntity,
            IConfigExpressionServices.CfgExpressionDomain[] domains, HashMap<String, String> result) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }
}
