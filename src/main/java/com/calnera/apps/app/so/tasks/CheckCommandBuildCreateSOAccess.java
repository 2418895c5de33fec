/*
 * Decides whether the create-sample-order command is available for one object. It resolves the
 * cancelled state name from the cancelled-sample-order policy. It then asks for sample order lines
 * connected through the sample order relationship whose sample-order-line parent is not in that
 * state. The command is allowed only when that query finds nothing.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckCommandBuildCreateSOAccess implements Task<Boolean>{
	
	private ProgramMap programMap				= null;
	/**
	 * Fallback state name, used when the policy lookup throws, so the filter still has a value to
	 * compare against.
	 */
	private static final String STATE_DEFAULT_CANCELLED		= "Cancelled";		
	
	 public CheckCommandBuildCreateSOAccess(ProgramMap programMap){
		this.programMap = programMap;
	}	

	@Override
	public Boolean execute(){
		String strState 		= STATE_DEFAULT_CANCELLED;
		String strObjectId		=  programMap.getObjectId();
		try{		
			// A lookup failure is only logged; strState keeps the default "Cancelled" and the
			// check goes on with it.
			strState = FrameworkUtil.lookupStateName(RunningState.getContext(), SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER, "state_Cancelled");
		}catch (FrameworkException e) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
		}
		SurrogateObject surrogateObject = new SurrogateObject(strObjectId);
		List<String> objSelects	 				= new ArrayList<String>();
		List<String> relSelects					= new ArrayList<String>();
		relSelects.add("id[connection]");
		objSelects.add(new ExpressionBuilder().to(SampleOrderConstants.REL_SAMPLE_ORDER_LINE).from().id().toString());
		ExpressionBuilder eb 		    = new ExpressionBuilder().to(SampleOrderConstants.REL_SAMPLE_ORDER_LINE).from().current();
		// Where clause that drops related objects whose parent, reached through the sample order
		// line relationship, is in the cancelled state.
		FilterCondition condition1 		= new FilterCondition(eb.toString(),ConditionOperator.NOT_EQUAL,strState);
		String strLineCondition			= condition1.toString();
		List soMapList = surrogateObject.getRelatedObjects(
				SampleOrderConstants.REL_SAMPLE_ORDER, SampleOrderConstants.
				TYPE_SAMPLE_ORDER_LINE, true, false, 1, objSelects, relSelects, strLineCondition, "", "", "", null);
		// A null or empty result means no live line link exists, so access is granted. One or more
		// matches, for example a single non-cancelled line, returns false.
		if(soMapList == null || soMapList.size() == 0){
			return true;
		}
		return false;		
	}	
}
