/*
 * Decides whether the supplier field may be edited (write command) or shown (any other command)
 * for one sample order. The command type comes from the settings map and the object id from the
 * request values. Three facts are read for that object: the created-from-SR attribute, whether a
 * design responsibility link exists, and whether any sample order line has a sample order
 * connection. The write and non-write branches combine these three flags differently.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckSupplierFieldAccess implements Task<Boolean>{
	
	private ProgramMap programMap				 			= null;
	private static final String REQUEST_VALUE_MAP 			= "RequestValuesMap";
	private static final String OBJECT_ID 					= "objectId";
	private static final String SETTINGS					= "SETTINGS";
	private static final String COMMAND_TYPE 				= "commadType";
	private static final String IS_WRITE					= "isWrite";
	
	 public CheckSupplierFieldAccess(ProgramMap programMap){
		
		this.programMap = programMap;
	}	

	@Override
	public Boolean execute(){
		
		String strCommandType			= null;
		// Both SETTINGS and RequestValuesMap must be present in the program map, since their
		// values are used without a null check.
		Map<?,?>mpSettings 				= (Map <?,?>)programMap.get(SETTINGS);
		strCommandType					= (String)mpSettings.get(COMMAND_TYPE);
		Boolean isTaskExecuted			= false;

		HashMap<?, ?> mpTempArgs 		= (HashMap<?, ?>) programMap.get(REQUEST_VALUE_MAP);
		String[] strObjectIdArr 		= (String[]) mpTempArgs.get(OBJECT_ID);
		// The request carries the object id as a String array, and only its first entry is used.
		String strObjectId				= strObjectIdArr[0]; 

		SurrogateObject surrogateObject	= new SurrogateObject(strObjectId);
		List<String> objSelects			= new ArrayList<String>();

		objSelects.add(new ExpressionBuilder().attribute(SampleOrderConstants.ATTR_IS_CREATED_FROM_SR).toString());
		objSelects.add(new ExpressionBuilder().to(SampleOrderConstants.REL_DESIGN_RESPONSIBILITY).toString());

		Map mapOfSO						= surrogateObject.getData(objSelects);
		// Boolean.parseBoolean reads null or any text other than "true" (ignoring case) as false,
		// so a missing attribute counts as not created from SR.
		boolean isCreatedFromSR			= Boolean.parseBoolean((String) mapOfSO.get(new ExpressionBuilder().attribute(SampleOrderConstants.ATTR_IS_CREATED_FROM_SR).toString())); 
		boolean hasSOLine 				= false;
		boolean hasResponsibility		= Boolean.parseBoolean((String)mapOfSO.get(new ExpressionBuilder().to(SampleOrderConstants.REL_DESIGN_RESPONSIBILITY).toString()));
		String query					= new ExpressionBuilder().from(SampleOrderConstants.REL_SAMPLE_ORDER).toString();	

		List<String> lBusSelect			= new ArrayList<String>();
		lBusSelect.add("id");
		lBusSelect.add(query);

		List<String> lRelSelect			= new ArrayList<String>();
		lRelSelect.add("id[connection]");

		// Keeps only lines whose sample order select evaluates to true. hasSOLine therefore means
		// at least one line is itself connected through the sample order relationship.
		FilterCondition condition		= new FilterCondition(query,ConditionOperator.EQUAL,true);
		String strConditon				= condition.toString();	

		MapList mlSOLines 				= (MapList)surrogateObject.getRelatedObjects(SampleOrderConstants.REL_SAMPLE_ORDER_LINE, SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, false, true, 1, lBusSelect, lRelSelect, strConditon, "", "", "", null);

		if(mlSOLines != null && mlSOLines.size()>0){
			hasSOLine = true;
		}

		// Write case: editable when the order has no SR origin and no qualifying line, or when it
		// has no design responsibility. For example, isCreatedFromSR=true with
		// hasResponsibility=false gives true.
		if(IS_WRITE.equals(strCommandType)){
			if((!isCreatedFromSR && !hasSOLine) || !hasResponsibility)
				isTaskExecuted = true;
		}
		else{
			// Non-write case: true only when responsibility exists and either the order came from
			// an SR or, failing that, it has a qualifying line. Without responsibility the result
			// stays false.
			if(!isCreatedFromSR && hasSOLine && hasResponsibility)
				isTaskExecuted = true;
			else if(isCreatedFromSR && hasResponsibility)
				isTaskExecuted = true;			
		}

		return isTaskExecuted;		
	}	
}
