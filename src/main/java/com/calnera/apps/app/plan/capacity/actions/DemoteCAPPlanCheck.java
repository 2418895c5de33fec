/*
 * Validation rule that decides whether the current user may demote a vendor capacity plan, based
 * on the plan's lifecycle state and the user's roles. validate stores the message to report
 * through setResultMsg, and createMessage returns it, so both must be called on the same instance
 * in that order. The default key reports insufficient rights whenever a role check fails.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.sourcing.SPStates;

import java.util.ArrayList;
import java.util.List;

public class DemoteCAPPlanCheck implements Rule, MessageProvider
{
    private Message resultMsg = null;

    public boolean validate(Checkee checkee)
    {
    	VendorCapacityPlan vendorCAPlan = new VendorCapacityPlan(checkee.getId());
    	String currentState = vendorCAPlan.getData("current");
        boolean isMine = false;
        ArrayList<String> listRole = new ArrayList<String>();
        UserProfile profile = new UserProfile();
        String key = "emxSourcingAccelerator.ErrorMessage.NoEnoughRight";
        
        boolean isOwnerOrSuperuser = RunningState.getUser().isSuperuser();
        if (isOwnerOrSuperuser == true && isMine == true)
        {
            return true;
        }
        else if (isMine == true)
        {
            if (currentState.equals(CPStates.ARCHIVED.getState()))
            {
                ArrayList<String> msgArr = new ArrayList<String>();
                msgArr.add(new Message ("emxSourcingAccelerator.Common.VendorCapacityPlan").toString());
                msgArr.add(new Message("emxSourcingAccelerator.Action.Demoted").toString());
                msgArr.add(new Message ("emxSourcingAccelerator.Common.Archived").toString());
                msgArr.add(new Message ("emxSourcingAccelerator.Common.SourcingPlan").toString());
                key = "emxSourcingAccelerator.ErrorMessage.E0016";
                setResultMsg(key, msgArr);
                return false;
            }
            else if (currentState.equals(CPStates.ACTIVE.getState()))
            {           	
            	//Do check for demote Active
                String relAgentSrcPlan = new ExpressionBuilder().from(PlanConsts.REL_AGENT_SRC_PLAN).to().current().toString();
 				// Reads the current state of the object reached from the plan over the agent
 				// relationship. If that state is Active, demotion is refused with E0081 and three
 				// parameters.
 				String state = vendorCAPlan.getData(relAgentSrcPlan);
                if (state != null && state.equals(SPStates.Active.getState()))
                {
                   ArrayList<String> msgArr = new ArrayList<String>();
                   msgArr.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan").toString());
                   msgArr.add(new Message("emxSourcingAccelerator.Common.SourcingPlanVendorAllocation").toString());
                   msgArr.add(new Message("emxSourcingAccelerator.Common.Active").toString());
                   key = "emxSourcingAccelerator.ErrorMessage.E0081";
                   setResultMsg(key, msgArr);
                   return false;
                }
                // The default key is stored before the role test, so a failed check reports
                // insufficient rights.
                setResultMsg(key, null);
				listRole.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
				listRole.add(PlanConstants.ROLE_SOURCING_AGENT);
                return checkAccessRole(profile, listRole);
            }
            else if(currentState.equals(CPStates.RETURNED.getState())){  
            	//Do check for demote Returned
				setResultMsg(key, null);
				listRole.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
				listRole.add(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);
				listRole.add(PlanConstants.ROLE_SOURCING_AGENT);
                return checkAccessRole(profile, listRole);
            }
        }
        else
        {
            // The message is stored before any state test, so a plan in another state that passes
            // at the end still leaves the insufficient-rights message in place. Active or Archived
            // plans need the senior vendor allocation manager or sourcing strategy manager role.
            setResultMsg(key, null);
            if (currentState.equals(CPStates.ACTIVE.getState()) || currentState.equals(CPStates.ARCHIVED.getState()))
            {
                listRole.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
                listRole.add(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER);
                return checkAccessRole(profile, listRole);
            }
            else if (currentState.equals(CPStates.RETURNED.getState()))
            {
            	// A Returned plan accepts any of five roles, a wider set than for Active or
            	// Archived plans.
            	listRole.add(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER);
                listRole.add(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER);               
				listRole.add(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
				listRole.add(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);
				listRole.add(PlanConstants.ROLE_SOURCING_AGENT);
                return checkAccessRole(profile, listRole);
            }
        }
        // States not matched above pass without a role check.
        return true;
    }

    /**
     * Method createMessage.<br>
     * Description: Returns the message prepared during validation
     * 
     * @param result
     *            Result with errors/warnings
     * @param checkee
     *            Object containing test target
     * 
     * @return Message Error message to show if rule vlidation not passed
     */
    public Message createMessage(Result result, Checkee checkee)
    {
        return resultMsg;
    }

    /**
     * Builds a new message from key and sets parameters by list position, so the first entry fills
     * parameter 0. For example, the four-entry list for E0016 fills parameters 0 to 3. A null list
     * leaves the message without parameters.
     */
    public void setResultMsg(String key, List<String> listVal)
    {
        int len;
        this.resultMsg = new Message(key);

        if (listVal != null)
        {
            len = listVal.size();
            for (int i = 0; i < len; i++)
            {
                this.resultMsg.setParameter(i, (String) listVal.get(i));
            }
        }
    }

    /**
     * Returns true at the first role the profile holds; a null or empty list yields false, which
     * denies access.
     */
    public boolean checkAccessRole(UserProfile profile, List<String> listRole)
    {
        if (listRole != null)
        {
            for (String role : listRole)
            {
                if (profile.hasRole(role))
                    return true;
            }
        }
        return false;
    }

}
