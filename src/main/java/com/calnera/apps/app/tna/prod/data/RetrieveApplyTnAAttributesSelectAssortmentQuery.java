/*
 * Finds other current assortment orders that match the given order's seasonal plan, product type,
 * cost type, factory and supplier, so that chosen T&A attributes can be applied to them. execute
 * reads the order's values for the selectItem expressions, turns them into a where clause in
 * buildAssortemntOrderWhereCodntion, and runs a FindObjectQuery of current assortment orders
 * through SuperUserRunQuery. The rows then pass through the optional filterMassagist and, when the
 * material template attribute was chosen, through a greige/color issue validation. setItems must
 * be called with a non-null value before execute, because applyItems is built only there and is
 * read without a null check.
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
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.util.TnAAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveApplyTnAAttributesSelectAssortmentQuery extends BaseQueryDataService {
	private String objectId;
	/**
	 * Tilde-separated selection string; setItems parses it into applyItems as it is stored.
	 */
	private String items;
	/**
	 * Select expressions used both to read the source order and as the per-row selects of the find
	 * query, so they must include the private expressions that execute and the where-clause
	 * builder look up, or those values come back null.
	 */
	private String[] selectItem;
	private List<String> selectAsstTnAMtrlItem;
	
	public DataMassagist<List> getFilterMassagist() {
		return filterMassagist;
	}

	public void setFilterMassagist(DataMassagist<List> filterMassagist) {
		this.filterMassagist = filterMassagist;
	}
	
	/**
	 * Built once on first call and reused; "id" plus the material id expression are the selects
	 * passed to getRelatedObjects in getWithMaterialFilterCondition.
	 */
	public List<String> getSelectAsstTnAMtrlItem() {
		if (selectAsstTnAMtrlItem == null) {
			selectAsstTnAMtrlItem = new ArrayList<String>();
			selectAsstTnAMtrlItem.add("id");
			selectAsstTnAMtrlItem.add(SELECT_ASST_TNA_MTRL_ID_EXPR);
		}
		return selectAsstTnAMtrlItem;
	}
	
	/**
	 * Left null unless injected; execute then skips the massaging step.
	 */
	private DataMassagist<List> filterMassagist = null;
	private final static int STEP_TWO = 2;
	/**
	 * Stays null until setItems receives a non-null string.
	 */
	protected List<Integer> applyItems;

	private final static String SELECT_SEASONAL_PLAN_ID_EXPR = new ExpressionBuilder().from(
			AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id()
			.toString();
	private static final String SELECT_PRODUCT_TYPE_EXPR = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
			.to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().type().toString();
	private static final String SELECT_COST_TYPE_EXPR = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
			.to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
	private static final String SELECT_PRODUCTION_TNA_STATE_EXPR = new ExpressionBuilder().from(
			TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().current().toString();
	/**
	 * Has no to() step, so it selects whether the production T&A relationship exists; the where
	 * clause compares it with "True".
	 */
	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR = new ExpressionBuilder().from(
			TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString();

	private final static String SELECT_FACTORY_ID_EXPR = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to()
			.id().toString();
	private final static String SELECT_SUPPIER_ID_EXPR = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to()
			.id().toString();
	/**
	 * Walks the product info relationship backwards, then forwards to the selected template, to
	 * read the template's type.
	 */
	private final static String SELECT_PRODUCT_INFO_PRODUCT_TEMPALTE_TYPE_EXPR = new ExpressionBuilder().to(
			TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().type()
			.toString();
	protected final static String SELECT_ASST_TNA_MTRL_ID_EXPR = new ExpressionBuilder().from(
			TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().to().id().toString();
	private final static String SELECT_AO_ASST_TNA_MTRL_ID_EXPR = new ExpressionBuilder()
			.to(TnAConsts.REL_ASSORTMENT_TNA_DETAIL).from().from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().to()
			.id().toString();
	protected final static String SELECT_ATTR_DEPENDENCY_MATERIAL_EXPR = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	/**
	 * Matches material details whose dependency-material attribute is the upper-case text "TRUE".
	 */
	protected final static FilterCondition FC_DEPENDENCY_MTRL = new FilterCondition(
			SELECT_ATTR_DEPENDENCY_MATERIAL_EXPR, ConditionOperator.EQUAL, Boolean.TRUE.toString().toUpperCase());

	public List<Integer> getApplyItems() {
		return this.applyItems;
	}

	public String[] getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(String[] selectItem) {
		this.selectItem = selectItem;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getItems() {
		return items;
	}

	/**
	 * Only the first non-null call builds applyItems; later calls replace items but leave
	 * applyItems unchanged. Example: "a~b~3~c~7" splits into five tokens, and indexes 2 and 4 give
	 * [3, 7]. A non-numeric token at those indexes makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void setItems(String items) {
		if (items != null && applyItems == null) {
			this.applyItems = new ArrayList<Integer>();
			String[] temp = items.split("[~]");
			// attribute values sit at every second token, beginning with the third
			int i = STEP_TWO;
			for (int n = temp.length; i < n; i += STEP_TWO) {
				applyItems.add(Integer.valueOf(temp[i]));
			}
		}
		this.items = items;
	}

	@Override
	public Serializable execute() {
		CurrentAssortmentOrder order = new CurrentAssortmentOrder(objectId);
		// The result map is keyed by the select expressions, which is why the lookups below and in
		// the where-clause builder use the same static strings.
		Map result = new GetSuperDataValues(order, getSelectItem()).getResult();
		String factoryId = (String) result.get(SELECT_FACTORY_ID_EXPR);
		String supplierId = (String) result.get(SELECT_SUPPIER_ID_EXPR);

		List akList = new ArrayList();

		// With no factory or no supplier the method returns an empty list and runs no query.
		if ((factoryId != null) && (supplierId != null)) {
			SuperUserRunQuery runQuery = new SuperUserRunQuery();
			FindObjectQuery findQuery = new FindObjectQuery();
			findQuery.setType(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER);
			findQuery.setCondition(buildAssortemntOrderWhereCodntion(result));
			findQuery.setSelectObjItems(getSelectItem());
			runQuery.setQuery(findQuery);
			akList = (List) runQuery.execute();
			// The massagist's return value is ignored, so any filtering has to change akList
			// itself.
			DataMassagist filter = getFilterMassagist();
			if (filter != null) {
				filter.massage(akList);
			}
			// The validation gets both the source order and the matched orders, and runs only when
			// MATERIAL_TEMPLATE's value is among the chosen attributes.
			if (getApplyItems().contains(Integer.valueOf(TnAAttributes.MATERIAL_TEMPLATE.value()))) {
				ValidateGreigeColorIssueMaterialItemForApply validate = new ValidateGreigeColorIssueMaterialItemForApply(
						order, akList);
				validate.validate();
			}
		}
		return (Serializable) akList;
	}

	/**
	 * ANDs together seasonal plan, product type, cost type, non-empty factory and supplier,
	 * production T&A state, T&A presence, order state, a different id, modify access and an
	 * optional material match. The first term uses LogicalOperator.NONE because nothing comes
	 * before it.
	 */
	private String buildAssortemntOrderWhereCodntion(Map<String, String> map) {
		String seasonalPlanId = map.get(SELECT_SEASONAL_PLAN_ID_EXPR);
		String productType = map.get(SELECT_PRODUCT_TYPE_EXPR);
		String factoryId = map.get(SELECT_FACTORY_ID_EXPR);
		String supplierId = map.get(SELECT_SUPPIER_ID_EXPR);
		String costType = map.get(SELECT_COST_TYPE_EXPR);

		FilterCondition allCondition = new FilterCondition();

		FilterCondition fSeasonalPlanId = new FilterCondition(SELECT_SEASONAL_PLAN_ID_EXPR, ConditionOperator.EQUAL,
				seasonalPlanId);
		allCondition.addCondition(LogicalOperator.NONE, fSeasonalPlanId);

		FilterCondition fProuductType = new FilterCondition(SELECT_PRODUCT_TYPE_EXPR, ConditionOperator.EQUAL,
				productType);
		allCondition.addCondition(LogicalOperator.AND, fProuductType);

		FilterCondition fCostType = new FilterCondition(SELECT_COST_TYPE_EXPR, ConditionOperator.EQUAL, costType);
		allCondition.addCondition(LogicalOperator.AND, fCostType);

		// Empty values skip the term rather than adding a match on an empty id.
		if ((factoryId != null) && (factoryId.length() > 0)) {
			FilterCondition fFactoryId = new FilterCondition(SELECT_FACTORY_ID_EXPR, ConditionOperator.EQUAL, factoryId);
			allCondition.addCondition(LogicalOperator.AND, fFactoryId);
		}

		if ((supplierId != null) && (supplierId.length() > 0)) {
			FilterCondition fSupplierId = new FilterCondition(SELECT_SUPPIER_ID_EXPR, ConditionOperator.EQUAL,
					supplierId);
			allCondition.addCondition(LogicalOperator.AND, fSupplierId);
		}

		FilterCondition fTnAState = new FilterCondition(SELECT_PRODUCTION_TNA_STATE_EXPR, ConditionOperator.EQUAL,
				PTnAStates.PRELIMINARY.getState());

		FilterCondition fReleaseTnAState = new FilterCondition(SELECT_PRODUCTION_TNA_STATE_EXPR,
				ConditionOperator.EQUAL, PTnAStates.CONFIRMED.getState());

		// The two T&A states are ORed and marked composite, so the pair joins the AND chain as a
		// single term.
		fTnAState.addCondition(LogicalOperator.OR, fReleaseTnAState);
		fTnAState.setComposite(true);

		allCondition.addCondition(LogicalOperator.AND, fTnAState);

		FilterCondition fHasProductionTnA = new FilterCondition(SELECT_HAS_PRODUCTION_TNA_EXPR,
				ConditionOperator.EQUAL, "True");
		allCondition.addCondition(LogicalOperator.AND, fHasProductionTnA);

		// Orders that are cancelled or released are left out; both NOT_EQUAL terms are grouped the
		// same way.
		FilterCondition fAOState = new FilterCondition("current", ConditionOperator.NOT_EQUAL,
				AOStates.CANCELLED.getState());
		FilterCondition fAOReleaseState = new FilterCondition("current", ConditionOperator.NOT_EQUAL,
				AOStates.RELEASED.getState());
		fAOState.addCondition(LogicalOperator.AND, fAOReleaseState);
		fAOState.setComposite(true);
		allCondition.addCondition(LogicalOperator.AND, fAOState);

		// Keeps the source order out of its own results.
		FilterCondition fNotSameId = new FilterCondition("id", ConditionOperator.NOT_EQUAL, getObjectId());
		allCondition.addCondition(LogicalOperator.AND, fNotSameId);

		// Only orders the current user may modify are returned.
		FilterCondition fModifyAccess = new FilterCondition("current.access[modify]", ConditionOperator.EQUAL, Boolean.TRUE.toString());
		allCondition.addCondition(LogicalOperator.AND, fModifyAccess);
		
		FilterCondition fWithMtrl = getWithMaterialFilterCondition(map);
		if (fWithMtrl != null) {
			allCondition.addCondition(LogicalOperator.AND, fWithMtrl);
		}
		return allCondition.toString();
	}

	/**
	 * Returns null unless the order's template type is the one with material activities. It then
	 * takes the first chosen attribute at material level, reads the source order's
	 * dependency-material details and, if any exist, matches orders whose detail points to the
	 * first detail's material. The loop stops at that first material-level attribute whether or
	 * not details were found.
	 */
	private FilterCondition getWithMaterialFilterCondition(Map<String, String> map) {
		FilterCondition fWithMtrl = null;
		String templateType = map.get(SELECT_PRODUCT_INFO_PRODUCT_TEMPALTE_TYPE_EXPR);
		if (TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES.equals(templateType)) {
			int i = 0;
			for (int n = getApplyItems().size(); i < n; i++) {
				int item = getApplyItems().get(i).intValue();
				if (TnAAttributes.Level.MATERIAL.equals(TnAAttributes.fromInt(item).getLevel())) {
					CurrentAssortmentOrder assortmentOrder = new CurrentAssortmentOrder(getObjectId());
					List<Map> assortmentMaterial = assortmentOrder.getRelatedObjects(
							TnAConsts.REL_ASSORTMENT_TNA_DETAIL, TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true,
							false, 1, getSelectAsstTnAMtrlItem(), null, FC_DEPENDENCY_MTRL.toString(), "");
					if (assortmentMaterial.size() > 0) {
						// When several details come back, only the first row's material id is
						// used.
						String mtrlId = (String) convert(assortmentMaterial.get(0)
								.get(SELECT_ASST_TNA_MTRL_ID_EXPR));
						fWithMtrl = new FilterCondition(SELECT_AO_ASST_TNA_MTRL_ID_EXPR, ConditionOperator.EQUAL,
								mtrlId);
					}
					break;
				}
			}
		}
		return fWithMtrl;

	}

	// multi-valued selects come back as a StringList; only the first value is used
	private Object convert(Object object) {
		// Null and plain values are returned unchanged.
		Object result = object;
		if ((object != null) && (object instanceof StringList)) {
			result = ((StringList) object).get(0);
		}
		return result;
	}
}
