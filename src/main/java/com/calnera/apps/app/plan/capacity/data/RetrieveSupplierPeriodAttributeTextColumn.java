/*
 * Renders one supplier-period attribute as text in each cell of the supplier view table, with edit
 * mode giving the same text. The attribute is picked by attributeName, which must name a
 * NodeTreeAttribute constant. For a row keyed by a supplier period allocation, the value is read
 * from that allocation. For a row without a key, it shows fixed values or the column's own period.
 * Period values become display names, and how DC_PERIOD reads depends on the plan's time period
 * notation.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveSupplierPeriodAttributeTextColumn</code> class has been created to handle
 * Supplier Period related attributes in supplier view table.
 *
 */
public class RetrieveSupplierPeriodAttributeTextColumn extends RetrieveSupplierPeriodTableTextColumn {

	
	protected String attributeName;
	
	@Override
	protected String getEditableData(String vendorCapPlanId, String rowId, Node node, String rowKey, String cellKey, int rowIndex) {
		return getReadOnlyData(vendorCapPlanId, rowId, node, rowKey, cellKey, rowIndex);
	}

	@Override
	protected String getReadOnlyData(String vendorCapPlanId, String rowId, Node node, String rowKey, String cellKey, int rowIndex) {
		NodeTreeAttribute nodeTreeAttribute = getNodeTreeAttribute();
		// An empty allocation key marks a row with no allocation behind it. CAPACITY_UNIT and
		// MONTH_CAP_UNIT show "0", DC_PERIOD shows the column's period from cellKey, and any other
		// attribute shows nothing.
		if (rowKey == null || rowKey.length() == 0) {
			if (nodeTreeAttribute.equals(NodeTreeAttribute.CAPACITY_UNIT)) {
				return "0";
			} else if (nodeTreeAttribute.equals(NodeTreeAttribute.MONTH_CAP_UNIT)) {
				return "0";
			} else if (nodeTreeAttribute.equals(NodeTreeAttribute.DC_PERIOD)) {
				String displayData = getNodeAttributeDisplayString(nodeTreeAttribute, vendorCapPlanId, cellKey);
				return displayData;
			} else {
				return "";
			}
		}
		SupplierPeriodAllocation spa = node.getSupplierPeriodAllocation(rowKey);
		String displayData = "";
		// An unknown allocation key or a null attribute value leaves the cell empty.
		if (spa != null) {
			Object attrValueObj = nodeTreeAttribute.getSupplierPeriodValue(spa);
			if (attrValueObj != null) {
				displayData = getNodeAttributeDisplayString(nodeTreeAttribute, vendorCapPlanId, attrValueObj);
			}
		}
		return displayData;
	}

	/**
	 * Finds objects of the given type whose period key attribute equals attrKey, selecting only
	 * their ids, and returns one map per match.
	 */
	private List<Map<String, String>> getPeriodResult(Object attrKey, String type) {
		final ExpressionBuilder builder = new ExpressionBuilder();
		builder.attribute(PlanConsts.ATTR_PERIOD_KEY);

		FilterCondition filter = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, attrKey);
		FindObject fObj = new FindObject();
		fObj.setType(type);
		fObj.setSelectableItems(new String[] { "id" });
		fObj.setWhereCondition(filter.toString());
		return fObj.getSelectableResults();
	}

	private String getNodeAttributeDisplayString(NodeTreeAttribute attribute, String oid, Object nodeAttributeValue) {
		// The plan's time period notation is read on every call and decides how a DC_PERIOD value
		// is shown.
		String notation = new VendorCapacityPlan(oid).getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		String displayName = "";
		switch (attribute) {
			case AC_PERIOD:
			case PRODUCTION_PERIOD:
				displayName = getSinglePeriodDisplayName(oid, (String) nodeAttributeValue);
				break;
			case DC_PERIOD:
				// With season notation, the value is treated as a period key; the first season
				// found for it supplies a start-to-end month name, and no match leaves the name
				// empty.
				if (notation.equals(PlanConstants.SEASON)) {
					List<Map<String, String>> results = getPeriodResult(nodeAttributeValue, SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
					if (results != null && results.size() > 0) {
						String periodID = results.get(0).get("id");
						SourcingPlanSeason load = new SourcingPlanSeason(periodID);
						return load.getStartEndMonthDisplayName();
					}
				} else if (notation.equals("Month") || notation.equals("Week")) {
					displayName = getSinglePeriodDisplayName(oid, (String) nodeAttributeValue);
				}
				break;
			default:
				// Attributes that are not periods show the string form of their value.
				displayName = nodeAttributeValue.toString();
				break;
		}
		return displayName;
	}
	
	private String getSinglePeriodDisplayName(String oid, String supplierPeriodId)
	{
		String displayName = "";
		// A period id not found in the plan gives an empty name; nothing is cached here, so each
		// call queries again.
		SourcingPlanPeriod spp = SourcingPlanPeriod.getSourcingPlanPeriod(oid, supplierPeriodId);
		if(spp != null)
			displayName = spp.getDisplayName();
		else
			displayName = "";
		return displayName;
	}	
	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	/**
	 * @return the node tree attribute named by attributeName
	 */
	private NodeTreeAttribute getNodeTreeAttribute()
	{
		// Enum.valueOf throws IllegalArgumentException when attributeName matches no constant, and
		// NullPointerException when it was never set.
		return NodeTreeAttribute.valueOf(attributeName);
	}
	
}
