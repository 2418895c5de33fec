// Stand-in for the platform's configuration-expression analysis service.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigExpressionAnalysisServices {
    boolean[] isIntersect(IConfigExpressionServices.ExpressionContext context, String[] expressions, String other) throws Exception;

    boolean isEqual(String binary1, String binary2, IConfigExpressionServices.CfgExpressionView view1, IConfigExpressionServices.CfgExpressionView view2) throws Exception;

    /** Inclusion of an expression in another. */
    enum CfgInclusion { Cfg_Included, Cfg_NotIncluded }

    /** Whether the filter is included in each instance's filter, by instance PID. */
    void isFilterIncludedIn(String filter, java.util.Map<String, String> instanceFilters, java.util.Map<String, CfgInclusion> inclusions) throws Exception;

    boolean isIntersect(String binary1, String binary2, IConfigExpressionServices.CfgExpressionView view1, IConfigExpressionServices.CfgExpressionView view2) throws Exception;

    boolean isIntersectOnDomain(IConfigExpressionServices.CfgDomain domain, String binary1, String binary2, IConfigExpressionServices.CfgExpressionView view1,
            IConfigExpressionServices.CfgExpressionView view2) throws Exception;

    boolean isEffectivityValidOnDomain(IConfigExpressionServices.CfgDomain domain, String binary, IConfigExpressionServices.CfgExpressionView view) throws Exception;

    String[] getModelPIDsValuatedInExpression(String binary, IConfigExpressionServices.CfgExpressionView view) throws Exception;
}
