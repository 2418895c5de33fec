/*
 * Fills a table column with, for each row, the comma-joined names of the companies linked to that
 * row's object by the brand-facility relationship. getFacilityBrandResults walks columnRowInfos in
 * order and calls getFactoryName for each row, and prepareResultList wraps each string as a TEXT
 * cell.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.plan.util.ListMapHelper;
import com.calnera.apps.app.supplier.SupplierConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveFacilityBrandColumnValue extends
		RetrieveTableColumnDataResultQuery {
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		// Results come in columnRowInfos order, one string per row, so the cells line up with the
		// rows.
		List<String> results = getFacilityBrandResults();
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
		for (String result : results) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("DISPLAY_TYPE", "TEXT");
			row.put("DISPLAY_VALUE", result);
			list.add(row);
		}
		return list;
	}

	/**
	 * One entry per table row, in the order of columnRowInfos.
	 */
	private List<String> getFacilityBrandResults(){
		List<String> results=new ArrayList<String>();
		for(TableColumnRowInfo rowInfo:columnRowInfos){
			results.add(getFactoryName(new SurrogateObject(rowInfo.getObjectId())));
		}
		return results;
	}
	
	
	@SuppressWarnings("unchecked")
	public String getFactoryName(SurrogateObject supplierCalendar){
			ArrayList<String> busSelect = new ArrayList<String>();
			busSelect.add("id");
			busSelect.add("name");
			// Related company objects are fetched one level away across REL_BRAND_FACILITY, with
			// id and name selected.
			List<Map<String, String>> objects = (List<Map<String, String>>) (List) supplierCalendar
					.getRelatedObjects(SupplierConstants.REL_BRAND_FACILITY,
							SupplierConstants.TYPE_COMPANY, false, true, 1,
							busSelect, null, (String) null, (String) null, null, null, null);
			// All company names are joined with commas into the single string shown in the cell.
			return ListMapHelper.getConcatedValue((List) objects,
					"name",",");
	}
}
