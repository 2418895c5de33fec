/*
 * Validates the rows of an add-misc-cost table taken from request parameters and, if they pass,
 * hands them to LUCHelper.addMiscellaneousCostItem for the landed unit cost named in the request.
 * Row i is read from keys built as column name plus index, for example "Type0", "Cost0",
 * "CostRemarks0", for as many rows as the table data holds. Fully blank rows are skipped, while a
 * missing type or cost, or a repeated type, stops the scan. The returned map carries an "Action"
 * of "Continue" or "Stop", with a message when stopping.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCHelper;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;

/**
 * Post process command to make sure all fields are non empty and add the information back to DB
 * 
 * 
 */
public class  PostProcessAddMiscCost implements Task<Map<String,String>> {

	/** Argument list. */
	private String args[] = null;
	
	private static final String COLUMN_TYPE = "Type";
	
	private static final String COLUMN_COST = "Cost";
	
	private static final String COLUMN_COST_REMARKS = "CostRemarks";

	/**
	 * Constructor.
	 * @param args - argument list for web service.
	 */
	public PostProcessAddMiscCost(String args[]) {
		this.args = args;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> execute() {
		Map<String, String> outputMap = new HashMap<String, String>();
		boolean invalidType= false;
		boolean invalidCost = false;
		boolean duplicateFound = false;
		
		try {
			ProgramMap paramMap = new ProgramMap(args);
			RequestMap requestMap = paramMap.getRequestMap();
			
			List<?> selectList =paramMap.getTableData().getObjectList();
			// The row count comes from the table data, so request entries with a higher index are
			// never read.
			int calcObjectSize = selectList.size();
			
			List<Map<? extends Object,? extends Object>> miscellaneousCostList = new ArrayList<Map<?,?>>();
			List<String> miscCostTypes = new ArrayList<String>();
			
			for(int index = 0;index< calcObjectSize;index++){
				String miscCostType = (String)requestMap.get(COLUMN_TYPE + index);
				String miscCost = (String)requestMap.get(COLUMN_COST + index);
				String miscRemarks = (String)requestMap.get(COLUMN_COST_REMARKS + index);
				
				//Ignore blank rows.
				if((miscCostType == null || miscCostType.length()==0) && 
					(miscCost == null || miscCost .length()==0) && 
					(miscRemarks == null || miscRemarks.length()==0))
				{
					continue;
				}
				
				// Checks run in the order type, cost, duplicate, and the first failure ends the
				// loop, so one error is reported even if later rows would also fail.
				if(miscCostType == null || miscCostType.length()==0){
					invalidType = true;
					break;
				}
				if( miscCost == null || miscCost .length()==0){
					invalidCost=true;
					break;	
				}
				// Example: rows typed Freight, Duty, Freight stop at the third row with the
				// duplicate flag. The comparison is exact and case-sensitive.
				if(miscCostTypes.contains(miscCostType)) {
					duplicateFound = true;
					break;
				}
				miscCostTypes.add(miscCostType);
				
				Map<String, String> miscellaneousCostMap = new HashMap<String, String>();
				miscellaneousCostMap.put("miscellaneousDescription", miscCostType);
				miscellaneousCostMap.put("miscellaneousCostAmount", miscCost);
				miscellaneousCostMap.put("miscellaneousRemarks", miscRemarks);
				// Every added item gets the dutiable value "0".
				miscellaneousCostMap.put("miscellaneousDutiable","0"); // defaults to false
	
				miscellaneousCostList.add(miscellaneousCostMap);
			}

			// Each check breaks the loop, so at most one flag is set; the type message is chosen
			// when the type flag is set and the cost message otherwise.
			if(invalidType == true || invalidCost == true){
				String messageKey = invalidType ? 
						"emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsCostType" :
							"emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsCost";

				Message message = new Message(messageKey);
				outputMap.put("Action", "Stop");
				outputMap.put(StringConstants.MESSAGE_KEY, message.toString());
				return outputMap;
			} else if(duplicateFound) {
				Message message = new Message("E0193",Message.MessageType.ERROR);
				// The duplicate error message takes a second localized message naming the field as
				// its parameter.
				message.setParameter(0, new Message("emxSourcingAccelerator.Common.MiscType"));
				outputMap.put("Action", "Stop");
				outputMap.put(StringConstants.MESSAGE_KEY, message.toString());
				return outputMap;

			} else {
				String objectID = requestMap.getObjectId();
				
				Map<String,Object> programMap = new HashMap<String,Object>();
				Map<String,Object> requestMapToAdd = new HashMap<String,Object>();
				requestMapToAdd.put("objectId", objectID);
				requestMapToAdd.put("miscellaneousCostList", miscellaneousCostList);
				programMap.put("requestMap", requestMapToAdd);
	
				// The items reach the helper as JPO-packed arguments, shaped as a program map
				// holding a request map with "objectId" and "miscellaneousCostList".
				String[] modifiedArgs = JPO.packArgs(programMap);
				
				LUCHelper.addMiscellaneousCostItem(RunningState.getContext(), modifiedArgs);
				
				outputMap.put("Action", "Continue");
				
				return outputMap;
			}
		} catch (Exception e) {
			// Any exception becomes a Stop carrying the exception text as the message, and it is
			// also logged.
			outputMap.put("Action", "Stop");
			outputMap.put(StringConstants.MESSAGE_KEY, e.toString());
			
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return outputMap;
	}
}
