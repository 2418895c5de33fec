/*
 * Builds the filter expression that limits which objects a type-range chooser offers. Up to three
 * parts are joined with " && " in a fixed order: a membership restriction for users without either
 * sourcing manager role, the inherited where condition, and a capability-with-Active-state
 * condition. If none of these applies, the result is an empty string.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;

public class GetPOARange extends GetTypeRange {
    
    private static final String LOGIC_AND = " && ";
    
    private static final String CONTEXT_USER = "context.user";

    /**
     * Holds a process name, or a key that the agent-process mapping translates into one; null or
     * empty disables the capability part.
     */
    private String capability = null;    

    public String getCapability() {
        return capability;
    }


    public void setCapability(String capability) {
        this.capability = capability;
    }
    
    public String buildCondition() {

        StringBuilder sb = new StringBuilder();

        UserProfile profile = new UserProfile();
        // A user holding either manager role gets no membership restriction. Everyone else sees
        // only objects where they are a member directly or through an allocating production
        // office.
        if ( !profile.hasRole(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER) && !profile.hasRole(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER)) {
            try {            	
            	String personId = PersonUtil.getPersonObjectID(RunningState.getContext());
            	ExpressionBuilder memberExp = new ExpressionBuilder().from(OrganizationConstants.REL_MEMBER).to().id();
            	// This path first follows the allocating production office relationship, then the
            	// member relationship, and ends at the person id.
            	ExpressionBuilder memberAllocExp = new ExpressionBuilder().from(OrganizationConstants.REL_ALLOCATING_PRODUCTION_OFFICE).to().from(OrganizationConstants.REL_MEMBER).to().id();
            	
            	FilterCondition memberCond = new FilterCondition(memberExp.toString(), ConditionOperator.EQUAL, personId);
            	FilterCondition memberAllocCond = new FilterCondition(memberAllocExp.toString(), ConditionOperator.EQUAL, personId);
            	FilterCondition fc = new FilterCondition();
            	fc.setComposite(true);
            	// The first condition has no leading operator and the second is joined with OR, so
            	// either path to the person matches.
            	fc.addCondition(LogicalOperator.NONE, memberCond);
            	fc.addCondition(LogicalOperator.OR, memberAllocCond);
            	sb.append(fc.toString());
            } catch (FrameworkException e) {
                LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
                throw new com.calnera.apps.app.core.FrameworkException(e);
            }
        }

        String whereClause = getWhereCondition();
        // A null inherited condition adds nothing; otherwise it is appended, after " && " when
        // something already precedes it.
        if (whereClause != null) {
            if (sb.length() > 0) {
                sb.append(LOGIC_AND);
                sb.append(whereClause);
            } else {
                sb.append(whereClause);
            }
        }
        
        if (capability != null && capability.length() > 0) {
        	String processType = capability;
        	// A capability found as a key in the mapping is replaced by its mapped value; any
        	// other value is used as it stands.
        	if (OrganizationConstants.initAgentProcessMapping().containsKey(capability)) {
        		processType = OrganizationConstants.initAgentProcessMapping().get(capability);
        	}	        	
        	
        	ExpressionBuilder capabilityExp = new ExpressionBuilder();
        	capabilityExp.from(OrganizationConstants.REL_CAPABILITY).to().name();
        	
        	String state = SPStates.Active.getState();
            ExpressionBuilder stateBD = new ExpressionBuilder().current();
        	FilterCondition stateCond = new FilterCondition(stateBD.toString(), ConditionOperator.EQUAL, state);
        	FilterCondition capabilityCond = new FilterCondition(new FilterColumn(capabilityExp.toString()), ConditionOperator.EQUAL, processType);
            FilterCondition capabilityStateCond = new FilterCondition();
            capabilityStateCond.addCondition(LogicalOperator.NONE, capabilityCond);
            // The object must have the capability name through the capability relationship AND be
            // in the Active state.
            capabilityStateCond.addCondition(LogicalOperator.AND, stateCond);
            String capabilityStateStr = capabilityStateCond.toString();

        	if (sb.length() > 0) {
                sb.append(LOGIC_AND);
                sb.append(capabilityStateStr);
            } else {
                sb.append(capabilityStateStr);
            }

        }
        // For example, a non-manager with where clause "type==X" and a capability gets
        // "<membership> && type==X && <capability and state>".
        return sb.toString();

    }
}
