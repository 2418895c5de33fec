/*
 * Shows the summed assortment units for a row, using the parent class's total rather than any
 * subclass override, and "0" when there is no units list.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.List;
import java.util.Map;

public class GetPlanAssortmentUnitTextColumn extends PlanTableAssortmentTextColumn {
    
    @Override
    protected String renderReadOnlyElement(String objectId, String identifier, NodeTree NodeTree, Node node  , List<Map> unitsMap , int Units ) {
        String assortmentUnits = null ;
        if(unitsMap != null){
            assortmentUnits = String.valueOf( super.getTotalUnit(unitsMap));
        }else{
            assortmentUnits = String.valueOf(0);
        }
        return assortmentUnits ;
    }
   
}
