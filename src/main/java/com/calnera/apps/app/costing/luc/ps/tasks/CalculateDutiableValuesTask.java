/*
 * Returns one dutiable-value string per row of the program map's objectList, in row order. For a
 * Level1 row the value comes from the parent found by LUCPSHelper.returnParentFromDuty with false,
 * and only if that parent applies duty at Level1. For any other row it comes from the object at
 * the far end of the duty relationship, and only if the parent found with true applies duty at
 * Level2. A row that fails its check gets an empty string.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCPSHelper;

import java.util.List;
import java.util.Vector;

public class CalculateDutiableValuesTask implements Task<Vector<String>>{
	
	private ProgramMap programMap = null;
	
	public CalculateDutiableValuesTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	

	public Vector<String> execute() {
		Vector returnVector = new Vector();
		
		List objectList = (List)programMap.get("objectList");
		String[] objectIds = Collections.valuesFromMaps(objectList, "id", new String[]{});
		
		String parentId = "";
		String grandParentId = "";
		String dutyLevel = "";
		String applyDutyLevel = "";
		
		ExpressionBuilder sdata ;
		
		for(int i=0;i<objectIds.length;i++){
			String value = "";
			
			SurrogateObject object = new SurrogateObject(objectIds[i]);
			// Matching is case-insensitive, so "level1" also takes this branch; every other duty
			// level, including a blank one, goes to the else branch.
			if(object.getAttributeValue(LUCConstants.ATTR_DUTY_LEVEL).equalsIgnoreCase("Level1")){
		    	parentId = LUCPSHelper.returnParentFromDuty(RunningState.getContext(), objectIds[i], false);
		    	SurrogateObject parent = new SurrogateObject(parentId);
		    	applyDutyLevel = parent.getAttributeValue(LUCConstants.ATTR_APPLY_DUTY_LEVEL);
		    	if(applyDutyLevel.equalsIgnoreCase("Level1")){
		    		value = parent.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST);
		    	}
		    }else{
		    	sdata = new ExpressionBuilder();
		    	sdata.to(LUCConstants.REL_LUC_DUTY).from().id();
		    	grandParentId = object.getData(sdata.toString());
				SurrogateObject dutyObject = new SurrogateObject(grandParentId);
				parentId = LUCPSHelper.returnParentFromDuty(RunningState.getContext(), objectIds[i], true);
				SurrogateObject parent = new SurrogateObject(parentId);
		    	applyDutyLevel = parent.getAttributeValue(LUCConstants.ATTR_APPLY_DUTY_LEVEL);
		    	// The parent decides whether a value is shown, but the value itself is read from
		    	// dutyObject, not from the parent.
		    	if(applyDutyLevel.equalsIgnoreCase("Level2")){
		    		value = dutyObject.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST);
		    	}	
		    }			

			returnVector.add(value);
		}
		
		return returnVector;
	}
}
