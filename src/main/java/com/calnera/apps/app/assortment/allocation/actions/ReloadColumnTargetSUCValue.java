/*
 * Computes the Target SUC cell of an allocation grid on reload. When the cell holds an object id,
 * that SUC is read directly; otherwise the planned SUC connected to the row's allocation is read.
 * A value is shown only for an FOB trade term with an Unassigned ship mode, as the SUC id plus a
 * label made of the total cost to four decimals and the name. Every other case yields empty
 * selected values.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.ReloadColumnValue;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReloadColumnTargetSUCValue extends ReloadColumnValue {

	private static final String TARGET_SUC_COLUMN_NAME = "Target SUC";
	/**
	 * for getting details from object ID using regular expression.
	 */
	private static final String ID_REG = "[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}";
	private static final String SHIP_MODE_UNASSIGNED = "Unassigned";
	private static final String TRADE_TERM_FOB = "FOB";
	
	
	/**
	 * Holds the SUC id resolved by the latest execute call; it is not reset when the cell is
	 * empty, so it may still hold an earlier id.
	 */
	private String objectId = "";
	
	@Override
	public ReloadMapContainer execute() {
		ReloadMapContainer reloadMapContainer = new ReloadMapContainer();
		//this will return the current cell value
		String targetSUCColumnValue = getColumnValue(TARGET_SUC_COLUMN_NAME);
		
		// An empty cell returns empty values before any database read.
		if (targetSUCColumnValue==null || 
				targetSUCColumnValue.length()==0){
			reloadMapContainer.put("SelectedValues", "");
			reloadMapContainer.put("SelectedDisplayValues", "");
			return reloadMapContainer;
		}
		String sucCost = null;
		String sucUnit = null;
		String displayName = null;
		String revision = null;
		String tradeTerm = null;

		
		// The value is trimmed only for this test; the untrimmed cell value is used as the id.
		if(targetSUCColumnValue.trim().matches(ID_REG))
		{
			
			objectId = targetSUCColumnValue;
			SurrogateObject comSUC = new SurrogateObject(targetSUCColumnValue);
			
			displayName = comSUC.getData("name");
			revision = comSUC.getData("current");
			// The cost is read from the landed-cost total-cost attribute on the SUC, the same
			// attribute the relationship path below reads.
			sucCost  = comSUC.getData(new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST).toString());
			sucUnit  = comSUC.getAttributeValue(SUCConstants.ATTR_SHIP_MODE);
			
			tradeTerm = comSUC.getAttributeValue(SUCConstants.ATTR_TRADE_TERM);	
		}
		else
		{
		//selectables for sucID
		String idToSUC = new ExpressionBuilder()
			.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to()
			.id().toString();
		String nameToSUC = new ExpressionBuilder()
		.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to()
		.name().toString();
		String revisionToSUC = new ExpressionBuilder()
			.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).current()
			.toString();
		String sucCostToSUC   = new ExpressionBuilder()
			.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to()
			.attribute(LUCConstants.ATTR_TOTAL_COST).toString();
		String sucUnitToSUC   = new ExpressionBuilder()
		.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to()
		.attribute(SUCConstants.ATTR_SHIP_MODE).toString();
		
		String sucTradeTermToSUC   = new ExpressionBuilder()
		.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to()
		.attribute(SUCConstants.ATTR_TRADE_TERM).toString();
		// prepare the list.
		List<String> sucSelectables = new ArrayList<String>();
		sucSelectables.add(idToSUC);
		sucSelectables.add(nameToSUC);
		sucSelectables.add(revisionToSUC);
		sucSelectables.add(sucCostToSUC);
		sucSelectables.add(sucUnitToSUC);
		sucSelectables.add(sucTradeTermToSUC);
		
		//get allocation ID
		String attrAllocationID = (String)((Map) getProgramMap().get("rowValues")).get("objectId");
		
		//get the target SUC name from the allocation context
		SurrogateObject compAllocation = new SurrogateObject(attrAllocationID);
		Map<String,Object> data = (Map)compAllocation.getData(sucSelectables);
		objectId    = (String) data.get(idToSUC);
		displayName = (String)data.get(nameToSUC);
		revision    = (String)data.get(revisionToSUC);
		sucCost   = (String)data.get(sucCostToSUC);
		sucUnit   = (String)data.get(sucUnitToSUC);
		tradeTerm = (String)data.get(sucTradeTermToSUC);
		}
		
		// Both conditions must hold; an FOB trade term with any other ship mode, or a null trade
		// term, returns empty values.
		if(!(TRADE_TERM_FOB.equals(tradeTerm) && SHIP_MODE_UNASSIGNED.equals(sucUnit)))
		{
			 // return empty string
			 reloadMapContainer.put("SelectedValues", "");
		     reloadMapContainer.put("SelectedDisplayValues", "");
		     return reloadMapContainer;
		}
		
		// The cost is rounded half-up to four decimals, so 12.34565 becomes 12.3457, and a missing
		// or empty cost shows as 0.0000; a non-numeric cost throws NumberFormatException.
		BigDecimal bUnit = BigDecimal.ZERO.setScale(4,RoundingMode.HALF_UP);
		if (sucCost != null && sucCost.length()>0){
			bUnit = new BigDecimal(sucCost).setScale(4,RoundingMode.HALF_UP);
		}
		String unit = bUnit.toPlainString();
		
		StringBuilder displayStringBuilder = new StringBuilder();
		if (displayName!=null && displayName.length()>0){
			displayStringBuilder.append(displayName);
		}			
		// unit is never empty after toPlainString, so the builder is always reset and the label
		// becomes cost/name, e.g. 12.3457/SUC-001, or 12.3457/ when the name is empty.
		if (unit!=null && unit.length()>0){
			displayStringBuilder = new StringBuilder();
			displayStringBuilder.append(unit).append('/');
			if (displayName!=null && displayName.length()>0){
				displayStringBuilder.append(displayName);
			}			
		}			
    	reloadMapContainer.put("SelectedValues", objectId);
	    reloadMapContainer.put("SelectedDisplayValues", displayStringBuilder.toString());
		return reloadMapContainer;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
