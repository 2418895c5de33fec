/*
 * Marks event rows as not editable by putting "readonly" under the RowEditable key; rows that stay
 * editable get no key. The setters name which row values hold the assortment order state, TnA
 * state, event name and modify access, and they must be set before massage runs.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.tna.prod.PTnAStates;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MassageEventRowsEditable implements DataMassagist<List<Map<String, ?>>> {

	private String selectAOStateExpr;
	
	private String[] aoReadonlyValues;
	
	private String selectTnAStateExpr;
	
	private String selectEventNameExpr;
	
	private String selectModifyAccessExpr;
	
	private static final String EVENT_NAME_ACTUAL = "Actual";

	public String getSelectAOStateExpr() {
		return selectAOStateExpr;
	}

	public void setSelectAOStateExpr(String selectAOStateExpr) {
		this.selectAOStateExpr = selectAOStateExpr;
	}

	public String[] getAoReadonlyValues() {
		return aoReadonlyValues;
	}

	public void setAoReadonlyValues(String[] aoReadonlyValues) {
		this.aoReadonlyValues = aoReadonlyValues;
	}

	public String getSelectTnAStateExpr() {
		return selectTnAStateExpr;
	}

	public void setSelectTnAStateExpr(String selectTnAStateExpr) {
		this.selectTnAStateExpr = selectTnAStateExpr;
	}
	
	public String getSelectEventNameExpr() {
		return selectEventNameExpr;
	}

	public void setSelectEventNameExpr(String selectEventNameExpr) {
		this.selectEventNameExpr = selectEventNameExpr;
	}
	
	public String getSelectModifyAccessExpr()
	{
		return selectModifyAccessExpr;
	}
	
	public void setSelectModifyAccessExpr(String selectModifyAccessExpr)
	{
		this.selectModifyAccessExpr = selectModifyAccessExpr;
	}

	@Override
	public void massage(List<Map<String, ?>> data) {
		
		// A null read-only list is treated as empty, so then only access and TnA state decide.
		List<String> readOnlyValues = Arrays.asList(this.getAoReadonlyValues() != null ? this.getAoReadonlyValues() : new String[0]);
		for(Map<String,?> row : data)
		{
			String aoState = (String)row.get(this.getSelectAOStateExpr());
			String readOnlyValue = "";
			
			// Missing or non-true access text parses as false, which makes the row read-only.
			boolean modifyAccess = Boolean.parseBoolean((String)row.get(this.getSelectModifyAccessExpr()));
			
			if(modifyAccess && !readOnlyValues.contains(aoState))
			{
				String tnaState = (String)row.get(getSelectTnAStateExpr());
				// Completed or line-dropped TnA rows are read-only, and confirmed rows stay
				// editable only for the event named "Actual"; for example a confirmed row for
				// event "Plan" becomes readonly, while rows in any other state stay editable.
				if(PTnAStates.COMPLETED.getState().equals(tnaState) || 
				   PTnAStates.ASSORTMENT_LINE_DROPPED.getState().equals(tnaState))
				{
					readOnlyValue = "readonly";	
				}
				else if(PTnAStates.CONFIRMED.getState().equals(tnaState))
				{
					String eventName = (String)row.get(getSelectEventNameExpr());
					if(!EVENT_NAME_ACTUAL.equals(eventName))
					{
						readOnlyValue = "readonly";
					}
				}
			}
			else
			{			
				// Reached when there is no modify access or when the assortment order state is in
				// the read-only list.
				readOnlyValue = "readonly";
			}
			
			// The row is cast for writing, so rows must be mutable maps; editable rows are left
			// without the key.
			if(!readOnlyValue.isEmpty())
			{
				((Map<String, Object>) row).put("RowEditable", readOnlyValue);				
			}
		}

	}

}
