// Stand-in for the platform's configuration revision.
package com.lanvebex.plm.configrevision.itf;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;

import java.util.Map;

import matrix.db.Context;

public interface IConfigurationRevision {
    /** The expressions of an instance in a configuration revision. */
    class configurationRevisionExpressions {
        public String EvolutionExpression;
        public String VariantExpression;
        public String nextLevelCPID;
    }

    /** The expressions of the revision's instances, by instance PID; null when it lists none. */
    Map<String, configurationRevisionExpressions> getConfigurationRevisionExpressions(Context context, EnumTypeExpr type) throws Exception;
}
