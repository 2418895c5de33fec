/*
 * Applies user edits made to one supplier period allocation back onto a node tree, keeping the
 * node totals and the related period columns in step with the new value. The four public update
 * methods each write the new value onto the allocation through a NodeTreeAttribute constant, then
 * call a private helper of the same name. That helper pushes either a recomputed total or a signed
 * difference into the tree for the node and for the allocation's production and AC periods. Every
 * helper also records what it touched in the caller-supplied sets held as fields, so the caller
 * can read them after a series of calls to know which attributes and periods changed or were
 * removed.
 */
package com.calnera.apps.app.plan.capacity.util;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no tree state of its own: each call receives the tree and node to change, and only the
 * five collections given to the constructor persist between calls, accumulating entries across
 * them.
 */
public class UpdateSupplierPeriodAttributeUtil
{
   /**
    * Lookup from a supplier period id to one further related period id; when present, that id is
    * added to the related periods passed to the tree for capacity and month-cap updates.
    */
   protected Map<String, String> seasonPeriods;   
   /**
    * Receives the supplier period ids whose capacity or month-cap value was rewritten; the
    * constructor keeps the caller's set itself, so additions are visible to the caller.
    */
   protected Set<String> updatedPeriods;
   /**
    * Receives the production, AC, old and new supplier period ids whose per-period values were
    * rewritten.
    */
   protected Set<String> updatedSupplierPeriods;
   /**
    * Receives supplier period ids dropped from the tree because no allocation references them any
    * more; an id is taken out again if a later call assigns it anew.
    */
   protected Set<String> removedSupplierPeriods;
   /**
    * Receives the NodeTreeAttribute constants whose values changed, so the caller can tell which
    * columns need refreshing.
    */
   protected Set<NodeTreeAttribute> updatedAttributes;
   
   /**
    * Constructor
    * @param seasonPeriods
    * @param updatedAttributes - attributes that were updated.
    * @param updatedPeriods - periods that user updated.
    * @param updatedSupplierPeriods - supplier periods that user updated.
    * @param removedSupplierPeriods - supplier periods that were removed.
    */
   public UpdateSupplierPeriodAttributeUtil(Map<String, String> seasonPeriods,
                                            Set<NodeTreeAttribute> updatedAttributes,
                                            Set<String> updatedPeriods,
                                            Set<String> updatedSupplierPeriods,
                                            Set<String> removedSupplierPeriods)
   {
      // Plain reference assignments: no copies are made, so each helper below writes straight into
      // the caller's collections.
      this.seasonPeriods = seasonPeriods;
      this.updatedAttributes = updatedAttributes;
      this.updatedPeriods = updatedPeriods;
      this.updatedSupplierPeriods = updatedSupplierPeriods;
      this.removedSupplierPeriods = removedSupplierPeriods;
   }
   
   /**
    * Update supplier period capacity unit.
    * 
    * @param nodeTree
    * @param node
    * @param supplierPeriod
    * @param spNewValue - new value of supplier period capacity
    * @param sourcePeriod - the period user selected.
    * @return - true if success.
    */
   public boolean updateSupplierPeriodCapacityUnit(NodeTree nodeTree,
                                                   Node node,
                                                   SupplierPeriodAllocation supplierPeriod, 
                                                   String spNewValue,
                                                   String sourcePeriod)
   {
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.CAPACITY_UNIT;
      // Integer.valueOf throws NumberFormatException for non-numeric text, before anything is
      // written to the allocation or the tree.
      nodeTreeAttr.updateSupplierPeriod(supplierPeriod, Integer.valueOf(spNewValue));
      
      // Sums capacity over all DC period allocations that the node maps to sourcePeriod, so the
      // value pushed to the tree is a fresh total rather than a difference; this relies on the
      // line above already holding the new value for this allocation.
      Object newValue = getNodeSupplierPeriodTotalValue(node, nodeTreeAttr, 
                                                        NodeTreeAttribute.DC_PERIOD, 
                                                        sourcePeriod);
      // Unboxing requires the total to be non-null, meaning at least one mapped allocation must
      // carry a capacity value.
      int newNodeValue =(Integer)newValue;
      
      // The total is written under the allocation's own period id, and the private overload also
      // spreads it to the season, production and AC periods.
      updateSupplierPeriodCapacityUnit(supplierPeriod, nodeTree, node.getId(), 
            Integer.toString(newNodeValue), supplierPeriod.getPeriodId());      
      return true;
   }
   
   
   /**
    * Update supplier period month cap. unit.
    * 
    * @param nodeTree
    * @param node
    * @param supplierPeriod
    * @param spNewValue - new value of supplier period capacity
    * @param sourcePeriod - the period user selected.
    * @return - true if success.
    */
   public boolean updateSupplierPeriodMonthCapUnit(NodeTree nodeTree,
                                                   Node node,
                                                   SupplierPeriodAllocation supplierPeriod, 
                                                   String spNewValue,
                                                   String sourcePeriod)
   {
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.MONTH_CAP_UNIT;
      // Same flow as the capacity update but for the MONTH_CAP_UNIT attribute: write the
      // allocation, re-aggregate, then push the total.
      nodeTreeAttr.updateSupplierPeriod(supplierPeriod, Integer.valueOf(spNewValue));
      
      // The DC_PERIOD attribute again selects which allocations belong to sourcePeriod; only the
      // summed attribute differs from the capacity case.
      Object newValue = getNodeSupplierPeriodTotalValue(node, nodeTreeAttr, 
                                                        NodeTreeAttribute.DC_PERIOD, 
                                                        sourcePeriod);
      int newNodeValue =(Integer)newValue;
      
      updateSupplierPeriodMonthCapUnit(supplierPeriod, nodeTree, node.getId(), 
            Integer.toString(newNodeValue), supplierPeriod.getPeriodId());      
      return true;
   }
   
   
   /**
    * Update supplier period show as asterisk.
    * 
    * @param nodeTree
    * @param node
    * @param supplierPeriod
    * @param showAsAsteriskVal - new value of showAsAsterisk.
    * @return - true if success.
    */
   public boolean updateSupplierPeriodShowAsterisk(NodeTree nodeTree, Node node,
                                                   SupplierPeriodAllocation supplierPeriod, 
                                                   boolean showAsAsteriskVal)
   {
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.SHOW_ASTERISK_COUNT;
      // The old count is read before the write on the next line so the difference can be computed;
      // reading it afterwards would always give zero.
      int spAllocatedUnits = supplierPeriod.getShowAsteriskCount();
      // A flag becomes a count of 0 or 1, so the difference below is only ever -1, 0 or 1.
      // Example: stored count 1 and flag false gives newNodeValue 0 and updateValue -1, which
      // lowers the node and period counts by one.
      int newNodeValue = showAsAsteriskVal?1:0;
      nodeTreeAttr.updateSupplierPeriod(supplierPeriod, newNodeValue);
      int updateValue = newNodeValue-spAllocatedUnits;
      
      // An unchanged flag leaves the tree and the updated sets untouched.
      if (updateValue != 0){
    	  updateSupplierPeriodShowAsterisk(supplierPeriod, nodeTree, node.getId(), updateValue);
      }
      return true;
   }
   
   
   /**
    * Update supplier period allocated unit.
    * 
    * @param nodeTree
    * @param node
    * @param supplierPeriod
    * @param newValue - new value of allocatedUnits.
    * @return - true if success.
    */
   public boolean updateSupplierPeriodAllocatedUnit(NodeTree nodeTree, Node node,
                                                    SupplierPeriodAllocation supplierPeriod, 
                                                    String newValue)
   {
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT;
      // Captured before the write below, since the tree is adjusted by the difference, not by the
      // absolute value.
      int spAllocatedUnits = supplierPeriod.getAllocatedUnits();
      int newNodeValue = Integer.valueOf(newValue);
      nodeTreeAttr.updateSupplierPeriod(supplierPeriod, newNodeValue);
      // Example: stored 40 and new text "55" gives updateValue 15, which is added to the node
      // total and to the production and AC period values; if the text is "40" nothing further
      // happens.
      int updateValue = newNodeValue-spAllocatedUnits;
      
      if (updateValue != 0){
         updateSupplierPeriodAllocatedUnit(supplierPeriod, nodeTree, node.getId(), updateValue);
      }
      return true;
   }
   
   
   /**
    * Update supplier period value.
    * 
    * @param nodeTrees
    * @param nodeTreeAttr
    * @param assignNodeTree
    * @param assignNode
    * @param selectedSupplierPeriod
    * @param newSelectedSupplierPeriod
    * @param oldSelectedSupplierPeriod
    * @return - true if success.
    */
   public boolean updateSupplierPeriodValue(List<NodeTree> nodeTrees,
                                            NodeTreeAttribute nodeTreeAttr,
                                            NodeTree assignNodeTree, Node assignNode,
                                            SupplierPeriodAllocation selectedSupplierPeriod, 
                                            String newSelectedSupplierPeriod,
                                            String oldSelectedSupplierPeriod)
   {
      NodeTreeAttribute dcQuantityAttr = NodeTreeAttribute.CAPACITY_UNIT;
      // The allocation's capacity quantity is what moves out of the old supplier period and into
      // the new one.
      Integer dcQuantity = (Integer)dcQuantityAttr.getSupplierPeriodValue(selectedSupplierPeriod);
      
      // The argument order is old then new period, matching the private overload's parameters,
      // even though this method takes them new then old.
      updateSupplierPeriodValue(nodeTrees, nodeTreeAttr, 
            selectedSupplierPeriod, 
            assignNodeTree, assignNode.getId(), 
            oldSelectedSupplierPeriod, newSelectedSupplierPeriod, 
            dcQuantity);
      return true;
   }
   
   
   /**
    * Handle aggregation of node total.
    * Iterative the node's dc period allocations, increase the total for mapping supplier period.
    * 
    * @param node
    * @param totalAttr
    * @param newNodeDcPeriodAllocationAttr - attribue for node's dc period allocations
    * @param sourcePeriod - mapping period.
    */
   private Object getNodeSupplierPeriodTotalValue(Node node,
                                                           NodeTreeAttribute totalAttr, 
                                                           NodeTreeAttribute newNodeDcPeriodAllocationAttr,
                                                           String sourcePeriod)
   {
      // aggregation of the period to supplier period.
      Object total = null;
      // Returns the allocations that newNodeDcPeriodAllocationAttr links to sourcePeriod; a null
      // list leaves the total null.
      List dcPeriods = node.getSupplierPeriodAllocation(newNodeDcPeriodAllocationAttr, sourcePeriod);
      if(dcPeriods!=null) {    	  
	      for (Iterator it = dcPeriods.iterator(); it.hasNext(); ) {
	    	  SupplierPeriodAllocation periodAllocation = (SupplierPeriodAllocation)it.next();
	      
		      // Allocations without a value are skipped, so they neither start the total nor add
		      // to it.
		      Object value = totalAttr.getSupplierPeriodValue(periodAllocation);
		      if (value != null)
		         total = (total == null)?value:totalAttr.getTotalValue(total, value);
	      }
      }      
      return total;
   }

   
   /**
    * Update supplier period quantity, get related period and update them.
    * 
    * @param periodAllocation
    * @param nodeTree
    * @param nodeId
    * @param supplierPeriodQuantity
    * @param updatedSupplierPeriod
    */
   private void updateSupplierPeriodCapacityUnit(SupplierPeriodAllocation periodAllocation,
                                          NodeTree nodeTree, String nodeId,
                                          String supplierPeriodQuantity,
                                          String updatedSupplierPeriod)
   {
      // Update attribute.
      List list = new ArrayList();
      // A supplier period with no entry in seasonPeriods simply contributes no season period to
      // the related list.
      if (seasonPeriods.containsKey(updatedSupplierPeriod) ) {
         list.add(seasonPeriods.get(updatedSupplierPeriod));
      }
      
      // Recorded before any tree call, so the attribute and period are reported even if the tree
      // update fails afterwards.
      updatedAttributes.add(NodeTreeAttribute.CAPACITY_UNIT);
      updatedPeriods.add(updatedSupplierPeriod);
            
      // Update production period.
      String periodId = periodAllocation.getProdPeriodId();
      // Null or empty ids are treated as absent, both here and for the AC period.
      if (periodId!= null && periodId.length()>0 )  {
         list.add(periodId);
         updatedSupplierPeriods.add(periodId);
      }
      
      // Update AC period.
      periodId = periodAllocation.getAcPeriodId();
      if (periodId!= null && periodId.length()>0 ) {
         list.add(periodId);
         updatedSupplierPeriods.add(periodId);
      }
      
      // Resulting order: season period, then production, then AC, with any absent one left out;
      // the array may be empty.
      String[] relatedPeriods = (String[])list.toArray(new String[list.size()]);
      
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.CAPACITY_UNIT;
      // Writes the total under updatedSupplierPeriod and lets the attribute carry it to each
      // related period; the value travels as text because the tree API takes strings.
      nodeTreeAttr.updateTreeByRelatedPeriod(nodeTree, nodeId, updatedSupplierPeriod, 
                                            supplierPeriodQuantity, relatedPeriods);
   }
   
   
   /**
    * Update supplier period month cap. unit, get related period and update them.
    * 
    * @param periodAllocation
    * @param nodeTree
    * @param nodeId
    * @param supplierPeriodQuantity
    * @param updatedSupplierPeriod
    */
   private void updateSupplierPeriodMonthCapUnit(SupplierPeriodAllocation periodAllocation,
                                          NodeTree nodeTree, String nodeId,
                                          String supplierPeriodQuantity,
                                          String updatedSupplierPeriod)
   {
      // Update attribute.
      List list = new ArrayList();
      // Mirrors the capacity helper step for step, differing only in the attribute constant
      // recorded and used to write.
      if (seasonPeriods.containsKey(updatedSupplierPeriod) ) {
         list.add(seasonPeriods.get(updatedSupplierPeriod));
      }
      
      updatedAttributes.add(NodeTreeAttribute.MONTH_CAP_UNIT);
      updatedPeriods.add(updatedSupplierPeriod);
            
      // Update production period.
      String periodId = periodAllocation.getProdPeriodId();
      if (periodId!= null && periodId.length()>0 )  {
         list.add(periodId);
         updatedSupplierPeriods.add(periodId);
      }
      
      // Update AC period.
      periodId = periodAllocation.getAcPeriodId();
      if (periodId!= null && periodId.length()>0 ) {
         list.add(periodId);
         updatedSupplierPeriods.add(periodId);
      }
      
      String[] relatedPeriods = (String[])list.toArray(new String[list.size()]);
      
      // Must match the constant added to updatedAttributes above, or the caller would refresh a
      // column that did not change.
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.MONTH_CAP_UNIT;
      nodeTreeAttr.updateTreeByRelatedPeriod(nodeTree, nodeId, updatedSupplierPeriod, 
                                             supplierPeriodQuantity, relatedPeriods);
   }
   
   
   /**
    * Update the total showAsAsterisk. 
    * Update period which is supplier period related.
    * 
    * @param periodAllocation
    * @param nodeTree
    * @param nodeId
    * @param updateValue
    */
   private void updateSupplierPeriodShowAsterisk(SupplierPeriodAllocation periodAllocation,
                                          NodeTree nodeTree, String nodeId,  int updateValue)
   {
      // Update attribute.
      updatedAttributes.add(NodeTreeAttribute.SHOW_ASTERISK_COUNT);
      
      Node node = nodeTree.getNodeById(nodeId);
      // The node's current count plus the difference becomes the new node value. Example: node
      // count 3 with updateValue -1 gives 2.
      int newNodeValue =  (Integer)NodeTreeAttribute.SHOW_ASTERISK_COUNT.getNodeValue(node) + updateValue;      
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.SHOW_ASTERISK_COUNT;
      nodeTreeAttr.updateTree(nodeTree, nodeId, Integer.toString(newNodeValue));
      
      NodePostProcessInfo creator = new NodePostProcessInfo();
      // Period updates below must not recompute the node total, because it was already set
      // directly by updateTree above; recomputing would apply the change a second time.
      creator.setUpdateNodeTotal(false);
      
      // Update production period.
      String changedPeriod = periodAllocation.getProdPeriodId();
      if (changedPeriod!= null && changedPeriod.length()>0 ) {
         // Reads the node's current value for that period so the difference is added to it rather
         // than replacing it.
         NodePeriodAllocation periodValue = nodeTree.getNodePeriodAllocations(nodeId, changedPeriod);      
         // Unboxing requires the node to already hold a count for this period.
         newNodeValue = (Integer)NodeTreeAttribute.SHOW_ASTERISK_COUNT.getPeriodValue(periodValue) + updateValue;
         
         nodeTreeAttr.updateTreeByPeriod(nodeTree, nodeId, changedPeriod, 
                                        Integer.toString(newNodeValue), creator);
         updatedSupplierPeriods.add(changedPeriod);
      }

      // The same adjustment is repeated for the AC period; when production and AC ids are equal,
      // that period is adjusted twice.
      changedPeriod = periodAllocation.getAcPeriodId();
      // Update AC period.
      if (changedPeriod!= null && changedPeriod.length()>0  ) {
         
         NodePeriodAllocation periodValue = nodeTree.getNodePeriodAllocations(nodeId, changedPeriod);
         newNodeValue = (Integer)NodeTreeAttribute.SHOW_ASTERISK_COUNT.getPeriodValue(periodValue) + updateValue;
         nodeTreeAttr.updateTreeByPeriod(nodeTree, nodeId, changedPeriod,
                                        Integer.toString(newNodeValue), creator);
         updatedSupplierPeriods.add(changedPeriod);
      }
   }
   
   
   /**
    * Update the total AllocatedUnits. 
    * Update period which is supplier period related.
    * 
    * @param periodAllocation
    * @param nodeTree
    * @param nodeId
    * @param updateValue
    */
   private void updateSupplierPeriodAllocatedUnit(SupplierPeriodAllocation periodAllocation,
                                          NodeTree nodeTree, String nodeId,  int updateValue)
   {
      // Update attribute.
      updatedAttributes.add(NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT);
      
      Node node = nodeTree.getNodeById(nodeId);
      // Example: node total 200 with updateValue 15 gives 215, written as the new node value.
      int newNodeValue =  (Integer)NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.getNodeValue(node) + updateValue;      
      NodeTreeAttribute nodeTreeAttr = NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT;
      nodeTreeAttr.updateTree(nodeTree, nodeId, Integer.toString(newNodeValue));
      
      NodePostProcessInfo creator = new NodePostProcessInfo();
      // The node total has already been written above, so per-period writes are told not to roll
      // up into it again.
      creator.setUpdateNodeTotal(false);
      
      // Update production period.
      String changedPeriod = periodAllocation.getProdPeriodId();
      if (changedPeriod!= null && changedPeriod.length()>0 ) {
         NodePeriodAllocation periodValue = nodeTree.getNodePeriodAllocations(nodeId, changedPeriod);      
         // The period's own value receives the same difference. Example: 60 becomes 75 with
         // updateValue 15.
         newNodeValue = (Integer)NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.getPeriodValue(periodValue) + updateValue;
         
         nodeTreeAttr.updateTreeByPeriod(nodeTree, nodeId, changedPeriod, 
                                        Integer.toString(newNodeValue), creator);
         updatedSupplierPeriods.add(changedPeriod);
      }

      // AC period handling repeats the production period steps with the same creator and
      // difference.
      changedPeriod = periodAllocation.getAcPeriodId();
      // Update AC period.
      if (changedPeriod!= null && changedPeriod.length()>0  ) {
         
         NodePeriodAllocation periodValue = nodeTree.getNodePeriodAllocations(nodeId, changedPeriod);
         newNodeValue = (Integer)NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.getPeriodValue(periodValue) + updateValue;
         nodeTreeAttr.updateTreeByPeriod(nodeTree, nodeId, changedPeriod,
                                        Integer.toString(newNodeValue), creator);
         updatedSupplierPeriods.add(changedPeriod);
      }
   }
   
   
   /**
    * Update the supplier period, update related period.
    * 
    * @param nodeTrees
    * @param dcPeriodTotalAttr
    * @param supplierPeriod
    * @param nodeTree
    * @param nodeId
    * @param oldSupplierPeriod
    * @param newSupplierPeriod
    * @param quantity - dc period quantity.
    */
   private void updateSupplierPeriodValue(List<NodeTree> nodeTrees,
                                          NodeTreeAttribute dcPeriodTotalAttr, 
                                          SupplierPeriodAllocation supplierPeriod,
                                          NodeTree nodeTree, String nodeId,
                                          String oldSupplierPeriod, 
                                          String newSupplierPeriod,
                                          Integer quantity)
   {
      NodePostProcessInfo creator = new NodePostProcessInfo();
      // Moving an allocation between supplier periods changes only per-period values, so the node
      // total is left as it is.
      creator.setUpdateNodeTotal(false);
      
      // Storing the new period on the allocation first means the reference scan below reads the
      // new period for this allocation, so only other allocations can keep the old period alive.
      dcPeriodTotalAttr.updateSupplierPeriod(supplierPeriod, newSupplierPeriod);
      // Both counts are read once and used for the old and the new period alike; a zero count
      // skips that attribute entirely.
      int allocatedUnits = supplierPeriod.getAllocatedUnits();
      int showAsteriskCount = supplierPeriod.getShowAsteriskCount();

      // Handle the old supplier period.     
      if (oldSupplierPeriod != null && oldSupplierPeriod.length() > 0) {
    	  // If no other allocation still references the old supplier period,
    	  // remove it from the tree.
    	  if (isSupplierPeriodObsoleted(nodeTrees, oldSupplierPeriod, dcPeriodTotalAttr)) {
    		  // The column is dropped under both period types, and below from the parent tree too,
    		  // so neither level keeps an orphan column.
    		  nodeTree.removePeriod(oldSupplierPeriod, "Supplier Period");
    		  nodeTree.removePeriod(oldSupplierPeriod, "Sourcing Period");
    		  if(nodeTree.getParentNodeTree() != null){
    			  nodeTree.getParentNodeTree().removePeriod(oldSupplierPeriod, "Supplier Period");
    			  nodeTree.getParentNodeTree().removePeriod(oldSupplierPeriod, "Sourcing Period");
    		  }
    		  // Reported as removed; this entry is dropped again if the same id is assigned as a
    		  // new period within the same run.
    		  removedSupplierPeriods.add(oldSupplierPeriod);
    	  } else {
    		  // Subtract this allocation from the old period's totals.
    		  NodePeriodAllocation nodeValue = nodeTree.getNodePeriodAllocations(nodeId, oldSupplierPeriod);
    		  
    		  // When the node has no allocation for the old period there is nothing to subtract,
    		  // and the old period is not recorded as updated.
    		  if (nodeValue != null) {
    			  Integer spNewValue = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getPeriodValue(nodeValue);
    			  // Subtracts by combining with a negated quantity. Example: old period capacity
    			  // 100 and quantity 30 give 70.
    			  int newPeriodValue = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getTotalValue(spNewValue, new Integer(-1*quantity));
    			  NodeTreeAttribute.CAPACITY_UNIT.updateTreeByPeriod(nodeTree, nodeId, oldSupplierPeriod, //update tree
    					  Integer.toString(newPeriodValue), creator);
    			  
    			  // Update node period month cap. unit.
    			  Integer spNewMCValue = (Integer)NodeTreeAttribute.MONTH_CAP_UNIT.getPeriodValue(nodeValue);
    			  // Month-cap is reduced by the same capacity quantity, not by a separate
    			  // month-cap amount.
    			  int newPeriodMCValue = (Integer)NodeTreeAttribute.MONTH_CAP_UNIT.getTotalValue(spNewMCValue, new Integer(-1*quantity));
    			  NodeTreeAttribute.MONTH_CAP_UNIT.updateTreeByPeriod(nodeTree, nodeId, oldSupplierPeriod, //update tree
    					  Integer.toString(newPeriodMCValue), creator);

    			  // Skipped when the allocation carried no allocated units, which avoids a tree
    			  // write that would change nothing.
    			  if (allocatedUnits != 0){     			  
    				  Integer spAllocatedUnitsValue = (Integer)NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT
    				  .getPeriodValue(nodeValue);
    				  int newAllocatedUnits = (Integer)NodeTreeAttribute
    				  .SUPPLIER_VIEW_ALLOCATED_UNIT.getTotalValue(spAllocatedUnitsValue, 
    						  new Integer(-1*allocatedUnits));
    				  NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.updateTreeByPeriod(nodeTree, nodeId, 
    						  oldSupplierPeriod,
    						  Integer.toString(newAllocatedUnits),
    						  creator);
    			  }
    			  
    			  // The asterisk count leaves the old period in the same way, by adding its
    			  // negation.
    			  if (showAsteriskCount != 0){     			  
    				  Integer spShowAsteriskCountValue = (Integer)NodeTreeAttribute.SHOW_ASTERISK_COUNT
    				  .getPeriodValue(nodeValue);
    				  int newShowAsteriskCount = (Integer)NodeTreeAttribute
    				  .SHOW_ASTERISK_COUNT.getTotalValue(spShowAsteriskCountValue, 
    						  new Integer(-1*showAsteriskCount));
    				  NodeTreeAttribute.SHOW_ASTERISK_COUNT.updateTreeByPeriod(nodeTree, nodeId, 
    						  oldSupplierPeriod,
    						  Integer.toString(newShowAsteriskCount),
    						  creator);
    			  } 
    			  // Only the adjust branch records the old period as updated; the removal branch
    			  // recorded it as removed instead.
    			  updatedSupplierPeriods.add(oldSupplierPeriod);
    		  }
    	  }
      }
      
      // Handle the new supplier period.      
      if (newSupplierPeriod != null && newSupplierPeriod.length() > 0) {
    	  // A null result means the node has no values yet for this period, which picks the branch
    	  // that creates the column.
    	  NodePeriodAllocation nodeValue = nodeTree.getNodePeriodAllocations(nodeId, newSupplierPeriod);
    	  if (nodeValue != null){
    		  Integer spNewValue = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getPeriodValue(nodeValue);
    		  // Adds the moved quantity to what the period already holds. Example: existing 50 and
    		  // quantity 30 give 80.
    		  int newPeriodValue = (Integer)NodeTreeAttribute.CAPACITY_UNIT.getTotalValue(spNewValue, quantity);
    		  NodeTreeAttribute.CAPACITY_UNIT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    				  Integer.toString(newPeriodValue), creator);
    		  
    		  // Update node period month cap. unit.
    		  Integer spNewMCValue = (Integer)NodeTreeAttribute.MONTH_CAP_UNIT.getPeriodValue(nodeValue);
    		  // As with the old period, month-cap moves by the capacity quantity.
    		  int newPeriodMCValue = (Integer)NodeTreeAttribute.MONTH_CAP_UNIT.getTotalValue(spNewMCValue, quantity);
    		  NodeTreeAttribute.MONTH_CAP_UNIT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    				  Integer.toString(newPeriodMCValue), creator);

    		  if(allocatedUnits != 0){
    			  Integer spAllocatedUnitsValue = (Integer)NodeTreeAttribute
    			  .SUPPLIER_VIEW_ALLOCATED_UNIT.getPeriodValue(nodeValue);
    			  
    			  int newAllocatedUnits = (Integer)NodeTreeAttribute
    			  .SUPPLIER_VIEW_ALLOCATED_UNIT.getTotalValue(spAllocatedUnitsValue, new Integer(allocatedUnits));
    			  
    			  NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    					  Integer.toString(newAllocatedUnits), creator);
    		  }

    		  if(showAsteriskCount != 0){
    			  Integer spShowAsteriskCountValue = (Integer)NodeTreeAttribute
    			  .SHOW_ASTERISK_COUNT.getPeriodValue(nodeValue);
    			  
    			  int newShowAsteriskCount = (Integer)NodeTreeAttribute
    			  .SHOW_ASTERISK_COUNT.getTotalValue(spShowAsteriskCountValue, new Integer(showAsteriskCount));
    			  
    			  NodeTreeAttribute.SHOW_ASTERISK_COUNT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    					  Integer.toString(newShowAsteriskCount), creator);
    		  }
    	  } else {
    		  // First use of this period on the node: the columns are created in this tree and its
    		  // parent before any value is written, so the writes below have a place to land.
    		  nodeTree.addPeriod(newSupplierPeriod, "Supplier Period");
    		  nodeTree.addPeriod(newSupplierPeriod, "Sourcing Period");
    		  if(nodeTree.getParentNodeTree() != null){
    			  nodeTree.getParentNodeTree().addPeriod(newSupplierPeriod, "Supplier Period");
    			  nodeTree.getParentNodeTree().addPeriod(newSupplierPeriod, "Sourcing Period");
    		  }
    		  // With no prior value, the quantity itself is the new period value. Example:
    		  // quantity 30 is written as 30 for both capacity and month-cap.
    		  NodeTreeAttribute.CAPACITY_UNIT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    				  Integer.toString(quantity), creator);
    		  NodeTreeAttribute.MONTH_CAP_UNIT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    				  Integer.toString(quantity), creator);

    		  // Zero counts are not written into the new column.
    		  if(allocatedUnits != 0){
    			  NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    					  Integer.toString(allocatedUnits), creator);
    		  }
    		  if(showAsteriskCount != 0){
    			  NodeTreeAttribute.SHOW_ASTERISK_COUNT.updateTreeByPeriod(nodeTree, nodeId, newSupplierPeriod,
    					  Integer.toString(showAsteriskCount), creator);
    		  }

    	  }
          
          // The period is recorded as updated whether it was adjusted or newly created.
          updatedSupplierPeriods.add(newSupplierPeriod);
          // Undoes an earlier removal record for a period that is in use again, so the caller does
          // not delete a column it still needs.
          if (removedSupplierPeriods != null && removedSupplierPeriods.contains(newSupplierPeriod))
            removedSupplierPeriods.remove(newSupplierPeriod);

      }
      // Capacity is always reported, even when both period ids were empty; the asterisk attribute
      // is not reported here.
      updatedAttributes.add(NodeTreeAttribute.CAPACITY_UNIT);
      if (allocatedUnits != 0){
         updatedAttributes.add(NodeTreeAttribute.SUPPLIER_VIEW_ALLOCATED_UNIT);
      }
   }
   
   /**
    * Determine whether a supplier period is still referenced by any node's supplier period allocations.
    * If another allocation references it, the period needs to be kept.
    * If there is no other reference, the period needs to be removed.
    * 
    * @param nodeTrees
    * @param oldSupplierPeriod
    * @param dcPeriodTotalAttr
    * @return - true if no allocation references the period.
    */
   private boolean isSupplierPeriodObsoleted(List<NodeTree> nodeTrees,
		   String oldSupplierPeriod, NodeTreeAttribute dcPeriodTotalAttr){
	   // An empty list of trees finds no reference and so yields true.
	   for (Iterator it = nodeTrees.iterator(); it.hasNext(); ) {
		   NodeTree nodeTree = (NodeTree)it.next();
		   // Every node of every tree is scanned, not only the node being edited.
		   for (Iterator ite = nodeTree.getNodes().values().iterator(); ite.hasNext(); ){
			   Node node = (Node)ite.next();
			   Map dcAllocs = node.getSupplierPeriodAllocations();
			   // Nodes without supplier period allocations cannot reference the period and are
			   // skipped.
			   if (dcAllocs == null) continue;
			   for (Iterator itr = dcAllocs.values().iterator(); itr.hasNext();){
				   SupplierPeriodAllocation supplierPeriod = (SupplierPeriodAllocation)itr.next();
				   // dcPeriodTotalAttr is the same attribute that wrote the new period in the
				   // caller, so this reads the supplier period each allocation is assigned to.
				   Object sp = dcPeriodTotalAttr.getSupplierPeriodValue(supplierPeriod);
				   // equals is called on oldSupplierPeriod, so a null value read from an
				   // allocation is simply a non-match; the first match stops the scan.
				   if (oldSupplierPeriod.equals(sp)){
					   // The supplier period is still referenced.
					   return false;
				   }
			   }
		   }
	   }
	   // No allocation references the supplier period.
	   return true; 
   }
}
