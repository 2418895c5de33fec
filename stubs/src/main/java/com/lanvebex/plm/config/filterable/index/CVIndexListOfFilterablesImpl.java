// Stand-in for the configuration engine's list of filterables read from the search index: no index
// runs in this host.
package com.lanvebex.plm.config.filterable.index;

import com.calnera.apps.modeler_integration.ICVIndexListOfFilterables;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class CVIndexListOfFilterablesImpl implements ICVIndexListOfFilterables {

    public CVIndexListOfFilterablesImpl(Context context, List<INavBusConnection> connections) { }

    public Map<String, List<String>> getExpressions(Context ctx, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr type, IConfigExpressionServices.CfgExpressionView view,
            boolean fullyMatching, boolean returnUnsetExpressions, Map<String, String> foundDomains) {
        throw new UnsupportedOperationException("no search index in this host");
    }

    public Map<String, List<String>> getExpressions(Context ctx, String option, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr type,
            IConfigExpressionServices.CfgExpressionView view, boolean fullyMatching, boolean returnUnsetExpressions, Map<String, String> foundDomains) {
        throw new UnsupportedOperationException("no search index in this host");
    }
}
