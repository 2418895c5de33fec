/*
 * Expands plan tree nodes into rows for capacity-allocation views, following both
 * sourcing-plan-node and capacity-plan-period relationships and types. View parameters map to
 * Sourcing Period or Supplier Period in the same way as the base-row action. getEditableLevel
 * stores whether the plan has a supplier view, and getMultiLevelSubsetXmlNode reads that stored
 * value. Until getEditableLevel has run, the flag is false and no supplier-period rows are added.
 * When the parent yields no subset rows, a node's supplier periods become leaf rows: one per
 * period in Sourcing Period, a single row otherwise.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.actions.GetPlanNodeExpandRows;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCAPPlanAllocationNodeExpandRows extends GetPlanNodeExpandRows {

    /**
     * Set only in getEditableLevel; read later when deciding whether to add supplier-period rows.
     */
    private boolean hasSupplierView = false;

    @Override
    protected String getRelationshipName() {
        // The comma-separated list lets expansion follow both relationship kinds; getTypeName
        // lists the matching types the same way.
        return PlanConsts.REL_SRC_PLAN_NODE + "," + PlanConsts.REL_CAP_PLAN_PERIOD;
    }

    @Override
    protected String getTypeName() {
        return PlanConsts.TYPE_SOURCING_PLAN_NODE + "," + PlanConsts.TYPE_VENDOR_CAPACITY_PLAN_PERIOD;
    }

    @Override
    protected String getSourcingPlanViewName(String paramValue) {
        String res = "";

        if( "zymCAPPlanCapacityAllocationSourcingPeriod".equals( paramValue ) ) {
            res = "Sourcing Period";
        } else if( "zymCAPPlanCapacityAllocationProdPeriod".equals( paramValue ) ) {
            res = "Supplier Period";
        } else if( "zymCAPPlanCapacityAllocationACPeriod".equals( paramValue ) ) {
            res = "Supplier Period";
        } else {
            res = super.getSourcingPlanViewName( paramValue );
        }

        return res;
    }

    @Override
    protected int getLevelByAttributeName(SourcingPlanMaster sp, String attributeName) {

        // In Supplier Period the level is the index of the first entry whose first AttributeInfo
        // has that name, or -1 if none does. For example, entries [region],[factory] and attribute
        // factory give level 1.
        if (viewName.equals("Supplier Period")) {
            List attrInfos = sp.getPlanStructureAttributeInfo(viewName);
            int len = attrInfos.size();
            for(int i = 0; i < len; i++) {
                AttributeInfo[] infos = (AttributeInfo[]) attrInfos.get(i);
                AttributeInfo tmp = infos[0];
				if( tmp.getAttributeName().equals( attributeName ) )
					return i;
			}

			return -1;
		} else {
			return super.getLevelByAttributeName(sp, attributeName);
		}
	}
	protected int getEditableLevel(){
		final int baseLevel = super.getEditableLevel();
		hasSupplierView = sp.hasSupplierView();
		// A supplier view adds two levels beyond the parent's editable level, otherwise one is
		// added; for example, a base of 3 gives 5 or 4.
		if(hasSupplierView)
			return baseLevel + 2;//except the level set value in treeModel, an additional column is added for every demand period
		else
			return baseLevel + 1;
	}
	
	protected boolean getMultiLevelSubsetXmlNode(String pathId, Node perantNode, List<Map> pBusWithRelId,
			int rowNum, int parentLevel){

		// Extra rows are only built when the parent produced none and the plan has a supplier
		// view.
		boolean res = super.getMultiLevelSubsetXmlNode(pathId, perantNode, pBusWithRelId, rowNum, parentLevel);
		if( !res && hasSupplierView ){
			
			String[][] supplierPeriods = perantNode.getSupplierPeriods();
			
			if( supplierPeriods != null && supplierPeriods.length > 0 )//means there is supplier meeting the search condition in this node
			{
				res = true;
				// The tree for this path, looked up in trees by pathId, travels in each row map
				// together with the node.
				NodeTree nodeTree = trees.get(pathId);
				if("Sourcing Period".equals(viewName))
				{
					// Each row id joins pathId, node id and period index with z; for example,
					// pathId p, node 7 and index 2 give pz7z2.
					for (int i = 0; i < supplierPeriods.length; i++) {
						Map demandPeriodXmlNodeMap = new HashMap();
						//id = pathId + 'z' + perantNode.getId() + 'z' + demandPeriodIndex

						demandPeriodXmlNodeMap.put("id", new StringBuffer().append(pathId)
								.append("z").append(perantNode.getId())
								.append("z").append(i)
								.toString());//node id
						// Rows keep the parent's level and are leaves, with RowEditable set to
						// show.
						demandPeriodXmlNodeMap.put("level", Integer.toString(parentLevel));//level number
						demandPeriodXmlNodeMap.put("node", perantNode);
						demandPeriodXmlNodeMap.put("tree", nodeTree);
						demandPeriodXmlNodeMap.put("RowEditable", "show");
						demandPeriodXmlNodeMap.put("hasChildren", "false");//has no child

						pBusWithRelId.add(demandPeriodXmlNodeMap);
					}
				} else {
					// Outside Sourcing Period all periods collapse into one row whose index part
					// is always 0.
					Map xmlNodeMap = new HashMap();
					xmlNodeMap.put("id", new StringBuffer().append(pathId).append("z")
							.append(perantNode.getId()).append("z")
							.append("0").toString());//node id
					xmlNodeMap.put("level", Integer.toString(parentLevel));//level number
					xmlNodeMap.put("node", perantNode);
					xmlNodeMap.put("tree", nodeTree);
					xmlNodeMap.put("RowEditable", "show");
					xmlNodeMap.put("hasChildren", "false");

					pBusWithRelId.add(xmlNodeMap);
				}
			}
		}
		// True when either the parent or the supplier-period branch added rows.
		return res;
	}
        
}
