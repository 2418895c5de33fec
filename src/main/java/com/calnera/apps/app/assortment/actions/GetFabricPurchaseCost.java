package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.material.MaterialConstants;

/**
 * Gets the purchase cost of a material for its color or print.
 */

public class GetFabricPurchaseCost extends GetPurchaseCostBase {		
	
    /**
     * @param objectId - objectId of SurrogateObject
     */   
    public GetFabricPurchaseCost(String objectId) {
        super(objectId);
    }

    /**
     * @param businessObject - the SurrogateObject
     */   
    public GetFabricPurchaseCost(SurrogateObject businessObject) {
        super(businessObject);
    }

    @Override
    public String getResult() {
        // objColorPrintTrimSize comes from the base class; without it there is no cost to look up.
        if ((objColorPrintTrimSize == null)) {
            return "";
        }

    	FilterCondition filterCondition = new FilterCondition();
    	FilterColumn fcCostToColor = new FilterColumn("id");
    	filterCondition.setColumn(fcCostToColor);
    	filterCondition.setConditionOperator(ConditionOperator.EQUAL);
    	filterCondition.setValue(objColorPrintTrimSize.getId());
    	// Both color and print objects are accepted as the related type.
    	String colorTypes = BMCConstants.TYPE_COLOR + "," + BMCConstants.TYPE_PRINT;
    	
    	// Looks one level over the material color cost relationship; the where clause keeps only
    	// the object whose id matches. The trade term filter and relationship selects come from
    	// the base class.
    	return postProcessResult(objMaterial.getRelatedObjects(
    			MaterialConstants.REL_MATERIAL_COLOR_COST, // relationshipType
    			colorTypes, // objectType
    			false, // from
    			true, // to
    			1, // level is one
    			null,
    			getRelSelects(),
    			filterCondition.toString(), // only the cost related to the specific color
    			getTradeTermCostTypeFilterCondition(), 
    			"", 
    			"",
    			null));
        
    }
}
