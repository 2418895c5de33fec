/*
 * Picks the default purchase cost of a fabric material in three tiers. It first looks for a color
 * or print connected through approved colors whose default-cost flag is "Yes". If one exists, it
 * expands the material's color cost lines for that color, keeps Bulk lines that have no expiration
 * or expire after today, and passes them to defaultCostValueForMoreCostLine to choose one. With no
 * default color it uses the material header cost; with a default color but no usable line it uses
 * blank cost values. The result holds the cost, the tier as DefaultCostLevel and, for tier 1 only,
 * the chosen line's connection id.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultFabricPurchaseCostInfo extends AbstractDefaultPurchaseCostInfo
{

	private static final String SEL_ATTR_REC_LADING = new ExpressionBuilder().attribute(SupplierConstants.ATTR_RECEIVING_LADING);

	/**
	 * The constructors that take a hierarchy choice set the dimension to
	 * MaterialConstants.DIMENSION_MATERIAL_UOM, while the two-argument constructor calls
	 * setKindOfFabric(true) instead.
	 */
	public DefaultFabricPurchaseCostInfo(String materialId, String partId, String hierarchyChoice)
	{
		super(materialId, partId, hierarchyChoice);
		setDimensionName(MaterialConstants.DIMENSION_MATERIAL_UOM);
	}

	protected DefaultFabricPurchaseCostInfo(String materialId, String partId, String hierarchyChoice, String useColor, String usePrint,
			int primaryPart)
	{
		super(materialId, partId, hierarchyChoice, useColor, usePrint, primaryPart);
		setDimensionName(MaterialConstants.DIMENSION_MATERIAL_UOM);
	}

	public DefaultFabricPurchaseCostInfo(String materialId, String partId)
	{
		super(materialId, partId);
		setKindOfFabric(true);
	}

	@Override
	protected Map<String, Object> queryDefaultMaterialCostInfo() throws Exception
	{
		// useCostFromHeader stays true only when a default color exists but gives no usable cost
		// line, and in that case it selects the blank-value tier at the end.
		boolean useCostFromHeader = true;
		// Zero is only the starting value: every path below ends at level 1, 2 or 3 unless an
		// exception is thrown.
		int defaultCostLevel = 0;
		Map<String, Object> result = new HashMap<String, Object>();

		String defaultCostValue = "0.0";
		final String defaultCostAttributeName = new ExpressionBuilder().attribute(FabricConstants.ATTR_DEFAULT_COST);
		// Filters the default cost attribute for "Yes", so the approved-colors expansion returns
		// only flagged colors or prints.
		String defaultCostFlagWhereClause = new FilterCondition(defaultCostAttributeName, ConditionOperator.EQUAL,
				"Yes").toString();

		// Fetch the default color and its associated cost
		final String materialId = getMaterialId();
		final SurrogateObject materialObject = SurrogateObjectFactory.getInstance().newInstance(materialId);

		List<String> colorSelect = new ArrayList<String>();
		colorSelect.add("id");

		// If several colors or prints are flagged, only the first one returned is used.
		List<Map> defaultColorList = materialObject.getRelatedObjects(SUCConstants.REL_APPROVED_COLORS,
				FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT, true, true, 1, colorSelect, null, "",
				defaultCostFlagWhereClause, null, null, null);

		// Check if there is a default Color
		if (defaultColorList != null && defaultColorList.size() > 0)
		{
			// Look for the default color
			String defaultColorId = (String) defaultColorList.get(0).get("id");

			// Expand the purchase cost
			List<String> selectCostList = new ArrayList<String>();
			selectCostList.add("id[connection]");
			selectCostList.add(SEL_ATTR_COST_TYPE);
			selectCostList.add(SEL_COST_ATTR_COST_CURRENCY);
			selectCostList.add(SEL_ATTR_PURCHASE_COST);
			selectCostList.add(SEL_COST_ATTR_PUR_COST_UOM);
			selectCostList.add(SEL_ATTR_QUOTE_DATE);
			selectCostList.add(SEL_ATTR_EXPIRATION_DATE);
			selectCostList.add(SEL_ATTR_SHIP_MODE);
			selectCostList.add(SEL_ATTR_TRADE_POINT);
			selectCostList.add(SEL_ATTR_TRADE_TERM);
			selectCostList.add(SEL_ATTR_EFFECTIVE_DATE_FROM);
			selectCostList.add(SEL_ATTR_COST_STATUS);

			String strCurrentDate = UtilHelper.getServerCurrentDate();
			// Together with the cost filter below, this id filter keeps only cost lines that lead
			// to the default color.
			String relWhereClause = new FilterCondition("id", ConditionOperator.EQUAL, defaultColorId).toString();

			// Composite Condition
			FilterCondition fcExpirationDateBlank = new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.EQUAL, "");
			// Compares against the server's current date from UtilHelper. The grouped "blank OR
			// later than today" test is then ANDed with the Bulk test, so a Bulk line that expired
			// yesterday is dropped and one with no expiration is kept.
			FilterCondition fcExpirationDateGreater = new FilterCondition(SEL_ATTR_EXPIRATION_DATE, ConditionOperator.GREATER_THAN,
					strCurrentDate);
			FilterCondition fcCostTypeBulk = new FilterCondition(SEL_ATTR_COST_TYPE, ConditionOperator.EQUAL,
					"Bulk");

			fcExpirationDateBlank.addCondition(LogicalOperator.OR, fcExpirationDateGreater);
			fcExpirationDateBlank.setComposite(true);

			fcCostTypeBulk.addCondition(LogicalOperator.AND, fcExpirationDateBlank);
			final String costTypeRelWhereClause = fcCostTypeBulk.toString();

			List<Map> defaultColorCostList = materialObject.getRelatedObjects(FabricConstants.REL_MATERIAL_COLOR_COST, "*",
					true, true, 1, null, selectCostList, relWhereClause, costTypeRelWhereClause, null, null, null);

			// If no line passes the filters, or the chosen map is empty, the level-1 values are
			// not set and the blank-value tier applies.
			if (defaultColorCostList.size() > 0)
			{
				MapList defaultColorCostMapList = new MapList(defaultColorCostList);
				Map defaultCostObjectMap = defaultCostValueForMoreCostLine(defaultColorCostMapList);
				if (defaultCostObjectMap != null && defaultCostObjectMap.size() > 0)
				{
					// DefaultCostID is put only on this path, so it appears in the result only at
					// level 1.
					result.put("DefaultCostID", (String) defaultCostObjectMap.get("id[connection]"));
					// The purchase cost comes from getPurchaseCostInfoFromMaterialCost applied to
					// the chosen line, not from the selected attribute directly.
					defaultCostValue = getPurchaseCostInfoFromMaterialCost(defaultCostObjectMap).get(RFQConstants.ATTR_PURCHASE_COST);
					defaultCostLevel = 1;
					useCostFromHeader = false;
				}

			}

		}
		else
		{
			// No default color: take the purchase cost from the material header
			Map priCostMap = getPurchaseCostInfoFromMaterialHeader();
			// Level 2 means no flagged color exists at all.
			defaultCostValue = (String) priCostMap.get(RFQConstants.ATTR_PURCHASE_COST);
			defaultCostLevel = 2;
			useCostFromHeader = false;
		}

		if (useCostFromHeader)
		{
			// Level 3 means a default color exists but no Bulk line was chosen for it.
			Map priCostMap = getPurchaseCostInfoWithBlankValue();
			defaultCostValue = (String) priCostMap.get(RFQConstants.ATTR_PURCHASE_COST);
			defaultCostLevel = 3;
		}

		result.put(RFQConstants.ATTR_PURCHASE_COST, defaultCostValue);
		// The level is returned as a string, for example "2" for the header fallback.
		result.put("DefaultCostLevel", String.valueOf(defaultCostLevel));
		return result;
	}
}
