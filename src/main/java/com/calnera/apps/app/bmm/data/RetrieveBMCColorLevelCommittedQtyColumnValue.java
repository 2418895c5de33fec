/*
 * Fills the committed-quantity column and uses a flag to choose between greige quantity (demand
 * lines not color issued) and color quantity (demand lines color issued). Row ids are cut at "z",
 * all rows are fetched in one ObjectInfoRetriever call, and each result is matched to the row at
 * the same index. Color levels and commits with child rows sum their children's quantities, and
 * without child rows they show stored totals. Demand lines show their own quantity only when their
 * color-issued flag matches the mode. A unit label is added when enabled and a quantity is
 * present.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.actions.GetBMCUOMDisplay;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCColorLevelCommittedQtyColumnValue extends RetrieveTableColumnDataResultQuery {
	/**
	 * True selects greige quantity and false selects color quantity; every branch in
	 * prepareResultList uses this flag.
	 */
	private boolean showGreigeCommittedQty = true;
	private boolean showUOM = false;
	/**
	 * Passed unchanged to GetBMCUOMDisplay.getUOM for each row that gets a unit.
	 */
	private String uom = null;
	
	public static final String IS_BMC_COLOR_LEVEL_KEY = "IsBMCColorLevel";
	public static final String IS_BMC_DEMAND_LINE_KEY = "IsBMCDemandLine";
	public static final String IS_BULK_MATERIAL_COMMIT_KEY = "IsBMC";
	public static final String TOTAL_COMMITTED_QTY_KEY = "TotalCommittedQty";
	public static final String SHOW_UOM_KEY = "isShowUOM";
	public static final String UOM_KEY = "UOM";

	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String,?>> itemList = new ArrayList<Map<String,?>>();
		String[] parameterOIDs = extractObjectId();
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(parameterOIDs);
		String demandLineQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY);
		
		// Add attribute for calculating committed qty
		String isDemandLineColorIssued = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_COLOR_ISSUED);
		String colorTotalGreigeCommittedQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_GREIGE_COMMITTED_QTY);
		String colorTotalColorCommittedQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_COLOR_COMMITTED_QTY);
		
		String isDemandLineColorIssuedConstants = new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_COLOR_ISSUED);
		String demandLineQtyConstants = new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY);
		
		// The results are read by index against columnRowInfos below, so this call must return one
		// map per id in the same order.
		List<Map<String,String>> objectList = retriever.getData(new String[] {
				"id",
				"type",
				BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR,
				BMMConstants.SELECT_IS_KIND_OF_BMC_COLOR_LEVEL_EXPR,
				BMMConstants.SELECT_IS_KIND_OF_BULK_MATERIAL_COMMIT_EXPR,
				colorTotalGreigeCommittedQty,
				colorTotalColorCommittedQty,
				isDemandLineColorIssuedConstants,
				demandLineQtyConstants
		});
		
		for (int i = 0, dataSize = objectList.size(); i < dataSize; i++) {
			Map<String,Object> item = new HashMap<String,Object>();
			Map<String,String> dataMap = objectList.get(i);
			String id = dataMap.get("id");
			String type = dataMap.get("type");
			boolean isBMCColorLevel = Boolean.parseBoolean(dataMap.get(BMMConstants.SELECT_IS_KIND_OF_BMC_COLOR_LEVEL_EXPR));
			boolean isBulkMaterialCommit = Boolean.parseBoolean(dataMap.get(BMMConstants.SELECT_IS_KIND_OF_BULK_MATERIAL_COMMIT_EXPR));
			boolean isDemandLine = Boolean.parseBoolean(dataMap.get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR));

			if (isBMCColorLevel || isBulkMaterialCommit) {
				// Children come from the row's ChildRowMap rather than from a relationship query,
				// so only the child rows present in the table are summed.
				TableColumnRowInfo rowInfo = columnRowInfos[i];
				if (rowInfo.getObjectMap().containsKey("ChildRowMap")) {
					List<String> childIds = new ArrayList<String>();
					List<Map<String, String>> childIdList = (List<Map<String, String>>) rowInfo.getObjectMap().get("ChildRowMap");
					
					for (Map<String, String> childIdMap: childIdList) {
						childIds.add(childIdMap.get("id"));	
					}
					
					List<Map<String,String>> childObjectList = new ObjectInfoRetriever(childIds.toArray(new String[0])).getData(
							new String[] {demandLineQty, isDemandLineColorIssued});
					
					BigDecimal totalGreigeCommittedQty = BigDecimal.ZERO;
					// Each child counts once: in greige mode only if it is not color issued, and
					// in color mode only if it is. For example, children with 10 (not issued) and
					// 5 (issued) give "10" in greige mode and "5" in color mode. A missing or
					// non-numeric quantity makes the BigDecimal constructor throw
					// NumberFormatException.
					for (Map<String,String> childObjectMap: childObjectList) {
						boolean isColorIssued = Boolean.parseBoolean(childObjectMap.get(isDemandLineColorIssued));
						if (showGreigeCommittedQty && !isColorIssued) {
							totalGreigeCommittedQty = totalGreigeCommittedQty.add(new BigDecimal(childObjectMap.get(demandLineQty)));
						} else if (!showGreigeCommittedQty && isColorIssued) {
							totalGreigeCommittedQty = totalGreigeCommittedQty.add(new BigDecimal(childObjectMap.get(demandLineQty)));
						}
					}
					item.put(TOTAL_COMMITTED_QTY_KEY, totalGreigeCommittedQty.toPlainString());
				} else {
					// Without child rows, the stored total attribute for the chosen mode is shown
					// as read.
					if (showGreigeCommittedQty) {
						item.put(TOTAL_COMMITTED_QTY_KEY, dataMap.get(colorTotalGreigeCommittedQty));
					} else {
						item.put(TOTAL_COMMITTED_QTY_KEY, dataMap.get(colorTotalColorCommittedQty));
					}
				}
			} else if (isDemandLine) {
				boolean isLineColorIssued = Boolean.parseBoolean(dataMap.get(isDemandLineColorIssuedConstants));
				// A demand line whose flag does not match the mode gets no quantity key, so the
				// unit step below sees null and adds no unit.
				if ((showGreigeCommittedQty && !isLineColorIssued)
						|| (!showGreigeCommittedQty && isLineColorIssued)) {
					item.put(TOTAL_COMMITTED_QTY_KEY, dataMap.get(demandLineQtyConstants));
				}
			}
			
			// The UOM flag is always written as a string, but the unit itself is written only for
			// rows with a non-empty quantity.
			item.put(SHOW_UOM_KEY, String.valueOf(showUOM));
			String totalCommittedQty = (String) item.get(TOTAL_COMMITTED_QTY_KEY);
			if (showUOM && totalCommittedQty != null && totalCommittedQty.length()>0) {
				item.put(UOM_KEY, getUOMDisplay(id, type));
			}
			itemList.add(item);
		}
		return itemList;
	}

	public boolean isShowGreigeCommittedQty() {
		return showGreigeCommittedQty;
	}

	public void setShowGreigeCommittedQty(boolean showGreigeCommittedQty) {
		this.showGreigeCommittedQty = showGreigeCommittedQty;
	}

	public boolean isShowUOM() {
		return showUOM;
	}

	public void setShowUOM(boolean showUOM) {
		this.showUOM = showUOM;
	}

	private String[] extractObjectId() {
		String[] ids = new String[columnRowInfos.length];
		// Keeps the part before the first "z", so "123z4" becomes "123"; ids without "z" pass
		// through unchanged and row order is kept.
		for(int i = 0; i < columnRowInfos.length; i++) {
			String tempId = columnRowInfos[i].getObjectId();
			int idx = tempId.indexOf("z");
			if(idx >=0) {
				ids[i] = tempId.substring(0, idx);
			}
			else {
				ids[i] = tempId;
			}
		}
		return ids;
	}
	
	/**
	 * Resolves the object's unit through GetBMCUOMDisplay and turns it into the localized label
	 * under emxFramework.Range.Unit_of_Measure plus the unit; a null or empty unit is returned
	 * without a lookup.
	 */
	private String getUOMDisplay(String oid, String type) {
		GetBMCUOMDisplay getUOMObj = new GetBMCUOMDisplay(oid);
		String displayUom = getUOMObj.getUOM(uom, type);
		if (!UIUtil.isNullOrEmpty(displayUom)) {
			displayUom = EnoviaResourceBundle.getProperty(RunningState.getContext(), 
					"emxFrameworkStringResource", RunningState.getContext().getLocale(), "emxFramework.Range.Unit_of_Measure." + displayUom);
		}
		return displayUom;
	}

}
