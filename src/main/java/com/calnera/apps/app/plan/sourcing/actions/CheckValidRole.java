/*
 * Decides whether the current user may act on a sourcing plan object. It serves both as a Rule,
 * through validate, and as a SecurityCheckAction, where execute validates the stored
 * businessObject. When POA allocation edit access passes, an Archived plan is still refused unless
 * the baseline flag was set or the container's allowAgentSPDemoteFromArchived value is exactly
 * "True". Otherwise agent edit access alone decides. The baseline flag is used once: each validate
 * that reaches it resets the flag to "False", so setIsBaselineButton must be called again before
 * every check that needs it.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.actions.ValidateAgentUserEditAccess;
import com.calnera.apps.app.plan.actions.ValidateAllocationPOAUserEditAccess;
import com.calnera.apps.app.plan.sourcing.SPStates;

public class CheckValidRole implements SecurityCheckAction, Rule
{

    @Override
    public boolean validate(Checkee checkee)
    {
        boolean result = false;

        SurrogateObject checkobj = (SurrogateObject)checkee;
        // The checkee is used only while no object is set; otherwise the set object is checked.
        SurrogateObject target = businessObject;
        if (null == target)
            target = checkobj;
        if (null != target && target.exists())
        {
            if (ValidateAllocationPOAUserEditAccess.validate(target))
            {
                String allowAgentSPDemoteFromArchived = (String)RunningState.getContainer().get(
                        "allowAgentSPDemoteFromArchived");
                String SPCheckObjState = target.getData("current");
                // parseBoolean accepts "true" in any letter case. The flag is reset straight away,
                // so a later call does not reuse this click.
                boolean isBaseLineButtonClicked = Boolean.parseBoolean(isBaselineButton);
                setIsBaselineButton("False");

                // The three branches reduce to one rule: the result is false only when the button
                // was not clicked, the state is Archived and the allow value is not exactly
                // "True". Every other case is true.
                if (isBaseLineButtonClicked == true && SPCheckObjState.equals(SPStates.Archived.getState())
                        && !"True".equals(allowAgentSPDemoteFromArchived))
                    result = true;
                else if (isBaseLineButtonClicked == false && SPCheckObjState.equals(SPStates.Archived.getState())
                        && !"True".equals(allowAgentSPDemoteFromArchived))
                    result = false;
                else
                    result = true;
            }
            else if ((ValidateAgentUserEditAccess.validate(target)))
            {
                // Reached only when the POA allocation check fails. Passing here grants access
                // without the Archived-state rule.
                result = true;
            }
        }
        return result;
    }

    @Override
    public Boolean execute()
    {
        return validate(businessObject);
    }

    private SurrogateObject businessObject = null;
    /**
     * Kept as a string and read with Boolean.parseBoolean, so any value other than "true" in some
     * letter case means not clicked.
     */
    private String isBaselineButton = "False";

    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    /**
     * Stored and returned only; validate and execute never read it.
     */
    private boolean requireValid = false;

    public boolean isRequireValid()
    {
        return requireValid;
    }

    public void setRequireValid(boolean requireValid)
    {
        this.requireValid = requireValid;
    }

    public String getIsBaselineButton()
    {
        return isBaselineButton;
    }

    public void setIsBaselineButton(String isBaselineButton)
    {
        this.isBaselineButton = isBaselineButton;
    }

}
