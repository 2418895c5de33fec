// Stand-in for the platform's configuration-revision services.
package com.lanvebex.plm.configrevision.itf;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IConfigurationRevisionServices {
    /** Frozen configuration revisions of each instance. */
    @SuppressWarnings("rawtypes")
    Map getListOfFrozenConfigRevisionForListOfInstances(Context context, List<String> instancePIDs) throws Exception;

    void updateCfgRevEffAfterEffectivityModification(Context context, Map<String, IConfigExpressionServices.ExpressionCfgData> binaries,
            IConfigExpressionServices.ExpressionContext expressionContext) throws Exception;

    void manageImpactOfRejectCAOnCfgRevs(Context context, Map<String, IConfigExpressionServices.ExpressionCfgData> binaries,
            IConfigExpressionServices.ExpressionContext expressionContext) throws Exception;
}
