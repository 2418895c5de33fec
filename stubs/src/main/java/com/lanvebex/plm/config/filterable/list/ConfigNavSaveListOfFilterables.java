// Stand-in for the configuration engine's saver of a list of filterables: writes each EBOM-kind
// instance's new binaries into the effectivity attributes of its kernel connection (criteria lists
// ','-separated, dictionaries in the ordered criteria, as the project's CBP filterable saves them).
package com.lanvebex.plm.config.filterable.list;

import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.vplm.config.services.ConfigPartialLoaderInstanceCriteriaMap;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;

public class ConfigNavSaveListOfFilterables {
    private final Context context;
    private final Map<String, ConfigNavListOfERInstanceData> erInstances;

    public ConfigNavSaveListOfFilterables(Context context, Map<String, ConfigNavListOfInstanceData> irpcInstances, Map<String, String> irpcEffectivities,
            Map<String, ConfigNavListOfERInstanceData> erInstances, Map<String, IConfiguredEntity> references, boolean orderedByModel) {
        this.context = context;
        this.erInstances = erInstances;
    }

    public void saveExpressions(Map<String, ExpressionCfgData> binaries, ConfigPartialLoaderInstanceCriteriaMap criteriaMap) throws Exception {
        saveExpressions(binaries);
    }

    public void saveExpressions(Map<String, ExpressionCfgData> binaries) throws Exception {
        for (Map.Entry<String, ExpressionCfgData> entry : binaries.entrySet()) {
            ConfigNavListOfERInstanceData er = erInstances == null ? null : erInstances.get(entry.getKey());
            if (er == null) continue;
            ExpressionCfgData data = entry.getValue();
            Relationship rel = new Relationship(er.instanceID != null ? er.instanceID : entry.getKey());
            rel.setAttributeValue(context, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, value(data.exprDefinition));
            rel.setAttributeValue(context, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, value(data.exprCompiledForm));
            rel.setAttributeValue(context, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, join(data.listOfOrderedCriteriaDictionaries));
            rel.setAttributeValue(context, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA, join(data.listOfOrderedImpactingCriteria));
            rel.setAttributeValue(context, ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, join(data.listOfOrderedCriteriaUUID));
            er.expressionData = data;
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static String join(List<String> l) {
        return l == null ? "" : String.join(",", l);
    }
}
