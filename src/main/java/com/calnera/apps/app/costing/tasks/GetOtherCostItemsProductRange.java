/*
 * Builds the choice list for a product-range field, where a product or sub product is offered only
 * while at least one of three cost types still has range values it does not use. init loads the
 * allowed values for each attribute and the values each product already uses through
 * GetOtherCostItemsRangeHelper, and execute must run it before comparing. The main product is
 * checked first, then each sub product in sort-order sequence. A failure while reading sub
 * products is logged, and the main-product result is kept. The two returned lists stay
 * index-aligned, with ids under "field_choices" and names under "field_display_choices".
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GetOtherCostItemsProductRange implements Task<Map>
{
	private ProgramMap map = null;
	private String objectId = null;

	private Context context;

	/**
	 * These keys must match the keys the helper writes into every map, or get returns null for
	 * that cost type.
	 */
	private List<String> lstCostType;

	/**
	 * Cost type mapped to every value allowed by that cost attribute's range.
	 */
	private Map<String, List<String>> mpCostRange;

	/**
	 * Product or sub product id mapped to cost type, mapped to the values that product already
	 * uses.
	 */
	private Map<String, Map<String, List<String>>> mpPSSUCCost;

	public GetOtherCostItemsProductRange(ProgramMap map)
	{
		this.map = map;
		// The object id is read once here, so init and execute always work on the product from the
		// request.
		this.objectId = this.map.getRequestMap().getObjectId();
	}

	private void init()
	{
		context = RunningState.getContext();

		// The order only affects which cost type is tested first, since one open type is enough to
		// offer a product.
		lstCostType = new ArrayList<String>(Arrays.asList("CMT Cost", "Shipping/Import Cost", CostingConstants.MISC_COST));
		// full attribute ranges per cost type
		mpCostRange = GetOtherCostItemsRangeHelper.getAttrRangeSUCCostMap(context);
		// cost types already used by the product and its sub products
		mpPSSUCCost = GetOtherCostItemsRangeHelper.getPSSUCCostMap(context, objectId);
	}

	@Override
	public Map execute()
	{
		init();

		StringList slDisplayRange = new StringList();
		StringList slRange = new StringList();

		// A blank first entry lets the field be left empty; it is added to both lists so each id
		// stays at the same index as its name.
		slDisplayRange.add("");
		slRange.add("");


		// main product is offered if any cost type still has unused range values
		String sSelect = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(RFQConstants.ATTR_MARKETING_NAME);
		String sProductName = new SurrogateObject(objectId).getData(sSelect);
		Map mRFQCost = mpPSSUCCost.get(objectId);
		for (String sCostType : lstCostType)
		{
			// Example: if the CMT range is [A, B, C] and the product uses [A, B], containsAll is
			// false, so the product is offered; break keeps it from being added once per open cost
			// type.
			if (!((List<String>)mRFQCost.get(sCostType)).containsAll(mpCostRange.get(sCostType)))
			{
				slDisplayRange.add(sProductName);
				slRange.add(objectId);
				break;
			}
		}

		try
		{
			// sub products
			String displayProductName = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(RFQConstants.ATTR_MARKETING_NAME);
			String sortOrder = new ExpressionBuilder().from(SUCConstants.REL_SUC_SELECTED_COMPONENT).torel().attribute(SUCConstants.ATTR_SORT_ORDER);
			List<String> lstSelect = new ArrayList<String>(Arrays.asList(sortOrder, displayProductName, "id"));

			// get sub products
			List<Map> lstDisplay = new SUCPackSet(objectId).getSUCSubProduct(lstSelect, null);
			TranslationFieldInfo tanslationInfo = new TranslationFieldInfo();
			// The sort order is turned into Float so it sorts numerically, putting "10" after "9"
			// and not after "1", then turned back to strings for the map reads below.
			tanslationInfo.addColumns(Float.class, new String[]{sortOrder});
			lstDisplay = Collections.toTranslatedMapList(lstDisplay, tanslationInfo);
			Collections.sort(lstDisplay, true, new String[]{sortOrder});
			lstDisplay = Collections.toStringMapList(lstDisplay);
			for (Map mDisplay : lstDisplay)
			{
				String sSubProductId = (String)mDisplay.get("id");
				String sSubProductName = (String)mDisplay.get(displayProductName);
				Map mSubRFQCost = mpPSSUCCost.get(sSubProductId);
				for (String sCostType : lstCostType)
				{
					// Same test as for the main product, applied to this sub product's own used
					// values.
					if (!((List<String>)mSubRFQCost.get(sCostType)).containsAll(mpCostRange.get(sCostType)))
					{
						slDisplayRange.add(sSubProductName);
						slRange.add(sSubProductId);
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Sub products listed before the failure stay in the lists; the rest are dropped.
			LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		Map mReturn = new HashMap();
		mReturn.put("field_choices", slRange);
		mReturn.put("field_display_choices", slDisplayRange);

		return mReturn;
	}
}
