/*
 * Searches for Supplier Unit Cost objects that suit the assortment order whose id is set through
 * setObjectId. execute pushes a context, reads the released-order link and calls buildCondition.
 * buildCondition reads the order's allocation, cost type, production office, supplier, facility,
 * ship mode, landed unit cost and production SUC in one getData call and turns them into a where
 * clause. Supplier, facility, landed unit cost and current SUC can also come from programMap, as
 * plain ids or anchor markup that getCurrentLinkId decodes. The found SUCs are narrowed by factory
 * product type and, for a set assortment with a released order, by comparing their sub-product
 * suppliers with the assortment's.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * setObjectId must be called before execute or buildCondition, since both build order objects from
 * that id; setProgramMap is optional.
 */
public class RetrieveSUCListForAOOverview extends RetrieveQuery {
    private String objectId = null;
    /**
     * Optional request values read as Strings under the keys "Supplier", "Factory", "CurrentLUCId"
     * and "SUC"; the other getData results are cast to String the same way.
     */
    private Map programMap = null;

    public Map getProgramMap() {
	return programMap;
    }

    public void setProgramMap(Map programMap) {
	this.programMap = programMap;
    }

    /**
     * This function returns the Supplier Unit Cost type
     * 
     * @return the Supplier Unit Cost type name
     */
    public String getType() {
	return AAConstants.TYPE_SUPPLIER_UNIT_COST;
    }

    /**
     * buildCondition
     * 
     * @return the where condition for the Supplier Unit Cost search
     */
    protected String buildCondition() {
	FilterCondition condition = new FilterCondition();
	// Every path in orderKeyList is resolved relative to this order object.
	SurrogateObject sup = new SurrogateObject(getObjectId());

	ExpressionBuilder ASAssortmentAllocationid = new ExpressionBuilder();
	ASAssortmentAllocationid.from(AOConsts.REL_ASSORTMENT_ORDER)
		.to()
		.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();

	ExpressionBuilder costtype = new ExpressionBuilder();
	costtype.from(AOConsts.REL_ASSORTMENT_ORDER)
		.to()
		.attribute(AAConsts.ATTR_COSTING_COST_TYPE);

	ExpressionBuilder productionOffice = new ExpressionBuilder();
	productionOffice.from(AOConsts.REL_ASSORTMENT_ORDER).to()
		.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();

	ExpressionBuilder ASShipmode = new ExpressionBuilder();
	ASShipmode.from(AOConsts.REL_ASSORTMENT_ORDER).to()
		.attribute(AOConstants.ATTR_SHIP_MODE);

	ExpressionBuilder luc = new ExpressionBuilder();
	luc.from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().id();

	ExpressionBuilder fgFacility = new ExpressionBuilder();
	fgFacility.from(AOConsts.REL_FG_FACILITY).to().id();

	ExpressionBuilder fgSupplier = new ExpressionBuilder();
	fgSupplier.from(AOConsts.REL_FG_SUPPLIER).to().id();

	List orderKeyList = new ArrayList();
	orderKeyList.add(ASAssortmentAllocationid.toString());
	orderKeyList.add(costtype.toString());
	orderKeyList.add(productionOffice.toString());
	orderKeyList.add(fgSupplier.toString());
	orderKeyList.add(fgFacility.toString());
	orderKeyList.add(ASShipmode.toString());
	orderKeyList.add(luc.toString());

	String PSUCid = new ExpressionBuilder()
		.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id()
		.toString();

	orderKeyList.add(PSUCid);
	// One getData call resolves all eight paths; each later lookup uses the same builder's
	// toString() as its key, so a path's key and its lookup must stay built identically.
	Map orderData = sup.getData(orderKeyList);

	String orderAssortmentIdObjId = (String) orderData
		.get(ASAssortmentAllocationid.toString());
	String ordercosttype = (String) orderData.get(costtype.toString());
	String orderProductionOffice = (String) orderData
		.get(productionOffice.toString());

	// A null programMap passes null to getCurrentLinkId, which returns an empty string, so the
	// fallbacks below are skipped and the supplier, facility, landed unit cost and current-SUC
	// filters are left out altogether.
	boolean isPrgMapNull = programMap == null ? true : false;
	String supplierId = getCurrentLinkId(isPrgMapNull ? null
		: (String) programMap.get("Supplier"));
	if (supplierId != null
		&& supplierId.length() > 0
		&& !supplierId
			.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {
	    // This means the PuProgram couldn't retrieve the suppliername
	    // Fetch suppler from Assortment
	    supplierId = (String) orderData.get(fgSupplier.toString());
	}

	// Same rule as for the supplier, with the order's FG facility id as the fallback.
	String facilityId = getCurrentLinkId(isPrgMapNull ? null
		: (String) programMap.get("Factory"));
	if (facilityId != null
		&& facilityId.length() > 0
		&& !facilityId
			.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {
	    // This means the PuProgramm couldn't retrieve the name of the
	    // facility name
	    // Fetch facility from Assortment
	    facilityId = (String) orderData.get(fgFacility.toString());
	}

	String shipMode = (String) orderData.get(ASShipmode.toString());

	// Same rule again, with the order's production landed unit cost id as the fallback.
	String LUCId = getCurrentLinkId(isPrgMapNull ? null
		: (String) programMap.get("CurrentLUCId"));
	if (LUCId != null
		&& LUCId.length() > 0
		&& !LUCId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {
	    // This means the PuProgramm couldn't retrieve the LUC of the
	    // facility name
	    // Fetch luc from Assortment
	    LUCId = (String) orderData.get(luc.toString());
	}

	ExpressionBuilder currentBuilder1 = new ExpressionBuilder();
	currentBuilder1.current();
	FilterCondition fc1 = new FilterCondition(currentBuilder1.toString(),
		ConditionOperator.EQUAL, "Supplier Quoted");

	ExpressionBuilder currentBuilder2 = new ExpressionBuilder();
	currentBuilder2.current();
	FilterCondition fc2 = new FilterCondition(currentBuilder2.toString(),
		ConditionOperator.EQUAL, "Final");

	// The two state tests form one composite, so their OR stays grouped when the later conditions
	// are ANDed onto it.
	FilterCondition fc4 = new FilterCondition();
	fc4.addCondition(LogicalOperator.NONE, fc1);
	fc4.addCondition(LogicalOperator.OR, fc2);
	fc4.setComposite(true);

	ExpressionBuilder productAssNode = new ExpressionBuilder();
	productAssNode
		.to(AOConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
		.from()
		.id();

	// The object on the from side of the SUC's product supplier unit cost relationship must be the
	// allocation reached from the order.
	FilterCondition fc5 = new FilterCondition(
		productAssNode.toString(), ConditionOperator.EQUAL,
		orderAssortmentIdObjId);

	ExpressionBuilder costtypeNode = new ExpressionBuilder();
	costtypeNode.attribute(AAConsts.ATTR_COSTING_COST_TYPE);
	FilterCondition fc6 = new FilterCondition(costtypeNode.toString(),
		ConditionOperator.EQUAL, ordercosttype);

	ExpressionBuilder productionOfficeNode = new ExpressionBuilder();

	productionOfficeNode
		.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();

	FilterCondition fc7 = new FilterCondition(
		productionOfficeNode.toString(), ConditionOperator.EQUAL,
		orderProductionOffice);

	ExpressionBuilder supplierAgentNode = new ExpressionBuilder();
	supplierAgentNode.from(AOConsts.REL_FG_SUPPLIER).to()
		.from(AOConstants.REL_COMPANY_AGENT).to().id();

	// fc8 compares the agent of the SUC's FG supplier with the same production office id as fc7;
	// when the office is known, both are ANDed, so a SUC must pass both.
	FilterCondition fc8 = new FilterCondition(
		supplierAgentNode.toString(), ConditionOperator.EQUAL,
		orderProductionOffice);

	ExpressionBuilder fgSupplierFCNODE = new ExpressionBuilder();
	fgSupplierFCNODE.from(AOConsts.REL_FG_SUPPLIER);
	FilterCondition fc9 = new FilterCondition(
		fgSupplierFCNODE.toString(), ConditionOperator.EQUAL, "False");

	ExpressionBuilder fgSupplierToId = new ExpressionBuilder();
	fgSupplierToId.from(AOConsts.REL_FG_SUPPLIER).to().id();
	FilterCondition fc10 = new FilterCondition(fgSupplierToId.toString(),
		ConditionOperator.EQUAL, supplierId);

	// Passes SUCs that have no FG supplier relationship (the path compared with "False") or whose
	// FG supplier is supplierId; fc14 below applies the same rule to the facility.
	FilterCondition fc11 = new FilterCondition();
	fc11.addCondition(LogicalOperator.NONE, fc9);
	fc11.addCondition(LogicalOperator.OR, fc10);
	fc11.setComposite(true);

	ExpressionBuilder fgFacilityFCNODE = new ExpressionBuilder();
	fgFacilityFCNODE.from(AOConsts.REL_FG_FACILITY);
	FilterCondition fc12 = new FilterCondition(
		fgFacilityFCNODE.toString(), ConditionOperator.EQUAL, "False");

	ExpressionBuilder fgFacilityToId = new ExpressionBuilder();
	fgFacilityToId.from(AOConsts.REL_FG_FACILITY).to().id();
	FilterCondition fc13 = new FilterCondition(
		fgFacilityToId.toString(), ConditionOperator.EQUAL,
		facilityId);

	FilterCondition fc14 = new FilterCondition();
	fc14.addCondition(LogicalOperator.NONE, fc12);
	fc14.addCondition(LogicalOperator.OR, fc13);
	fc14.setComposite(true);

	ExpressionBuilder shipModeNode = new ExpressionBuilder();
	shipModeNode.attribute(AOConstants.ATTR_SHIP_MODE);
	FilterCondition fc15 = new FilterCondition(shipModeNode.toString(),
		ConditionOperator.EQUAL, shipMode);
	// For a real ship mode, SUCs marked "Unassigned" also pass; fc15 is added below only under
	// this same test, so an empty or Unassigned order applies no ship-mode filter.
	if (shipMode != null && shipMode.length() > 0
		&& !shipMode.equalsIgnoreCase("Unassigned")) {
	    FilterCondition fc16 = new FilterCondition(shipModeNode.toString(),
		    ConditionOperator.EQUAL, "Unassigned");
	    fc15.addCondition(LogicalOperator.OR, fc16);
	    fc15.setComposite(true);

	}

	ExpressionBuilder lucFCNODE = new ExpressionBuilder();
	lucFCNODE.from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST);
	FilterCondition fc17 = new FilterCondition(lucFCNODE.toString(),
		ConditionOperator.EQUAL, "False");

	ExpressionBuilder lucToId = new ExpressionBuilder();
	lucToId.to(AOConstants.REL_LANDED_UNIT_COST).from().id();
	FilterCondition fc18 = new FilterCondition(lucToId.toString(),
		ConditionOperator.EQUAL, LUCId);

	// Passes SUCs with no production landed unit cost relationship, or whose landed unit cost
	// relationship comes from LUCId.
	FilterCondition fc19 = new FilterCondition();
	fc19.addCondition(LogicalOperator.NONE, fc17);
	fc19.addCondition(LogicalOperator.OR, fc18);
	fc19.setComposite(true);

	// only SUCs in state "Supplier Quoted" or "Final"
	condition.addCondition(LogicalOperator.NONE, fc4);

	// adding filter for not equal to connected SUC before
	String currentPSUCId;
	// Falls back to the order's production SUC when the "SUC" value is present but not id-shaped;
	// an empty value adds no exclusion.
	currentPSUCId = getCurrentLinkId(isPrgMapNull ? null
		: (String) programMap.get("SUC"));
	if (currentPSUCId != null
		&& currentPSUCId.length() > 0
		&& !currentPSUCId
			.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}"))
	    // It means current SUC couldn't be retrieved and hence
	    // retrieving it from order data
	    currentPSUCId = (String) orderData.get(PSUCid);
	if (currentPSUCId != null && currentPSUCId.length() > 0) {
	    FilterCondition fc20 = new FilterCondition("id",
		    ConditionOperator.NOT_EQUAL, currentPSUCId);
	    condition.addCondition(LogicalOperator.AND, fc20);
	}

	// adding filters based on product assortment
	if (orderAssortmentIdObjId != null && orderAssortmentIdObjId.length() > 0) {
	    // Each of these filters is added only for a non-empty order value, so a missing value
	    // widens the search instead of matching nothing.
	    condition.addCondition(LogicalOperator.AND, fc5);
	}

	if (ordercosttype != null && ordercosttype.length() > 0) {
	    condition.addCondition(LogicalOperator.AND, fc6);
	}

	if (orderProductionOffice != null && orderProductionOffice.length() > 0) {
	    condition.addCondition(LogicalOperator.AND, fc7);
	}

	if (orderProductionOffice != null && orderProductionOffice.length() > 0) {
	    condition.addCondition(LogicalOperator.AND, fc8);
	}

	if (supplierId != null && supplierId.length() > 0) {
	    condition.addCondition(LogicalOperator.AND, fc11);
	}

	if (facilityId != null && facilityId.length() > 0) {
	    condition.addCondition(LogicalOperator.AND, fc14);
	}

	if (shipMode != null && shipMode.length() > 0
		&& !shipMode.equalsIgnoreCase("Unassigned")) {
	    condition.addCondition(LogicalOperator.AND, fc15);
	}

	if (LUCId != null && LUCId.length() > 0) {
	    condition.addCondition(LogicalOperator.AND, fc19);
	}

	// On a variant order only SUCs linked from that variant through the variant SUC relationship
	// remain; otherwise any SUC with such a link is excluded.
	try {
	    CurrentAssortmentOrder asmtOrder = new CurrentAssortmentOrder(
		    getObjectId());
	    Context context = RunningState.getContext();
	    if (asmtOrder.isVariantOrder(context)) {
		String whereVariantSUC = new ExpressionBuilder()
			.to(SUCConstants.REL_VARIANT_SUC).from().id()
			.toString();

		condition.addCondition(LogicalOperator.AND,
			new FilterCondition(whereVariantSUC,
				ConditionOperator.EQUAL, asmtOrder
					.getVariantId(context)));
	    } else {
		String whereVariantSUC = new ExpressionBuilder()
			.to(SUCConstants.REL_VARIANT_SUC).toString();
		condition.addCondition(LogicalOperator.AND,
			new FilterCondition(whereVariantSUC,
				ConditionOperator.EQUAL, "False"));
	    }
	} catch (Exception e) {
	    // Any exception in this block is printed and swallowed, and the condition is returned
	    // without a variant clause.
	    e.printStackTrace();
	}

	return condition.toString();
    }

    public String getObjectId() {
	return objectId;
    }

    public void setObjectId(String objectId) {
	this.objectId = objectId;
    }

    /**
     * execute
     * 
     * @return list of matching Supplier Unit Cost maps
     * @throws FrameworkException
     */
    @Override
    public Serializable execute() {
	// The released-order id read below decides later whether the sub-product supplier check runs;
	// an empty value skips it.
	CurrentAssortmentOrder currentAssortmentOrder = new CurrentAssortmentOrder(
		this.getObjectId());

	String strReleasedOrderId = "";
	String kRelReleasedAssortmentOrder = new ExpressionBuilder()
		.from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().id()
		.toString();
	String strWhereCondition = "";
	try {
	    // The push, and the pop in finally, bracket both the order read and buildCondition, so
	    // buildCondition's getData and variant calls run under the pushed context, while
	    // FindObject runs after the pop.
	    SecurityHelper.pushContext(RunningState.getContext());
	    try {
		List orderKeyList = new ArrayList();
		orderKeyList.add(kRelReleasedAssortmentOrder);
		Map orderData = currentAssortmentOrder.getData(orderKeyList);
		strReleasedOrderId = (String) orderData
			.get(kRelReleasedAssortmentOrder);
		strWhereCondition = this.buildCondition();
	    } finally {
		SecurityHelper.popContext(RunningState.getContext());
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (Exception e) {
	    throw new FrameworkException(e);
	}
	// Name, revision and vault patterns come from the inherited getters; the where clause carries
	// all order-specific filtering.
	String[] selectableItems = { "id", "name", "revision" };

	FindObject obj = new FindObject();

	obj.setType(this.getType());
	obj.setName(this.getName());
	obj.setRevision(this.getRevision());
	obj.setVault(this.getVault());
	obj.setWhereCondition(strWhereCondition);
	obj.setSelectableItems(selectableItems);
	ArrayList mapSucList = (ArrayList) obj.getSelectableResults();
	List mlFilterSucList = new ArrayList();
	// filterFactoryProductType runs only on a non-empty result; otherwise mlFilterSucList stays an
	// empty list and the method returns it.
	if (mapSucList.size() > 0) {
	    List mlSucList = new ArrayList();
	    mlSucList.addAll(mapSucList);
	    mlFilterSucList = new CurrentAssortmentOrder()
		    .filterFactoryProductType(mlSucList, new ExpressionBuilder()
			    .from(AOConsts.REL_FG_FACILITY).to().toString(),
			    this.getObjectId());
	}

	List mlFilteredSucList = new ArrayList();

	String kFgSupplierName = new ExpressionBuilder()
		.from(AOConsts.REL_FG_SUPPLIER).to().id().toString();

	String kRelAssortmentSubProductProduct = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to()
		.id().toString();

	// For each assortment sub-product these select its FG supplier id and product id;
	// mlSelectables selects the matching product and supplier ids on each SUC sub-product, so the
	// two can be compared.
	List mlSelectableItems = new ArrayList();
	mlSelectableItems.add("id");
	mlSelectableItems.add(kFgSupplierName);
	mlSelectableItems.add(kRelAssortmentSubProductProduct);

	String kRelProductSucSubProduct = new ExpressionBuilder()
		.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id()
		.toString();

	String kRelSucSupplier = new ExpressionBuilder()
		.from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();

	List mlSelectables = new ArrayList();
	mlSelectables.add("id");
	mlSelectables.add(kRelProductSucSubProduct);
	mlSelectables.add(kRelSucSupplier);

	// A SUC is kept unless, for some assortment sub-product with a supplier, the first SUC
	// sub-product on the same product names a different supplier. Example: assortment sub-product
	// for product P with supplier S1; if the SUC's first sub-product for P has S2, the SUC is
	// dropped; with S1 it is kept; a SUC without a sub-product for P is not affected.
	if (currentAssortmentOrder.isSetAssortment()
		&& strReleasedOrderId != null
		&& strReleasedOrderId.length() > 0) {
	    List mlAssortmentSubProduct = currentAssortmentOrder
		    .getAssortmentSubProduct(mlSelectableItems, null);

	    Iterator itrMl = mlFilterSucList.iterator();

	    while (itrMl.hasNext()) {
		Map mpSuc = (Map) itrMl.next();
		String strSucId = (String) mpSuc.get("id");
		SurrogateObject objSuc = new SurrogateObject(strSucId);
		// Fetched once per SUC and scanned again for every assortment sub-product.
		List mlObjSucProdSub = objSuc.getRelatedObjects(
			SUCConstants.REL_SUC_SUB_PRODUCT,
			SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 1,
			mlSelectables, null, "", "", null, null, null);
		boolean isMatching = true;
		Iterator mlItr = mlAssortmentSubProduct.iterator();
		while (mlItr.hasNext()) {
		    Map mpAssortmentSubProduct = (Map) mlItr.next();
		    String strFgSupplierName = (String) mpAssortmentSubProduct
			    .get(kFgSupplierName);
		    String strRelId = (String) mpAssortmentSubProduct
			    .get(kRelAssortmentSubProductProduct);
		    Iterator mlSucSubProd = mlObjSucProdSub.iterator();
		    while (mlSucSubProd.hasNext()) {
			Map mpSucSubProd = (Map) mlSucSubProd.next();
			String strSucSub = (String) mpSucSubProd
				.get(new ExpressionBuilder().from(
					SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT)
					.to().id().toString());
			String strSupplierNameSucSub = (String) mpSucSubProd
				.get(new ExpressionBuilder().from(
					SUCConstants.REL_FG_SUPPLIER).to().id()
					.toString());
			// A null assortment product id never counts as a match.
			boolean isVA = (strRelId != null && strRelId
				.equals(strSucSub));
			if (isVA) {
			    // A null assortment supplier takes neither branch, so the scan goes on and that
			    // assortment sub-product cannot drop the SUC.
			    if (strFgSupplierName != null
				    && strFgSupplierName
					    .equals(strSupplierNameSucSub)) {
				break;
			    } else if (strFgSupplierName != null
				    && !strFgSupplierName
					    .equals(strSupplierNameSucSub)) {
				isMatching = false;
				break;
			    }
			}
		    }
		    // One mismatch ends the scan over the remaining assortment sub-products.
		    if (!isMatching)
			break;
		}
		if (isMatching)
		    mlFilteredSucList.add(mpSuc);
	    }
	} else {
	    // Otherwise the list is returned as filtered by factory product type only.
	    mlFilteredSucList = mlFilterSucList;
	}
	return (Serializable) mlFilteredSucList;
    }

    private String getCurrentLinkId(String strLinkDisplayText) {
	String currentLinkId = "";
	if (strLinkDisplayText != null && strLinkDisplayText.length() > 0) {
	    if (strLinkDisplayText.indexOf("<a") == 0) {
		// Split by Quotes
		currentLinkId = strLinkDisplayText.split("'")[1].split("=")[1];
	    } else {
		currentLinkId = strLinkDisplayText;
	    }
	}
	return currentLinkId;
    }
}
