/*
 * Finds the planned early TnA product details that fit an assortment allocation and returns them
 * as rows. execute first searches product details matching the allocation's variant, country of
 * import and ship mode. It then builds a product-to-component map from the allocation's
 * non-removed BMC details and drops rows whose materials are not covered. Finally it swaps each
 * row's id for the id of its owning TnA. The allocation id and the product detail selectables must
 * be set first, and subclasses change only the matching rule by overriding
 * filterOutNonMatchProdutDetailList.
 */
package com.calnera.apps.app.tna.xmodule.assortment.allocation;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.ETnAStates;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveEarlyTnAQuery extends BaseObjectQuery {

	/**
	 * Empty by default; getProductDetailList and the component map both build their allocation
	 * object from it.
	 */
	private String assortmnetAllocationId = "";

	/**
	 * Stays null until setSelectProductDetailItem runs; it is passed as the select list of the
	 * product detail search and of the sub product lookups in the set-pack subclass.
	 */
	private String[] selectProductDetailItem = null;

	protected static final String SELECT_ASSORTMENT_PRODUCT_ID_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
	protected static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);
	protected static final String SELECT_COUNTRY_OF_IMPORT_EXP = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(AAConstants.ATTR_COUNTRY);
	protected static final String SELECT_MTRL_DETAIL_COMPONENT_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_COMPONENT).torel().id().toString();
	protected static final String SELECT_PRODUCT_DETAIL_PRODUCT_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id().toString();
	protected static final String SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().type().toString();

	/**
	 * Both BMC expressions start from the same component relationship path, so each BMC detail row
	 * yields a component id and a product id together.
	 */
	protected static final String SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
	protected static final String SELECT_BMC_PRODUCT_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().from().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString();

	/**
	 * Built lazily by getSelectMaterialDetailItem and then reused by every material lookup of this
	 * query.
	 */
	protected List<String> selectMaterialDetailItem = null;

	public RetrieveEarlyTnAQuery() {
	}

	/**
	 * @return the selectMaterialDetailItem
	 */
	public List<String> getSelectMaterialDetailItem() {

		// The list is created once and the same instance is returned afterwards, so a caller that
		// adds to it changes later lookups too.
		if (selectMaterialDetailItem == null) {
			selectMaterialDetailItem = new ArrayList<String>();
			selectMaterialDetailItem.add(SELECT_MTRL_DETAIL_COMPONENT_ID_EXPR);
			selectMaterialDetailItem.add("id");
		}

		return selectMaterialDetailItem;
	}

	/**
	 * @return the selectProductDetailItem
	 */
	public String[] getSelectProductDetailItem() {
		return selectProductDetailItem;
	}

	/**
	 * @param selectables the selectProductDetailItem to set
	 */
	public void setSelectProductDetailItem(String[] selectables) {
		// Each selectable is converted to its actual expression form before storing; a null
		// argument leaves an empty array rather than null.
		List actualNames = new ArrayList();
		if (selectables != null) {
			for (String selectable : selectables) {
				Expression expr = new Expression(selectable);
				actualNames.add(expr.toActualExpression());
			}
		}
		this.selectProductDetailItem = (String[]) actualNames.toArray(new String[]{});
	} 

	/**
	 * @return the assortmnetAllocationId
	 */
	public String getAssortmnetAllocationId() {
		return assortmnetAllocationId;
	}

	/**
	 * @param assortmnetAllocationId the assortmnetAllocationId to set
	 */
	public void setAssortmnetAllocationId(String assortmnetAllocationId) {
		this.assortmnetAllocationId = assortmnetAllocationId;
	}

	public Serializable execute() {

		List productDetailList =  getProductDetailList();
		// With no candidate rows the component map is never built, which saves its query.
		if ( productDetailList.size() == 0 ) {
			return (Serializable) Collections.EMPTY_LIST;
		}

		Map asstAllocRelatedProductComponentMap = getAsstAllocRelatedProductComponentMap();
		// An empty map means the allocation has no non-removed BMC component linked to a product.
		// In that case only rows with the template type that has material activities are dropped,
		// and rows with another type or without the type key stay.
		if ( asstAllocRelatedProductComponentMap.size() > 0 ) {
			filterOutNonMatchProdutDetailList(productDetailList, asstAllocRelatedProductComponentMap);
		}
		else {

			for (int i = productDetailList.size() - 1; i >= 0; i--) {
				Map row = (Map) productDetailList.get(i);
				if ( row.containsKey(SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR) ) {

					String templateTypeName = (String)row.get(SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR);
					if ( TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES.equals(templateTypeName) ) {
						productDetailList.remove(i);
						continue;
					}
				}
			}
		}

		// Runs after filtering because the filter reads each row's original id. Afterwards id
		// holds the value selected by this expression, which must therefore be among the product
		// detail selectables.
		String selectDetailActualExpr = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().id().toString();
		for (Iterator iterator = productDetailList.iterator(); iterator.hasNext();) {
			Map row = (Map) iterator.next();
			row.put("id", row.get(selectDetailActualExpr));
		}

		return (Serializable) productDetailList;

	}
	/**
	 * Filter out non-matched Product Detail from list.
	 * @param productDetailList
	 * @param asstAllocRelatedProductComponentMap
	 */
	protected void filterOutNonMatchProdutDetailList(List<Map<String, String>> productDetailList,
			Map<String, Set<String>> asstAllocRelatedProductComponentMap) {

		// Rows are visited from the end so that removing index i does not shift rows not yet
		// visited. A row is kept when its template type is the one without material activities.
		// Otherwise it needs at least one material, and every material's component must be in its
		// product's set. Example: with map {P1:{C1,C2}}, a P1 row with materials C1 and C2 stays,
		// one with C1 and C3 is removed, and a row for P2 meets an empty set and is removed.
		for (int i = productDetailList.size() - 1; i >= 0; i--) {
			Map<String, String> row = productDetailList.get(i);
			if ( row.containsKey(SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR) ) {

				String templateTypeName = row.get(SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR);
				if ( TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITHOUT_MATERIAL_ACTIVITIES.equals(templateTypeName) ) {
					continue;
				}
			}
			String productDetailId = row.get("id");
			Set componentIdSet = (Set) asstAllocRelatedProductComponentMap.get( (String) row.get(SELECT_PRODUCT_DETAIL_PRODUCT_ID_EXPR) );
			// A product missing from the map gets an empty set, so any material it has fails the
			// match.
			if ( componentIdSet == null ) {
				componentIdSet = new HashSet();
			}
			List tnaProdcutMateriallist =  new TnAProductDetail(productDetailId).getTnAProductMaterial(this.getSelectMaterialDetailItem(), null);

			// if there is no Material, treat it as Not Matched
			if ( tnaProdcutMateriallist.size() == 0 ) {
				productDetailList.remove(i);
			}
			else {
				boolean allMatched = true;
				for (int i1 = 0; i1 < tnaProdcutMateriallist.size(); i1++) {
					Map object = (Map) tnaProdcutMateriallist.get(i1);
					String componentId = (String) object.get(SELECT_MTRL_DETAIL_COMPONENT_ID_EXPR);
					if ( !componentIdSet.contains(componentId) ) {
						allMatched = false;
						break;
					}
				}

				if ( !allMatched ) {
					productDetailList.remove(i);
				}
			}
		}

	}

	/**
	 * build a map containing the product - product component associated with this assortment allocation.
	 * the map key is Product, the corresponding map value is a set of the component associate with this Product.
	 * @return
	 */
	protected Map<String, Set<String>> getAsstAllocRelatedProductComponentMap() {


		CurrentAssortmentAllocation asstAllocation = new CurrentAssortmentAllocation(this.getAssortmnetAllocationId());

		List assortmentBMCDetailList = null;

		String relAttrValue = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
		// Only BMC details whose removed-item attribute equals false are read.
		FilterCondition removedCondition = new FilterCondition(relAttrValue, ConditionOperator.EQUAL, Boolean.FALSE.toString());

		List selectables = new ArrayList();
		selectables.add("id");
		selectables.add(SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR);
		selectables.add(SELECT_BMC_PRODUCT_ID_EXPR);

		assortmentBMCDetailList = asstAllocation.getAssortmentBMCDetail(selectables, null, removedCondition.toString());

		Map asstAllocRelatedProductComponentMap = new HashMap();// using hashMap for faster searching
		Set componentIdSet = null;
		for (Iterator iterator = assortmentBMCDetailList.iterator(); iterator.hasNext();) {

			Map prodctComponentInfo = (Map) iterator.next();
			String componentId = (String) prodctComponentInfo.get(SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR);
			String productId = (String) prodctComponentInfo.get(SELECT_BMC_PRODUCT_ID_EXPR);

			// skip components that have no associated Product
			if (productId == null) continue;

			// Existing sets are reused so that components of one product accumulate: rows (P1,C1),
			// (P1,C2), (P2,C3) give {P1:{C1,C2}, P2:{C3}}. A null component id is still added to
			// its product's set.
			if ( asstAllocRelatedProductComponentMap.containsKey(productId) ) {
				componentIdSet = (Set) asstAllocRelatedProductComponentMap.get(productId);
			}
			else {
				componentIdSet = new HashSet();
				asstAllocRelatedProductComponentMap.put(productId, componentIdSet);
			}

			componentIdSet.add(componentId);
		}
		return asstAllocRelatedProductComponentMap;

	}

	protected List<Map<String, String>> getProductDetailList() {

		// Reads the allocation's ship mode and country of import in one data call; the where
		// clause below is built from them.
		CurrentAssortmentAllocation asstAllocation = new CurrentAssortmentAllocation(assortmnetAllocationId);

		List selectables = new ArrayList();
		selectables.add(SELECT_ASSORTMENT_PRODUCT_ID_EXPR);
		selectables.add(SELECT_ATTR_SHIP_MODE_EXPR);
		selectables.add(SELECT_COUNTRY_OF_IMPORT_EXP);
		Map selectableData = asstAllocation.getData(selectables);

		FilterCondition filterCondition = new FilterCondition();

		String productId = (String)selectableData.get(SELECT_ASSORTMENT_PRODUCT_ID_EXPR);

		String variantTnAId = "";
		String variantTnARelationshipId = "";
		FilterCondition variantFilterCondition = null;
		// For a variant allocation only details linked to that variant TnA match; otherwise the
		// detail's variant relationship must equal False. If reading the variant state throws, the
		// stack trace is printed and the search goes on.
		try {
			boolean isVariant = asstAllocation.isVariantAllocation(RunningState.getContext());
			if (isVariant){
				variantTnAId = asstAllocation.getVariantId(RunningState.getContext());
				variantTnARelationshipId = new ExpressionBuilder().from(AAConstants.REL_VARINAT_TNA).to().id().toString();
				variantFilterCondition = new FilterCondition(variantTnARelationshipId, ConditionOperator.EQUAL, variantTnAId);
			} else {
				variantTnARelationshipId = new ExpressionBuilder().from(AAConstants.REL_VARINAT_TNA).toString();
				variantFilterCondition = new FilterCondition(variantTnARelationshipId, ConditionOperator.EQUAL, "False");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The variant condition opens the clause, and each later condition is added with AND.
		filterCondition.addCondition(LogicalOperator.NONE, variantFilterCondition);

		// <filter Country of Import>
		String countryOfImportValue = (String)selectableData.get(SELECT_COUNTRY_OF_IMPORT_EXP);
		String coiRelAttrValue = new ExpressionBuilder().attribute(TnAConsts.ATTR_COUNTRY_OF_IMPORT);

		// The country of import always filters, even when the allocation has no value for it.
		FilterCondition coiFilterCondition = new FilterCondition(coiRelAttrValue, ConditionOperator.EQUAL, countryOfImportValue);

		filterCondition.addCondition(LogicalOperator.AND, coiFilterCondition);
		// </filter Country of Import>

		// <filter Ship mode>
		String shipModeValue = (String)selectableData.get(SELECT_ATTR_SHIP_MODE_EXPR);
		// Ship mode filters only when set to a real value: null, empty or Unassigned leave details
		// of every ship mode in the result.
		if ( shipModeValue != null && shipModeValue.length() > 0 && 
				!shipModeValue.equals("Unassigned") ) {

			FilterCondition shipModeFilterCondition = new FilterCondition(SELECT_ATTR_SHIP_MODE_EXPR, ConditionOperator.EQUAL, shipModeValue);
			filterCondition.addCondition(LogicalOperator.AND, shipModeFilterCondition);
		}
		// </filter Ship mode>

		// <filter by Early TnA State and Early TnA Type>
		String selectRelDetailTypeExpr = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().type().toString();
		// Only product details whose TnA is of the early type and in the planned state are
		// searched.
		FilterCondition tnADetailFilterCondition = new FilterCondition(selectRelDetailTypeExpr, ConditionOperator.EQUAL, TnAConsts.TYPE_EARLY_TNA);
		filterCondition.addCondition(LogicalOperator.AND, tnADetailFilterCondition);

		String selectRelDetailCurrentExpr = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().current().toString();
		FilterCondition tnAStateFilterCondition = new FilterCondition(selectRelDetailCurrentExpr, ConditionOperator.EQUAL, ETnAStates.PLANNED.getState());
		filterCondition.addCondition(LogicalOperator.AND, tnAStateFilterCondition);
		// </filter Early TnA State>

		FindObject find = new FindObject();
		find.setType(TnAConsts.TYPE_TNA_PRODUCT_DETAIL);
		find.setWhereCondition( filterCondition.toString() );
		// Rows come back keyed by these selectables, so they must include id and the template type
		// and product id expressions that the filters read.
		find.setSelectableItems(this.getSelectProductDetailItem());

		return find.getSelectableResults();

	}
}
