// Stand-in for the configuration engine's factory of lists of change objects: change applicability
// is not kept by this host.
package com.lanvebex.plm.config.expression.factory;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigNavListOfChangeObjectsFactory {

    /** A list of change objects. */
    public interface ConfigNavListOfChangeObjects {
        Map<String, IConfigExpressionServices.CfgEvolutionBounds> getExpressionBoundsForEvolution(Context context, boolean expand) throws Exception;
    }

    public ConfigNavListOfChangeObjects createListOfChangeObjects(Context context, List<String> changeHolderPIDs) {
        return (ctx, expand) -> {
            throw new UnsupportedOperationException("no applicability expressions in this host");
        };
    }
}
