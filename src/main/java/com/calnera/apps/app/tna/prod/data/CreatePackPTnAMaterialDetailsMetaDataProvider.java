/*
 * Pack variant of the material-detail provider that changes how ship mode, component ids and
 * product id are found. defaultShipModeAttribute uses the ship mode of the first approved BMC
 * detail whose BMC type is Early Commit or Regular Commit; otherwise it falls back to the value
 * already in the material map. getMaterialComponentIds reads all components of a material detail,
 * keys every component id under the first component's material id, and stores that component's sub
 * product id back into the passed map. modifyMetaData takes the product id from that stored value,
 * so it depends on getMaterialComponentIds having run on the same map first.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatePackPTnAMaterialDetailsMetaDataProvider 
extends CreatePTnAMaterialDetailsMetaDataProvider {

	private static final String SELECT_ATTR_BMC_TYPE_EXPR            = new ExpressionBuilder().
			attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	
	private static final String SELECT_COMPONENT_MATERIAL_ID_EXPR   = new ExpressionBuilder().
			to().id().
			toString();
	
	/**
	 * Walks from a component through the BMC-component relationship and the sub-product links to a
	 * product id. Protected so subclasses can read the value stored on the map.
	 */
	protected static final String SELECT_COMPONENT_SUB_PRODUCT_ID =
			new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).
			from().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().
			from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
	
	@Override
	@SuppressWarnings("unchecked")
	protected void defaultShipModeAttribute(Map matColAttr, Map<String, String> attr) {
		// The material map must carry its own id under "id".
		String matColId = (String)matColAttr.get("id");
		
		AssortmentTnAMaterialDetail matCol = new AssortmentTnAMaterialDetail(
				matColId);
		
		List<String> selectStmts = new ArrayList<String>();
		selectStmts.add(SELECT_ATTR_SHIP_MODE_EXPR);
		selectStmts.add("id");
		
		
		// state == APPROVED
		FilterCondition stateApproved =
				new FilterCondition("current", ConditionOperator.EQUAL, BMCStates.APPROVE.getState());
		
		// atr_BMCType == "Early Commit" || atr_BMCType ==  "Regular Commit"
		FilterCondition bmcTypeCondition = new FilterCondition();
		
		FilterCondition bmcTypeCommit =
				new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Early Commit");
		FilterCondition bmcTypeCommitRegular =
				new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Regular Commit");
		
		// The first member uses NONE because there is no earlier condition for it to join.
		bmcTypeCondition.addCondition(LogicalOperator.NONE,
				bmcTypeCommit);
		
		bmcTypeCondition.addCondition(LogicalOperator.OR,
				bmcTypeCommitRegular);
		
		bmcTypeCondition.setComposite(true);
		
		
		// compose States and BMCTypeCondition
		stateApproved.addCondition(LogicalOperator.AND, bmcTypeCondition);
		
		// No ordering is passed, so the first match is whichever row this call returns first.
		List<Map<String, String>> materialDetails =
				(List) matCol.getAssortmentTnABMCDetail(selectStmts, null, stateApproved.toString());
		
		// With no matching BMC detail, the ship mode already held in the material map is used.
		if(materialDetails.size() > 0){
			Map<String, String> materialDetail = materialDetails.get(0);
			attr.put(TnAConsts.ATTR_SHIP_MODE, materialDetail.get(SELECT_ATTR_SHIP_MODE_EXPR));
		}
		else {
			attr.put(TnAConsts.ATTR_SHIP_MODE, (String)matColAttr.get(SELECT_ATTR_SHIP_MODE_EXPR));
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, String[]> getMaterialComponentIds(Map matCol) {
		String matColId = (String)matCol.get("id");
		
		List<String> selectComponents = new ArrayList<String>();
		selectComponents.add(SELECT_COMPONENT_MATERIAL_ID_EXPR);
		selectComponents.add("id");
		selectComponents.add(SELECT_COMPONENT_SUB_PRODUCT_ID);
		
		AssortmentTnAMaterialDetail mc = new AssortmentTnAMaterialDetail(matColId);
		
		List<Map<String, String>> components = 
				(List) mc.getAssortmentTnAComponent(selectComponents, null);
		
		// Collects every component's id; for example, three components give a three-element array.
		String[] matColIds = Collections.valuesFromMaps((List) components, "id", new String[]{});
		
		// Needs at least one component. Only the first component supplies the material and sub
		// product ids, even when there are several.
		Map<String, String> component = components.get(0);
		
		String materialId = 
				component.get(SELECT_COMPONENT_MATERIAL_ID_EXPR);
		
		String subProductId = 
				component.get(SELECT_COMPONENT_SUB_PRODUCT_ID);
		
		// kept on the passed map so modifyMetaData can read the sub product id
		matCol.put(SELECT_COMPONENT_SUB_PRODUCT_ID, subProductId);
		
		Map<String, String[]> componentIds = new HashMap<String, String[]>();
		// The map has exactly one entry, the first material id mapped to all component ids, e.g. M
		// → [c1, c2, c3].
		componentIds.put(materialId, matColIds);
		
		return componentIds;
	}
	
	@Override
	protected void modifyMetaData(TnAMaterialDetailMetaData metaData,
			Map<String, ?> matCol) {
		// The base adjustments run first, so this product id replaces any product id set there.
		super.modifyMetaData(metaData, matCol);
		metaData.setProductId(
				(String)matCol.get(SELECT_COMPONENT_SUB_PRODUCT_ID));
	}
}
