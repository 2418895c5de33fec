package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.actions.VendorCapacityPlanCalculator;
import com.calnera.apps.app.plan.data.RemovePlanPeriods;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Removes plan periods from a capacity plan. With a supplier view it also removes their supplier
 * period allocations and deletes production and AC periods left with no allocations.
 */
public class RemoveCAPPlanPeriods extends RemovePlanPeriods {

    /**
     * Both values are read when the object is built, so later steps use them as they stood then.
     */
    private int leafLevel = -1;

    private boolean hasSupplierView;
    
    /**
     * Filled only in postXmlProcess. The calculator gets whatever this holds when
     * postRemoveRecalculation runs.
     */
    private List<String> lstRemovedSupplierPeriod = new ArrayList<String>();
    /**
     * Sets, so a period id shared by several allocations is checked once.
     */
    private Set<String> lstProdPeriod = new HashSet<String>();
    private Set<String> lstACPeriod = new HashSet<String>();
    

    public RemoveCAPPlanPeriods(String _planOID, String[] periodValues) {
        super(_planOID, periodValues);
        // store information in advance
        leafLevel = spMaster.getLeafNodeLevel();
        hasSupplierView = spMaster.hasSupplierView();
    }

    
    public RemoveCAPPlanPeriods(String _planOID, NodeTreeWrapper _wrapper,
            String[] periodValues) {
        super(_planOID, _wrapper, periodValues);
        // store information in advance
        leafLevel = spMaster.getLeafNodeLevel();
        hasSupplierView = spMaster.hasSupplierView();
    }
    
    /**
     * After the super removal, and only when the plan has a supplier view, removes the supplier
     * period allocations of the removed periods from every leaf node and collects their
     * production and AC period ids.
     */
    protected void removeSourcingPlanPeriodFromXml() {
        super.removeSourcingPlanPeriodFromXml();
        
        if(hasSupplierView) {
            List rootNodes = wrapper.getRootNode("Sourcing Period");
            
            // iterate through the leaf nodes of each root node
            for (int i = 0; i < rootNodes.size(); i++) {
                Node rootNode = (Node) rootNodes.get(i);
                List listChildren = wrapper.getChildNodesAtLevel(rootNode,
                        "Sourcing Period", leafLevel);
                for (int j = 0; j < listChildren.size(); j++) {
                    Node node = (Node) listChildren.get(j);
                    // Allocations are looked up by each removed period key through the DC_PERIOD
                    // attribute.
                    for (int count = 0; count < periodKeys.length; count++) {
                        String periodKey = periodKeys[count];
                        List supplierPeriodDetails = node.getSupplierPeriodAllocation(
                                NodeTreeAttribute.DC_PERIOD, periodKey);
                        
                        if(supplierPeriodDetails != null) {
                            for (int k = 0; k < supplierPeriodDetails.size(); k++) {
                                SupplierPeriodAllocation supplierPer = (SupplierPeriodAllocation)supplierPeriodDetails.get(k);
                                String prodSrcingPeriodId = supplierPer.getProdPeriodId();
                                // Null or empty ids are skipped.
                                if (prodSrcingPeriodId != null && prodSrcingPeriodId.length() > 0) {
                                    lstProdPeriod.add(prodSrcingPeriodId);
                                }
                                String sourcingACPeriodId = supplierPer.getAcPeriodId();
                                if (sourcingACPeriodId != null && sourcingACPeriodId.length() > 0) {
                                    lstACPeriod.add(sourcingACPeriodId);
                                }
                                //now remove the supplier period allocation from the node.
                                node.removeSupplierPeriodAllocation(supplierPer.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    protected void postXmlProcess() {
        super.postXmlProcess();
        
        // The obsolete check waits until every allocation of every removed period is gone from the
        // XML.
        if(hasSupplierView) {
            //remove only obsoleted supplier periods and allocations
            for (Iterator itrProd = lstProdPeriod.iterator(); itrProd.hasNext();) {
                String sourcingPeriodId = (String) itrProd.next();
                //if supplier period no of allocations is zero then only remove supplier period allocation from objects also.
                if(wrapper.isSupplierPeriodObsoleted(sourcingPeriodId,
                        NodeTreeAttribute.PRODUCTION_PERIOD)) {
                    lstRemovedSupplierPeriod.add(sourcingPeriodId);
                }
            }
    
            for (Iterator itrAC = lstACPeriod.iterator(); itrAC.hasNext();) {
                String sourcingPeriodId = (String) itrAC.next();
                //if supplier period no of allocations is zero then only remove supplier period allocation from objects also.
                if(wrapper.isSupplierPeriodObsoleted(sourcingPeriodId,
                        NodeTreeAttribute.AC_PERIOD)) {
                    lstRemovedSupplierPeriod.add(sourcingPeriodId);
                }
            }
        }
        //perform the actual removing of obsoleted items only if total number of obsoleted items is 
        //greater than zero.
        removeObsoletedSupplierPeriods(lstRemovedSupplierPeriod);
    }
    
    
    
    protected void postRemoveRecalculation() {
        Map mapSeasonPeriod = spMaster.retrieveSeasonPeriods();
        List periodPeriodKeys = spMaster.retrieveAllPeriodPeriodKeys("Sourcing Period");
        List prodPeriodPeriodKeys = spMaster.retrieveAllPeriodPeriodKeys("Production Period");
        List acPeriodPeriodKeys = spMaster.retrieveAllPeriodPeriodKeys("AC Period");
        VendorCapacityPlanCalculator calculator = new VendorCapacityPlanCalculator(
                wrapper, leafLevel, mapSeasonPeriod, periodPeriodKeys,
                prodPeriodPeriodKeys, acPeriodPeriodKeys, lstRemovedSupplierPeriod);
        
        // Without an XML update, only internal nodes are recalculated.
        if(updateXml) {
            calculator.execute();
        } else {
            //just recalculate all internal nodes.
            calculator.calculateSourcingPlanInternalNodes();
        }
        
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
