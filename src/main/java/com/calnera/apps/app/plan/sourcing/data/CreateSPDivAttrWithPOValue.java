package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.data.share.RetrieveProductionOffice;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.data.CreateSourcingPlanDivAttrValue;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;
import java.util.Map;

/**
 * Creates divided sourcing plan attribute values whose leaf nodes are allocated to the active
 * production offices
 * 
 */
public class CreateSPDivAttrWithPOValue extends CreateSourcingPlanDivAttrValue {

    /**
     * 
     * @param aSp
     *            SourcingPlanMaster
     * @param xml
     *            NodeTreeWrapper
     * @param xmlNodeIds
     *            String[] xml node ids
     * @param attrInfoList
     *            List<AttributeInfo[]>
     * @param attrInfo
     *            Attribute infor
     * @param attrValue
     *            Attribute value
     * @param attrValues
     *            Attribute values
     * @param period
     *            Period
     */
    public CreateSPDivAttrWithPOValue(SourcingPlanMaster aSp, NodeTreeWrapper xml,
            String xmlNodeIds[], List<AttributeInfo[]> attrInfoList, String[] attrInfo,
            String attrValue, String[] attrValues, String[] period) {
        super(aSp, xml, xmlNodeIds, attrInfoList, attrInfo, attrValue, attrValues, period);
    }

    /**
     * 
     * @param aSp
     *            SourcingPlanMaster
     * @param xmlNodeIds
     *            String[]
     * @param period
     *            String
     * @param measures
     *            String[]
     * @param attrValues
     *            String[]
     */
    public CreateSPDivAttrWithPOValue(SourcingPlanMaster aSp, String xmlNodeIds[], String period,
            String[] measures, String attrValues[]) {
        super(aSp, xmlNodeIds, period, measures, attrValues);
    }

    /**
     * This divided-value variant allocates the selected nodes to every production office currently
     * in the Active state, instead of creating plain leaves.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected List<ItemEntry> createLeafNodes(String xmlNodeIds[], String newLeafIndices[]) {
        List<Map> poOIDList = (List<Map>) new RetrieveProductionOffice(new FilterCondition(
                "current", ConditionOperator.EQUAL, SPStates.Active.getState()).toString(), "",
                "FGPOA").execute();
        // When no office is Active, null is returned rather than an empty list, so callers must
        // check for null.
        int size = poOIDList.size();
        if (size > 0) {
            String poIds[] = new String[poOIDList.size()];
            for (int i = 0; i < size; i++) {
                // Each row is expected to be a map carrying the office "id". The order of poIds
                // follows the retrieval order.
                poIds[i] = (String) poOIDList.get(i).get("id");
            }
            // This cast requires the plan to be a SourcingPlan. Any other SourcingPlanMaster
            // throws a ClassCastException here.
            return ((SourcingPlan) plan).addPOA(poIds, xmlNodeIds, newLeafIndices);
        } else {
            return null;
        }
    }
}
