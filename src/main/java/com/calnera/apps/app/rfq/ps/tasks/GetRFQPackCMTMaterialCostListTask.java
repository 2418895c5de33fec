/*
 * Lists the CMT material cost objects connected one level out from the current object and sorts
 * them for display. A Part defers to its parent from parentOID to decide which branch applies. A
 * line item is queried through the surrogate in hand, while an object matching the BOM holder
 * constant is queried from the original objectId. Each row carries its id, its connection id, a
 * sort order and the derived type of its connected material, and the last two drive the sort.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class GetRFQPackCMTMaterialCostListTask implements Task<MapList> {

	protected ProgramMap programMap = null;

	public GetRFQPackCMTMaterialCostListTask(ProgramMap programMap) {
		this.programMap = programMap;

	}

	@Override
	public MapList execute() {
		List relatedList = new ArrayList();
		MapList finalMapList = new MapList();
		try {
			String objectId = this.programMap.getObjectId();
			String lineItemId = "";
			String productId = "";
			StringList sellableList = null;
			String sellableFlg = null;
			SurrogateObject sObj = new SurrogateObject(objectId);
			String objType = sObj.getData("type");

			// For a Part, the type of the parentOID object decides the branch, and the line item
			// branch then queries that parent.
			if (objType.equalsIgnoreCase(DomainConstants.TYPE_PART)) {
				String parentOID = (String) this.programMap.get("parentOID");
				sObj = new SurrogateObject(parentOID);
				objType = sObj.getData("type");
			}

			// Sort order attribute read across REL_RFQ_MATERICAL_COST_COMPONENT; it is the second
			// sort key.
			String sortOrderExpr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_MATERICAL_COST_COMPONENT).to()
					.attribute(SUCConstants.ATTR_SORT_ORDER);

			String str2 = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString();
			// The derived type of the connected material is the first sort key, so costs group by
			// material kind before sort order.
			String derivedTypeExpr = str2 + ".derived";

			List selectAttributes = new ArrayList();
			selectAttributes.add("id");
			selectAttributes.add(sortOrderExpr);
			selectAttributes.add(derivedTypeExpr);

			List relationshipList = new ArrayList();
			relationshipList.add("id[connection]");

			// Named flags for the direction arguments of getRelatedObjects; both queries go one
			// level deep.
			boolean getTo = false;
			boolean getFrom = true;

			// If the type matches neither branch, relatedList stays empty and an empty MapList is
			// returned.
			if (objType.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) {
				lineItemId = objectId;
				relatedList = sObj.getRelatedObjects(RFQConstants.REL_RFQ_CMT_MATERIAL_COST,
						RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, getTo, getFrom, 1, selectAttributes, relationshipList,
						"", "", null, null, null);
			} else if (objType.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
				productId = objectId;
				sObj = new SurrogateObject(productId);
				relatedList = sObj.getRelatedObjects(RFQConstants.REL_RFQ_CMT_MATERIAL_COST,
						RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, getTo, getFrom, 1, selectAttributes, relationshipList,
						"", "", null, null, null);
			}
			finalMapList.addAll(relatedList);

			if (finalMapList.size() > 0) {
				// Sorts ascending by derived type as text, with ties broken by sort order compared
				// as real numbers, so 2 comes before 10 within one material kind.
				finalMapList.addSortKey(derivedTypeExpr, "ascending", "String");
				finalMapList.addSortKey(sortOrderExpr, "ascending", "real");
				finalMapList.sort();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

		return finalMapList;
	}

	/**
	 * Returns the first element of a StringList, the value itself when it is a String, or an empty
	 * string for null or an empty list.
	 */
	private String getValue(Object o) {
		String result = "";
		if (o != null) {
			if ((o instanceof StringList)) {
				StringList objs = (StringList) o;
				if (objs.size() > 0) {
					return (String) objs.get(0);
				}
			} else {
				result = (String) o;
			}
		}
		return result;
	}

}
