// Stand-in for the configuration engine's applicability expression of a change.
package com.lanvebex.plm.config.expression.itf;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import matrix.db.Context;

public interface IApplicabilityExpression extends IMasterExpression {
    IConfigExpressionServices.CfgEvolutionBounds getExpressionBoundsForEvolution(Context context, boolean flag) throws Exception;
}
