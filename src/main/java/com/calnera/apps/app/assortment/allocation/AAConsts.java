/*
 * Holds the schema names that the assortment allocation code works with: types, attributes,
 * relationships, policies and states. Apart from PACKAGE_NAME and the states, every entry is a
 * pair: a literal symbolic key, and a field holding what PropertyUtil.getSchemaProperty returns
 * for that key. Those calls run once, in declaration order, when the class is first initialized,
 * and the results stay fixed after that. State keys get no resolved field here. AAStates pairs
 * each one with a policy and looks its name up when first asked.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Constants for Assortment Allocation
 */
public final class AAConsts {
	
  /**
   * The only constructor is private and empty, so no instance can be made; every member is static.
   */
  private AAConsts() { /* empty */ }
  
  /**
   * Taken from the class itself, so here it is "com.calnera.apps.app.assortment.allocation", and
   * it follows the class if the class moves to another package.
   */
  public static final String PACKAGE_NAME = AAConsts.class.getPackage().getName();

  /**
   * Each SYMBOLIC_ literal is a compile-time constant, so javac copies its value into every class
   * that reads it, and after editing one those classes must be recompiled to pick up the change.
   * The resolved twin below is not a compile-time constant because its value comes from a method
   * call, so readers always get it from this class.
   */
  public static final String SYMBOLIC_TYPE_ASSORTMENT_ALLOCATION = "type_AssortmentAllocation";
  /**
   * If getSchemaProperty throws while this or any other resolved field is being set,
   * initialization of AAConsts fails with ExceptionInInitializerError, and every later use of the
   * class fails with NoClassDefFoundError. Because the field is static final, a schema change made
   * after initialization is not seen until the class is loaded again.
   */
  public static final String TYPE_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_ALLOCATION);

  /**
   * The allocation group class returns this same literal from getSymbolicTypeName as its own
   * string instead of reading this field, so changing the key here needs the same change there.
   */
  public static final String SYMBOLIC_TYPE_ASSORTMENT_ALLOCATION_GROUP = "type_AssortmentAllocationGroup";
  /**
   * The allocation group class returns this resolved name from getTypeName.
   */
  public static final String TYPE_ASSORTMENT_ALLOCATION_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_ALLOCATION_GROUP);

  public static final String SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ALLOCATION = "type_CurrentAssortmentAllocation";
  public static final String TYPE_CURRENT_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ALLOCATION);

  public static final String SYMBOLIC_TYPE_RELEASED_ASSORTMENT_ALLOCATION = "type_ReleasedAssortmentAllocation";
  public static final String TYPE_RELEASED_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RELEASED_ASSORTMENT_ALLOCATION);

  public static final String SYMBOLIC_TYPE_SUPPLIER_UNIT_COST = "type_SupplierUnitCost";
  public static final String TYPE_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUPPLIER_UNIT_COST);

  public static final String SYMBOLIC_TYPE_LANDED_UNIT_COST = "type_LandedUnitCost";
  public static final String TYPE_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_LANDED_UNIT_COST);

  /**
   * Attribute pairs follow the same two-step pattern as the types: the attribute_ key is passed
   * once to getSchemaProperty, and the unprefixed field keeps the answer.
   */
  public static final String SYMBOLIC_ATTR_ALLOCATION_QTY = "attribute_AllocationQty";
  public static final String ATTR_ALLOCATION_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ALLOCATION_QTY);

  public static final String SYMBOLIC_ATTR_CANCELLED_QUANTITY = "attribute_CancelledQuantity";
  public static final String ATTR_CANCELLED_QUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CANCELLED_QUANTITY);

  public static final String SYMBOLIC_ATTR_COSTING_COST_TYPE = "attribute_CostingCostType";
  public static final String ATTR_COSTING_COST_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COSTING_COST_TYPE);

  public static final String SYMBOLIC_ATTR_HAS_PROMOTED = "attribute_HasPromoted";
  public static final String ATTR_HAS_PROMOTED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_HAS_PROMOTED);

  public static final String SYMBOLIC_ATTR_LATEST_RELEASED_TIMESTAMP = "attribute_LatestReleasedTimestamp";
  public static final String ATTR_LATEST_RELEASED_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LATEST_RELEASED_TIMESTAMP);

  public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
  public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);

  public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
  public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);

  public static final String SYMBOLIC_ATTR_SPECIAL_INSTRUCTION = "attribute_SpecialInstruction";
  public static final String ATTR_SPECIAL_INSTRUCTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SPECIAL_INSTRUCTION);

  public static final String SYMBOLIC_ATTR_TOTAL_CHILD = "attribute_TotalChild";
  public static final String ATTR_TOTAL_CHILD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_CHILD);

  /**
   * Relationship pairs follow the same pattern with the relationship_ prefix; the group class
   * passes the resolved REL_ name, not the symbolic key, to its queries and connect calls.
   */
  public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
  public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);

  public static final String SYMBOLIC_REL_ALLOCATION_CHANNEL = "relationship_AllocationChannel";
  public static final String REL_ALLOCATION_CHANNEL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_CHANNEL);

  public static final String SYMBOLIC_REL_ALLOCATION_CUSTOMER_CHOICE = "relationship_AllocationCustomerChoice";
  public static final String REL_ALLOCATION_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_CUSTOMER_CHOICE);

  public static final String SYMBOLIC_REL_ALLOCATION_DROP_DATE = "relationship_AllocationDropDate";
  public static final String REL_ALLOCATION_DROP_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_DROP_DATE);

  public static final String SYMBOLIC_REL_ALLOCATION_PRODUCT_DELIVERY = "relationship_AllocationProductDelivery";
  public static final String REL_ALLOCATION_PRODUCT_DELIVERY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_PRODUCT_DELIVERY);

  public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION = "relationship_AssortmentAllocation";
  public static final String REL_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ALLOCATION);

  /**
   * Every copy-line method of the allocation group class, whether it queries, connects or
   * disconnects, passes the resolved name below as its relationship.
   */
  public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION_COPY_LINES = "relationship_AssortmentAllocationCopyLines";
  public static final String REL_ASSORTMENT_ALLOCATION_COPY_LINES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ALLOCATION_COPY_LINES);

  public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE = "relationship_AssortmentAllocationProjectSpace";
  public static final String REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE);

  public static final String SYMBOLIC_REL_ASSORTMENT_MEASUREMENT_CHART = "relationship_AssortmentMeasurementChart";
  public static final String REL_ASSORTMENT_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_MEASUREMENT_CHART);

  public static final String SYMBOLIC_REL_ASSORTMENT_ORDER = "relationship_AssortmentOrder";
  public static final String REL_ASSORTMENT_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER);

  public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_GROUP = "relationship_AssortmentOrderGroup";
  public static final String REL_ASSORTMENT_ORDER_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_GROUP);

  public static final String SYMBOLIC_REL_ASSORTMENT_QUANTITY_BY_SIZE = "relationship_AssortmentQuantityBySize";
  public static final String REL_ASSORTMENT_QUANTITY_BY_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_QUANTITY_BY_SIZE);

  public static final String SYMBOLIC_REL_BOM_HOLDER = "relationship_BOMHolder";
  public static final String REL_BOM_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER);

  public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
  public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);

  public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
  public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);

  public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
  public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);

  public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
  public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE);

  public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
  public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);

  public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
  public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);

  public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
  public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);

  public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
  public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);

  public static final String SYMBOLIC_REL_PLANNED_LANDED_UNIT_COST = "relationship_PlannedLandedUnitCost";
  public static final String REL_PLANNED_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_LANDED_UNIT_COST);

  public static final String SYMBOLIC_REL_PLANNED_SUPPLIER_UNIT_COST = "relationship_PlannedSupplierUnitCost";
  public static final String REL_PLANNED_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_SUPPLIER_UNIT_COST);

  public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
  public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PUBLISH_SUBSCRIBE);

  public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
  public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);

  /**
   * This key differs from the type_ReleasedAssortmentAllocation type key only by its prefix, so
   * the type and the relationship are resolved separately and can map to different names.
   */
  public static final String SYMBOLIC_REL_RELEASED_ASSORTMENT_ALLOCATION = "relationship_ReleasedAssortmentAllocation";
  public static final String REL_RELEASED_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RELEASED_ASSORTMENT_ALLOCATION);

  public static final String SYMBOLIC_REL_SELECTED_ALLOCATION_OFFICE = "relationship_SelectedAllocationOffice";
  public static final String REL_SELECTED_ALLOCATION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_ALLOCATION_OFFICE);

  public static final String SYMBOLIC_REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT = "relationship_SelectedAllocationOfficeSourcingDivisionDepartment";
  public static final String REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT);

  public static final String SYMBOLIC_REL_SELECTED_FINAL_DESTINATION = "relationship_SelectedFinalDestination";
  public static final String REL_SELECTED_FINAL_DESTINATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_FINAL_DESTINATION);

  public static final String SYMBOLIC_REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT = "relationship_SelectedPOASourcingDivisionDepartment";
  public static final String REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT);

  public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
  public static final String REL_SUBSCRIBED_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSCRIBED_ITEM);

  public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
  public static final String REL_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TECHNICAL_PACKAGE);

  public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
  public static final String REL_THREAD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_THREAD);

  /**
   * This pair sits after relationship_Thread rather than in alphabetical order like the others;
   * its position has no effect, since each resolved field depends only on its own key.
   */
  public static final String SYMBOLIC_REL_PURCHASE_CLASS_MANAGER = "relationship_PurchaseClassManager";
  public static final String REL_PURCHASE_CLASS_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PURCHASE_CLASS_MANAGER);
  
  /**
   * AAStates pairs this resolved policy with PRELIMINARY, IN_PROCESS and RELEASED when it looks up
   * their state names.
   */
  public static final String SYMBOLIC_POLICY_ASSORTMENT_ALLOCATION = "policy_AssortmentAllocation";
  public static final String POLICY_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_ALLOCATION);

  /**
   * Returned by the group class as its default policy name and paired with EXISTS in AAStates; the
   * group class also returns this literal key from getSymbolicDefaultPolicyName as its own string,
   * so both must change together.
   */
  public static final String SYMBOLIC_POLICY_ASSORTMENT_ALLOCATION_GROUP = "policy_AssortmentAllocationGroup";
  public static final String POLICY_ASSORTMENT_ALLOCATION_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_ALLOCATION_GROUP);

  /**
   * AAStates pairs this policy with PENDING_CANCEL and CANCELLED, so those two names come from a
   * separate policy from the other allocation states.
   */
  public static final String SYMBOLIC_POLICY_CANCELLED_ASSORTMENT_ALLOCATION = "policy_CancelledAssortmentAllocation";
  public static final String POLICY_CANCELLED_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_ASSORTMENT_ALLOCATION);

  /**
   * State keys have no resolved field because a state name is looked up within a policy: AAStates
   * passes each key with its policy to FrameworkUtil.lookupStateName and keeps the result on the
   * enum constant, and AAStates.CANCELLED resolves this key under the cancelled allocation policy.
   */
  public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";

  /**
   * Used only by AAStates.EXISTS, under the allocation group policy.
   */
  public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";

  /**
   * AAStates.IN_PROCESS resolves this key under POLICY_ASSORTMENT_ALLOCATION.
   */
  public static final String SYMBOLIC_STATE_IN_PROCESS = "state_InProcess";

  /**
   * AAStates.PENDING_CANCEL resolves this key under the cancelled allocation policy, not the main
   * allocation policy.
   */
  public static final String SYMBOLIC_STATE_PENDING_CANCEL = "state_PendingCancel";
  
  /**
   * AAStates.PRELIMINARY resolves this key under POLICY_ASSORTMENT_ALLOCATION.
   */
  public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";

  /**
   * AAStates.RELEASED resolves this key under POLICY_ASSORTMENT_ALLOCATION.
   */
  public static final String SYMBOLIC_STATE_RELEASED = "state_Released";
  
}
