/*
 * Works out purchase cost values for a material in an RFQ costing and writes them as attribute
 * values onto an RFQ-side cost object (cmtMatCostAttrObj). setMaterialCostDefaultValue first links
 * that object to the material and the component relationship, plus the chosen material cost when
 * costLevel is 1, and then picks one source by costLevel: a material cost relationship, the
 * material's own header attributes, or blank defaults. Each source builds an attribute map in
 * which unit cost is the unit-of-measure conversion rate times purchase cost times the exchange
 * rate into the RFQ currency, and total fabric cost is unit cost times quantity. All steps share
 * the ids, cached objects, host company and database context held by the instance, so these must
 * be set before the call.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code> AbstractDefaultPurchaseCostInfo</code> for
 * Default Cost for RFQ Costing
 */
public abstract class AbstractDefaultPurchaseCostInfo {

	private boolean kindOfFabric = false;

	/**
	 * Select expressions used to read cost data; those built with from() read the attribute
	 * through the from side of a relationship, the others read it directly on the object or
	 * relationship being queried.
	 */
	protected static final String SEL_ATTR_EXPIRATION_DATE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_EXPIRATION_DATE);

	/**
	 * In the material-cost path this is read on the RFQ-side cost object, not on the material cost
	 * relationship, so the price multiplied there is the one already held by that object.
	 */
	protected static final String SEL_ATTR_PURCHASE_COST = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_PURCHASE_COST);
	protected static final String SEL_ATTR_COST_TYPE = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_COST_TYPE);
	protected static final String SEL_COST_ATTR_COST_CURRENCY = new ExpressionBuilder()
			.from().attribute(FabricConstants.ATTR_CURRENCY);
	protected static final String SEL_COST_ATTR_PUR_COST_UOM = new ExpressionBuilder()
			.from().attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);
	protected static final String SEL_COST_ATTR_SHIP_MODE = new ExpressionBuilder()
			.from().attribute(SUCConstants.ATTR_SHIP_MODE);
	protected static final String SEL_COST_ATTR_TRADE_TERM = new ExpressionBuilder()
			.from().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
	protected static final String SEL_COST_ATTR_TRADE_POINT = new ExpressionBuilder()
			.from().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
	protected static final String SEL_COST_ATTR_QUOTE_DATE = new ExpressionBuilder()
			.from().attribute(FabricConstants.ATTR_QUOTE_DATE);
	/**
	 * Builds the same expression as SEL_COST_ATTR_COST_CURRENCY despite the missing COST_ prefix;
	 * SEL_ATTR_CURRENCY further down is the direct read, on a different constant.
	 */
	protected static final String SEL_ATTR_COST_CURRENCY = new ExpressionBuilder()
			.from().attribute(FabricConstants.ATTR_CURRENCY);
	protected static final String SEL_ATTR_PUR_COST_UOM = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);
	protected static final String SEL_ATTR_SHIP_MODE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIP_MODE);
	protected static final String SEL_ATTR_TRADE_TERM = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIPPINGTERMS);
	protected static final String SEL_ATTR_TRADE_POINT = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
	protected static final String SEL_ATTR_QUOTE_DATE = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_QUOTE_DATE);
	protected static final String SEL_ATTR_DEFAULT_COST = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_DEFAULT_COST);
	protected static final String SEL_ATTR_CURRENCY = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_CURRENCY);
	protected static final String SEL_ATTR_COUNTRY_OF_ORIGIN = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
	protected static final String SEL_ATTR_QTY_UOM = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_QTY_UOM);
	protected static final String SEL_ATTR_PURCHASE_COST_UOM = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);

	public static final String DEFAULT_COST_INFO = "DefaultCostInfo";
	public static final String DEFAULT_COST = "DefaultCost";
	public static final String DEFAULT_COST_ID = "DefaultCostID";
	public static final String CURRENCY_RATE = "CurrencyRate";
	public static final String CONVERTED_COST = "ConvertedCost";
	public static final String HAS_DEFAULT_COST = "HasDefaultCost";
	public static final String DEFAULT_COSTL_EVEL = "DefaultCostLevel";
	public static final String SELECTED_COST_VALUE_ID = "SelectedCostValueId";
	public static final String OTHER_MATERIAL_COST = "OtherMaterialCost";
	public static final String PURCHASE_COST = "PurchaseCost";

	/**
	 * Values for costLevel; setMaterialCostDefaultValue chooses its source by them, and any other
	 * value, including the default 0, links the objects but writes no cost attributes.
	 */
	public static final int COST_LEVEL_MATERIAL_COST = 1;
	public static final int COST_LEVEL_MATERIAL_HEADER = 2;
	public static final int COST_LEVEL_BLANK = 3;
	
	protected static final String SEL_ATTR_UNIT_OF_MEASURE = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_UNIT_OF_MEASURE);
	
	public static final String SEL_ATTR_EFFECTIVE_DATE_FROM  = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_EFFECTIVE_DATE_FROM);
	
	/**
	 * Read from the material cost relationship and copied into the RFQ color cost status
	 * attribute.
	 */
	public static final String SEL_ATTR_COST_STATUS  = new ExpressionBuilder()
			.attribute(FabricConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
	
	/**
	 * Quantity held on the RFQ-side cost object; multiplied by unit cost to give the total fabric
	 * cost.
	 */
	public static final String SEL_ATTR_MAT_QTY = new ExpressionBuilder()
						.attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);

	public boolean isKindOfFabric() {
		return kindOfFabric;
	}

	public void setKindOfFabric(boolean kindOfFabric) {
		this.kindOfFabric = kindOfFabric;
	}

	/** Cached math context. */
	protected static final MathContext mc = MathHelper
			.getContext("emxSourcingAccelerator.RFQ");

	/**
	 * Shared state for the cost methods; which fields are filled depends on the constructor used,
	 * and the setters change single fields without rebuilding the objects derived from them.
	 */
	private String materialId = null;
	private SurrogateObject materialObj = null;
	private String proCompId = null;
	private DomainRelationship componentObj = null;
	private int costLevel = 0;
	private String hostCompany = null;
	private String dimensionName = null;
	private String materialCostId = null;
	private String cmtMatCostAttrId = null;
	private SurrogateObject cmtMatCostAttrObj = null;
	private String rfqCurrency = null;

	/**
	 * Builds the material object and the component relationship from their ids but leaves
	 * costLevel at 0 and the RFQ-side cost object null, so the header and blank methods fall back
	 * to rate 1 and to material or component values. The host company is looked up here; on
	 * failure the error is logged and hostCompany stays null.
	 */
	public AbstractDefaultPurchaseCostInfo(String rfqCurrency,
			String materialId, String proCompId) {
		super();
		this.materialId = materialId;
		this.materialObj = SurrogateObjectFactory.getInstance().newInstance(
				this.materialId);
		this.proCompId = proCompId;
		this.componentObj = new DomainRelationship(this.proCompId);

		this.rfqCurrency = rfqCurrency;
		try {
			this.hostCompany = Company.getHostCompany(context);
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
	}

	/**
	 * Sets the ids, the material and RFQ-side cost objects and costLevel, but not componentObj, so
	 * getPurchaseCostInfoFromMaterialCost, which reads the component quantity, needs
	 * setComponentObj first.
	 */
	public AbstractDefaultPurchaseCostInfo(String cmtMatCostAttrId,
			String materialCostId, String materialId, String proCompId,  String rfqCurrency, int costLevel) {
		super();
		this.materialCostId = materialCostId;
		this.cmtMatCostAttrId = cmtMatCostAttrId;
		this.costLevel = costLevel;
		this.materialId = materialId;
		this.rfqCurrency = rfqCurrency;
		this.materialObj = SurrogateObjectFactory.getInstance().newInstance(
				this.materialId);
		this.cmtMatCostAttrObj = SurrogateObjectFactory.getInstance()
				.newInstance(this.cmtMatCostAttrId);
		this.proCompId = proCompId;

		try {
			this.hostCompany = Company.getHostCompany(context);
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
	}
	
	/**
	 * Stores only the two ids and the host company; materialObj, componentObj and the cost object
	 * stay null until given through the setters.
	 */
	public AbstractDefaultPurchaseCostInfo(String materialId, String proCompId) {
		this.materialId = materialId;
		this.proCompId = proCompId;
		
		try {
			this.hostCompany = Company.getHostCompany(context);
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
	}

	public SurrogateObject getMaterialObj() {
		return materialObj;
	}

	/**
	 * @param materialObj
	 *            the materialObj to set
	 */
	public void setMaterialObj(SurrogateObject materialObj) {
		this.materialObj = materialObj;
	}

	/**
	 * @return the componentObj
	 */
	public DomainRelationship getComponentObj() {

		return componentObj;
	}

	/**
	 * @param componentObj
	 *            the componentObj to set
	 */
	public void setComponentObj(DomainRelationship componentObj) {
		this.componentObj = componentObj;
	}

	/**
	 * @return the dimensionName
	 */
	public String getDimensionName() {
		return dimensionName;
	}

	/**
	 * @param dimensionName
	 *            the dimensionName to set
	 */
	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	/**
	 * @return the costLevel
	 */
	public int getCostLevel() {
		return costLevel;
	}

	/**
	 * @param costLevel
	 *            the costLevel to set
	 */
	public void setCostLevel(int costLevel) {
		this.costLevel = costLevel;
	}

	/**
	 * @return the rfqCurrency
	 */
	public String getRfqCurrency() {
		if (rfqCurrency == null) {
		}
		return rfqCurrency;
	}

	/**
	 * @param rfqCurrency
	 *            the rfqCurrency to set
	 */
	public void setRfqCurrency(String rfqCurrency) {
		this.rfqCurrency = rfqCurrency;
	}

	/**
	 * @return the materialId
	 */
	public String getMaterialId() {
		return materialId;
	}

	/**
	 * @param materialId
	 *            the materialId to set
	 */
	public void setMaterialId(String materialId) {
		// materialObj is not rebuilt from the new id; setMaterialObj has to be called separately.
		this.materialId = materialId;
	}

	/**
	 * @return the proCompId
	 */
	public String getProCompId() {
		return proCompId;
	}

	/**
	 * @param proCompId
	 *            the proCompId to set
	 */
	public void setProCompId1(String proCompId) {
		// Changes only the stored id; componentObj keeps pointing at the relationship built from
		// the earlier id.
		this.proCompId = proCompId;
	}

	/**
	 * Taken from the running state when the instance is created; instance field initializers run
	 * before any constructor body, so the constructors can already pass it to
	 * Company.getHostCompany.
	 */
	private matrix.db.Context context = RunningState.getContext();

	/**
	 * @return the context
	 */
	public matrix.db.Context getContext() {
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(matrix.db.Context context) {
		this.context = context;
	}

	/**
	 * @return the materialCostId
	 */
	public String getMaterialCostId() {
		return materialCostId;
	}

	/**
	 * @param materialCostId
	 *            the materialCostId to set
	 */
	public void setMaterialCostId(String materialCostId) {
		this.materialCostId = materialCostId;
	}

	/**
	 * @return the cmtMatCostAttrId
	 */
	public String getCmtMatCostAttrId() {
		return cmtMatCostAttrId;
	}

	/**
	 * @param cmtMatCostAttrId
	 *            the cmtMatCostAttrId to set
	 */
	public void setCmtMatCostAttrId(String cmtMatCostAttrId) {
		// cmtMatCostAttrObj is not rebuilt from the new id; setCmtMatCostAttrObj has to be called
		// separately.
		this.cmtMatCostAttrId = cmtMatCostAttrId;
	}

	/**
	 * @return the cmtMatCostAttrObj
	 */
	public SurrogateObject getCmtMatCostAttrObj() {
		return cmtMatCostAttrObj;
	}

	/**
	 * @param cmtMatCostAttrObj
	 *            the cmtMatCostAttrObj to set
	 */
	public void setCmtMatCostAttrObj(SurrogateObject cmtMatCostAttrObj) {
		this.cmtMatCostAttrObj = cmtMatCostAttrObj;
	}

	/**
	 * Each concrete subclass supplies its own lookup of default material cost data, returned as a
	 * map and allowed to throw.
	 */
	protected abstract Map<String, Object> queryDefaultMaterialCostInfo()
			throws Exception;

	/**
	 * Links are created before any attribute is written, so a failure while linking throws before
	 * the cost object changes. Each of the three levels writes into cmtMatCostAttrObj, so it must
	 * be non-null, and level 1 also needs materialCostId.
	 */
	public void setMaterialCostDefaultValue() throws Exception {
		connecteRelatedObject();
		switch (costLevel) {
		case COST_LEVEL_MATERIAL_COST:// material cost link to cmtmaterialcost
										// attribute

			setCostReferenceMaterialCost();

			break;
		case COST_LEVEL_MATERIAL_HEADER:

			setCostReferenceMaterialHeader();

			break;
		case COST_LEVEL_BLANK:

			setCostReferenceBlankValue();

			break;
		}
	}

	private void setCostReferenceMaterialHeader()
			throws Exception {
		// The map can be empty when no purchase cost is found; it is passed on as it is.
		Map purchaseCostInfoFromMaterialHeader = getPurchaseCostInfoFromMaterialHeader();

		cmtMatCostAttrObj
				.setAttributeValues(purchaseCostInfoFromMaterialHeader);
	}

	private void setCostReferenceBlankValue() throws Exception {

		// The result is written back into cmtMatCostAttrObj, so this path needs that object; with
		// it set, the blank map takes the exchange-rate branch rather than the 0.0 branch.
		Map purchaseCostInfoWithBlankValue = getPurchaseCostInfoWithBlankValue();

		cmtMatCostAttrObj.setAttributeValues(purchaseCostInfoWithBlankValue);

	}

	private void setCostReferenceMaterialCost() throws Exception {

		// Trade, shipping, date and status fields are read directly on the material cost
		// relationship, while the purchase cost unit and currency come through the from()
		// expressions.
		ArrayList<String> materialCostSelects = new ArrayList<String>();
		materialCostSelects.add(SEL_ATTR_TRADE_POINT);
		materialCostSelects.add(SEL_ATTR_TRADE_TERM);
		materialCostSelects.add(SEL_ATTR_SHIP_MODE);
		materialCostSelects.add(SEL_ATTR_COST_TYPE);
		materialCostSelects.add(SEL_ATTR_QUOTE_DATE);
		materialCostSelects.add(SEL_ATTR_EXPIRATION_DATE);
		materialCostSelects.add(SEL_COST_ATTR_PUR_COST_UOM);
		materialCostSelects.add(SEL_COST_ATTR_COST_CURRENCY);
		materialCostSelects.add(SEL_ATTR_EFFECTIVE_DATE_FROM);
		materialCostSelects.add(SEL_ATTR_COST_STATUS);
		
		SurrogateRelationship materialCostRel = new SurrogateRelationship(materialCostId);

		Map materialCostData = materialCostRel.getData(materialCostSelects);
		
		ArrayList<String> matSelects = new ArrayList<String>();
		matSelects.add(SEL_ATTR_QTY_UOM);
		matSelects.add(SEL_ATTR_PURCHASE_COST);
		matSelects.add(SEL_ATTR_MAT_QTY);
		Map matCostAttrData = cmtMatCostAttrObj.getData(matSelects);
		
		String qtyUom = (String)matCostAttrData.get(SEL_ATTR_QTY_UOM);
		String purCost = (String)matCostAttrData.get(SEL_ATTR_PURCHASE_COST);
		String qty = (String)matCostAttrData.get(SEL_ATTR_MAT_QTY);
		
		// The same currency and purchase cost unit feed both the exchange rate and the unit
		// conversion below, so both conversions describe one price.
		String costCurrency = (String) materialCostData.get(SEL_COST_ATTR_COST_CURRENCY);
		
		String costType = (String) materialCostData.get(SEL_ATTR_COST_TYPE);
		String purCostUom = (String)materialCostData.get(SEL_COST_ATTR_PUR_COST_UOM);
		String shipMode = (String)materialCostData.get(SEL_ATTR_SHIP_MODE);
		String quoteDate = (String)materialCostData.get(SEL_ATTR_QUOTE_DATE);
		String expirationDate = (String)materialCostData.get(SEL_ATTR_EXPIRATION_DATE);
		String effectiveDateFrom = (String)materialCostData.get(SEL_ATTR_EFFECTIVE_DATE_FROM);
		String colorStatus = (String)materialCostData.get(SEL_ATTR_COST_STATUS);
		
		HashMap materialPurchaseCostInfo = new HashMap();
		materialPurchaseCostInfo.put(SUCConstants.ATTR_COST_TYPE, costType);  
		materialPurchaseCostInfo.put(RFQConstants.ATTR_CURRENCY, costCurrency);
		
		String shippingTerms = (String) materialCostData.get(SEL_ATTR_TRADE_TERM);
		String pointOfShipment = (String) materialCostData.get(SEL_ATTR_TRADE_POINT);
		materialPurchaseCostInfo.put(RFQConstants.ATTR_SUC_TRADE_TERMS, shippingTerms);
		// A missing or empty point of shipment or ship mode is stored as Unassigned; every other
		// field is copied as read, nulls included.
		materialPurchaseCostInfo.put(RFQConstants.ATTR_POINT_OF_SHIPMENT , (pointOfShipment!=null&&pointOfShipment.length()>0)?pointOfShipment:"Unassigned");
		materialPurchaseCostInfo.put(RFQConstants.ATTR_PURCHASECOSTUOM, purCostUom);
		materialPurchaseCostInfo.put(RFQConstants.ATTR_SHIP_MODE, (shipMode!=null&&shipMode.length()>0)?shipMode:"Unassigned");
		materialPurchaseCostInfo.put(RFQConstants.ATTR_QUOTE_DATE, quoteDate);
		materialPurchaseCostInfo.put(RFQConstants.ATTR_EXPIRATION_DATE, expirationDate);
		materialPurchaseCostInfo.put(RFQConstants.ATTR_EFFECTIVE_DATE_FROM, effectiveDateFrom);
		materialPurchaseCostInfo.put(RFQConstants.ATTR_MATERIAL_COLOR_COST_STATUS, colorStatus);
		// set rate to material purchase cost
		String rate = UtilHelper.getExchangeRate(context, hostCompany,
				costCurrency, rfqCurrency);
		// Exchange rate from the cost's currency into rfqCurrency, resolved through the host
		// company; kept as a string and reused in the cost calculation.
		materialPurchaseCostInfo
				.put(RFQConstants.ATTR_MATERIAL_EXCHANGE_RATE, rate);
		
		// Cost
		BigDecimal cost = UtilHelper.getDimensionConversionRate(context, dimensionName, purCostUom, qtyUom)
		.multiply(new BigDecimal(purCost), mc)
		.multiply(new BigDecimal(rate), mc);
		
		// cost is conversion rate (purchase cost unit to quantity unit within dimensionName) ×
		// purchase cost × exchange rate, each product under mc. Example: conversion 1, purchase
		// cost 4 and rate 1.2 give 4.8, and quantity 50 gives a fabric cost of 240. new BigDecimal
		// throws if any of these strings is null or not numeric.
		BigDecimal quantity = new BigDecimal(qty);
		BigDecimal fabricCost = quantity.multiply(cost, mc);
		
		// Unit and total costs are rounded under separate MathHelper keys and written with
		// toPlainString, so no exponent notation reaches the attributes.
		materialPurchaseCostInfo.put(RFQConstants.ATTR_COST, MathHelper.round("emxSourcingAccelerator.RFQ.Cost", cost)
				.toPlainString());
		
		materialPurchaseCostInfo.put(RFQConstants.ATTR_TOTAL_FABRIC_COST, MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", fabricCost)
				.toPlainString());
		
        
		cmtMatCostAttrObj.setAttributeValues(materialPurchaseCostInfo);

	}

	/**
	 * Returns the id of the object at the to-end of the material cost relationship. When that end
	 * yields no id and the relationship's type matches REL_TRIM_SIZE_COST (ignoring case), the id
	 * is read through torel().to().id() instead; for any other type the empty result is returned
	 * as it is.
	 */
	protected String getColorPrintTrimSizeId() throws Exception {
		DomainRelationship materialCostRel = DomainRelationship.newInstance(
				context, materialCostId);
		// The relationship is opened before its ends and data are read and closed before
		// returning.
		materialCostRel.open(context);
		String colorPrintTrimSizeId = materialCostRel.getTo().getObjectId();
		if (UIUtil.isNullOrEmpty(colorPrintTrimSizeId)) {
			String relId = new ExpressionBuilder().torel().to().id().toString();
			StringList selects = new StringList();
			selects.add(relId);
			selects.add("type");
			Hashtable relInfo = materialCostRel.getRelationshipData(context,
					selects);

			String type = UtilHelper.getValue(relInfo.get("type"));
			if (!UIUtil.isNullOrEmpty(type)
					&& type.equalsIgnoreCase(FabricConstants.REL_TRIM_SIZE_COST)) {
				colorPrintTrimSizeId = UtilHelper.getValue(relInfo.get(relId));
			}
		}

		materialCostRel.close(context);
		return colorPrintTrimSizeId;
	}

	/**
	 * Creates the links for the RFQ-side cost object: to the material, and, through an MQL
	 * command, a connection from the object to the component relationship. At costLevel 1 it also
	 * links the object to the object found by getColorPrintTrimSizeId and to the material cost
	 * relationship itself.
	 */
	protected void connecteRelatedObject() throws Exception {

		// Fresh DomainObject handles are built from the ids; materialObj and cmtMatCostAttrObj are
		// not used here.
		DomainObject cmtMaterialCostAttrObj = DomainObject.newInstance(context,
				cmtMatCostAttrId);
		DomainObject cmtMaterialObj = DomainObject.newInstance(context,
				materialId);
		DomainRelationship.connect(context, cmtMaterialCostAttrObj,
				RFQConstants.REL_RFQ_CMT_MATERIAL, cmtMaterialObj);
		DomainRelationship compRel = new DomainRelationship(proCompId);
		DomainObject reMatCostCmpObj = cmtMaterialCostAttrObj;
		// $1, $2 and $3 are filled in order from the following arguments: relationship type, the
		// cost object's id, and the component relationship's string form.
		MqlUtil.mqlCommand(context, "add connection '$1' from $2  torel $3 ",
				RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT,
				reMatCostCmpObj.getObjectId(), compRel.toString());
		if (costLevel == COST_LEVEL_MATERIAL_COST) {
			// The target object is resolved from the material cost relationship on each call, just
			// before connecting to it.
			String cpTrimSizeId = getColorPrintTrimSizeId();
			DomainRelationship
					.connect(context, DomainObject.newInstance(context,
							cmtMatCostAttrId),
							RFQConstants.REL_CMT_RFQ_MATERIAL_COST_REFERENCE,
							DomainObject.newInstance(context, cpTrimSizeId));
			// Connects the cost object with the materialCostId relationship through
			// ConnectionHelper.connectRelToRel under the relationship_RFQSelectedMaterialCost
			// name.
			ConnectionHelper.connectRelToRel(context,
					"relationship_RFQSelectedMaterialCost", false,
					cmtMatCostAttrId, true, materialCostId, false);
		}
	}

	/**
	 * Chooses one cost line: the one with the highest purchase cost, with ties broken by
	 * expiration date; an empty map means no single line could be chosen. listTemp is the caller's
	 * list, so that list is sorted in place, and an empty list throws on get(0). Costs are ranked
	 * numerically but compared for ties as strings, so 10 and 10.0 do not count as equal.
	 */
	protected Map defaultCostValueForMoreCostLine(MapList costLines) {
		HashMap emptyMap = new HashMap();
		MapList listTemp = costLines;
		String endExpDateKey = "attribute[" + SUCConstants.ATTR_EXPIRATION_DATE
				+ "]";
		String endCostKey = "attribute["
				+ FabricConstants.ATTR_PURCHASE_COST + "]";
		// A single line is returned without sorting or checks.
		if (listTemp.size() == 1) {
			return (Map) listTemp.get(0);
		}
		listTemp.addSortKey(endCostKey, "descending", "real");
		listTemp.sort();
		Map temp = (Map) listTemp.get(0);
		String highestValue = (String) temp.get(endCostKey);
		// Example: costs 12, 12 and 9 sort to 12, 12, 9; the first two match, so the tie-break
		// below runs on those two lines.
		if (!highestValue.equals((String) ((Map) listTemp.get(1))
				.get(endCostKey))) {
			return (Map) listTemp.get(0);
		}
		MapList highestCostList = new MapList();
		highestCostList.add(temp);
		// Because the list is sorted, equal highest costs sit together at the front, and the loop
		// stops at the first lower cost.
		for (int i = 1; i < listTemp.size(); i++) {
			Map t = (Map) listTemp.get(i);
			if ((((String) t.get(endCostKey)).equals(highestValue))) {
				highestCostList.add(t);
			} else {
				break;
			}
		}

		// Tied lines are ordered by expiration date, descending, and only the two last and the two
		// first entries are compared below.
		highestCostList.addSortKey(endExpDateKey, "descending", "date");
		highestCostList.sort();
		int size = highestCostList.size();
		Map last = (Map) highestCostList.get(size - 1);
		String finalExpirationDate = (String) last.get(endExpDateKey);
		String nextExpirationDate = (String) ((Map) highestCostList.get(size - 2))
				.get(endExpDateKey);
		// If the last tied line has no expiration date and the one before it has one, the undated
		// last line is returned.
		if (finalExpirationDate.length() == 0
				&& nextExpirationDate.length() > 0) {
			return last;

		} else if (finalExpirationDate.length() == 0
				&& nextExpirationDate.length() == 0) {
			// When the last two tied lines both lack a date, no line is chosen.
			return emptyMap;
		} else if (finalExpirationDate.length() > 0) {
			// When the last line has a date, the tie is settled only if the first line's date
			// differs from the second's; the first line, sorted highest, is then returned,
			// otherwise no line is chosen.
			Map first = (Map) highestCostList.get(0);
			if (((String) first.get(endExpDateKey))
					.equals((String) ((Map) highestCostList.get(1))
							.get(endExpDateKey))) {
				return emptyMap;
			} else {
				return first;
			}
		}
		return emptyMap;
	}

	/**
	 * Builds the blank-level map: currency comes from the material, cost type is always
	 * Unassigned, and the rate is stored as the material exchange rate. With an RFQ-side cost
	 * object, cost and total are computed from its purchase cost, quantity unit and quantity;
	 * without one, cost and purchase cost are both 0.0.
	 */
	protected Map<String, String> getPurchaseCostInfoWithBlankValue()
			throws Exception {
		HashMap<String, String> materialPurchaseCostInfo = new HashMap<String, String>();
		String cmtCostNumber = "0.0";
		boolean isCmtCost = cmtMatCostAttrObj != null ? true : false;

		String purCurrency = materialObj
				.getAttributeValue(FabricConstants.ATTR_CURRENCY);
		materialPurchaseCostInfo.put(SUCConstants.ATTR_CURRENCY, purCurrency);
		// Stays 1 when there is no cost object, so no currency conversion is applied in that case.
		String rate = "1";
	
		
		if (isCmtCost) {
			// Rate
			rate = UtilHelper.getExchangeRate(context, hostCompany,
					purCurrency, rfqCurrency);

			// Cost
			Map matCmtAttrMap = new HashMap();

			String[] cmtMatAttrs = { RFQConstants.ATTR_PURCHASE_COST,
					RFQConstants.ATTR_QTY_UOM,RFQConstants.ATTR_MATERIAL_QUANTITY};

			matCmtAttrMap = cmtMatCostAttrObj
					.getAttributeValues(cmtMatAttrs);

			String purCost = (String) matCmtAttrMap
					.get(RFQConstants.ATTR_PURCHASE_COST);

			String purCostUom = (String) matCmtAttrMap
					.get(FabricConstants.ATTR_PURCHASE_COST_UOM);
			
			String qtyUom = (String) matCmtAttrMap
					.get(RFQConstants.ATTR_QTY_UOM);
			
			// Cost
			BigDecimal cost = UtilHelper.getDimensionConversionRate(context,
					dimensionName, purCostUom, qtyUom).multiply(
					new BigDecimal(purCost), mc).multiply(new BigDecimal(rate), mc);
			
			String qty = (String)matCmtAttrMap.get(RFQConstants.ATTR_MATERIAL_QUANTITY);
			
			// The quantity read from the cost object must parse as a number, or new BigDecimal
			// throws.
			BigDecimal quantity = new BigDecimal(qty);
			BigDecimal fabricCost = quantity.multiply(cost, mc);
			// The unit cost here is rounded under the FabricCost key, the same key used for the
			// total.
			materialPurchaseCostInfo.put(SUCConstants.ATTR_COST, 
					MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", cost)
					.toPlainString());
			
			materialPurchaseCostInfo.put(RFQConstants.ATTR_TOTAL_FABRIC_COST, 
					MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", fabricCost)
					.toPlainString());
			
		} else {
		

			// Without the cost object no total fabric cost is written, only zero cost values.
			materialPurchaseCostInfo.put(SUCConstants.ATTR_COST,
					cmtCostNumber);
			materialPurchaseCostInfo.put(RFQConstants.ATTR_PURCHASE_COST,
					cmtCostNumber);
		}
		materialPurchaseCostInfo.put(RFQConstants.ATTR_COST_TYPE,
				  "Unassigned");
		
		
		// Put data to material purchase cost
		
		
		
		materialPurchaseCostInfo.put(RFQConstants.ATTR_MATERIAL_EXCHANGE_RATE,
				rate);
		

		return materialPurchaseCostInfo;
	}

	/**
	 * Turns one cost line, a map keyed by the select expressions above, into attribute values. The
	 * quantity unit comes from the material and the quantity from the component relationship, so
	 * materialObj and componentObj must both be set; the line's purchase cost must be numeric.
	 */
	protected HashMap<String, String> getPurchaseCostInfoFromMaterialCost(
			Map defaultCost) throws Exception {

		String costCurrency = (String) defaultCost
				.get(SEL_COST_ATTR_COST_CURRENCY);
		String purCost = (String) defaultCost.get(SEL_ATTR_PURCHASE_COST);
		String purCostUom = (String) defaultCost
				.get(SEL_COST_ATTR_PUR_COST_UOM);
		String quoteDate = (String) defaultCost.get(SEL_ATTR_QUOTE_DATE);
		String expirationDate = (String) defaultCost
				.get(SEL_ATTR_EXPIRATION_DATE);
		String shipMode = (String) defaultCost.get(SEL_ATTR_SHIP_MODE);

		String shippingTerm = (String) defaultCost.get(SEL_ATTR_TRADE_TERM);
		String pointOfSourcing = (String) defaultCost.get(SEL_ATTR_TRADE_POINT);
		String costType = (String) defaultCost.get(SEL_ATTR_COST_TYPE);
		String effectiveDateFrom = (String) defaultCost.get(SEL_ATTR_EFFECTIVE_DATE_FROM);
		String costStatus = (String) defaultCost.get(SEL_ATTR_COST_STATUS);
		HashMap<String, String> map = new HashMap<String, String>();

		// qty uom
		String qtyUom = materialObj
				.getAttributeValue(RFQConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
		map.put(RFQConstants.ATTR_QTY_UOM, qtyUom);

		map.put(RFQConstants.ATTR_CURRENCY, costCurrency);
		map.put(RFQConstants.ATTR_PURCHASECOSTUOM, purCostUom);
		map.put(RFQConstants.ATTR_QUOTE_DATE, quoteDate);
		map.put(RFQConstants.ATTR_EXPIRATION_DATE, expirationDate);
		map.put(RFQConstants.ATTR_SHIP_MODE, shipMode);
		map.put(RFQConstants.ATTR_PURCHASECOST, purCost);
		map.put(RFQConstants.ATTR_COST_TYPE, costType);
		map.put(RFQConstants.ATTR_POINT_OF_SHIPMENT, pointOfSourcing);
		map.put(RFQConstants.ATTR_SUC_TRADE_TERMS, shippingTerm);
		map.put(RFQConstants.ATTR_EFFECTIVE_DATE_FROM, effectiveDateFrom);
		map.put(RFQConstants.ATTR_RFQ_MATERIAL_COLOR_COST_STATUS, costStatus);
		// Rate is 1 when no cost object is set; otherwise it converts the line's currency into
		// rfqCurrency.
		String rate = (cmtMatCostAttrObj == null) ? "1" : UtilHelper
				.getExchangeRate(context, hostCompany, costCurrency,
						rfqCurrency);
		map.put(RFQConstants.ATTR_MATERIAL_EXCHANGE_RATE, rate);

		// Cost
		BigDecimal cost = UtilHelper
				.getDimensionConversionRate(context, dimensionName, purCostUom,
						qtyUom).multiply(new BigDecimal(purCost), mc)
				.multiply(new BigDecimal(rate), mc);
		// componentObj must be non-null here, and only the three-argument constructor or
		// setComponentObj sets it; the quantity must parse as a number.
		String qty = componentObj.getAttributeValue(context, SUCConstants.ATTRIBUTE_QUANTITY);
		BigDecimal quantity = new BigDecimal(qty);
		BigDecimal fabricCost = quantity.multiply(cost, mc);
		map.put(RFQConstants.ATTR_COST, MathHelper.round("emxSourcingAccelerator.RFQ.Cost", cost)
				.toPlainString());
		
		map.put(RFQConstants.ATTR_TOTAL_FABRIC_COST, MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", fabricCost)
				.toPlainString());
        
		return map;
	}

	/**
	 * Builds values from the material's own attributes. When the cost object exists, purchase
	 * cost, quantity unit and quantity come from it and the rate converts the material currency
	 * into rfqCurrency; otherwise they come from the material and the component relationship and
	 * the rate is 1. Without a purchase cost an empty map is returned.
	 */
	protected Map<String, String> getPurchaseCostInfoFromMaterialHeader()
			throws Exception {

		boolean isCmtCost = cmtMatCostAttrObj != null ? true : false;

		String[] attrs = new String[] {
				RFQConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE,
				FabricConstants.ATTR_PURCHASE_COST,
				FabricConstants.ATTR_PURCHASE_COST_UOM,
				FabricConstants.ATTR_CURRENCY,
				RFQConstants.ATTR_SHIPPING_TERMS,
				RFQConstants.ATTR_POINT_OF_SHIPMENT };

		// A single read of six material attributes; currency, purchase cost unit, shipping terms
		// and point of shipment always come from here, whichever object supplies the price.
		Map matValue = materialObj.getAttributeValues(attrs);

		Map cmtMatValue = new HashMap();
		if (isCmtCost) {
			String[] cmtMatAttrs = { RFQConstants.ATTR_PURCHASE_COST,RFQConstants.ATTR_QTY_UOM,
					RFQConstants.ATTR_MATERIAL_QUANTITY };

			cmtMatValue = cmtMatCostAttrObj
					.getAttributeValues(cmtMatAttrs);

		}

		String purCost = !isCmtCost ? (String) matValue
				.get(FabricConstants.ATTR_PURCHASE_COST)
				: (String) cmtMatValue.get(RFQConstants.ATTR_PURCHASE_COST);
	
		String purCostUom = (String) matValue
				.get(FabricConstants.ATTR_PURCHASE_COST_UOM);
		String purCurrency = (String) matValue
				.get(FabricConstants.ATTR_CURRENCY);
		String shippingTerms = (String) matValue
				.get(RFQConstants.ATTR_SHIPPING_TERMS);
		String pointOfShipment = (String) matValue
				.get(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		String rate = "1";

		rate = !isCmtCost ? "1" : UtilHelper.getExchangeRate(context,
				hostCompany, purCurrency, rfqCurrency);

		String qtyUom ;
		if(!isCmtCost){
			qtyUom = (String) matValue
					.get(RFQConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
		}else{
			qtyUom = (String) cmtMatValue
					.get(RFQConstants.ATTR_QTY_UOM);
		}
		
		
		// Cost; without a purchase cost no values are returned below
		BigDecimal cost = (purCost == null || purCost.length() == 0) ? BigDecimal.ZERO : UtilHelper
				.getDimensionConversionRate(context, dimensionName, purCostUom,
						qtyUom).multiply(new BigDecimal(purCost), mc)
				.multiply(new BigDecimal(rate), mc);
		
		// An empty or missing quantity counts as 0.0, so the fabric cost becomes 0 instead of
		// failing.
		String quantity = !isCmtCost ? componentObj.getAttributeValue(context, SUCConstants.ATTRIBUTE_QUANTITY)
		: (String)cmtMatValue.get(RFQConstants.ATTR_MATERIAL_QUANTITY);
		
		if (quantity == null|| quantity.equals("")){
			quantity = "0.0";
		}
		
		// Example: purchase cost 2.50, conversion 1 and rate 0.9 give cost 2.25; quantity 100
		// gives a fabric cost of 225 before rounding.
		BigDecimal fabricCost = new BigDecimal(quantity).multiply(cost, mc);
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Only a present purchase cost fills the map; with none, the zero cost computed above is
		// discarded.
		if (purCost != null && purCost.length() > 0) {

			map.put(RFQConstants.ATTR_PURCHASECOST, purCost);
			map.put(RFQConstants.ATTR_PURCHASECOSTUOM, purCostUom);

			map.put(RFQConstants.ATTR_CURRENCY, purCurrency);
			map.put(RFQConstants.ATTR_MATERIAL_EXCHANGE_RATE, rate);
			map.put(RFQConstants.ATTR_COST, MathHelper.round("emxSourcingAccelerator.RFQ.Cost", cost)
					.toPlainString());
			// Cost type is not read from the material; this path always writes Unassigned.
			map.put(RFQConstants.ATTR_COST_TYPE,
					  "Unassigned");
			map.put(RFQConstants.ATTR_SUC_TRADE_TERMS, shippingTerms);
			map.put(RFQConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
			map.put(RFQConstants.ATTR_TOTAL_FABRIC_COST, MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", fabricCost)
					.toPlainString());
		}

		return map;
	}
}
