/*
 * Holds the shared string constants that the engineering classes use to build queries and name
 * schema items, and it adds them to those inherited from DomainConstants. The values come in two
 * kinds: fixed literals (separators, select fragments, XML tag names, Yes/No style values) and
 * names returned by PropertyUtil.getSchemaProperty, called with a single symbolic key or with a
 * policy name and a state key. Several SELECT_ constants are built by wrapping an attribute name
 * in the attribute[ and ] fragments declared at the top. As interface fields they are implicitly
 * public static final and are computed once, in declaration order, when the interface is first
 * initialized, so a constant can only build on those declared above it. ECR uses PIPE to split the
 * relationship id strings it is given.
 */
package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>EngineeringConstants</code> interface contains the symbolic
 * constants for the Engineering Central business objects and relationships.
 */
public interface EngineeringConstants extends DomainConstants {

	/**
	 * Joined around an attribute name, this prefix and SELECT_RIGHTBRACE give "attribute[name]",
	 * which is how every SELECT_ attribute constant below is built.
	 */
	String SELECT_ATTRIBUTE_LEFTBRACE = "attribute[";

	String SELECT_RIGHTBRACE = "]";

	String SELECT_LEFTBRACE = "[";

	String DOT = ".";

	/**
	 * The to[ and from[ openers carry no closing bracket, so a caller must add SELECT_RIGHTBRACE
	 * itself.
	 */
	String SELECT_TO_LEFTBRACE = "to[";

	String SELECT_TO = "to";

	String SELECT_FROM_LEFTBRACE = "from[";

	String SELECT_FROM = "from";

	String COMMA = ",";

	String UNDERSCORE = "_";

	/**
	 * ECR.disconnectRelRaisedECR passes this as the StringTokenizer delimiter: for an entry
	 * "r1|a1|a2", r1 goes into the batch disconnect array, while a1 and a2 are each matched by id
	 * against objects related to the ECR. The last token is then appended to the returned string.
	 * Empty tokens are skipped by StringTokenizer.
	 */
	String PIPE = "|";

	String COLON = ":";

	/**
	 * These are capitalized, so a case-sensitive equals against Boolean.toString output ("true" or
	 * "false") does not match.
	 */
	String TRUE = "True";

	String FALSE = "False";

	// ************************ Symbolic Names Start *************************//

	String RELATIONSHIP_EBOM_SPLIT_QUANTITY = PropertyUtil.getSchemaProperty("relationship_EBOMSplitQuantity");

	/**
	 * From here on, most values are results of PropertyUtil.getSchemaProperty rather than
	 * literals. They are therefore not compile-time constants and are resolved at run time, during
	 * interface initialization.
	 */
	String ATTRIBUTE_END_ITEM = PropertyUtil.getSchemaProperty("attribute_EndItem");
	String ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED = PropertyUtil.getSchemaProperty("attribute_EndItemOverrideEnabled");

	String POLICY_MANUFACTURING_PART = PropertyUtil.getSchemaProperty("policy_ManufacturingPart");

	String ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED = PropertyUtil.getSchemaProperty("attribute_AllLevelMBOMGenerated");

	String ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE = PropertyUtil.getSchemaProperty("attribute_HasManufacturingSubstitute");

	String ATTRIBUTE_PLANT_ID = PropertyUtil.getSchemaProperty("attribute_PlantID");

	/**
	 * Example: if ATTRIBUTE_PLANT_ID resolves to P, this holds "attribute[P]". It must stay below
	 * ATTRIBUTE_PLANT_ID, because a forward reference by simple name does not compile.
	 */
	String SELECT_PLANT_ID = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_PLANT_ID + SELECT_RIGHTBRACE;

	String RELATIONSHIP_PART_REVISION = PropertyUtil.getSchemaProperty("relationship_PartRevision");

	String TYPE_MANUFACTURING_PART = PropertyUtil.getSchemaProperty("type_ManufacturingPart");
	String POLICY_PART_FAMILY = PropertyUtil.getSchemaProperty("policy_PartFamily");

	String TYPE_MCO = PropertyUtil.getSchemaProperty("type_MCO");

	String RELATIONSHIP = "relationship";

	String RELATIONSHIP_MCO_CHANGE_AUTHORITY = PropertyUtil.getSchemaProperty("relationship_MCOChangeAuthority");

	String POLICY_MCO = PropertyUtil.getSchemaProperty("policy_MCO");

	String RELATIONSHIP_MBOM_CHANGE = PropertyUtil.getSchemaProperty("relationship_MBOMChange");

	String ATTRIBUTE_MCO_IN = PropertyUtil.getSchemaProperty("attribute_MCOIn");
	String ATTRIBUTE_MCO_OUT = PropertyUtil.getSchemaProperty("attribute_MCOOut");
	String ATTRIBUTE_SEQUENCE = PropertyUtil.getSchemaProperty("attribute_Sequence");

	/**
	 * Built in the same way from ATTRIBUTE_SEQUENCE, declared just above it.
	 */
	String SELECT_SEQUENCE = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_SEQUENCE + SELECT_RIGHTBRACE;

	String RELATIONSHIP_MBOM = PropertyUtil.getSchemaProperty("relationship_MBOM");
	String RELATIONSHIP_MBOM_PENDING = PropertyUtil.getSchemaProperty("relationship_MBOMPending");
	String RELATIONSHIP_MBOM_HISTORY = PropertyUtil.getSchemaProperty("relationship_MBOMHistory");

	String TYPE_PART_MASTER = PropertyUtil.getSchemaProperty("type_PartMaster");

	String TYPE_DCR = PropertyUtil.getSchemaProperty("type_DCR");
	String TYPE_MECO = PropertyUtil.getSchemaProperty("type_MECO");

	String ATTRIBUTE_BYPASSPLANTS = PropertyUtil.getSchemaProperty("attribute_BypassPlants");
	String SELECT_BYPASSPLANTS = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_BYPASSPLANTS + SELECT_RIGHTBRACE;

	/**
	 * This three-argument lookup resolves the state key within POLICY_MCO. That constant must stay
	 * above this line: a qualified reference to a field declared later compiles, but it would read
	 * null during initialization.
	 */
	String STATE_MCO_CREATE = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_MCO, "state_Create");

	String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_AffectedItem");

	String ATTRIBUTE_VPM_CONTROLLED = PropertyUtil.getSchemaProperty("attribute_PLMReference.V_isVPLMControlled");
	String ATTRIBUTE_VPM_VISIBLE = PropertyUtil.getSchemaProperty("attribute_isVPMVisible");
	String ATTRIBUTE_V_NAME = PropertyUtil.getSchemaProperty("attribute_V_Name");

	String TYPE_VPLM_CORE_REF = PropertyUtil.getSchemaProperty("type_PLMCoreReference");
	String TYPE_VPLM_REF = PropertyUtil.getSchemaProperty("type_PLMReference");
	String TYPE_VPLM_VPMREFERENCE = PropertyUtil.getSchemaProperty("type_VPMReference");

	String POLICY_VPLM_SMB_DEFINITION = PropertyUtil.getSchemaProperty("policy_VPLM_SMB_Definition");
	String POLICY_TEAM_ECO = PropertyUtil.getSchemaProperty("policy_TeamECO");

	String STATE_VPLM_SMB_RELEASE = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_VPLM_SMB_DEFINITION, "state_Release");

	/**
	 * Every TEAMECO state is resolved against POLICY_TEAM_ECO, so the order rule given for
	 * STATE_MCO_CREATE applies to this block as well.
	 */
	String STATE_TEAMECO_CREATE = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_TEAM_ECO, "state_Create");

	String STATE_TEAMECO_EVALUATE = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_TEAM_ECO, "state_Evaluate");

	String STATE_TEAMECO_DESIGNWORK = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_TEAM_ECO, "state_DesignWork");

	String STATE_TEAMECO_REVIEW = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_TEAM_ECO, "state_Review");

	String STATE_TEAMECO_RELEASE = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_TEAM_ECO, "state_Release");

	String STATE_TEAMECO_CANCELLED = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_TEAM_ECO, "state_Cancelled");

	String TYPE_BOM_MARKUP = PropertyUtil.getSchemaProperty("type_BOMMarkup");

	String SELECT_END_ITEM = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_END_ITEM + SELECT_RIGHTBRACE;

	String ATTRIBUTE_PLANNING_REQUIRED = PropertyUtil.getSchemaProperty("attribute_PlanningRequired");
	String SELECT_PLANNING_REQUIRED = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_PLANNING_REQUIRED + SELECT_RIGHTBRACE;
	/**
	 * These are plain literals rather than schema lookups, so their values are fixed here and do
	 * not depend on the schema.
	 */
	String STR_NO = "No";
	String STR_YES = "Yes";

	String INTERFACE_PLANNING_MBOM_DATA = PropertyUtil.getSchemaProperty("interface_PlanningMBOMData");

	String RELATIONSHIP_PLANNED_FOR = PropertyUtil.getSchemaProperty( "relationship_PlannedFor");
	/**
	 * This looks up the same key as RELATIONSHIP_PLANNED_FOR, so the two constants always hold the
	 * same name.
	 */
	String RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS = PropertyUtil.getSchemaProperty("relationship_PlannedFor");
	String TYPE_MANFUCATURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");

	String RELATIONSHIP_PLANNING_PLANT = PropertyUtil.getSchemaProperty("relationship_PlanningPlant");
	String RELATIONSHIP_ASSOCIATED_PLANTS = PropertyUtil.getSchemaProperty("relationship_AssociatedPlants");

	String POLICY_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("policy_ManufacturingPlan");

	String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");

	/**
	 * These status and state words are literals, not getSchemaProperty results, unlike the
	 * schema-derived STATE_ constants around them.
	 */
	String CURRENT = "Current";
	String PENDING = "Pending";
	String ERP_STATUS_NOTACTIVE = "Inactive";
	String RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty( "relationship_SubstituteManufacturingResponsibility");
	String STATE_COMPLETE = "Complete";
	String RELATIONSHIP_EBOM_SUBSTITUTE = PropertyUtil.getSchemaProperty("relationship_EBOMSubstitute");

	String TYPE_CHANGE = PropertyUtil.getSchemaProperty("type_Change");
	String ATTRIBUTE_UOM_TYPE = PropertyUtil.getSchemaProperty("attribute_UOMType");
	String SELECT_UOM_TYPE = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_UOM_TYPE + SELECT_RIGHTBRACE;

	/**
	 * The tag and attribute names here are literal strings. They are matched as written and are
	 * not translated through the schema.
	 */
	String UOM_MAPPING_XML_TAG_UOM_TYPE = "UOMType";
	String UOM_MAPPING_XML_TAG_UOM_TYPE_ATTRIBUTE_NAME = "name";
	String UOM_MAPPING_XML_TAG_UNIT = "Unit";
	String UOM_MAPPING_XML_TAG_UNIT_ATTRIBUTE_MODE = "display";

	String UNIT_OF_MEASURE = "Unit_of_Measure";

	String UOM = "UOM";

	String POLICY_STANDARD_PART = PropertyUtil.getSchemaProperty("policy_StandardPart");
	String ATTRIBUTE_RELEASE_PHASE = PropertyUtil.getSchemaProperty("attribute_ReleasePhase");
	String ATTRIBUTE_CHANGE_CONTROLLED = PropertyUtil.getSchemaProperty("attribute_ChangeControlled");

	/**
	 * Unlike SELECT_ATTRIBUTE_CHANGE_CONTROLLED on the next line, this one appends ".value". With
	 * ATTRIBUTE_RELEASE_PHASE resolved to R, it holds "attribute[R].value".
	 */
	String ATTRIBUTE_RELEASE_PHASE_VALUE = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_RELEASE_PHASE + SELECT_RIGHTBRACE + ".value";
	String SELECT_ATTRIBUTE_CHANGE_CONTROLLED = SELECT_ATTRIBUTE_LEFTBRACE + ATTRIBUTE_CHANGE_CONTROLLED + SELECT_RIGHTBRACE;

	String PRODUCTION = "Production";
	String DEVELOPMENT = "Development";
	String MANDATORY = "Mandatory";

	/**
	 * POLICY_EC_PART is not declared in this interface, so it comes from DomainConstants, and each
	 * EC part state is resolved within that policy.
	 */
	String STATE_EC_PART_PRELIMINARY = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_EC_PART, "state_Preliminary");
	String STATE_EC_PART_RELEASE = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_EC_PART, "state_Release");
	String STATE_EC_PART_REVIEW = PropertyUtil.getSchemaProperty("policy", EngineeringConstants.POLICY_EC_PART, "state_Review");

	String POLICY_CONFIGURED_PART = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");

	// BGTP XML tags
	String BGTP_XML_TAG_PART_RELEASE_PROCESS = "Part_Release_Process";
	String BGTP_XML_TAG_RELEASE_PHASE = "Release_Phase";
	String BGTP_XML_TAG_RELEASE_PHASE_LABEL = "label";
	String BGTP_XML_TAG_RELEASE_PHASE_REGISTERED_SUITE = "Registered_Suite";

	String BGTP_XML_TAG_RELEASE_PHASE_NEXT_PHASE = "Next_Phase";
	String BGTP_XML_TAG_RELEASE_PHASE_TYPE = "Type";
	String BGTP_XML_TAG_RELEASE_PHASE_CHANGE_REQUIRED_STATE = "Change_Required_State";
	String BGTP_XML_TAG_RELEASE_PHASE_CHANGE_CONTROL = "Change_Control";
	String BGTP_XML_TAG_RELEASE_PHASE_TARGET_PHASE_COMMAND = "Target_Phase_Command";
	String BGTP_XML_TAG_RELEASE_PHASE_POLICY = "Policy";
	/**
	 * This holds the same string as BGTP_XML_TAG_RELEASE_PHASE_CHANGE_CONTROL, so the two names
	 * refer to one tag.
	 */
	String BGTP_XML_TAG_RELEASE_PHASE_CHANGE_CONTROLLED = "Change_Control";
	String BGTP_XML_TAG_RELEASE_PHASE_REQUESTED_APPLICATION = "Requested_Application";

	String BGTP_XML_TAG_EXCLUDE_TYPE = "ExcludeTypeFromReleasePhase";
	String BGTP_XML_TAG_RELEASE_PHASE_DEFINATION = "Release_Phase_Definition";
	String BGTP_XML_TAG_RELEASE_PHASE_GOVERNED_TYPE = "Governed_Types";

	String TYPE_ITEM_MARKUP = PropertyUtil.getSchemaProperty("type_ItemMarkup");

	String INTERFACE_SET_TO_PRODUCTION = PropertyUtil.getSchemaProperty("interface_SetToProduction");

	String SELECT_PROJECT = "project";

	String ROLE_VPLMCreator = PropertyUtil.getSchemaProperty("role_VPLMCreator");
	String ROLE_VPLMProjectLeader = PropertyUtil.getSchemaProperty("role_VPLMProjectLeader");

	String RELATIONSHIP_VPM_PROJECTION_RELID = PropertyUtil.getSchemaProperty("relationship_VPLMProjection");

	// product license
	String PRODUCT_LICENSE_CPN = "ENO_CPO_TP";

	/**
	 * Because these are literal-initialized static final Strings, they are compile-time constants.
	 * Other classes get the value inlined when they compile, so changing one here means
	 * recompiling its users.
	 */
	String DOCUMENTS = "DOCUMENTS";
	String INITIAL_LOAD = "initialLoad";
}
