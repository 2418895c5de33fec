package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;
import com.calnera.apps.app.plan.util.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for supplier view columns that turn each row of objectMapList into one cell string.
 */
public abstract class RetrieveSupplierPeriodTableTextColumn extends RetrieveTableColumnDataResultQuery {
	protected ColumnSettingsMap settingMap = null;
	protected String sourcingPlanViewName = null;
	protected boolean editable = true;
	/**
	 * @return the editable
	 */
	public boolean isEditable() {
		return editable;
	}
	/**
	 * @param editable the editable to set
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	/**
	 * @return
	 */
	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}
	/**
	 * @param sourcingPlanViewName
	 */
	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}
	/**
	 * Return a list<Map <String, ?> > with value <"DISPLAY_VALUE", tableValue>.
	 *
	 * @return List<Map<String, ?>>
	 */
	protected List<Map<String, ?>> prepareResultList() {
		// One map per input row, in the same order, each holding only DISPLAY_VALUE.
		List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
		//according to the column key, get the corresponding data.
		settingMap = programMap.getColumnMap().getSettings();

		// The incoming parentOID may carry the plan id inside a supplier view id. From here on,
		// parentOID holds the plan id.
		SupplierViewObjectIdParameterUtil objectIdParameter = 
			new SupplierViewObjectIdParameterUtil(parentOID);
		if(objectIdParameter.hasPlanOID()){
			this.parentOID = objectIdParameter.getPlanOID();
		}


		// With no rows, an empty list is returned.
		if(objectMapList != null){
			//indicate whether to display table cell in edit mode
			boolean toDisplayInEditMode = this.editable &&
				Boolean.parseBoolean((String) paramList.get("editTableMode"));
			int size = objectMapList.size();
			String rowId = null;
			String supplierPeriodId = null;
			String cellId = null;
			Node node = null;

			for(int i = 0; i < size; i ++){
				Map<String, String> valueMap = new HashMap<String, String>();
				//each row represents a node
				Map obj4row = objectMapList.get(i);
				//id parts are separated by 'z', the first one is the row object id
				rowId = (String) obj4row.get("id");
				// Ids such as "AzB" give "A" as the row object id; an id without 'z' is used
				// whole.
				String[] rowIds = rowId.split("z");
				node = (Node)obj4row.get("node");
				supplierPeriodId = (String) obj4row.get("spaKey");
				cellId = (String) obj4row.get("SourcingPeriod");
				//Determine the cell value data
				//To determine a single cell is allowed to edit or not
				boolean toDisplayInEditMode4Cell = toDisplayInEditMode &&
					"show".equals(obj4row.get("RowEditable"));
				if (toDisplayInEditMode4Cell) {

					String data4cell = isEditable()?
											//for Editable table cells
											getEditableData(parentOID, rowIds[0], node, supplierPeriodId, cellId, i)
											//for readonly table cells
											: getReadOnlyData(parentOID, rowIds[0], node, supplierPeriodId, cellId, i);

					valueMap.put("DISPLAY_VALUE", data4cell);
				} else {
					String data4cell = getReadOnlyData(parentOID, rowIds[0], node, supplierPeriodId, cellId, i);
					valueMap.put("DISPLAY_VALUE", data4cell);
				}

				//add the cell value to list
				results.add(valueMap);
			}
		}
		return results;

	}

	/**
	 * get table cell data when the table cell is displayed read-only.
	 *
	 * @param vendorCapPlanId
	 * @param rowObjectId
	 * @param node
	 * @param supplierPeriodIdKey4Cell
	 * @param currentCellKeyPeriodId
	 * @param rowIndex
	 * @return String
	 */
	protected abstract String getReadOnlyData(String vendorCapPlanId,
			String rowObjectId, Node node, String supplierPeriodIdKey4Cell,
			String currentCellKeyPeriodId, int rowIndex);

	/**
	 * get table cell data when the table cell is displayed editable.
	 *
	 * @param vendorCapPlanId
	 * @param rowObjectId
	 * @param node
	 * @param supplierPeriodIdKey4Cell
	 * @param currentCellKeyPeriodId
	 * @param rowIndex
	 * @return String
	 */
	protected abstract String getEditableData(String vendorCapPlanId,
			String rowObjectId, Node node, String supplierPeriodIdKey4Cell,
			String currentCellKeyPeriodId, int rowIndex);
}
