// Stand-in for the configuration engine's filterable on an EBOM-kind connection: a navigation
// filterable over the project's CBP filterable (com.calnera.apps.effectivity.ConfigFilterableCBPImpl),
// built from the effectivity attributes of the kernel connection; its parent is the connection's
// from object, whose models are reached through the Configuration Context relationship. Setting or
// unsetting expressions needs the configuration licence, which this host never grants.
package com.lanvebex.plm.config.filterable.impl;

import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.entity.impl.ConfiguredEntityCBP;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.entity.itf.IProductConfiguration;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateFilterableExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;

public class ConfigFilterableCBPImpl implements IConfigNavFilterable, IConfigPrivateNavFilterable, ConfigNavFilterableBase {
    private final String pid;
    private final String type;
    private final Relationship relationship;
    private List<String> modelIds;
    private com.calnera.apps.effectivity.ConfigFilterableCBPImpl cbp;

    public ConfigFilterableCBPImpl(Context context, String pid, String type, Relationship relationship) throws Exception {
        this.pid = pid;
        this.type = type;
        this.relationship = relationship;
        this.modelIds = resetAndGetModelIds(context);
        RelationshipWithSelect rel = (RelationshipWithSelect) Relationship.getSelectRelationshipData(context, new String[] { relationship.getId() },
                ConfigFilterablesFactory.getNecessarySelectsForRelationshipToConfigure()).getElement(0);
        String compiledForm = rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        if (compiledForm == null || compiledForm.isEmpty()) {
            cbp = new com.calnera.apps.effectivity.ConfigFilterableCBPImpl(ConfigExpressionXMLServices.getXSDPath(context), type, relationship.getName(), relationship.getId(), modelIds);
        } else {
            cbp = new com.calnera.apps.effectivity.ConfigFilterableCBPImpl(context, ConfigExpressionXMLServices.getXSDPath(context), type, relationship.getName(), relationship.getId(),
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY),
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA),
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA),
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY), compiledForm,
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION),
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES),
                    rel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_TYPES), modelIds, null);
        }
    }

    public String getId() { return pid; }

    public String getType(Context context) { return type; }

    /** The connection's from object, as a configured reference. */
    public IConfiguredEntity getParentReference(Context ctx) {
        try {
            BusinessObject from = new BusinessObject(relationship.getFrom().getObjectId());
            from.open(ctx);
            return new ConfiguredEntityCBP(ctx, from.getPhysicalId(ctx), from.getObjectId(), from.getTypeName(), from.getRevision(), from.getName(), from.getName(),
                    modelIds.isEmpty() ? "FALSE" : "TRUE", null, null);
        } catch (Exception e) {
            return null;
        }
    }

    public IConfiguredEntity getConfiguredOwner(Context context) { return getParentReference(context); }

    public List<String> getModelIds(Context context) { return modelIds; }

    public List<String> resetAndGetModelIds(Context context) throws Exception {
        modelIds = ConfiguredEntityCBP.modelIds(context, relationship.getFrom().getObjectId());
        return modelIds;
    }

    public IFilterableExpression getEffectivity(Context ctx) { return cbp.getEffectivity(ctx); }

    public boolean hasEffectivity(Context ctx) { return cbp.getEffectivity(ctx) != null; }

    public IConfigPrivateExpression getPrivateExpression(Context context) { return (IConfigPrivateExpression) cbp.getEffectivity(context); }

    public IConfigExpressionServices.ExpressionCfgData getExprData(Context context) throws Exception {
        IFilterableExpression expression = cbp.getEffectivity(context);
        return expression == null ? null : ((IConfigPrivateFilterableExpression) expression).getBinaries(context);
    }

    /** An EBOM-kind connection carries its effectivity itself: it has no effectivity object. */
    public String getEffectivityID(Context context) { return null; }

    public List<List<IConfigOperand>> getOperationStack(Context ctx) throws Exception {
        List<List<IConfigOperand>> stacks = new ArrayList<>();
        stacks.add(cbp.getOperationStack(ctx));
        return stacks;
    }

    public List<List<Boolean>> getOperationStatus(Context ctx) throws Exception {
        List<Boolean> status = new ArrayList<>();
        IFilterableExpression expression = cbp.getEffectivity(ctx);
        if (expression != null) {
            for (IConfigPrivateFilterableExpression.CfgOperation operation : ((IConfigPrivateFilterableExpression) expression).getOperationsStack(ctx)) {
                status.add(operation.operationType == IFilterableExpression.CfgOperationType.Cfg_ADD);
            }
        }
        List<List<Boolean>> stacks = new ArrayList<>();
        stacks.add(status);
        return stacks;
    }

    public boolean hasChange(Context ctx) throws Exception { return !cbp.getOperationStack(ctx).isEmpty(); }

    public boolean hasChange(Context ctx, boolean inSubTreeToo) throws Exception { return hasChange(ctx); }

    public void addOperation(Context context, IConfigOperand operand) throws Exception { cbp.addOperation(context, operand); }

    public void cutOperation(Context context, IConfigOperand operand) throws Exception { cbp.cutOperation(context, operand); }

    public void copyExpression(Context context, IFilterableExpression expression) throws Exception { cbp.copyExpression(context, expression); }

    public void copyExpressionPCS(Context context, IFilterableExpression expression) throws Exception { cbp.copyExpression(context, expression); }

    /** Empties the effectivity attributes of the connection. */
    public void deleteExpression(Context context) throws Exception {
        for (String attribute : new String[] { ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_EXPRESSION, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY,
                ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA,
                ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY }) {
            relationship.setAttributeValue(context, attribute, "");
        }
        cbp = new com.calnera.apps.effectivity.ConfigFilterableCBPImpl(ConfigExpressionXMLServices.getXSDPath(context), type, relationship.getName(), relationship.getId(), modelIds);
    }

    /** New binaries computed by the engine for this instance. */
    public void updateBinaries(Context context, IConfigExpressionServices.ExpressionCfgData binaries, List<String> models, boolean decoupling) throws Exception {
        cbp = new com.calnera.apps.effectivity.ConfigFilterableCBPImpl(context, ConfigExpressionXMLServices.getXSDPath(context), type, relationship.getName(), relationship.getId(),
                binaries.exprDefinition, join(binaries.listOfOrderedCriteriaDictionaries), join(binaries.listOfOrderedImpactingCriteria), join(binaries.listOfOrderedCriteriaUUID),
                binaries.exprCompiledForm, null, null, null, models, null);
    }

    /** The engine services of the list: this stand-in computes nothing with them. */
    public void setServices(IConfigExpressionServices expressionServices, IConfigExpressionOperationServices operationServices, IConfigExpressionAnalysisServices analysisServices) {
    }

    public boolean setExpressions(Context ctx, IConfigExpressionServices.CfgExpressionDomain[] expressions) throws Exception {
        for (IConfigExpressionServices.CfgExpressionDomain expression : expressions) {
            ConfigLicenseService.checkCfgLicenseGranted(ctx, expression.ExpressionDomain == IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT ? CommandName.SET_VARIANT : CommandName.SET_EVOLUTION);
        }
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public boolean unsetExpressions(Context ctx, IConfigExpressionServices.CfgDomain[] domains) throws Exception {
        for (IConfigExpressionServices.CfgDomain domain : domains) {
            ConfigLicenseService.checkCfgLicenseGranted(ctx, domain == IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT ? CommandName.UNSET_VARIANT : CommandName.SET_EVOLUTION);
        }
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    public Map<String, Map<String, String>> unsetExpressions(Context ctx, List<IConfigExpressionServices.CfgDomain> domains) throws Exception {
        unsetExpressions(ctx, domains.toArray(new IConfigExpressionServices.CfgDomain[0]));
        return null;
    }

    public INavBusConnection getNavBusConnection(Context ctx) {
        String id = relationship.getId();
        return () -> id;
    }

    public void updateFromDB(Context ctx) throws Exception { cbp.updateFromDB(ctx); }

    /** No product configuration is kept in this host. */
    public boolean hasConfiguration(Context ctx) { return false; }

    public boolean setConfiguration(Context ctx, IProductConfiguration configuration) {
        throw new UnsupportedOperationException("no product configurations in this host");
    }

    public boolean deleteConfiguration(Context ctx) {
        throw new UnsupportedOperationException("no product configurations in this host");
    }

    public void openRel(Context ctx) throws Exception { relationship.open(ctx); }

    private static String join(List<String> l) {
        return l == null ? null : String.join(",", l);
    }
}
