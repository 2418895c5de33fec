// Stand-in for the platform's configuration-revision factory: no configuration revisions exist in
// this host, so none is frozen, none lists an instance and none needs updating.
package com.lanvebex.plm.configrevision.factory;

import com.lanvebex.plm.configrevision.itf.IConfigurationRevision;
import com.lanvebex.plm.configrevision.itf.IConfigurationRevisionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public final class ConfigurationRevisionFactory {
    private ConfigurationRevisionFactory() { }

    /** The revision services handed out by the factory. */
    public interface ConfigurationRevisionServices extends IConfigurationRevisionServices {
        List getCfgRevsForReference(Context context, String referencePhysicalId) throws Exception;
    }

    public static ConfigurationRevisionFactory getConfigurationRevisionFactory(Context context) {
        return new ConfigurationRevisionFactory();
    }

    public IConfigurationRevision getConfigurationRevision(Context context, String pid) {
        return (ctx, type) -> null;
    }

    public ConfigurationRevisionServices getConfigurationRevisionServices(Context context) {
        return new ConfigurationRevisionServices() {
            public List getCfgRevsForReference(Context ctx, String id) { return new java.util.ArrayList(); }

            public Map getListOfFrozenConfigRevisionForListOfInstances(Context ctx, List<String> pids) { return new HashMap(); }

            public void updateCfgRevEffAfterEffectivityModification(Context ctx, Map<String, IConfigExpressionServices.ExpressionCfgData> b, IConfigExpressionServices.ExpressionContext e) { }

            public void manageImpactOfRejectCAOnCfgRevs(Context ctx, Map<String, IConfigExpressionServices.ExpressionCfgData> b, IConfigExpressionServices.ExpressionContext e) { }
        };
    }
}
