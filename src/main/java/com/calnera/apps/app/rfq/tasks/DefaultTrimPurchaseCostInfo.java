/*
 * Works out a default purchase cost for a trim material and records the level it came from. It
 * reads the trim size from the product component connection and strips the material's size unit of
 * measure from it. If a size remains, matching size records on the material are expanded to their
 * Bulk cost lines that have not expired, and the chosen line gives the cost at level 1. With no
 * size, the header cost is used at level 2. If a size matched no usable cost line, the blank-value
 * cost is used at level 3.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultTrimPurchaseCostInfo extends AbstractDefaultPurchaseCostInfo {
	
	public DefaultTrimPurchaseCostInfo(String materialId, String proCompId,
			String proCompPhaseId) {
		super(materialId, proCompId, proCompPhaseId);
		// Every constructor sets the trim unit-of-measure dimension after the super call, so each
		// instance of this class uses it whichever constructor built it.
		setDimensionName(MaterialConstants.DIMENSION_TRIM_UOM);
	}
	
	public DefaultTrimPurchaseCostInfo(String materialId, String proCompId,
			String proCompPhaseId, String defaultCostID, String itemHeaderCostTypeId, int defaultCostLevel) {
		super(materialId, proCompId, proCompPhaseId, defaultCostID, itemHeaderCostTypeId, defaultCostLevel);
		setDimensionName(MaterialConstants.DIMENSION_TRIM_UOM);
	}
	
	public DefaultTrimPurchaseCostInfo(String headerID, String materialId){
		super(headerID, materialId);
		setDimensionName(MaterialConstants.DIMENSION_TRIM_UOM);
	}

	@Override
	protected Map<String, Object> queryDefaultMaterialCostInfo() throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		DomainRelationship pro_comp = new DomainRelationship(getProCompId());
		// The size comes from the product component connection, not from the material, so the same
		// material can resolve to different costs per component.
		String trimSize = pro_comp.getAttributeValue(RunningState.getContext(), StyleConstants.ATTRIBUTE_TRIM_SIZE);
		
		String materialId = getMaterialId();
		SurrogateObject material = SurrogateObjectFactory.getInstance().newInstance(materialId);
		String sizeUOM = material.getAttributeValue(StyleConstants.ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE);
		if(null != sizeUOM && sizeUOM.length()>0){
			// replaceAll treats the unit as a regular expression; for example "12 mm" with unit
			// "mm" becomes "12 ", which the following trim turns into "12".
			trimSize = trimSize.replaceAll(sizeUOM, "");
		}
		trimSize = trimSize.trim();
		
		// Every branch below overwrites the level, so the 0 default is never returned; the "0.0"
		// cost is likewise replaced on every path.
		int defaultCostLevel = 0;
		String trimSize_selected = null;
		String purchaseCost = "0.0";
		boolean hasNoCostInfo = true;
		
		//if trim size exists
		if(null != trimSize && trimSize.length()>0){
			String trimSizeExpr = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_TRIM_SIZE);
			// Only size records whose trim size attribute equals the stripped size text are
			// matched, so "12" will not match a record stored as "12.0".
			FilterCondition trimSizeFilter = new FilterCondition(trimSizeExpr, ConditionOperator.EQUAL, trimSize);
			
			List<String> selects_trim_size = new ArrayList<String>();
			selects_trim_size.add( "id" );
			
			//First level relationship of material
			List<Map> firstLevelList = material.getRelatedObjects(TrimConstants.REL_SIZE_RECORD,
					TrimConstants.TYPE_TRIM_SIZE, true, true, 1, selects_trim_size, null,
					trimSizeFilter.toString(), null, null, null, null);
			
			// Collects cost lines from every matching size record before one is picked, so
			// duplicates across records all take part in the choice.
			MapList costs = new MapList();
			//there is the header with same size, expand to next level to get all the cost lines
			if(null != firstLevelList && firstLevelList.size()>0){
				List<String> selects_trim_size_cost_lines = new ArrayList<String>();
				// The connection id is selected so the chosen line can be reported as
				// DefaultCostID.
				selects_trim_size_cost_lines.add("id[connection]");
				selects_trim_size_cost_lines.add(SEL_ATTR_COST_TYPE);
				selects_trim_size_cost_lines.add(SEL_COST_ATTR_COST_CURRENCY);
				selects_trim_size_cost_lines.add(SEL_ATTR_PURCHASE_COST);
				selects_trim_size_cost_lines.add(SEL_COST_ATTR_PUR_COST_UOM);
				selects_trim_size_cost_lines.add(SEL_ATTR_QUOTE_DATE);
				selects_trim_size_cost_lines.add(SEL_ATTR_EXPIRATION_DATE);
				selects_trim_size_cost_lines.add(SEL_ATTR_SHIP_MODE);
				selects_trim_size_cost_lines.add(SEL_ATTR_TRADE_POINT);
				selects_trim_size_cost_lines.add(SEL_ATTR_TRADE_TERM);
				selects_trim_size_cost_lines.add(SEL_ATTR_EFFECTIVE_DATE_FROM);
				selects_trim_size_cost_lines.add(SEL_ATTR_COST_STATUS);
				
				//Condition 1: get all the cost value in effective period
				//Condition 2: only Bulk type will be shown
				String currentDate = UtilHelper.getServerCurrentDate();
				
				for(Map obj : firstLevelList){
					String obj_id = (String)obj.get("id");
					
					//filter condition for relationship of size
					FilterCondition objIdFilter = new FilterCondition("id", ConditionOperator.EQUAL, obj_id);
					//filter for effective date
					FilterCondition costCondition1 = new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.EQUAL, "");
					// The date is compared as text against the server date; a blank expiration
					// counts as open-ended through the OR with costCondition1.
					FilterCondition costCondition2 = new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.GREATER_THAN, currentDate);
					FilterCondition costType = new FilterCondition(SEL_ATTR_COST_TYPE, ConditionOperator.EQUAL, "Bulk");
					costCondition1.addCondition(LogicalOperator.OR, costCondition2);
					costCondition1.setComposite(true);
					// The resulting clause requires cost type Bulk AND (expiration blank OR
					// expiration after today); the composite flag keeps the OR pair together as
					// one operand of the AND.
					costType.addCondition(LogicalOperator.AND, costCondition1);
					
					String whereClause = costType.toString();
					
					// The object filter limits the expansion to the cost connections of the
					// current size record, while whereClause filters the connection attributes.
					List<Map> costList = material.getRelatedObjects(FabricConstants.REL_TRIM_SIZE_COST, "*", 
							true, true, 1, selects_trim_size, selects_trim_size_cost_lines,
							objIdFilter.toString(), whereClause, null, null, null);
					
					if(null != costList && costList.size()>0){
						costs.addAll(costList);
					}
				}
			}
			
			if (costs.size() > 0) {
				//pick the optimal cost value from the list
				Map default_cost = defaultCostValueForMoreCostLine(costs);
				// A null or empty pick leaves hasNoCostInfo true, so a matched size with no usable
				// Bulk line falls through to the blank-value cost at level 3.
				if(null != default_cost && default_cost.size()>0){
					resultMap.put("DefaultCostID", (String) default_cost.get("id[connection]"));
					purchaseCost = getPurchaseCostInfoFromMaterialCost(default_cost).get(RFQConstants.ATTR_PURCHASE_COST);
					defaultCostLevel = 1;
					hasNoCostInfo = false;
				}
			}			
		}
		//check header level
		else{
			// Reached only when the stripped size is empty; the header cost is then taken as is,
			// and no DefaultCostID is put.
			purchaseCost = getPurchaseCostInfoFromMaterialHeader().get(RFQConstants.ATTR_PURCHASE_COST);
			defaultCostLevel = 2;
			hasNoCostInfo = false;
		}
		
		//no cost value on header and relationship, use the blank value
		if(hasNoCostInfo){
			purchaseCost = getPurchaseCostInfoWithBlankValue().get(RFQConstants.ATTR_PURCHASE_COST);
			defaultCostLevel = 3;
		}
		
		resultMap.put(RFQConstants.ATTR_PURCHASE_COST, purchaseCost);
		// The level is stored as text ("1", "2" or "3"), next to the purchase cost keyed by the
		// RFQ purchase cost attribute name.
		resultMap.put("DefaultCostLevel", String.valueOf(defaultCostLevel));
		
		return resultMap;
	}
}
