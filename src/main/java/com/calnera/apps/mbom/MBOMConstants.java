/*
 * Gathers the constants that the manufacturing BOM code shares: symbolic schema names resolved
 * through PropertyUtil.getSchemaProperty, select expressions built from those names, filter and
 * where-clause strings, map keys, labels and a few integer codes. Many values are built by
 * concatenating fields declared earlier or inherited through EngineeringConstants, so the order of
 * declarations decides which values exist when each initializer runs. Fields set from literals
 * alone are compile-time constants that the compiler copies into every class reading them. Fields
 * that call getSchemaProperty are filled in once, in textual order, when the interface is first
 * initialized.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.EngineeringConstants;

/**
 * Names used here but not declared here, such as ATTRIBUTE_QUANTITY, POLICY_MCO,
 * POLICY_MANUFACTURING_PART, RELATIONSHIP_PLBOM and RELATIONSHIP_BOM_LINK, are inherited through
 * EngineeringConstants. Reading one of them triggers initialization of the interface that declares
 * it, so the concatenations below always see those names already resolved.
 */
public interface MBOMConstants extends EngineeringConstants {

    /**
     * These literal names are compile-time constants, so their text is copied into each class that
     * uses them at compile time; changing a value here takes effect there only after those classes
     * are recompiled as well.
     */
    public static final String CURRENT = "Current";
    public static final String PENDING = "Pending";
    public static final String HISTORY = "History";
    public static final String ALL = "All";

    /**
     * Adding a char to a String appends the character, so CURRENT_AND_PENDING is "Current,Pending"
     * and CURRENT_AND_HISTORY is "Current,History". Both remain compile-time constants because
     * every operand is itself a constant.
     */
    public static final String CURRENT_AND_PENDING = CURRENT + ',' + PENDING;
    public static final String CURRENT_AND_HISTORY = CURRENT + ',' + HISTORY;

    /**
     * ERP status texts are plain literals with fixed case; "Inactive" is the value of
     * ERP_STATUS_NOTACTIVE despite the field name.
     */
    public static final String ERP_STATUS_ACTIVE = "Active";
    public static final String ERP_STATUS_NOTACTIVE = "Inactive";
    public static final String ERP_STATUS_UNASSIGNED = "Unassigned";

    public static final String MBOM_PASSIVE = "Passive";

    public static final String STR_BUY = "Buy";
    public static final String STR_MAKE = "Make";
    public static final String STR_YES = "Yes";
    public static final String STR_NO = "No";

    public static final String STR_LEAD = "LEAD";
    public static final String STR_PARALLEL = "PARALLEL";

    public static final String STR_DESIGN = "Design";
    public static final String STR_PURCHASE = "Purchase";

    public static final String PENDING_PLANNING_MBOM = "Pending Planning MBOM";

    public static final String SELECT_LAST_REVISION = "last.revision";
    public static final String OBJECT_ID = "objectId";
    public static final String ROW_EDITABLE = "RowEditable";
    public static final String READONLY = "readonly";

    // Used for Filters
    public static final String MBOM_HISTORY_FILTER = "emxMCO:getHistoryMBOMs";
    /**
     * Each filter string is a single literal holding two parts separated by a colon, emxMCO before
     * it and a get...MBOMs name after it; the four differ only in the part after the colon.
     */
    public static final String MBOM_ALL_FILTER = "emxMCO:getAllMBOMs";
    public static final String MBOM_PENDING_FILTER = "emxMCO:getPendingMBOMs";
    public static final String MBOM_CURRENT_FILTER = "emxMCO:getCurrentMBOMs";

    /**
     * Unlike the literals above, every field initialized by a getSchemaProperty call is not a
     * compile-time constant: its value is looked up when the interface is initialized. If such a
     * lookup throws, the JVM reports an ExceptionInInitializerError on first use and the interface
     * cannot be used afterwards in that class loader.
     */
    public static final String TYPE_PLANT_ITEM_MARKUP = PropertyUtil.getSchemaProperty("type_PlantItemMarkup");

    /**
     * The three-argument form passes the admin kind "policy", an already resolved policy name and
     * a state symbolic key. POLICY_MANUFACTURING_PART is inherited, so it is resolved before this
     * call reads it.
     */
    public static final String STATE_MANU_RELEASE = PropertyUtil.getSchemaProperty("policy",
            MBOMConstants.POLICY_MANUFACTURING_PART, "state_Release");

    public static final String STATE_MANU_OBSOLETE = PropertyUtil.getSchemaProperty("policy",
            MBOMConstants.POLICY_MANUFACTURING_PART, "state_Obsolete");

    public static final String STATE_MANU_APPROVE = PropertyUtil.getSchemaProperty("policy",
            MBOMConstants.POLICY_MANUFACTURING_PART, "state_Approve");

    /**
     * The MCO states use the same three-argument form with the inherited POLICY_MCO; Release,
     * Review and Implemented are each looked up separately.
     */
    public static final String STATE_MCO_RELEASE = PropertyUtil.getSchemaProperty("policy", MBOMConstants.POLICY_MCO,
            "state_Release");
    public static final String STATE_MCO_REVIEW = PropertyUtil.getSchemaProperty("policy", MBOMConstants.POLICY_MCO,
            "state_Review");
    public static final String STATE_MCO_IMPLEMENTED = PropertyUtil.getSchemaProperty("policy",
            MBOMConstants.POLICY_MCO, "state_Implemented");

    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE = PropertyUtil
            .getSchemaProperty("relationship_ManufacturingResponsibilityChange");

    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY = PropertyUtil
            .getSchemaProperty("relationship_ManufacturingResponsibility");

    public static final String RELATIONSHIP_MANUFACTURING_SUBSTITUTE = PropertyUtil
            .getSchemaProperty("relationship_ManufacturingSubstitute");

    /**
     * ATTRIBUTE_END_DATE must stay above SELECT_END_DATE. A static initializer that names a later
     * static field by its simple name is rejected by the compiler as an illegal forward reference.
     */
    public static final String ATTRIBUTE_END_DATE = PropertyUtil.getSchemaProperty("attribute_MBOMEndDate");

    /**
     * Each SELECT_ field wraps a resolved attribute name in attribute[ and ]. For example, if
     * ATTRIBUTE_END_DATE resolved to MBOM End Date, this would be attribute[MBOM End Date];
     * whatever text the lookup returns is inserted unchanged.
     */
    public static final String SELECT_END_DATE = "attribute[" + ATTRIBUTE_END_DATE + "]";

    public static final String ATTRIBUTE_START_DATE = PropertyUtil.getSchemaProperty("attribute_MBOMStartDate");

    public static final String SELECT_START_DATE = "attribute[" + ATTRIBUTE_START_DATE + "]";

    public static final String ATTRIBUTE_DESIGN_PURCHASE = PropertyUtil.getSchemaProperty("attribute_DesignPurchase");

    public static final String SELECT_DESIGN_PURCHASE = "attribute[" + ATTRIBUTE_DESIGN_PURCHASE + "]";

    public static final String ATTRIBUTE_MAKE_BUY = PropertyUtil.getSchemaProperty("attribute_ProductionMakeBuyCode");

    public static final String SELECT_MAKE_BUY = "attribute[" + ATTRIBUTE_MAKE_BUY + "]";

    public static final String ATTRIBUTE_ERP_STATUS = PropertyUtil.getSchemaProperty("attribute_ERPStatus");
    public static final String SELECT_ERP_STATUS = "attribute[" + ATTRIBUTE_ERP_STATUS + "]";

    /**
     * ATTRIBUTE_MCO_OUT and ATTRIBUTE_MCO_IN are inherited, so these two selects rely on the
     * resolved names from the extended interface rather than on a lookup here.
     */
    public static final String SELECT_MCO_OUT = "attribute[" + ATTRIBUTE_MCO_OUT + "]";

    public static final String SELECT_MCO_IN = "attribute[" + ATTRIBUTE_MCO_IN + "]";

    public static final String ATTRIBUTE_PART_NOUN = PropertyUtil.getSchemaProperty("attribute_PartNoun");

    public static final String SELECT_PART_NOUN = "attribute[" + ATTRIBUTE_PART_NOUN + "]";

    /**
     * The component location, usage, reference designator, end item, quantity and plant id selects
     * further down follow this pattern; all of them wrap inherited attribute names.
     */
    public static final String SELECT_COMPONENT_LOCATION = "attribute[" + ATTRIBUTE_COMPONENT_LOCATION + "]";

    public static final String SELECT_USAGE = "attribute[" + ATTRIBUTE_USAGE + "]";

    public static final String ATTRIBUTE_SUBSTITUTE_FOR = PropertyUtil.getSchemaProperty("attribute_SubstituteFor");

    public static final String SELECT_SUBSTITUTE_FOR = "attribute[" + ATTRIBUTE_SUBSTITUTE_FOR + "]";

    public static final String ATTRIBUTE_STATUS = PropertyUtil.getSchemaProperty("attribute_Status");

    public static final String SELECT_STATUS = "attribute[" + ATTRIBUTE_STATUS + "]";

    public static final String ATTRIBUTE_DOC_IN = PropertyUtil.getSchemaProperty("attribute_DocIn");

    public static final String SELECT_DOC_IN = "attribute[" + ATTRIBUTE_DOC_IN + "]";

    public static final String ATTRIBUTE_END_ITEM_OVERRIDE = PropertyUtil
            .getSchemaProperty("attribute_EndItemOverride");

    public static final String SELECT_END_ITEM_OVERRIDE = "attribute[" + ATTRIBUTE_END_ITEM_OVERRIDE + "]";

    public static final String ATTRIBUTE_LEAD_PLANT = PropertyUtil.getSchemaProperty("attribute_LeadPlant");

    public static final String SELECT_LEAD_PLANT = "attribute[" + ATTRIBUTE_LEAD_PLANT + "]";

    /**
     * The three selects here also wrap inherited attribute names, and each string is split across
     * two source lines only for layout; the result is a single attribute[...] expression.
     */
    public static final String SELECT_ALL_LEVEL_MBOM_GENERATED = "attribute[" + ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED
            + "]";

    public static final String SELECT_END_ITEM_OVERRIDE_ENABLED = "attribute[" + ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED
            + "]";

    public static final String SELECT_HAS_MANUFACTURING_SUBSTITUTE = "attribute["
            + ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE + "]";
    /**
     * The SYB_ strings hold symbolic keys as bare text and are never passed to getSchemaProperty
     * here, so they keep the key itself, for example "type_MCO", not a resolved schema name.
     */
    public static final String SYB_TYPE_MCO = "type_MCO";
    public static final String SYB_POLICY_MCO = "policy_MCO";
    public static final String SYB_POLICY_MCOSTANDARD = "policy_MCOStandard";
    public static final String SYB_TYPE_PHANTOM_PART = "type_PhantomPart";

    /**
     * Qualifying the name with MBOMConstants reaches the inherited field just as a simple name
     * would. The result is "to[" followed by that relationship name and then "].from.id".
     */
    public static final String SELECT_MCO_CHANGE_AUTH_FROM_ID = "to[" + MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY
            + "].from.id";

    public static final String ATTRIBUTE_WIDTH = PropertyUtil.getSchemaProperty("attribute_Width");
    public static final String SELECT_WIDTH = "attribute[" + ATTRIBUTE_WIDTH + "]";

    public static final String ATTRIBUTE_LENGTH = PropertyUtil.getSchemaProperty("attribute_Length");
    public static final String SELECT_LENGTH = "attribute[" + ATTRIBUTE_LENGTH + "]";

    /**
     * SELECT_QUANTITY wraps the inherited ATTRIBUTE_QUANTITY. BOM_QTY further down holds that same
     * resolved name without the attribute[ ] wrapper.
     */
    public static final String SELECT_QUANTITY = "attribute[" + ATTRIBUTE_QUANTITY + "]";

    public static final String POLICY_PART_MASTER = PropertyUtil.getSchemaProperty("policy_PartMaster");

    /**
     * A bare selector literal that has no bracketed name.
     */
    public static final String FROM_ID = "from.id";

    /**
     * STR_ALL holds the same text as ALL, and STR_CURRENT below holds the same text as CURRENT, so
     * comparing a value against either field in a pair gives the same result.
     */
    public static final String STR_ALL = "All";
    public static final String STR_UPTO = "Upto";
    public static final String STR_HIGHEST = "Highest";

    public static final String STR_ENDITEM = "End Item";

    /**
     * Each POLICY_ value here is resolved from its own symbolic key at initialization, in the same
     * way as the types and relationships.
     */
    public static final String POLICY_PHANTOM_PART = PropertyUtil.getSchemaProperty("policy_PhantomPart");

    public static final String POLICY_MATERIAL_PART = PropertyUtil.getSchemaProperty("policy_MaterialPart");

    public static final String POLICY_SUPPORT_PART = PropertyUtil.getSchemaProperty("policy_SupportPart");

    /**
     * ATTRIBUTE_RESPONSIBLE_MANUFACTURING_ENGINEER and the senior variant below are separate
     * lookups, so each can resolve to a different schema name.
     */
    public static final String ATTRIBUTE_RESPONSIBLE_MANUFACTURING_ENGINEER = PropertyUtil
            .getSchemaProperty("attribute_ResponsibleManufacturingEngineer");

    public static final String SELECT_RESPONSIBLE_MANUFACTURING_ENGINEER = "attribute["
            + ATTRIBUTE_RESPONSIBLE_MANUFACTURING_ENGINEER + "]";

    public static final String ATTRIBUTE_RESPONSIBLE_SENIOR_MANUFACTURING_ENGINEER = PropertyUtil
            .getSchemaProperty("attribute_ResponsibleSeniorManufacturingEngineer");

    public static final String SELECT_RESPONSIBLE_SENIOR_MANUFACTURING_ENGINEER = "attribute["
            + ATTRIBUTE_RESPONSIBLE_SENIOR_MANUFACTURING_ENGINEER + "]";

    public static final String ATTRIBUTE_RELEASE_DISTRIBUTION_GROUP = PropertyUtil
            .getSchemaProperty("attribute_ReleaseDistributionGroup");

    public static final String SELECT_RELEASE_DISTRIBUTION_GROUP = "attribute["
            + ATTRIBUTE_RELEASE_DISTRIBUTION_GROUP + "]";

    public static final String ATTRIBUTE_MANUFACTURING_SITE = PropertyUtil
            .getSchemaProperty("attribute_ManufacturingSite");

    public static final String SELECT_MANUFACTURING_SITE = "attribute[" + ATTRIBUTE_MANUFACTURING_SITE + "]";

    public static final String ATTRIBUTE_ERP_REF = PropertyUtil.getSchemaProperty("attribute_ERPRef");

    public static final String SELECT_ERP_REF = "attribute[" + ATTRIBUTE_ERP_REF + "]";

    public static final String ATTRIBUTE_MANUFACTURING_USAGE_CODE = PropertyUtil
            .getSchemaProperty("attribute_ManufacturingUsageCode");

    public static final String SELECT_MANUFACTURING_USAGE_CODE = "attribute[" + ATTRIBUTE_MANUFACTURING_USAGE_CODE
            + "]";

    public static final String ATTRIBUTE_MANUFACTURING_USAGE_DESCRIPTION = PropertyUtil
            .getSchemaProperty("attribute_ManufacturingUsageDescription");

    /**
     * SELECT_MANUFACTURING_DESCRIPTION wraps ATTRIBUTE_MANUFACTURING_USAGE_DESCRIPTION, so its
     * value comes from the attribute_ManufacturingUsageDescription key.
     */
    public static final String SELECT_MANUFACTURING_DESCRIPTION = "attribute["
            + ATTRIBUTE_MANUFACTURING_USAGE_DESCRIPTION + "]";

    public static final String SELECT_REFERENCE_DESIGNATOR = "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR + "]";

    public static final String ATTRIBUTE_REASON_FOR_SEQUENCE_CHANGE = PropertyUtil
            .getSchemaProperty("attribute_ReasonForSequenceChange");

    public static final String SELECT_REASON_FOR_SEQUENCE_CHANGE = "attribute["
            + ATTRIBUTE_REASON_FOR_SEQUENCE_CHANGE + "]";

    public static final String ATTRIBUTE_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_UnitofMeasure");

    public static final String SELECT_UNIT_OF_MEASURE = "attribute[" + ATTRIBUTE_UNIT_OF_MEASURE + "]";

    public static final String ATTRIBUTE_NON_PRODUCTION_DAYS = PropertyUtil
            .getSchemaProperty("attribute_NonProductionDays");

    public static final String SELECT_NON_PRODUCTION_DAYS = "attribute[" + ATTRIBUTE_NON_PRODUCTION_DAYS + "]";

    public static final String ATTRIBUTE_MBOM_STATUS = PropertyUtil.getSchemaProperty("attribute_MBOMStatus");

    public static final String SELECT_MBOM_STATUS = "attribute[" + ATTRIBUTE_MBOM_STATUS + "]";

    public static final String SELECT_END_ITEM = "attribute[" + ATTRIBUTE_END_ITEM + "]";

    /**
     * ATTRIBUTE_ORIGINAL_PART_REVISION is resolved from attribute_OriginalAssemblyRevision, so its
     * value follows that key rather than the field name.
     */
    public static final String ATTRIBUTE_ORIGINAL_PART_REVISION = PropertyUtil
            .getSchemaProperty("attribute_OriginalAssemblyRevision");

    public static final String SELECT_ORIGINAL_PART_REVISION = "attribute[" + ATTRIBUTE_ORIGINAL_PART_REVISION + "]";

    /**
     * STR_GE and STR_LE are two-letter uppercase literals, and the navigation labels above them
     * are mixed-case literals containing spaces; a comparison against any of them must use the
     * exact same case and spacing.
     */
    public static final String STR_CURRENT = "Current";
    public static final String STR_PREVIOUS = "Previous";
    public static final String STR_NEXT = "Next";
    public static final String STR_NEXT_ALL = "Next All";
    public static final String STR_PREVIOUS_ALL = "Previous All";
    public static final String STR_GE = "GE";
    public static final String STR_LE = "LE";

    /**
     * Roles are resolved by getSchemaProperty in the same way as types and attributes, so their
     * values depend on the schema installed at runtime.
     */
    public static final String ROLE_MCO_COORDINATOR = PropertyUtil.getSchemaProperty("role_MCOCoordinator");

    public static final String ROLE_MANUFACTURING_ENGINEER = PropertyUtil
            .getSchemaProperty("role_ManufacturingEngineer");

    public static final String ROLE_SENIOR_MANUFACTURING_ENGINEER = PropertyUtil
            .getSchemaProperty("role_SeniorManufacturingEngineer");

    /**
     * The address attributes are declared in pairs, each ATTRIBUTE_ directly followed by the
     * SELECT_ that wraps it.
     */
    public static final String ATTRIBUTE_CITY = PropertyUtil.getSchemaProperty("attribute_City");
    public static final String SELECT_CITY = "attribute[" + ATTRIBUTE_CITY + "]";

    public static final String ATTRIBUTE_STATE_REGION = PropertyUtil.getSchemaProperty("attribute_StateRegion");
    public static final String SELECT_STATE_REGION = "attribute[" + ATTRIBUTE_STATE_REGION + "]";

    public static final String ATTRIBUTE_POSTAL_CODE = PropertyUtil.getSchemaProperty("attribute_PostalCode");
    public static final String SELECT_POSTAL_CODE = "attribute[" + ATTRIBUTE_POSTAL_CODE + "]";

    public static final String ATTRIBUTE_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
    public static final String SELECT_COUNTRY = "attribute[" + ATTRIBUTE_COUNTRY + "]";

    public static final String STR_SUBSTITUTED = "Substituted";

    public static final String ATTRIBUTE_SUBSTITUTED = PropertyUtil.getSchemaProperty("attribute_Substituted");
    public static final String SELECT_SUBSTITUTED = "attribute[" + ATTRIBUTE_SUBSTITUTED + "]";

    /**
     * ATTRIBUTE_ACTION_TAKEN is resolved from attribute_MBOMDependentLeadPlant.
     * SELECT_ACTION_TAKEN wraps whatever name that key yields.
     */
    public static final String ATTRIBUTE_ACTION_TAKEN = PropertyUtil
            .getSchemaProperty("attribute_MBOMDependentLeadPlant");

    public static final String SELECT_ACTION_TAKEN = "attribute[" + ATTRIBUTE_ACTION_TAKEN + "]";

    public static final String ATTRIBUTE_HAS_ALTERNATE_PART = PropertyUtil
            .getSchemaProperty("attribute_HasAlternativePart");

    public static final String SELECT_HAS_ALTERNATE_PART = "attribute[" + ATTRIBUTE_HAS_ALTERNATE_PART + "]";

    public static final String ATTRIBUTE_SELECTED = PropertyUtil.getSchemaProperty("attribute_Selected");

    public static final String SELECT_SELECTED = "attribute[" + ATTRIBUTE_SELECTED + "]";

    /**
     * These labels are literals with hyphens or spaces, for example "Reference-Mfg" and "Standard
     * Part", and they are matched as exact text.
     */
    public static final String STR_REFERENCE_MFG = "Reference-Mfg";
    public static final String STR_REFERENCE_ENG = "Reference-Eng";

    public static final String STR_STANDARD = "Standard";

    public static final String STR_MBOM = "MBOM";
    public static final String STR_EBOM = "EBOM";

    public static final String STR_STDPART = "Standard Part";

    public static final String STR_MFGPART = "Manufacturing Part";

    public static final String TYPE_MATERIAL_PART = PropertyUtil.getSchemaProperty("type_MaterialPart");

    public static final String TYPE_SUPPORT_PART = PropertyUtil.getSchemaProperty("type_SupportPart");

    public static final String TYPE_TOOL_PART = PropertyUtil.getSchemaProperty("type_ToolPart");

    /**
     * TYPE_PHANTOM_PART resolves the same key that SYB_TYPE_PHANTOM_PART holds unresolved, so one
     * field gives the schema name and the other gives the key text.
     */
    public static final String TYPE_PHANTOM_PART = PropertyUtil.getSchemaProperty("type_PhantomPart");

    public static final String POLICY_STANDARD_PART = PropertyUtil.getSchemaProperty("policy_StandardPart");

    public static final String STR_EBOMTABLEUSAGEFILTER = "EBOMTableUsageFilter";

    public static final String ROLE_DESIGN_ENGINEER = PropertyUtil.getSchemaProperty("role_DesignEngineer");

    public static final String ROLE_SENIOR_DESIGN_ENGINEER = PropertyUtil
            .getSchemaProperty("role_SeniorDesignEngineer");

    public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");
    public static final String RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY = PropertyUtil
            .getSchemaProperty("relationship_EBOMManufacturingResponsibility");

    public static final String ATTRIBUTE_STYPE = PropertyUtil.getSchemaProperty("attribute_Stype");

    public static final String ATTRIBUTE_SWITCH = PropertyUtil.getSchemaProperty("attribute_Switch");
    public static final String ATTRIBUTE_STARTDATE = PropertyUtil.getSchemaProperty("attribute_StartDate");

    public static final String ATTRIBUTE_ENDDATE = PropertyUtil.getSchemaProperty("attribute_EndDate");

    public static final String RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY = PropertyUtil
            .getSchemaProperty("relationship_AlternateManufacturingResponsibility");

    public static final String RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY = PropertyUtil
            .getSchemaProperty("relationship_SubstituteManufacturingResponsibility");

    public static final String RELATIONSHIP_EBOM_SUBSTITUTE = PropertyUtil
            .getSchemaProperty("relationship_EBOMSubstitute");
    public static final String ATTRIBUTE_ROHS = PropertyUtil.getSchemaProperty("attribute_RoHS");

    public static final String ATTRIBUTE_AUTH_STATUS = PropertyUtil.getSchemaProperty("attribute_AuthStatus");

    public static final String ATTRIBUTE_PREF_RANK = PropertyUtil.getSchemaProperty("attribute_PrefRank");

    /**
     * These four prefixes end with an open bracket and leave the closing bracket to the caller.
     * SELECT_EBOM_REL_FROM_PLBOM further down shows the pattern: tomid[, then the BOM link
     * relationship name, then "].fromrel.id".
     */
    public static final String SELECT_TOMID_LEFTBRACE = "tomid[";

    public static final String SELECT_FROMMID_LEFTBRACE = "frommid[";

    public static final String SELECT_FROMREL_LEFTBRACE = "fromrel[";

    public static final String SELECT_TOREL_LEFTBRACE = "torel[";
    /**
     * POLICY_MECO must stay above the four MECO state lookups, which pass it by simple name as the
     * policy; moving it below them would be an illegal forward reference.
     */
    public static final String SYB_TYPE_MECO = "type_MECO";
    public static final String POLICY_MECO = PropertyUtil.getSchemaProperty("policy_MECO");
    public static final String STATE_MECO_RELEASE = PropertyUtil.getSchemaProperty("policy", POLICY_MECO,
            "state_Release");
    public static final String STATE_MECO_CREATE = PropertyUtil.getSchemaProperty("policy", POLICY_MECO,
            "state_Create");
    public static final String STATE_MECO_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_MECO,
            "state_Review");
    public static final String STATE_MECO_IMPLEMENTED = PropertyUtil.getSchemaProperty("policy", POLICY_MECO,
            "state_Implemented");

    public static final String SELECT_ATTRIBUTE_PREF_RANK = "attribute[" + ATTRIBUTE_PREF_RANK + "]";

    public static final String SELECT_ATTRIBUTE_AUTH_STATUS = "attribute[" + ATTRIBUTE_AUTH_STATUS + "]";

    public static final String SELECT_ATTRIBUTE_SWITCH = "attribute[" + ATTRIBUTE_SWITCH + "]";

    public static final String SELECT_ATTRIBUTE_STYPE = "attribute[" + ATTRIBUTE_STYPE + "]";

    public static final String SELECT_ATTRIBUTE_ROHS = "attribute[" + ATTRIBUTE_ROHS + "]";

    /**
     * The ATTRIBUTE_RANGE_ fields are literal values, not schema keys, so none of them is
     * resolved. ATTRIBUTE_RANGE_AUTHORIZED is the single letter A, and ATTRIBUTE_RANGE_PREF_ONE is
     * the text "1", not a number.
     */
    public static final String ATTRIBUTE_RANGE_AUTHORIZED = "A";

    public static final String ATTRIBUTE_RANGE_PREF_ONE = "1";

    public static final String ATTRIBUTE_RANGE_ALTERNATE = "Alternate";

    public static final String ATTRIBUTE_RANGE_SUBSTITUTE = "Substitute";

    public static final String ATTRIBUTE_RANGE_PRIMARY = "Primary";
    public static final String ATTRIBUTE_RANGE_UNASSIGNED = "Unassigned";
    public static final String ATTRIBUTE_RANGE_MANUFACTURING_SUBSTITUTE = "Manufacturing Substitute";

    /**
     * POLICY_DCR is read later by STATE_PLAN_DCO, so it has to keep its place above that field.
     */
    public static final String POLICY_DCR = PropertyUtil.getSchemaProperty("policy_DCR");

    public static final String ATTRIBUTE_IS_DEVIATION = PropertyUtil.getSchemaProperty("attribute_isDeviation");
    public static final String RELATIONSHIP_DCR_MBOM = PropertyUtil.getSchemaProperty("relationship_DCRMBOM");

    public static final String RELATIONSHIP_MBOM_DEVIATION_SUBSTITUTE = PropertyUtil
            .getSchemaProperty("relationship_MBOMDeviationSubstitute");

    public static final String RELATIONSHIP_EFFECTING_OUT_DEVIATION = PropertyUtil
            .getSchemaProperty("relationship_EffectingOutDeviation");

    public static final String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_AffectedItem");

    public static final String RELATIONSHIP_DCR_MBOM_DEVIATION_SUBSTITUTE = PropertyUtil
            .getSchemaProperty("relationship_DCRMBOMDeviationSubstitute");

    public static final String RELATIONSHIP_PLBOM_CHANGE = PropertyUtil.getSchemaProperty("relationship_PLBOMChange");

    public static final String RELATIONSHIP_PLBOM_HISTORY = PropertyUtil
            .getSchemaProperty("relationship_PLBOMHistory");

    public static final String RELATIONSHIP_PLBOM_CHANGE_HISTORY = PropertyUtil
            .getSchemaProperty("relationship_PLBOMChangeHistory");

    /**
     * Remove and Add are literal values with a capital first letter.
     */
    public static final String ATTRIBUTE_RANGE_REMOVE = "Remove";

    public static final String ATTRIBUTE_RANGE_ADD = "Add";

    public static final String ATTRIBUTE_BOM_OPERATION = PropertyUtil.getSchemaProperty("attribute_BOMOperation");

    public static final String SELECT_ATTRIBUTE_BOM_OPERATION = "attribute[" + ATTRIBUTE_BOM_OPERATION + "]";

    public static final String RELATIONSHIP_APPLIED_MARKUP = PropertyUtil
            .getSchemaProperty("relationship_AppliedMarkup");

    public static final String FORMAT_XML = PropertyUtil.getSchemaProperty("format_XML");

    /**
     * STATE_PLAN_DCO combines the earlier POLICY_DCR with the state_PlanDCO key using the
     * three-argument lookup.
     */
    public static final String STATE_PLAN_DCO = PropertyUtil.getSchemaProperty("policy", POLICY_DCR,
            "state_PlanDCO");

    /**
     * POLICY_ORGANIZATION is inherited; the Active and Inactive states are resolved against it by
     * two separate calls.
     */
    public static final String STATE_ORGANIZATION_ACTIVE = PropertyUtil.getSchemaProperty("policy",
            MBOMConstants.POLICY_ORGANIZATION, "state_Active");

    public static final String STATE_ORGANIZATION_INACTIVE = PropertyUtil.getSchemaProperty("policy",
            MBOMConstants.POLICY_ORGANIZATION, "state_Inactive");

    public static final String RELATIONSHIP_ORGANIZATION_PLANT = PropertyUtil
            .getSchemaProperty("relationship_OrganizationPlant");

    public static final String RELATIONSHIP_MBOM_HISTORY = PropertyUtil.getSchemaProperty("relationship_MBOMHistory");

    public static final String RELATIONSHIP_MBOM_CHANGE_HISTORY = PropertyUtil
            .getSchemaProperty("relationship_MBOMChangeHistory");

    public static final String SELECT_ATTRIBUTE_STARTDATE = "attribute[" + ATTRIBUTE_STARTDATE + "]";

    public static final String SELECT_ATTRIBUTE_ENDDATE = "attribute[" + ATTRIBUTE_ENDDATE + "]";

    public static final String ATTRIBUTE_SPLIT_QUANTITY = PropertyUtil.getSchemaProperty("attribute_SplitQuantity");

    public static final String SELECT_ATTRIBUTE_SPLIT_QUANTITY = "attribute[" + ATTRIBUTE_SPLIT_QUANTITY + "]";

    public static final String RELATIONSHIP_SPLIT_QUANTITY_MR = PropertyUtil
            .getSchemaProperty("relationship_SplitQuantityManufacturingResponsibility");

    public static final String RELATIONSHIP_MBOM_SPLIT_QUANTITY = PropertyUtil
            .getSchemaProperty("relationship_MBOMSplitQuantity");

    public static final String RELATIONSHIP_SUBSTITUTE_SPLIT_QUANTITY = PropertyUtil
            .getSchemaProperty("relationship_SubstituteSplitQuantity");

    public static final String ATTRIBUTE_DESIGNATOR_COMMENT = PropertyUtil
            .getSchemaProperty("attribute_DesignatorComment");

    public static final String SELECT_ATTRIBUTE_DESIGNATOR_COMMENT = "attribute[" + ATTRIBUTE_DESIGNATOR_COMMENT
            + "]";

    /**
     * ATTRIBUTE_DCR_START_DATE and ATTRIBUTE_DCR_END_DATE pass the same keys as
     * ATTRIBUTE_STARTDATE and ATTRIBUTE_ENDDATE. Each pair therefore holds equal strings, although
     * every field performs its own lookup.
     */
    public static final String ATTRIBUTE_DCR_START_DATE = PropertyUtil
            .getSchemaProperty("attribute_StartDate");
    public static final String ATTRIBUTE_DCR_END_DATE = PropertyUtil
            .getSchemaProperty("attribute_EndDate");

    public static final String SELECT_ATTRIBUTE_IS_DEVIATION = "attribute[" + ATTRIBUTE_IS_DEVIATION + "]";

    public static final String ATTRIBUTE_REQUESTED_CHANGE = PropertyUtil
            .getSchemaProperty("attribute_RequestedChange");

    public static final String SELECT_ATTRIBUTE_REQUESTED_CHANGE = "attribute[" + ATTRIBUTE_REQUESTED_CHANGE + "]";

    /**
     * Both range values are literal phrases containing a space.
     */
    public static final String RANGE_FOR_RELEASE = "For Release";

    public static final String RANGE_FOR_UPDATE = "For Update";

    public static final String ATTRIBUTE_IS_WIPMBOM = PropertyUtil.getSchemaProperty("attribute_isWIPMBOM");

    public static final String ATTRIBUTE_MBOMCHANGE_ADD = PropertyUtil.getSchemaProperty("attribute_MBOMChangeAdd");

    public static final String ATTRIBUTE_MBOMCHANGE_RELEASE = PropertyUtil
            .getSchemaProperty("attribute_MBOMChangeRelease");

    public static final String SELECT_MBOMCHANGE_ADD = "attribute[" + ATTRIBUTE_MBOMCHANGE_ADD + "]";

    public static final String SELECT_ATTRIBUTE_MBOMCHANGE_RELEASE = "attribute[" + ATTRIBUTE_MBOMCHANGE_RELEASE
            + "]";

    public static final String ATTRIBUTE_PLANT_TIME_ZONE = PropertyUtil.getSchemaProperty("attribute_PlantTimeZone");

    public static final String SELECT_ATTRIBUTE_PLANT_TIME_ZONE = "attribute[" + ATTRIBUTE_PLANT_TIME_ZONE + "]";

    /**
     * A zero-length array has no elements, so nothing can be stored into this shared instance. The
     * final modifier fixes only the reference, not an array's contents.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final String RELATIONSHIP_DOC_IN = PropertyUtil.getSchemaProperty("relationship_DocIn");

    /**
     * RELATIONSHIP_MANUFATURING_EQUIVALENT and RELATIONSHIP_MANUFACTURING_EQUIVALENT further down
     * resolve the same key, so they hold equal values.
     */
    public static final String RELATIONSHIP_MANUFATURING_EQUIVALENT = PropertyUtil
            .getSchemaProperty("relationship_ManufacturingEquivalent");

    public static final String ATTRIBUTE_PLANNING_REQUIRED = PropertyUtil
            .getSchemaProperty("attribute_PlanningRequired");

    public static final String SELECT_ATTRIBUTE_PLANNING_REQUIRED = "attribute[" + ATTRIBUTE_PLANNING_REQUIRED + "]";

    public static final String RELATIONSHIP_PLBOM_PENDING = PropertyUtil
            .getSchemaProperty("relationship_PLBOMPending");

    public static final String RELATIONSHIP_MBOM_PENDING = PropertyUtil
            .getSchemaProperty("relationship_MBOMPending");

    public static final String RELATED_PLANNING_CHANGE = PropertyUtil
            .getSchemaProperty("relationship_RelatedPlanningChange");

    /**
     * INTERFACE_PLANNING_MBOM_DATA resolves an interface key, while the fields around it resolve
     * relationship and type keys.
     */
    public static final String INTERFACE_PLANNING_MBOM_DATA = PropertyUtil
            .getSchemaProperty("interface_PlanningMBOMData");

    public static final String TYPE_MANUFACTURING_SYNTHETIC_PART = PropertyUtil
            .getSchemaProperty("type_ManufacturingSyntheticPart");

    public static final String RELATIONSHIP_ASSOCIATED_PLANTS = PropertyUtil
            .getSchemaProperty("relationship_AssociatedPlants");
    public static final String POLICY_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("policy_ManufacturingPlan");
    public static final String TYPE_MANFUCATURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
    public static final String RELATIONSHIP_RMO = PropertyUtil.getSchemaProperty("relationship_RMO");
    /**
     * RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS is resolved from relationship_PlannedFor, so its
     * value follows that key rather than the field name.
     */
    public static final String RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS = PropertyUtil
            .getSchemaProperty("relationship_PlannedFor");
    public static final String RELATIONSHIP_PREREQUISITE = PropertyUtil.getSchemaProperty("relationship_Prerequisite");
    public static final String TYPE_SYNTHETIC_PART = PropertyUtil.getSchemaProperty("type_SyntheticPart");
    public static final String TYPE_KIT_PART = PropertyUtil.getSchemaProperty("type_KitPart");
    public static final String RELATIONSHIP_MCOIN = PropertyUtil.getSchemaProperty("relationship_MCOIn");
    public static final String ATTRIBUTE_SEQUENCE = PropertyUtil.getSchemaProperty("attribute_Sequence");

    public static final String SELECT_ATTRIBUTE_SEQUENCE = "attribute[" + ATTRIBUTE_SEQUENCE + "]";

    /**
     * RANGE_TRUE and RANGE_FALSE are uppercase text, not booleans, so matching them needs a string
     * comparison with the same case.
     */
    public static final String RANGE_TRUE = "TRUE";

    public static final String RANGE_FALSE = "FALSE";

    /**
     * SELECT_ATTRIBUTE_MBOMCHANGE_ADD builds the same string as SELECT_MBOMCHANGE_ADD from the
     * same attribute, so either field can be used.
     */
    public static final String SELECT_ATTRIBUTE_MBOMCHANGE_ADD = "attribute[" + ATTRIBUTE_MBOMCHANGE_ADD + "]";
    public static final String MAKE_BUY_UNASSIGNED = "Unassigned";

    public static final String SELECT_REVISIONS = "revisions";

    /**
     * ATTRIBUTE_PLANT_ID is inherited, so this select relies on that resolved name.
     */
    public static final String SELECT_ATTRIBUTE_PLANT_ID = "attribute[" + ATTRIBUTE_PLANT_ID + "]";

    public static final String RELATIONSHIP_MANUFACTURING_EQUIVALENT = PropertyUtil
            .getSchemaProperty("relationship_ManufacturingEquivalent");

    /**
     * Literal map-key and separator texts; COMMA_SEPARATOR is the same character that joins the
     * combined lists in this interface.
     */
    public static final String REQUEST_MAP = "requestMap";
    public static final String COMMA_SEPARATOR = ",";

    public static final String MBOM_RESOURCE_BUNDLE = "emxMBOMStringResource";

    /**
     * DEFAULT_PATH_TYPE and PLBOM_USAGE_PATH both hold "PLBOMUsage", so they are interchangeable
     * in any comparison.
     */
    public static final String DEFAULT_PATH_TYPE = "PLBOMUsage";
    public static final String DEFAULT_VAULT = "eService Production";
    /**
     * The four plain selectors name object identifiers. The SELECT_RELATIONSHIP_ variants below
     * append [connection] to the same four names, for example "physicalid[connection]".
     */
    public static final String SELECT_PHYSICAL_ID = "physicalid";
    public static final String SELECT_MAJOR_ID = "majorid";
    public static final String SELECT_LOGICAL_ID = "logicalid";
    public static final String SELECT_UPDATE_STAMP_ID = "updatestamp";
    public static final String SELECT_RELATIONSHIP_PHYSICALID = "physicalid[connection]";
    public static final String SELECT_RELATIONSHIP_MAJORID = "majorid[connection]";
    public static final String SELECT_RELATIONSHIP_LOGICALID = "logicalid[connection]";
    public static final String SELECT_RELATIONSHIP_UPDATE_STAMPID = "updatestamp[connection]";
    public static final String PLBOM_USAGE_PATH = "PLBOMUsage";
    public static final String END_ITEM_PATH = "EndItemPath";
    public static final String CONTEXT_PLAN_PATH = "ContextPlanPath";
    public static final String PLBOM_PARENT_USAGE_PATH = "PLBOMParentUsage";
    /**
     * ATTRIBUTE_ENG_PATH and ATTRIBUTE_CONSUMED_QUANTITY are declared before the selects that wrap
     * them, as required for the simple-name references to compile.
     */
    public static final String ATTRIBUTE_ENG_PATH = PropertyUtil.getSchemaProperty("attribute_EngPath");
    public static final String ATTRIBUTE_CONSUMED_QUANTITY = PropertyUtil.getSchemaProperty("attribute_ConsumedQuantity");
    public static final String SELECT_ATTRIBUTE_ENG_PATH = "attribute[" + ATTRIBUTE_ENG_PATH + "]";
    public static final String SELECT_ATTRIBUTE_CONSUMED_QUANTITY = "attribute[" + ATTRIBUTE_CONSUMED_QUANTITY + "]";
    public static final String USER_AGENT ="User Agent";
    public static final String QUANTITY = "Quantity";
    public static final String ATTRIBUTE_AVAILABLE_QUANTITY = PropertyUtil.getSchemaProperty("attribute_AvailableQuantity");
    public static final String ATTRIBUTE_CONSUMED_VIEW = PropertyUtil.getSchemaProperty("attribute_ConsumedView");
    public static final String SELECT_ATTRIBUTE_AVAILABLE_QUANTITY = "attribute[" + ATTRIBUTE_AVAILABLE_QUANTITY + "]";
    public static final String PLBOM_CHANGE = "PLBOM Change";
    public static final String OBJECT_LIST = "objectList";
    /**
     * A bare selector literal with a bracketed qualifier, "id[level]".
     */
    public static final String SELECT_ID_LEVEL = "id[level]";

    // Consumption
    public static final String STR_NOT_CONSUMABLE = "Not Consumable";
    /**
     * The consumption labels are mixed-case phrases with spaces, in the same order as the integer
     * codes declared after the key names.
     */
    public static final String STR_NOT_CONSUMED = "Not Consumed";
    public static final String STR_NOT_MANUFACTURED = "Not Manufactured";
    public static final String STR_FULL_CONSUME = "Full Consumed";
    public static final String STR_PARTIAL_CONSUME = "Partial Consumed";
    public static final String CHILDREN_MAP = "children";
    public static final String AVAIL_QTY = "Avail Qty";
    public static final String MOVED_QTY = "Move Qty";
    /**
     * BOM_QTY aliases the inherited ATTRIBUTE_QUANTITY. Because that value is resolved at
     * initialization, BOM_QTY is not a compile-time constant, unlike the literals around it.
     */
    public static final String BOM_QTY = ATTRIBUTE_QUANTITY;
    /**
     * These match-mode texts are lowercase phrases, and two of them contain a space.
     */
    public static final String CONTAINING = "containing";
    public static final String STARTING_WITH = "starting with";
    public static final String ENDING_WITH = "ending with";
    public static final String ELEMENT = "element";
    public static final String ELEMENT_VALUE = "element.value";
    public static final String EBOM_END_ITEM_DATA = "ebom end item data";
    public static final String PLBOM_USAGE_DATA = "plbom usage data";
    public static final String CONTEXT_PLAN_DATA = "context plan data";
    public static final String PLBOM_PARENT_USAGE_DATA = "plbom parent usage data";
    /**
     * KEY_OBJECT_ID has the same text as OBJECT_ID, and KEY_REL_TYPE the same as STR_RELTYPE, so
     * either name in a pair reads and writes the same map entry.
     */
    public static final String KEY_REL_ID = "relId";
    public static final String KEY_ROW_ID = "rowId";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_PARENT_ID = "parentId";
    public static final String KEY_MARKUP = "markup";
    public static final String KEY_REL_TYPE = "relType";
    /**
     * These five keys are the positional names param1 to param5, so any map read with them must
     * hold its values under exactly those texts.
     */
    public static final String KEY_SOURCE_REL = "param1";
    public static final String KEY_SOURCE_PARENT = "param2";
    public static final String KEY_ROOT_OBJ = "param3";
    public static final String KEY_SOURCE_ROWID = "param4";
    public static final String KEY_PLBOM_PARENT_INFO = "param5";
    public static final String KEY_TARGET_PARENT_ID = "targetParent";
    public static final String KEY_NEW_REL_ID = "newRelId";
    public static final String KEY_NEW_SOURCE_REL_ID = "newSourceRelId";
    public static final String KEY_NEW_TARGET_REL_ID = "newTargetRelId";
    public static final String KEY_PATH_OWNER = "pathOwner";
    public static final String KEY_CONTEXT_PLAN = "contextPlan";
    public static final String KEY_SOURCE_OBJECT_ID = "sourceObjectId";

    /**
     * The codes 0 to 4 run in the same order as the five consumption labels, from NOT_CONSUMABLE
     * to PARTIAL_CONSUME. As int constant expressions they are copied into the classes that use
     * them and can serve as switch case labels.
     */
    public static final int NOT_CONSUMABLE = 0;
    public static final int NOT_CONSUMED = 1;
    public static final int NOT_MANUFACTURED = 2;
    public static final int FULL_CONSUME = 3;
    public static final int PARTIAL_CONSUME = 4;
    /**
     * These fields have no public keyword, but as interface fields they are still public, static
     * and final.
     */
    static final String ATTRIBUTE_CONSUMPTION = PropertyUtil.getSchemaProperty("attribute_Consumption");
    /**
     * Unlike the other attribute selects here, SELECT_ATTRIBUTE_CONSUMPTION adds .value after the
     * closing bracket.
     */
    static final String SELECT_ATTRIBUTE_CONSUMPTION = "attribute[" + ATTRIBUTE_CONSUMPTION + "].value";
    static final String ATTRIBUTE_CONSUMPTION_STATUS = PropertyUtil.getSchemaProperty("attribute_ConsumptionStatus");
    /**
     * RELATIONSHIP_PLBOM_AND_PENDING joins two resolved names with a comma. With names P and Q it
     * is "P,Q", and CONSUMPTION_VIEW_RELS later extends it to "P,Q,C" with the consumed
     * relationship C.
     */
    static final String RELATIONSHIP_PLBOM_AND_PENDING = RELATIONSHIP_PLBOM + "," + RELATIONSHIP_PLBOM_PENDING;
    /**
     * If ATTRIBUTE_CONSUMPTION resolved to Consumption, this would read attribute[Consumption] ==
     * planning. The compared words planning, consumed and both are bare lowercase text, and
     * NOT_CONSUMPTION_REL_WHERE uses != with consumed.
     */
    static final String PLANNING_REL_WHERE = "attribute[" + ATTRIBUTE_CONSUMPTION + "]" +
            " == " + "planning";
    static final String CONSUMPTION_REL_WHERE = "attribute[" + ATTRIBUTE_CONSUMPTION + "]" +
            " == " + "consumed";
    static final String NOT_CONSUMPTION_REL_WHERE = "attribute[" + ATTRIBUTE_CONSUMPTION + "]" +
            " != " + "consumed";
    static final String INTERFACE_PLBOM_CONSUMPTION_DATA = PropertyUtil.getSchemaProperty("interface_PLBOMConsumptionData");
    static final String BOTH_REL_WHERE = "attribute[" + ATTRIBUTE_CONSUMPTION + "]" +
            " == " + "both";
    static final String SELECT_ATTRIBUTE_CONSUMPTION_STATUS = "attribute[" + ATTRIBUTE_CONSUMPTION_STATUS + "]";
    static final String RELATIONSHIP_PLBOM_CONSUMED = PropertyUtil.getSchemaProperty("relationship_PLBOMConsumed");
    /**
     * The result is tomid[, the inherited BOM link name, and "].fromrel.id"; the next line uses
     * from[ with the PLBOM change name and "].torel.id".
     */
    static final String SELECT_EBOM_REL_FROM_PLBOM = SELECT_TOMID_LEFTBRACE + RELATIONSHIP_BOM_LINK + "].fromrel.id";
    static final String SELECT_PLBOM_REL_FROM_PLBOM_CHANGE = "from[" + RELATIONSHIP_PLBOM_CHANGE + "].torel.id";
    /**
     * RELATIONSHIP_PLBOM_CONSUMED is declared earlier in this file, as the simple-name reference
     * here requires.
     */
    static final String CONSUMPTION_VIEW_RELS = RELATIONSHIP_PLBOM_AND_PENDING + "," + RELATIONSHIP_PLBOM_CONSUMED;
    /**
     * ATTRIBUTE_EFFECTIVITY_EXPRESSION is a literal attribute name rather than a getSchemaProperty
     * lookup, so its select is the fixed text attribute[Effectivity Expression] and is a
     * compile-time constant.
     */
    static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = "Effectivity Expression";
    static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";
    public static final String STR_CREATE = "Create";
    public static final String STR_WIPPLANT = "WIP Plant";
    public static final String STR_RELTYPE  = "relType";
    /**
     * These two fields have no modifiers at all, yet like every interface field they are public,
     * static and final.
     */
    String STR_CONTEXT_MECO = "contextMECO";
    String STR_CONTEXT_MP = "contextMP";
    /**
     * These selects use the relationship[ ] form, unlike the from[ ] and to[ ] prefixes used
     * elsewhere, and wrap the resolved PLBOM relationship names.
     */
    public static final String SELECT_RELATIONSHIP_PLBOM_PENDING = "relationship[" + RELATIONSHIP_PLBOM_PENDING + "]";
    public static final String SELECT_RELATIONSHIP_PLBOM = "relationship[" + RELATIONSHIP_PLBOM + "]";
    public static final String SELECT_RELATIONSHIP_PLBOM_CONSUMED = "relationship[" + RELATIONSHIP_PLBOM_CONSUMED + "]";

    /**
     * Policy classification and update action values are literals. The actions ADD, MOD and CUT
     * are uppercase three-letter words.
     */
    static final String POLICYCLASSIFICATION_PRODUCTION = "Production";
    static final String POLICYCLASSIFICATION_DEVELOPMENT = "Development";
    static final String PLANNING_MBOM_UPDATE_ACTION_ADD = "ADD";
    static final String PLANNING_MBOM_UPDATE_ACTION_MOD = "MOD";
    static final String PLANNING_MBOM_UPDATE_ACTION_CUT = "CUT";
    /**
     * STATE_COMPLETE is literal text, unlike the other STATE_ fields, which are resolved against a
     * policy.
     */
    static final String STATE_COMPLETE = "Complete";

    public static final String RELATIONSHIP_GBOM = PropertyUtil.getSchemaProperty("relationship_GBOM");
    public static final String TYPE_HARDWARE_PRODUCT = PropertyUtil.getSchemaProperty("type_HardwareProduct");
    /**
     * TYPE_MANUFACTURING_PLAN passes the same key as TYPE_MANFUCATURING_PLAN, so the two fields
     * hold equal values.
     */
    public static final String TYPE_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
    /**
     * A bare selector literal with no brackets, left with the implicit interface modifiers.
     */
    String SELECT_INTERFACE = "interface";
   
}
