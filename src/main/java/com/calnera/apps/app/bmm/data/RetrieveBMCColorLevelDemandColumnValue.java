/*
 * Fills the demand column with either assortment or non-assortment demand, chosen by a flag, and
 * can add a committed quantity and a unit of measure. Row ids are cut at "z", fetched together in
 * one ObjectInfoRetriever call, and read back in row order through a running counter. Color levels
 * and bulk material commits use child sums or stored totals. A surplus line or an assortment line
 * shows its own demand only in the matching mode.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.actions.GetBMCUOMDisplay;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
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

public class RetrieveBMCColorLevelDemandColumnValue extends RetrieveTableColumnDataResultQuery {
	/**
	 * True shows assortment demand and counts assortment-line children; false shows non-assortment
	 * demand and counts surplus-line children.
	 */
	private boolean showAssortmentDemand = true;
	private boolean showUOM = false;
	/**
	 * When true, the committed quantity is also selected and written for every row, but only
	 * surplus and assortment lines get a value.
	 */
	private boolean getCommittedQty = false;
	private String uom = null;
	
	public static final String SHOW_UOM_KEY = "ShowUOM";
	public static final String UOM_KEY = "UOM";
	public static final String ASSORTMENT_DEMAND_KEY = "AssortmentDemand";
	public static final String COMMITTED_QTY_KEY = "CommittedQty";
	
	/**
	 * Builds one entry per row holding its assortment or non-assortment demand.
	 * Color levels and bulk material commits with child rows get the sum of the
	 * demand of their matching child lines.
	 */
	@Override
	protected List<Map<String,?>> prepareResultList() {
		List<Map<String,?>> itemList = new ArrayList<Map<String,?>>();
		String bmcAssortDemand = new ExpressionBuilder().attribute(BMMConsts.ATTR_ASSORTMENT_DEMAND);
		String bmcNonAssortDemand = new ExpressionBuilder().attribute(BMMConsts.ATTR_NON_ASSORTMENT_DEMAND);
		String bmcActualDemand = new ExpressionBuilder().attribute(BMMConsts.ATTR_DEMAND);
		String committedQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY);
		
		// The committed quantity attribute is selected only when it will be written out.
		String[] selectObjects = null;
		if (getCommittedQty) {
			selectObjects = new String[] {"type", "id", bmcAssortDemand, bmcNonAssortDemand, bmcActualDemand, committedQty};
		} else {
			selectObjects = new String[] {"type", "id", bmcAssortDemand, bmcNonAssortDemand, bmcActualDemand};
		}
		
		// This local array hides the field of the same name and holds the row ids cut at the first
		// "z", so "12z3" is fetched as "12".
		String[] objectIds = new String[this.objectIds.length];
		String objectId;
		int indexOf;
		
		for (int i = 0; i < this.objectIds.length; i++) {
			objectId = this.objectIds[i];
			indexOf = objectId.indexOf("z");
			if (indexOf >= 0) {
				objectIds[i] = objectId.substring(0, objectId.indexOf("z"));
			} else {
				objectIds[i] = objectId;
			}
		}

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		List<Map<String,String>> objectInformation = objectInfoRetriever.getData(selectObjects);
		int objectInformationCount = 0;
		
		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			Map<String,String> map = new HashMap<String,String>();
			// The counter pairs each row with the map at the same position, which needs objectIds
			// and columnRowInfos in the same order and the retriever to keep that order.
			Map<String,String> objectMap = objectInformation.get(objectInformationCount++);
			String rowType = rowInfo.getTypeName();
			String objectOID = objectMap.get("id");
			
			SurrogateObject surrogateObject = new SurrogateObject(objectOID);
			
			String assortmentDemandValue = null;
			String committedQtyValue = null;
			
			// A blank type on the row info falls back to the fetched type, so the branches below
			// can compare it without a null check.
			if (rowType == null || rowType.trim().length() == 0) {
				rowType = objectMap.get("type");
			}
			if (rowType.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL) || rowType.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)) {
				if (rowInfo.getObjectMap().containsKey("ChildRowMap")) {
					List<String> assortmentDemandIds = new ArrayList<String>();
					List<Map<String,String>> childRowMap = (List<Map<String,String>>) rowInfo.getObjectMap().get("ChildRowMap");
					
					for (Map<String,String> childAssortmentLine: childRowMap)	{
						// Children are filtered by type for the current mode; for example, with
						// children whose demand is 4 (assortment line) and 2 (surplus line),
						// assortment mode sums 4 and non-assortment mode sums 2.
						if (showAssortmentDemand && BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(childAssortmentLine.get("type"))) {
							assortmentDemandIds.add(childAssortmentLine.get("id"));
						} else if (!showAssortmentDemand && BMMConsts.TYPE_BMC_SURPLUS_LINE.equals(childAssortmentLine.get("type"))) {
							assortmentDemandIds.add(childAssortmentLine.get("id"));
						}
					}
					
					if (assortmentDemandIds.size() > 0) {
						ObjectInfoRetriever assortmentLineInfoRetriever = new ObjectInfoRetriever(assortmentDemandIds.toArray(new String[0]));
						String[] assortmentSelectables = new String[] {bmcActualDemand};
						List<Map<String,String>> assortmentLineInfo = assortmentLineInfoRetriever.getData(assortmentSelectables);

						BigDecimal total = BigDecimal.ZERO;
						for (Map<String,String> assortmentLine: assortmentLineInfo) {
							total = total.add(new BigDecimal(assortmentLine.get(bmcActualDemand)));
						}
						// The sum keeps its fraction and full range, written in plain notation. For
						// example 2.5 + 1.25 gives "3.75". Stored totals read without child rows are
						// passed through untruncated.
						assortmentDemandValue = total.toPlainString();
					} else {
						// When no child has the matching type, the row shows "0" rather than
						// nothing.
						assortmentDemandValue = "0";
					}
				} else { 
					if (showAssortmentDemand) {
						assortmentDemandValue = objectMap.get(bmcAssortDemand);
					} else {
						assortmentDemandValue = objectMap.get(bmcNonAssortDemand);
					}
				}
			} else if (rowType.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE) && !showAssortmentDemand) {
				assortmentDemandValue = objectMap.get(bmcActualDemand);
				if (getCommittedQty) {
					committedQtyValue = objectMap.get(committedQty);
				}
			} else if (rowType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE) && showAssortmentDemand) {
				assortmentDemandValue = objectMap.get(bmcActualDemand);
				if (getCommittedQty) {
					committedQtyValue = objectMap.get(committedQty);
				}
			}
			
			map.put(ASSORTMENT_DEMAND_KEY, assortmentDemandValue);
			map.put(SHOW_UOM_KEY, String.valueOf(showUOM));
			if (assortmentDemandValue != null && assortmentDemandValue.length()>0 && showUOM) {
				map.put(UOM_KEY, getUOMDisplay(surrogateObject, rowType));
			}
			
			// The key is written even when the value is null, so color-level and commit rows have
			// a CommittedQty entry with no value.
			if (getCommittedQty) {
				map.put(COMMITTED_QTY_KEY, committedQtyValue);
			}
			
			itemList.add(map);
		}
		return itemList;
	}

	public boolean isShowAssortmentDemand() {
		return showAssortmentDemand;
	}

	public void setShowAssortmentDemand(boolean showAssortmentDemand) {
		this.showAssortmentDemand = showAssortmentDemand;
	}

	public boolean isShowUOM() {
		return showUOM;
	}

	public void setShowUOM(boolean showUOM) {
		this.showUOM = showUOM;
	}
	
	public boolean isGetCommittedQty() {
		return getCommittedQty;
	}

	public void setGetCommittedQty(boolean getCommittedQty) {
		this.getCommittedQty = getCommittedQty;
	}

	/**
	 * Works the same way as the label lookup in the committed-quantity column, but builds
	 * GetBMCUOMDisplay from the existing SurrogateObject instead of an id; a null or empty unit
	 * comes back without localization.
	 */
	private String getUOMDisplay(SurrogateObject surrogateObject, String type) {
		GetBMCUOMDisplay getUOMObj = new GetBMCUOMDisplay(surrogateObject);
		String displayUom = getUOMObj.getUOM(uom, type);
		if (!UIUtil.isNullOrEmpty(displayUom)) {
			displayUom = EnoviaResourceBundle.getProperty(RunningState.getContext(), 
					"emxFrameworkStringResource", RunningState.getContext().getLocale(), "emxFramework.Range.Unit_of_Measure." + displayUom);
		}
		return displayUom;
	}

}
