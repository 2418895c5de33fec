/*
 * Boolean attribute form field that reads its object and relationship ids from the request map
 * keys "objectId" and "relationshipId"; the rest of the field's behaviour comes from
 * FormBooleanAttributeField.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormBooleanAttributeField;

/**
 * Get attribute value from current Sourcing Plan.
 *
 */
public class GetShowSeasonTotalFieldInCopyForm extends FormBooleanAttributeField
{
    /**
     * Return Object ID
     */
    public String getObjectId() {
        return (String)getRequestMap().get("objectId");
    }
    
    /**
     * Return Relationship ID
     */
    public String getRelId() {
        return (String)getRequestMap().get("relationshipId");
    }
}
