/*
 * Produces the "SUC" column values, one per row of the program map's object list, in list order.
 * The SUC's summary totals and full-package flag are read in a single fetch. Unless currency
 * conversion is requested, each row is filled according to how many "~"-separated parts its id
 * has. One-part ids are real objects, read later in one batch. Two-part ids take the SUC's own
 * total for their suffix. Three-part ids take a matching item from GetSUCCostSummaryItemsTask,
 * cached per id prefix. Two- and three-part rows also get a dutiable cost. The task overwrites the
 * program map's "objectId" and "convertCurrency" entries.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCColumnCostSummaryValuesTask implements Task<Vector<String>> {

	private ProgramMap programMap = null;

	public GetSUCColumnCostSummaryValuesTask(ProgramMap programMap) {
		this.programMap = programMap;

	}

	/**
	 * 
	 * Get SUC Summary Cost value for a row get SUC Cost Summary Items for each
	 * row, from the objectList programMap. Only retrive SUC value and Duberable
	 * cost value from the return map. And add this two value to the programMap.
	 * The value will be used in the column of the table.
	 * 
	 * There are some items, if it does not has level 2 object, we have to
	 * retrieve the attribute on market suc object to get the value.
	 * 
	 * 
	 * @return Values
	 * 
	 */
	@Override
	public Vector<String> execute() {
		String objectId = (String) ((Map) programMap.get("paramList"))
				.get("objectId");
		Vector<String> values = new Vector<String>();
		String cmtCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
		String cmtDutiableCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);
		String fabricCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
		String fabricDu = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
		String quota = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_QUOTA_CHARGE);
		String quotaDutiable = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE);
		String shippingImportCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
		String shippingImportDutiable = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST);
		String totalMisCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_MISC_COST);
		String totalMisDutiable = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST);
		String totalCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_COST);
		String totalDutiable = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
		String totalNegotiatedCost = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
		String totalNegotiatedDutiable = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);
		String fullPackage = new ExpressionBuilder()
				.kindof(SUCConstants.TYPE_FULL_PACKAGE_SUC);
		List<String> selects = new ArrayList<String>();
		selects.add(cmtCost);
		selects.add(cmtDutiableCost);
		selects.add(fabricCost);
		selects.add(fabricDu);
		selects.add(quota);
		selects.add(quotaDutiable);
		selects.add(shippingImportCost);
		selects.add(shippingImportDutiable);
		selects.add(totalMisCost);
		selects.add(totalMisDutiable);
		selects.add(totalCost);
		selects.add(totalDutiable);
		selects.add(totalNegotiatedCost);
		selects.add(totalNegotiatedDutiable);
		selects.add(fullPackage);
		selects.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY));
		Map<String, String> data = new SurrogateObject(objectId).getData(selects);
		List objectList = programMap.getObjectList();
		boolean convertCurrency = Boolean.parseBoolean((String) ((Map) programMap
				.get("paramList")).get("convertCurrency"));
		Map values_tmp = null;
		// Keyed by id prefix, so the summary items task runs once per parent, however many of its
		// children appear in the list.
		final Map<String, List<Map<String, String>>> summaryItemsCache = new HashMap<String, List<Map<String, String>>>();
		// Copies the flag to the top level, because GetSUCCostSummaryItemsTask reads
		// "convertCurrency" from there rather than from "paramList".
		programMap.put("convertCurrency", ((Map) programMap.get("paramList"))
				.get("convertCurrency"));
		boolean isFullPackage = Boolean.parseBoolean(data.get(fullPackage));

		if (!convertCurrency) {
			int objectListSize = objectList.size();

			Map<String, Integer> batchIDMap = new HashMap<String, Integer>();
			ArrayList<String> batchIDList = new ArrayList<String>();

			for (int i = 0; i < objectListSize; i++) {
				Map<String, String> existing = (Map) objectList.get(i);
				String id = existing.get("id");
				String[] splited = id.split("~");
				String type = existing.get("type");
				boolean isNotFullPackageMaterialType = true;
				// In a full package SUC, one-part material attribute group rows are left out of
				// the batch, so their "SUC" value is not set by this task.
				if (isFullPackage
						&& SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP
								.equals(type))
					isNotFullPackageMaterialType = false;

				int splitedLength = splited.length;
				String cost = "";
				String cost_duiable = "";

				if (splitedLength == 1 && isNotFullPackageMaterialType == true) {

					batchIDList.add(id);
					batchIDMap.put(id, i);

				} else if (splitedLength == 2) {

					// Matches on the id's suffix. A suffix matching none of these writes empty
					// strings for both the cost and the dutiable cost.
					if (id.contains("~TotalCost")) {
						cost = data.get(totalCost);
						cost_duiable = data.get(totalDutiable);
					} else if (id.contains("~TotalNegotiatedCost")) {
						cost = data.get(totalNegotiatedCost);
						cost_duiable = data.get(totalNegotiatedDutiable);
					} else if (id.contains("~TotalMaterialCost")) {
						cost = data.get(fabricCost);
						cost_duiable = data.get(fabricDu);
					} else if (id.contains("~TotalCMTCost")) {
						cost = data.get(cmtCost);
						cost_duiable = data.get(cmtDutiableCost);
					} else if (id.contains("~TotalShippingImportCost")) {
						cost = data.get(shippingImportCost);
						cost_duiable = data.get(shippingImportDutiable);
					} else if (id.contains("~TotalMiscellaneousCost")) {
						cost = data.get(totalMisCost);
						cost_duiable = data.get(totalMisDutiable);
					}
					existing.put("SUC", cost);
					existing.put(GetSUCTotalMaterialCostItems.SEL_DUTIABLE_COST,
							cost_duiable);
				} else if (splitedLength == 3) {
					// Splits, for example, "A~TotalCost~B" into the prefix "A~TotalCost~" and the
					// suffix "B". The trailing "~" is dropped when the nested task splits the
					// prefix, so it sees a two-part id.
					String newIdPrefix = id.substring(0, id.lastIndexOf("~") + 1);
					String newIdSubfix = id.substring(id.lastIndexOf("~") + 1, id.length());
					List summaryItems = null;

					if (summaryItemsCache.containsKey(newIdPrefix)) {
						summaryItems = summaryItemsCache.get(newIdPrefix);
					} else {
						// Points the shared program map at the prefix, which the nested task reads
						// through getObjectId().
						programMap.put("objectId", newIdPrefix);
						summaryItems = new GetSUCCostSummaryItemsTask(programMap)
								.execute();
						summaryItemsCache.put(newIdPrefix, summaryItems);
					}
					for (int j = 0; j < summaryItems.size(); j++) {
						Map<String, String> summaryItem = (Map) summaryItems
								.get(j);
						{
							String itemId = summaryItem.get("id");
							// Skips items without an id, such as the expand marker the nested task
							// appends. It also skips items whose id does not end with the suffix.
							// There is no break, so the last matching item wins; with no match,
							// the cost stays empty.
							if (itemId == null || !itemId.endsWith(newIdSubfix))
								continue;

							cost = summaryItem.get("SUC");
							cost_duiable = summaryItem
									.get(GetSUCTotalMaterialCostItems.SEL_DUTIABLE_COST);
						}
					}
					existing.put("SUC", cost);
					existing.put(GetSUCTotalMaterialCostItems.SEL_DUTIABLE_COST,cost_duiable);
				}

			}

			int batchSize = batchIDList.size();
			if (batchSize > 0) {
				String CMTIdfull = new ExpressionBuilder()
						.attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
				String FabricIdfull = new ExpressionBuilder()
						.attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
				String shippingfull = new ExpressionBuilder()
						.attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
				String miscfull = new ExpressionBuilder()
						.attribute(SUCConstants.ATTR_MISC_COST_NET);

				// Fetches all one-part rows in one call. batchIDMap maps each returned id back to
				// its row position.
				ObjectInfoRetriever batch = new ObjectInfoRetriever(
						batchIDList.toArray(new String[] {}));
				List<Map<String, String>> results = (List) batch.getData(new String[] {
						"id", "type", CMTIdfull, FabricIdfull, shippingfull,
						miscfull });

				for (Map<String, String> result : results) {
					String type = result.get("type");
					String costIdfull = null;
					Map existing = (Map) objectList.get(batchIDMap
							.get((String) result.get("id")).intValue());
					// The row's type picks the source attribute: material group uses total fabric,
					// miscellaneous uses misc net, CMT uses total CMT, and ship/import uses
					// shipping net. Other types leave the row unchanged, and no dutiable cost is
					// written for batch rows.
					if (SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP
							.equals(type))
						costIdfull = FabricIdfull;
					else if (SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP
							.equals(type))
						costIdfull = miscfull;
					else if (SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP
							.equals(type))
						costIdfull = CMTIdfull;
					else if (SUCConstants.TYPE_SUC_SHIP_IMPORT_COST_ATTRIBUTE_GROUP
							.equals(type)) {
						costIdfull = shippingfull;
					}

					if (costIdfull != null) {
						
						existing.put("SUC",
								(String) result.get(costIdfull));

					}
				}

			}
		}

		// The "0.0" start value is never added itself. A row with no "SUC" entry adds null.
		String cost = "0.0";
		for (int k = 0; k < objectList.size(); k++) {
			values_tmp = (Map) objectList.get(k);
			cost = (String) values_tmp.get("SUC");
			values.add(cost);
		}

		return values;

	}// end of method

	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

}// end of class
