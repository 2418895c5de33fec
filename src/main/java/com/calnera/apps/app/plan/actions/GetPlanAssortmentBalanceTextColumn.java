/*
 * Renders a row's balance, meaning the node's period units minus the units already given to
 * assortments. Leaf nodes use allocated units, other nodes use planned units, and a missing period
 * allocation counts as 0.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.util.BalanceDisplayFormat;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.List;
import java.util.Map;

public class GetPlanAssortmentBalanceTextColumn extends PlanTableAssortmentTextColumn {
    
    @Override
    protected String renderReadOnlyElement(String objectId, String identifier, NodeTree nt, Node node ,  List<Map> unitsMap ,int Units) {
        // Allocations are looked up by node id together with the period identifier.
        NodePeriodKey nodePeriodkey = new NodePeriodKey(node.getId(), identifier);
        NodePeriodAllocation npa = nt.getNodePeriodAllocations().get(nodePeriodkey);
        int numOfUnit = npa == null ? 0 : npa.getPlannedUnits();
        if(node.isLeafNode() && npa != null){
            numOfUnit = npa.getAllocatedUnits();
        }
        String balance = null ;
        if(unitsMap != null){
            // For example, 100 allocated units less assortments of 30 and 45 gives 25, which is
            // formatted by BalanceDisplayFormat. Without a units list, the raw units are shown
            // unformatted.
            balance = BalanceDisplayFormat.getDisplayValue(numOfUnit - getTotalUnit(unitsMap));
        }else{
            balance = String.valueOf(numOfUnit);
        }
        return balance;
    }
    
    @Override
    protected int getTotalUnit(List<Map> maps) {
        int totalUnits = 0 ;
        for(Map map : maps ){
            String temp = (String)map.get(selectAssortmentUnit);
            // Missing or empty values are skipped; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if(temp != null && temp.length() > 0){
                totalUnits += Integer.parseInt(temp);
            }            
        }
        return totalUnits;
    }
}
