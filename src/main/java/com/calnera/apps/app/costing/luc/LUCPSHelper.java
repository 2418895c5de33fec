/*
 * Static helpers for landed-unit-cost duty data: they read attributes and related-object selects
 * through SurrogateObject, DomainObject and ObjectInfoRetriever, build equality where clauses with
 * ExpressionBuilder and FilterCondition, decide a duty level from which fields hold data, and
 * compute dutiable cost and total duty for parent and sub-product objects. Most public entry
 * points wrap their work in RunningState.begin(context) and RunningState.end(); isParent and the
 * six-argument getExchangeRate begin none and are called here only inside
 * calculateSUCDutiableValue's state. calculateSUCDutiableValue writes each sub product's total SUC
 * dutiable cost, which setSubProductTotalDuty later reads.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class LUCPSHelper {
	private LUCPSHelper() {
		// do nothing
	}

	/**
	 * Returns false as soon as one named attribute of the target holds a non-null, non-zero-length
	 * value, and true when every one is null or empty; with no attribute names passed the loop
	 * does not run and the result is true.
	 */
	public static boolean isAllFieldsEmpty(Context context, String targetObjectId,
			String... attrs) {
		RunningState.begin(context);

		SurrogateObject target = new SurrogateObject(targetObjectId);
		String attrValue = "";

		for (String attr : attrs) {
			attrValue = target.getAttributeValue(attr);
			// a non-empty field means not all fields are empty
			if (attrValue != null && attrValue.length() > 0) {
				return false;
			}
		}

		RunningState.end();

		return true;
	}

	/**
	 * Resolves quota data in two finds. First it looks for the one country-of-import object whose
	 * REL_PRODUCT_COUNTRY_OF_IMPORT source is importId, whose country of import matches
	 * targetObject's, and whose REL_PRODUCT_HTS target has origin coo. Then it looks for the one
	 * HTS object linked from that object with origin coo and the same quota category. The result
	 * holds at most one map; it is empty unless each find matches exactly one object.
	 */
	public static MapList returnQuotaCategoryFromProduct(Context context,
			String targetObject, String oid, String importId, String coo) {

		RunningState.begin(context);
		SurrogateObject product = new SurrogateObject(targetObject);
		MapList returnList = new MapList();
		HashMap returnVals = null;

		// The country of import compared against the candidates comes from targetObject, not from
		// a parameter.
		String countryOfImport = product
				.getAttributeValue(SUCConstants.ATTR_COUNTRY_OF_IMPORT);

		// Selects the id at the from end of REL_PRODUCT_COUNTRY_OF_IMPORT pointing at each
		// candidate, so only candidates linked from importId pass.
		ExpressionBuilder coiId = new ExpressionBuilder();
		coiId.to(LUCConstants.REL_PRODUCT_COUNTRY_OF_IMPORT).from().id();

		ExpressionBuilder coiName = new ExpressionBuilder();
		coiName.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);

		// Follows REL_PRODUCT_HTS out of the candidate and reads the origin on the connected
		// object, which must equal coo.
		ExpressionBuilder cooAttr = new ExpressionBuilder();
		cooAttr.from(LUCConstants.REL_PRODUCT_HTS).to()
				.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);

		FilterCondition cId = new FilterCondition(
				new FilterColumn(coiId.toString()), ConditionOperator.EQUAL,
				importId);
		FilterCondition cN = new FilterCondition(new FilterColumn(
				coiName.toString()), ConditionOperator.EQUAL, countryOfImport);
		FilterCondition cOrig = new FilterCondition(new FilterColumn(
				cooAttr.toString()), ConditionOperator.EQUAL, coo);

		// The first condition joins with LogicalOperator.NONE because nothing precedes it; the
		// rest are ANDed, so all three tests must hold.
		FilterCondition full = new FilterCondition();
		full.addCondition(LogicalOperator.NONE, cId);
		full.addCondition(LogicalOperator.AND, cN);
		full.addCondition(LogicalOperator.AND, cOrig);

		// Searches the production vault with "*" for name and revision and selects only id, so
		// each result map carries just the "id" key read below.
		FindObject finder = new FindObject(
				LUCConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT, "*", "*",
				Vaults.E_SERVICE_PRODUCTION, full.toString(),
				new String[] { "id" });

		List coiList = finder.getSelectableResults();

		// Zero or several matches both skip the rest and yield the empty list.
		if (coiList.size() == 1) {
			String id = (String) ((HashMap) coiList.get(0)).get("id");

			SurrogateObject update = new SurrogateObject(id);

			ExpressionBuilder htsCoo = new ExpressionBuilder();
			htsCoo.to(LUCConstants.REL_PRODUCT_HTS).from().id();

			ExpressionBuilder htsOrigin = new ExpressionBuilder();
			htsOrigin.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);

			ExpressionBuilder htsQuotaCategory = new ExpressionBuilder();
			htsQuotaCategory.attribute(LUCConstants.ATTR_QUOTA_CATEGORY);

			FilterCondition cHts = new FilterCondition();

			FilterCondition qOne = new FilterCondition(new FilterColumn(
					htsCoo.toString()), ConditionOperator.EQUAL, id);
			FilterCondition qTwo = new FilterCondition(new FilterColumn(
					htsOrigin.toString()), ConditionOperator.EQUAL, coo);
			// The quota category to match is read from the country-of-import object found above,
			// tying the HTS object to that category.
			FilterCondition qThree = new FilterCondition(new FilterColumn(
					htsQuotaCategory.toString()), ConditionOperator.EQUAL,
					update.getAttributeValue(LUCConstants.ATTR_QUOTA_CATEGORY));

			cHts.addCondition(LogicalOperator.NONE, qOne);
			cHts.addCondition(LogicalOperator.AND, qTwo);
			cHts.addCondition(LogicalOperator.AND, qThree);

			FindObject htsFinder = new FindObject(
					LUCConstants.TYPE_PRODUCT_HTS, "*", "*",
					Vaults.E_SERVICE_PRODUCTION, cHts.toString(),
					new String[] { "id" });

			List htsList = htsFinder.getSelectableResults();

			// Again only a single match continues; otherwise returnList stays empty.
			if (htsList.size() == 1) {

				String final_id = (String) ((HashMap) htsList.get(0)).get("id");

				SurrogateObject product_hts = new SurrogateObject(final_id);

				String quotaCategory = update
						.getAttributeValue(LUCConstants.ATTR_QUOTA_CATEGORY);

				// The HTS number is returned only when the country-of-import object's country of
				// import differs from coo, compared ignoring case; for example import "US" with
				// origin "CN" returns the number, while "CN" with "cn" leaves htsCode as an empty
				// string.
				String htsCode = "";
				ExpressionBuilder coi = new ExpressionBuilder();
				coi.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
				if (!update.getData(coi.toString()).equalsIgnoreCase(coo))
					htsCode = product_hts
							.getAttributeValue(LUCConstants.ATTR_HTS_NUMBER);

				// Keys are the attribute constant names, so callers read values back with the same
				// LUCConstants names.
				returnVals = new HashMap();
				returnVals.put(LUCConstants.ATTR_QUOTA_CATEGORY, quotaCategory);
				returnVals.put(LUCConstants.ATTR_HTS_NUMBER, htsCode);
				returnVals.put(
						LUCConstants.ATTR_HTS_STATUS,
						product_hts
								.getAttributeValue(LUCConstants.ATTR_HTS_STATUS));
				returnVals
						.put(LUCConstants.ATTR_HTS_STATUS_DATE,
								product_hts
										.getAttributeValue(LUCConstants.ATTR_HTS_STATUS_DATE));

				returnList.add(returnVals);
			}
		}

		RunningState.end();

		return returnList;
	}

	/**
	 * Reads origin from the object at the from end of REL_LUC_DUTY above targetObject, takes the
	 * id of the first product LUCSubProduct.getProductLUCSubProduct returns, and reads country of
	 * import and tariff code from targetObject before delegating to the five-argument overload.
	 * The lookup must return at least one entry, since related.get(0) throws
	 * IndexOutOfBoundsException on an empty list.
	 */
	public static Map constructSPWhereClause(Context context,
			String subProduct, String targetObject) throws Exception {
		RunningState.begin(context);
		String origin = "";
		SurrogateObject product = new SurrogateObject(targetObject);

		ExpressionBuilder lucOrigin = new ExpressionBuilder();
		lucOrigin.to(LUCConstants.REL_LUC_DUTY).from()
				.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
		origin = product.getData(lucOrigin.toString());

		StringList objectFields = new StringList();
		StringList relFields = new StringList();

		objectFields.add("id");

		LUCSubProduct prodSearch = new LUCSubProduct(subProduct);
		// Only "id" is selected on the object side and no relationship fields, so the first map is
		// read just for its id.
		List related = prodSearch.getProductLUCSubProduct(objectFields,
				relFields, "");
		Map rMap = (Map) related.get(0);
		String productId = (String) rMap.get("id");
		String coi = product
				.getAttributeValue(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
		String tc = product.getAttributeValue(LUCConstants.ATTR_TARIFF_CODE);
		Map returnMap = constructSPWhereClause(context, productId,
				coi, origin, tc);
		RunningState.end();
		return returnMap;

	}

	/**
	 * Returns a map with three keys: "productId" as passed, "coiWhere" testing the
	 * country-of-import attribute, and "htsWhere" testing origin AND tariff code. Null inputs are
	 * replaced by an empty string before each clause is built, so every key gets a clause even
	 * when a value is missing.
	 */
	public static Map constructSPWhereClause(Context context,
			String productId, String coi, String coo, String tc)
			throws Exception {

		Map returnMap = new HashMap();

		RunningState.begin(context);

		returnMap.put("productId", productId);

		ExpressionBuilder builder = new ExpressionBuilder();
		builder.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);

		ExpressionBuilder builderOrg = new ExpressionBuilder();
		builderOrg.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);

		// Only null changes here; an empty string stays empty.
		coi = coi != null && coi.length() > 0 ? coi : "";

		FilterCondition fb = new FilterCondition(new FilterColumn(builder
				.toString()), ConditionOperator.EQUAL, coi);

		returnMap.put("coiWhere", fb.toString());

		coo = coo != null && coo.length() > 0 ? coo : "";

		FilterCondition fb1 = new FilterCondition(new FilterColumn(
				builderOrg.toString()), ConditionOperator.EQUAL, coo);

		ExpressionBuilder builderTc = new ExpressionBuilder();
		builderTc.attribute(LUCConstants.ATTR_TARIFF_CODE);

		tc = tc != null && tc.length() > 0 ? tc : "";

		FilterCondition fb2 = new FilterCondition(new FilterColumn(builderTc
				.toString()), ConditionOperator.EQUAL, tc);

		// fb1 goes first with NONE and fb2 is ANDed, so htsWhere requires both origin and tariff
		// code to match.
		FilterCondition fb3 = new FilterCondition();
		fb3.addCondition(LogicalOperator.NONE, fb1);
		fb3.addCondition(LogicalOperator.AND, fb2);

		returnMap.put("htsWhere", fb3.toString());

		RunningState.end();

		return returnMap;

	}

	/**
	 * Treats every object whose duty level is not "Level2" (ignoring case) as a parent, so
	 * "Level1" and an empty level both return true.
	 */
	public static boolean isParent(String oid) {
		SurrogateObject temp = new SurrogateObject(oid);

		if (temp.getAttributeValue(LUCConstants.ATTR_DUTY_LEVEL)
				.equalsIgnoreCase("Level2"))
			return false;

		return true;
	}
	
	/**
	 * Returns "1" unless importItem is true and a duty cost detail exists for the given origin,
	 * import country, date and tariff code; then it converts with the detail's currency as the
	 * from currency, the host company value as the default, and toCurr as the target. importItem
	 * is unboxed, so it must not be null.
	 */
	public static String getExchangeRate(String coo, String coi, String date, String tc, String toCurr, Boolean importItem) throws Exception {
		
		String returnRate = "1";
		if(importItem) {
		
			Map hm = UtilHelper.getDutyCostDetail(RunningState.getContext(), coo, coi, date, tc);
			
			if(hm != null && hm.size() > 0) {
				
				String fromCurrency = (String) hm.get(LUCConstants.ATTR_CURRENCY);
				String defaultCurr = Company.getHostCompany(RunningState.getContext());
				returnRate = UtilHelper.getExchangeRate(RunningState.getContext(), defaultCurr, fromCurrency, toCurr);
			}
		}
				
		return returnRate;			
		
	}
	
	/**
	 * Same guard as the other overload, but returns the detail's ATTR_RATE value as stored instead
	 * of asking for a conversion; with no detail or a non-import item the result is "1".
	 */
	public static String getExchangeRate(String coo, String coi, String date, String tc, Boolean importItem) throws Exception {
		
		String returnRate = "1";
		if(importItem) {
		
			Map hm = UtilHelper.getDutyCostDetail(RunningState.getContext(), coo, coi, date, tc);
			
			if(hm != null && hm.size() > 0) {
				
				returnRate = (String) hm.get(LUCConstants.ATTR_RATE);				
			}
		}
				
		return returnRate;			
		
	}

	/**
	 * Builds a vector of dutiable cost strings from oids. A parent with quota category, tariff
	 * code, quota charge and duty rate all empty loads its sub products' summed costs and its own
	 * totals into the shared subProd variables and adds nothing; any other parent adds its stored
	 * total. A sub product with data gets its share of the parent remainder plus its own costs,
	 * written to its duty object; one without gets "". Sub products use values left by the latest
	 * such parent, so it should precede them in oids; with none the parts start at zero.
	 */
	public static Vector<String> calculateSUCDutiableValue(Context context,
			String[] oids) {

		Vector<String> returnVals = new Vector<String>();
		// Key handed to MathHelper.getContext; every BigDecimal below is built and combined with
		// the MathContext it returns.
		String currRate = "emxSourcingAccelerator.LandedUnitCost";

		int noObjects = oids.length;

		MathContext mathCtx = MathHelper.getContext(currRate);

		// Each pair holds a sum over sub products (Sum) and the parent's own total: F fabric, C
		// CMT, P shipping/import. They are set by a parent entry and read by later sub-product
		// entries.
		BigDecimal subProdSumF = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdF = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdSumC = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdC = new BigDecimal(BigDecimal.ZERO.toString(), mathCtx);
		BigDecimal subProdSumP = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdP = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		// miscellaneous price
		BigDecimal subProdSumM = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdM = new BigDecimal(BigDecimal.ZERO.toString(), mathCtx);

		// Number of sibling sub products, used as the divisor when spreading the parent remainder;
		// set by a parent entry or counted by the first sub product that finds it still zero.
		int noSubProd = 0;

		// Attribute selects read from each object in oids; results are looked up later with keys
		// built the same way.
		List selectables = new ArrayList();
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT));
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_IMPORT_ITEM));
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT));
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_QUOTA_CATEGORY));
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_TARIFF_CODE));
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY));
		selectables.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_DUTY_RATE));

		// Id of the object one REL_LUC_DUTY hop upstream, at the from end of that relationship.
		ExpressionBuilder dutyToDuty = new ExpressionBuilder();
		dutyToDuty.to(LUCConstants.REL_LUC_DUTY).from().id();

		// Two hops: the REL_LUC_DUTY source, then that object's REL_LUC_SUB_PRODUCT source; a sub
		// product uses it to reach the object whose REL_LUC_SUB_PRODUCT links are counted below.
		ExpressionBuilder spToDuty = new ExpressionBuilder();
		spToDuty.to(LUCConstants.REL_LUC_DUTY).from()
				.to(LUCConstants.REL_LUC_SUB_PRODUCT).from().id();

		String whereTest = "";
		String externalID = "";
		String exchangeRate = "";
		String staticExchangeRate = "";
		String staticExchangeCurrency = "";

		RunningState.begin(context);

		for (int x = 0; x < noObjects; x++) {

			if (isParent(oids[x])) {

				SurrogateObject temp = new SurrogateObject(oids[x]);

				ExpressionBuilder testDuty = new ExpressionBuilder();
				testDuty.to(LUCConstants.REL_LUC_DUTY).from()
						.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
				ExpressionBuilder testCurr = new ExpressionBuilder();
				testCurr.to(LUCConstants.REL_LUC_DUTY).from()
						.attribute(LUCConstants.ATTR_CURRENCY);

				selectables.add(testDuty.toString());
				selectables.add(testCurr.toString());
				selectables.add(dutyToDuty.toString());

				// All selects come back in one getData call keyed by their select strings.
				Map hMap = temp.getData(selectables);

				exchangeRate = "1";
				// The method declares no checked exceptions, so failures from getExchangeRate are
				// wrapped in FrameworkException. The import item flag goes through
				// Boolean.parseBoolean, so any value other than "true" in any case, including
				// null, yields the default "1".
				try {
					exchangeRate = getExchangeRate(
							(String) hMap.get(testDuty.toString()),
							(String) hMap.get(new ExpressionBuilder()
									.attribute(
											LUCConstants.ATTR_COUNTRY_OF_IMPORT)
									.toString()),
							(String) hMap
									.get(new ExpressionBuilder()
											.attribute(
													LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT)
											.toString()),
							(String) hMap.get(new ExpressionBuilder()
									.attribute(LUCConstants.ATTR_TARIFF_CODE)
									.toString()), (String) hMap
									.get(testCurr), Boolean.parseBoolean( (String) hMap
											.get(new ExpressionBuilder()
													.attribute(
															LUCConstants.ATTR_IMPORT_ITEM)
													.toString())) );
				} catch (Exception ex) {
					throw new FrameworkException(ex);
				}

				BigDecimal fabricPrice = new BigDecimal(BigDecimal.ZERO
						.toString(), mathCtx);

				// The object at the from end of REL_LUC_DUTY; its quota charge and totals are read
				// below, while the other fields come from the parent itself.
				String latestLUC = (String) hMap.get(dutyToDuty.toString());

				SurrogateObject luc = new SurrogateObject(latestLUC);

				String quotaCategory = (String) hMap
						.get(new ExpressionBuilder()
								.attribute(LUCConstants.ATTR_QUOTA_CATEGORY)
								.toString());
				String tariffCode = (String) hMap.get(new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_TARIFF_CODE).toString());
				String qcValue = luc.getAttributeValue(LUCConstants.ATTR_QUOTA_CHARGE);
				String dutyRate = (String) hMap.get(new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_DUTY_RATE).toString());

				// Enters the summing branch only when all four fields count as empty to
				// LUCHelper.isNotEmpty; any one with data sends the entry to the else branch.
				if (!LUCHelper.isNotEmpty(quotaCategory, false)
						&& !LUCHelper.isNotEmpty(tariffCode, false)
						&& !LUCHelper.isNotEmpty(qcValue, true)
						&& !LUCHelper.isNotEmpty(dutyRate, true)) {
					// subproduct check
					List<String> fields = new ArrayList<String>();
					fields.add("id");
					List<String> relFields = new ArrayList<String>();
					List relatedSP = luc.getRelatedObjects(
							LUCConstants.REL_LUC_SUB_PRODUCT,
							LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1,
							fields, relFields, "", "");

					// With no sub products the method returns the vector collected so far, and
					// later oids are not processed.
					noSubProd = relatedSP.size();

					if (noSubProd == 0)
						return returnVals;

					// The ids of the related sub products are summed in one retrieval; each sum
					// comes back as a BigDecimal and is rebuilt here with mathCtx.
					Map subSums = returnSumOfCostMap(Collections
							.valuesFromMaps(relatedSP, "id", new String[] {}));

					subProdSumF = new BigDecimal(subSums
							.get(LUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST)
							.toString(), mathCtx);
					// The parent's own totals are parsed with no default, so these attributes must
					// hold numeric text; an empty value makes new BigDecimal throw
					// NumberFormatException.
					subProdF = new BigDecimal(
							luc.getAttributeValue(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST),
							mathCtx);

					subProdSumC = new BigDecimal(subSums
							.get(LUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST)
							.toString(), mathCtx);
					subProdC = new BigDecimal(
							luc.getAttributeValue(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST),
							mathCtx);

					subProdSumP = new BigDecimal(
							subSums
									.get(LUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST)
									.toString(), mathCtx);
					subProdP = new BigDecimal(
							luc.getAttributeValue(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST),
							mathCtx);

					// miscellaneous price
					subProdSumM = new BigDecimal(
							subSums
									.get(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST)
									.toString(), mathCtx);
					subProdM = new BigDecimal(
							luc.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST),
							mathCtx);

				} else {
					// if level 1 return existing data attribute total suc
					// dutiable

					returnVals.add(luc
							.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST));
					continue;
				}
			}
			// sub product
			else {
				// A sub-product entry: its own fields and its duty object's costs decide whether
				// it gets a computed value.
				SurrogateObject temp = new SurrogateObject(oids[x]);
				selectables.add(dutyToDuty.toString());

				ExpressionBuilder subCoo = new ExpressionBuilder();
				subCoo.to(LUCConstants.REL_LUC_DUTY).from()
						.to(LUCConstants.REL_LUC_SUB_PRODUCT).from()
						.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
				ExpressionBuilder subCurr = new ExpressionBuilder();
				subCurr.to(LUCConstants.REL_LUC_DUTY).to(
						LUCConstants.REL_LUC_SUB_PRODUCT).from().attribute(
						LUCConstants.ATTR_CURRENCY);
				ExpressionBuilder dutyid = new ExpressionBuilder();
				dutyid.to(LUCConstants.REL_LUC_DUTY).from().id();
				ExpressionBuilder sucSPid = new ExpressionBuilder();
				sucSPid
						.to(LUCConstants.REL_LUC_DUTY)
						.from()
						.from(
								LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
						.to().id();
				// Weight is read as raw input value and input unit strings rather than through
				// ExpressionBuilder, so the unit can be compared with "g" below.
				String weightAttributeValue = "attribute["
						+ LUCConstants.ATTR_WEIGHT + "].inputvalue";
				String weightAttributeUnit = "attribute["
						+ LUCConstants.ATTR_WEIGHT + "].inputunit";

				selectables.add(subCoo.toString());
				selectables.add(subCurr.toString());
				selectables.add(dutyid.toString());
				selectables.add(sucSPid.toString());
				selectables.add(weightAttributeValue);
				selectables.add(weightAttributeUnit);
				selectables.add(spToDuty.toString());

				Map sucMap = temp.getData(selectables);

				// The sub product's duty object, one REL_LUC_DUTY hop upstream; its costs are the
				// sub product's own share and the result is written back to it.
				SurrogateObject duty = new SurrogateObject(
						(String) sucMap.get(dutyid.toString()));

				// count the sibling sub products if not yet known
				if (noSubProd == 0) {
					String projectedDOI = (String) sucMap.get(spToDuty
							.toString());
					SurrogateObject prodCheck = new SurrogateObject(projectedDOI);

					List<String> fields = new ArrayList<String>();
					fields.add("id");
					List<String> relFields = new ArrayList<String>();
					List relatedSP = prodCheck.getRelatedObjects(
							LUCConstants.REL_LUC_SUB_PRODUCT,
							LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1,
							fields, relFields, "", "");

					noSubProd = relatedSP.size();
				}

				String quotaCategory = (String) sucMap.get(new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_QUOTA_CATEGORY).toString());
				String tariffCode = (String) sucMap.get(new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_TARIFF_CODE).toString());
				String quotaCharge = duty
						.getAttributeValue(LUCConstants.ATTR_QUOTA_CHARGE);
				String weightValue = (String) sucMap
						.get(weightAttributeValue);
				String weightUnit = (String) sucMap
						.get(weightAttributeUnit);
				String dutyRate = (String) sucMap.get(new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_DUTY_RATE).toString());
				String otherAdditionalDuty = (String) sucMap.get(new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY).toString());
								
				// Computes a value when any field has data or the weight unit is anything but "g"
				// in any case; a null unit also counts as not "g". Only when every test fails does
				// the entry get the blank placeholder.
				if ((LUCHelper.isNotEmpty(quotaCategory, false)
						|| LUCHelper.isNotEmpty(tariffCode, false)
						|| LUCHelper.isNotEmpty(quotaCharge, true)
						|| LUCHelper.isNotEmpty(weightValue, true)
						|| LUCHelper.isNotEmpty(dutyRate, true) || !"g"
						.equalsIgnoreCase(weightUnit) || LUCHelper.isNotEmpty(otherAdditionalDuty, true))) {
					// fabric
					SUCSubProduct suc = new SUCSubProduct(
							(String) sucMap.get(sucSPid.toString()));
					BigDecimal fabricCost = new BigDecimal(BigDecimal.ZERO
							.toString(), mathCtx);
					BigDecimal fabricConversion = new BigDecimal(
							BigDecimal.ZERO.toString(), mathCtx);

					// Spreads the parent's unshared fabric cost evenly and adds the duty object's
					// own, with null or empty taken as zero; CMT, packaging and miscellaneous
					// below follow the same pattern. Example: parent 100, sub-product sum 70,
					// three sub products, own 5 gives (100 − 70) / 3 + 5 = 15. Dividing with
					// mathCtx keeps a repeating quotient from throwing; noSubProd must be above
					// zero or divide throws ArithmeticException.
					BigDecimal fabricPrice = ((subProdF.subtract(subProdSumF, mathCtx))
							.divide(new BigDecimal(noSubProd), mathCtx))
							.add(new BigDecimal(duty
									.getAttributeValue(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST) == null
									|| duty
											.getAttributeValue(
													SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST)
											.length() <= 0 ? BigDecimal.ZERO
									.toString() : duty
									.getAttributeValue(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST), mathCtx),
									mathCtx);

					// cmt
					BigDecimal cmtPrice = ((subProdC.subtract(subProdSumC,
							mathCtx)).divide(new BigDecimal(noSubProd), mathCtx))
							.add(new BigDecimal(
									duty
											.getAttributeValue(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST) == null
											|| duty
													.getAttributeValue(
															SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST)
													.length() <= 0 ? BigDecimal.ZERO
											.toString()
											: duty.getAttributeValue(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST),
									mathCtx), mathCtx);

					// packaging
					BigDecimal packPrice = ((subProdP.subtract(subProdSumP,
							mathCtx)).divide(new BigDecimal(noSubProd),
							mathCtx))
							.add(new BigDecimal(
									duty
											.getAttributeValue(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST) == null
											|| duty
													.getAttributeValue(
															SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST)
													.length() <= 0 ? BigDecimal.ZERO
											.toString()
											: duty.getAttributeValue(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST),
									mathCtx), mathCtx);

					// quota charge
					BigDecimal qc = new BigDecimal(
							duty
									.getAttributeValue(SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE) == null
									|| duty
											.getAttributeValue(
													SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE)
											.length() <= 0 ? BigDecimal.ZERO
									.toString() : duty
									.getAttributeValue(SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE),
							mathCtx);

					// miscellaneous price calculation
					BigDecimal miscPrice = ((subProdM.subtract(subProdSumM,
							mathCtx)).divide(new BigDecimal(noSubProd),
							mathCtx))
							.add(new BigDecimal(
									duty
											.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST) == null
											|| duty
													.getAttributeValue(
															LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST)
													.length() <= 0 ? BigDecimal.ZERO
											.toString()
											: duty.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST)),
									mathCtx);

					// The five parts are summed and rounded with the DutiableCost key; the quota
					// charge is added whole, not spread across siblings. Example: 15 + 8 + 2 + 4 +
					// 1 = 30 before rounding.
					BigDecimal dutiableCost = MathHelper
							.round(
									"emxSourcingAccelerator.LandedUnitCost.DutiableCost",
									fabricPrice.add(cmtPrice, mathCtx)
											.add(packPrice, mathCtx)
											.add(qc).add(miscPrice,
													mathCtx));

					// This stored value is what setSubProductTotalDuty later reads; toPlainString
					// keeps exponent notation out of the stored text.
					duty
							.setAttributeValue(
									LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST,
									dutiableCost.toPlainString());

					returnVals.add(dutiableCost.toPlainString());

					continue;
				} else {
					// insert blank string for bulk update of not update
					// 'savable' data points
					returnVals.add("");
				}
			}

		}

		RunningState.end();

		return returnVals;
	}

	/**
	 * Sums four dutiable-cost attributes over the given ids in one ObjectInfoRetriever call,
	 * treating null or empty values as zero; for example values "10", "" and "2.5" give 12.5. The
	 * result is keyed by the LUCConstants attribute names and holds BigDecimal values. Puts happen
	 * inside the loop, so with no rows the map is empty; the only caller here calls it after
	 * checking for at least one sub product.
	 */
	private static Map returnSumOfCostMap(String... oids) {

		String currRate = "emxSourcingAccelerator.LandedUnitCost";
		MathContext mathCtx = MathHelper.getContext(currRate);

		BigDecimal subProdSumF = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdSumC = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdSumP = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);
		BigDecimal subProdSumM = new BigDecimal(BigDecimal.ZERO.toString(),
				mathCtx);

		String currency = "";
		List<Map> subProdInfo = null;

		ObjectInfoRetriever objRet = new ObjectInfoRetriever(oids);

		ExpressionBuilder totalFD = new ExpressionBuilder();
		totalFD.attribute(LUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);

		ExpressionBuilder totalCD = new ExpressionBuilder();
		totalCD.attribute(LUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);

		ExpressionBuilder totalSID = new ExpressionBuilder();
		totalSID.attribute(LUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST);

		// miscellaneous dutiable cost from subproducts
		ExpressionBuilder misc = new ExpressionBuilder();
		misc.attribute(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST);
		
		ExpressionBuilder quotaChargeDutiable = new ExpressionBuilder();
		quotaChargeDutiable.attribute(LUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE);
		
		String[] attrs = new String[] {totalFD.toString(), totalCD.toString(),
				totalSID.toString(), misc.toString(), quotaChargeDutiable.toString()};

		// One row comes back per retrieved object, each keyed by the select strings in attrs.
		List mapList = objRet.getData(attrs);

		int size = mapList.size();

		Map rtnMap = new HashMap();

		for (int x = 0; x < size; x++) {

			// The map entry is rewritten on every pass, so after the loop it holds the full
			// running total.
			subProdSumF = subProdSumF
					.add(
							new BigDecimal(
									((Map) mapList.get(x)).get(totalFD
											.toString()) == null
											|| ((String) ((Map) mapList.get(x))
													.get(totalFD.toString()))
													.length() <= 0 ? BigDecimal.ZERO
											.toString()
											: ((String) ((Map) mapList.get(x))
													.get(totalFD.toString())),
									mathCtx), mathCtx);
			rtnMap.put(LUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST,
					subProdSumF);

			subProdSumC = subProdSumC
					.add(
							new BigDecimal(
									((Map) mapList.get(x)).get(totalCD
											.toString()) == null
											|| ((String) ((Map) mapList.get(x))
													.get(totalCD.toString()))
													.length() <= 0 ? BigDecimal.ZERO
											.toString()
											: ((String) ((Map) mapList.get(x))
													.get(totalCD.toString())),
									mathCtx), mathCtx);
			rtnMap.put(LUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST,
					subProdSumC);

			subProdSumP = subProdSumP
					.add(
							new BigDecimal(
									((Map) mapList.get(x)).get(totalSID
											.toString()) == null
											|| ((String) ((Map) mapList.get(x))
													.get(totalSID.toString()))
													.length() <= 0 ? BigDecimal.ZERO
											.toString()
											: ((String) ((Map) mapList.get(x))
													.get(totalSID.toString())),
									mathCtx), mathCtx);
			rtnMap.put(
					LUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST,
					subProdSumP);
			
			// get misc and add to total subProdSumM
			subProdSumM = subProdSumM
			.add(
					new BigDecimal(
							((Map) mapList.get(x)).get(misc
									.toString()) == null
									|| ((String) ((Map) mapList.get(x))
											.get(misc.toString()))
											.length() <= 0 ? BigDecimal.ZERO
									.toString()
									: ((String) ((Map) mapList.get(x))
											.get(misc.toString())),
							mathCtx), mathCtx);
			rtnMap.put(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST, subProdSumM);
		}

		return rtnMap;

	}

	/**
	 * For each id in the list whose duty level is "Level2" ignoring case, reads the total SUC
	 * dutiable cost from its duty object one REL_LUC_DUTY hop upstream, turns it into total duty
	 * with returnSPTotalDuty and stores that as the duty object's total duty cost; other levels
	 * are skipped. Elements are cast to String, so the list must hold ids as strings.
	 */
	public static void setSubProductTotalDuty(Context context,
			ArrayList subProductList) throws Exception {

		RunningState.begin(context);

		DomainObject domObject;

		for (Object object : subProductList) {

			domObject = DomainObject.newInstance(context, (String) object);

			if (domObject.getAttributeValue(context,
					LUCConstants.ATTR_DUTY_LEVEL).equalsIgnoreCase("Level2")) {

				ExpressionBuilder duty = new ExpressionBuilder();
				duty.to(LUCConstants.REL_LUC_DUTY).from().id();

				String dutyID = domObject.getInfo(context, duty.toString());

				SurrogateObject dutyObject = new SurrogateObject(dutyID);

				MathContext mc = MathHelper
						.getContext("emxSourcingAccelerator.LandedUnitCost");
				// Parsed with no default, so the duty object must already carry a numeric total,
				// such as the one calculateSUCDutiableValue writes.
				BigDecimal value = new BigDecimal(
						dutyObject
								.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST),
						mc);
				// returnSPTotalDuty gets the list element's id, not the duty object's, so the
				// import flag and rates come from the sub product.
				dutyObject.setAttributeValue(
						LUCConstants.ATTR_TOTAL_DUTY_COST,
						returnSPTotalDuty((String) object, value)
								.toPlainString());

			}

		}

		RunningState.end();

	}

	/**
	 * For an import item, total duty = totalDuty × duty rate / 100 + weight × additional duty ×
	 * unit conversion rate + other additional duty, rounded with the DutyCost key; anything else
	 * returns zero. Example: totalDuty 200, rate "5", weight 2, additional duty 0.5, conversion 1
	 * and other additional duty 0.25 give 10 + 1 + 0.25 = 11.25.
	 */
	public static BigDecimal returnSPTotalDuty(String oid, BigDecimal totalDuty) {

		SurrogateObject temp = new SurrogateObject(oid);

		String percent = "100";

		// Target dimension passed to the conversion lookup together with the object's weight-UOM
		// attribute and the weight's input unit.
		String weightUOM = LUCConstants.DIMENSION_MASSWEIGHT;

		List selectables = new ArrayList();

		ExpressionBuilder coi = new ExpressionBuilder();
		coi.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
		ExpressionBuilder imp = new ExpressionBuilder();
		imp.attribute(LUCConstants.ATTR_IMPORT_ITEM);
		ExpressionBuilder date = new ExpressionBuilder();
		date.attribute(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
		ExpressionBuilder tc = new ExpressionBuilder();
		tc.attribute(LUCConstants.ATTR_TARIFF_CODE);
		ExpressionBuilder coo = new ExpressionBuilder();
		coo.to(LUCConstants.REL_LUC_DUTY).from().to(
				LUCConstants.REL_LUC_SUB_PRODUCT).from().attribute(
				LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
		ExpressionBuilder curr = new ExpressionBuilder();
		curr.to(LUCConstants.REL_LUC_DUTY).from().to(
				LUCConstants.REL_LUC_SUB_PRODUCT).from().attribute(
				LUCConstants.ATTR_CURRENCY);
		ExpressionBuilder addDuty = new ExpressionBuilder();
		addDuty.attribute(LUCConstants.ATTR_ADDITIONAL_DUTY);
		ExpressionBuilder weightUnit = new ExpressionBuilder();
		weightUnit.attribute(LUCConstants.ATTR_WEIGHT_UOM);
		String weightSelectableValue = "attribute["
				+ LUCConstants.ATTR_WEIGHT + "].inputvalue";
		String weightSelectableUnit = "attribute["
				+ LUCConstants.ATTR_WEIGHT + "].inputunit";
		ExpressionBuilder addtlDuty = new ExpressionBuilder();
		addtlDuty.attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY);
		String dutyRateExpression = new ExpressionBuilder().attribute(
				LUCConstants.ATTR_DUTY_RATE).toString();

		selectables.add(coi.toString());
		selectables.add(imp.toString());
		selectables.add(date.toString());
		selectables.add(tc.toString());
		selectables.add(coo.toString());
		selectables.add(curr.toString());
		selectables.add(addDuty.toString());
		selectables.add(weightUnit.toString());
		selectables.add(weightSelectableValue);
		selectables.add(weightSelectableUnit);
		selectables.add(addtlDuty.toString());
		selectables.add(dutyRateExpression);

		String currRate = "emxSourcingAccelerator.LandedUnitCost";

		MathContext mathCtx = MathHelper.getContext(currRate);

		// Boolean.parseBoolean treats null and anything but "true" in any case as false, which
		// leads straight to the zero result.
		if (Boolean.parseBoolean(temp
				.getAttributeValue(LUCConstants.ATTR_IMPORT_ITEM))) {

			BigDecimal subProdDuty = new BigDecimal(BigDecimal.ZERO.toString(),
					mathCtx);

			Map hMap = temp.getData(selectables);

			String addDutySum = (String) hMap.get(addDuty.toString());
			String weightUnitVal = (String) hMap.get(weightUnit.toString());
			String weightSum = (String) hMap.get(weightSelectableValue);
			String weightUnitSelect = (String) hMap.get(weightSelectableUnit);
			String addlDutyRate = (String) hMap.get(addtlDuty.toString());
			
			BigDecimal calcPrice =  new BigDecimal(BigDecimal.ZERO.toString(),mathCtx);
			BigDecimal calcConv = null;
			// The conversion lookup throws checked exceptions, which are wrapped since this method
			// declares none.
			try {
				calcConv = UtilHelper.getDimensionConversionRate(RunningState
						.getContext(),weightUOM, weightUnitVal, weightUnitSelect);
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			}
			
			// The duty rate has no default, so it must hold numeric text; null makes new
			// BigDecimal throw NullPointerException.
			String dutyRate = (String)hMap.get(dutyRateExpression);
			
			// Dividing by 100 turns the rate into a fraction: 200 × 5 / 100 = 10.
			calcPrice = (totalDuty.multiply(new BigDecimal(dutyRate),mathCtx)).divide(new BigDecimal(
					percent, mathCtx), mathCtx);
			//total duty calculation
			calcPrice = calcPrice
					.add(new BigDecimal((weightSum!=null && weightSum.length()>0) ? weightSum
									: BigDecimal.ZERO.toString(), mathCtx)
							.multiply(
									new BigDecimal((addDutySum!=null && addDutySum.length()>0) ? addDutySum
											: BigDecimal.ZERO.toString(), mathCtx))
							.multiply(calcConv), mathCtx);

			// Other additional duty is added as a flat amount, not multiplied by anything.
			subProdDuty = calcPrice.add(
					new BigDecimal(
							(addlDutyRate!=null && addlDutyRate.length()>0) ? addlDutyRate
									: BigDecimal.ZERO.toString(),
							mathCtx));
			return com.calnera.apps.app.util.MathHelper.round(
					"emxSourcingAccelerator.LandedUnitCost.DutyCost",
					subProdDuty);
		}
		
		// Non-import items get zero built with the same MathContext.
		return new BigDecimal(BigDecimal.ZERO.toString(),mathCtx);
	}

	/**
	 * Reads quota category, quota charge, tariff code, trade term and the weight's input value and
	 * unit in one call and returns them keyed by SUCConstants names, with the unit stored under
	 * ATTR_WEIGHT_UNIT_OF_MEASURE. Missing quota charge and weight become "0", the other missing
	 * values "". The keys match what isCurrentLevel reads.
	 */
	public static Map returnCheckingMap(Context context, String oid) {

		RunningState.begin(context);

		SurrogateObject temp = new SurrogateObject(oid);

		Map rtnMap = new HashMap();
		Map attrMap = new HashMap();
		StringList selectables = new StringList();

		ExpressionBuilder qc = new ExpressionBuilder();
		ExpressionBuilder qt = new ExpressionBuilder();
		ExpressionBuilder tc = new ExpressionBuilder();
		ExpressionBuilder tt = new ExpressionBuilder();

		String quotaCategory = "";
		String quotaCharge = "";

		qc.attribute(SUCConstants.ATTR_QUOTA_CATEGORY);
		qt.attribute(SUCConstants.ATTR_QUOTA_CHARGE);
		tc.attribute(SUCConstants.ATTR_TARIFF_CODE);
		tt.attribute(SUCConstants.ATTR_TRADE_TERM);
		String weightValue = "attribute[" + SUCConstants.ATTR_WEIGHT
				+ "].inputvalue";
		String weightUnit = "attribute[" + SUCConstants.ATTR_WEIGHT
				+ "].inputunit";

		selectables.add(qc.toString());
		selectables.add(qt.toString());
		selectables.add(tc.toString());
		selectables.add(tt.toString());
		selectables.add(weightValue);
		selectables.add(weightUnit);

		attrMap = temp.getData(selectables);

		quotaCategory = attrMap.get(qc.toString()) != null ? (String) attrMap
				.get(qc.toString()) : "";

		String termOfTrade = attrMap.get(tt.toString()) != null ? (String) attrMap
				.get(tt.toString()) : "";

		quotaCharge = attrMap.get(qt.toString()) != null ? (String) attrMap
				.get(qt.toString())
				: BigDecimal.ZERO.toString();
		String tariffCode = attrMap.get(tc.toString()) != null ? (String) attrMap
				.get(tc.toString())
				: "";
		String weight = attrMap.get(weightValue) != null ? (String) attrMap
				.get(weightValue) : BigDecimal.ZERO.toString();
		String weightUOM = attrMap.get(weightUnit) != null ? (String) attrMap
				.get(weightUnit) : "";
		rtnMap.put(SUCConstants.ATTR_QUOTA_CATEGORY, quotaCategory);
		rtnMap.put(SUCConstants.ATTR_QUOTA_CHARGE, quotaCharge);
		rtnMap.put(SUCConstants.ATTR_TARIFF_CODE, tariffCode);
		rtnMap.put(SUCConstants.ATTR_WEIGHT, weight);
		rtnMap.put(SUCConstants.ATTR_WEIGHT_UNIT_OF_MEASURE, weightUOM);
		rtnMap.put(SUCConstants.ATTR_TRADE_TERM, termOfTrade);

		RunningState.end();

		return rtnMap;

	}

	/**
	 * Returns true when the checking map shows data at this level. The simple test looks at quota
	 * category, quota charge and tariff code; the full test also counts a non-empty weight and any
	 * weight unit other than exactly "g". That unit test uses case-sensitive equals, so "G", an
	 * empty unit or a missing entry makes the full test true.
	 */
	public static boolean isCurrentLevel(Map checkingMap, boolean simple) {

		if (simple) {
			if (LUCHelper.isNotEmpty((String) checkingMap
					.get(SUCConstants.ATTR_QUOTA_CATEGORY), false)
					|| LUCHelper.isNotEmpty((String) checkingMap
							.get(SUCConstants.ATTR_QUOTA_CHARGE), true)
					|| LUCHelper.isNotEmpty((String) checkingMap
							.get(SUCConstants.ATTR_TARIFF_CODE), false)) {
				return true;
			}
		} else if (LUCHelper.isNotEmpty((String) checkingMap
				.get(SUCConstants.ATTR_QUOTA_CATEGORY), false)
				|| LUCHelper.isNotEmpty((String) checkingMap
						.get(SUCConstants.ATTR_QUOTA_CHARGE), true)
				|| LUCHelper.isNotEmpty((String) checkingMap
						.get(SUCConstants.ATTR_TARIFF_CODE), false)
				|| LUCHelper.isNotEmpty((String) checkingMap
						.get(SUCConstants.ATTR_WEIGHT), true)
				|| !"g".equals((String) checkingMap
						.get(SUCConstants.ATTR_WEIGHT_UNIT_OF_MEASURE))) {
			return true;
		}

		return false;

	}

	/**
	 * Returns the id of the object one REL_LUC_DUTY hop upstream of targetId, or for a sub product
	 * the id one further REL_LUC_SUB_PRODUCT hop upstream of that.
	 */
	public static String returnParentFromDuty(Context context, String targetId,
			boolean isSubProduct) {

		RunningState.begin(context);

		SurrogateObject temp = new SurrogateObject(targetId);

		String returnFrom = "";

		if (!isSubProduct) {
			ExpressionBuilder luc = new ExpressionBuilder();
			luc.to(LUCConstants.REL_LUC_DUTY).from().id();
			returnFrom = temp.getData(luc.toString());
		} else {
			ExpressionBuilder spId = new ExpressionBuilder();
			spId.to(LUCConstants.REL_LUC_DUTY).from().to(
					LUCConstants.REL_LUC_SUB_PRODUCT).from().id();
			returnFrom = temp.getData(spId.toString());
		}

		RunningState.end();

		return returnFrom;
	}

	/**
	 * Collects the names of required duty attributes that are missing. FOB or CIF shipping terms,
	 * ignoring case, make quota category, tariff code and projected date of import required for
	 * import items. The apply-duty-level attribute picks what is checked: the first related duty
	 * attribute group for "Level1" or no level, each sub product's duty object for "Level2". When
	 * coo is true, country of origin is also checked, on the target in the Level1 case and on
	 * linked SUC sub products; the name can then appear twice.
	 */
	public static StringList invalidDutyAttrs(Context context, String oid,
			boolean coo) throws Exception {

		RunningState.begin(context);
		String sAttr = "";

		StringList rtnAttr = new StringList();
		StringList errorAttrs = new StringList();
		AttributeList almRet = new AttributeList();

		SurrogateObject target = new SurrogateObject(oid);

		String terms = target
				.getAttributeValue(LUCConstants.ATTR_SHIPPINGTERMS);

		boolean FOBCIF = false;
		if (terms.equalsIgnoreCase("FOB") || terms.equalsIgnoreCase("CIF"))
			FOBCIF = true;

		ExpressionBuilder subProdIgImport = new ExpressionBuilder();
		subProdIgImport.attribute(LUCConstants.ATTR_IMPORT_ITEM);

		List relFields = new ArrayList();
		relFields.add("id");
		relFields.add(subProdIgImport.toString());
		List relRel = new ArrayList();
		String level = "";

		level = target.getAttributeValue(LUCConstants.ATTR_APPLY_DUTY_LEVEL);

		// Ids of the directly related sub products are cached for the Level2 and origin checks.
		List mapList = target.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, true, true, 1, relFields, relRel,
				"", "", "", "", null);

		int size = mapList.size();
		ArrayList cachedList = new ArrayList();

		String id = "";

		for (int x = 0; x < size; x++) {
			Map map = (Map) mapList.get(x);
			id = (String) map.get("id");
			cachedList.add(id);
		}

		String[] cached = (String[]) cachedList.toArray(new String[size]);

		// An empty apply-duty-level counts as Level1; any value other than Level1, Level2 or empty
		// runs neither branch, leaving only the origin check.
		if (level.equalsIgnoreCase("Level1") || level.length() == 0) {
			mapList = target.getRelatedObjects(
					LUCConstants.REL_LUC_DUTY,
					LUCConstants.TYPE_LUC_DUTY_ATTRIBUTE_GROUP, true, true, 1, relFields,
					relRel, "", "", "", "", null);

			// Needs at least one related duty attribute group object; only the first is used, and
			// mapList.get(0) throws IndexOutOfBoundsException when none is found.
			String dutyID = (String) ((Map) mapList.get(0)).get("id");

			DomainObject luc = DomainObject.newInstance(context, dutyID);
			sAttr = (String) ((Map) mapList.get(0)).get(subProdIgImport
					.toString());

			String origin = target
					.getAttributeValue(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			// check blank origin
			if (coo
					&& (origin == null || origin.length() == 0 || "Unassigned"
							.equals(origin))) {
				rtnAttr.add(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			}

			// Required fields are checked only when that object's import item flag parses as true
			// and the terms are FOB or CIF.
			if (Boolean.parseBoolean(sAttr) && FOBCIF) {
				StringList slAttr = new StringList();
				slAttr.add(LUCConstants.ATTR_QUOTA_CATEGORY);
				slAttr.add(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
				slAttr.add(LUCConstants.ATTR_TARIFF_CODE);

				// The three values are read from the duty group object and passed with the
				// "Unassigned" marker list to AttributeHelper.getInvalidAttributeList, whose
				// result is added whole.
				almRet = luc.getAttributeValues(context, slAttr);
				StringList blankMarker = new StringList();
				blankMarker.add("Unassigned");
				StringList tempList = AttributeHelper
						.getInvalidAttributeList(almRet, blankMarker);

				if (tempList != null && tempList.size() > 0)
					rtnAttr.addAll(tempList);
			}
		} else if (level.equalsIgnoreCase("Level2")) {

			// Reads each cached sub product's duty fields through REL_LUC_DUTY in one retrieval.
			ObjectInfoRetriever objRet = new ObjectInfoRetriever(cached);

			ExpressionBuilder subProdId = new ExpressionBuilder();
			subProdId.from(LUCConstants.REL_LUC_DUTY).to().id();

			ExpressionBuilder quotaCategory = new ExpressionBuilder();
			quotaCategory.from(LUCConstants.REL_LUC_DUTY).to().attribute(
					LUCConstants.ATTR_QUOTA_CATEGORY);

			ExpressionBuilder tariffCode = new ExpressionBuilder();
			tariffCode.from(LUCConstants.REL_LUC_DUTY).to().attribute(
					LUCConstants.ATTR_TARIFF_CODE);

			ExpressionBuilder projectedDOI = new ExpressionBuilder();
			projectedDOI.from(LUCConstants.REL_LUC_DUTY).to().attribute(
					LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);

			String importItemED = new ExpressionBuilder()
					.from(LUCConstants.REL_LUC_DUTY).to().attribute(
							LUCConstants.ATTR_IMPORT_ITEM).toString();

			String[] attrs = new String[] { quotaCategory.toString(),
					tariffCode.toString(), projectedDOI.toString(),
					importItemED };

			List ml = objRet.getData(attrs);

			String qc = "";
			String tc = "";
			String pdoi = "";
			String iie = "";

			for (Object object : ml) {

				qc = (String) ((Map) object).get(quotaCategory.toString());
				tc = (String) ((Map) object).get(tariffCode.toString());
				pdoi = (String) ((Map) object).get(projectedDOI.toString());
				iie = (String) ((Map) object).get(importItemED);

				// Only import items under FOB or CIF are checked; a null or empty field adds its
				// name.
				if (Boolean.parseBoolean(iie) && FOBCIF) {

					if (qc == null || qc.length() == 0)
						errorAttrs.add(LUCConstants.ATTR_QUOTA_CATEGORY);
					if (tc == null || tc.length() == 0)
						errorAttrs.add(LUCConstants.ATTR_TARIFF_CODE);
					if (pdoi == null || pdoi.length() == 0)
						errorAttrs
								.add(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
				}

				// Stops at the first sub product with a missing field, so the result names that
				// one's fields once each instead of repeating them per sub product.
				if (errorAttrs.size() > 0)
					break;

			}

			rtnAttr.addAll(errorAttrs);

		}
		// origin check for suc
		if (coo) {

			ExpressionBuilder subProdId = new ExpressionBuilder();
			subProdId.from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
					.to().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);

			ExpressionBuilder blankOrigin = new ExpressionBuilder();
			// Selects the relationship itself; its value is compared with "True" below, rows with
			// no value are skipped, and only matching rows have their linked origin checked.
			blankOrigin.from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT);

			String[] relAttrs = new String[] { subProdId.toString(),
					blankOrigin.toString() };

			ObjectInfoRetriever objRet = new ObjectInfoRetriever(cached);

			List mapList1 = objRet.getData(relAttrs);

			String orgAttr = "";
			String blankOriginFlag = "";

			for (Object object : mapList1) {

				orgAttr = (String) ((Map) object).get(subProdId.toString());
				blankOriginFlag = (String) ((Map) object).get(blankOrigin
						.toString());

				if (UIUtil.isNullOrEmpty(blankOriginFlag))
					continue;

				// The first linked sub product with an empty or "Unassigned" origin adds the
				// origin name once and ends the loop.
				if (blankOriginFlag.equalsIgnoreCase("True")) {

					// blank origin check
					if (orgAttr == null || orgAttr.length() == 0
							|| "Unassigned".equals(orgAttr)) {
						rtnAttr.add(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
						break;
					}

				}

			}

		}

		RunningState.end();

		return rtnAttr;
	}

	/**
	 * Returns "Level1", "Level2" or an empty string. With luc true, "Level1" when any of quota
	 * category, quota charge, duty rate or tariff code has data. With luc false, "Level2" when any
	 * of those, the weight or other additional duty has data, or when the weight unit is not "g"
	 * ignoring case; a null unit counts as not "g", so an object without one gets "Level2".
	 */
	public static String lucDutyLevelApply(Context context,
			String checkingObjectId, boolean luc) {

		RunningState.begin(context);

		// get current DUTY level
		SurrogateObject temp = new SurrogateObject(checkingObjectId);

		ExpressionBuilder dutyRate = new ExpressionBuilder();
		dutyRate.attribute(LUCConstants.ATTR_DUTY_RATE);
		List selects = new ArrayList();
		selects.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_QUOTA_CATEGORY));
		selects.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_TARIFF_CODE));
		selects.add(new ExpressionBuilder()
				.attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY));
		selects.add(dutyRate.toString());
		String weightValue = "attribute[" + LUCConstants.ATTR_WEIGHT
				+ "].inputvalue";
		selects.add(weightValue);
		String weightUnit = "attribute[" + LUCConstants.ATTR_WEIGHT
				+ "].inputunit";
		selects.add(weightUnit);
		ExpressionBuilder quotaCharge = new ExpressionBuilder();
		// Quota charge is read from the object one REL_LUC_DUTY hop upstream, not from the checked
		// object.
		quotaCharge.to(LUCConstants.REL_LUC_DUTY).from().attribute(
				LUCConstants.ATTR_QUOTA_CHARGE);
		selects.add(quotaCharge.toString());

		String level = "";

		Map checkings = temp.getData(selects);

		if (luc) {
			if (LUCHelper.isNotEmpty((String) checkings
					.get(new ExpressionBuilder().attribute(
									LUCConstants.ATTR_QUOTA_CATEGORY)
									.toString()), false)
					|| LUCHelper.isNotEmpty((String) checkings
							.get(quotaCharge.toString()), true)
					|| LUCHelper.isNotEmpty((String) checkings
							.get(dutyRate.toString()), true)
					|| LUCHelper.isNotEmpty((String) checkings
							.get(new ExpressionBuilder().attribute(
									LUCConstants.ATTR_TARIFF_CODE).toString()), false)) {
				level = "Level1";
			}
		} else {
			if (LUCHelper.isNotEmpty((String) checkings
					.get(new ExpressionBuilder().attribute(LUCConstants.ATTR_QUOTA_CATEGORY)
							.toString()), false)
					|| LUCHelper.isNotEmpty((String) checkings
							.get(quotaCharge.toString()), true)
					|| LUCHelper.isNotEmpty((String) checkings
							.get(new ExpressionBuilder().attribute(
									LUCConstants.ATTR_TARIFF_CODE)
									.toString()), false)
					|| LUCHelper.isNotEmpty((String) checkings.get(weightValue),
							true)
					|| LUCHelper.isNotEmpty((String) checkings.get(dutyRate.toString()), true)
					|| !"g".equalsIgnoreCase((String) checkings.get(weightUnit))
					|| LUCHelper.isNotEmpty((String) checkings
							.get(new ExpressionBuilder().attribute(
									LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY)
									.toString()), true)) {
				level = "Level2";
			}
		}

		RunningState.end();

		return level;
	}

	/**
	 * Adds the quota charge of each sub product returned by getRelatedObjects with level argument
	 * 0. Only a null value is replaced by zero; any present value must parse as a number. The
	 * running sum is added without a MathContext, so it stays exact: charges "1.5" and "2" give
	 * 3.5. No RunningState is begun here.
	 */
	public static BigDecimal calculateQuotaCharge(String oid) {

		BigDecimal returnMap = new BigDecimal(BigDecimal.ZERO.toString());
		String currRate = "emxSourcingAccelerator.LandedUnitCost";
		MathContext mathCtx = MathHelper.getContext(currRate);
		SurrogateObject temp = new SurrogateObject(oid);

		List selectables = new ArrayList();
		selectables.add("id");
		ExpressionBuilder qc = new ExpressionBuilder();
		qc.attribute(LUCConstants.ATTR_QUOTA_CHARGE);
		selectables.add(qc.toString());
		List relSelectables = new ArrayList();
		List list = temp
				.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
						LUCConstants.TYPE_LUC_SUB_PRODUCT, true, true, 0,
						selectables, relSelectables, "", "", "", "", null);

		String[] subProdId = Collections.valuesFromMaps(list, "id",
				new String[] {});

		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {

			Map mapValue = (Map) iterator.next();

			BigDecimal quotaVal = mapValue.get(qc.toString()) == null ? new BigDecimal(
					BigDecimal.ZERO.toString(), mathCtx)
					: new BigDecimal((String) mapValue.get(qc.toString()),
							mathCtx);
			returnMap = returnMap.add(quotaVal);
		}

		return returnMap;
	}

	/**
	 * Sums total duty across the related sub products: for each, reads its total SUC dutiable cost
	 * (null counts as zero) and the id one REL_LUC_DUTY hop downstream, and adds returnSPTotalDuty
	 * of that id and value. Example: rows yielding duties 11.25 and 4 give 15.25.
	 */
	public static BigDecimal returnTotalDutyForCostSummary(String targetId) {

		MathContext mc = MathHelper
				.getContext("emxSourcingAccelerator.LandedUnitCost");

		BigDecimal rtnValue = new BigDecimal(BigDecimal.ZERO
				.toPlainString(), mc);

		SurrogateObject temp = new SurrogateObject(targetId);

		List selectables = new ArrayList();
		List relSelectables = new ArrayList();

		selectables.add("id");

		List mapList = temp.getRelatedObjects(
				LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, true, true, 0, selectables,
				relSelectables, "", "", "", "", null);

		BigDecimal totalDuty = new BigDecimal(BigDecimal.ZERO.toPlainString(),
				mc);

		String[] subProducts = Collections.valuesFromMaps(mapList,
				"id", new String[] {});

		ObjectInfoRetriever objRet = new ObjectInfoRetriever(subProducts);

		// total suc duty

		ExpressionBuilder duty = new ExpressionBuilder();
		// Follows REL_LUC_DUTY outward from each sub product; the id found is what
		// returnSPTotalDuty receives, so the import flag and rates are read from that object.
		duty.from(LUCConstants.REL_LUC_DUTY).to().id();

		selectables.add(duty.toString());

		ExpressionBuilder totalSUCDuty = new ExpressionBuilder();
		totalSUCDuty.attribute(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST);

		selectables.add(totalSUCDuty.toString());

		// selectables still holds "id" from the related-object query, so each row also carries
		// that id alongside the two selects added above.
		mapList = objRet.getData((String[]) selectables
				.toArray(new String[selectables.size()]));

		Iterator itr = mapList.iterator();

		while (itr.hasNext()) {

			Map iteratorMap = (Map) itr.next();

			BigDecimal sucValue = new BigDecimal(
					iteratorMap.get(totalSUCDuty.toString()) != null ? (String) iteratorMap
							.get(totalSUCDuty.toString())
							: BigDecimal.ZERO.toPlainString(), mc);

			// totalDuty holds only the current row's duty; rtnValue accumulates across rows.
			totalDuty = returnSPTotalDuty((String) iteratorMap.get(duty
					.toString()), sucValue);

			rtnValue = rtnValue.add(totalDuty);

		}

		return rtnValue;

	}

}
