/*
 * Holds the schema names used by assortment-order code. Each type, attribute, relationship and
 * policy pairs a symbolic key with the real name that PropertyUtil.getSchemaProperty returns for
 * it, while states keep only their symbolic key. The resolved names are computed once, when the
 * class is first initialized. AOStates builds its policy and state pairs from the policy and state
 * keys declared here.
 */
package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Final, with a private constructor, so it is never instantiated or subclassed and serves only as
 * a holder of static constants.
 */
public final class AOConsts {
	/**
	 * Never called; it exists only so that the compiler adds no implicit public constructor.
	 */
	private AOConsts() {
	}

	/**
	 * This is taken from the class itself, so it follows the package if the class moves. Here it
	 * is "com.calnera.apps.app.assortment.ordering".
	 */
	public static final String PACKAGE_NAME = AOConsts.class.getPackage()
			.getName();
	// SYMBOLIC TYPE
	public static final String SYMBOLIC_TYPE_ASSORTMENT_ORDER = "type_AssortmentOrder";
	/**
	 * Every resolved name is computed during class initialization, in declaration order, and never
	 * refreshed, so a later change to the schema mapping is not seen while this class stays
	 * loaded. For example, TYPE_ASSORTMENT_ORDER holds whatever getSchemaProperty returns for
	 * "type_AssortmentOrder". If getSchemaProperty throws on any of these lines, class
	 * initialization fails, and every later use of AOConsts fails too.
	 */
	public static final String TYPE_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_ORDER);

	/**
	 * The SYMBOLIC_ keys are compile-time constant strings, so the compiler copies their literal
	 * values into the classes that read them; after editing a key, those classes must be
	 * recompiled as well, whereas the resolved names beside them are read at run time.
	 */
	public static final String SYMBOLIC_TYPE_ASSORTMENT_ORDER_GROUP = "type_AssortmentOrderGroup";
	public static final String TYPE_ASSORTMENT_ORDER_GROUP = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_ORDER_GROUP);

	public static final String SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ORDER = "type_CurrentAssortmentOrder";
	public static final String TYPE_CURRENT_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ORDER);

	public static final String SYMBOLIC_TYPE_RELEASED_ASSORTMENT_ORDER = "type_ReleasedAssortmentOrder";
	public static final String TYPE_RELEASED_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_RELEASED_ASSORTMENT_ORDER);

	// SYMBOLIC ATTRIBUTE
	public static final String SYMBOLIC_ATTR_AC_DATE = "attribute_ACDate";
	/**
	 * Keys carry a prefix by kind: type_, attribute_, relationship_, policy_ and state_. The key
	 * string, not the Java field name, is what gets passed to getSchemaProperty.
	 */
	public static final String ATTR_AC_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_AC_DATE);

	public static final String SYMBOLIC_ATTR_ALLOCATED_QTY = "attribute_AllocatedQty";
	public static final String ATTR_ALLOCATED_QTY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_ALLOCATED_QTY);

	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);

	public static final String SYMBOLIC_ATTR_DC_DATE = "attribute_DCDate";
	public static final String ATTR_DC_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_DC_DATE);

	public static final String SYMBOLIC_ATTR_FIRST_LINE_SORT_SEQUENCE = "attribute_FirstLineSortSequence";
	public static final String ATTR_FIRST_LINE_SORT_SEQUENCE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_FIRST_LINE_SORT_SEQUENCE);

	public static final String SYMBOLIC_ATTR_HAS_PROMOTED = "attribute_HasPromoted";
	public static final String ATTR_HAS_PROMOTED = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_HAS_PROMOTED);

	public static final String SYMBOLIC_ATTR_LATEST_RELEASED_TIMESTAMP = "attribute_LatestReleasedTimestamp";
	public static final String ATTR_LATEST_RELEASED_TIMESTAMP = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_LATEST_RELEASED_TIMESTAMP);

	public static final String SYMBOLIC_ATTR_MAXIMUM_SORT_SEQUENCE = "attribute_MaximumSortSequence";
	public static final String ATTR_MAXIMUM_SORT_SEQUENCE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_MAXIMUM_SORT_SEQUENCE);

	/**
	 * The field name and the key differ here: ATTR_TRADE_POINT is resolved from
	 * "attribute_PointofShipment", so the key can only be renamed together with the schema
	 * property behind it.
	 */
	public static final String SYMBOLIC_ATTR_TRADE_POINT = "attribute_PointofShipment";
	public static final String ATTR_TRADE_POINT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TRADE_POINT);

	public static final String SYMBOLIC_ATTR_REFRESH_TIMESTAMP = "attribute_RefreshTimestamp";
	public static final String ATTR_REFRESH_TIMESTAMP = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_REFRESH_TIMESTAMP);

	public static final String SYMBOLIC_ATTR_TOTAL_ACTIVE_CHILD = "attribute_TotalActiveChild";
	public static final String ATTR_TOTAL_ACTIVE_CHILD = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_ACTIVE_CHILD);

	public static final String SYMBOLIC_ATTR_TOTAL_CHILD = "attribute_TotalChild";
	public static final String ATTR_TOTAL_CHILD = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_CHILD);

	public static final String SYMBOLIC_ATTR_TOTAL_RELEASING_CHILD = "attribute_TotalReleasingChild";
	public static final String ATTR_TOTAL_RELEASING_CHILD = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_RELEASING_CHILD);

	public static final String SYMBOLIC_ATTR_TRADE_POINT_DATE = "attribute_TradePointDate";
	public static final String ATTR_TRADE_POINT_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TRADE_POINT_DATE);
	// SYMBOLIC REL NAME
	public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
	public static final String REL_ACCCREATED_FROM = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);

	/**
	 * The type, relationship and policy for an assortment order share the stem AssortmentOrder but
	 * differ by prefix, so each resolves to its own schema name; the same holds for the
	 * AssortmentOrderGroup trio, and these constants are not interchangeable.
	 */
	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER = "relationship_AssortmentOrder";
	public static final String REL_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER);

	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN = "relationship_AssortmentOrderAgentSRCPlan";
	public static final String REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN);

	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_CAP_PLAN = "relationship_AssortmentOrderCAPPlan";
	public static final String REL_ASSORTMENT_ORDER_CAP_PLAN = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_CAP_PLAN);

	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_GROUP = "relationship_AssortmentOrderGroup";
	public static final String REL_ASSORTMENT_ORDER_GROUP = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_GROUP);

	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_SRC_PLAN = "relationship_AssortmentOrderSRCPlan";
	public static final String REL_ASSORTMENT_ORDER_SRC_PLAN = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_SRC_PLAN);

	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_SPLIT_LINES = "relationship_AssortmentOrderSplitLines";
	public static final String REL_ASSORTMENT_ORDER_SPLIT_LINES = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_SPLIT_LINES);

	public static final String SYMBOLIC_REL_ASSORTMENT_QUANTITY_BY_SIZE = "relationship_AssortmentQuantityBySize";
	public static final String REL_ASSORTMENT_QUANTITY_BY_SIZE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_QUANTITY_BY_SIZE);

	public static final String SYMBOLIC_REL_BOM_HOLDER = "relationship_BOMHolder";
	public static final String REL_BOM_HOLDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER);

	public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
	public static final String REL_COOWNED = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_COOWNED);
	
    public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
    public static final String REL_CUSTOMER_DESIGN= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);
    
    public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
    public static final String REL_EFFORT= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);

	public static final String SYMBOLIC_REL_FG_FACILITY = "relationship_FGFacility";
	public static final String REL_FG_FACILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_FG_FACILITY);

	public static final String SYMBOLIC_REL_FG_SUPPLIER = "relationship_FGSupplier";
	public static final String REL_FG_SUPPLIER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_FG_SUPPLIER);

	public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
	public static final String REL_IMAGE_HOLDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
	
    public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
    public static final String REL_INTERNAL_DESIGN= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);

	public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
	public static final String REL_MARKUP = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_MARKUP);

	public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
	public static final String REL_MEETING_CONTEXT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);

	public static final String SYMBOLIC_REL_PRODUCTION_LANDED_UNIT_COST = "relationship_ProductionLandedUnitCost";
	public static final String REL_PRODUCTION_LANDED_UNIT_COST = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_LANDED_UNIT_COST);

	public static final String SYMBOLIC_REL_PRODUCTION_SUPPLIER_UNIT_COST = "relationship_ProductionSupplierUnitCost";
	public static final String REL_PRODUCTION_SUPPLIER_UNIT_COST = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_SUPPLIER_UNIT_COST);

	public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
	public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_PUBLISH_SUBSCRIBE);
	
    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
    public static final String REL_REFERENCE_DOCUMENT= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);

	public static final String SYMBOLIC_REL_RELEASED_ASSORTMENT_ORDER = "relationship_ReleasedAssortmentOrder";
	public static final String REL_RELEASED_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_RELEASED_ASSORTMENT_ORDER);

	public static final String SYMBOLIC_REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT = "relationship_SelectedPOASourcingDivisionDepartment";
	public static final String REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT);

	public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
	public static final String REL_SUBSCRIBED_ITEM = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SUBSCRIBED_ITEM);

	public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
	public static final String REL_TECHNICAL_PACKAGE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TECHNICAL_PACKAGE);

	public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
	public static final String REL_THREAD = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_THREAD);
	// SYMBOLIC POLICY NAME
	public static final String SYMBOLIC_POLICY_ASSORTMENT_ORDER = "policy_AssortmentOrder";
	/**
	 * AOStates pairs this policy with Preliminary, In Process and Released, and passes the
	 * resolved policy name, not its key, to the state lookup.
	 */
	public static final String POLICY_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_ORDER);

	public static final String SYMBOLIC_POLICY_ASSORTMENT_ORDER_GROUP = "policy_AssortmentOrderGroup";
	/**
	 * AOStates pairs this policy with the Exists state, so that state name is resolved against the
	 * group policy.
	 */
	public static final String POLICY_ASSORTMENT_ORDER_GROUP = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_ORDER_GROUP);

	public static final String SYMBOLIC_POLICY_CANCELLED_ASSORTMENT_ORDER = "policy_CancelledAssortmentOrder";
	/**
	 * Pending Cancel and Cancelled are looked up under this separate policy rather than under
	 * POLICY_ASSORTMENT_ORDER.
	 */
	public static final String POLICY_CANCELLED_ASSORTMENT_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_ASSORTMENT_ORDER);
	// SYMBOLIC STATE NAME
	public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
	/**
	 * States have no resolved counterpart in this class because a state name is looked up within a
	 * policy: AOStates.getState resolves each key with FrameworkUtil.lookupStateName against the
	 * policy it is paired with. Each of these six keys is used by exactly one AOStates constant;
	 * for example, CANCELLED looks up SYMBOLIC_STATE_CANCELLED under
	 * POLICY_CANCELLED_ASSORTMENT_ORDER.
	 */
	public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";
	public static final String SYMBOLIC_STATE_IN_PROCESS = "state_InProcess";
	public static final String SYMBOLIC_STATE_PENDING_CANCEL = "state_PendingCancel";
	public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
	public static final String SYMBOLIC_STATE_RELEASED = "state_Released";
}
