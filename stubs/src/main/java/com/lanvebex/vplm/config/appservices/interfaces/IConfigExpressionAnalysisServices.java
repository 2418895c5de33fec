// Stand-in for the platform's configuration-expression analysis service.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigExpressionAnalysisServices {
    boolean[] isIntersect(IConfigExpressionServices.ExpressionContext context, String[] expressions, String other) throws Exception;

    boolean isEqual(String binary1, String binary2, IConfigExpressionServices.CfgExpressionView view1, IConfigExpressionServices.CfgExpressionView view2) throws Exception;
}
