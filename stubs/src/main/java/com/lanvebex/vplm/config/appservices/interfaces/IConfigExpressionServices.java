// Stand-in for the platform's configuration-expression service interface: the kinds and data
// holders its callers name.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigExpressionServices {

    /** Configuration domains an expression belongs to. */
    enum CfgDomain { CFG_DOMAIN_CONFIG_CHANGE, CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION, CFG_DOMAIN_CONFIG_CHANGE_VARIANT }

    /** Views of an expression. */
    enum CfgExpressionView { CFG_EXPRVIEW_CURRENT, CFG_EXPRVIEW_PROJECTED, CFG_EXPRVIEW_SOURCE }

    /** Publication states of a change reference. */
    enum CfgChangeRefPublicationStatus { CFG_PUBSTATUS_UNPUBLISHED, CFG_PUBSTATUS_REJECTED, CFG_PUBSTATUS_OFFICIALIZED }

    /** Transformations of an expression. */
    enum ExpressionTransformationType { Simplify, Develop }

    /** An expression with its domain. */
    class CfgExpressionDomain {
        public final String expression;
        public final CfgDomain domain;

        private CfgExpressionDomain(String expression, CfgDomain domain) {
            this.expression = expression;
            this.domain = domain;
        }

        public static CfgExpressionDomain set(String expression, CfgDomain domain) {
            return new CfgExpressionDomain(expression, domain);
        }
    }

    /** Configuration data of an expression. */
    class ExpressionCfgData { }

    /** Context an expression is read or written in. */
    class ExpressionContext { }

    /** Data of a change reference. */
    class ChangeRefData { }

    /** Filter given as XML. */
    class FilterXMLData { }

    /** Effectivity coming partly from change actions. */
    class CfgPartialEffectivityFromCAs { }

    /** Bounds of an evolution effectivity. */
    class CfgEvolutionBounds { }

    /** Intervals of an evolution effectivity. */
    class CfgEvolutionIntervals { }

    /** Effectivity status of a configuration revision. */
    class EffStatusForConfigRev { }

    /** Effectivity to set on an object. */
    class CfgEffectivityToSet { }
}
