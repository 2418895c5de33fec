/*
 * Builds, for the object named by objectId, the attribute values to push onto its assortment BMC
 * details from its connected TnA material details. prepare goes on only when the object's costing
 * cost type equals "CMT". It then fetches material details that have a material-detail
 * relationship and copies lading port, factory location, bulk lead time and production dying lead
 * time into one map per material detail. modifyMetaData adds the plan dates of four named TnA
 * events, and each map is paired with the BMC detail id read from the same row. getMetaData stays
 * null until a prepare call reaches the "CMT" branch.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.util.AssortmentBMCMetaData;
import com.calnera.apps.app.tna.util.MetaDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdatePTnAAssortmentBMCMetaDataProvider implements MetaDataProvider<List<AssortmentBMCMetaData>> {
	/**
	 * Used only by getObject, and only while no object has been set.
	 */
	private String objectId;
	private SurrogateObject object;
	/**
	 * Rebuilt by each prepare call that passes the cost-type check; an early return leaves the
	 * previous value.
	 */
	private List<AssortmentBMCMetaData> metaData;
	private List<String> selectObjItems;
	private Map<String, String> eventNameAttributeMap;

	/**
	 * Read from each material detail row; it gives the BMC detail that the row's values are
	 * written to.
	 */
	private static final String SELECT_ASSORTMENT_BMC_DETAIL_ID_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().id().toString();
	private static final String SELECT_TNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().id().toString();
	/**
	 * Selects the relationship itself, with no .to(); prepare compares it to "True" so only rows
	 * that have this relationship are fetched.
	 */
	private static final String SELECT_HAS_TNA_MATERIAL_DETAIL_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).toString();

	private static final String SELECT_TNA_MATERIAL_DETAIL_ATTR_LADING_PORT_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().attribute(TnAConsts.ATTR_LADING_PORT);
	private static final String SELECT_TNA_MATERIAL_DETAIL_ATTR_FACTORY_LOCATION_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().attribute(TnAConsts.ATTR_FACTORY_LOCATION);

	private static final String SELECT_TNA_MATERIAL_DETAIL_ATTR_BULK_LEAD_TIME_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().attribute(TnAConsts.ATTR_LEAD_TIME_BULK);
	private static final String SELECT_TNA_MATERIAL_DETAIL_ATTR_PROD_DYING_LEAD_TIME_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to()
			.attribute(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);

	/**
	 * Read on each event detail, not on the material detail.
	 */
	private static final String SELECT_ATTR_PLAN_DATE_EXPR = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_PLAN_DATE);

	private static final String SELECT_TNA_EVENT_DEF_NAME = new ExpressionBuilder().from(AAConstants.REL_TNA_EVENT)
			.to().name().toString();
	/**
	 * Read from the object across the assortment order relationship, through GetSuperDataValues in
	 * getCostingCostType.
	 */
	private static final String SELECT_COSTING_COST_TYPE_EXPR = new ExpressionBuilder()
			.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);

	/**
	 * These four names are both the filter values in buildTnAEventWhereCondition and the keys of
	 * getEventNameAttributeMap, so the query and the lookup use the same names.
	 */
	private static final String TNA_EVENT_NAME_GREIGE_COMMIT_DUE = "Greige Commit Due";
	private static final String TNA_EVENT_NAME_COLOR_FINISH_COMMIT_DUE = "Color/Finish Commit Due";
	private static final String TNA_EVENT_NAME_MATERIAL_AC_DATE = "Material AC Date";
	private static final String TNA_EVENT_NAME_MATERIAL_ARRIVAL_DATE_DATE = "Material Arrival Date";

	/**
	 * Lazily built once per instance; for example, an event named "Material AC Date" maps to the
	 * BMC attribute ATTR_ACDATE.
	 */
	public Map<String, String> getEventNameAttributeMap() {
		if (this.eventNameAttributeMap == null) {
			this.eventNameAttributeMap = new HashMap<String, String>();
			this.eventNameAttributeMap.put(TNA_EVENT_NAME_GREIGE_COMMIT_DUE,
					BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
			this.eventNameAttributeMap.put(TNA_EVENT_NAME_COLOR_FINISH_COMMIT_DUE,
					BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);
			this.eventNameAttributeMap.put(TNA_EVENT_NAME_MATERIAL_AC_DATE, BMCConsts.ATTR_ACDATE);
			this.eventNameAttributeMap.put(TNA_EVENT_NAME_MATERIAL_ARRIVAL_DATE_DATE,
					BMCConsts.ATTR_MATERIAL_ARRIVAL_DATE);
		}
		return this.eventNameAttributeMap;
	}

	/**
	 * Lazily built list; prepare reads each fetched row's values back using these same expressions
	 * as map keys.
	 */
	public List<String> getSelectObjItems() {
		if (this.selectObjItems == null) {
			this.selectObjItems = new ArrayList<String>();
			this.selectObjItems.add("id");
			this.selectObjItems.add(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
			this.selectObjItems.add(SELECT_TNA_MATERIAL_DETAIL_ATTR_LADING_PORT_EXPR);
			this.selectObjItems.add(SELECT_TNA_MATERIAL_DETAIL_ATTR_FACTORY_LOCATION_EXPR);
			this.selectObjItems.add(SELECT_TNA_MATERIAL_DETAIL_ATTR_BULK_LEAD_TIME_EXPR);
			this.selectObjItems.add(SELECT_TNA_MATERIAL_DETAIL_ATTR_PROD_DYING_LEAD_TIME_EXPR);
			this.selectObjItems.add(SELECT_ASSORTMENT_BMC_DETAIL_ID_EXPR);
		}
		return selectObjItems;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * An object given through setObject takes precedence; otherwise the object is built from
	 * objectId on first use and then reused.
	 */
	public SurrogateObject getObject() {
		if (this.object == null) {
			this.object = new SurrogateObject(this.objectId);
		}
		return object;
	}

	public void setObject(SurrogateObject object) {
		this.object = object;
	}

	@Override
	public List<AssortmentBMCMetaData> getMetaData() {
		return metaData;
	}

	@Override
	public void prepare() {
		SurrogateObject object = this.getObject();
		String whereCond ="";
		// A null cost type also fails this equals, so prepare returns early and leaves metaData
		// unchanged.
		if(!"CMT".equals(this.getCostingCostType(object))){
			return;
		}else{
			com.calnera.apps.app.core.mql.FilterCondition filterCond = new com.calnera.apps.app.core.mql.FilterCondition(SELECT_HAS_TNA_MATERIAL_DETAIL_EXPR, ConditionOperator.EQUAL, "True");
			whereCond = filterCond.toString();
		}

		// Rows come back as maps keyed by the expressions from getSelectObjItems, restricted by
		// whereCond to material details that have the material-detail relationship.
		@SuppressWarnings("unchecked")
		List<Map<String, String>> tnaMaterialDetails = (List<Map<String, String>>) (List) object.getRelatedObjects(
				TnAConsts.REL_ASSORTMENT_TNA_DETAIL, TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true, false, 1,
				this.getSelectObjItems(), null, whereCond, "");
		// A new list replaces any result from an earlier prepare call instead of adding to it.
		this.metaData = new ArrayList<AssortmentBMCMetaData>();
		for (Map<String, String> tnaMaterialDetail : tnaMaterialDetails) {
			String tnaMaterialDetailId = tnaMaterialDetail.get(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
			String[] assortmentBMCDetailIds = getAssortmentBMCIds(tnaMaterialDetail);

			String ladingPortValue = tnaMaterialDetail
					.get(SELECT_TNA_MATERIAL_DETAIL_ATTR_LADING_PORT_EXPR);
			String receivingPortValue = tnaMaterialDetail
					.get(SELECT_TNA_MATERIAL_DETAIL_ATTR_FACTORY_LOCATION_EXPR);
			String bulkLeadTimeValue = tnaMaterialDetail
					.get(SELECT_TNA_MATERIAL_DETAIL_ATTR_BULK_LEAD_TIME_EXPR);
			String prodDyingLeadTimeValue = tnaMaterialDetail
					.get(SELECT_TNA_MATERIAL_DETAIL_ATTR_PROD_DYING_LEAD_TIME_EXPR);

			Map<String, String> attributeMap = new HashMap<String, String>();
			attributeMap.put(BMCConsts.ATTR_MATERIAL_LADING_PORT, ladingPortValue);
			// The BMC receiving port is filled from the material detail's factory location
			// attribute, not from an attribute of the same name.
			attributeMap.put(BMCConsts.ATTR_MATERIAL_RECEIVING_PORT, receivingPortValue);
			attributeMap.put(BMCConstants.ATTR_LEAD_TIME_BULK, bulkLeadTimeValue);
			attributeMap.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, prodDyingLeadTimeValue);

			AssortmentBMCMetaData oneMetaData = new AssortmentBMCMetaData();
			oneMetaData.setAttributeMap(attributeMap);
			// getAssortmentBMCIds is protected, so a subclass can supply a different id array for
			// each row.
			oneMetaData.setObjectId(assortmentBMCDetailIds);

			// modifyMetaData adds the event plan dates into the same attribute map in place,
			// before the entry is stored.
			modifyMetaData(oneMetaData, tnaMaterialDetailId);

			this.metaData.add(oneMetaData);
		}
	}

	/**
	 * Queries one material detail's event details, limited to the four named events, and writes
	 * each plan date into the entry's map under the BMC attribute mapped from the event name.
	 * Example: an event detail named "Greige Commit Due" with plan date D adds
	 * ATTR_GREIGE_COMMIT_DUE_DATE set to D. If two rows have the same name, the later row
	 * overwrites the earlier one.
	 */
	private void modifyMetaData(AssortmentBMCMetaData oneMetaData, String tnaMaterialDetailId) {
		List<String> selectExprList = new ArrayList<String>();
		selectExprList.add("id");
		selectExprList.add(SELECT_TNA_EVENT_DEF_NAME);
		selectExprList.add(SELECT_ATTR_PLAN_DATE_EXPR);

		Map<String, String> attributeMap = oneMetaData.getAttributeMap();

		TnAMaterialDetail tnaMtrlDetail = new TnAMaterialDetail(tnaMaterialDetailId);
		List<Map<String, String>> tnaEventDetailList = (List) tnaMtrlDetail.getTnAEventDetail(selectExprList, null,
				this.buildTnAEventWhereCondition());
		for (Map<String, String> tnaEventDetail : tnaEventDetailList) {
			String planDateValue = tnaEventDetail.get(SELECT_ATTR_PLAN_DATE_EXPR);
			String nameValue = tnaEventDetail.get(SELECT_TNA_EVENT_DEF_NAME);
			attributeMap.put(this.getEventNameAttributeMap().get(nameValue), planDateValue);
		}
	}

	/**
	 * All four conditions are chained onto the first, giving name = Greige Commit Due OR
	 * Color/Finish Commit Due OR Material AC Date OR Material Arrival Date.
	 */
	private String buildTnAEventWhereCondition() {
		com.calnera.apps.app.core.mql.FilterCondition tnaEventCond1 = new com.calnera.apps.app.core.mql.FilterCondition(
				SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_GREIGE_COMMIT_DUE);
		com.calnera.apps.app.core.mql.FilterCondition tnaEventCond2 = new com.calnera.apps.app.core.mql.FilterCondition(
				SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_COLOR_FINISH_COMMIT_DUE);
		com.calnera.apps.app.core.mql.FilterCondition tnaEventCond3 = new com.calnera.apps.app.core.mql.FilterCondition(
				SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_MATERIAL_AC_DATE);
		com.calnera.apps.app.core.mql.FilterCondition tnaEventCond4 = new com.calnera.apps.app.core.mql.FilterCondition(
				SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_MATERIAL_ARRIVAL_DATE_DATE);
		tnaEventCond1.addCondition(LogicalOperator.OR, tnaEventCond2);
		tnaEventCond1.addCondition(LogicalOperator.OR, tnaEventCond3);
		tnaEventCond1.addCondition(LogicalOperator.OR, tnaEventCond4);
		return tnaEventCond1.toString();
	}

	/**
	 * Returns a one-element array holding whatever the row stores under the BMC detail id
	 * expression.
	 */
	protected String[] getAssortmentBMCIds(Map<String, String> relatedObjInfo) {
		String[] assortmentBMCDetailIds = new String[] {
				relatedObjInfo.get(SELECT_ASSORTMENT_BMC_DETAIL_ID_EXPR) };
		return assortmentBMCDetailIds;
	}

	/**
	 * Evaluates the single cost-type expression through GetSuperDataValues and returns the value
	 * stored under that expression's key.
	 */
	private String getCostingCostType(SurrogateObject object) {
		GetSuperDataValues superValueObj = new GetSuperDataValues(object,
				new String[] { SELECT_COSTING_COST_TYPE_EXPR });
		Map<String, String> values = superValueObj.getResult();
		String costingCostType = values.get(SELECT_COSTING_COST_TYPE_EXPR);
		return costingCostType;
	}
}
