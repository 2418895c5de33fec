/*
 * Works out landed-cost figures for one RFQ line-item quotation and stores them as attributes on a
 * landing-factors business object. createQuoLandingFactorsObject makes the object, and
 * connectRelLineItemQuotation links it to the line-item quotation relationship and runs
 * doCreateActions. That step copies RFQ attributes onto this object, picks the cheapest channel
 * selling prices, then computes duty, freight and organization costs, their total, and margin
 * percentages. Each later step reads attributes written by earlier ones on this same object (LUC
 * currency, ship mode, distribution center, country of import, the cost totals), so the call order
 * matters. Money is handled as BigDecimal, converted into the LUC currency, and stored as plain
 * strings at PRECISION decimal places.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.InfoRetriever;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Wraps one landing-factors object; every attribute read and write goes through the inherited
 * getAttributeValue(s)/setAttributeValue(s) on that object id.
 */
public class RFQQuotationLandingFactorsDetail extends SurrogateObject implements Serializable
{
	/**
	 * Keys of the four-category cost maps built by getQuotationTotalCost, getSubCostTotals,
	 * getAdditionalCost and getSubProdTotalCost, so those maps can be matched category by
	 * category.
	 */
	public static final String KEY_MATRL = "totalMatrl";
	public static final String KEY_CMT = "totalCMT";
	public static final String KEY_SHIP = "totalShipImport";
	public static final String KEY_MISC = "totalMisc";
	private static final long serialVersionUID = 20100415L;
	/**
	 * Context taken once when the instance is built; the package-cost, freight, org-cost,
	 * duty-rate and dimension lookups use it, while the creation, connection and currency code
	 * fetch RunningState.getContext() again.
	 */
	private Context context = RunningState.getContext();
	/**
	 * Scale of every stored result and of the explicit divisions, always with HALF_UP, e.g.
	 * 1.23456 becomes 1.2346.
	 */
	private static final int PRECISION = 4;// 小数位数
	/**
	 * The GET_RQPA_* selects reach the product-attributes object hanging off the line-item
	 * quotation relationship. They also serve as the fixed keys of the "line info" maps that
	 * getDutyCost(Map) reads.
	 */
	private static final String GET_RQPA_ATTR_COO_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
	private static final String GET_RQPA_ATTR_TARIFF_CODE_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_TARIFF_CODE);
	private static final String GET_RQPA_ATTR_QUOTA_CATEGORY_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
	private static final String GET_RQPA_ATTR_TOTAL_COST_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_TOTAL_SUC_COST);
	private static final String GET_RQPA_ATTR_PACKAGE_COST_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_PACKAGE_COST);
	/**
	 * Weight is read as input value and input unit separately, so the unit can be fed to the
	 * conversion-rate lookup apart from the number.
	 */
	private static final String GET_RQPA_ATTR_WEIGHT_VALUE_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_WEIGHT) + ".inputvalue";
	private static final String GET_RQPA_ATTR_WEIGHT_UNIT_EXP = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_WEIGHT) + ".inputunit";
	/**
	 * Currency of the RFQ quotation at the relationship's to-side; costs read through the
	 * GET_RQPA_* selects are priced in it.
	 */
	private static final String GET_RQ_ATTR_CURRENCY_EXP = new ExpressionBuilder().to().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_CURRENCY);
	/**
	 * The GET_SUB_PROD_* selects read the same attributes directly on a sub-product connection's
	 * end object; getSubProdLineInfoForDutyCost remaps their values onto the GET_RQPA_* keys.
	 */
	private static final String GET_SUB_PROD_ATTR_COO_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
	private static final String GET_SUB_PROD_ATTR_TARIFF_CODE_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_TARIFF_CODE);
	private static final String GET_SUB_PROD_ATTR_QUOTA_CATEGORY_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
	private static final String GET_SUB_PROD_ATTR_PACKAGE_COST_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACKAGE_COST);
	private static final String GET_SUB_PROD_ATTR_WEIGHT_VALUE_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT) + ".inputvalue";
	private static final String GET_SUB_PROD_ATTR_WEIGHT_UNIT_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT) + ".inputunit";
	/**
	 * Currency of the quotation that a sub-product connection hangs from, reached through fromrel.
	 */
	private static final String GET_RQ_CURRENCY_BY_SUB_PROD_EXP = new ExpressionBuilder().fromrel().to().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_CURRENCY);

	// ****************************************************************************
	// Initial
	// ****************************************************************************

	public RFQQuotationLandingFactorsDetail()
	{
	}

	/**
	 * Binds to an existing landing-factors object by its id.
	 */
	public RFQQuotationLandingFactorsDetail(String objectId)
	{
		super(objectId);
	}

	/**
	 * Keeps only the id of the given object; no other state is taken over.
	 */
	public RFQQuotationLandingFactorsDetail(SurrogateObject quotationObject)
	{
		super(quotationObject.getObjectId());
	}

	// *************************************************
	// Methods
	// *************************************************

	public static String createQuoLandingFactorsObject()
	{
		Object quoLandingFactorsId = null;
		try
		{
			// Creates a new object with the given symbolic type, policy and vault names and
			// returns its id; any checked failure is wrapped in FrameworkException.
			return FrameworkUtil.autoName(RunningState.getContext(),
					"type_RFQQuotationLandingFactorsDetail",
					"",
					"policy_AttributeGroup",
					"vault_eServiceProduction",
					"1");
		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}

	}

	public void connectRelLineItemQuotation(String relLineItemQuoId)
	{
		try
		{
			// Links the line-item quotation relationship (from-side, a relationship) to this
			// object (to-side) before the calculations fill in this object's attributes; a failure
			// in either step is rethrown as FrameworkException.
			ConnectionHelper.connectRelToRel(RunningState.getContext(), "relationship_RFQQuotationLandingFactorsDetail", true, relLineItemQuoId, false, getObjectId());

			doCreateActions(relLineItemQuoId);

		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}

	}

	/**
	 * @param relLineItemQuoId
	 */
	public void doCreateActions(String relLineItemQuoId)
	{
		// 先bring RFQ
		bringRFQValuesByRelLineItemQuo(relLineItemQuoId);
		// 再抓3種售價
		setDefaultValues(relLineItemQuoId);
		// 再算系統產生的值
		setSystemGeneratedValues(relLineItemQuoId);

	}

	/**
	 * @param relLineItemQuoId
	 */

	public void bringRFQValuesByRelLineItemQuo(String relLineItemQuoId)
	{
		// Both values are fetched in one getData call. The RFQ id comes through the quotation's
		// RFQ_QUOTATION link and country of import through the quotation-attributes object.
		SurrogateRelationship rel = new SurrogateRelationship(relLineItemQuoId);
		String rfqIdExp = new ExpressionBuilder().to().to(RFQConstants.REL_RFQ_QUOTATION).from().id().toString();
		String countryOfImportExp = new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES).to().attribute(RFQConstants.ATTR_COUNTRY_OF_IMPORT);
		List<String> exps = new ArrayList<String>();
		exps.add(rfqIdExp);
		exps.add(countryOfImportExp);
		Map rfqIdMap = rel.getData(exps);

		String rfqId = (String) rfqIdMap.get(rfqIdExp);
		String countryOfImport = (String) rfqIdMap.get(countryOfImportExp);

		// 用rfq id抓這些值
		this.bringRFQValuesByRFQ(rfqId);
		// Written after the RFQ copy; getDutyRateInfoForDutyCost later reads country of import
		// back from this object.
		setAttributeValue(SUCConstants.ATTR_COUNTRY_OF_IMPORT, countryOfImport);
	}

	/**
	 * Each of the three price getters resolves the product and queries its channels on its own.
	 * All three prices are then written in one setAttributeValues call.
	 */
	public void setDefaultValues(String relLineItemQuoId)
	{
		String retailPrice = getRetailPrice(relLineItemQuoId);
		String wholesalesPrice = getWholesalesPrice(relLineItemQuoId);
		String factoryPrice = getFactoryPrice(relLineItemQuoId);

		Map data = new HashMap();
		data.put(LUCConstants.ATTR_SELLING_PRICE_RETAIL, retailPrice);
		data.put(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE, wholesalesPrice);
		data.put(LUCConstants.ATTR_SELLING_PRICE_FACTORY, factoryPrice);
		setAttributeValues(data);
	}

	/**
	 * Order is required. Duty, freight and org costs are stored first because getTotalLUC reads
	 * them back from attributes. The total is stored next because the three margin methods read
	 * ATTR_TOTAL_COST. The parameter is the line-item quotation relationship id.
	 */
	public void setSystemGeneratedValues(String quotationId)
	{
		String dutyCost = getDutyCost(quotationId);
		String freightCost = getFreightCost(quotationId);
		String orgCost = getOrgCost(quotationId);

		Map data = new HashMap();
		data.put(LUCConstants.ATTR_TOTAL_DUTY_COST, dutyCost);
		data.put(LUCConstants.ATTR_TOTAL_FREIGHT_COST, freightCost);
		data.put(LUCConstants.ATTR_TOTAL_ORG_COST, orgCost);
		setAttributeValues(data);

		// Reads the three costs just saved, so it must follow the setAttributeValues call above.
		String totalLUC = getTotalLUC(quotationId);
		setAttributeValue(LUCConstants.ATTR_TOTAL_COST, totalLUC);// 存三個值後才可以用
		// **************************************************下一堆
		String imuRetail = getIMURetail(quotationId);
		String gmWholesales = getGMWholesales(quotationId);
		String imuFactory = getIMUFactory(quotationId);

		data = new HashMap();
		data.put(LUCConstants.ATTR_SELLING_IMU_RETAIL, imuRetail);
		data.put(LUCConstants.ATTR_SELLING_GM_RETAIL, gmWholesales);
		data.put(LUCConstants.ATTR_SELLING_IMU_FACTORY, imuFactory);
		setAttributeValues(data);
	}

	/**
	 * 只能在有connect rfq line item quotation時執行
	 * 
	 * @return
	 */
	public String getRetailPrice(String relLineItemQuoId)
	{
		return getCheapestPrice(relLineItemQuoId, LUCConstants.ATTR_SELLING_PRICE_RETAIL);
	}

	/**
	 * 只能在有connect rfq line item quotation時執行
	 * 
	 * @return
	 */
	public String getWholesalesPrice(String relLineItemQuoId)
	{
		return getCheapestPrice(relLineItemQuoId, LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
	}

	/**
	 * 只能在有connect rfq line item quotation時執行
	 * 
	 * @return
	 */
	public String getFactoryPrice(String relLineItemQuoId)
	{
		return getCheapestPrice(relLineItemQuoId, LUCConstants.ATTR_SELLING_PRICE_FACTORY);
	}

	/**
	 * 得到某rflq line的cheapest 某channel的值(Retail/Wholesales/Factory)
	 * 
	 * @param relLineItemQuoId
	 * @param attrName
	 * @return
	 */
	private String getCheapestPrice(String relLineItemQuoId, String attrName)
	{
		// The product comes from the line item at the from-side of the relationship, through its
		// line-item-object link.
		String relatedProdId = getRelatedProductId(relLineItemQuoId);// 得到其中一個rflq line的product id
		// get channels
		String channelPriceExp = new ExpressionBuilder().attribute(attrName);
		// Only channels matching this object's channel definition and LUC currency and having a
		// price other than "0" are returned.
		List<Map> channels = getChannelsByProdId(relatedProdId, channelPriceExp);
		int size = channels.size();
		// With no matching channel the price falls back to "0.0", which the margin methods then
		// parse as zero.
		if (size > 0)
		{
			// The price column is typed as double before sorting, so the order is numeric rather
			// than textual; as text "10" would sort before "9.5". The code takes the first entry
			// after sorting as the cheapest.
			if (size > 1)
			{
				TranslationFieldInfo info = new TranslationFieldInfo();
				info.addColumns(double.class, channelPriceExp);
				List<Map> translatedMaplist = Collections.toTranslatedMapList(channels, info);
				Collections.sort(translatedMaplist, true, channelPriceExp);
				// Converts back to string-valued maps so the chosen price is returned in its
				// stored text form.
				channels = Collections.toStringMapList(translatedMaplist);
			}
			return (String) channels.get(0).get(channelPriceExp);// the cheapest one
		} else
		{
			return "0.0";
		}
	}

	/**
	 * @param rfqId
	 */
	public void bringRFQValuesByRFQ(String rfqId)
	{
		// 4 values↓ + luc currency
		SurrogateObject rfq = new SurrogateObject(rfqId);
		// Copies distribution center, channel definition, projected date of import, ship mode and
		// LUC currency under the same attribute names. Later methods read them from this object
		// rather than from the RFQ.
		Map rfqValues = rfq.getAttributeValues(new String[] { RFQConstants.ATTR_DISTRIBUTION_CENTER,
				RFQConstants.ATTR_CHANNEL_DEFINITION, RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT, RFQConstants.ATTR_SHIP_MODE,
				RFQConstants.ATTR_LUC_CURRENCY });
		setAttributeValues(rfqValues);
	}

	/**
	 * 
	 * @param quotationId
	 * @return
	 */
	public String getPackageCost(String quotationId)
	{
		// Result stays "0" when no product-attributes object is found.
		String pkCost = BigDecimal.ZERO.toPlainString();
		try
		{
			// Follows the product-attributes relationship from the line-item quotation
			// relationship to its product-attributes object.
			Map info = ConnectionHelper.getRelatedObjectFromRelToRel(context, quotationId, "relationship_RFQQuotationProductAttributes", "type_RFQQuotationProductAttributes");
			if (info != null)
			{
				String productAttrsId = (String) info.get("id");
				SurrogateObject attrsObj = new SurrogateObject(productAttrsId);
				// The raw attribute text is returned and may be empty, so callers check its length
				// before parsing it.
				pkCost = attrsObj.getAttributeValue(RFQConstants.ATTR_PACKAGE_COST);
			}
		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}
		return pkCost;
	}

	/**
	 * 計算Duty Cost.
	 * 
	 * @param quotationId
	 *            the quotation id
	 * @return Duty Cost
	 */
	public String getDutyCost(String quotationId)
	{
		// Only FOB or CIF trade terms produce a duty; any other term returns "0.0000".
		BigDecimal result = BigDecimal.ZERO;
		if (isFOBOrCIFQuotation(quotationId))
		{
			// Duty is worked out per sub-product only for a set product where at least one
			// sub-product carries a quota category. Otherwise one calculation runs on the
			// quotation's own product attributes.
			if (isSetProduct(quotationId) && isSubProdHasQuotaCategory(quotationId))// 如果是set product且subProd中有一個或一個以上有quota category
			{
				String torelIdExp = new ExpressionBuilder().torel().id().toString();
				String subProdIdTag = "id";
				// 先算好每個subProd各自的totalCost
				Map<String, String> totalCostMap = getSubProdTotalCost(quotationId);
				// 再全部轉成line info (給getDutyCost(Map lineInfo)用)
				List<Map> subProdList = getSubProductList(quotationId, torelIdExp, subProdIdTag);
				// Each entry carries the sub-product connection id and the sub-product object id.
				// The cost is looked up by connection id, matching the keys of
				// getSubProdTotalCost, and each sub-product's duty is added to the result.
				for (Map subProdInfo : subProdList)
				{
					String subProdRelId = (String) subProdInfo.get(torelIdExp);
					String subProdId = (String) subProdInfo.get(subProdIdTag);
					String totalCost = totalCostMap.get(subProdRelId);
					// subProd個別的total cost
					Map<String, String> subProdLineInfo = getSubProdLineInfoForDutyCost(subProdId, totalCost);
					// Each addend is unrounded; rounding happens once on the sum.
					result = result.add(getDutyCost(subProdLineInfo));
				}
			} else
			// 如果是regular product或set product且subProd都沒有quota category
			{
				Map<String, String> lineInfo = getLineInfoForDutyCost(quotationId);
				result = getDutyCost(lineInfo);
			}
		}
		// Rounds the final sum once, e.g. 12.345678 becomes "12.3457".
		return result.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 算duty cost detail
	 * 
	 * @param lineInfo
	 * @return
	 */
	private BigDecimal getDutyCost(Map<String, String> lineInfo)
	{
		// With no duty-rate entry for the product the duty is zero, and the cost fields are never
		// parsed.
		Map<String, String> info = getDutyRateInfoForDutyCost(lineInfo);
		if (info == null || info.size() == 0)
		{
			return BigDecimal.ZERO;
		} else
		{
			// 從lineInfo抓:
			String totalCost = lineInfo.get(GET_RQPA_ATTR_TOTAL_COST_EXP);
			// Package cost may be empty here; calcDutyCost treats that as zero.
			String pkCost = lineInfo.get(GET_RQPA_ATTR_PACKAGE_COST_EXP);
			String weightValue = lineInfo.get(GET_RQPA_ATTR_WEIGHT_VALUE_EXP);
			String weightUnit = lineInfo.get(GET_RQPA_ATTR_WEIGHT_UNIT_EXP);
			String quoCurrency = lineInfo.get(GET_RQ_ATTR_CURRENCY_EXP);
			// 從info抓:
			String rate = info.get(LUCConstants.ATTR_RATE);
			String additionalDuty = info.get(LUCConstants.ATTR_ADDITIONAL_DUTY);
			String weightUom = info.get(LUCConstants.ATTR_WEIGHT_UOM);
			String dutyCurrency = info.get(RFQConstants.ATTR_CURRENCY);

			// The LUC currency is read from this object, so bringRFQValuesByRFQ must have run
			// first.
			return calcDutyCost(rate, pkCost, totalCost, weightValue, additionalDuty, weightUnit, weightUom, quoCurrency, dutyCurrency, getAttributeValue(RFQConstants.ATTR_LUC_CURRENCY));
		}

	}

	/**
	 * 
	 * @param rate
	 * @param pkCost
	 * @param totalCost
	 * @param weightValue
	 * @param additionalDuty
	 * @param weightUnit
	 * @param weightUom
	 * @param quoCurrency
	 * @param dutyCurrency
	 * @param lucCurrency
	 * @return
	 */
	private BigDecimal calcDutyCost(String rate, String pkCost, String totalCost, String weightValue, String additionalDuty,
			String weightUnit, String weightUom, String quoCurrency, String dutyCurrency, String lucCurrency)
	{

		// Rate, total cost, weight value and additional duty must be numeric strings or the
		// constructor throws NumberFormatException; only the package cost tolerates null or empty.
		BigDecimal bdRate = new BigDecimal(rate);
		BigDecimal bdpkCost = pkCost == null || pkCost.length() <= 0 ? BigDecimal.ZERO : new BigDecimal(pkCost);
		BigDecimal bdTotalCost = new BigDecimal(totalCost);
		BigDecimal bdWeightValue = new BigDecimal(weightValue);
		BigDecimal bdadditionalDuty = new BigDecimal(additionalDuty);

		// For unit conversion: kg & g, kg & lb
		BigDecimal weightRate = getDimensionConversionRate("Mass/Weight", weightUom, weightUnit);// 由Duty weight -> Quo weight
		// The percentage base is the package cost when it is positive, otherwise the total cost.
		BigDecimal dutyCost = BigDecimal.ZERO;
		// 先決定是用package cost 還是 total cost
		BigDecimal realCost = bdpkCost.compareTo(BigDecimal.ZERO) > 0 ? bdpkCost : bdTotalCost;

		// 以quo currency位準算的value
		BigDecimal quoRealCost = convertCostByCurrency(
				(bdRate.multiply(realCost)).divide(new BigDecimal(100)),
				quoCurrency,
				lucCurrency);
		// 以duty currency位準算的value
		BigDecimal dutyWeightCost = convertCostByCurrency(
				(bdWeightValue.multiply(bdadditionalDuty)).multiply(weightRate),
				dutyCurrency,
				lucCurrency);

		// Sum of an ad-valorem part, rate% of the base in quotation currency, and a weight part,
		// weight × additional duty × unit factor in duty currency, each converted to LUC currency.
		// Example with one currency: rate 10, base 20 gives 2; weight 0.5, duty 3, factor 1 gives
		// 1.5; duty 3.5. Dividing by 100 always terminates, so no scale is needed.
		dutyCost = quoRealCost.add(dutyWeightCost);

		return dutyCost;
	}

	/**
	 * @param relLineItemQuoId
	 *            RFQQuotationLandingFactorsDetail connect的第一個rel_line_item_quo id
	 * @return
	 */
	public String getFreightCost(String relLineItemQuoId)
	{
		// Weight, volume, length unit and point of shipment come from the quotation's product
		// attributes; pack method comes from the RFQ product attributes.
		BigDecimal result = BigDecimal.ZERO;
		String pointOfShipmentExp = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		String packMethodExp = new ExpressionBuilder().from().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_PACK_METHOD);
		String volumnExp = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_VOLUME);
		String lengthUomExp = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_LENGTH_UOM);

		List<String> exps = new ArrayList<String>();
		exps.add(pointOfShipmentExp);
		exps.add(packMethodExp);
		exps.add(GET_RQPA_ATTR_WEIGHT_VALUE_EXP);
		exps.add(GET_RQPA_ATTR_WEIGHT_UNIT_EXP);
		exps.add(volumnExp);
		exps.add(lengthUomExp);

		SurrogateRelationship rfqLinItemQuotation = new SurrogateRelationship(relLineItemQuoId);
		Map lineItemQuotationValues = rfqLinItemQuotation.getData(exps);

		String quoVolume = rfqLinItemQuotation.getData(volumnExp);
		String quoLengthUom = (String) lineItemQuotationValues.get(lengthUomExp);
		String quoWeightValue = (String) lineItemQuotationValues.get(GET_RQPA_ATTR_WEIGHT_VALUE_EXP);
		String quoWeightUnit = (String) lineItemQuotationValues.get(GET_RQPA_ATTR_WEIGHT_UNIT_EXP);
		// Ship mode, distribution center and LUC currency are read from this object and must
		// already have been copied from the RFQ.
		String shipMode = getAttributeValue(RFQConstants.ATTR_SHIP_MODE);

		String quoPackMethod = (String) lineItemQuotationValues.get(packMethodExp);
		String quoPointOfShipment = (String) lineItemQuotationValues.get(pointOfShipmentExp);
		String quoDC = getAttributeValue(RFQConstants.ATTR_DISTRIBUTION_CENTER);
		String quoLUC = getAttributeValue(RFQConstants.ATTR_LUC_CURRENCY);

		String isExactRristic = "";
		try
		{
			// The rate row is chosen by ship mode, pack method, point of shipment and distribution
			// center. A null row returns "0" without the four-place scale.
			Map freightCostDetailInfo = UtilHelper.getFreightCostDetail(context, shipMode, quoPackMethod, quoPointOfShipment, quoDC);
			if (freightCostDetailInfo == null)
			{
				return result.toPlainString();
			}

			String freightcalMethod = (String) freightCostDetailInfo.get(LUCConstants.ATTR_CALCULATION_METHOD);
			String freightUnitCost = (String) freightCostDetailInfo.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
			String freightCurrency = (String) freightCostDetailInfo.get(RFQConstants.ATTR_CURRENCY);
			String freightLengthUom = (String) freightCostDetailInfo.get(RFQConstants.ATTR_LENGTH_UOM);
			String freightWeightUom = (String) freightCostDetailInfo.get(LUCConstants.ATTR_WEIGHT_UOM);
			// The unit cost is converted into LUC currency first, so the product below is already
			// in LUC currency.
			freightUnitCost = convertCostByCurrency(freightUnitCost, freightCurrency, quoLUC);// 轉成LUC currency
			// 先看幣別 在看方法 再計算(先得到dimensionRate)
			if ("By Volume".equalsIgnoreCase(freightcalMethod))
			{
				// volumn轉換rate
				BigDecimal volumeRate = UtilHelper.getDimensionConversionRate(context, ApparelSourcingDomainConstants.ATTR_LENGTH, freightLengthUom, quoLengthUom).pow(3);

				// Volume scales with the cube of length, so the length factor is cubed, e.g. 100
				// becomes 1,000,000. An empty volume counts as zero.
				if (quoVolume == null || quoVolume.length() == 0)
				{
					quoVolume = BigDecimal.ZERO.toPlainString();
				}
				result = new BigDecimal(freightUnitCost).multiply(new BigDecimal(quoVolume)).multiply(volumeRate);

			} else if ("By Weight".equalsIgnoreCase(freightcalMethod))
			{
				// Unit cost × weight × unit factor, e.g. 2 × 3 × 1 = 6. A calculation method other
				// than By Volume or By Weight leaves the result at zero.
				BigDecimal wightRate = UtilHelper.getDimensionConversionRate(context, "Mass/Weight", freightWeightUom, quoWeightUnit);

				result = new BigDecimal(freightUnitCost).multiply(new BigDecimal(quoWeightValue)).multiply(wightRate);

			}
		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}

		// Returned at four places, e.g. 6 becomes "6.0000".
		return result.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();
	}

	/** 計算Landing Factors Organization Type
	 * 
	 * @param relLineItemQuoId
	 * @return Org Type Cost
	 */
	public String getOrgCost(String relLineItemQuoId)
	{
		BigDecimal result = BigDecimal.ZERO;

		// Product id and revision come through the RTS part, the company through the quotation's
		// managing production office, and the project through the planned product's business-unit
		// project. These four feed the expense and POA lookups.
		String productIdExp = new ExpressionBuilder().from().from(RFQConstants.REL_RTS_PART).to().to(LUCConstants.REL_COMPANY_PRODUCT).from().id().toString();
		String productRevExp = new ExpressionBuilder().from().from(RFQConstants.REL_RTS_PART).to().revision().toString();
		String companyIdExp = new ExpressionBuilder().to().to(RFQConstants.REL_RFQ_QUOTATION).from().from(RFQConstants.REL_MANAGING_PRODUCTION_OFFICE).to().id().toString();
		String projectIdExp = new ExpressionBuilder().from().from(RFQConstants.REL_RTS_PART).to().to(RFQConstants.REL_PLANNED_PRODUCT).from().to(RFQConstants.REL_BUSINESS_UNIT_PROJECT).from().id().toString();
		String totalSucCostExp = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_TOTAL_SUC_COST);

		List<String> exps = new ArrayList<String>();
		exps.add(productIdExp);
		exps.add(productRevExp);
		exps.add(companyIdExp);
		exps.add(projectIdExp);
		exps.add(totalSucCostExp);
		exps.add(GET_RQ_ATTR_CURRENCY_EXP);

		Map lineItemQuotationValues;
		Map quoOrgCostMap = new HashMap();

		// 存入rfqProductId和rfqProductRev和rfqCompanyId和rfqProjectId

		try
		{
			// The values are read after SecurityHelper.pushContext on the shared context; a
			// failure is logged and rethrown.
			SecurityHelper.pushContext(context);
			SurrogateRelationship rel = new SurrogateRelationship(relLineItemQuoId);
			lineItemQuotationValues = rel.getData(exps);
		} catch (Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}

		// quotation line item 的本身值
		String rfqProductId = (String) lineItemQuotationValues.get(productIdExp);
		String rfqProjectId = (String) lineItemQuotationValues.get(projectIdExp);
		String rfqProductRev = (String) lineItemQuotationValues.get(productRevExp);
		String companyId = (String) lineItemQuotationValues.get(companyIdExp);
		String quoTotalSucCost = (String) lineItemQuotationValues.get(totalSucCostExp);

		// A positive package cost replaces the SUC cost as the base, the same rule getTotalLUC
		// applies.
		String pkCost = getPackageCost(relLineItemQuoId);

		if (pkCost != null && pkCost.length() > 0 && new BigDecimal(pkCost).compareTo(BigDecimal.ZERO) > 0)
		{
			quoTotalSucCost = pkCost;
		}

		try
		{
			// quotationLine Item的currency
			String quoLineItemCurrency = (String) lineItemQuotationValues.get(GET_RQ_ATTR_CURRENCY_EXP);
			// Fixed expense amounts are held in this default currency and are converted from it to
			// the LUC currency in the loop.
			String hostCurrency = EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.Currency.Default");
			String currency = getAttributeValue(RFQConstants.ATTR_LUC_CURRENCY);

			String orgCostBy;
			String orgCostAmount;
			String orgCostRate;

			// The base is moved into LUC currency before any percentage is taken, so every addend
			// is in LUC currency.
			quoTotalSucCost = convertCostByCurrency(quoTotalSucCost, quoLineItemCurrency, currency);
			BigDecimal bdQuoTotalSucCost = new BigDecimal(quoTotalSucCost);

			// 再算landing 的org cost
			MapList landingOrgTypeInfos = OrganizationHelper.getOrganizationExpenses(context, rfqProductId, rfqProjectId, rfqProductRev);
			// poa info
			float poaRate = 0;
			
			// The POA rate is looked up only when the base is nonzero and company, product and
			// revision are known; otherwise it stays 0 and nothing is added for POA.
			if(bdQuoTotalSucCost.compareTo(BigDecimal.ZERO) != 0)
			{
				if (companyId != null && rfqProductId != null && rfqProductRev != null)
				{
					poaRate = OrganizationHelper.getPOARate(context, companyId, rfqProductId, rfqProjectId, rfqProductRev);
				}
			}
			
			// Each expense row adds either a percentage of the base or a fixed amount.
			for (Iterator iterator4landingOrgCost = landingOrgTypeInfos.iterator(); iterator4landingOrgCost.hasNext();)
			{
				Map orgTypeInfo = (Map) iterator4landingOrgCost.next();
				orgCostBy = (String) orgTypeInfo.get(new ExpressionBuilder().attribute(LUCConstants.ATTR_ORG_COST_BY));
				orgCostAmount = (String) orgTypeInfo.get(new ExpressionBuilder().attribute(LUCConstants.ATTR_ORG_COST_AMOUNT));
				orgCostRate = (String) orgTypeInfo.get(new ExpressionBuilder().attribute(LUCConstants.ATTR_ORG_COST_RATE));

				// A "%" row adds base × rate / 100, e.g. base 50, rate 4 gives 2; a zero base adds
				// nothing. Any other value of org-cost-by is treated as a fixed amount.
				if ("%".equals(orgCostBy)) // %
				{
					// 百分比只在totalSucCost不為0時才計入
					if (bdQuoTotalSucCost.compareTo(BigDecimal.ZERO) != 0)
					{
						BigDecimal bdPercentage = new BigDecimal(orgCostRate);
						result = result.add(bdQuoTotalSucCost.multiply(bdPercentage).divide(new BigDecimal(100)));
					}
				} else
				{
					// 轉成currency的比例
					orgCostAmount = convertCostByCurrency(orgCostAmount, hostCurrency, currency);
					result = result.add(new BigDecimal(orgCostAmount));
				}
			}
			// (TotalSUC加入landingOrgCost)
			if (poaRate > 0)
			{
				// POA is added after all expense rows, e.g. base 50 at 2.5 gives 1.25.
				result = result.add(bdQuoTotalSucCost.multiply(new BigDecimal(poaRate)).divide(new BigDecimal(100)));
			}

		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}

		// Rounded once after all additions.
		return result.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();

	}

	/**
	 * @return Total LUC
	 */
	public String getTotalLUC(String quotationId)
	{
		// Total = base (SUC cost, or package cost when positive, converted to LUC) + stored duty +
		// freight + org cost, e.g. 20 + 3.5 + 6 + 1.25 = "30.7500". The three stored attributes
		// must already hold numeric text.
		List exps = new ArrayList();
		String totalSucCostExp = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_TOTAL_SUC_COST);
		exps.add(totalSucCostExp);
		exps.add(GET_RQ_ATTR_CURRENCY_EXP);
		SurrogateRelationship thisRel = new SurrogateRelationship(quotationId);
		Map data = thisRel.getData(exps);
		String quoTotalSucCost = (String) data.get(totalSucCostExp);
		String quoLineItemCurrency = (String) data.get(GET_RQ_ATTR_CURRENCY_EXP);
		String currency = getAttributeValue(RFQConstants.ATTR_LUC_CURRENCY);

		// These three are read back from this object, not recomputed, so they must have been saved
		// first.
		Map attrMap = getAttributeValues(new String[] { LUCConstants.ATTR_TOTAL_DUTY_COST, LUCConstants.ATTR_TOTAL_FREIGHT_COST,
				LUCConstants.ATTR_TOTAL_ORG_COST });
		String quoTotalDutyCost = (String) attrMap.get(LUCConstants.ATTR_TOTAL_DUTY_COST);
		String quoTotalFreightCost = (String) attrMap.get(LUCConstants.ATTR_TOTAL_FREIGHT_COST);
		String quoTotalOrgCost = (String) attrMap.get(LUCConstants.ATTR_TOTAL_ORG_COST);

		String pkCost = getPackageCost(quotationId);

		if (pkCost != null && pkCost.length() > 0 && new BigDecimal(pkCost).compareTo(BigDecimal.ZERO) > 0)
		{
			quoTotalSucCost = pkCost;
		}

		quoTotalSucCost = convertCostByCurrency(quoTotalSucCost, quoLineItemCurrency, currency);
		BigDecimal bdQuoTotalSucCost = new BigDecimal(quoTotalSucCost);
		BigDecimal bdQuoTotalDutyCost = new BigDecimal(quoTotalDutyCost);
		BigDecimal bdQuoTotalFreightCost = new BigDecimal(quoTotalFreightCost);
		BigDecimal bdQuoTotalOrgCost = new BigDecimal(quoTotalOrgCost);

		BigDecimal totalLUCCost = bdQuoTotalSucCost.add(bdQuoTotalDutyCost).add(bdQuoTotalFreightCost).add(bdQuoTotalOrgCost);
		// 精確到小數點下PRECISION位,有round up
		return totalLUCCost.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();
	}

	/** 開始計算Suggested Retail Price and IMU <%>
	 * @param quotationId
	 * @return
	 */
	public String getIMURetail(String quotationId)
	{
		// Markup over cost: (retail − cost) / cost × 100. For example 45 and 30 give 0.5000 × 100
		// = "50.0000". The quotient is rounded to four places before the multiplication, so 1/3
		// yields 33.3300. A zero cost gives 0.
		Map attrMap = getAttributeValues(new String[] { LUCConstants.ATTR_SELLING_PRICE_RETAIL, LUCConstants.ATTR_TOTAL_COST });
		String retailPrice = (String) attrMap.get(LUCConstants.ATTR_SELLING_PRICE_RETAIL);
		String quoTotalCost = (String) attrMap.get(LUCConstants.ATTR_TOTAL_COST);

		BigDecimal bdQuoTotalCost = new BigDecimal(quoTotalCost);
		BigDecimal result = BigDecimal.ZERO;
		if (bdQuoTotalCost.compareTo(BigDecimal.ZERO) != 0)
			result = ((new BigDecimal(retailPrice).subtract(bdQuoTotalCost)).divide(bdQuoTotalCost, PRECISION, RoundingMode.HALF_UP))
					.multiply(new BigDecimal(100));

		return result.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();
	}
	
	/** 開始計算Suggested Gross Margin of Wholesale Price
	 * @param relLineItemQuoId
	 * @return
	 */
	public String getGMWholesales(final String relLineItemQuoId)
	{
		// Margin over price: (wholesale − cost) / wholesale × 100, e.g. 40 and 30 give 0.2500 ×
		// 100 = "25.0000". A zero wholesale price gives 0.
		Map<String, String> attrMap = getAttributeValues(new String[] { LUCConstants.ATTR_SELLING_PRICE_WHOLESALE, LUCConstants.ATTR_TOTAL_COST });
		String wholesalePrice = attrMap.get(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
		String quoTotalCost = attrMap.get(LUCConstants.ATTR_TOTAL_COST);

		BigDecimal bdQuoTotalCost = new BigDecimal(quoTotalCost);
		BigDecimal bdWholesalePrice = new BigDecimal(wholesalePrice);
		BigDecimal result = BigDecimal.ZERO;
		
		if (bdWholesalePrice.compareTo(BigDecimal.ZERO) != 0)
			result = ((new BigDecimal(wholesalePrice).subtract(new BigDecimal(quoTotalCost))).divide(bdWholesalePrice, PRECISION, RoundingMode.HALF_UP))
					.multiply(new BigDecimal(100));

		return result.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();
	}
	
	/** 開始計算Suggested Retail Price and IMU for Factory Price
	 * @param relLineItemQuoId
	 * @return
	 */
	public String getIMUFactory(final String relLineItemQuoId)
	{
		// Same markup-over-cost formula as the retail one, applied to the factory price; a zero
		// cost gives 0.
		Map attrMap = getAttributeValues(new String[] { LUCConstants.ATTR_SELLING_PRICE_FACTORY, LUCConstants.ATTR_TOTAL_COST });
		String factoryPrice = (String) attrMap.get(LUCConstants.ATTR_SELLING_PRICE_FACTORY);
		String quoTotalCost = (String) attrMap.get(LUCConstants.ATTR_TOTAL_COST);

		BigDecimal bdQuoTotalCost = new BigDecimal(quoTotalCost);
		BigDecimal result = BigDecimal.ZERO;
		if (bdQuoTotalCost.compareTo(BigDecimal.ZERO) != 0)
			result = ((new BigDecimal(factoryPrice).subtract(new BigDecimal(quoTotalCost))).divide(bdQuoTotalCost, PRECISION, RoundingMode.HALF_UP))
					.multiply(new BigDecimal(100));

		return result.setScale(PRECISION, RoundingMode.HALF_UP).toPlainString();
	}

	// *************************************************
	// Private Methods
	// *************************************************

	/** 得到rfq line item quotation的from(rfq line item) id
	 * @param relLineItemQuoId
	 * @return
	 */
	private String getLineItemIdByRelLineItemQuoId(String relLineItemQuoId)
	{
		// The from-side end of the line-item quotation relationship is the line item.
		SurrogateRelationship rel = new SurrogateRelationship(relLineItemQuoId);
		return rel.getFrom().getObjectId();
	}

	/**得到rfq line item quotation 產生的product id
	 * @param relLineItemQuoId
	 * @return
	 */
	private String getRelatedProductId(String relLineItemQuoId)
	{
		String lineItemId = getLineItemIdByRelLineItemQuoId(relLineItemQuoId);

		SurrogateObject lineItem = new SurrogateObject(lineItemId);
		// Follows the line item's line-item-object relationship to its product.
		return lineItem.getData(new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString());
	}

	/**
	 * 
	 * @return Channels where condition
	 */
	private String getChannelsWhereCond()
	{
		// Both filter values were copied onto this object by bringRFQValuesByRFQ; if they are
		// missing, no channel will match.
		String cd = getAttributeValue(RFQConstants.ATTR_CHANNEL_DEFINITION);
		String lucCurrency = getAttributeValue(RFQConstants.ATTR_LUC_CURRENCY);
		FilterCondition whereCondition = new FilterCondition();

		FilterCondition whereCDCondition = new FilterCondition(new ExpressionBuilder().attribute(RFQConstants.ATTR_CHANNEL_DEFINITION), ConditionOperator.EQUAL, cd);
		FilterCondition whereCurrencyCondition = new FilterCondition(new ExpressionBuilder().attribute(RFQConstants.ATTR_CURRENCY), ConditionOperator.EQUAL, lucCurrency);
		// NONE starts the expression and AND joins the second term, so both channel definition and
		// currency must be equal.
		whereCondition.addCondition(LogicalOperator.NONE, whereCDCondition);
		whereCondition.addCondition(LogicalOperator.AND, whereCurrencyCondition); // LUC Currency

		return whereCondition.toString();
	}

	/**
	 * 
	 * @param productId
	 * @param priceAttrExp
	 * @return Multiple objects, which are channels
	 */
	private List<Map> getChannelsByProdId(String productId, String priceAttrExp)
	{
		SurrogateObject product = new SurrogateObject(productId);
		List priceAttrExps = new ArrayList();
		priceAttrExps.add(priceAttrExp);
		List nextItemExps = new ArrayList();
		priceAttrExps.add("id");
		String whereCond = getChannelsWhereCond();
		// The second filter drops channels whose price text is exactly "0", so a zero price can
		// never be picked as the cheapest.
		FilterCondition notZeroPriceCondition = new FilterCondition(priceAttrExp, ConditionOperator.NOT_EQUAL, "0");
		List<Map> channelInfos = product.getRelatedObjects(
				CostingConstants.REL_CHANNEL_STYLES,
				LUCConstants.TYPE_CHANNEL,
				true,
				false,
				0,
				nextItemExps,
				priceAttrExps,
				whereCond,
				notZeroPriceCondition.toString());// 符合條件的prices
		return channelInfos;
	}

	/** convert the cost (String) from one currency to another currency
	 * @param cost
	 * @param fromCurrency
	 * @param toCurrency
	 * @return
	 */
	private String convertCostByCurrency(String cost, String fromCurrency, String toCurrency)
	{
		// Text overload; a null or non-numeric cost throws while parsing.
		return convertCostByCurrency(new BigDecimal(cost), fromCurrency, toCurrency).toPlainString();
	}

	/** convert the cost (BigDecimal) from one currency to another currency
	 * @param cost
	 * @param fromCurrency
	 * @param toCurrency
	 * @return
	 */
	private BigDecimal convertCostByCurrency(BigDecimal cost, String fromCurrency, String toCurrency)
	{
		Context cx = RunningState.getContext();
		// A null or "Unassigned" currency on either side returns the cost unchanged, unconverted.
		if (fromCurrency == null || "Unassigned".equals(fromCurrency) || toCurrency == null || "Unassigned".equals(toCurrency))
			return cost;

		BigDecimal result = cost;

		String exchangeRate = null;
		try
		{
			// The rate comes from the host company's exchange rates for the pair, and the cost is
			// multiplied by it; lookup failures are logged and rethrown.
			exchangeRate = UtilHelper.getExchangeRate(cx, Company.getHostCompany(cx), fromCurrency, toCurrency);
			result = cost.multiply(new BigDecimal(exchangeRate));
		} catch (Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}

		return result;
	}

	/** get the conversion rate from a weight unit to another weight unit;
	 * ex: kg to lb
	 * @param dimension
	 * @param origUom
	 * @param targetUom
	 * @return
	 */
	private BigDecimal getDimensionConversionRate(String dimension, String origUom, String targetUom)
	{
		// ONE is only the starting value; a lookup failure is rethrown, not replaced by ONE.
		BigDecimal rate = BigDecimal.ONE;
		try
		{
			rate = UtilHelper.getDimensionConversionRate(context, dimension, origUom, targetUom);
		} catch (Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}
		return rate;
	}

	/** ------duty cost 以下-------
	 * 
	 */
	private boolean isSetProduct(String relLineItemQuoId)
	{
		// A set product is one whose product object is a kind of the product-set type.
		return new SurrogateObject(getRelatedProductId(relLineItemQuoId)).isKindOf(StyleConstants.TYPE_PRODUCT_SET);
	}

	/**
	 * @return true:應該要找each subProd的quota cat false:應該只找quotation 就夠了
	 */
	private boolean isSubProdHasQuotaCategory(String quotationId)
	{
		// Returns true at the first sub-product with a non-empty quota category; an empty list
		// yields false.
		List<Map> subProdQuoInfoList = getSubProductList(quotationId, GET_SUB_PROD_ATTR_QUOTA_CATEGORY_EXP);
		for (Map info : subProdQuoInfoList)
		{
			String quotaCategory = (String) info.get(GET_SUB_PROD_ATTR_QUOTA_CATEGORY_EXP);
			if (quotaCategory != null && quotaCategory.length() > 0) // 只要其中一個有QuotaCategory 就true
			{
				return true;
			}
		}
		return false;

	}

	/**
	 * Duty cal products are regular product
	 * OR
	 * Duty cal products are set product and sub-products have no quota category
	 * 把需要的欄位值(duty cal products)整合成同一個map(不管sub product是否有)
	 * @param quotationId
	 * @return 整合完的dutyCalProdInfo
	 */
	private Map<String, String> getLineInfoForDutyCost(String quotationId)
	{
		// The selects double as keys of the returned map, so getDutyCost(Map) can read this map
		// directly.
		List exps = new ArrayList();
		// product attribute info
		exps.add(GET_RQPA_ATTR_COO_EXP);
		exps.add(GET_RQPA_ATTR_TARIFF_CODE_EXP);
		exps.add(GET_RQPA_ATTR_QUOTA_CATEGORY_EXP);
		exps.add(GET_RQPA_ATTR_TOTAL_COST_EXP);
		exps.add(GET_RQPA_ATTR_PACKAGE_COST_EXP);
		exps.add(GET_RQPA_ATTR_WEIGHT_VALUE_EXP);
		exps.add(GET_RQPA_ATTR_WEIGHT_UNIT_EXP);
		// quotation info
		exps.add(GET_RQ_ATTR_CURRENCY_EXP);
		SurrogateRelationship quo = new SurrogateRelationship(quotationId);

		return quo.getData(exps);
	}

	/**
	 * Duty cal products are sub products
	 * 取得每個需要的欄位值(duty cal prod)
	 * @param subProdRelId
	 * @param subProdTotalCost
	 * @return 整合完的SubProdTotalCostMap
	 */
	private Map<String, String> getSubProdLineInfoForDutyCost(String subProdRelId, String subProdTotalCost)
	{
		// Sub-product values are copied under the GET_RQPA_* keys so getDutyCost(Map) reads both
		// shapes the same way. Total cost comes from the parameter, not from an attribute.
		List exps = new ArrayList();
		// subProd attribute
		exps.add(GET_SUB_PROD_ATTR_COO_EXP);
		exps.add(GET_SUB_PROD_ATTR_TARIFF_CODE_EXP);
		exps.add(GET_SUB_PROD_ATTR_QUOTA_CATEGORY_EXP);
		exps.add(GET_SUB_PROD_ATTR_PACKAGE_COST_EXP);
		exps.add(GET_SUB_PROD_ATTR_WEIGHT_VALUE_EXP);
		exps.add(GET_SUB_PROD_ATTR_WEIGHT_UNIT_EXP);
		// 注意這是subProd所屬的quotation
		exps.add(GET_RQ_CURRENCY_BY_SUB_PROD_EXP);

		SurrogateRelationship subProdRel = new SurrogateRelationship(subProdRelId);
		// 整合
		Map subProdData = subProdRel.getData(exps); // subProdData
		Map info = new HashMap();
		info.put(GET_RQPA_ATTR_COO_EXP, subProdData.get(GET_SUB_PROD_ATTR_COO_EXP));
		info.put(GET_RQPA_ATTR_TARIFF_CODE_EXP, subProdData.get(GET_SUB_PROD_ATTR_TARIFF_CODE_EXP));
		info.put(GET_RQPA_ATTR_QUOTA_CATEGORY_EXP, subProdData.get(GET_SUB_PROD_ATTR_QUOTA_CATEGORY_EXP));
		info.put(GET_RQPA_ATTR_TOTAL_COST_EXP, subProdTotalCost); // 整合成subcost map
		info.put(GET_RQPA_ATTR_PACKAGE_COST_EXP, subProdData.get(GET_SUB_PROD_ATTR_PACKAGE_COST_EXP));
		info.put(GET_RQPA_ATTR_WEIGHT_VALUE_EXP, subProdData.get(GET_SUB_PROD_ATTR_WEIGHT_VALUE_EXP));
		info.put(GET_RQPA_ATTR_WEIGHT_UNIT_EXP, subProdData.get(GET_SUB_PROD_ATTR_WEIGHT_UNIT_EXP));
		info.put(GET_RQ_ATTR_CURRENCY_EXP, subProdData.get(GET_RQ_CURRENCY_BY_SUB_PROD_EXP));

		return info;
	}

	/**
	 * 傳入:整合完的dutyCalProdInfo
	 * 回傳: rate, added duty, dutyCurrency, weightUom, Tariff Code
	 * @param dutyCalProdInfo
	 * @return dutyRateInfoForDutyCost
	 */
	private Map<String, String> getDutyRateInfoForDutyCost(Map<String, String> dutyCalProdInfo)
	{
		// The tariff-code lookup is used only when both projected date of import and tariff code
		// are non-empty. Otherwise the initial lookup by origin, import country and quota category
		// is used.
		String coo = dutyCalProdInfo.get(GET_RQPA_ATTR_COO_EXP);
		String tariffCode = dutyCalProdInfo.get(GET_RQPA_ATTR_TARIFF_CODE_EXP);
		String quotaCategory = dutyCalProdInfo.get(GET_RQPA_ATTR_QUOTA_CATEGORY_EXP);
		Map infoMap = getAttributeValues(new String[] { RFQConstants.ATTR_COUNTRY_OF_IMPORT,
				RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT, RFQConstants.ATTR_LUC_CURRENCY });
		String coi = (String) infoMap.get(RFQConstants.ATTR_COUNTRY_OF_IMPORT);
		String dateOfImport = (String) infoMap.get(RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
		boolean isUsedTariffCode = (dateOfImport != null && dateOfImport.length() > 0)
				&& (tariffCode != null && (tariffCode.length() > 0));

		Map returnMap = null;
		try
		{
			returnMap = (isUsedTariffCode) ? UtilHelper.getDutyCostDetail(context, coo, coi, dateOfImport, tariffCode) : UtilHelper
					.getInitialDutyCostDetail(context, coo, coi, quotaCategory);
		} catch (Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}
		return returnMap;
	}

	/**
	 * 
	 * @param quotationId
	 * @param infoExps
	 * @return returnedItemList
	 */
	private List<Map> getSubProductList(String quotationId, String... infoExps)
	{
		SurrogateRelationship thisRel = new SurrogateRelationship(quotationId);
		// Each returned map is keyed by the given select expressions.
		QueryConnection subProds = new QueryConnection(infoExps);
		DomainRelationship rel = new DomainRelationship(quotationId);
		// Lists the selected-component connections of the given quotation relationship, one map
		// per sub-product.
		List returnedItemList = subProds.getRelationDetails(null, null, null, rel.toString(), RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
		return returnedItemList;
	}

	/**
	 * 
	 * @param subProdRelId
	 * @return
	 */
	private String getSubProductWhereCondition(String subProdRelId)
	{
		// Matches cost items whose selected-component connection points to this sub-product's
		// connection, so each sum covers one sub-product.
		FilterCondition where = new FilterCondition(
				new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().id().toString(),
				ConditionOperator.EQUAL,
				subProdRelId);
		return where.toString();
	}

	// *************************************************
	// 算subProd的total cost会用到的method
	// *************************************************

	/**
	 * 抓 sub product 各種cost
	 * @param quotationRel
	 * @param fromRelName
	 * @param toNodeType
	 * @param whereExp
	 * @param costAttrName  要抓的cost attr Name!
	 * @param searchOnObj true: 用object id抓cost, false: 用connection id抓cost
	 * @return
	 */
	private BigDecimal getSubProdCost(SurrogateRelationship quotationRel, String fromRelName, String toNodeType, String whereExp,
			String costAttrName, boolean searchOnObj)
	{
		// Selects the connection id of each related item when costs are kept on connections rather
		// than objects.
		String SELECT_REL_ID_FROM_GETRELOBJ = "id[connection]";
		BigDecimal total = BigDecimal.ZERO;
		List<Map> conns = (List) quotationRel.getRelatedObjects(fromRelName, toNodeType, true, whereExp);
		String idTag = searchOnObj ? "id" : SELECT_REL_ID_FROM_GETRELOBJ;
		String[] ids = Collections.valuesFromMaps((List) conns, idTag, new String[0]);// object ids or rel ids

		// Reads the cost attribute from the objects or from the connections, according to
		// searchOnObj.
		InfoRetriever searchCost = searchOnObj ? new ObjectInfoRetriever(ids) : new RelationshipInfoRetriever(ids);
		@SuppressWarnings("unchecked")
		List<Map> costDetailList = (List) searchCost.getData(costAttrName);

		BigDecimal thisCost;
		for (Map costDetail : costDetailList)
		{
			String thisCostStg = (String) costDetail.get(costAttrName);
			// Missing or non-numeric cost values are skipped, so no match yields zero.
			if (thisCostStg != null && thisCostStg.matches(CommonPatterns.numericPattern()))
			{
				thisCost = new BigDecimal(thisCostStg);
				total = total.add(thisCost);
			}
		}

		return total;
	}

	/**
	 * 得到掛在此quotation底下的 matrl/CMT/shipImport/Misc quotation cost totals
	 * @param lineItemQuoRelId
	 * @return quoCostsTotalMap
	 */
	private Map<String, BigDecimal> getQuotationTotalCost(String lineItemQuoRelId)
	{
		String quoObjectId = null;
		try
		{
			// Product-attributes object of the quotation, which holds the four parent cost totals;
			// a lookup failure is only logged.
			quoObjectId = (String) ConnectionHelper.getRelatedObjectFromRelToRel(
					RunningState.getContext(),
					lineItemQuoRelId,
					"relationship_RFQQuotationProductAttributes",
					"type_RFQQuotationProductAttributes").get("id");
		} catch (Exception e)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
		}

		SurrogateObject quo = new SurrogateObject(quoObjectId);

		// Each total attribute must hold numeric text or the BigDecimal constructor throws.
		BigDecimal quoTotalMatrl = new BigDecimal(quo.getAttributeValue(RFQConstants.ATTR_TOTAL_MATERIAL_COSTS));
		BigDecimal quoTotalCMTCost = new BigDecimal(quo.getAttributeValue(RFQConstants.ATTR_TOTAL_CMT_COST));
		BigDecimal quoTotalShippingImportCost = new BigDecimal(quo.getAttributeValue(RFQConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST));
		BigDecimal quoTotalMiscCost = new BigDecimal(quo.getAttributeValue(RFQConstants.ATTR_TOTAL_MISCELLANEOUS_COST));

		Map quoCostsTotalMap = new HashMap();
		quoCostsTotalMap.put(KEY_MATRL, quoTotalMatrl);
		quoCostsTotalMap.put(KEY_CMT, quoTotalCMTCost);
		quoCostsTotalMap.put(KEY_SHIP, quoTotalShippingImportCost);
		quoCostsTotalMap.put(KEY_MISC, quoTotalMiscCost);

		return quoCostsTotalMap;
	}

	/**
	 * 得到sub product各個類別cost的totals(不用再掛一個quotation)
	 * @param relLineItemQuoId
	 * @return subCostTotalsMap
	 */
	private Map<String, Map<String, BigDecimal>> getSubCostTotals(String relLineItemQuoId)
	{
		// Result is keyed by sub-product connection id, the key getSubProdTotalCost and
		// getAdditionalCost use.
		String torelIdEXP = new ExpressionBuilder().torel().id().toString();
		List<Map> subProdList = getSubProductList(relLineItemQuoId, torelIdEXP);
		SurrogateRelationship quoByLIQuoId = new SurrogateRelationship(relLineItemQuoId);
		Map subCostTotalsMap = new HashMap();
		for (Map subProd : subProdList)
		{
			// Prepare for all kinds of costs each subProd
			String subProdRelId = (String) subProd.get(torelIdEXP);
			String costWhereExp = getSubProductWhereCondition(subProdRelId);
			String attrNameToGetCost;

			// -------------------------------Matrl cost(MaterialCost)---------------------------------
			BigDecimal totalMatrlNonBulk;
			String releNameToGetCost = RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST;
			String typeToGetCost = RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST;
			attrNameToGetCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST);
			// Non-bulk material cost is read on connections (false); bulk material, CMT,
			// shipping/import and miscellaneous costs are read on objects (true).
			totalMatrlNonBulk = getSubProdCost(quoByLIQuoId, releNameToGetCost, typeToGetCost, costWhereExp, attrNameToGetCost, false);

			BigDecimal totalMatrlBulk;
			releNameToGetCost = RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST;
			typeToGetCost = RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST;
			attrNameToGetCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST);
			totalMatrlBulk = getSubProdCost(quoByLIQuoId, releNameToGetCost, typeToGetCost, costWhereExp, attrNameToGetCost, true);

			// -------------------------------CMT cost(CMT cost)---------------------------------
			BigDecimal totalCMTCost;
			releNameToGetCost = RFQConstants.REL_RFQ_QUOTATION_CMT_COST;
			typeToGetCost = RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST;
			attrNameToGetCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_CMT_COST);
			totalCMTCost = getSubProdCost(quoByLIQuoId, releNameToGetCost, typeToGetCost, costWhereExp, attrNameToGetCost, true);

			// -------------------------------Shipping/Import cost---------------------------------
			BigDecimal totalShippingImportCost;
			releNameToGetCost = RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST;
			typeToGetCost = RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST;
			attrNameToGetCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET);
			totalShippingImportCost = getSubProdCost(quoByLIQuoId, releNameToGetCost, typeToGetCost, costWhereExp, attrNameToGetCost, true);

			// -------------------------------Miscellaneous cost---------------------------------
			BigDecimal totalMiscCost;
			releNameToGetCost = RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST;
			typeToGetCost = RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST;
			attrNameToGetCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_NET);
			totalMiscCost = getSubProdCost(quoByLIQuoId, releNameToGetCost, typeToGetCost, costWhereExp, attrNameToGetCost, true);

			// 放入
			Map subProdTotalMap = new HashMap();
			// Material is the sum of the non-bulk and bulk parts.
			subProdTotalMap.put(KEY_MATRL, totalMatrlNonBulk.add(totalMatrlBulk));
			subProdTotalMap.put(KEY_CMT, totalCMTCost);
			subProdTotalMap.put(KEY_SHIP, totalShippingImportCost);
			subProdTotalMap.put(KEY_MISC, totalMiscCost);

			subCostTotalsMap.put(subProdRelId, subProdTotalMap);
		}
		return subCostTotalsMap;
	}

	/**
	 * @param quotationId
	 * @param subCostTotalsMap
	 * @param subProdListSize
	 * @return addedBackMap
	 */
	private Map<String, BigDecimal> getAdditionalCost(String quotationId, Map<String, Map<String, BigDecimal>> subCostTotalsMap,
			int subProdListSize)
	{
		// Spreads the gap between the quotation's own totals and the summed sub-product costs
		// evenly over the sub-products. For example, parent material 100 and sub-products 40 + 50
		// leave 10, which is 5.0000 each over two. A negative gap lowers each share.
		Map<String, BigDecimal> tempMap;// 存matrl/CMT/shipImport/Misc的 key/val
		tempMap = getQuotationTotalCost(quotationId);
		BigDecimal bdSubProdListSize = new BigDecimal(subProdListSize);
		BigDecimal quoTotalMatrl_parent = tempMap.get(KEY_MATRL);
		BigDecimal quoTotalCMTCost_parent = tempMap.get(KEY_CMT);
		BigDecimal quoTotalShippingImportCost_parent = tempMap.get(KEY_SHIP);
		BigDecimal quoTotalMiscCost_parent = tempMap.get(KEY_MISC);
		BigDecimal totalMatrl_subs = BigDecimal.ZERO;
		BigDecimal totalCMTCost_subs = BigDecimal.ZERO;
		BigDecimal totalShippingImportCost_subs = BigDecimal.ZERO;
		BigDecimal totalMiscCost_subs = BigDecimal.ZERO;

		for (Map<String, BigDecimal> subProdCostMap : subCostTotalsMap.values())
		{
			totalMatrl_subs = totalMatrl_subs.add(subProdCostMap.get(KEY_MATRL));
			totalCMTCost_subs = totalCMTCost_subs.add(subProdCostMap.get(KEY_CMT));
			totalShippingImportCost_subs = totalShippingImportCost_subs.add(subProdCostMap.get(KEY_SHIP));
			totalMiscCost_subs = totalMiscCost_subs.add(subProdCostMap.get(KEY_MISC));
		}
		// 算出每個subProd要平分的差額
		BigDecimal quoDifferenceMatrl = quoTotalMatrl_parent.subtract(totalMatrl_subs);
		// Scaled division keeps non-terminating quotients from throwing, e.g. 10 / 3 gives 3.3333.
		// A size of zero is never passed, because the caller returns first.
		BigDecimal addPerProdMatrl = quoDifferenceMatrl.divide(bdSubProdListSize, PRECISION, RoundingMode.HALF_UP); // 精確到小數點下PRECISION位,有round up
		BigDecimal quoDifferenceCMT = quoTotalCMTCost_parent.subtract(totalCMTCost_subs);
		BigDecimal addPerProdCMT = quoDifferenceCMT.divide(bdSubProdListSize, PRECISION, RoundingMode.HALF_UP);
		BigDecimal quoDifferenceShippingImport = quoTotalShippingImportCost_parent.subtract(totalShippingImportCost_subs);
		BigDecimal addPerProdShippingImport = quoDifferenceShippingImport.divide(bdSubProdListSize, PRECISION, RoundingMode.HALF_UP);
		BigDecimal quoDifferenceMisc = quoTotalMiscCost_parent.subtract(totalMiscCost_subs);
		BigDecimal addPerProdMisc = quoDifferenceMisc.divide(bdSubProdListSize, PRECISION, RoundingMode.HALF_UP);

		Map<String, BigDecimal> addedBackMap = new HashMap<String, BigDecimal>();
		addedBackMap.put(KEY_MATRL, addPerProdMatrl);
		addedBackMap.put(KEY_CMT, addPerProdCMT);
		addedBackMap.put(KEY_SHIP, addPerProdShippingImport);
		addedBackMap.put(KEY_MISC, addPerProdMisc);

		return addedBackMap;
	}

	/**
	 * 遍歷subCostTotalsMap(key是subProdRelId,value是other 4個cost的map)後,再將matrl/CMT/shipImport/Misc加起來;
	 * 再加上addAmountPerSubProd
	 * 再版 : 傳入指定的quotationId,利用quotation記錄的4項cost totals扣掉計算後的cost totals,再將差額平分給所有sub product
	 * @param quotationId
	 * @return totalCostMapForTotalSucCost
	 */
	private Map<String, String> getSubProdTotalCost(String quotationId)
	{
		// Returns null when there are no sub-products; getDutyCost reaches this only after one
		// sub-product with a quota category was found, so its list is non-empty.
		Map<String, String> totalCostMapForTotalSucCost = new HashMap<String, String>();
		String torelIdEXP = new ExpressionBuilder().torel().id().toString();
		List<Map> subProdList = getSubProductList(quotationId, torelIdEXP);
		int subProdListSize = subProdList.size();
		if (subProdListSize == 0)
			return null;

		// 每個subProd的4種cost總計 (Map<Map>)
		Map<String, Map<String, BigDecimal>> subCostTotalsMap = getSubCostTotals(quotationId);
		// 得到每個subProd的4種cost總計,把差額平分給所有SubProd
		Map<String, BigDecimal> addAmountMap = getAdditionalCost(quotationId, subCostTotalsMap, subProdListSize);
		// These are per-sub-product shares, added once to every sub-product below.
		BigDecimal addMatrl = addAmountMap.get(KEY_MATRL);
		BigDecimal addCMT = addAmountMap.get(KEY_CMT);
		BigDecimal addShipImport = addAmountMap.get(KEY_SHIP);
		BigDecimal addMisc = addAmountMap.get(KEY_MISC);
		String subProdRelId;// prepare存 for 各個子rel id
		String totalSubProdCostStg;
		// 存這四個cost的map
		Map subProdTotals;
		BigDecimal subProdMatrl, subProdCMT, subProdShipImport, subProdMisc;

		for (Map subProd : subProdList)
		{
			// Connection ids from this list are looked up against the map keyed by the same
			// select.
			subProdRelId = (String) subProd.get(torelIdEXP);
			subProdTotals = subCostTotalsMap.get(subProdRelId);
			subProdMatrl = (BigDecimal) subProdTotals.get(KEY_MATRL);
			subProdCMT = (BigDecimal) subProdTotals.get(KEY_CMT);
			subProdShipImport = (BigDecimal) subProdTotals.get(KEY_SHIP);
			subProdMisc = (BigDecimal) subProdTotals.get(KEY_MISC);
			// Each sub-product total is its four category sums plus the four shares, e.g. 40 + 10
			// + 5 + 2 plus shares 5 + 1 + 0 + 0 = 63.
			totalSubProdCostStg = BigDecimal.ZERO.add(subProdMatrl).add(addMatrl).add(subProdCMT).add(addCMT).add(subProdShipImport)
					.add(addShipImport).add(subProdMisc).add(addMisc)
					.toPlainString();
			totalCostMapForTotalSucCost.put(subProdRelId, totalSubProdCostStg);
		}

		return totalCostMapForTotalSucCost;
	}

	/**
	 * 必須有對應的rfq quotation runtime(rflq)才能執行
	 * 
	 * @param relLineItemQuoId
	 * @return true or false
	 */
	private boolean isFOBOrCIFQuotation(String relLineItemQuoId)
	{
		// Trade terms come from the quotation-attributes object. Only the exact, case-sensitive
		// "FOB" or "CIF" returns true; null or any other text returns false.
		String tradeTermExp = new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES).to().attribute(
				RFQConstants.ATTR_TRADE_TERMS);
		SurrogateRelationship rel = new SurrogateRelationship(relLineItemQuoId);
		String tradeTerm = rel.getData(tradeTermExp);

		return "FOB".equals(tradeTerm) || "CIF".equals(tradeTerm);
	}
}
