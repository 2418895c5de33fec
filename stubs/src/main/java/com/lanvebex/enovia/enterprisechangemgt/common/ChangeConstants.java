// Stand-in for the platform's change-management constants (com.lanvebex): schema names read from the
// symbolic names, state names as the change policies use them.
package com.lanvebex.enovia.enterprisechangemgt.common;

import com.calnera.apps.domain.util.PropertyUtil;

public interface ChangeConstants {
    String ATTRIBUTE_REQUESTED_CHANGE = PropertyUtil.getSchemaProperty("attribute_RequestedChange");
    String ATTRIBUTE_SEVERITY = PropertyUtil.getSchemaProperty("attribute_Severity");
    String SELECT_ATTRIBUTE_SEVERITY = "attribute[" + ATTRIBUTE_SEVERITY + "]";
    String POLICY_CANCELLED = PropertyUtil.getSchemaProperty("policy_Cancelled");
    String POLICY_CHANGE_ACTION = PropertyUtil.getSchemaProperty("policy_ChangeAction");
    String POLICY_FASTTRACK_CHANGE = PropertyUtil.getSchemaProperty("policy_FasttrackChange");
    String POLICY_FORMAL_CHANGE = PropertyUtil.getSchemaProperty("policy_FormalChange");
    String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_AffectedItem");
    String RELATIONSHIP_SENIOR_TECHNICAL_ASSIGNEE = PropertyUtil.getSchemaProperty("relationship_SeniorTechnicalAssignee");
    String RELATIONSHIP_TECHNICAL_ASSIGNEE = PropertyUtil.getSchemaProperty("relationship_TechnicalAssignee");
    String RELATIONSHIP_CHANGE_ACTION = PropertyUtil.getSchemaProperty("relationship_ChangeAction");
    String RELATIONSHIP_IMPLEMENTED_ITEM = PropertyUtil.getSchemaProperty("relationship_ImplementedItem");
    String RELATIONSHIP_CHANGE_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_ChangeAffectedItem");
    /** The change object a PUE ECO holds through Change Action: a Configured ECO. */
    String TYPE_CCA = PropertyUtil.getSchemaProperty("type_ConfiguredECO");
    String STATE_CHANGE_ACTION_COMPLETE = "Complete";
    String STATE_FASTTRACKCHANGE_PREPARE = "Prepare";
    String STATE_FORMALCHANGE_PROPOSE = "Propose";
    String TYPE_CHANGE_ACTION = PropertyUtil.getSchemaProperty("type_ChangeAction");
    String TYPE_CHANGE_ORDER = PropertyUtil.getSchemaProperty("type_ChangeOrder");
    String TYPE_CHANGE_REQUEST = PropertyUtil.getSchemaProperty("type_ChangeRequest");
}
