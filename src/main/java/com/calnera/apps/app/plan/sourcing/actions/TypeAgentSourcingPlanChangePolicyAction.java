/*
 * Reacts to a policy change on an agent sourcing plan. Only the cancelled agent sourcing plan
 * policy leads to any work: the plan is marked not activated, and its connected vendor capacity
 * plans are then either cancelled in place or handed to the updateConnectedVCPPlans method of the
 * zymSPTriggerOperations JPO. Any other new policy returns SUCCESS without touching data. The
 * setters must run before doAction.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.sourcing.SPStates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;
import matrix.util.MatrixException;

public class TypeAgentSourcingPlanChangePolicyAction extends AbstractSuperUserUpdateBusinessProcessAction {
	/**
	 * Id of the agent sourcing plan whose policy is changing; it is used to build the plan and is
	 * passed to the JPO.
	 */
	private String objectId = null;
	private String policy = null;
	/**
	 * Policy being switched to. It must be non-null, because doAction calls equals on it directly.
	 */
	private String newPolicy = null;
	
	
	public String getObjectId ( ) {
		return objectId;
	}

	
	public void setObjectId ( String objectId ) {
		this.objectId = objectId;
	}

	
	public String getPolicy ( ) {
		return policy;
	}

	
	public void setPolicy ( String policy ) {
		this.policy = policy;
	}

	
	public String getNewPolicy ( ) {
		return newPolicy;
	}
	
	
	public void setNewPolicy ( String newPolicy ) {
		this.newPolicy = newPolicy;
	}

	public Response doAction() {
		String strPub = "";
		
		// Always "YES", so the connected VCPs are updated through the JPO.
		try{
			strPub = "YES";
		}
		catch(Exception e){
			strPub = "NO";
		}
		
		if ( this.newPolicy.equals ( PlanConsts.POLICY_CANCELLED_AGENT_SOURCING_PLAN ) ) {
			AgentSourcingPlan agentSRCPlan = new AgentSourcingPlan ( this.objectId );
			
			// The activation flag is cleared before the connected vendor capacity plans are
			// handled, in either branch.
			agentSRCPlan.setAttributeValue ( PlanConsts.ATTR_IS_ACTIVATED, "false" );
			
			//
			// Cancel the related VCPs as well.
			//
			if(!("YES".equalsIgnoreCase(strPub))){
				// In this branch the connected vendor capacity plans are read from this plan,
				// skipping those already in the Cancelled state. Each one is moved to the
				// cancelled vendor capacity plan policy and then to the Cancelled state, after
				// which the owner mail is sent.
				ArrayList<String>			selectables				= new ArrayList<String>( );
				ArrayList<String>			selects 				= new ArrayList<String>( );
				
				selectables.add ( "id" );
				selects.add("id[connection]");	
				
				FilterCondition 			condition 				= new FilterCondition ( new FilterColumn ( new ExpressionBuilder ( ).current ( ).toString ( ) ), ConditionOperator.NOT_EQUAL, SPStates.Cancelled.getState ( ) );
				
				List<Map<String, String>>	vcpIdList				= (List) agentSRCPlan.getAgentSRCPlan ( selectables, selects, condition.toString ( ) );
				
				if ( vcpIdList != null && vcpIdList.size ( ) > 0 ) {
					for ( Map<String, String> vcpId : vcpIdList ) {
						String			currentVCPId	= vcpId.get ( "id" );
						VendorCapacityPlan	vcp				= new VendorCapacityPlan ( currentVCPId );
						
						vcp.setPolicy ( PlanConsts.POLICY_CANCELLED_VENDOR_CAPACITY_PLAN );
						vcp.setState ( SPStates.Cancelled.getState ( ) );
					}
				}
				agentSRCPlan.sendCancelledMailToCAPPlanOwner();
			}
			else{
				String strNew = "false";
				
				// The JPO receives two strings: the plan id first, then "false".
				String[] params = 
				{
					this.objectId, strNew	
				};
				
				try{
					JPO.invoke(RunningState.getContext(), "zymSPTriggerOperations", null, "updateConnectedVCPPlans", params);
				}
				catch(MatrixException e){
					// A MatrixException from the JPO is wrapped in a FrameworkException, so
					// doAction does not return SUCCESS in that case.
					throw new FrameworkException(e);
				}
			}
		}

		return Response.SUCCESS;
	}
}
