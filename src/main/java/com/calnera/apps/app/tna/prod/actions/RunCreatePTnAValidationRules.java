/*
 * Validates the create production TnA flow for one object by running up to three named rule sets
 * from the configured module and merging their messages into one Result. execute loads the product
 * info data linked to the object and then the material detail rows marked for inclusion in TnA,
 * and both data sets are reused by the later rule sets. Before validation, each material row's
 * ship mode may be replaced by the ship mode of an approved Early Commit or Regular Commit BMC
 * detail. Pack assortments get that value through a separate query per row, while other
 * assortments get it from values already selected with the row. The setters must be called before
 * execute, and an empty module makes execute return an empty Result.
 */
package com.calnera.apps.app.tna.prod.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.util.MapCheckee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.ValidationRulesExecutor;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This RunCreatePTnAValidationRules object is a class used to validate the create PTnA work flow.
 * 
 * Properties:
 * module - module name
 * productValidation - field which define the verification rules
 * materialValidation - field which define the verification rules
 * groupValidation - field which define the verification rules
 */
public class RunCreatePTnAValidationRules implements ValidationAction {
	/**
	 * Object id that execute passes both to the product info lookup and to CurrentAssortmentOrder
	 * for the material detail query.
	 */
	private String objectId;
	private String module;
	/**
	 * Rule set names; a null or empty value skips that validation stage.
	 */
	private String productValidation;
	private String materialValidation;
	private String groupValidation;

	private static final String SELECT_TEMPLATE_ID_EXP = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
	/**
	 * Follows the product info relationship backwards from the object to reach the id of the
	 * product info object.
	 */
	private static final String SELECT_TNA_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().toString();
	private static final String SELECT_ATTR_INCLUDE_IN_TNA_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);
	private static final String SELECT_ATTR_DEPENCENCY_MATAERIAL_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	private static final String SELECT_ATTR_PRODUCTION_LEAD_TIME_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_PRODUCTION_LEAD_TIME);
	private static final String SELECT_ATTR_LADING_PORT_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LADING_PORT);
	private static final String SELECT_ATTR_LEAD_TIME_BULK_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LEAD_TIME_BULK);
	private static final String SELECT_ATTR_DYING_LEAD_TIME_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);
	private static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);
	private static final String SELECT_SHIP_TO_COUNTRY_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_TO_COUNTRY);
	private static final String SELECT_FACTORY_LOACTION_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_FACTORY_LOCATION);
	private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	/**
	 * These three reach the BMC detail linked to a material detail; only the non-pack branch of
	 * getAssortmentTnAMtrlDetail reads them.
	 */
	private static final String SELECT_ASSORTMENT_BMC_DETAIL_STATE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().current().toString();
	private static final String SELECT_ASSORTMENT_BMC_DETAIL_BMC_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
	private static final String SELECT_ASSORTMENT_BMC_DETAIL_SHIP_MODE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().attribute(BMCConsts.ATTR_SHIP_MODE).toString();
	private static final String SELECT_FG_LADING_PORT_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).to().attribute(AOConsts.ATTR_TRADE_POINT);

	/**
	 * Select lists built lazily on first use; subclasses can swap them through the protected
	 * setters, and setting null makes the next getter rebuild the defaults.
	 */
	private List<String> selectAsstProdInfoItems;
	private List<String> selectAsstMtrlDetailItems;

	protected List<String> getSelectAsstProdInfoItems() {
		if (selectAsstProdInfoItems == null) {
			selectAsstProdInfoItems = new ArrayList<String>();
			selectAsstProdInfoItems.add(SELECT_TEMPLATE_ID_EXP);
			selectAsstProdInfoItems.add(SELECT_ATTR_PRODUCTION_LEAD_TIME_EXPR);
			selectAsstProdInfoItems.add(SELECT_FG_LADING_PORT_EXPR);
		}

		return selectAsstProdInfoItems;
	}

	protected void setSelectAsstProdInfoItems(List<String> selectAsstProdInfoItems) {
		this.selectAsstProdInfoItems = selectAsstProdInfoItems;
	}

	protected List<String> getSelectAsstMtrlDetailItems() {
		if (selectAsstMtrlDetailItems == null) {
			selectAsstMtrlDetailItems = new ArrayList<String>();
			// The row id is required because the pack branch uses it to query each row's BMC
			// details.
			selectAsstMtrlDetailItems.add("id");
			selectAsstMtrlDetailItems.add(SELECT_TEMPLATE_ID_EXP);
			selectAsstMtrlDetailItems.add(SELECT_ATTR_DEPENCENCY_MATAERIAL_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ATTR_INCLUDE_IN_TNA_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ATTR_LADING_PORT_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ATTR_LEAD_TIME_BULK_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ATTR_DYING_LEAD_TIME_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ATTR_SHIP_MODE_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_FACTORY_LOACTION_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_SHIP_TO_COUNTRY_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ASSORTMENT_BMC_DETAIL_BMC_TYPE_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ASSORTMENT_BMC_DETAIL_STATE_EXPR);
			selectAsstMtrlDetailItems.add(SELECT_ASSORTMENT_BMC_DETAIL_SHIP_MODE_EXPR);
		}

		return selectAsstMtrlDetailItems;
	}

	protected void setSelectAsstMtrlDetailItems(List<String> selectAsstMtrlDetailItems) {
		this.selectAsstMtrlDetailItems = selectAsstMtrlDetailItems;
	}

	protected String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getProductValidation() {
		return productValidation;
	}

	public void setProductValidation(String productValidation) {
		this.productValidation = productValidation;
	}

	public String getMaterialValidation() {
		return materialValidation;
	}

	public void setMaterialValidation(String materialValidation) {
		this.materialValidation = materialValidation;
	}

	public String getGroupValidation() {
		return groupValidation;
	}

	public void setGroupValidation(String groupValidation) {
		this.groupValidation = groupValidation;
	}

	@Override
	public Result execute() {
		// No rule set runs and this stays empty unless module is set.
		Result result = new Result();
		if (module != null && module.length() > 0) {
			// Loaded before the productValidation check because group validation also needs this
			// map.
			Map productInfoDetail = getAssortmentTnAProductInfoDetail(getObjectId());
			if (productValidation != null && productValidation.length() > 0) {
				MapCheckee checkee = new MapCheckee(productInfoDetail);
				Result rst = new ValidationRulesExecutor(module, productValidation).validate(checkee);
				Collection messages = rst.getMessages();
				// A rule set that returns no messages adds nothing to the merged result.
				if (messages.size() > 0) {
					// The key is "level" followed by the product info type constant, which keeps
					// these messages apart from material and group ones.
					result.merge(String.format("%s%s", "level", TnAConsts.TYPE_ASSORTMENT_TNA_PRODUCT_INFO), rst.isOK(), ResourceString.merge(messages));
				}
			}
			// Fetched even without materialValidation, because the group checkee needs every row.
			List<Map<String, ?>> assortmentTnAMtrlDetail = getAssortmentTnAMtrlDetail(getObjectId());
			if (materialValidation != null && materialValidation.length() > 0) {
				for (int i = 0, size = assortmentTnAMtrlDetail.size(); i < size; ++i) {
					Map detailMap = (Map) assortmentTnAMtrlDetail.get(i);
					MapCheckee checkee = new MapCheckee(detailMap);
					Result rst = new ValidationRulesExecutor(module, materialValidation).validate(checkee);
					Collection messages = rst.getMessages();
					if (messages.size() > 0) {
						// The row index is appended to the key so each row gets its own entry; for
						// example, messages from the third row go under "level", the material
						// detail type and then "2".
						result.merge(String.format("%s%s%s", "level", TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, i), rst.isOK(), ResourceString.merge(messages));
					}
				}
			}
			if (groupValidation != null && groupValidation.length() > 0) {
				// The group checkee sees the product map together with all material rows, so its
				// rules can compare them against each other.
				AssortmentTnADetailCheckee checkee = new AssortmentTnADetailCheckee(productInfoDetail, assortmentTnAMtrlDetail);
				Result rst = new ValidationRulesExecutor(module, groupValidation).validate(checkee);
				Collection messages = rst.getMessages();
				if (messages.size() > 0) {
					result.merge(String.format("%s%s", "level", TnAConsts.TYPE_PRODUCTION_TNA), rst.isOK(), ResourceString.merge(messages));
				}
			}
		}
		return result;
	}

	private Map<String, ?> getAssortmentTnAProductInfoDetail(String objectId) {
		// This takes two reads: first the related product info id, then that object's data for the
		// lazy select list.
		String assortmentTnAProductInfoId = new SurrogateObject(objectId).getData(SELECT_TNA_PRODUCT_INFO_ID_EXPR);
		Map assortmentProductInfoDetail = new SurrogateObject(assortmentTnAProductInfoId).getData(getSelectAsstProdInfoItems());
		return assortmentProductInfoDetail;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, ?>> getAssortmentTnAMtrlDetail(String objectId) {
		CurrentAssortmentOrder order = new CurrentAssortmentOrder(objectId);
		// Read once before the loop and used to choose how each row's ship mode is resolved.
		boolean isPack = order.isPackAssortment();
		// Only rows whose include-in-TnA attribute equals the string "true" are returned.
		FilterCondition filterCondition = new FilterCondition(SELECT_ATTR_INCLUDE_IN_TNA_EXPR, ConditionOperator.EQUAL, Boolean.TRUE.toString());
		List assortmentTnAMtrlDetailMapList = order.getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_DETAIL, TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true, false, 1, getSelectAsstMtrlDetailItems(), null, filterCondition
				.toString(), "");
		// Select list for the pack branch, which only needs the BMC detail ship mode and id.
		List<String> selects = new ArrayList<String>();
		selects.add(SELECT_ATTR_SHIP_MODE_EXPR);
		selects.add("id");
		// approved BMC details of type "Early Commit" or "Regular Commit"
		FilterCondition bmcDetailFilter = new FilterCondition("current", ConditionOperator.EQUAL, BMCStates.APPROVE.getState());
		FilterCondition filter2 = new FilterCondition();
		FilterCondition filter3 = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Early Commit");
		FilterCondition filter4 = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Regular Commit");
		filter2.addCondition(LogicalOperator.NONE, filter3);
		filter2.addCondition(LogicalOperator.OR, filter4);
		// Marking filter2 composite makes the two type tests act as one OR term, which is then
		// ANDed with the approved-state test.
		filter2.setComposite(true);
		bmcDetailFilter.addCondition(LogicalOperator.AND, filter2);
		// Each row map is modified in place, so the list returned below carries the changed ship
		// modes.
		for (Map assortmentTnAMtrlDetailMap : (List<Map>) assortmentTnAMtrlDetailMapList) {
			if (isPack) {
				String assortmentTnAMtrlDetailId = (String) assortmentTnAMtrlDetailMap.get("id");
				// A pack assortment queries the BMC details linked to each row, which means one
				// extra query per row.
				List bmcDetailAttributeList = new AssortmentTnAMaterialDetail(assortmentTnAMtrlDetailId).getAssortmentTnABMCDetail(selects, null, bmcDetailFilter.toString());
				if (bmcDetailAttributeList.size() > 0) {
					// Only the first matching BMC detail is used; when none match, the row keeps
					// its own ship mode value.
					Map bmcDetailAttrMap = (Map) bmcDetailAttributeList.get(0);
					assortmentTnAMtrlDetailMap.put(SELECT_ATTR_SHIP_MODE_EXPR, (String) bmcDetailAttrMap.get(SELECT_ATTR_SHIP_MODE_EXPR));
				}
			} else {
				// For other assortments the same approved and commit-type test is applied in
				// memory to values selected through the BMC detail relationship.
				String assortmentTnABmcDetailState = (String) assortmentTnAMtrlDetailMap.get(SELECT_ASSORTMENT_BMC_DETAIL_STATE_EXPR);
				String assortmentTnABmcDetailBmcType = (String) assortmentTnAMtrlDetailMap.get(SELECT_ASSORTMENT_BMC_DETAIL_BMC_TYPE_EXPR);
				if(BMCStates.APPROVE.getState().equals(assortmentTnABmcDetailState) && ("Early Commit".equals(assortmentTnABmcDetailBmcType) || "Regular Commit".equals(assortmentTnABmcDetailBmcType))){
					String assortmentTnABmcDetailShipMode = (String) assortmentTnAMtrlDetailMap.get(SELECT_ASSORTMENT_BMC_DETAIL_SHIP_MODE_EXPR);
					// The BMC ship mode is stored under the row's own ship mode key, so the rule
					// sets read one key whichever source supplied the value.
					assortmentTnAMtrlDetailMap.put(SELECT_ATTR_SHIP_MODE_EXPR, assortmentTnABmcDetailShipMode);
				}
			}
		}

		return assortmentTnAMtrlDetailMapList;
	}
}
