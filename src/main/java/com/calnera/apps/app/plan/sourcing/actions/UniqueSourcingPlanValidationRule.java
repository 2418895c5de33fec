/*
 * Customises the unique-header check that runs on promote for sourcing plans. It supplies the
 * error message used when a duplicate active sourcing plan header is found. It also adds a
 * pre-validation that fails unless the plan master is connected to at least one attribute value of
 * the agent attribute-value type.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.actions.PromotePlanUniqueHeaderCheck;

import java.util.List;
import java.util.Map;

public class UniqueSourcingPlanValidationRule
	extends PromotePlanUniqueHeaderCheck {

	@Override
	protected Message createDuplicateHeaderMessage ( ) {
		// The message uses key E0142 with the Active and SourcingPlan labels as its arguments.
		return new ErrorMessageBuilder ( "emxSourcingAccelerator.ErrorMessage.E0142", "emxSourcingAccelerator.Common.Active", "emxSourcingAccelerator.Common.SourcingPlan" ).getMessage ( );
	}

	@Override
	protected Message preValidation ( SourcingPlanMaster master ) {
		// The filter matches on the object's type, keeping only attribute values whose type is the
		// agent attribute-value type.
		String emStateString = new ExpressionBuilder().type().toString();
		
		FilterCondition condition = new FilterCondition( emStateString,
		                                                 ConditionOperator.EQUAL,
		                                                 PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE );

		// Connected attribute values are read one level deep over the attribute value set
		// relationship, with no selectables, so only the result count is used.
		List<Map<String,Object>> t_agentValue = (List) master.getRelatedObjects ( PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET,
		                                               PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE,
		                                               false,
		                                               true,
		                                               1,
		                                               null,
		                                               null,
		                                               condition.toString ( ),
		                                               null,
		                                               null,
		                                               null,
		                                               null );
		//
		// A sourcing plan has to connect to an agent through the agent specific attribute value.
		//
		if ( t_agentValue != null ) {
			// Only an empty list fails, with key E0046. A null result is treated like a found
			// agent value and passes.
			if ( t_agentValue.size ( ) == 0 ) {
				return ( new ErrorMessageBuilder ( "emxSourcingAccelerator.ErrorMessage.E0046", "emxSourcingAccelerator.Common.SourcingPlan", "emxSourcingAccelerator.Common.Active" ) ).getMessage ( );
			}
		}
		
		// Returning null means pre-validation raised no error.
		return null;
	}	
}
