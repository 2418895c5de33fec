/*
 * Builds the read-only text of an AC period column as one map per table cell. For a supplier
 * period row it finds the row's allocation whose period matches the cell and shows the display
 * name of its AC period; for any other row it returns the object's type and description. Every map
 * also carries the createdFromSP flag, which preProcess resets before cells are built.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.HashMap;
import java.util.Map;

public class RetrieveACPeriodTextColumn extends RetrievePlanTableTextColumn {
    
    /**
     * Cache from AC period id to display name, filled by getSupplierPeriodDisplayName; an id with
     * no period is stored as an empty string, so it is looked up only once.
     */
    private Map<String, String> supplierPeriodValues = new HashMap<String, String>();
    
    private boolean createdFromSP = false;
    
    /**
     * Runs the parent setup, builds a VendorCapacityPlan for the plan id and resets createdFromSP
     * to false, the value copied into every cell map.
     */
    protected void preProcess(String VRTPlanOID) {
        super.preProcess(VRTPlanOID);
        
        new VendorCapacityPlan(VRTPlanOID);
        this.createdFromSP = false;
    }

    /**
     * The column is read only in edit mode too; the node id goes into the parameter slot that
     * getReadOnlyData reads as the period key.
     */
    protected Map getEditData(String VRTPlanOID, String objectId, String nodeId, Node node,
            NodeTree tree, int spIndex, int periodIndex) {
        return getReadOnlyData(VRTPlanOID, objectId, nodeId, node, tree, spIndex,
                periodIndex);
    }

    protected Map getReadOnlyData(String VRTPlanOID, String objectId, String periodKey,
            Node node, NodeTree tree, int spIndex, int periodIndex) {
        String supplierPeriodName = "";
        Map map = new HashMap();
        map.put("createdFromSP", new Boolean(createdFromSP));
        
        // A non-negative spIndex selects one supplier period row of the node; a negative one marks
        // the node row itself.
        if(spIndex >= 0) {
            String[][] supplierPeriods = node.getSupplierPeriods();
            
            //for this case when Add/Remove supplier periods is called before its value is set. so it returns empty string.
            if(spIndex < supplierPeriods.length) {
                String[] arrSupplierPeriodIds = supplierPeriods[spIndex];
                if(arrSupplierPeriodIds!=null && arrSupplierPeriodIds.length>0) {
                    // The loop does not stop at a match, so if two allocations of the row match
                    // the period, the name of the later one in the array is shown.
                    for (int i = 0; i < arrSupplierPeriodIds.length; i++) {
                        String spId = arrSupplierPeriodIds[i];
                        SupplierPeriodAllocation spAlloc = node.getSupplierPeriodAllocations().get(spId);
                        String pKey = spAlloc.getPeriodId();
                        String acPeriodId = spAlloc.getAcPeriodId();
                        if (acPeriodId != null && acPeriodId.length() > 0
                                && pKey != null && pKey.equals(periodKey)) {
                            supplierPeriodName = getSupplierPeriodDisplayName(VRTPlanOID,
                                    acPeriodId);
                        }
                    }
                }
            } else {
                supplierPeriodName = "";
            }
            map.put("supplierPeriodName", supplierPeriodName);
        } else {
            //return node object type.
            SurrogateObject obj = new SurrogateObject(objectId);
            map.put("spNodeType", obj.getData("type"));
            map.put("description", obj.getData("description"));
        }
        return map;
    }
    
    private String getSupplierPeriodDisplayName(String VRTPlanOID,
            String supplierPeriodId) {
        String sPeriodName = supplierPeriodValues.get(supplierPeriodId);
        // The first request for an id reads the SourcingPlanPeriod; for example, an id with no
        // period caches "", so later cells with that id show blank without another lookup.
        if(sPeriodName == null) {
            SourcingPlanPeriod spPeriod =
                SourcingPlanPeriod.getSourcingPlanPeriod(VRTPlanOID, supplierPeriodId);
            if(spPeriod != null) {
                sPeriodName = spPeriod.getDisplayName();
            } else {
                sPeriodName = "";
            }
            supplierPeriodValues.put(supplierPeriodId, sPeriodName);
        }
        return sPeriodName;
    }
    
}
