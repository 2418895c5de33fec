/*
 * Shows, in each cell of the supplier view table, the season that a supplier-period attribute
 * value belongs to. The attribute comes from attributeName as a NodeTreeAttribute constant.
 * Allocation rows read the value from the node's supplier period allocation, while rows without an
 * allocation key use the column's period as a DC_PERIOD value. Each period is resolved against the
 * plan: a season shows its own name, and a month shows the name of its parent season.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.Map;

/**
 * The <code>RetrieveSupplierSeasonAttributeTextColumn</code> class has been created to display
 * the season of Supplier Period related attributes in supplier view table.
 *
 */
public class RetrieveSupplierSeasonAttributeTextColumn extends RetrieveSupplierPeriodTableTextColumn {

	
	protected String attributeName;
	
	@Override
	protected String getEditableData(String vendorCapPlanId, String rowId, Node node, String rowKey, String cellKey, int rowIndex) {
		return getReadOnlyData(vendorCapPlanId, rowId, node, rowKey, cellKey, rowIndex);
	}

	@Override
	protected String getReadOnlyData(String vendorCapPlanId, String rowId, Node node, String rowKey, String cellKey, int rowIndex) {
		String displayData = "";
		// An unknown allocation key or a null attribute value leaves the cell empty.
		if(rowKey != null &&  rowKey.length() != 0){
			SupplierPeriodAllocation spa = node.getSupplierPeriodAllocation(rowKey);
			if (spa != null) {
				NodeTreeAttribute nodeTreeAttribute = getNodeTreeAttribute();
				Object attrValueObj = nodeTreeAttribute.getSupplierPeriodValue(spa);
				if (attrValueObj != null) {
					displayData = getSeasonDisplayString(nodeTreeAttribute, attrValueObj);
				}
			}
		}else{
			// A row with no allocation shows the season of the column's own period.
			displayData = getSeasonDisplayString(NodeTreeAttribute.DC_PERIOD, cellKey);
		}
		return displayData;
	}
	
	private String getSeasonDisplayString(NodeTreeAttribute attribute, Object nodeAttributeValue)
	{
		String displayName = "";
		// The plan id is read from the objectId request parameter and unwrapped to the plan id
		// when the parameter holds one, in the same way the base class resolves parentOID.
		String planId = (String) ((Map) programMap.get("paramList")).get("objectId");
        SupplierViewObjectIdParameterUtil objectIdParameter = new SupplierViewObjectIdParameterUtil(planId);
        if(objectIdParameter.hasPlanOID()){
            planId = objectIdParameter.getPlanOID();
        }
		switch(attribute){
		case AC_PERIOD: 
		case PRODUCTION_PERIOD: 		
		case DC_PERIOD: {
				SourcingPlanPeriod spp = SourcingPlanPeriod.getSourcingPlanPeriod(planId, nodeAttributeValue.toString());
				if (null != spp) {
					String sppId = spp.getObjectId();
					String spType = spp.getData("type");
					SourcingPlanSeason nodeValueSeason = null;
					// Periods of any other type, and ids not found in the plan, leave the name
					// empty.
					if (spType.equals(SPCTConsts.TYPE_SOURCING_PLAN_SEASON)) {
						nodeValueSeason = new SourcingPlanSeason(sppId);
						displayName = nodeValueSeason.getDisplayName();
					} else if (spType.equals(SPCTConsts.TYPE_SOURCING_PLAN_MONTH)) {
						SourcingPlanMonth spMonthObj = new SourcingPlanMonth(sppId);
						ArrayList objectList = new ArrayList(1);
						objectList.add("id");
						// Only the parent season's id is selected, and the season is then loaded
						// to read its name; for example, a month under a season named S1 shows S1.
						Map season = spMonthObj.getSRCPlanSeason(objectList, null);
						String spSeasonID = (String) season.get("id");
						nodeValueSeason = new SourcingPlanSeason(spSeasonID);
						displayName = nodeValueSeason.getDisplayName();
					}
				}
			} 
			break;
		default: 
			// Attributes that are not periods show the string form of their value.
			displayName = nodeAttributeValue.toString();
			break;
		}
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
		return NodeTreeAttribute.valueOf(attributeName);
	}
	
}
