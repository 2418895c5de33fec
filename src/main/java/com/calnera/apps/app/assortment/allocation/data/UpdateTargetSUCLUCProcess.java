/*
 * Sets or clears an assortment allocation's connection to a planned supplier unit cost or, when
 * updateSUC is false, to a planned landed unit cost. execute first reads the current connection,
 * ship mode, cost type, planned supplier unit cost and selected final destination from the
 * allocation in a single getData call. An empty newValue removes the existing connection. A
 * non-empty newValue replaces it and copies details from the new cost object onto the allocation.
 * In landed mode, a missing supplier unit cost is filled in by running a second instance of this
 * class in supplier mode through UpdateExecutor.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateTargetSUCLUCProcess extends BaseUpdateDataService {
	
	/**
	 * Id of the cost object to connect. A null or empty value means the existing connection of the
	 * chosen kind is removed.
	 */
	private String newValue = "";
	
	private CurrentAssortmentAllocation aa;
	/**
	 * True targets the planned supplier unit cost, false the planned landed unit cost. The
	 * two-argument constructor keeps true.
	 */
	private boolean updateSUC = true;

	public UpdateTargetSUCLUCProcess(String newValue, CurrentAssortmentAllocation aa) {
		this.newValue = newValue;
		this.aa = aa;
	}
	
	
	public UpdateTargetSUCLUCProcess(String newValue, CurrentAssortmentAllocation aa, boolean updateSUC) {
		this.newValue = newValue;
		this.aa = aa;
		this.updateSUC = updateSUC;
	}
	
	
	@Override
	public void execute() {
		// Only the relationship name changes between modes. eb5 always reads the planned supplier
		// unit cost, so landed mode can tell whether one is already connected.
		String targetChartRel = updateSUC ? AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST : AAConsts.REL_PLANNED_LANDED_UNIT_COST;
		
		ExpressionBuilder eb5 = new ExpressionBuilder()
				.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST)
				.to().id();
		
		ExpressionBuilder eb3 = new ExpressionBuilder()
				.from(AAConsts.REL_SELECTED_FINAL_DESTINATION)
				.to().id();
		
		String shipModeExpr = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);
		String costingCostTypeExpr = new ExpressionBuilder().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		// Id of the cost object at the far end, which is compared with newValue.
		String targetChartIdExpr = new ExpressionBuilder().from(targetChartRel).to().id().toString();
		// Without to() this selects the id of the connection itself, which is what disconnect
		// needs.
		String targetChartRelId = new ExpressionBuilder().from(targetChartRel).id().toString();
		
		List<String> selects = new ArrayList<String>();
		selects.add(targetChartIdExpr);
		selects.add(targetChartRelId);
		selects.add(shipModeExpr);
		selects.add(costingCostTypeExpr);
		selects.add(eb5.toString());
		selects.add(eb3.toString());
		
		// The returned map is keyed by the expression strings built above, so later lookups must
		// use the same strings.
		Map rowValue = aa.getData(selects);
		
		String existRelId = (String) rowValue.get(targetChartRelId);
		
		// The clearing branch only runs when something is connected. It excludes the connect
		// branch below, which needs a non-empty newValue.
		if((newValue == null || newValue.length() == 0) && existRelId != null && existRelId.length() > 0){
			SurrogateRelationship.disconnect(new String[]{existRelId});
			if(updateSUC){
				CurrentAABOM bom = new CurrentAABOM((String) rowValue.get("id"));
				List aaUnderSameProductSeasonalPlanForCostTypeEditable = bom.getAAUnderSameProductSeasonalPlanForCostTypeEditable();
				String costTypeValue = (String) rowValue.get(costingCostTypeExpr);
				// In supplier mode the cost type is blanked on the allocation and its lines only
				// when the list returned by the BOM is empty and a cost type is currently set.
				if(aaUnderSameProductSeasonalPlanForCostTypeEditable.size()<=0)
				{
					String blankCostingCostType = ""; 
					if(costTypeValue != null && costTypeValue.length()>0){
						aa.setAttributeValue(AAConsts.ATTR_COSTING_COST_TYPE, "");
						aa.updateRelatedAALineCostType(blankCostingCostType);
					}
				}
				
			}
		}
		if(newValue != null && newValue.length() > 0){
			SurrogateObject data = new SurrogateObject(newValue);
			
			String exintValue = (String)rowValue.get(targetChartIdExpr);
			String existCostType = (String)rowValue.get(costingCostTypeExpr);
			String csuc = (String) rowValue.get(eb5.toString());
			String oldFinalDest = (String) rowValue.get(eb3.toString());
			
			ExpressionBuilder eb = new ExpressionBuilder()
					.from(LUCConstants.REL_LANDED_UNIT_COST)
					.to().id();
			
			String distributionCenterExpr = new ExpressionBuilder()
					.from(LUCConstants.REL_LUC_FREIGHT)
					.to().attribute(LUCConstants.ATTR_DISTRIBUTION_CENTER);
			
			String tradeTermExpr = new ExpressionBuilder().attribute(SUCConstants.ATTR_TRADE_TERM);
			
			List<String> dataSelects = new ArrayList<String>();
			dataSelects.add(shipModeExpr);
			dataSelects.add(costingCostTypeExpr);
			dataSelects.add(eb.toString());
			dataSelects.add(distributionCenterExpr);
			dataSelects.add(tradeTermExpr);
			
			// Values are read from the new cost object, not from the allocation.
			Map dataRowValue = data.getData(dataSelects);
			
			String shipMode = (String) dataRowValue.get(shipModeExpr);
			String costingCostType = (String) dataRowValue.get(costingCostTypeExpr);
			String landedSupplierCostId = (String) dataRowValue.get(eb.toString());
			String distributionCenter = (String) dataRowValue.get(distributionCenterExpr);
			String tradeTerm = (String) dataRowValue.get(tradeTermExpr);
			
			// Reselecting the cost already connected returns without any change, so ship mode and
			// cost type are not copied again. Otherwise the old connection is removed first,
			// leaving at most one connection of this kind.
			if(exintValue != null && exintValue.length() > 0){
				if(exintValue.equals(newValue)){
					return;
				}else {
					SurrogateRelationship.disconnect(new String[]{existRelId});
				}
			}
			
			if(updateSUC){
				aa.connectPlannedSupplierUnitCost(data);
				
				// Ship mode is copied unless the trade term is "FOB" or the ship mode is
				// "Unassigned". For example, trade term "DDP" with ship mode "Ocean" is copied,
				// while trade term "FOB" keeps the allocation's own ship mode.
				if (!"FOB".equals(tradeTerm) && !"Unassigned".equals(shipMode)) {
					aa.setAttributeValue(AAConsts.ATTR_SHIP_MODE, shipMode);
				}
				
				// An existing cost type on the allocation is kept; the new one is applied only
				// when none is set.
				if(existCostType == null || existCostType.trim().length() == 0)
				{
					aa.setAttributeValue(AAConsts.ATTR_COSTING_COST_TYPE, costingCostType);
					aa.updateRelatedAALineCostType(costingCostType);
				}
				
			}else {
				aa.connectPlannedLandedUnitCost(data);
				//no planned supplier unit cost yet: take the one referenced by the landed unit cost
				if(csuc == null || csuc.length() == 0){
					// The nested run goes through the supplier path of execute, so that cost's
					// ship mode and cost type rules also apply.
					UpdateTargetSUCLUCProcess process = new UpdateTargetSUCLUCProcess(landedSupplierCostId, aa);
					new UpdateExecutor().execute(process);
				}
				
				// A final destination is only set when none is selected and the landed cost's
				// freight names a distribution center. The first location with that name, in any
				// revision and vault, is connected; if none is found, nothing is connected.
				if((oldFinalDest == null || oldFinalDest.length() == 0) && distributionCenter != null && distributionCenter.length() > 0){
					FindObject fo = new FindObject();
					fo.setType(AAConstants.TYPE_LOCATION);
					fo.setName(distributionCenter);
					fo.setRevision("*");
					fo.setVault("*");
					fo.setWhereCondition("true");
					fo.setSelectableItems(new String[]{"id"});
					
					List res = fo.getSelectableResults();
					
					if(res.size() > 0){
						String finalDestId = (String) ((Map) res.get(0)).get("id");
						
						if(finalDestId != null && finalDestId.length() > 0){
							SurrogateObject finalDest = new SurrogateObject(finalDestId);
							aa.connectSelectedFinalDestination(finalDest);
						}
					}
				}
			}
		}
	}

	public boolean isUpdateSUC() {
		return updateSUC;
	}

	public void setUpdateSUC(boolean updateSUC) {
		this.updateSUC = updateSUC;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public CurrentAssortmentAllocation getAa() {
		return aa;
	}

	public void setAa(CurrentAssortmentAllocation aa) {
		this.aa = aa;
	}
}
