/*
 * Holds the schema vocabulary for sourcing plans, vendor capacity plans and related objects as
 * string constants. Each SYMBOLIC_ field is a literal key that starts with type_, attribute_,
 * relationship_, policy_ or state_. Most keys have a partner field (TYPE_, ATTR_, REL_ or POLICY_)
 * holding what PropertyUtil.getSchemaProperty returns for that key. Because the keys are
 * compile-time constants, other classes can read them without loading this class. The first read
 * of any partner field or PACKAGE_NAME initializes the class, which runs every lookup in the order
 * the fields are declared. State keys have no partner field here.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.domain.util.PropertyUtil;

/*
 ** PlanConsts
 **
 ** The PlanConsts class that represents the Sourcing Plan constant  data.
 **
 **/
public final class PlanConsts
{
    /**
     * The private constructor and the final class leave this as a holder of static fields only.
     * Nothing outside can create an instance or extend it.
     */
    private PlanConsts() {
    }

    /**
     * Read from the class's own Package at run time, so it follows the package declaration above
     * (com.calnera.apps.app.plan) if the class is moved. It is not a compile-time constant, so
     * reading it from elsewhere triggers class initialization and with it every lookup below.
     */
    public static final String PACKAGE_NAME = PlanConsts.class
            .getPackage().getName();

    /**
     * Type keys come in pairs: the literal first, then the TYPE_ field that passes it to
     * getSchemaProperty. For example, TYPE_AGENT_SOURCING_PLAN holds the lookup result for
     * "type_AgentSourcingPlan". To add a type, declare the literal with the type_ prefix and then
     * a field that passes that literal.
     */
    public static final String SYMBOLIC_TYPE_AGENT_SOURCING_PLAN = "type_AgentSourcingPlan";
    /**
     * The lookup runs once, during class initialization, and the result stays fixed while the
     * class is loaded. A later change in what the key maps to is not seen through this field. If
     * any lookup in this class throws, initialization fails with ExceptionInInitializerError, and
     * later uses of the class fail with NoClassDefFoundError.
     */
    public static final String TYPE_AGENT_SOURCING_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_AGENT_SOURCING_PLAN);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN = "type_SourcingPlan";
    /**
     * Resolved fields are not compile-time constants. Compare them with equals, not ==, and note
     * that only the SYMBOLIC_ literals can serve as case labels in a switch.
     */
    public static final String TYPE_SOURCING_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE = "type_SourcingPlanAgentAttrValue";
    public static final String TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE);
    /**
     * The node types share the SOURCING_PLAN_ prefix and differ only in the suffix of their key.
     * Each key is handed to the lookup exactly as written, and this class does not check it, so a
     * changed suffix only shows up in what the lookup returns.
     */
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_AGGREGATED_NODE = "type_SourcingPlanAggregatedNode";
    public static final String TYPE_SOURCING_PLAN_AGGREGATED_NODE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_AGGREGATED_NODE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_ATTRIBUTE = "type_SourcingPlanAttribute";
    public static final String TYPE_SOURCING_PLAN_ATTRIBUTE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_ATTRIBUTE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE = "type_SourcingPlanAttributeValue";
    public static final String TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE);
    /**
     * The Agent, Brand, Division, Factory and Supplier AttrValue keys have relationship keys of
     * similar names further down, such as relationship_SRCPlanBrand. Those pairings are by name
     * only; nothing in this class ties one field to another.
     */
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE = "type_SourcingPlanBrandAttrValue";
    public static final String TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE = "type_SourcingPlanDivisionAttrValue";
    public static final String TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE = "type_SourcingPlanFactoryAttrValue";
    public static final String TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_INTERNAL_NODE = "type_SourcingPlanInternalNode";
    public static final String TYPE_SOURCING_PLAN_INTERNAL_NODE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_INTERNAL_NODE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_LEAF_NODE_BASE = "type_SourcingPlanLeafNodeBase";
    public static final String TYPE_SOURCING_PLAN_LEAF_NODE_BASE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_LEAF_NODE_BASE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_MASTER = "type_SourcingPlanMaster";
    public static final String TYPE_SOURCING_PLAN_MASTER = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_MASTER);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_NODE = "type_SourcingPlanNode";
    public static final String TYPE_SOURCING_PLAN_NODE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_NODE);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_PERIOD = "type_SourcingPlanPeriod";
    public static final String TYPE_SOURCING_PLAN_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_PERIOD);
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE = "type_SourcingPlanSupplierAttrValue";
    public static final String TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE);
    /**
     * Vendor capacity plan keys sit beside the sourcing plan keys. The allocation type of the same
     * family is declared apart from them, with its literal and its resolved field in two separate
     * blocks below.
     */
    public static final String SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN = "type_VendorCapacityPlan";
    public static final String TYPE_VENDOR_CAPACITY_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN);
    public static final String SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN_PERIOD = "type_VendorCapacityPlanPeriod";
    public static final String TYPE_VENDOR_CAPACITY_PLAN_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN_PERIOD);

    /**
     * type_Company is resolved here like the plan types, even though it lacks their prefix. Its
     * value comes only from looking up this literal.
     */
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE = "type_SourcingPlanCalendarTemplate";
    public static final String TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE);
    public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
    public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);
    /**
     * These three literals are declared together and resolved as a group just after. The resolved
     * fields could read them from any position, because constant variables never show an
     * uninitialized value, so splitting the block does not change any value.
     */
    public static final String SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN_PERIOD_ALLOCATION = "type_VendorCapacityPlanPeriodAllocation";
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_SEASON = "type_SourcingPlanSeason";
    public static final String SYMBOLIC_TYPE_SOURCING_PLAN_MONTH = "type_SourcingPlanMonth";
    
    /**
     * Order matters only among fields that are not constants. These resolved fields are assigned
     * top to bottom during initialization, so a static field that read one of them from higher in
     * the class would see null.
     */
    public static final String TYPE_VENDOR_CAPACITY_PLAN_PERIOD_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN_PERIOD_ALLOCATION);
    public static final String TYPE_SOURCING_PLAN_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_SEASON);
    public static final String TYPE_SOURCING_PLAN_MONTH = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_MONTH);

    /**
     * Attribute pairs follow the same scheme with the attribute_ prefix and ATTR_ field names.
     * Writing PlanConsts.SYMBOLIC_ATTR_ALLOCATED_COST here and writing the bare name, as a few
     * later fields do, refer to the same constant and give the same lookup.
     */
    public static final String SYMBOLIC_ATTR_ALLOCATED_COST = "attribute_AllocatedCost";
    public static final String ATTR_ALLOCATED_COST = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ALLOCATED_COST);
    /**
     * The node-id and row-count keys are resolved the same way. Whatever the lookup returns for
     * them is used unchanged; this class adds no default or parsing.
     */
    public static final String SYMBOLIC_ATTR_MAXIMUM_NODE_ID = "attribute_MaximumNodeId";
    public static final String ATTR_MAXIMUM_NODE_ID = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_MAXIMUM_NODE_ID);
    public static final String SYMBOLIC_ATTR_ROW_COUNT = "attribute_RowCount";
    public static final String ATTR_ROW_COUNT = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ROW_COUNT);
    public static final String SYMBOLIC_ATTR_ALLOCATED_UNITS = "attribute_AllocatedUnits";
    public static final String ATTR_ALLOCATED_UNITS = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ALLOCATED_UNITS);
    /**
     * The capacity keys differ only in their suffix, such as AllowedCapacityUnits against
     * CapacityUnits. Code that picks one of these fields must name the exact field, since the
     * class offers no mapping between them.
     */
    public static final String SYMBOLIC_ATTR_ALLOWED_CAPACITY_UNITS = "attribute_AllowedCapacityUnits";
    public static final String ATTR_ALLOWED_CAPACITY_UNITS = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ALLOWED_CAPACITY_UNITS);
    public static final String SYMBOLIC_ATTR_AUDITED_ALLOWED_CAPACITY_UNIT = "attribute_AuditedAllowedCapacityUnit";
    public static final String ATTR_AUDITED_ALLOWED_CAPACITY_UNIT = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_AUDITED_ALLOWED_CAPACITY_UNIT);    
    /**
     * The two balance keys, AllocatedUnitsBalance here and PlannedUnitsBalance further down, are
     * separate literals with separate lookups. Renaming one does not affect the other.
     */
    public static final String SYMBOLIC_ATTR_ALLOCATED_UNITS_BALANCE = "attribute_AllocatedUnitsBalance";
    public static final String ATTR_ALLOCATED_UNITS_BALANCE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ALLOCATED_UNITS_BALANCE);
    public static final String SYMBOLIC_ATTR_ASSORTMENT_ACTUAL_COST = "attribute_AssortmentActualCost";
    public static final String ATTR_ASSORTMENT_ACTUAL_COST = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ASSORTMENT_ACTUAL_COST);
    public static final String SYMBOLIC_ATTR_ASSORTMENT_COST = "attribute_AssortmentCost";
    public static final String ATTR_ASSORTMENT_COST = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ASSORTMENT_COST);
    public static final String SYMBOLIC_ATTR_ASSORTMENT_UNITS = "attribute_AssortmentUnits";
    public static final String ATTR_ASSORTMENT_UNITS = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ASSORTMENT_UNITS);
    /**
     * Single-line and wrapped declarations differ only in layout. Each still evaluates its own
     * lookup in declaration order during initialization.
     */
    public static final String SYMBOLIC_ATTR_BUDGET = "attribute_Budget";
    public static final String ATTR_BUDGET = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_BUDGET);
    public static final String SYMBOLIC_ATTR_CAPACITY_UNITS = "attribute_CapacityUnits";
    public static final String ATTR_CAPACITY_UNITS = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_CAPACITY_UNITS);
    public static final String SYMBOLIC_ATTR_COMMENT = "attribute_Comment";
    public static final String ATTR_COMMENT = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_COMMENT);
    public static final String SYMBOLIC_ATTR_FORECASTED_QUANTITY = "attribute_ForecastedQuantity";
    public static final String ATTR_FORECASTED_QUANTITY = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_FORECASTED_QUANTITY);
    /**
     * IsActivated here and IsActiveBefore further down are different keys with different literals,
     * so the two ATTR_ fields resolve independently.
     */
    public static final String SYMBOLIC_ATTR_IS_ACTIVATED = "attribute_IsActivated";
    public static final String ATTR_IS_ACTIVATED = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_IS_ACTIVATED);
    public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
    public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ORIGINATOR);
    public static final String SYMBOLIC_ATTR_PLANNED_BY = "attribute_PlannedBy";
    public static final String ATTR_PLANNED_BY = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_PLANNED_BY);
    public static final String SYMBOLIC_ATTR_PLANNED_COST = "attribute_PlannedCost";
    public static final String ATTR_PLANNED_COST = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_PLANNED_COST);
    public static final String SYMBOLIC_ATTR_PLANNED_UNITS = "attribute_PlannedUnits";
    public static final String ATTR_PLANNED_UNITS = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_PLANNED_UNITS);
    public static final String SYMBOLIC_ATTR_PLANNED_UNITS_BALANCE = "attribute_PlannedUnitsBalance";
    public static final String ATTR_PLANNED_UNITS_BALANCE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_PLANNED_UNITS_BALANCE);
    /**
     * The four Show keys are plain attribute pairs. Their ATTR_ fields hold only the resolved
     * names; no flag value is stored in this class.
     */
    public static final String SYMBOLIC_ATTR_SHOW_AC_VIEW = "attribute_ShowACView";
    public static final String ATTR_SHOW_AC_VIEW = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SHOW_AC_VIEW);
    public static final String SYMBOLIC_ATTR_SHOW_FGPO_VIEW = "attribute_ShowFGPOView";
    public static final String ATTR_SHOW_FGPO_VIEW = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SHOW_FGPO_VIEW);
    public static final String SYMBOLIC_ATTR_SHOW_PRODUCTION_VIEW = "attribute_ShowProductionView";
    public static final String ATTR_SHOW_PRODUCTION_VIEW = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SHOW_PRODUCTION_VIEW);
    public static final String SYMBOLIC_ATTR_SHOW_SEASON_TOTAL = "attribute_ShowSeasonTotal";
    public static final String ATTR_SHOW_SEASON_TOTAL = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SHOW_SEASON_TOTAL);
    /**
     * The attribute name and attribute value keys pair with type_SourcingPlanAttribute and
     * type_SourcingPlanAttributeValue above, but only by naming. Each is resolved through its own
     * literal.
     */
    public static final String SYMBOLIC_ATTR_SOURCING_PLAN_ATTRIBUTE_NAME = "attribute_SourcingPlanAttributeName";
    public static final String ATTR_SOURCING_PLAN_ATTRIBUTE_NAME = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
    public static final String SYMBOLIC_ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE = "attribute_SourcingPlanAttributeValue";
    public static final String ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
    
    /**
     * This pair passes the unqualified SYMBOLIC_ATTR_PLANNED_BY_PRODUCT_TYPE, which is the same
     * constant as the qualified form used around it.
     */
    public static final String SYMBOLIC_ATTR_PLANNED_BY_PRODUCT_TYPE = "attribute_PlannedByProductType";
    public static final String ATTR_PLANNED_BY_PRODUCT_TYPE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_PLANNED_BY_PRODUCT_TYPE);
	/**
	 * The season-from and season-to keys are resolved separately. Code reading a season range
	 * needs both ATTR_ fields.
	 */
	public static final String SYMBOLIC_ATTR_SOURCING_PLAN_SEASON_FROM = "attribute_SourcingPlanSeasonFrom";
    public static final String ATTR_SOURCING_PLAN_SEASON_FROM = PropertyUtil
		.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_SEASON_FROM);
	public static final String SYMBOLIC_ATTR_SOURCING_PLAN_SEASON_TO = "attribute_SourcingPlanSeasonTo";
	public static final String ATTR_SOURCING_PLAN_SEASON_TO = PropertyUtil
		.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_SEASON_TO);
	/**
	 * The status and time-period keys are attribute names. The states in the last block are a
	 * separate set of state_ literals, and nothing in this class connects the two.
	 */
	public static final String SYMBOLIC_ATTR_SOURCING_PLAN_STATUS = "attribute_SourcingPlanStatus";
	public static final String ATTR_SOURCING_PLAN_STATUS = PropertyUtil
		.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_STATUS);
	public static final String SYMBOLIC_ATTR_SOURCING_PLAN_TIME_PERIOD = "attribute_SourcingPlanTimePeriod";
	public static final String ATTR_SOURCING_PLAN_TIME_PERIOD = PropertyUtil
		.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_TIME_PERIOD);

	/**
	 * Year and the three period keys (PeriodKey, ACPeriodKey, SeasonPeriodKey) are distinct
	 * literals. ATTR_AC_PERIOD_KEY, for example, looks up "attribute_ACPeriodKey" and has no link
	 * to ATTR_PERIOD_KEY.
	 */
	public static final String SYMBOLIC_ATTR_YEAR = "attribute_Year";
	public static final String ATTR_YEAR = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_YEAR);
	public static final String SYMBOLIC_ATTR_PERIOD_KEY = "attribute_PeriodKey";
	public static final String ATTR_PERIOD_KEY = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_PERIOD_KEY);
	public static final String SYMBOLIC_ATTR_AC_PERIOD_KEY = "attribute_ACPeriodKey";
	public static final String ATTR_AC_PERIOD_KEY = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_AC_PERIOD_KEY);
	public static final String SYMBOLIC_ATTR_SEASON_PERIOD_KEY = "attribute_SeasonPeriodKey";
	public static final String ATTR_SEASON_PERIOD_KEY = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SEASON_PERIOD_KEY);
	/**
	 * This key is an attribute name; its resolved field holds only that name, not any key value.
	 */
	public static final String SYMBOLIC_ATTR_ATTRIBUTE_VALUE_KEY = "attribute_AttributeValueKey";
	public static final String ATTR_ATTRIBUTE_VALUE_KEY = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_ATTRIBUTE_VALUE_KEY);

    /**
     * The XML key and the XMLNodeID key just below are independent. The literal for the node id
     * uses upper-case ID, and the lookup receives it as spelled.
     */
    public static final String SYMBOLIC_ATTR_SOURCING_PLAN_XML = "attribute_SourcingPlanXML";
    public static final String ATTR_SOURCING_PLAN_XML = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_SOURCING_PLAN_XML);
    public static final String SYMBOLIC_ATTR_XML_NODE_ID = "attribute_XMLNodeID";
    public static final String ATTR_XML_NODE_ID = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_XML_NODE_ID);
    /**
     * The two Before keys are ordinary attribute pairs. The lower-case "to" in
     * IsAllocatedtoAgentBefore matches the spelling of state_AllocatedtoAgent below, and the
     * literal is passed exactly as written.
     */
    public static final String SYMBOLIC_ATTR_IS_ACTIVE_BEFORE = "attribute_IsActiveBefore";
    public static final String ATTR_IS_ACTIVE_BEFORE = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_IS_ACTIVE_BEFORE);
    public static final String SYMBOLIC_ATTR_IS_ALLOCATED_TO_AGENT_BEFORE = "attribute_IsAllocatedtoAgentBefore";
    public static final String ATTR_IS_ALLOCATED_TO_AGENT_BEFORE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_IS_ALLOCATED_TO_AGENT_BEFORE);
    

    /**
     * Relationship pairs use the relationship_ prefix and REL_ field names. The field name does
     * not have to mirror the literal: REL_ACCCREATED_FROM looks up "relationship_ACCCreatedFrom".
     */
    public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
    public static final String REL_ACCCREATED_FROM = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_ACCCREATED_FROM);
    public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
    public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_AGENDA_ITEM);
    public static final String SYMBOLIC_REL_AGENT_SRC_PLAN = "relationship_AgentSRCPlan";
    public static final String REL_AGENT_SRC_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_AGENT_SRC_PLAN);
    /**
     * This is an attribute pair, with the attribute_ prefix and an ATTR_ name, even though it sits
     * among the relationship keys. Its position changes nothing, because its literal is a
     * constant.
     */
    public static final String SYMBOLIC_ATTR_IS_RETURNED = "attribute_IsReturned";
    public static final String ATTR_IS_RETURNED = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_ATTR_IS_RETURNED);
    /**
     * The allocated-plan relationships name their targets in their keys, such as AgentSRCPlan and
     * CAPPlan. Each REL_ field resolves only its own key.
     */
    public static final String SYMBOLIC_REL_ALLOCATED_AGENT_SRC_PLAN = "relationship_AllocatedAgentSRCPlan";
    public static final String REL_ALLOCATED_AGENT_SRC_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_ALLOCATED_AGENT_SRC_PLAN);
    public static final String SYMBOLIC_REL_ALLOCATED_CAP_PLAN = "relationship_AllocatedCAPPlan";
    public static final String REL_ALLOCATED_CAP_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_ALLOCATED_CAP_PLAN);
    public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_SRC_PLAN = "relationship_AssortmentOrderSRCPlan";
    public static final String REL_ASSORTMENT_ORDER_SRC_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_ASSORTMENT_ORDER_SRC_PLAN);
    /**
     * The four CAPPlan relationships differ only in their suffix (AllocatedPeriod,
     * FactoryAllocation, Period, PeriodAllocation). Choose the field by that suffix.
     */
    public static final String SYMBOLIC_REL_CAP_PLAN_ALLOCATED_PERIOD = "relationship_CAPPlanAllocatedPeriod";
    public static final String REL_CAP_PLAN_ALLOCATED_PERIOD = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_CAP_PLAN_ALLOCATED_PERIOD);
    public static final String SYMBOLIC_REL_CAP_PLAN_FACTORY_ALLOCATION = "relationship_CAPPlanFactoryAllocation";
    public static final String REL_CAP_PLAN_FACTORY_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_CAP_PLAN_FACTORY_ALLOCATION);
    public static final String SYMBOLIC_REL_CAP_PLAN_PERIOD = "relationship_CAPPlanPeriod";
    public static final String REL_CAP_PLAN_PERIOD = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_CAP_PLAN_PERIOD);
    public static final String SYMBOLIC_REL_CAP_PLAN_PERIOD_ALLOCATION = "relationship_CAPPlanPeriodAllocation";
    public static final String REL_CAP_PLAN_PERIOD_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_CAP_PLAN_PERIOD_ALLOCATION);
    /**
     * The relationship keys from CoOwned through Thread lack the plan prefix but are resolved in
     * exactly the same way.
     */
    public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
    public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_COOWNED);
    public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
    public static final String REL_CUSTOMER_DESIGN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_CUSTOMER_DESIGN);
    public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
    public static final String REL_DECISION_APPLIES_TO = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_DECISION_APPLIES_TO);
    public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
    public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_EFFORT);
    public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
    public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_IMAGE_HOLDER);
    public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
    public static final String REL_INTERNAL_DESIGN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_INTERNAL_DESIGN);
    public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
    public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_MARKUP);
    public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
    public static final String REL_MEETING_CONTEXT = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_MEETING_CONTEXT);
    public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
    public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_PUBLISH_SUBSCRIBE);
    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
    public static final String REL_REFERENCE_DOCUMENT = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_REFERENCE_DOCUMENT);
    /**
     * SRCPlan relationship keys are grouped by suffix. REL_SRC_PLAN resolves
     * "relationship_SRCPlan", and each longer key such as "relationship_SRCPlanAgent" is a
     * separate lookup, not an extension of it.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN = "relationship_SRCPlan";
    public static final String REL_SRC_PLAN = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN);
    public static final String SYMBOLIC_REL_SRC_PLAN_AGENT = "relationship_SRCPlanAgent";
    public static final String REL_SRC_PLAN_AGENT = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_AGENT);
    public static final String SYMBOLIC_REL_SRC_PLAN_AGENT_ALLOCATION = "relationship_SRCPlanAgentAllocation";
    public static final String REL_SRC_PLAN_AGENT_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_AGENT_ALLOCATION);
    public static final String SYMBOLIC_REL_SRC_PLAN_ATTRIBUTE = "relationship_SRCPlanAttribute";
    public static final String REL_SRC_PLAN_ATTRIBUTE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_ATTRIBUTE);
    /**
     * The value-set key and the single-value key are easy to mix up. They differ only in the
     * ending "ValueSet", and each has its own REL_ field.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN_ATTRIBUTE_VALUE_SET = "relationship_SRCPlanAttributeValueSet";
    public static final String REL_SRC_PLAN_ATTRIBUTE_VALUE_SET = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_ATTRIBUTE_VALUE_SET);
    public static final String SYMBOLIC_REL_SRC_PLAN_ATTRIBUTE_VALUE = "relationship_SRCPlanAttributeValue";
    public static final String REL_SRC_PLAN_ATTRIBUTE_VALUE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_ATTRIBUTE_VALUE);
    /**
     * The brand and factory literals are declared together, but REL_SRC_PLAN_FACTORY is resolved
     * further down, after the division pair. Moving either line keeps the values the same, as long
     * as the literal stays a constant.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN_BRAND = "relationship_SRCPlanBrand";
	public static final String SYMBOLIC_REL_SRC_PLAN_FACTORY = "relationship_SRCPlanFactory";

    public static final String REL_SRC_PLAN_BRAND = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_BRAND);
    public static final String SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE = "relationship_SRCPlanCalendarTemplate";
    public static final String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE);
    public static final String SYMBOLIC_REL_SUPPLIER_ATTRIBUTE_SUB_NODE = "relationship_SupplierAttributeSubNode";
    public static final String REL_SUPPLIER_ATTRIBUTE_SUB_NODE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SUPPLIER_ATTRIBUTE_SUB_NODE);
    /**
     * The calendar template brand key extends the calendar template key above in name only. The
     * two REL_ fields are looked up independently.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND = "relationship_SRCPlanCalendarTemplateBrand";
    public static final String REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND);
    public static final String SYMBOLIC_REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE = "relationship_SRCPlanCreateTimeAttributeValue";
    public static final String REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE);
    public static final String SYMBOLIC_REL_SRC_PLAN_DIVISION = "relationship_SRCPlanDivision";
    public static final String REL_SRC_PLAN_DIVISION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_DIVISION);
    /**
     * This field reads the factory literal declared next to the brand literal. That literal sits
     * earlier in the class, but a constant would be available from any position.
     */
    public static final String REL_SRC_PLAN_FACTORY = PropertyUtil
			.getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_FACTORY);
    public static final String SYMBOLIC_REL_SRC_PLAN_NODE = "relationship_SRCPlanNode";
    public static final String REL_SRC_PLAN_NODE = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_NODE);
    public static final String SYMBOLIC_REL_SRC_PLAN_NODE_ATTR_VALUE = "relationship_SRCPlanNodeAttrValue";
    public static final String REL_SRC_PLAN_NODE_ATTR_VALUE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_NODE_ATTR_VALUE);
    /**
     * Three period allocation relationships exist: SRCPlanNodePeriodAllocation here, then
     * SRCPeriodAllocation and NodePeriodAllocation further down. Tell them apart by literal rather
     * than by field-name similarity.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN_NODE_PERIOD_ALLOCATION = "relationship_SRCPlanNodePeriodAllocation";
    public static final String REL_SRC_PLAN_NODE_PERIOD_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_NODE_PERIOD_ALLOCATION);
    public static final String SYMBOLIC_REL_SRC_PLAN_PERIOD = "relationship_SRCPlanPeriod";
    public static final String REL_SRC_PLAN_PERIOD = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_PERIOD);
    public static final String SYMBOLIC_REL_SRC_PLAN_SEASON = "relationship_SRCPlanSeason";
    public static final String REL_SRC_PLAN_SEASON = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_SEASON);
    /**
     * The reference-node, supplier and supplier-allocation keys follow the SRCPlan naming and
     * resolve one lookup each.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN_REFERENCE_NODE = "relationship_SRCPlanReferenceNode";
    public static final String REL_SRC_PLAN_REFERENCE_NODE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_REFERENCE_NODE);
    public static final String SYMBOLIC_REL_SRC_PLAN_SUPPLIER = "relationship_SRCPlanSupplier";
    public static final String REL_SRC_PLAN_SUPPLIER = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_SUPPLIER);
    public static final String SYMBOLIC_REL_SRC_PLAN_SUPPLIER_ALLOCATION = "relationship_SRCPlanSupplierAllocation";
    public static final String REL_SRC_PLAN_SUPPLIER_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_SUPPLIER_ALLOCATION);
    public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
    public static final String REL_SUBSCRIBED_ITEM = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SUBSCRIBED_ITEM);
    public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
    public static final String REL_TECHNICAL_PACKAGE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_TECHNICAL_PACKAGE);
    public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
    public static final String REL_THREAD = PropertyUtil.getSchemaProperty(PlanConsts.SYMBOLIC_REL_THREAD);
    /**
     * Unlike the nearby keys, this literal spells out SourcingPlan instead of SRCPlan. So
     * REL_SRC_PLAN_ATTR_NODE looks up "relationship_SourcingPlanAttributeNode", not
     * "relationship_SRCPlanAttributeNode". The literal, not the field name, decides the key.
     */
    public static final String SYMBOLIC_REL_SRC_PLAN_ATTR_NODE = "relationship_SourcingPlanAttributeNode";
    public static final String REL_SRC_PLAN_ATTR_NODE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PLAN_ATTR_NODE);
    public static final String SYMBOLIC_REL_SRC_PERIOD_ALLOCATION = "relationship_SRCPeriodAllocation";
    public static final String REL_SRC_PERIOD_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_SRC_PERIOD_ALLOCATION);

    /**
     * The attribute sub-node and node-reference keys have no plan prefix.
     * REL_SUPPLIER_ATTRIBUTE_SUB_NODE above resolves a different literal, so these are two
     * distinct relationships.
     */
    public static final String SYMBOLIC_REL_ATTR_SUB_NODE = "relationship_AttributeSubNode";
    public static final String REL_ATTR_SUB_NODE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_ATTR_SUB_NODE);
    public static final String SYMBOLIC_REL_ATTR_NODE_REFERENCE = "relationship_AttributeNodeReference";
    public static final String REL_ATTR_NODE_REFERENCE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_ATTR_NODE_REFERENCE);
    public static final String SYMBOLIC_REL_NODE_PERIOD_ALLOCATION = "relationship_NodePeriodAllocation";
    public static final String REL_NODE_PERIOD_ALLOCATION = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_REL_NODE_PERIOD_ALLOCATION);
    

    /**
     * Policy pairs use the policy_ prefix and POLICY_ field names. Like the other resolved fields,
     * they hold only the looked-up name.
     */
    public static final String SYMBOLIC_POLICY_AGENT_SOURCING_PLAN = "policy_AgentSourcingPlan";
    public static final String POLICY_AGENT_SOURCING_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_AGENT_SOURCING_PLAN);
    /**
     * The agent sourcing plan, the sourcing plan and the vendor capacity plan each have a separate
     * Cancelled policy key. Switching between a plan's policies means picking the matching pair of
     * fields.
     */
    public static final String SYMBOLIC_POLICY_CANCELLED_AGENT_SOURCING_PLAN = "policy_CancelledAgentSourcingPlan";
    public static final String POLICY_CANCELLED_AGENT_SOURCING_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_CANCELLED_AGENT_SOURCING_PLAN);
    public static final String SYMBOLIC_POLICY_CANCELLED_SOURCING_PLAN = "policy_CancelledSourcingPlan";
    public static final String POLICY_CANCELLED_SOURCING_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_CANCELLED_SOURCING_PLAN);
    public static final String SYMBOLIC_POLICY_CANCELLED_VENDOR_CAPACITY_PLAN = "policy_CancelledVendorCapacityPlan";
    public static final String POLICY_CANCELLED_VENDOR_CAPACITY_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_CANCELLED_VENDOR_CAPACITY_PLAN);
    public static final String SYMBOLIC_POLICY_SOURCING_PLAN = "policy_SourcingPlan";
    public static final String POLICY_SOURCING_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_SOURCING_PLAN);
    /**
     * The attribute, attribute-value and node policy keys mirror the type keys of similar names,
     * but only by naming.
     */
    public static final String SYMBOLIC_POLICY_SOURCING_PLAN_ATTRIBUTE = "policy_SourcingPlanAttribute";
    public static final String POLICY_SOURCING_PLAN_ATTRIBUTE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_SOURCING_PLAN_ATTRIBUTE);
    public static final String SYMBOLIC_POLICY_SOURCING_PLAN_ATTRIBUTE_VALUE = "policy_SourcingPlanAttributeValue";
    public static final String POLICY_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_SOURCING_PLAN_ATTRIBUTE_VALUE);
    public static final String SYMBOLIC_POLICY_SOURCING_PLAN_NODE = "policy_SourcingPlanNode";
    public static final String POLICY_SOURCING_PLAN_NODE = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_SOURCING_PLAN_NODE);
    public static final String SYMBOLIC_POLICY_VENDOR_CAPACITY_PLAN = "policy_VendorCapacityPlan";
    public static final String POLICY_VENDOR_CAPACITY_PLAN = PropertyUtil
            .getSchemaProperty(PlanConsts.SYMBOLIC_POLICY_VENDOR_CAPACITY_PLAN);
            
    /**
     * State keys are kept only in symbolic form; this class holds no resolved state names. They
     * are compile-time constants, so switch labels and other classes can use them without loading
     * this class.
     */
    public static final String SYMBOLIC_STATE_ACTIVE = "state_Active";
    /**
     * The lower-case "to" in these two keys is part of the literal and must be kept when they are
     * compared.
     */
    public static final String SYMBOLIC_STATE_ALLOCATED_TO_AGENT = "state_AllocatedtoAgent";
    public static final String SYMBOLIC_STATE_ALLOCATED_TO_SUPPLIER = "state_AllocatedtoSupplier";
    public static final String SYMBOLIC_STATE_ARCHIVED = "state_Archived";
    public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
    public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";
    public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
    public static final String SYMBOLIC_STATE_RETURNED = "state_Returned";
    public static final String SYMBOLIC_STATE_REVIEW = "state_Review";

}
