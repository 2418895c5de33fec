// Stand-in for the platform's change-management constants (com.lanvebex): schema names read from the
// symbolic names, state names as the change policies use them.
package com.lanvebex.enovia.enterprisechangemgt.common;

import com.calnera.apps.domain.util.PropertyUtil;

public interface ChangeConstants {
    String ATTRIBUTE_BUILD_UNIT_NUMBER = PropertyUtil.getSchemaProperty("attribute_BuildUnitNumber");
    String ATTRIBUTE_REQUESTED_CHANGE = PropertyUtil.getSchemaProperty("attribute_RequestedChange");
    String ATTRIBUTE_TRACK_APPLICABILITY = PropertyUtil.getSchemaProperty("attribute_TrackApplicability");
    String ATTRIBUTE_UPWARD_COMPATIBILITY = PropertyUtil.getSchemaProperty("attribute_UpwardCompatibility");
    String ATTRIBUTE_SEVERITY = PropertyUtil.getSchemaProperty("attribute_Severity");
    String SELECT_ATTRIBUTE_SEVERITY = "attribute[" + ATTRIBUTE_SEVERITY + "]";
    String INTERFACE_CHANGE_DISCIPLINE = PropertyUtil.getSchemaProperty("interface_ChangeDiscipline");
    String POLICY_CANCELLED = PropertyUtil.getSchemaProperty("policy_Cancelled");
    String POLICY_CHANGE_ACTION = PropertyUtil.getSchemaProperty("policy_ChangeAction");
    String POLICY_FASTTRACK_CHANGE = PropertyUtil.getSchemaProperty("policy_FasttrackChange");
    String POLICY_FORMAL_CHANGE = PropertyUtil.getSchemaProperty("policy_FormalChange");
    String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_AffectedItem");
    String RELATIONSHIP_APPLICABLE_ITEM = PropertyUtil.getSchemaProperty("relationship_ApplicableItem");
    String RELATIONSHIP_CONFIGURATION_OPTIONS = PropertyUtil.getSchemaProperty("relationship_ConfigurationOptions");
    String RELATIONSHIP_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty("relationship_DecisionAppliesTo");
    String RELATIONSHIP_DERIVED = PropertyUtil.getSchemaProperty("relationship_Derived");
    String RELATIONSHIP_DERIVED_ABSTRACT = PropertyUtil.getSchemaProperty("relationship_DERIVED_ABSTRACT");
    String RELATIONSHIP_IMPACTED_OBJECT = PropertyUtil.getSchemaProperty("relationship_ImpactedObject");
    String RELATIONSHIP_MAIN_DERIVED = PropertyUtil.getSchemaProperty("relationship_MainDerived");
    String RELATIONSHIP_MAIN_PRODUCT = PropertyUtil.getSchemaProperty("relationship_MainProduct");
    String RELATIONSHIP_MANAGED_ROOT = PropertyUtil.getSchemaProperty("relationship_ManagedRoot");
    String RELATIONSHIP_MANAGED_SERIES = PropertyUtil.getSchemaProperty("relationship_ManagedSeries");
    String RELATIONSHIP_MODEL_BUILD = PropertyUtil.getSchemaProperty("relationship_ModelBuild");
    String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
    String RELATIONSHIP_PRODUCT_LINE_PROGRAM = PropertyUtil.getSchemaProperty("relationship_ProductLineProgram");
    String RELATIONSHIP_SENIOR_TECHNICAL_ASSIGNEE = PropertyUtil.getSchemaProperty("relationship_SeniorTechnicalAssignee");
    String RELATIONSHIP_SERIES_MASTER = PropertyUtil.getSchemaProperty("relationship_SeriesMaster");
    String RELATIONSHIP_TASK_DELIVERABLE = PropertyUtil.getSchemaProperty("relationship_TaskDeliverable");
    String RELATIONSHIP_TECHNICAL_ASSIGNEE = PropertyUtil.getSchemaProperty("relationship_TechnicalAssignee");
    String RELATIONSHIP_CHANGE_ACTION = PropertyUtil.getSchemaProperty("relationship_ChangeAction");
    String RELATIONSHIP_IMPLEMENTED_ITEM = PropertyUtil.getSchemaProperty("relationship_ImplementedItem");
    String RELATIONSHIP_CHANGE_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_ChangeAffectedItem");
    /** The change object a PUE ECO holds through Change Action: a Configured ECO. */
    String TYPE_CCA = PropertyUtil.getSchemaProperty("type_ConfiguredECO");
    String STATE_CHANGE_ACTION_CANCEL = "Cancelled";
    String STATE_CHANGE_ACTION_COMPLETE = "Complete";
    String STATE_FASTTRACKCHANGE_PREPARE = "Prepare";
    String STATE_FORMALCHANGE_PROPOSE = "Propose";
    String TYPE_BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
    String TYPE_CHANGE_ACTION = PropertyUtil.getSchemaProperty("type_ChangeAction");
    String TYPE_CHANGE_ORDER = PropertyUtil.getSchemaProperty("type_ChangeOrder");
    String TYPE_CHANGE_REQUEST = PropertyUtil.getSchemaProperty("type_ChangeRequest");
    String TYPE_CHANGE_TASK = PropertyUtil.getSchemaProperty("type_ChangeTask");
    String TYPE_CONFIGURATION_FEATURE = PropertyUtil.getSchemaProperty("type_ConfigurationFeature");
    String TYPE_CONFIGURATION_FEATURES = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");
    String TYPE_DECISION = PropertyUtil.getSchemaProperty("type_Decision");
    String TYPE_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
    String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
}
