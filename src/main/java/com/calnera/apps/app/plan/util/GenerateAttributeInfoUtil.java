/*
 * Builds arrays of AttributeInfo entries, one per input, from object information strings or plain
 * values, and tags each entry with a value type, an attribute name and a node type. The brand,
 * division and agent builders wrap each input in a SurrogateObject and keep it as the entry's
 * reference object. The plain attribute builder has no reference object. Division and agent names
 * come from one batched name lookup, whose result list is read at the same index as the input
 * array.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;

import java.util.List;
import java.util.Map;

public class GenerateAttributeInfoUtil {

    /**
     * Returns a one-element array and marks the entry as an internal node. The brand name is read
     * directly from the wrapped object, with no batched lookup.
     */
    public AttributeInfo[] generateBrandAttributesInfo(String strBrandObjectInformation) {
        SurrogateObject brandObject = new SurrogateObject(strBrandObjectInformation);
        String brandName = brandObject.getData("name");
        AttributeInfo[] brandAttrInfos = new AttributeInfo[1];
        brandAttrInfos[0] = new AttributeInfo(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE, PlanConstants.ATTR_NAME_BRAND,
                brandName, brandObject, PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
        return brandAttrInfos;
    }

    public AttributeInfo[] generateDivisionAttributesInfo(String[] divisionObjectInformations) {
        AttributeInfo[] divisionAttrInfos = new AttributeInfo[divisionObjectInformations.length];
        ObjectInfoRetriever oir = new ObjectInfoRetriever(divisionObjectInformations);
        // One lookup covers all inputs. infos.get(i) relies on the list matching the input array
        // in length and order, so a shorter list would throw inside the loop.
        List<Map<String, Object>> infos = (List) oir.getData(new String[]{"name"});
        for (int i = 0; i < divisionObjectInformations.length; i++) {
            SurrogateObject divisionObject = new SurrogateObject(divisionObjectInformations[i]);
            String divisionName = (String) infos.get(i).get("name");
            divisionAttrInfos[i] = new AttributeInfo(PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE,
                    PlanConstants.ATTR_NAME_DIVISION, divisionName, divisionObject, PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
        }

        return divisionAttrInfos;
    }

    /**
     * Each value becomes an internal-node entry with XML generation switched on. An empty input
     * array gives an empty result.
     */
    public AttributeInfo[] generateAttributesInfo(String[] attrValues, String attrName) {
        AttributeInfo[] attrInfos = new AttributeInfo[attrValues.length];
        for (int i = 0; i < attrValues.length; i++) {
            attrInfos[i] = new AttributeInfo(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, attrName, attrValues[i],
                    PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
            attrInfos[i].setGenerateXml(true);
        }
        return attrInfos;
    }

    public AttributeInfo[] generatePOAttributesInfo(String[] agentObjectInformations) {
        AttributeInfo[] agentAttrInfos = new AttributeInfo[agentObjectInformations.length];
        ObjectInfoRetriever oir = new ObjectInfoRetriever(agentObjectInformations);
        List<Map<String, Object>> infos = (List) oir.getData(new String[]{"name"});
        for (int i = 0; i < agentObjectInformations.length; i++) {
            SurrogateObject agentObject = new SurrogateObject(agentObjectInformations[i]);
            String agentName = (String) infos.get(i).get("name");
            
            // Agent entries use the literal attribute name "Agent" and the leaf-node base type,
            // whereas brand and division entries are internal nodes. XML generation is switched on
            // for every agent entry.
            AttributeInfo agentAI = new AttributeInfo(PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE, "Agent", agentName,
                    agentObject, PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE);
            agentAI.setGenerateXml(true);
            agentAttrInfos[i] = agentAI;
        }

        return agentAttrInfos;
    }
}
