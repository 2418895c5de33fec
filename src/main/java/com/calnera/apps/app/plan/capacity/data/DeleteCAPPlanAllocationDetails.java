/*
 * Deletes selected nodes from a vendor capacity plan's node tree and tidies the data that depends
 * on them. Before deleting, execute gathers the attribute value keys below the nodes per level.
 * With a supplier view, it also gathers the production and AC period ids allocated to the
 * leaf-level nodes. After the nodes are deleted, it removes attribute values by level and supplier
 * periods reported as obsoleted, rebuilds the Supplier Period tree, corrects the row count, reruns
 * the capacity calculator and updates assortment info.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.actions.VendorCapacityPlanCalculator;
import com.calnera.apps.app.plan.data.DeletePlanAllocationDetails;
import com.calnera.apps.app.plan.sourcing.data.DeleteVendorAttrValue;
import com.calnera.apps.app.plan.util.GenerateAlternateNodeTreeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DeleteCAPPlanAllocationDetails - class for deleting detail level attributes
 *
 */
public class DeleteCAPPlanAllocationDetails extends DeletePlanAllocationDetails {

    /**
     * Constructor.
     * 
     * @param planOID string
     * @param xmlNodeIds String array containing the xml node ids of the 
     *                   deleting nodes.
     */
    public DeleteCAPPlanAllocationDetails(String planOID, String[] xmlNodeIds) {
        super(planOID, xmlNodeIds);
    }
    
    /**
     * Main Execute Method
     */
    public void execute() {
        spMaster.updateLastModified();
        // Initialize node tree wrapper
        wrapper = new NodeTreeWrapper(planOID);
        
        // Determine deleting level from xml node ids.
        deletingLevel = spMaster.getSelectedLevelFromSameLevelNodeIds(wrapper, xmlNodeIds);
        
        // Built from the selected ids before any node is deleted.
        whereAssortmentRel = getReleasedAssortmentSearchRelCondition(xmlNodeIds);
        
        // Attribute value keys of the deleted nodes, per level.
        Map<Integer, Set<String>> levelAttrKeys = new HashMap<Integer, Set<String>>();
        
        // Extracts relationship information such as, factories, attribute value keys etc.
        for (String xmlNodeId : xmlNodeIds) {
            Node node = wrapper.getNodeById(xmlNodeId);
            // Runs before deleteNode below, while the subtrees still exist.
            getChildNodeAttributeValueKeys(levelAttrKeys, deletingLevel, node, "Sourcing Period");
        }
        
        int leafNodeLevel = spMaster.getLeafNodeLevel();
        
        List<String> supplierPeriodsToRemove = new ArrayList<String>();
        
        Set<String> prodPerToRemove = new HashSet<String>();
        Set<String> acPerToRemove = new HashSet<String>();
        int removeSupplierPeriodCount = 0;
        boolean hasSupplierView = spMaster.hasSupplierView();
        if (hasSupplierView) {
	        for (String xmlNodeId : xmlNodeIds) {
	            Node node = wrapper.getNodeById(xmlNodeId);
                // Supplier periods and allocations are read from the leaf-level descendants.
                List<Node> childNodes = wrapper.getChildNodesAtLevel(node, "Sourcing Period", leafNodeLevel);
	            for (Node childNode : childNodes) {
                    String[][] strings = childNode.getSupplierPeriods();
	                
	                if (strings != null && strings.length > 0) {
	                    // Each supplier period row of a leaf counts once. For example, two leaves
	                    // with three periods each add 6, which is later subtracted from the row
	                    // count.
	                    removeSupplierPeriodCount += strings.length;
	                }
                    Map<Node, SupplierPeriodAllocation> allocationMap = (Map) childNode.getSupplierPeriodAllocations();
                    if (allocationMap != null) {
                        Collection<SupplierPeriodAllocation> allocations = allocationMap.values();
                        for (SupplierPeriodAllocation allocation : allocations) {
	                        
                            // The sets drop duplicates when several leaves share a period, and
                            // null or empty ids are skipped.
                            String prodPeriod = allocation.getProdPeriodId();
                            if (prodPeriod != null && prodPeriod.length() > 0) {
                                prodPerToRemove.add(prodPeriod);
                            }
                            String acPeriod = allocation.getAcPeriodId();
                            if (acPeriod != null && acPeriod.length() > 0) {
                                acPerToRemove.add(acPeriod);
                            }
	                    }
                    }
	            }
	        }
        }
        
        // Deletes the nodes
        for (String xmlNodeId : xmlNodeIds) {
            wrapper.deleteNode(xmlNodeId, true);
        }
        
        if (hasSupplierView) {
	        for (String pp : prodPerToRemove) {
	            // Only periods that the wrapper reports as obsoleted, once the nodes are gone, are
	            // scheduled for removal.
	            boolean isExist = wrapper.isSupplierPeriodObsoleted(pp, NodeTreeAttribute.PRODUCTION_PERIOD);
	            if (isExist) {
	                supplierPeriodsToRemove.add(pp);
	            }
	        }
	        
	        for (String pp : acPerToRemove) {
	            boolean isExist = wrapper.isSupplierPeriodObsoleted(pp, NodeTreeAttribute.AC_PERIOD);
	            if (isExist) {
	                supplierPeriodsToRemove.add(pp);
	            }
	        }
        }
        
        // Attribute values are removed level by level, using the keys gathered before deletion.
        for(Integer level : levelAttrKeys.keySet()){
            Set<String> attrKeys = levelAttrKeys.get(level);
            deleteSourcingPlanAttributeValue(level, attrKeys);
        }

        // Delete supplier periods
        if (hasSupplierView) {
            // Deletes the plan period objects for the obsoleted ids. An id without a matching
            // period is skipped.
            removeObsoletedSupplierPeriods(supplierPeriodsToRemove);
        }
        
        // The period lists are read after all deletions, so the calculator and the tree rebuild
        // see the remaining periods.
        Map<String, Object> seasonPeriods = (Map) spMaster.retrieveSeasonPeriods();
        List<String> sourcingPeriods = spMaster.retrieveAllPeriodPeriodKeys("Sourcing Period");
        List<String> prodPeriods = spMaster.retrieveAllPeriodPeriodKeys("Production Period");
        List<String> acPeriods = spMaster.retrieveAllPeriodPeriodKeys("AC Period");
        
        if (hasSupplierView) {
	        List<String> supplierPeriods = new ArrayList<String>(prodPeriods);
	        supplierPeriods.addAll(acPeriods);
	        // Regenerates the Supplier Period tree from all remaining production and AC period
	        // keys.
	        GenerateAlternateNodeTreeUtil altNodeTreeUtil = new GenerateAlternateNodeTreeUtil("Sourcing Period", wrapper, spMaster.getCurrentAttributeInfo("Sourcing Period"));
	        altNodeTreeUtil.generateNodeTree("Supplier Period", spMaster.getPlanStructureAttributeInfo("Supplier Period"), supplierPeriods.toArray(new String[0]));
        } 
        
        // Subtracts the supplier period rows counted before deletion and stores the new total on
        // the plan.
        wrapper.setRowCount(wrapper.getRowCount() - removeSupplierPeriodCount);
        spMaster.setAttributeValue(PlanConsts.ATTR_ROW_COUNT, Integer.toString(wrapper.getRowCount()));
        
        // Updates the quantities because a node has been deleted 
        VendorCapacityPlanCalculator calculator = new VendorCapacityPlanCalculator(wrapper, leafNodeLevel, (Map) seasonPeriods, sourcingPeriods, prodPeriods, acPeriods, supplierPeriodsToRemove);
        calculator.execute();
        
        // Update assortment info
        updateAssortmentInfo();
    }
    
    /**
     * Removes the attribute values for the given factory keys by running DeleteVendorAttrValue.
     */
    protected void deleteLeafNodeAttrValue(String planOID, String[] deletedFactoryKeys){
        DeleteVendorAttrValue deleteVendorAttrValue = new DeleteVendorAttrValue(planOID, deletedFactoryKeys);
        deleteVendorAttrValue.execute();
    }
    
    /**
     * Left empty. Recalculation is done inside execute by VendorCapacityPlanCalculator.
     */
    protected void postDeleteRecalculation() {
        /**
         * Empty implementation
         */
    }
    
    /**
     * Delete supplier periods that do not have actual attribute in the tree anymore.
     * @param workOnPeriodIds
     */
    protected void removeObsoletedSupplierPeriods(List<String> workOnPeriodIds){
        // Each id is looked up as a plan period. Ids with no period are skipped, and the rest are
        // deleted one at a time.
        for (String periodId : workOnPeriodIds) {
            SourcingPlanPeriod period = SourcingPlanPeriod.getSourcingPlanPeriod(planOID, periodId);
            if(period != null){
                SurrogateObject.deleteObjects(new String[]{period.getObjectId()});
            }
        }
    }
}
