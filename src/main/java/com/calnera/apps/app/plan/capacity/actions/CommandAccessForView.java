/*
 * Decides whether a command on a plan view is shown to the current user. execute first applies an
 * optional table filter against programMap. For an existing business object it then runs role and
 * state checks in a fixed order, returning true at the first grant and false otherwise. The demote
 * and baseline flags are one-shot inputs: each execute call that reaches the vendor-role branch
 * reads both flags and resets them to "False".
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.ValidateAllocationPOAUserEditAccess;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

public class CommandAccessForView implements SecurityCheckAction
{
    private SurrogateObject businessObject = null;
    /**
     * When non-empty, limits the command to requests whose programMap entry "selectedTable" equals
     * this value.
     */
    private String selectedTable = null;
    /**
     * These string flags are read with Boolean.valueOf, so only "true" in any letter case counts
     * as set; "False", "yes" or null all read as false.
     */
    private String isDemoteButton = "False";
    private String isBaselineButton="False";
    private Map<String, ?> programMap = null;

    public Boolean execute()
    {
        // A null or empty selectedTable skips this filter. Otherwise programMap must be set, and a
        // mismatch denies access before the object is read, including when the "selectedTable"
        // entry is missing. Example: selectedTable "Lines" with programMap
        // {"selectedTable"="Summary"} returns false.
        if (selectedTable != null && selectedTable.length() >0)
        {
            String selTable = (String)programMap.get("selectedTable");
            if (!selectedTable.equals(selTable))
                return false;
        }
        // businessObject must be set beforehand; an object that doesn't exist ends in false
        // through the else branch below.
        if(this.businessObject.exists())
        {
            UserProfile profile = new UserProfile();
            String activeState = null;
            String archiveState = null;
            try
            {
                // Resolves state names through the vendor capacity plan policy so they can be
                // compared with the object's "current" value below. If a lookup throws, that
                // variable stays null and no current state equals it.
                activeState = FrameworkUtil.lookupStateName(
                        RunningState.getContext(),
                        PropertyUtil.getSchemaProperty(RunningState.getContext(), "policy_VendorCapacityPlan"),
                        "state_Active");
                archiveState = FrameworkUtil.lookupStateName(
                        RunningState.getContext(),
                        PropertyUtil.getSchemaProperty(RunningState.getContext(), "policy_VendorCapacityPlan"),
                        "state_Archived");
            }
            catch (Exception e)
            {
            }

            // Boolean.parseBoolean reads null, "" or "FALSE" as false, so any relationship value
            // other than "true" grants access to these two manager roles. With "true", they go on
            // to the checks below.
            if(profile.hasRole(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER) || profile.hasRole(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER))
            {
                // Allowed while no agent is linked to the plan
                String relAgentSrcPlan = new ExpressionBuilder().from(PlanConsts.REL_AGENT_SRC_PLAN).toString();
                boolean isAgentLinkedToProgram = Boolean.parseBoolean(businessObject.getData(relAgentSrcPlan));
                if(isAgentLinkedToProgram == false){
                    return true;
                }
            }

            if(this.businessObject.isKindOf(PlanConsts.TYPE_VENDOR_CAPACITY_PLAN) == true)
            {
                // Only vendor allocation managers (senior or not) and sourcing agents enter here.
                // The flags are copied and reset first, so a flag set for one call doesn't carry
                // into the next. The demote block needs the senior role, the baseline block
                // accepts either vendor manager role, and the last block handles all other cases.
                if(profile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) || profile.hasRole(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER) || profile.hasRole(PlanConstants.ROLE_SOURCING_AGENT)){
                    String buttonName = isDemoteButton;
                    isDemoteButton = "False";		
                    String isBaseline = isBaselineButton;
                    isBaselineButton = "False";	
                    if (Boolean.valueOf(buttonName) == true && profile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) ){
                        String currentState = businessObject.getData("current");
                        if(currentState.equals(archiveState)){
                            VendorCapacityPlan vendorCAPlan = (VendorCapacityPlan)businessObject;
                            boolean isMine = false;
                            boolean isOwnerOrSuperuser = RunningState.getUser().isSuperuser();
                            if (isOwnerOrSuperuser == false && isMine == true)
                            {
                                return false;
                            }
                            else if(isOwnerOrSuperuser == true && isMine == true){
                                return true;
                            }
                        }}
                    else if (Boolean.valueOf(isBaseline) == true && (profile.hasRole(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER) || profile.hasRole(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER))){
                        String currentState = businessObject.getData("current");
                        if(currentState.equals(activeState) ||  currentState.equals(archiveState))
                        {
                            VendorCapacityPlan vendorCAPlan = (VendorCapacityPlan)businessObject;
                            boolean isMine = false;
                            boolean isOwnerOrSuperuser = RunningState.getUser().isSuperuser();
                            if (isOwnerOrSuperuser == false && isMine == true)
                                return true;
                            else if(isOwnerOrSuperuser == true && isMine == true){							
                                return true;
                            }

                        }
                    }
                    else {
                        String currentState = businessObject.getData("current");
                        if(currentState.equals(activeState) ||  currentState.equals(archiveState))
                        {
                            VendorCapacityPlan vendorCAPlan = (VendorCapacityPlan)businessObject;
                            boolean isMine = false;
                            boolean isOwnerOrSuperuser = RunningState.getUser().isSuperuser();
                            if (isOwnerOrSuperuser == false && isMine == true)
                            {
                                return false;
                            }
                            else if(isOwnerOrSuperuser == true && isMine == true){
                                return true;
                            }
                        }}
                }		
            }

            // These grants are tried in order once the checks above don't return: the shared
            // allocation edit-access rule, then the sourcing agent role, then the supplier
            // representative role. The first match returns true.
            if (ValidateAllocationPOAUserEditAccess.validate(businessObject) == true)
            {
                return true;
            }
            else if (profile.hasRole(PlanConstants.ROLE_SOURCING_AGENT)){
                return true;
            }
            else if (profile.hasRole(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE) 
                    && !CPStates.PRELIMINARY.toString().equals(businessObject.getData("current"))){
                return true;
            }
            else if (profile.hasRole(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE)){
                return true;
            }

        }
        else {
            return false;
        }
        // Reached when the object exists but no check above granted access.
        return false;
    }

    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    public String getSelectedTable()
    {
        return selectedTable;
    }

    public void setSelectedTable(String selectedTable)
    {
        this.selectedTable = selectedTable;
    }
    public String getIsDemoteButton() {
        return isDemoteButton;
    }

    /**
     * Affects only the next execute call, because execute resets the flag to "False" once it
     * reaches the vendor-role branch.
     */
    public void setIsDemoteButton(String isDemoteButton) {
        this.isDemoteButton = isDemoteButton;
    }

    public void setIsBaselineButton(String isBaselineButton)
    {
        this.isBaselineButton = isBaselineButton;
    }

    public String getIsBaselineButton()
    {
        return this.isBaselineButton;
    }

    public Map getProgramMap() {
        return programMap;
    }

    /**
     * The raw Map is stored as Map<String, ?>; execute reads only its "selectedTable" entry, cast
     * to String.
     */
    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

}
