/*
 * Sets the split-icon flag for BMC assortment-line rows. getIconProcess receives a map from row
 * index to assortment-line object id and rewrites each value into "true" or "false". Each line is
 * first resolved to its current assortment order. The rows are then grouped by that order, and
 * GetAOSplit is called once for all distinct orders. Every row under a split order is then marked
 * "true".
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.actions.GetAOSplit;
import com.calnera.apps.app.assortment.ordering.actions.GetSplitLineIcon;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBMCDemandLineAllocationSplitIcon extends GetSplitLineIcon {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.assortment.ordering.actions.GetSplitLineIcon#getShowSplitIconType()
	 */
	@Override
	protected String getShowSplitIconType() {
		return BMMConsts.TYPE_BMC_ASSORTMENT_LINE;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.assortment.ordering.actions.GetSplitLineIcon#getIconProcess(java.util.Map)
	 */
	@Override
	protected void getIconProcess(Map<Integer, String> rowIds) {
		Map<String, List<Integer>> currentAOAssortmentLineMap = new HashMap<>();

		for (Map.Entry<Integer, String> bmcAssortmentLineRowIDEntry : rowIds.entrySet()) {
			String bmcAssortmentLineOID = bmcAssortmentLineRowIDEntry.getValue();
			String currentAssortmentOrderOID = getAssortmentOrderForAssortmentLine(bmcAssortmentLineOID);

			if (currentAssortmentOrderOID != null && currentAssortmentOrderOID.length() > 0) {
				List<Integer> rowIndexList = currentAOAssortmentLineMap.get(currentAssortmentOrderOID);

				if (rowIndexList == null) {
					rowIndexList = new ArrayList<>();
					currentAOAssortmentLineMap.put(currentAssortmentOrderOID, rowIndexList);
				}

				rowIndexList.add(bmcAssortmentLineRowIDEntry.getKey());
			}

			// Replacing the value through Map.Entry.setValue does not change the map's structure,
			// so it is allowed during iteration. It resets every row to "false" before split
			// orders are applied.
			bmcAssortmentLineRowIDEntry.setValue(Boolean.FALSE.toString());
		}

		String[] currentAssortmentOrderOIDs = currentAOAssortmentLineMap.keySet().toArray(
				new String[currentAOAssortmentLineMap.size()]);

		// One batch request covers every distinct order; an order shared by several lines is
		// checked only once.
		GetAOSplit getAOSplit = new GetAOSplit(currentAssortmentOrderOIDs);
		List<?> aoSplitResult = getAOSplit.getAOSplit();

		for(int i = 0; i < currentAssortmentOrderOIDs.length; i++) {
			// The split result is read by position, so its i-th entry must belong to
			// currentAssortmentOrderOIDs[i].
			final Boolean split = (Boolean)aoSplitResult.get(i);
			if (split) {
				for (Integer rowIndex : currentAOAssortmentLineMap.get(currentAssortmentOrderOIDs[i])) {
					rowIds.put(rowIndex, Boolean.TRUE.toString());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private String getAssortmentOrderForAssortmentLine(String bmcAssortmentLineOID) {
		List<String> selects = new ArrayList<>();
		selects.add("id");
		selects.add("type");

		BMCAssortmentLine bmcAssortmentLine = new BMCAssortmentLine(bmcAssortmentLineOID);
		Map<String, String> currentAO = bmcAssortmentLine.getCurrentAssortmentBMCDetail()
				.getAssortmentBMCDetail(selects, null);
		String type = currentAO.get("type");
		if (type.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
			return currentAO.get("id");
		}

		return "";
	}
}
