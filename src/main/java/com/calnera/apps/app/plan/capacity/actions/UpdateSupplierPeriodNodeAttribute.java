/*
 * Records one edit from a table cell in a date-valued column as a NodeTreeUpdateInfo, queued in
 * the request's running-state container under the tree rel id. A "Mon YY" value is first
 * normalised to "yyyy-MM". For a supplier-period cell that value is then looked up as a sourcing
 * plan period key, while other cells keep the value as typed.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.plan.actions.UpdateAllocationNodeAttribute;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeUpdateInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateSupplierPeriodNodeAttribute extends UpdateAllocationNodeAttribute{

	public Response execute(){
		ColumnSettingsMap colSetting = programMap.getColumnMap().getSettings();
		ParamMap paramMap = programMap.getParamMap() ;
		//tree rel id, node id and optional supplier period index, separated by 'z'
		String objectId = paramMap.getObjectId();
		
		String newDateOption = paramMap.getNewValue();
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		Date dte=null;
		StringBuilder s=  new StringBuilder();		
		// A value such as "Jan 24" becomes "Jan 1, 2024", parsed with the default locale's MEDIUM
		// date format and written as "2024-01". Values with no space, or starting with one, pass
		// through unchanged, and a parse failure aborts.
		int index = newDateOption.indexOf(' ');
		if(index > 0)
		{
			String month = newDateOption.substring(0, index);
			String year = newDateOption.substring(index+1);
			s.append(month).append(" ").append("1").append(",").append(" 20").append(year);
			String dtr = s.toString();
		
			try
			{
				dte = df.parse(dtr);
			}
			catch(ParseException e){
				e.printStackTrace();
				return new Response(Response.Status.ABORT);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			newDateOption = sdf.format(dte);
		}
		String periodKey = (String)colSetting.get("PeriodKey") ;
		NodeTreeAttribute attr = NodeTreeAttribute.valueOf((String)colSetting.get("NodeTreeAttribute"));
		String[] tmp = objectId.split("z");
		if(tmp.length < 2) {
			return new Response(Response.Status.ABORT);
		}
		// Updates collect across calls in this map of tree rel id to update list, created on first
		// use.
		Map container = RunningState.getContainer();
		Map<String, List<NodeTreeUpdateInfo>> nodeTreeUpdateInfoMap = (Map)container.get("NodeTreeUpdateInfo");
		if(nodeTreeUpdateInfoMap == null ) {
			nodeTreeUpdateInfoMap = new HashMap<String, List<NodeTreeUpdateInfo>>();
			container.put("NodeTreeUpdateInfo", nodeTreeUpdateInfoMap);
		}
		List<NodeTreeUpdateInfo> list = nodeTreeUpdateInfoMap.get(tmp[0]);
		if(list == null) {
			list = new ArrayList<NodeTreeUpdateInfo>();
			nodeTreeUpdateInfoMap.put(tmp[0], list);
		}
		// A third part is the supplier period index; an empty new value gives a null period key,
		// otherwise the value is resolved through the plan for this request's sourcing plan view.
		if(tmp.length > 2) {
			//supplier period
			String uKey = getProgramMap().getRequestMap().getObjectId();
	    	VendorCapacityPlan plan = new VendorCapacityPlan (uKey);
			String sPeriodKey = newDateOption == null || newDateOption.length() == 0 ? null : 
				plan.getSourcingPlanPeriodPeriodKeyByDescription(newDateOption, getSourcingPlanViewName());
			list.add(new NodeTreeUpdateInfo(tmp[1], periodKey, attr, sPeriodKey, Integer.parseInt(tmp[2])));
		} else {
			//non supplier period
			list.add(new NodeTreeUpdateInfo(tmp[1], periodKey, attr, newDateOption));
		}
		return new Response();
	}
	private static final int SUPPLIER_PERIOD_INDEX_LEN = 2;
	/**
	 * View name used to resolve supplier-period descriptions to period keys; it stays null unless
	 * set.
	 */
	protected String sourcingPlanViewName;

	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}

	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}
}
