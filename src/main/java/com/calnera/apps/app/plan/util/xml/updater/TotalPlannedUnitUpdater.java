package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

  /**
  *
  * Node Updater that provides mechanism for planned units in the Sourcing View. 
  * 
  *
  */
 public class TotalPlannedUnitUpdater extends CommonUpdater {

   /**
    * Context name passed to MathHelper.roundToInteger when BigDecimal values are rounded to whole
    * planned units.
    */
   public static final String SP_INTEGER_CONTEXT = "emxSourcingAccelerator.SP";
	 
    @Override
    public Integer getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
 		return nodePeriodAllocation == null ? null : nodePeriodAllocation.getPlannedUnits();
 	}

     @Override
    public Integer getNodeValue(Node node) {
 	    return node == null ? null : node.getPlannedUnits();
 	}
 
     /**
       * Calculates the diff between current value of the Node Period Allocation instance and the given value.
      *
      */
     @Override
	 protected Integer getPeriodNodeDiff(NodePeriodAllocation nodePeriodAllocation, String value) {
        int currentValue = nodePeriodAllocation.getPlannedUnits();
         int newValue = Integer.parseInt(value);
         Integer diff = newValue - currentValue;
         return (diff == 0) ? null : diff;
     }

     /**
      *
      * Calculates the diff between current value of the Node instance and the given value.
      *
      */
     @Override
     protected Integer getAttributeNodeDiff(Node node, String value) {
         int currentValue = node.getPlannedUnits();
         int newValue = Integer.parseInt(value);
         Integer diff = newValue - currentValue;
         return (diff == 0) ? null : diff;
     }

     /**
       * Updates corresponding Node Period Allocation instance by the given diff.
       *
       */
     @Override
     protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object diff) {
    	 // Nothing to do
     }

     /**
       * Updates corresponding Node Instance by the given diff.
       *
      */
     @Override
	 protected void updateAttributeNodeByDiff(Node node, Object diff) {
		 // Nothing to do
     }

     /**
       * updates Season Node using incoming map and value
       *
       */
     @Override 
      public void updateTreeBySeasonMap(NodeTree nodeTree, String nodeID, String nodeTime,  String nodeValue, Map actualSeasonMap, NodePostProcessInfo nodePostProcessInfo) {
    	 // The node must exist, since a missing id makes getAttributeNodeDiff throw
    	 // NullPointerException.
    	 Node node = nodeTree.getNodeById(nodeID);
  		 // The diff must be taken before the new value is set; afterwards it would always come out
  		 // as null.
  		 Integer diff = getAttributeNodeDiff(node, nodeValue);
  		 // The value is set directly because updateAttributeNodeByDiff does nothing in this class.
  		 node.setPlannedUnits(Integer.parseInt(nodeValue));
  		 // Ancestors change by the same diff. An unchanged value gives a null diff and leaves them
  		 // untouched.
  		 updateParentNodeByDiff(nodeTree, node, diff);
  		 String month = nodePostProcessInfo.getTimePeriod();
							
  		// Without a time period, the new total is not spread over months.
  		if (month != null){
  			Set<String> actualMonths = null;
  			PlannedUnitCalculator calculator = null;
  			// "Month", in any case, spreads over the season period keys; any other period uses the
  			// plan-by-season keys.
  			if ("Month".equalsIgnoreCase(month)) {
  				actualMonths = nodePostProcessInfo.getSeasonPeriodKeys().keySet();
  				calculator = new PlannedUnitCalculator(nodeTree, nodeID, actualMonths);
  				// Spreads the node's updated total, not the diff.
  				BigDecimal plannedUnit = new BigDecimal(node.getPlannedUnits());
  				calculator.calculatePlannedUnit(plannedUnit);
  			} 
  			else {
  			   actualMonths = new LinkedHashSet<String>(nodePostProcessInfo.getPlanBySeasonPeriodKeys());
  			   calculator = new PlannedUnitCalculator(nodeTree, nodeID, actualMonths);
  			   BigDecimal plannedUnit = new BigDecimal(node.getPlannedUnits());
  			   calculator.calculatePlannedUnit(plannedUnit);
  			}
  		}
      }

      /**
        * 
        * update only parent if child has update from outside.
        * 
        */
  
      public void updateParentNodeByDiff(NodeTree nodeTree, Node n, Integer diff) {
          // Walks up the "Sourcing Period" parents, adding the same diff to each until no parent
          // is found. For example, a child going from 10 to 15 adds 5 to its parent and to every
          // ancestor above it.
          Node parent = nodeTree.getNodeById(n.getParentNode("Sourcing Period"));
          if (parent != null && diff != null)
          {
    		  parent.setPlannedUnits(Integer.valueOf(parent.getPlannedUnits() + diff));
    	      updateParentNodeByDiff(nodeTree, parent, diff);
      	  }
      }
     
     /**
       * Updates given Node from the given value. Force the update, by-pass the check mechanism.
      *
       */
     @Override
     public void updateNode(Node node, Object value) {
         if (node != null) {
             // BigDecimal values are rounded to an integer. Any other value must be an Integer or
             // a ClassCastException follows, and a null node is silently ignored.
             if (value instanceof BigDecimal)
             {
              node.setPlannedUnits(MathHelper.roundToInteger(SP_INTEGER_CONTEXT, (BigDecimal) value));
             }
		    else
		    {
		    	 node.setPlannedUnits((Integer) value);
		    }		 
         }
 	 }
 	 
     /**
       * Updates given Node Period Allocation from the given value. Force the update. by-pass the check mechanism.
       *
       */
     @Override
 	 public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object value) {
         if (nodePeriodAllocation != null)
         {
            // Same rounding rule as updateNode; a null allocation is ignored.
            if (value instanceof BigDecimal)		    
            {
               nodePeriodAllocation.setPlannedUnits(MathHelper.roundToInteger(SP_INTEGER_CONTEXT, (BigDecimal) value));    
            }
 		    else
 		    {
 		    	nodePeriodAllocation.setPlannedUnits((Integer) value);
 		    }
         }
 	}
 	 
   
      /*
              * Updates Seasonal Total of the Attribute Nodes. In this specific case this method does nothing.
      *
              */
              @Override
             public void updateAttributeSeasonalTotal(NodeTree tree, String nodeID, String nodeTime, NodePeriodAllocation nodePeriodAllocation, List<String> seasonalMonths) {
         }

  
 }
