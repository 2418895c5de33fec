/*
 * Pushes the cost, quantity and sourcing values of a current assortment order onto a matching plan
 * through UpdatePlanAssortmentValues. prepareBaseParams reads the order, its released order, the
 * allocation, the brand project space and the allocation object, and stores what it finds in
 * instance fields. updateValues passes those fields to one UpdatePlanAssortmentValues run. When
 * that run finds no matching plan and the allocation type is a product pack or set, a prepare
 * method fills three parallel lists with sub-product objects, types and costs.
 * updateValuesForSetPack then reruns updateValues once per entry by overwriting the shared fields,
 * so each prepare step must run before the update it feeds.
 */
package com.calnera.apps.app.plan.xmodule.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.ReleasedAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.ps.ReleasedAssortmentOrderPack;
import com.calnera.apps.app.assortment.ordering.ps.ReleasedAssortmentOrderSet;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.UpdatePlanAssortmentValues;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every private step reads and writes the instance fields below, so their values at any moment
 * depend on which steps have already run.
 */
public class UpdatePlanAssortmentValuesAction extends
		AbstractSuperUserUpdateBusinessProcessAction {	

	/**
	 * Object handed to UpdatePlanAssortmentValues: the released assortment order after
	 * prepareBaseParams, then each sub-product object in turn. The pack and set prepare methods
	 * read its id, so they rely on it still holding the released order when they run.
	 */
	protected SurrogateObject businessObject = null;
	/**
	 * Filled by prepareBaseParams: brand and division come from the brand project space, agent
	 * from the allocation, and supplier and factory from the current order.
	 */
	protected String brandOID;
	protected String agentOID;
	protected String supplierOID;
	protected String divisionOID;
	protected String factoryOID;
	/**
	 * Starts as the allocation object's type, which also picks the pack or set branch;
	 * updateValuesForSetPack replaces it with each sub-product type.
	 */
	protected String productType;
	protected String channelDefinition;
	protected String countryOfImport;
	/**
	 * Season is the allocation object's revision; the delivery date is the allocation drop date
	 * and the AC date comes from the current order.
	 */
	protected String season;
	protected String deliveryDate;
	protected String acDate;
	/**
	 * Allocated quantity of the current order, 0 when blank; preparePackParams multiplies it by
	 * the pack count.
	 */
	protected int assortmentUnit;
	/**
	 * Total cost from the production supplier unit cost, 0 when blank; replaced by each
	 * sub-product's share in updateValuesForSetPack.
	 */
	protected BigDecimal assortmentCost;
	protected String assortmentCurrency;
	
	/**
	 * At most one of these is true, because the set check runs only when the type is not a pack.
	 */
	private boolean isProductPack = false;
	private boolean isProductSet = false;
	
	/**
	 * Parallel lists in which entry i of each describes the same sub product. Both prepare methods
	 * append to all three in the same order so the indexes stay aligned, and nothing clears them.
	 */
	protected List<SurrogateObject> businessObjectList = new ArrayList<SurrogateObject>();
	protected List<String> subProductTypeList = new ArrayList<String>();
	protected List<BigDecimal> assortmentCostList = new ArrayList<BigDecimal>();

	/**
	 * Id of the current assortment order that prepareBaseParams loads.
	 */
	private String objectId = null;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Always reports success; neither a missing match nor an early stop is passed back to the
	 * caller.
	 */
	public Response doAction() {
		updatePlanAssortmentValues();
		return Response.SUCCESS;
	}
	
	/**
	 * The set or pack fallback runs only when the whole-order update found no matching plan; if
	 * prepareBaseParams finds no released order, nothing is updated at all.
	 */
	private void updatePlanAssortmentValues() {
		if(!prepareBaseParams())
			return;
		if(!updateValues()) {
			if(isProductPack) {
				if(preparePackParams())
					updateValuesForSetPack();
			} else if(isProductSet) {
				if(prepareSetParams())
					updateValuesForSetPack();
			}
		}		
	}
	
	/**
	 * Assumes the three lists have equal length. Each call's match result is ignored, and
	 * afterwards the fields keep the last sub product's values.
	 */
	private void updateValuesForSetPack() {
		int size = businessObjectList.size();
		for(int i = 0; i < size; i++) {
			businessObject = businessObjectList.get(i); 
			productType = subProductTypeList.get(i);
			assortmentCost = assortmentCostList.get(i);			
			updateValues();
		}
	}
	
	/**
	 * Builds the update from the current field values, so callers set businessObject, productType
	 * and assortmentCost first; returns whether a matching plan was found.
	 */
	private boolean updateValues() {
		UpdatePlanAssortmentValues updatePlanAssortmentValues = 
			new UpdatePlanAssortmentValues(businessObject, brandOID, divisionOID, agentOID, supplierOID, factoryOID, 
					productType, channelDefinition, countryOfImport, season, deliveryDate, acDate, assortmentUnit, 
					assortmentCost, assortmentCurrency);
		updatePlanAssortmentValues.execute();
		return updatePlanAssortmentValues.isMatchedPlanFound();
	}

	/**
	 * Reads the sub products of the released order set and gives each one the sum of its five cost
	 * totals plus an equal share of whatever order cost those totals leave over. Returns false
	 * when there are no rows or every row lacks an id or type.
	 */
	private boolean prepareSetParams() {
		ExpressionBuilder accessSucSubProductIdExp = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id();
		
		String accessSucSubProductId = accessSucSubProductIdExp.toString();
		
		ExpressionBuilder accessSucSubProductTypeExp = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to()
		.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().type();
		
		String accessSucSubProductType = accessSucSubProductTypeExp.toString();

		List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add(accessSucSubProductId);
		selects.add(accessSucSubProductType);
		
		ReleasedAssortmentOrderSet currentObject = new ReleasedAssortmentOrderSet(businessObject.getObjectId());
		// Rows are keyed by the select expression strings, so the lookups below use the same
		// strings.
		List<Map<String, String>> sucSubProductList = (List) currentObject.getAssortmentSubProduct(selects, null);
		int size = sucSubProductList.size(); 
		if(size == 0)
			return false;
		
		BigDecimal earlierAssortmentCost = assortmentCost;
		List<BigDecimal> actualSucSubProductCostList = new ArrayList<BigDecimal>();
		BigDecimal totalActualCost = BigDecimal.ZERO;
		for(int i = 0; i < size; i++) {
			Map<String, String> sucSubProductInfo = sucSubProductList.get(i);
			String currentId = sucSubProductInfo.get("id");
			String sucSubProductId = sucSubProductInfo.get(accessSucSubProductId);
			String sucSubProductType = sucSubProductInfo.get(accessSucSubProductType);
			// Skipped rows get no list entry and are not counted when the leftover cost is split.
			if(sucSubProductId == null || sucSubProductId.length() == 0
					|| sucSubProductType == null || sucSubProductType.length() == 0)
				continue;
			subProductTypeList.add(sucSubProductType);
			businessObjectList.add(new SurrogateObject(currentId));
			SUCSubProduct sucSubProduct = new SUCSubProduct(sucSubProductId);
			BigDecimal[] sucSubProductCosts = new BigDecimal[] { 
					sucSubProduct.getTotalMaterialCost(),
					sucSubProduct.getTotalCMTCost(),
					sucSubProduct.getTotalMiscellaneousCost(),
					sucSubProduct.getTotalShippingImportCost(),
					sucSubProduct.getQuotaCharge() };
			BigDecimal actualSucSubProductCost = BigDecimal.ZERO;
			for(BigDecimal cost: sucSubProductCosts)
				actualSucSubProductCost = actualSucSubProductCost.add(cost);
			actualSucSubProductCostList.add(actualSucSubProductCost);
			totalActualCost = totalActualCost.add(actualSucSubProductCost);
		}
		
		int sucSubProductListSize = actualSucSubProductCostList.size();
		if(sucSubProductListSize == 0)
			return false;
		
		// Spread the cost not covered by the sub products evenly over them
		BigDecimal unallocatedCost = earlierAssortmentCost.subtract(totalActualCost);
		// For example, an order cost of 100 with sub-product costs of 30 and 50 leaves 20, so each
		// gets 10 more, giving 40 and 60. When the sub products cost more than the order, the
		// share is negative and lowers each cost.
		BigDecimal splitUnallocatedCost = MathHelper.divide(MathHelper.getContext(), 
				unallocatedCost, new BigDecimal(sucSubProductListSize));
		
		for(int i = 0; i < sucSubProductListSize; i++) {
			BigDecimal actualSucSubProductCost = actualSucSubProductCostList.get(i);
			BigDecimal finalCost = actualSucSubProductCost.add(splitUnallocatedCost);
			assortmentCostList.add(finalCost);
		}
		
		return true;
	}
	
	/**
	 * Treats a pack as one representative sub product: the order cost is divided by the pack count
	 * and the units are multiplied by it, so units times cost stays the same. Returns false on a
	 * zero pack count, which also keeps the division from dividing by zero, or when the chosen row
	 * lacks an id or type.
	 */
	private boolean preparePackParams() {
		ExpressionBuilder accessSucSubProductIdExp = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id();
		
		String accessSucSubProductId = accessSucSubProductIdExp.toString();
		
		ExpressionBuilder accessSucSubProductTypeExp = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to()
		.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().type();
		
		String accessSucSubProductType = accessSucSubProductTypeExp.toString();

		// Selects the source-plan relationship itself; its value is read below as a boolean flag.
		ExpressionBuilder accessIsSeeding = new ExpressionBuilder()
		.from(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN);
		
		String accessIsSeedingAdjustFlag = accessIsSeeding.toString();

		List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add(accessSucSubProductId);
		selects.add(accessSucSubProductType);
		selects.add(accessIsSeedingAdjustFlag);
		
		ReleasedAssortmentOrderPack currentObject = new ReleasedAssortmentOrderPack(businessObject.getObjectId());
		int packSize = currentObject.getPackCount();
		if(packSize == 0)
			return false;
		
		// Use the first sub product linked to a source plan, otherwise the first one
		int seedObjectId = 0;
		List<Map<String, String>> sucSubProductList = (List) currentObject.getAssortmentSubProduct(selects, null);
		int size = sucSubProductList.size(); 
		if(size == 0)
			return false;
		for(int i = 0; i < size; i++) {
			Map<String, String> sucSubProductInfo = sucSubProductList.get(i);
			// Boolean.parseBoolean yields false for null or for any text other than "true"
			// ignoring case, so rows without that value are never chosen here.
			boolean isSeeding = Boolean.parseBoolean(sucSubProductInfo.get(accessIsSeedingAdjustFlag));
			if(isSeeding) {
				seedObjectId = i;
				break;
			}
		}
		
		Map<String, String> sucSubProductInfo = sucSubProductList.get(seedObjectId);
		String currentId = sucSubProductInfo.get("id");
		String sucSubProductId = sucSubProductInfo.get(accessSucSubProductId);
		String sucSubProductType = sucSubProductInfo.get(accessSucSubProductType);
		// Only the chosen row is checked, so a bad chosen row ends the pack path even when other
		// rows are valid.
		if(sucSubProductId == null || sucSubProductId.length() == 0
				|| sucSubProductType == null || sucSubProductType.length() == 0)
			return false;
		subProductTypeList.add(sucSubProductType);
		businessObjectList.add(new SurrogateObject(currentId));
		BigDecimal earlierAssortmentCost = assortmentCost;
		// For example, a cost of 120 and a pack count of 4 give 30 per item, and 10 units become
		// 40.
		BigDecimal actualAssortmentCost = MathHelper.divide(MathHelper.getContext(),
				earlierAssortmentCost, new BigDecimal(packSize));
		assortmentCostList.add(actualAssortmentCost);
		assortmentUnit = assortmentUnit * packSize;
		
		return true;
	}

	/**
	 * Loads every base field from the current assortment order and its related objects and decides
	 * the pack or set branch. Returns false, which stops all later steps, only when the order has
	 * no released order id.
	 */
	private boolean prepareBaseParams() {
		
		List<String> fromSelects = new ArrayList<String>();
		List<String> toSelects = new ArrayList<String>();
		List<String> styleSelects = new ArrayList<String>();
		List<String> brandSelects = new ArrayList<String>();
		
		ExpressionBuilder releasedOrderIdExp = new ExpressionBuilder()
				.from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().id();
		
		String releasedOrderId = releasedOrderIdExp.toString();
		
		ExpressionBuilder assortmentOrderIdExp = new ExpressionBuilder()
				.from(AOConsts.REL_ASSORTMENT_ORDER).to().id();
		
		String assortmentOrderId = assortmentOrderIdExp.toString();
		
		ExpressionBuilder assortmentAllocationIdExp = new ExpressionBuilder()
				.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
		
		String assortmentAllocationId = assortmentAllocationIdExp.toString();
	
		ExpressionBuilder brandProjectSpaceIdExp = new ExpressionBuilder()
				.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id();
		
		String brandProjectSpaceId = brandProjectSpaceIdExp.toString();
		
		ExpressionBuilder brandOIDExp = new ExpressionBuilder()
				.to(AAConstants.REL_COMPANY_PROJECT).from().id();
	
		String brandOIDAccess = brandOIDExp.toString();
		
		ExpressionBuilder divisionOIDExp = new ExpressionBuilder()
				.to(AAConstants.REL_BUSINESS_UNIT_PROJECT).from().id();
	
		String divisionOIDAccess = divisionOIDExp.toString();

		ExpressionBuilder agentOIDExp = new ExpressionBuilder()
				.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();
		
		String agentOIDAccess = agentOIDExp.toString();
		
		String channelDefExp = new ExpressionBuilder()
				.from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(PlanConstants.ATTR_CHANNEL_DEFINITION);
		
		String channelDefAccess = channelDefExp.toString();
		
		String countryOfImportExp = new ExpressionBuilder()
				.from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(AAConstants.ATTR_COUNTRY);
		
		String countryOfImportAccess = countryOfImportExp.toString();
		
		String dropDateExp = new ExpressionBuilder()
				.from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
		
		String dropDateAccess = dropDateExp.toString();
		
		ExpressionBuilder supplierOIDExp = new ExpressionBuilder()
				.from(AOConsts.REL_FG_SUPPLIER).to().id();
		
		String supplierOIDAccess = supplierOIDExp.toString();
		
		ExpressionBuilder factoryOIDExp = new ExpressionBuilder()
				.from(AOConsts.REL_FG_FACILITY).to().id();
		
		String factoryOIDAccess = factoryOIDExp.toString();
		
		String acDateExp = new ExpressionBuilder()
				.attribute(AOConsts.ATTR_AC_DATE);
		
		String acDateAccess = acDateExp.toString();
		
		String assortmentCostExp = new ExpressionBuilder()
				.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(SUCConstants.ATTR_TOTAL_COST);
		
		String assortmentCostAccess = assortmentCostExp.toString();
		
		String assortmentUnitExp = new ExpressionBuilder()
				.attribute(AOConsts.ATTR_ALLOCATED_QTY);
		
		String assortmentUnitAccess = assortmentUnitExp.toString();
		
		String assortmentCurrencyExp = new ExpressionBuilder()
				.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(SUCConstants.ATTR_CURRENCY);
		
		String assortmentCurrencyAccess = assortmentCurrencyExp.toString();

		CurrentAssortmentOrder currentObject = new CurrentAssortmentOrder(this.getObjectId());
		
		fromSelects.add(releasedOrderId);
		fromSelects.add(assortmentOrderId);
		fromSelects.add(assortmentCurrencyAccess);
		fromSelects.add(assortmentCostAccess);	
		fromSelects.add(acDateAccess);
		fromSelects.add(factoryOIDAccess);
		fromSelects.add(supplierOIDAccess);
		fromSelects.add(assortmentUnitAccess);

		// Values reached through relationships come back keyed by the same expression strings used
		// in the selects.
		Map<String, String> sourceData = currentObject.getData(fromSelects);
			
		String strReleasedOrderId = sourceData.get(releasedOrderId);
		String strAssortmentOrderId = sourceData.get(assortmentOrderId);
		supplierOID = sourceData.get(supplierOIDAccess);
		factoryOID = sourceData.get(factoryOIDAccess);
		acDate = sourceData.get(acDateAccess);
		String strAssortmentUnit = sourceData.get(assortmentUnitAccess);
		String strAssortmentCost = sourceData.get(assortmentCostAccess);
		
		// Blank cost and quantity default to 0. Non-numeric text makes the BigDecimal or Integer
		// parse throw, and this happens before the released order check.
		if(strAssortmentCost == null || strAssortmentCost.length() == 0)
			strAssortmentCost = "0";
		
		assortmentCost = new BigDecimal(strAssortmentCost);
		
		if(strAssortmentUnit == null || strAssortmentUnit.length() == 0)
			strAssortmentUnit = "0";
		
		assortmentUnit = Integer.valueOf(strAssortmentUnit);
		
		assortmentCurrency = sourceData.get(assortmentCurrencyAccess);

		if(strReleasedOrderId == null || strReleasedOrderId.length() == 0)
			return false;
		
		ReleasedAssortmentOrder releasedAssortmentOrder = new ReleasedAssortmentOrder(strReleasedOrderId);
		
		// The allocation object is built from the assortment order id, not from the released order
		// id.
		ReleasedAssortmentAllocation originAssortmentAllocation = new ReleasedAssortmentAllocation(strAssortmentOrderId);		
		toSelects.add(assortmentAllocationId);
		toSelects.add(brandProjectSpaceId);
		toSelects.add(agentOIDAccess);
		toSelects.add(channelDefAccess);
		toSelects.add(countryOfImportAccess);
		toSelects.add(dropDateAccess);

		Map<String, String> allocationSourceData = originAssortmentAllocation.getData(toSelects);
		
		String allocationId =  allocationSourceData.get(assortmentAllocationId);
		String brandProectSpaceId = allocationSourceData.get(brandProjectSpaceId);
		agentOID = allocationSourceData.get(agentOIDAccess);
		channelDefinition = allocationSourceData.get(channelDefAccess);
		countryOfImport = allocationSourceData.get(countryOfImportAccess);
		deliveryDate = allocationSourceData.get(dropDateAccess);
		
		// The brand project space yields the brand and division ids through relationships followed
		// from their far end.
		SurrogateObject brand = new SurrogateObject(brandProectSpaceId);
		
		brandSelects.add(brandOIDAccess);
		brandSelects.add(divisionOIDAccess);
		
		Map<?,?> brandSourceData = brand.getData(brandSelects);
		
		brandOID = (String)brandSourceData.get(brandOIDAccess);
		divisionOID = (String)brandSourceData.get(divisionOIDAccess);
		
		// The allocation object supplies the season from its revision and the type that selects
		// the pack or set branch.
		SurrogateObject moduleObject = new SurrogateObject(allocationId);
		
		styleSelects.add("revision");
		styleSelects.add("type");
		
		Map<?,?> sourceSytleData = moduleObject.getData(styleSelects);
		season = (String)sourceSytleData.get("revision");
		productType = (String)sourceSytleData.get("type");

		// Pack is checked first; a type that is neither leaves both flags false, so no fallback
		// runs.
		isProductPack = StyleExtConstants.TYPE_PRODUCT_PACK.equals(productType);
		isProductSet = (isProductPack ? false : StyleExtConstants.TYPE_PRODUCT_SET.equals(productType));

		// Assigned last so that updateValues and the pack or set prepare methods work on the
		// released order.
		businessObject = releasedAssortmentOrder;
		
		return true;
	}
}
