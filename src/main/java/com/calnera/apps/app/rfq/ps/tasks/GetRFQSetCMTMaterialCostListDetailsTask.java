/*
 * Lists the CMT RFQ material cost objects related to the program map's object, with a sort order
 * attribute and the derived material type. For a line item, the costs come from the line item
 * itself, filtered on the cost selected component selectable equal to "False". For a Part, they
 * come from the parent line item named by "parentOID", filtered to costs whose selected component
 * points at this part. Other types give no cost rows. The rows are sorted and a marker map setting
 * expandMultiLevelsJPO to "true" is appended.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the CMT material costs of a line item, or of a part within its parent
 * line item, sorted by material type and sort order.
 */
public class GetRFQSetCMTMaterialCostListDetailsTask implements Task<MapList> {

	private ProgramMap programMap = null;

	public GetRFQSetCMTMaterialCostListDetailsTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {

		final MapList mapListReturned = new MapList();

		try {
			final List materialCostList = new ArrayList();
			final String strObjectId = programMap.getObjectId();
			String materiallastOIDRelId = "";
			final SurrogateObject surrogateObject = new SurrogateObject(strObjectId);
			final String type = surrogateObject.getData("type");
			// Both sort selectables are also requested in relSelectList, so every row carries the
			// values the sort keys later read.
			final String sortOrderSelect = new ExpressionBuilder().from(RFQConstants.REL_RFQ_MATERICAL_COST_COMPONENT).torel().attribute(SUCConstants.ATTR_SORT_ORDER);
			final String sortbyMaterialType = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString() + ".derived";
			final List relSelectList = new ArrayList();
			relSelectList.add("id");
			relSelectList.add(sortOrderSelect);
			relSelectList.add(sortbyMaterialType);
			
			final List relAttrSelectList = new ArrayList();
			relAttrSelectList.add("id[connection]");
			final boolean getTo = false;
			final boolean getFrom = true;
			String objectWhere = "";
			final String selectableMatCostFilterSelectable = new ExpressionBuilder().from(RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT).toString();
			// Used only in the line item branch; the part branch builds its own filter instead.
			final FilterCondition condition = new FilterCondition(selectableMatCostFilterSelectable, ConditionOperator.EQUAL, "False");
			final String objWhereMatCostFilter = condition.toString();

			if (type.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) {
				objectWhere = "";
				materialCostList.addAll(surrogateObject.getRelatedObjects(RFQConstants.REL_RFQ_CMT_MATERIAL_COST, // relationship pattern
						RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, // object pattern
						getTo, getFrom, 1, relSelectList, relAttrSelectList, objWhereMatCostFilter,objectWhere,null,null,null));
			}else if (type.equalsIgnoreCase(DomainConstants.TYPE_PART)){
				objectWhere = "";
				// Material costs of the parent line item
				String strOidLineItem = (String) this.programMap.get("parentOID");
				
				// Only costs whose selected component is this part
				final String selectableCostFilterSelectable = new ExpressionBuilder().from(RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT)
				.torel().to().id().toString();
				// Comparing the selected component's target id with strObjectId keeps only the
				// costs chosen for this part.
				final FilterCondition conditionObj = new FilterCondition(selectableCostFilterSelectable, ConditionOperator.EQUAL, strObjectId);
				final String objCostMatCostFilter = conditionObj.toString();
				// The part is not queried itself; its costs hang off the parent line item, so the
				// program map must hold "parentOID" when a part is shown.
				SurrogateObject surrogateObject1 = new SurrogateObject(strOidLineItem);
				materialCostList.addAll(surrogateObject1.getRelatedObjects(RFQConstants.REL_RFQ_CMT_MATERIAL_COST, // relationship pattern
						RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, // object pattern
						getTo, getFrom, 1, relSelectList, relAttrSelectList, objCostMatCostFilter, objectWhere,null,null,null));
			}
			mapListReturned.addAll(materialCostList);
			
			if (mapListReturned.size() > 0) {
				// Material type sorts first as text, then sort order as a number. With the same
				// type, "9" comes before "10", which a text sort would reverse.
				mapListReturned.addSortKey(sortbyMaterialType, "ascending", "String");
				mapListReturned.addSortKey(sortOrderSelect, "ascending", "real");
				mapListReturned.sort();
			}
			
			// Added after sorting so the marker stays last. It is added even when no cost rows
			// were found.
			final HashMap returnMap = new HashMap();
			returnMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
			mapListReturned.add(returnMap);
		}catch (Exception exception) {
			exception.printStackTrace();
			new FrameworkException(exception);
		}
		return mapListReturned;
	}
}
