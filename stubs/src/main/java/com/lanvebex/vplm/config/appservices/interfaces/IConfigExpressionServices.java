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
        public final String XMLExpression;
        public final CfgDomain ExpressionDomain;

        private CfgExpressionDomain(String expression, CfgDomain domain) {
            this.XMLExpression = expression;
            this.ExpressionDomain = domain;
        }

        public static CfgExpressionDomain set(String expression, CfgDomain domain) {
            return new CfgExpressionDomain(expression, domain);
        }
    }

    /** Configuration data of an expression. */
    class ExpressionCfgData {
        public String exprCompiledForm;
        public String exprDefinition;
        public java.util.List<String> listOfOrderedCriteriaDictionaries;
        public java.util.List<String> listOfOrderedCriteriaUUID;
        public java.util.List<String> listOfOrderedImpactingCriteria;
        public java.util.Set setOfConfiguredOwnerAttachedDictionaries;
    }

    /** Context an expression is read or written in. */
    class ExpressionContext {
        public java.util.List<String> listDictionaries;
        public java.util.List listChangeRefs;
        public String XMLDictionary;

        /** Adds changes, by PID, to the context's change references. */
        @SuppressWarnings("unchecked")
        public void addChangeRefData(java.util.List<String> changePids, java.util.List<ChangeRefData> changes) {
            if (listChangeRefs == null) listChangeRefs = new java.util.ArrayList();
            listChangeRefs.addAll(changes);
        }
    }

    /** Data of a change reference. */
    class ChangeRefData {
        public String name;
        public String description;
        public String UUID;
        public String XMLExpression;
        public CfgChangeRefPublicationStatus publicationStatus;
        public boolean isPublished;
    }

    /** Filter given as XML. */
    class FilterXMLData {
        public String xmlFilterExpression;
        public java.util.List<String> listOfOrderedOperationHandlersUUID;
    }

    /** Effectivity coming partly from change actions. */
    class CfgPartialEffectivityFromCAs {
        public String effCompiledForm;
        public String evolutionXML;
        public String variantXML;
        public boolean isDecouplable;
    }

    /** Bounds of an evolution effectivity, by model. */
    class CfgEvolutionBounds {
        public java.util.Map<String, CfgEvolutionIntervals[]> modelPIDToIntervals;
        public java.util.Map<String, String> modelPIDToErrorMessage;
    }

    /** One bound of an evolution interval. */
    class CfgEvolutionBound {
        public String identifier;
        public String value;
        public boolean isIncluded;
    }

    /** An interval of an evolution effectivity. */
    class CfgEvolutionIntervals {
        public String type;
        public CfgEvolutionBound from;
        public CfgEvolutionBound to;
    }

    /** Effectivity status of a configuration revision. */
    class EffStatusForConfigRev { }

    /** Effectivity to set on an object. */
    class CfgEffectivityToSet {
        public final ExpressionCfgData InstanceEff;
        public final CfgExpressionDomain[] expressions;

        private CfgEffectivityToSet(ExpressionCfgData instanceEff, CfgExpressionDomain[] expressions) {
            this.InstanceEff = instanceEff;
            this.expressions = expressions;
        }

        public static CfgEffectivityToSet set(ExpressionCfgData instanceEff, CfgExpressionDomain[] expressions) {
            return new CfgEffectivityToSet(instanceEff, expressions);
        }
    }

    /** Compiles effectivity expressions (text form) into their binaries. */
    ExpressionCfgData[] generateEffectivityExpressionData(ExpressionContext context, String[] expressions) throws Exception;

    /** Compiles change expressions into their binaries. */
    ExpressionCfgData[] generateChangeExpressionData(ExpressionContext context, String[] expressions) throws Exception;

    /** Compiles filter expressions for the given views. */
    ExpressionCfgData[] generateFilterExpressionData(ExpressionContext context, FilterXMLData[] filters, CfgExpressionView[] views) throws Exception;

    /** Compiles rule expressions into compiled binaries. */
    String[] generateRuleCompiledBinary(ExpressionContext context, String[] expressions) throws Exception;

    /** Renders effectivity binaries as XML expressions. */
    String[] getXMLExpressionForEffectivity(ExpressionContext context, ExpressionCfgData[] data, CfgExpressionView view, ExpressionTransformationType[] transformations) throws Exception;

    /** Renders one effectivity binary as XML expressions, one per domain. */
    String[] getXMLExpressionForEffectivity(ExpressionContext context, ExpressionCfgData data, CfgExpressionView view, CfgDomain[] domains, boolean flag1, boolean flag2) throws Exception;

    /** Renders change binaries as XML expressions. */
    String[] getXMLExpressionForChange(ExpressionContext context, ExpressionCfgData[] data) throws Exception;

    /** Recomputes binaries against the context's dictionaries. */
    ExpressionCfgData[] updateBinaries(ExpressionContext context, ExpressionCfgData[] data) throws Exception;

    /** Most model criteria an expression may hold. */
    int getMaximumModelCriteriaNumberAllowed() throws Exception;

    /** Compiles filter expressions given as text for the given views. */
    ExpressionCfgData[] generateFilterExpressionData(ExpressionContext context, String[] filters, CfgExpressionView[] views) throws Exception;

    /** Renders expressions in the given view. */
    String[] computeEffectivityView(ExpressionContext context, String[] expressions, CfgExpressionView view, ExpressionTransformationType[] transformations) throws Exception;

    /** The domains an effectivity binary has values in. */
    CfgDomain[] getValuatedDomainsFromBinary(String binary) throws Exception;

    /** Partial effectivities of instances restricted to the given changes. */
    java.util.Map<String, CfgPartialEffectivityFromCAs> computePartialEffectivitiesFromCAList(ExpressionContext context, java.util.HashMap<String, ExpressionCfgData> binaries,
            String[] changes, CfgExpressionView view, java.util.Map<String, EffStatusForConfigRev> incoherences) throws Exception;

    /** XML expressions of effectivity binaries, one per domain, with their identity cards. */
    ConfigXMLExpressionWithIdentityCard[] getByListXMLExpressionForEffectivities(ExpressionContext[] contexts, ExpressionCfgData[] binaries, CfgExpressionView view,
            CfgDomain[] domains, boolean flag1, boolean flag2, String[][] modelOrder) throws Exception;

    java.util.Map<String, ExpressionCfgData> setByListEffectivityExpressionData(ExpressionContext context, java.util.Map<String, CfgEffectivityToSet> effectivities) throws Exception;

    java.util.Map<String, ExpressionCfgData> setByListEffectivityExpressionDataOrderedByModel(ExpressionContext context, java.util.Map<String, CfgEffectivityToSet> effectivities) throws Exception;

    java.util.Map<String, ExpressionCfgData> setByListEffOnSpecificModelsExprDataOrderedByModel(ExpressionContext context, java.util.Map<String, CfgEffectivityToSet> effectivities) throws Exception;

    java.util.Map<String, ExpressionCfgData> setByListRemoveModelFromExprData(ExpressionContext context, java.util.Map<String, ExpressionCfgData> binaries) throws Exception;
}
