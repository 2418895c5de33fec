/*
 * Renders month capacity units as text, with the same row rules as the capacity unit column:
 * internal nodes and the aggregated Total row get a value, while Balance and other types get an
 * empty string. Node rows read getMonthcapUnits from the tree allocation for node and period;
 * supplier period rows read getMonthCapUnits from the matching supplier allocation. When nothing
 * matches, the Group Header setting picks blank or "0".
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

/**
 * Renders the month capacity units of internal nodes and of the total row as read only text.
 */
public class RetrieveMonthCapUnitTextColumn extends RetrievePlanTableTextColumn {

    /**
     * The column is read only in edit mode too; the node id is passed where getReadOnlyData
     * expects the period key.
     */
    protected String getEditData(String VRTPlanOID, String objectId, String nodeId, Node node,
            NodeTree tree, int spIndex, int periodIndex) {
        return getReadOnlyData(VRTPlanOID, objectId, nodeId,
                node, tree, spIndex, periodIndex);
    }
    
    protected String getReadOnlyData(String VRTPlanOID, String objectId, String periodKey,
            Node node, NodeTree tree, int spIndex, int periodIndex) {
        
        SurrogateObject nSObj = new SurrogateObject(objectId);
        String type = nSObj.getData("type");
        
        // The type is read from the stored object on each call; any type other than internal or
        // aggregated yields an empty string.
        if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE)) {
            return renderMonthCapColumnValue(periodKey, node, tree, spIndex);
        } else if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE)) {
            String description = nSObj.getData("description");
            if(description.equals("Total")) {
                return renderMonthCapColumnValue(periodKey, node, tree, spIndex);
            } else if(description.equals("Balance")) {
                return "";
            }
        }
        return "";
    }

    private String renderMonthCapColumnValue(String periodKey, Node node, NodeTree tree, int spIndex) {
        //For non supplier view
        if(spIndex < 0) {
            // The lookup key combines node id and period key; for example, node N with no
            // allocation for period P reaches the default at the end.
            NodePeriodKey npKey = new NodePeriodKey(node.getId(), periodKey);
            NodePeriodAllocation nodePerAllocation = 
                tree.getNodePeriodAllocations().get(npKey);
            if(nodePerAllocation != null) {
                return String.valueOf(nodePerAllocation.getMonthcapUnits());
            }
        } else {
            //for supplier view
            String[][] supplierPeriods = node.getSupplierPeriods();
            
            // Guards the array access: a node with 2 supplier period rows asked for spIndex 2 gets
            // blank rather than a lookup.
            if(spIndex >= supplierPeriods.length) {
                return "";
            }
                        
            String[] arrSupplierPeriodIds = supplierPeriods[spIndex];
            if(arrSupplierPeriodIds!=null) {
                for (int i = 0; i < arrSupplierPeriodIds.length; i++) {
                    String spId = arrSupplierPeriodIds[i];
                    SupplierPeriodAllocation spAlloc = 
                        node.getSupplierPeriodAllocation(spId);
                    String pKey = spAlloc.getPeriodId();
                    // Returns on the first allocation in the row whose period id equals the cell's
                    // period; later entries are not read.
                    if(pKey.equals(periodKey)) {
                        return String.valueOf(spAlloc.getMonthCapUnits());
                    }
                }
            }
        }
        // Seasonal Total headers, compared ignoring case, show blank for a missing value; other
        // headers show "0".
        if(((String)settingMap.get("Group Header")).equalsIgnoreCase("Seasonal Total")) {
            return "";
        } else {
            return "0";
        }
    }
}
