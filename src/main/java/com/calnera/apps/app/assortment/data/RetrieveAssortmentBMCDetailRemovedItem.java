/*
 * Builds a removed-item column for a table of assortment rows. The Removed Item attribute of the
 * Assortment BMC detail rows is fetched in one batch call and keyed by id. Then, walking
 * columnRowInfos in order, each detail row gets an empty DISPLAY_VALUE whose DISPLAY_TYPE is HTML
 * when the attribute reads as true and TEXT otherwise. Every other row gets empty text.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailRemovedItem extends
		RetrieveTableColumnDataResultQuery {
	/**
	 * Attribute select, also used as the key that reads the value back from each row map.
	 */
	public static final String SEL_ATTR_REMOVED_ITEM_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);

	public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
	
	public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

	public static final String TEXT = "TEXT";

	public static final String HTML = "HTML";

	protected List<Map<String, ?>> prepareResultList() {
		Map<String, Map<String, ?>> rawData = getBatchBMCResults();
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			String rowTypeName = rowInfo.getTypeName();
			String objectId = rowInfo.getObjectId();

			// One map per row is always added, so the result list stays aligned with
			// columnRowInfos.
			Map<String, String> map = new HashMap<String, String>();
			// Rows with no type or another type get empty text and skip the lookup.
			if (rowTypeName == null
					|| !rowTypeName
							.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				map.put(DISPLAY_TYPE, TEXT);
				map.put(DISPLAY_VALUE, "");
				resultList.add(map);
				continue;
			}
			
			Map<String, String> objMap = (Map<String, String>) rawData.get(objectId);

			String removedItem = objMap.get(SEL_ATTR_REMOVED_ITEM_EXPR);
			// Boolean.parseBoolean gives true only for "true" ignoring case; for example, "TRUE"
			// gives HTML, while "yes", an empty string or null give TEXT.
			if (Boolean.parseBoolean(removedItem) == true){
				map.put (DISPLAY_TYPE, HTML);
				map.put (DISPLAY_VALUE, "");
				
			} else {
				map.put (DISPLAY_VALUE, "");
				map.put (DISPLAY_TYPE, TEXT);
				
			}			
			
			resultList.add(map);

		}

		return resultList;
	}

	/**
	 * Sends one request for the ids of the detail-type rows only, with "id" and the removed-item
	 * attribute, and maps each result by its "id" value.
	 */
	private Map<String, Map<String, ?>> getBatchBMCResults() {
		Map<String, Map<String, ?>> allRawRealtedData = new HashMap<String, Map<String, ?>>();
		List<String> busSelects = new ArrayList<String>();

		busSelects.add("id");
		busSelects.add(SEL_ATTR_REMOVED_ITEM_EXPR);

		List<String> selectedObjectIds = new ArrayList<String>();

		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			String rowTypeName = rowInfo.getTypeName();
			String objectId = rowInfo.getObjectId();
			
			if (rowTypeName == null
					|| !rowTypeName
							.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				continue;
			}

			selectedObjectIds.add(objectId);

		}

		ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(selectedObjectIds
				.toArray(new String[0]));

		List<Map<String, String>> rawDataList = objInfoRetriever
					.getData(busSelects.toArray(new String[0]));

		for (Map<String, String> dataMap : rawDataList) {
			String objectId = dataMap.get("id");
			allRawRealtedData.put(objectId, dataMap);
		}

		return allRawRealtedData;

	}
}
