/*
 * Finds other current assortment orders to which the production T&A of the order given by objectId
 * can be applied. execute reads that order's values for selectItem, and if both factory and
 * supplier ids are present it runs a FindObjectQuery through SuperUserRunQuery. Its where clause,
 * built by buildAssortemntOrderWhereCodntion, requires the same seasonal plan, product type, cost
 * type, factory and supplier. It also requires no production T&A link, a state other than
 * cancelled or released, another id, modify access and, for material templates, the same material
 * T&A item. The found rows then pass through the optional filterMassagist and, for material
 * templates, through ValidateGreigeColorIssueMaterialItemForApply.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.core.actions.data.SuperUserRunQuery;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * This is the select assortment for apply production tna command
 * 
 *
 */
public class RetrieveApplyProductionTnASelectAssortmentQuery extends
		BaseQueryDataService {

	/**
	 * Optional post-processor that receives the found rows after the query.
	 */
	private DataMassagist<List> filterMassagist = null;

	public DataMassagist<List> getFilterMassagist() {
		return this.filterMassagist;
	}

	public void setFilterMassagist(DataMassagist<List> filterMassagist) {
		this.filterMassagist = filterMassagist;
	}

	private List<String> selectAsstTnAMtrlItem;

	/**
	 * Built on first call and then reused; it is the select list for the material detail lookup in
	 * getWithMaterialFilterCondition.
	 */
	public List<String> getSelectAsstTnAMtrlItem() {
		if (selectAsstTnAMtrlItem == null) {
			selectAsstTnAMtrlItem = new ArrayList<String>();
			selectAsstTnAMtrlItem.add("id"); // id
			selectAsstTnAMtrlItem.add(SELECT_ASST_TNA_MTRL_ID_EXPR); // id
		}
		return selectAsstTnAMtrlItem;
	}

	/**
	 * The order whose values drive the match; it is also excluded from the results by id.
	 */
	private String objectId; // assortment plan id

	/**
	 * Used both to read the given order's values and as the select list of the found orders, so it
	 * must contain every SELECT_ expression that execute and the where builder read.
	 */
	private String[] selectItem;

	private static final String SELECT_SEASONAL_PLAN_ID_EXPR = new ExpressionBuilder()
			.from(AOConsts.REL_ASSORTMENT_ORDER)
			.to()
			.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
			.to()
			.id().toString();

	private static final String SELECT_PRODUCT_TYPE_EXPR = new ExpressionBuilder()
			.from(AOConsts.REL_ASSORTMENT_ORDER).to()
			.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().type().toString();

	private static final String SELECT_COST_TYPE_EXPR = new ExpressionBuilder()
			.from(AOConsts.REL_ASSORTMENT_ORDER).to()
			.attribute(AAConsts.ATTR_COSTING_COST_TYPE);

	/**
	 * Compared with "False" in the where clause, so only orders without a production T&A
	 * relationship remain.
	 */
	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString();

	/**
	 * Select expression used to get the factory id of assortment plan
	 */
	private static final String SELECT_FACTORY_ID_EXPR = new ExpressionBuilder()
			.from(AOConsts.REL_FG_FACILITY).to().id().toString();

	/**
	 * Select expression used to get the supplier id of assortment plan
	 */
	private static final String SELECT_SUPPIER_ID_EXPR = new ExpressionBuilder()
			.from(AOConsts.REL_FG_SUPPLIER).to().id().toString();

	/**
	 * Select expression used to get the type of product info product tna
	 * template
	 */

	private static final String SELECT_PRODUCT_INFO_PRODUCT_TEMPALTE_TYPE_EXPR = new ExpressionBuilder()
			.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from()
			.from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().type().toString();

	/**
	 * Id at the far end of the component relationship's to-rel, read from each material detail
	 * row.
	 */
	protected static final String SELECT_ASST_TNA_MTRL_ID_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().to().id()
			.toString();

	/**
	 * The same component path, but starting from an order through the T&A detail relationship, so
	 * found orders can be matched on that id.
	 */
	private static final String SELECT_AO_ASST_TNA_MTRL_ID_EXPR = new ExpressionBuilder()
			.to(TnAConsts.REL_ASSORTMENT_TNA_DETAIL).from()
			.from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().to().id()
			.toString();

	protected static final String SELECT_ATTR_DEPENDENCY_MATERIAL_EXPR = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);

	/**
	 * Keeps only material details whose dependency material attribute equals "TRUE".
	 */
	protected static final FilterCondition FC_DEPENDENCY_MTRL = new FilterCondition(
			SELECT_ATTR_DEPENDENCY_MATERIAL_EXPR, ConditionOperator.EQUAL,
			Boolean.TRUE.toString().toUpperCase());

	/**
	 * @return the selectItem
	 */
	public String[] getSelectItem() {
		return selectItem;
	}

	/**
	 * @param selectItem
	 *            the selectItem to set
	 */
	public void setSelectItem(String[] selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId
	 *            the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Serializable execute() {

		List result = null;
		CurrentAssortmentOrder assortPlanObj = new CurrentAssortmentOrder(
				this.getObjectId());
		Map selectItemValue = new GetSuperDataValues(assortPlanObj,
				this.getSelectItem()).getResult();
		String factoryId = (String) selectItemValue.get(SELECT_FACTORY_ID_EXPR);
		String supplierId = (String) selectItemValue
				.get(SELECT_SUPPIER_ID_EXPR);
		// A missing factory or supplier yields an empty list without running any query; an empty
		// but non-null id still reaches the where builder, which then drops that condition.
		if (factoryId == null || supplierId == null) {
			result = new ArrayList();
		} else {
			SuperUserRunQuery srq = new SuperUserRunQuery();

			FindObjectQuery query = new FindObjectQuery();
			query.setType(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER);
			// 过滤条件
			query.setCondition(this
					.buildAssortemntOrderWhereCodntion(selectItemValue));

			query.setSelectObjItems(this.getSelectItem()); // 返回字段

			srq.setQuery(query);

			result = (List) srq.execute();
			DataMassagist<List> filterMassagist = this.getFilterMassagist();
			if (filterMassagist != null) {
				filterMassagist.massage(result);
			}

			// 验证产品信息中产品模板选择的模板和组件中染色灰纱组件物料审批状态
			String productTnATemplateType = (String) selectItemValue
					.get(SELECT_PRODUCT_INFO_PRODUCT_TEMPALTE_TYPE_EXPR);
			// Validation runs only for the with-material template type and receives the plan
			// object together with the already filtered rows.
			if (TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES
					.equals(productTnATemplateType)) {
				ValidateGreigeColorIssueMaterialItemForApply componentItems = new ValidateGreigeColorIssueMaterialItemForApply(
						assortPlanObj, result);
				componentItems.validate();
			}
		}

		return (Serializable) result;

	}

	/**
	 * The factory and supplier of assortment order should be equal to those of
	 * assortment plan
	 * 
	 * @return
	 */
	private String buildAssortemntOrderWhereCodntion(
			Map<String, String> assortmentPlanInfo) {

		String seasonalPlanIdOfAssortOrder = assortmentPlanInfo
				.get(SELECT_SEASONAL_PLAN_ID_EXPR);
		String productTypeOfAssortOrder = assortmentPlanInfo
				.get(SELECT_PRODUCT_TYPE_EXPR);
		String factoryIdOfAssortPlan = assortmentPlanInfo
				.get(SELECT_FACTORY_ID_EXPR);
		String supplierIdOfAssortPlan = assortmentPlanInfo
				.get(SELECT_SUPPIER_ID_EXPR);
		String costTypeOfAssortOrder = assortmentPlanInfo
				.get(SELECT_COST_TYPE_EXPR);

		// Empty root condition; the first part joins with NONE and every later one with AND.
		FilterCondition fc = new FilterCondition();
		// 过滤条件：促销方案ID=促销方案
		FilterCondition fc1 = new FilterCondition(
				SELECT_SEASONAL_PLAN_ID_EXPR, ConditionOperator.EQUAL,
				seasonalPlanIdOfAssortOrder);
		fc.addCondition(LogicalOperator.NONE, fc1);

		// 过滤条件：产品类型=产品类型
		FilterCondition fc2 = new FilterCondition(SELECT_PRODUCT_TYPE_EXPR,
				ConditionOperator.EQUAL, productTypeOfAssortOrder);
		fc.addCondition(LogicalOperator.AND, fc2);

		// 过滤条件：产品费用类型=费用类型
		FilterCondition fc3 = new FilterCondition(SELECT_COST_TYPE_EXPR,
				ConditionOperator.EQUAL, costTypeOfAssortOrder);
		fc.addCondition(LogicalOperator.AND, fc3);

		// 过滤条件：工厂＝工厂
		if (factoryIdOfAssortPlan != null && factoryIdOfAssortPlan.length() > 0) {
			FilterCondition fc4 = new FilterCondition(SELECT_FACTORY_ID_EXPR,
					ConditionOperator.EQUAL, factoryIdOfAssortPlan);
			fc.addCondition(LogicalOperator.AND, fc4);
		}
		// 过滤条件：供应商＝供应商
		if (supplierIdOfAssortPlan != null
				&& supplierIdOfAssortPlan.length() > 0) {
			FilterCondition fc5 = new FilterCondition(SELECT_SUPPIER_ID_EXPR,
					ConditionOperator.EQUAL, supplierIdOfAssortPlan);
			fc.addCondition(LogicalOperator.AND, fc5);
		}
		// 过滤条件：不含有生产TNA
		FilterCondition fc6 = new FilterCondition(
				SELECT_HAS_PRODUCTION_TNA_EXPR, ConditionOperator.EQUAL,
				"False");
		fc.addCondition(LogicalOperator.AND, fc6);

		// The two state exclusions are joined and marked composite so they are ANDed into the root
		// as one grouped unit.
		FilterCondition fc7 = new FilterCondition("current",
				ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
		FilterCondition fcTmp = new FilterCondition("current",
				ConditionOperator.NOT_EQUAL, AOStates.RELEASED.getState());
		fc7.addCondition(LogicalOperator.AND, fcTmp);
		fc7.setComposite(true);
		fc.addCondition(LogicalOperator.AND, fc7);

		// 不是当前的促销方案
		FilterCondition fcTmp2 = new FilterCondition("id",
				ConditionOperator.NOT_EQUAL, this.getObjectId());
		// Leaves out the order whose production T&A is being applied.
		fc.addCondition(LogicalOperator.AND, fcTmp2);

		// access
		FilterCondition fcAccess = new FilterCondition(
				"current.access[modify]", ConditionOperator.EQUAL, Boolean.TRUE
						.toString());
		// Requires the current state's modify access to read as "true" on each candidate order.
		fc.addCondition(LogicalOperator.AND, fcAccess);

		// 含带有物料的产品信息的生产tna的过滤条件
		FilterCondition fcWithMtrlFilterCondition = this
				.getWithMaterialFilterCondition(assortmentPlanInfo);
		if (fcWithMtrlFilterCondition != null) {
			// Added only when getWithMaterialFilterCondition returns a condition; otherwise orders
			// are not matched on material.
			fc.addCondition(LogicalOperator.AND, fcWithMtrlFilterCondition);
		}

		return fc.toString();
	}

	/**
	 * 含带有物料的产品信息的生产tna的过滤条件
	 * 
	 * @param assortmentPlanInfo
	 * @return
	 */
	private FilterCondition getWithMaterialFilterCondition(
			Map<String, String> assortmentPlanInfo) {
		// Remains null unless the template type is the with-material one and at least one
		// dependency material detail is found.
		FilterCondition resultFilterCondition = null;
		String productTnATemplateType = assortmentPlanInfo
				.get(SELECT_PRODUCT_INFO_PRODUCT_TEMPALTE_TYPE_EXPR);
		if (TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES
				.equals(productTnATemplateType)) {
			CurrentAssortmentOrder assortPlanObj = new CurrentAssortmentOrder(
					this.getObjectId());
			// Reads level-one material detail objects along the T&A detail relationship, filtered
			// by FC_DEPENDENCY_MTRL.
			List<Map> mtrlList = assortPlanObj.getRelatedObjects(
					TnAConsts.REL_ASSORTMENT_TNA_DETAIL,
					TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true, // get
																			// to
																			// objects
					false, // get from objects
					1, // object level
					this.getSelectAsstTnAMtrlItem(), // select items
					null, // select relationship item
					FC_DEPENDENCY_MTRL.toString(), // object where clause
					""); // relationship where clause
			// Only the first material row is used; when the id comes back as a StringList such as
			// [idA, idB], its first element idA is taken.
			if (mtrlList.size() > 0) {
				Map mtrlObj = mtrlList.get(0);
				Object asstTnaMtrlId = mtrlObj
						.get(SELECT_ASST_TNA_MTRL_ID_EXPR);
				String tnaItemId;
				if (asstTnaMtrlId instanceof StringList) {
					tnaItemId = (String) ((StringList) asstTnaMtrlId).get(0);
				} else {
					tnaItemId = (String) asstTnaMtrlId;
				}
				// Matches candidate orders whose own material detail links to the same T&A item
				// id.
				resultFilterCondition = new FilterCondition(
						SELECT_AO_ASST_TNA_MTRL_ID_EXPR,
						ConditionOperator.EQUAL, tnaItemId);
			}
		}

		return resultFilterCondition;
	}

	
}
