/*
 * Checks a table's edits after save by summing an attribute across the rows and comparing the sum
 * with a limit stored on the parent object. execute runs two checks in order: maximum monthly
 * capacity against the same attribute on the object, then monthly allotted capacity against the
 * maximum allotted capacity. The first failure returns STOP with message E0148. Otherwise the
 * REFRESH response is returned.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.vc.VCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateQualificationPostProcess extends TableBusinessProcess {
	
	/**
	 * Shared response returned when both checks pass.
	 */
	protected Response response = new Response(Response.Status.REFRESH);
	
	@Override
	public Response execute() {
		String objectId = getObjectId();
		
		// Both arguments name the same attribute, so the rows' values are summed and compared with
		// that attribute's value on the parent object.
		boolean result = checkTotal(objectId, VCConstants.ATTR_MAX_MONTHLY_CAPACITY, VCConstants.ATTR_MAX_MONTHLY_CAPACITY);
		
		if(!result){
			Message text = new Message("E0148",Message.MessageType.ERROR);
			text.setParameter(0, new Message("emxSourcingAccelerator.VC.Table.TotalCapacity"));
			text.setParameter(1, new Message("emxSourcingAccelerator.VC.Table.TotalCapacity"));
			List messeges = new ArrayList();
			messeges.add(text);
			// STOP stops processing and carries the error message back; the second check does not
			// run.
			return new Response(Response.Status.STOP,messeges);
		}
		
		result = checkTotal(objectId, VCConstants.ATTR_MONTHLY_ALLOTTED_CAPACITY, VCConstants.ATTR_MAX_MONTHLY_ALLOTTED_CAPACITY);
		
		if(!result){
			Message text = new Message("E0148",Message.MessageType.ERROR);
			text.setParameter(0, new Message("emxSourcingAccelerator.VC.Table.ProposedCapacity"));
			text.setParameter(1, new Message("emxSourcingAccelerator.VC.Table.ProposedCapacity"));
			List messeges = new ArrayList();
			messeges.add(text);
			return new Response(Response.Status.STOP,messeges);
		}
		return response;
	}
	
	/**
	 * check total capacity lte factory capacity
	 * @param objectId
	 * @param relAddValueName
	 * @param totalAttrName
	 * @return
	 */
	public boolean checkTotal(String objectId, String relAddValueName, String totalAttrName){
		
		// Reads the limit from the parent object; a missing or non-numeric value leaves totalMax
		// at 0.
		String totalLib = new SurrogateObject(objectId).getAttributeValue(totalAttrName);
		int totalMax = 0;
		try {
			totalMax = Integer.parseInt(totalLib);
		} catch (Exception e) {
		}
		
		// Collects the ids of all rows currently in the table data, in table order.
		List<Map> tdList = (List)getProgramMap().getTableData().getObjectList();
		
		int len = tdList.size();
		String[] ids = new String[len];
		for(int i=0; i<len; i++){
			ids[i] = (String)tdList.get(i).get("id");
		}
		
		String addValuesAttr = new ExpressionBuilder().attribute(relAddValueName);
		// Fetches the summed attribute for every row in one retrieval.
		List<Map> objectList = (List)new ObjectInfoRetriever(ids).getData(new String[]{addValuesAttr});
		int total = 0;
		try {
			for(int i=0; i<objectList.size(); i++){
				// A non-numeric value ends the loop at that row, and the sum gathered so far is
				// compared as it is.
				total = total + Integer.parseInt((String)objectList.get(i).get(addValuesAttr));
			}
		} catch (NumberFormatException e) {
			LogUtil.error(VCConstants.PACKAGE_NAME, e.toString(), e);
		}
		
		// The sum may equal the limit. For example, a limit of 100 with rows of 40 and 70 gives
		// 110 and fails; an empty table gives 0 and passes for any limit of 0 or more.
		return totalMax >= total;
	}
}
