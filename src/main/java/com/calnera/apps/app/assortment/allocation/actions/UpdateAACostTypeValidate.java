/*
 * Validates a requested cost type change on an assortment allocation object before it is applied.
 * Users who hold the AAM or SAAM role without SAM are rejected at once. Otherwise, the object's
 * parent allocation and project space ids are read. GetSuperReleasedDiffCostType then searches for
 * id and cost type, limited to the same project space and to objects that are released or flagged
 * on the released allocation relationship. If the first record found has a cost type other than
 * newValue, an error is merged into the Result; otherwise the empty Result passes.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateAACostTypeValidate implements ValidationAction {
	
	public SurrogateObject businessObject = null;
	public String newValue = null;
	
	@Override
	public Result execute() {
		
		Result result = new Result();
	 	
		// Role checking: AAM/SAAM users without the SAM role may not change the cost type
	 	UserProfile userProfile = new UserProfile();
	 	
	 	// The SAM role overrides the AAM and SAAM restriction, and users with none of the three
	 	// roles pass this check.
	 	if( !userProfile.hasRole( AAConstants.ROLE_SAM) && (userProfile.hasRole(AAConstants.ROLE_AAM) || userProfile.hasRole(AAConstants.ROLE_SAAM))){
	 		
	 		List<Message> errorMessages = new ArrayList<Message>();
	 		Message message = new Message("E0138", Message.MessageType.ERROR);
	 		message.setParameter(0,(new Message("emxSourcingAccelerator.Common.AAMCostType")).toString());
			errorMessages.add(message);
	 		
	 		// The failed result is returned before any query runs.
	 		result.merge("update Cost Type issue", false, message);
			//precondition validation is failed, return from here
			return result;
		}
	 	
	 	// pre-fetch
	 	String selectParentAllocation = (new ExpressionBuilder()).from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
		String selectProjectSpaceRel = (new ExpressionBuilder()).from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
		// Expression for the released assortment allocation relationship, compared with "True" in
		// the where clause.
		String arReleaseLastRevisionExpr = (new ExpressionBuilder()).from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).toString();
		
		List<String> selectables = new ArrayList<String>();
		selectables.add( selectParentAllocation);
		selectables.add( selectProjectSpaceRel );
		
		// One getData call fetches both related ids, keyed by their selectable expressions.
		Map dataMap = businessObject.getData(selectables);
		
		String allocationId = (String) dataMap.get(selectParentAllocation);
		String projectSpaceId = (String) dataMap.get(selectProjectSpaceRel);
		
		SurrogateObject allocationObj = new SurrogateObject(allocationId);
		
		
		// select attributes
		String selectCostType = (new ExpressionBuilder()).attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		
		selectables = new ArrayList<String>();
		selectables.add( "id" );
		selectables.add( selectCostType );
		
		FilterCondition criteriaSameProjectSpace = new FilterCondition( selectProjectSpaceRel ,  ConditionOperator.EQUAL, projectSpaceId );
		
		// Matches objects whose current state is RELEASED; it is ORed with the
		// released-relationship test and marked composite, so the pair stays grouped when it is
		// ANDed with the project space condition.
		FilterCondition criteriaNotReleased = new FilterCondition("current", ConditionOperator.EQUAL,AAStates.RELEASED.getState());
		FilterCondition criteriaIsReleasedOrForce = new FilterCondition(arReleaseLastRevisionExpr, ConditionOperator.EQUAL, "True");
		
		criteriaNotReleased.addCondition( LogicalOperator.OR , criteriaIsReleasedOrForce);
		criteriaNotReleased.setComposite(true);
		
		// The same-project-space condition is extended in place, giving project space AND
		// (released OR flag); for example, an object in project space P in the RELEASED state
		// matches.
		FilterCondition filterCondition = criteriaSameProjectSpace;
		filterCondition.addCondition( LogicalOperator.AND, criteriaNotReleased); 
		
		
        GetSuperReleasedDiffCostType getSuperDiffCosttype = new GetSuperReleasedDiffCostType();
        getSuperDiffCosttype.setBusinessObject( allocationObj );
        getSuperDiffCosttype.setTempObjItems( selectables);
        getSuperDiffCosttype.setWhereExp(filterCondition.toString());
        
        
        // Find within resulting records for all beyond consecutive released ranges
        // checking if any of them have different cost type .
        List<Map> results = getSuperDiffCosttype.execute();

        if( results != null && results.size() > 0 ) {
        	
        	// Only the first record is compared, so which one comes first depends on
        	// GetSuperReleasedDiffCostType.
        	String superDiffCostType = (String)results.get(0).get(selectCostType);
        	
        	
     	   // A found cost type "A" with newValue "B" is invalid and "A" with "A" passes; a null
     	   // found value passes only when newValue is also null.
     	   boolean invalid =
     			   (superDiffCostType != null && !superDiffCostType.equals(newValue))
     			   || (superDiffCostType == null && newValue != null);
     	   
     	   if( invalid) {
    	 		
    	 		List<Message> errorMessages = new ArrayList<Message>();
    	 		Message message = new Message("E0044", Message.MessageType.ERROR);
    	 		
    	 		Message costtypeMsg = new Message("emxSourcingAccelerator.Common.CostType");
    			Message allocationMsg = new Message("emxSourcingAccelerator.AssortmentAllocation.Allocation");
    			
    			// Parameters 0 and 1 both receive the cost type label, and parameter 2 receives
    			// the allocation label.
    			message.setParameter(0, costtypeMsg.toString());
    			message.setParameter(1, costtypeMsg.toString());
    			message.setParameter(2, allocationMsg.toString());
    			
    			errorMessages.add(message);
    	 		
    	 		result.merge("update Cost Type issue", false, message);
    		}
 	   }
	 	
		return result;
	}
	
	
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	
	public String getNewValue() {
		return newValue;
	}
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
