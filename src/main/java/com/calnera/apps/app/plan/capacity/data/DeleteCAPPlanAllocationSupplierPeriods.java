package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.actions.VendorCapacityPlanCalculator;
import com.calnera.apps.app.plan.data.DeletePlanAllocationDetails;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deletes supplier periods from plan nodes by index, then deletes the production and AC period
 * objects left without allocations, then recalculates the plan.
 */
public class DeleteCAPPlanAllocationSupplierPeriods extends
        DeletePlanAllocationDetails {
    
    /**
     * Read in step with xmlNodeIds: entry i belongs to node i. Each entry must parse as an int,
     * and the array must be at least as long as xmlNodeIds.
     */
    private String[] supplierPeriodIndices;
    
    //this map holds nodeId and corresponding period indices to be removed
    private Map<String, List<Integer>> mRemovedSupplierPeriod = new HashMap<String, List<Integer>>();
    
    
    public DeleteCAPPlanAllocationSupplierPeriods(String _planOID,
            String[] _xmlNodeIds, String[] _supplierPeriodIndices) {
        super(_planOID, _xmlNodeIds);
        supplierPeriodIndices = _supplierPeriodIndices;
    }

    /**
     * Holds the nodeId and corresponding list of index values
     * @param key
     * @param value
     */
    private void addRemoveSupplierPeriodList(String key, Integer value) {
        // A node's list is created on its first index.
        List list = mRemovedSupplierPeriod.get(key);
        if(list == null) {
            list = new ArrayList<Integer>();
            mRemovedSupplierPeriod.put(key, list);
        }
        list.add(value);
    }
    
    /**
     * Empty on purpose, so deleting supplier periods leaves leaf attribute values untouched.
     */
    protected void deleteLeafNodeAttrValue(String nodeId, String[] periodKeys) {
        //no attribute values are removed in this scenario.
    }

    /**
     * Order matters: period ids are read before their allocations are removed, the obsolete check
     * runs only after every removal, and recalculation runs last with the deleted ids.
     */
    public void execute() {
        spMaster.updateLastModified();
        wrapper = new NodeTreeWrapper(planOID);
        
        int leafLvl = spMaster.getLeafNodeLevel();
                
        List lstRemovedProdSourcingPeriod = new ArrayList();
        Set setProdPeriod = new HashSet();
        Set setACPeriod = new HashSet();
        
        //first remove supplier period and allocation values
        for (int i = 0; i < xmlNodeIds.length; i++) {
            String id= xmlNodeIds[i];
            // Indices refer to positions as they stood before any removal. All removals for a node
            // wait until every index is collected.
            Integer supplierPeriodIndex = Integer.parseInt(supplierPeriodIndices[i]);
            
            Node node = wrapper.getNodeById(id);
            SupplierPeriodAllocation[] spAlloc = node.getSupplierPeriodAllocations(supplierPeriodIndex.intValue());
            // A node with no allocations at this index is not recorded, so nothing is removed from
            // it.
            if(spAlloc != null) {
                for (int j = 0; j < spAlloc.length; j++) {
                    SupplierPeriodAllocation alloc = spAlloc[j];
                    String prodSrcingPeriodId = alloc.getProdPeriodId();
                    // Null or empty ids are skipped. The sets keep an id once even when several
                    // allocations share it.
                    if (prodSrcingPeriodId != null && prodSrcingPeriodId.length() > 0) {
                        setProdPeriod.add(prodSrcingPeriodId);
                    }
                    String sourcingACPeriodId = alloc.getAcPeriodId();
                    if (sourcingACPeriodId != null && sourcingACPeriodId.length() > 0) {
                        setACPeriod.add(sourcingACPeriodId);
                    }
                }
                addRemoveSupplierPeriodList(id, supplierPeriodIndex);
            }
        }
        
        //to remove supplier period by index values. start removing from highest index
        for (String nodeId: mRemovedSupplierPeriod.keySet()) {
            List indexList = mRemovedSupplierPeriod.get(nodeId);
            Integer[] indexArray = (Integer[])indexList.toArray(new Integer[0]);
            // Sorted ascending and removed from the end, so an earlier removal never shifts a
            // later one. For [3, 1], 3 is removed first, then 1. If 1 went first, the old index 3
            // would shift to 2.
            Arrays.sort(indexArray);
            
            Node node = wrapper.getNodeById(nodeId);
            
            //remove supplier period and each allocations for all the products for this supplier period from xml
            for (int i = indexArray.length-1; i >= 0; i--) {
                wrapper.removeSupplierPeriod(node, indexArray[i].intValue());
            }
        }
        
        // Checked only after all removals, so a period shared by several removed supplier periods
        // counts as obsolete only once its last allocation is gone.
        for (Iterator itrProd = setProdPeriod.iterator(); itrProd.hasNext();) {
            String sourcingPeriodId = (String) itrProd.next();
            //if supplier period no of allocations is zero then only remove supplier period allocation from objects also.
            if(wrapper.isSupplierPeriodObsoleted(sourcingPeriodId,
                    NodeTreeAttribute.PRODUCTION_PERIOD)) {
                lstRemovedProdSourcingPeriod.add(sourcingPeriodId);
            }
        }

        for (Iterator itrAC = setACPeriod.iterator(); itrAC.hasNext();) {
            String sourcingPeriodId = (String) itrAC.next();
            //if supplier period no of allocations is zero then only remove supplier period allocation from objects also.
            if(wrapper.isSupplierPeriodObsoleted(sourcingPeriodId,
                    NodeTreeAttribute.AC_PERIOD)) {
                // Production and AC ids share one list, which both the deletion and the calculator
                // use.
                lstRemovedProdSourcingPeriod.add(sourcingPeriodId);
            }
        }

        //perform the actual removing of obsoleted items only if total number of obsoleted items is 
        //greater than zero.
        removeObsoletedSupplierPeriods(lstRemovedProdSourcingPeriod);
        
        // Recalculation happens here, which is why postDeleteRecalculation is empty.
        Map mapSeasonPeriod = spMaster.retrieveSeasonPeriods();
        List periodPeriodKeys = spMaster
                .retrieveAllPeriodPeriodKeys("Sourcing Period");
        List prodPeriodPeriodKeys = spMaster
                .retrieveAllPeriodPeriodKeys("Production Period");
        List acPeriodPeriodKeys = spMaster
                .retrieveAllPeriodPeriodKeys("AC Period");
        
        // call capacity calculator for recalculation of attribute values.
        VendorCapacityPlanCalculator calculator = new VendorCapacityPlanCalculator(
                wrapper, leafLvl, mapSeasonPeriod, periodPeriodKeys,
                prodPeriodPeriodKeys, acPeriodPeriodKeys,
                lstRemovedProdSourcingPeriod);
        calculator.execute();
    }

    /**
     * Does nothing; the recalculation is done at the end of execute.
     */
    protected void postDeleteRecalculation() {
    }
    
    /**
     * Removes the list of supplier period and allocations, if no of allocations for this supplier period is
     * zero.
     */
    protected void removeObsoletedSupplierPeriods(List<String> lstSupplierPeriod) {
        // Ids with no period object are skipped. deleteObjects runs once for all objects, and not
        // at all when the list is empty.
        Iterator itrSupplierPeriod = lstSupplierPeriod.iterator();
        List listObjects = new ArrayList();
        while (itrSupplierPeriod.hasNext()) {
            String spPeriodId = (String)itrSupplierPeriod.next();
            SourcingPlanPeriod supplierPeriod = SourcingPlanPeriod
                    .getSourcingPlanPeriod(planOID, spPeriodId);
            if(supplierPeriod!=null) {
                listObjects.add(supplierPeriod.getObjectId());                        
            }
        }
        int nNoOfPeriodsToRemove = listObjects.size();
        if(nNoOfPeriodsToRemove > 0) {
            String[] objs = new String[nNoOfPeriodsToRemove];
            objs = (String[])listObjects.toArray(objs);
            SurrogateObject.deleteObjects(objs);
        }
    }    
}
