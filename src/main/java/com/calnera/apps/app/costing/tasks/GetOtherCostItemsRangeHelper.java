/*
 * Gathers, with caching, the cost-type values a product's supplier unit costs already use and the
 * values each cost attribute allows. The three caching lookups each check the RunningState
 * container under a key built from the method name, plus the product id where one applies. They
 * store the result there even after a failed read, so later calls in the same running state get
 * that same map, possibly partial or empty. Every result uses the keys "CMT Cost",
 * "Shipping/Import Cost" and CostingConstants.MISC_COST. getPSSUCCostMap nests per-product maps by
 * id and fills the top product through getNormalSUCCostMap; getSUCCostMap chooses between the flat
 * and the nested shape.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public final class GetOtherCostItemsRangeHelper
{
	/**
	 * Select expressions for each cost attribute, used both to fetch the cost rows and to pull the
	 * value out of each row.
	 */
	public static final String SELECT_CMT_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);
	public static final String SELECT_SHIPPING_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
	public static final String SELECT_MISC_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_TYPE);

	private GetOtherCostItemsRangeHelper()
	{

	}

	/**
	 * Returns the nested id-keyed map when isSetSUC is true, otherwise the flat cost-type map, so
	 * callers must know which shape to expect; if the check throws, the result is null.
	 */
	public static Map getSUCCostMap(Context ctx, String sProductId)
	{
		Map mSUCCost = null;
		try
		{
			SUCPackSet pss = new SUCPackSet(sProductId);
			if (pss.isSetSUC(ctx))
			{
				mSUCCost = getPSSUCCostMap(ctx, sProductId);
			}
			else
			{
				mSUCCost = getNormalSUCCostMap(ctx, sProductId);
			}

		}
		catch (Exception e)
		{
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return mSUCCost;
	}

	// get suc cost for regular product
	public static Map<String, List<String>> getNormalSUCCostMap(Context ctx, String sProductId)
	{
		// The product id is part of the key, so each product gets its own cache entry.
		final String KEY = "getNormalSUCCostMap" + sProductId;
		Map container = RunningState.getContainer();
		Map<String, List<String>> mReturn = (Map<String, List<String>>)container.get(KEY);
		if (mReturn != null)
		{
			return mReturn;
		}

		mReturn = new HashMap<String, List<String>>();
		try
		{
			SupplierUnitCost suc = new SupplierUnitCost(ctx, sProductId);

			// valuesFromMaps collects the selected attribute from each row into an array, and
			// Arrays.asList wraps it in a fixed-size list that callers cannot add to.
			List<String> lstCMTCostType = Arrays.asList(Collections.valuesFromMaps((List) suc.getSUCCMTCostAttributeGroup(ctx, new StringList(SELECT_CMT_COST_TYPE), null, null), SELECT_CMT_COST_TYPE, new String[0]));
			List<String> lstShippingCostType = Arrays.asList(Collections.valuesFromMaps((List) suc.getSUCShippingImportCostAttributeGroup(ctx, new StringList(SELECT_SHIPPING_COST_TYPE), null, null), SELECT_SHIPPING_COST_TYPE, new String[0]));
			List<String> lstMiscCostType = Arrays.asList(Collections.valuesFromMaps((List) suc.getSUCMiscCostAttributeGroup(ctx, new StringList(SELECT_MISC_COST_TYPE), null, null), SELECT_MISC_COST_TYPE, new String[0]));

			mReturn.put("CMT Cost", lstCMTCostType);
			mReturn.put("Shipping/Import Cost", lstShippingCostType);
			mReturn.put(CostingConstants.MISC_COST, lstMiscCostType);
		}
		catch (Exception e)
		{
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		// This runs after a caught exception too, so a partly filled map is cached and returned
		// from then on.
		container.put(KEY, mReturn);
		return mReturn;
	}

	public static Map<String, Map<String, List<String>>> getPSSUCCostMap(Context ctx, String sProductId)
	{
		final String KEY = "getPSSUCCostMap" + sProductId;
		Map mProductCost = RunningState.getContainer();
		Map<String, Map<String, List<String>>> mReturn = (Map<String, Map<String, List<String>>>)mProductCost.get(KEY);
		if (mReturn != null)
		{
			return mReturn;
		}

		mReturn = new HashMap<String, Map<String, List<String>>>();
		// begin is paired with end in the finally block, so the bracket closes even when a read
		// fails.
		RunningState.begin(ctx);
		try
		{
			SUCPackSet sucPack = new SUCPackSet(sProductId);
			// The top product reuses the flat lookup, which also caches it under its own key.
			mReturn.put(sProductId, getNormalSUCCostMap(ctx, sProductId));
			// sub products
			List<String> lstSelects = new ArrayList<String>();
			lstSelects.add("id");
			// Only the id is selected, because each sub product's costs are read through
			// SUCSubProduct below.
			List<Map> lstDisplay = sucPack.getSUCSubProduct(lstSelects, null);
			for (Map subProduct : lstDisplay)
			{
				String sSubId = (String)subProduct.get("id");

				SUCSubProduct suc = new SUCSubProduct(sSubId);

				List<String> lstCMTCostType = Arrays.asList(Collections.valuesFromMaps((List) suc.getSUCCMTCost(new ArrayList<String>(Arrays.asList(SELECT_CMT_COST_TYPE)), null), SELECT_CMT_COST_TYPE, new String[0]));
				List<String> lstShippingCostType = Arrays.asList(Collections.valuesFromMaps((List) suc.getSUCShippingImportCost(new ArrayList<String>(Arrays.asList(SELECT_SHIPPING_COST_TYPE)), null), SELECT_SHIPPING_COST_TYPE, new String[0]));
				List<String> lstMiscCostType = Arrays.asList(Collections.valuesFromMaps((List) suc.getSUCMiscellaneousCost(new ArrayList<String>(Arrays.asList(SELECT_MISC_COST_TYPE)), null), SELECT_MISC_COST_TYPE, new String[0]));

				Map<String, List<String>> mSubRFQCost = new HashMap<String, List<String>>();
				mSubRFQCost.put("CMT Cost", lstCMTCostType);
				mSubRFQCost.put("Shipping/Import Cost", lstShippingCostType);
				mSubRFQCost.put(CostingConstants.MISC_COST, lstMiscCostType);
				// Stored under the sub product id, the same id GetOtherCostItemsProductRange later
				// looks up.
				mReturn.put(sSubId, mSubRFQCost);
			}
		}
		catch (Exception e)
		{
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		finally
		{
			RunningState.end();
		}
		// Cached after the finally block, so a failed run is stored as well.
		mProductCost.put(KEY, mReturn);
		return mReturn;
	}

	public static Map<String, List<String>> getAttrRangeSUCCostMap(Context ctx)
	{
		// There is no product id in the key because the ranges belong to the attributes, not to a
		// product.
		final String KEY = "getAttrRangeSUCCostMap";
		Map mCache = RunningState.getContainer();
		Map<String, List<String>> mReturn = (Map<String, List<String>>)mCache.get(KEY);
		if (mReturn != null)
		{
			return mReturn;
		}
		mReturn = new HashMap<String, List<String>>();
		try
		{
			StringList slSUCCMTCostRange = FrameworkUtil.getRanges(ctx, SUCConstants.ATTR_CMT_COST_TYPE);
			StringList slSUCShippingImportCostRange = FrameworkUtil.getRanges(ctx, SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
			StringList slSUCMiscCostRange = FrameworkUtil.getRanges(ctx, SUCConstants.ATTR_MISC_COST_TYPE);

			// Copied into ArrayList so the result has the same List type as the used values it is
			// compared against.
			mReturn.put("CMT Cost", new ArrayList<String>(slSUCCMTCostRange));
			mReturn.put("Shipping/Import Cost", new ArrayList<String>(slSUCShippingImportCostRange));
			mReturn.put(CostingConstants.MISC_COST, new ArrayList<String>(slSUCMiscCostRange));
		}
		catch (Exception e)
		{
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
			RunningState.end();
		}
		mCache.put(KEY, mReturn);
		return mReturn;
	}
}
