/*
 * Reacts to a policy change on a sourcing plan and carries it down to the connected agent sourcing
 * plans and their vendor capacity plans. Moving to the cancelled sourcing plan policy deactivates
 * the plan and cancels every connected agent plan and vendor capacity plan that is not yet
 * cancelled, then mails the agent plan owners. Moving back to the sourcing plan policy returns
 * cancelled agent plans and vendor capacity plans to their normal policies and the Review state,
 * then puts the plan itself in Review. All failures surface as FrameworkException, and triggers
 * are switched on again in every case.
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
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeSourcingPlanChangePolicyAction extends AbstractSuperUserUpdateBusinessProcessAction {
	/**
	 * Id of the sourcing plan whose policy is changing.
	 */
	private String objectId = null;
	private String policy = null;
	/**
	 * Target policy. Both branches compare the constant against it, so a null value simply does
	 * nothing.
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

		try
		{
		
		if ( PlanConsts.POLICY_CANCELLED_SOURCING_PLAN.equals ( this.newPolicy ) ) {
			
			// Triggers are switched off on the running context so the policy and state changes
			// below run without trigger programs. The finally block switches them back on.
			MqlUtil.mqlCommand(RunningState.getContext(),"trigger $1", true,"off");
			
			SourcingPlan			srcPlan		= new SourcingPlan ( objectId );
			
			srcPlan.setAttributeValue ( PlanConsts.ATTR_IS_ACTIVATED, "false" );
			
			ArrayList<String>			selectables				= new ArrayList<String>( );
			ArrayList<String>			selects 				= new ArrayList<String>( );
			
			selectables.add ( "id" );
			selects.add("id[connection]");
			
			// The "not Cancelled" filter is applied both to the agent plans and to their vendor
			// capacity plans, so objects already cancelled are left as they are.
			FilterCondition 			condition 				= new FilterCondition ( new FilterColumn ( new ExpressionBuilder ( ).current ( ).toString ( ) ), ConditionOperator.NOT_EQUAL, SPStates.Cancelled.getState ( ) );
			
			List<Map<String, String>>	agentSRCPlanIdList			= (List) srcPlan.getSRCPlan ( selectables, selects, condition.toString ( ) );
			if ( agentSRCPlanIdList != null && agentSRCPlanIdList.size ( ) > 0 ) {
				for ( Map<String, String> agentSRCPlanId : agentSRCPlanIdList ) {
					String					currentAgentSRCPlanId	= agentSRCPlanId.get ( "id" );
					AgentSourcingPlan		agent					= new AgentSourcingPlan ( currentAgentSRCPlanId );
					// Related vendor capacity plans are read one level deep over the agent
					// sourcing plan relationship, using the same selects and filter. This happens
					// before the agent plan itself is cancelled.
					List<Map<String, Object>> relatedVCPList = (List) agent.getRelatedObjects ( PlanConsts.REL_AGENT_SRC_PLAN,
					                                                  "*",
					                                                  true,
					                                                  true,
					                                                  1,
					                                                  selectables,
					                                                  selects,
					                                                  condition.toString ( ),
					                                                  "",
					                                                  "",
					                                                  "",
					                                                  null );
					// The agent plan is given the cancelled policy first and then moved to the
					// Cancelled state; its vendor capacity plans follow in the same order below.
					agent.setPolicy ( PlanConsts.POLICY_CANCELLED_AGENT_SOURCING_PLAN );
					agent.setState ( SPStates.Cancelled.getState ( ) );
					
					for ( Map<String, Object> currentVCPObj : relatedVCPList ) {
						String			currentVCPId	= (String) currentVCPObj.get ( "id" );
						VendorCapacityPlan			vcp	= new VendorCapacityPlan ( currentVCPId );
						
						vcp.setPolicy ( PlanConsts.POLICY_CANCELLED_VENDOR_CAPACITY_PLAN );
						vcp.setState ( SPStates.Cancelled.getState ( ) );
					}
				}
			}
			
			//
			// Send mail to the owners of the connected agent sourcing plans.
			//
			srcPlan.sendCancelledMailToAgentSRCPlanOwner();
		}
		
		// This is a separate if rather than an else, but the two policy constants are compared
		// against one value, so at most one branch runs for a distinct pair of constants.
		if ( PlanConsts.POLICY_SOURCING_PLAN.equals ( this.newPolicy ) ) {
			SourcingPlan			plan			= new SourcingPlan ( this.objectId );
			
			ArrayList<String>			selectables				= new ArrayList<String>( );
			ArrayList<String>			selects 				= new ArrayList<String>( );
			
			selectables.add ( "id" );
			selects.add("id[connection]");	
			
			// Here the filter is the reverse (state equals Cancelled), so only previously
			// cancelled agent plans and vendor capacity plans are restored.
			FilterCondition 			condition 				= new FilterCondition ( new FilterColumn ( new ExpressionBuilder ( ).current ( ).toString ( ) ), ConditionOperator.EQUAL, SPStates.Cancelled.getState ( ) );
			
			List<Map<String, String>>	agentSRCPlanIdList		= (List) plan.getSRCPlan ( selectables, selects, condition.toString ( ) );
			if ( agentSRCPlanIdList != null && agentSRCPlanIdList.size ( ) > 0 ) {
				for ( Map<String, String> agentSRCPlanId : agentSRCPlanIdList ) {
					String					currentAgentSRCPlanId	= agentSRCPlanId.get ( "id" );
					AgentSourcingPlan		agent					= new AgentSourcingPlan ( currentAgentSRCPlanId );
					List<Map<String, Object>> relatedVCPList = (List) agent.getRelatedObjects ( PlanConsts.REL_AGENT_SRC_PLAN,
					                                                  "*",
					                                                  true,
					                                                  true,
					                                                  1,
					                                                  selectables,
					                                                  selects,
					                                                  condition.toString ( ),
					                                                  "",
					                                                  "",
					                                                  "",
					                                                  null );
					
					// Within each agent plan, the vendor capacity plans are restored before the
					// agent plan itself.
					for ( Map<String, Object> currentVCPObj : relatedVCPList ) {
						String			currentVCPId	= (String) currentVCPObj.get ( "id" );
						VendorCapacityPlan			vcp	= new VendorCapacityPlan ( currentVCPId );
						
						vcp.setPolicy ( PlanConsts.POLICY_VENDOR_CAPACITY_PLAN );
						vcp.setState ( SPStates.Review.getState ( ) );
					}
					
					agent.setPolicy ( PlanConsts.POLICY_AGENT_SOURCING_PLAN );
					agent.setState ( SPStates.Review.getState ( ) );
				}
			}
			
			// Only the state of the sourcing plan is set here; its policy is not changed by this
			// action.
			plan.setState ( SPStates.Review.getState ( ) );
		}
		}
		catch(Exception e)
		{
			// Any exception from either branch, including from the mail or the trigger command, is
			// rethrown as a FrameworkException after the finally block runs.
			throw new FrameworkException ( e );
		}
		finally
		{
			// This also runs when triggers were never switched off, as in the restore branch. A
			// failure here is swallowed, so it cannot replace an exception already being thrown.
			try {
				MqlUtil.mqlCommand(RunningState.getContext(),"trigger $1", true,"on");
			}
			catch(Exception e) {
			}
		}

		return Response.SUCCESS;
	}

}
