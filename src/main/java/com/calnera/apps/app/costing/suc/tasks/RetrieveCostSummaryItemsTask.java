/*
 * Builds the fixed top-level rows of a unit cost summary from a single attribute read on the given
 * object. The rows are the totals for the whole cost, the negotiated cost, material, CMT,
 * shipping/import and miscellaneous, each with its dutiable counterpart and the object's currency.
 * Each row's id is "suc~0~index" with a fixed index from 1 to 6.
 * RetrieveCostSummaryItemDetailsTask uses that index to expand rows 3 to 6 into their child cost
 * items.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.a;

public class RetrieveCostSummaryItemsTask implements Task<MapList> {

	/**
	 * Id of the unit cost object, used for the attribute read and as the first part of every row
	 * id.
	 */
	private String suc = null;


	/**
	 * Constructor for RetrieveCostSummaryItemsTask
	 * @param suc
	 */
	public RetrieveCostSummaryItemsTask(String suc) {
		this.suc = suc;
	}


	/**
	 * Get ObjectID
	 * 
	 * @param parentCostItemID
	 * @param level
	 * @param parentIdx
	 * @return
	 */
	private String genObjectId(String parentCostItemID, int level, int parentIdx) {
		// Example: ("S", 0, 3) gives "S~0~3", which RetrieveCostSummaryItemDetailsTask splits back
		// into object id, level and index.
		StringBuilder genObjID = new StringBuilder(parentCostItemID);
		genObjID.append('~');
		genObjID.append(level);
		genObjID.append('~');
		genObjID.append(parentIdx);

		return genObjID.toString();
	}


	/**
	 * Task execution to RetrieveCostSummaryItemsTask
	 */
	@Override
	public MapList execute() {
		MapList mlItems = new MapList();
		String currency = null;
		// All rows here are level 0. parentIdx is pre-incremented for each row, so the first row
		// gets index 1.
		int parentLevel = 0;
		int parentIdx = 0;
		boolean isPack = false;

		List<String> lAttributes = new ArrayList<String>();
		lAttributes.add(SUCConstants.ATTR_CURRENCY);
		lAttributes.add(SUCConstants.ATTR_TOTAL_FABRIC_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_CMT_COST);
		lAttributes.add(SUCConstants.ATTR_QUOTA_CHARGE);
		lAttributes.add(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_MISC_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE);
		lAttributes.add(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
		lAttributes.add(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);

		// Every row reads its cost and dutiable cost by attribute name from the map returned by
		// this one getAttributeValues call.
		String attribs[] = lAttributes.toArray(new String[lAttributes.size()]);

		SurrogateObject sObj = new SurrogateObject(suc);
		Map<String, String> attribValues = sObj.getAttributeValues(attribs);
		// Only full package unit costs show the negotiated row.
		isPack = sObj.isKindOf(SUCConstants.TYPE_FULL_PACKAGE_SUC);

		currency = attribValues.get(SUCConstants.ATTR_CURRENCY);

		String materialLink = new StringBuilder()
				.append("../common/emxIndentedTable.jsp?")
				.append("table=zymSUCCMTMaterialCostSummaryTable&")
				.append("program=zymSUC:getSUCCMTMatrerialCosting&")
				.append("selection=multiple&")
				.append("pagination=0&").append("editLink=false&")
				.append("header=emxSourcingAccelerator.Header.SUCMaterialCostSummary&")
				.append("toolbar=zymSUCCMTMaterialCostSummaryToolbar&")
				.append("postProcessJPO=zymSUC:postProcessEditCMTMaterialCost&")
				.append("preProcessJPO=zymSUC:execCMTMaterialCostTablePreProcScript&")
				.append("cancelProcessJPO=zymSUC:execCMTMaterialCostTableCancelProcScript&")
				.append("autoFilter=false&").append("showChartOptions=true&")
				.append("freezePane=Type,Description,FabricCostModifyIndicator,AllowAlt&").append("sortColumnName=Type")
				.toString();

		// Link to the material cost summary table
		a tempA = new a();
		tempA.setHref(materialLink);
		tempA.setTagText(new Message("emxSourcingAccelerator.Common.TotalMaterialCost")
				.toString());
		tempA.toString();

		// Item - Total SUC Cost
		Map<String, String> map = new HashMap<>();
		// Read-only grand total at index 1. The details task has no case for this index, so the
		// row gets no children.
		map.put("id", genObjectId(suc, parentLevel, ++parentIdx));
		map.put("name", new Message("emxSourcingAccelerator.Common.TotalSUC").toString());
		map.put("Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_COST));
		map.put("Dutiable Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
		map.put("From Currency", currency);
		map.put("description", "");
		map.put("RowEditable", "readonly");
		mlItems.add(map);

		// Item - Negotiated Cost
		if (isPack) {
			// The negotiated row at index 2 is the only row left editable here.
			map = new HashMap<>();
			map.put("id", genObjectId(suc, parentLevel, ++parentIdx));
			map.put("name", new Message("emxSourcingAccelerator.Common.NegotiatedTotal").toString());
			map.put("Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST));
			map.put("Dutiable Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST));
			map.put("From Currency", currency);
			map.put("description", "");
			mlItems.add(map);
		} else {
			// Skipping index 2 keeps the material, CMT, shipping/import and miscellaneous rows at
			// indices 3 to 6, matching the cases in the details task. Example: a unit cost that is
			// not a full package returns five rows with indices 1, 3, 4, 5 and 6.
			parentIdx++;
		}

		// Item - material Cost
		map = new HashMap<>();
		map.put("id", genObjectId(suc, parentLevel, ++parentIdx));
		map.put("name", new Message("emxSourcingAccelerator.Common.TotalMaterialCost").toString());
		map.put("Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_FABRIC_COST));
		map.put("Dutiable Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST));
		map.put("From Currency", currency);
		map.put("description", "");
		map.put("RowEditable", "readonly");
		mlItems.add(map);
		// CMT cost
		map = new HashMap<>();
		map.put("id", genObjectId(suc, parentLevel, ++parentIdx));
		map.put("name", new Message("emxSourcingAccelerator.Common.TotalCMTCost").toString());
		map.put("Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_CMT_COST));
		map.put("Dutiable Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST));
		map.put("From Currency", currency);
		map.put("description", "");
		map.put("RowEditable", "readonly");
		mlItems.add(map);

		// GRP Shipping and Import cost
		map = new HashMap<>();
		map.put("id", genObjectId(suc, parentLevel, ++parentIdx));
		map.put("name", new Message("emxSourcingAccelerator.Common.TotalShippingImportCost").toString());
		map.put("Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST));
		map.put("Dutiable Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST));
		map.put("From Currency", currency);
		map.put("description", "");
		map.put("RowEditable", "readonly");
		mlItems.add(map);

		// GRP Misc cost
		map = new HashMap<>();
		map.put("id", genObjectId(suc, parentLevel, ++parentIdx));
		map.put("name", new Message("emxSourcingAccelerator.Common.TotalMiscellaneousCost").toString());
		map.put("Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_MISC_COST));
		map.put("Dutiable Cost Value", attribValues.get(SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST));
		map.put("From Currency", currency);
		map.put("description", "");
		map.put("RowEditable", "readonly");
		mlItems.add(map);

		// Rows are returned in insertion order, without sorting.
		return mlItems;
	}
}
