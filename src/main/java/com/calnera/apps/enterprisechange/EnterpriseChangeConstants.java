/*
 * Gathers the schema names that the enterprise change code refers to, as public static final
 * strings that are all set once, when the class is initialized. Apart from a few literal
 * "Yes"/"No" values, each name comes from PropertyUtil.getSchemaProperty. The one-argument form
 * maps a symbolic key to a relationship, interface, attribute, type, policy or command name. The
 * three-argument form finds a state inside a policy. Static initializers run in textual order, so
 * any constant built from another must be declared after it. ProductLine in this package reads
 * RELATIONSHIP_PRODUCT_LINE_PROGRAM from here.
 */
package com.calnera.apps.enterprisechange;

import com.calnera.apps.common.EngineeringChange;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Implementing DomainConstants is what lets POLICY_DECISION and POLICY_PROJECT_TASK be used below
 * without a prefix, because neither is declared in this class. Every field is static, so callers
 * read the constants through the class name and never need an instance.
 */
public class EnterpriseChangeConstants implements DomainConstants {

    // Values for "Change Discipline"
    public static final String     CHANGE_DISCIPLINE_TRUE       = "Yes";

    /**
     * Plain literals rather than schema lookups, so these values do not depend on the property
     * mapping. RANGE_YES and RANGE_NO reuse the same two strings, so a value equal to one pair
     * also equals the other.
     */
    public static final String     CHANGE_DISCIPLINE_FALSE      = "No";

    // Values for range yes
    public static final String     RANGE_YES                    = "Yes";

    public static final String     RANGE_NO                     = "No";

    // Relationship
    public static final String     RELATIONSHIP_APPLICABLE_ITEM = PropertyUtil.getSchemaProperty("relationship_ApplicableItem");

    /**
     * Each relationship field keeps whatever name getSchemaProperty returns for its key at class
     * initialization. The field is final, so a later change to the mapping in the same running JVM
     * is not seen here.
     */
    public static final String     RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS     = PropertyUtil.getSchemaProperty("relationship_AssociatedManufacturingPlans");

    public static final String     RELATIONSHIP_CONFIGURATION_OPTIONS  = PropertyUtil.getSchemaProperty("relationship_ConfigurationOptions");

    public static final String     RELATIONSHIP_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty("relationship_DecisionAppliesTo");
    
    /**
     * Must stay above SELECT_TO_DERIVED_FROM_ID, whose initializer reads this field by simple
     * name; moving that selectable above this line would be an illegal forward reference. As an
     * example, if this key resolved to "X", the selectable would be "to[X].from.id", the id at the
     * from end of an X connection that points to the object.
     */
    public static final String     RELATIONSHIP_DERIVED_ABSTRACT = PropertyUtil.getSchemaProperty("relationship_DERIVED_ABSTRACT");;
    
    public static final String     RELATIONSHIP_DERIVED         = PropertyUtil.getSchemaProperty("relationship_Derived");

    public static final String     RELATIONSHIP_IMPACTED_OBJECT = PropertyUtil.getSchemaProperty("relationship_ImpactedObject");

    public static final String     RELATIONSHIP_MAIN_DERIVED    = PropertyUtil.getSchemaProperty("relationship_MainDerived");

    public static final String     RELATIONSHIP_MAIN_PRODUCT    = PropertyUtil.getSchemaProperty("relationship_MainProduct");
    
    public static final String     RELATIONSHIP_MANAGED_ROOT    = PropertyUtil.getSchemaProperty("relationship_ManagedRoot");
    
    public static final String     RELATIONSHIP_MANAGED_SERIES    = PropertyUtil.getSchemaProperty("relationship_ManagedSeries");
    
    public static final String     RELATIONSHIP_MANUFACTURING_APPLICABILITY_INTENT = PropertyUtil.getSchemaProperty("relationship_ManufacturingApplicabilityIntent");

    public static final String RELATIONSHIP_MANUFACTURING_APPLICABILITY_IMPLEMENTED_AT = PropertyUtil.getSchemaProperty("relationship_ManufacturingApplicabilityImplementedAt");
    
    public static final String    RELATIONSHIP_MODEL_BUILD      = PropertyUtil.getSchemaProperty("relationship_ModelBuild");

    public static final String     RELATIONSHIP_MODEL_TEMPLATE   = PropertyUtil.getSchemaProperty("relationship_ModelTemplate");

    public static final String    RELATIONSHIP_PRODUCT_BUILD    = PropertyUtil.getSchemaProperty("relationship_ProductBuild");

    public static final String     RELATIONSHIP_PRODUCT_LINE_MODELS = PropertyUtil.getSchemaProperty("relationship_ProductLineModels");

    /**
     * ProductLine.create uses this relationship to connect a newly created product line, as the
     * from end, to the object whose id arrives in the form field txtPLPId. It does so only when
     * that field is not null, not empty and not the text "null".
     */
    public static final String         RELATIONSHIP_PRODUCT_LINE_PROGRAM = PropertyUtil.getSchemaProperty("relationship_ProductLineProgram");
    
    public static final String     RELATIONSHIP_PRODUCTS         = PropertyUtil.getSchemaProperty("relationship_Products");

    public static final String     RELATIONSHIP_RELATED_PROJECTS = PropertyUtil.getSchemaProperty("relationship_RelatedProjects");
    
    public static final String	RELATIONSHIP_SERIES_MASTER = PropertyUtil.getSchemaProperty("relationship_SeriesMaster");

    // Interface
    public static final String     INTERFACE_CHANGE_DISCIPLINE      = PropertyUtil.getSchemaProperty("interface_ChangeDiscipline");
    /**
     * Looked up with a different key from ATTRIBUTE_UPWARD_COMPATIBILITY further down, so the
     * interface name and the attribute name are two separate constants.
     */
    public static final String     INTERFACE_UPWARD_COMPATIBILITY      = PropertyUtil.getSchemaProperty("interface_UpwardCompatibility");

    // Attribute
    public static final String     ATTRIBUTE_APPLICABILITY_PROPAGATED       = PropertyUtil.getSchemaProperty("attribute_ApplicabilityPropagated");

    public static final String     ATTRIBUTE_BUILD_UNIT_NUMBER = PropertyUtil.getSchemaProperty("attribute_BuildUnitNumber");

    public static final String     ATTRIBUTE_CHANGE_DISCIPLINE_DESIGN = PropertyUtil.getSchemaProperty("attribute_ChangeDisciplineDesign");
    
    public static final String     ATTRIBUTE_CHANGE_DISCIPLINE_MANUFACTURING = PropertyUtil.getSchemaProperty("attribute_ChangeDisciplineManufacturing");

    public static final String     ATTRIBUTE_MANUFACTURING_INTENT  = PropertyUtil.getSchemaProperty("attribute_ManufacturingIntent");
    
    public static final String     ATTRIBUTE_TRACK_APPLICABILITY  = PropertyUtil.getSchemaProperty("attribute_TrackApplicability");

    public static final String     ATTRIBUTE_UPWARD_COMPATIBILITY       = PropertyUtil.getSchemaProperty("attribute_UpwardCompatibility");
    // Type
    public static final String     TYPE_BUILDS                      = PropertyUtil.getSchemaProperty("type_Builds");

    public static final String     TYPE_CHANGE                      = PropertyUtil.getSchemaProperty("type_Change");

    public static final String     TYPE_CHANGE_PROJECT              = PropertyUtil.getSchemaProperty("type_ChangeProject");

    public static final String     TYPE_CHANGE_TASK                 = PropertyUtil.getSchemaProperty("type_ChangeTask");

    public static final String     TYPE_CONFIGURATION_FEATURE       = PropertyUtil.getSchemaProperty("type_ConfigurationFeature");

    /**
     * Uses a different key from TYPE_CONFIGURATION_FEATURE above, so the singular and plural
     * constants are independent and may resolve to different type names; the same holds for
     * TYPE_LOGICAL_STRUCTURES against TYPE_LOGICAL_FEATURE.
     */
    public static final String     TYPE_CONFIGURATION_FEATURES      = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");

    public static final String     TYPE_CONFIGURATION_OPTION        = PropertyUtil.getSchemaProperty("type_ConfigurationOption");

    public static final String TYPE_DECISION			  		        = PropertyUtil.getSchemaProperty("type_Decision");
    
    public static final String     TYPE_DEFECT       			        = PropertyUtil.getSchemaProperty("type_Defect");
    
    public static final String     TYPE_DEFECT_ACTION     			= PropertyUtil.getSchemaProperty("type_DefectAction");
    
    public static final String     TYPE_ECO       			        = PropertyUtil.getSchemaProperty("type_ECO");

    public static final String     TYPE_ENGINEERING_CHANGE       	= PropertyUtil.getSchemaProperty("type_EngineeringChange");

    public static final String     TYPE_LOGICAL_FEATURE  		    = PropertyUtil.getSchemaProperty("type_LogicalFeature");

    public static final String     TYPE_LOGICAL_STRUCTURES          = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");

    public static final String	 TYPE_MANUFACTURING_PLAN 		 = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");

    public static final String	TYPE_MANUFACTURING_PLAN_MASTER   = PropertyUtil.getSchemaProperty("type_ManufacturingPlanMaster");

    public static final String     TYPE_MASTER_FEATURE              = PropertyUtil.getSchemaProperty("type_MasterFeature");

    public static final String     TYPE_MODEL                       = PropertyUtil.getSchemaProperty("type_Model");

    public static final String     TYPE_PRODUCTS                    = PropertyUtil.getSchemaProperty("type_Products");

    // Selectable
    
    public static final String SELECT_TO_DERIVED_FROM_ID = "to[" +
    		RELATIONSHIP_DERIVED_ABSTRACT + "].from.id";

    // Policy
    public static final String     POLICY_VPLM_ACTION          = PropertyUtil.getSchemaProperty("policy_VPLMAction");

    /**
     * The policy fields must be declared before the state fields that pass them as the middle
     * argument; placing a state lookup above the policy it names would fail to compile as a
     * forward reference.
     */
    public static final String POLICY_ECR  = PropertyUtil.getSchemaProperty("policy_ECR");
    
    public static final String POLICY_ECO  = PropertyUtil.getSchemaProperty("policy_ECO");
    
    public static final String POLICY_ENGINEERING_CHANGE  = PropertyUtil.getSchemaProperty("policy_EngineeringChangeStandard");
    
    public static final String	 POLICY_DEFECT                    = PropertyUtil.getSchemaProperty("policy_Defect");

    public static final String	  POLICY_DEFECT_ACTION            = PropertyUtil.getSchemaProperty("policy_DefectAction");
    
    // States

    //DecisionStates
    public static final String STATE_DECISION_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_DECISION, "state_Active");
    
    /**
     * Three-argument lookup: "policy" gives the kind of admin object, POLICY_DECISION (inherited
     * from DomainConstants) picks which policy, and the last key names the state inside that
     * policy.
     */
    public static final String STATE_DECISION_RELEASE = PropertyUtil.getSchemaProperty("policy", POLICY_DECISION, "state_Release");

    public static final String STATE_DECISION_SUPERCEDED = PropertyUtil.getSchemaProperty("policy", POLICY_DECISION, "state_Superceded");

    // Change Task States
    public static final String STATE_CHANGE_TASK_CREATE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Create");;
    
    /**
     * Change task states are resolved in POLICY_PROJECT_TASK, inherited from DomainConstants,
     * rather than in a policy declared in this class.
     */
    public static final String STATE_CHANGE_TASK_ASSIGN = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Assign");;
    
    public static final String STATE_CHANGE_TASK_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Active");;
    
    public static final String STATE_CHANGE_TASK_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Review");;
    
    public static final String STATE_CHANGE_TASK_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK,"state_Complete");;

    /**
     * These states resolve against EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD from the
     * common package, not against the local POLICY_ENGINEERING_CHANGE field. Reading that field
     * here also makes EngineeringChange initialize while this class initializes.
     */
    public static final String STATE_ENGINEERING_CHANGE_SUBMIT          = PropertyUtil.getSchemaProperty("policy", EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD, "state_Submit"); 
    public static final String STATE_ENGINEERING_CHANGE_EVALUATE         = PropertyUtil.getSchemaProperty("policy", EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD, "state_Evaluate");
    public static final String STATE_ENGINEERING_CHANGE_COMPLETE = PropertyUtil.getSchemaProperty("policy", EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD,"state_Complete");
    public static final String STATE_ENGINEERING_CHANGE_REVIEW         = PropertyUtil.getSchemaProperty("policy", EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD, "state_Review");
    public static final String STATE_ENGINEERING_CHANGE_REJECT         = PropertyUtil.getSchemaProperty("policy", EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD, "state_Reject");
    public static final String STATE_ENGINEERING_CHANGE_CLOSE         = PropertyUtil.getSchemaProperty("policy", EngineeringChange.POLICY_ENGINEERING_CHANGE_STANDARD, "state_Close");

    public static final String STATE_ECO_RELEASE = PropertyUtil.getSchemaProperty("policy", POLICY_ECO, "state_Release");
    public static final String STATE_ECO_IMPLEMENTED = PropertyUtil.getSchemaProperty("policy", POLICY_ECO, "state_Implemented");
    /**
     * The key "state_Cancelled" is also looked up at the end of the class under
     * POLICY_ECO_STANDARD, so STATE_ECO_CANCELLED and STATE_ECO_STANDARD_CANCELLED come from two
     * different policies and are kept as separate constants.
     */
    public static final String STATE_ECO_CANCELLED = PropertyUtil.getSchemaProperty("policy", POLICY_ECO, "state_Cancelled");

    public static final String STATE_ECR_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_ECR, "state_Complete");
    /**
     * The ECR states depend on POLICY_ECR, which is declared above for that reason.
     */
    public static final String STATE_ECR_CANCELLED = PropertyUtil.getSchemaProperty("policy", POLICY_ECR, "state_Cancelled");

    /**
     * These four states are scoped to POLICY_VPLM_ACTION, which the ECA names here refer to; the
     * state keys are written in upper case, unlike the other state keys in this class.
     */
    public static final String STATE_ECA_IN_WORK = PropertyUtil.getSchemaProperty("policy", POLICY_VPLM_ACTION, "state_INWORK");
    public static final String STATE_ECA_WAITAPP = PropertyUtil.getSchemaProperty("policy", POLICY_VPLM_ACTION, "state_WAITAPP");
    public static final String STATE_ECA_SHARED = PropertyUtil.getSchemaProperty("policy", POLICY_VPLM_ACTION, "state_SHARED");
    public static final String STATE_ECA_PRIVATE = PropertyUtil.getSchemaProperty("policy", POLICY_VPLM_ACTION, "state_PRIVATE");

    /**
     * Both constants use the key "state_Closed", each scoped to its own policy (POLICY_DEFECT and
     * POLICY_DEFECT_ACTION), so they are separate values.
     */
    public static final String STATE_DEFECT_CLOSED = PropertyUtil.getSchemaProperty("policy", POLICY_DEFECT, "state_Closed");
    public static final String STATE_DEFECT_ACTION_CLOSED = PropertyUtil.getSchemaProperty("policy", POLICY_DEFECT_ACTION, "state_Closed");
    // Commands
    public static final String COMMAND_APPLICABLE_CHANGE_TASKS_DELTA_FROM_FILTER = PropertyUtil.getSchemaProperty("command_ECHApplicableChangeTasksDeltaFromFilter");
    /**
     * Command names use the one-argument lookup, like the relationships and types, and each yields
     * a single resolved name.
     */
    public static final String COMMAND_APPLICABLE_CHANGE_TASKS_MODE_FILTER = PropertyUtil.getSchemaProperty("command_ECHApplicableChangeTasksModeFilter");
	public static final String COMMAND_INTEROP_CAN_PROPAGATE_APPLICABILITY = PropertyUtil.getSchemaProperty("command_ECHInterOpCanPropagateApplicability");
	public static final String COMMAND_INTEROP_DELIVERABLE_SEARCH = PropertyUtil.getSchemaProperty("command_ECHInterOpDeliverableSearch");
	public static final String COMMAND_INTEROP_DOC_TYPE_DELIVERABLE_SEARCH = PropertyUtil.getSchemaProperty("command_ECHInterOpDocTypeDeliverableSearch");
	public static final String COMMAND_INTEROP_PROPAGATE_APPLICABILITY = PropertyUtil.getSchemaProperty("command_ECHInterOpPropagateApplicability");
	public static final String COMMAND_INTEROP_REMOVE_APPLICABILITY = PropertyUtil.getSchemaProperty("command_ECHInterOpRemoveApplicability");
	public static final String COMMAND_INTEROP_SUPPORT_APPLICABILITY = PropertyUtil.getSchemaProperty("command_ECHInterOpSupportApplicability");
	
	/**
	 * Declared after the commands but above the line that reads it; STATE_ECO_STANDARD_CANCELLED
	 * needs this value already set when its own initializer runs.
	 */
	public static final String POLICY_ECO_STANDARD = PropertyUtil.getSchemaProperty("policy_ECOStandard");
	
    /**
     * Last initializer in the class; it resolves "state_Cancelled" inside POLICY_ECO_STANDARD, the
     * field set just above.
     */
    public static final String STATE_ECO_STANDARD_CANCELLED = PropertyUtil.getSchemaProperty("policy", POLICY_ECO_STANDARD, "state_Cancelled");

}
