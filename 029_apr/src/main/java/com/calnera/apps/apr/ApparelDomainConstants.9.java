package com.calnera.apps.apr;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * This is a class to define all the constants needed for Apparel Domain
 */
public class ApparelDomainConstants
{
	/**
	 * Every value here is computed once, when the class is initialized, and kept for the life of
	 * the JVM, so a schema name changed afterwards is not seen until the class loads again. Static
	 * initializers run in textual order and Java rejects a forward reference by simple name, so
	 * any field built from another field must stay below it.
	 */
	public static final String ATTRIBUTE_PERIOD = PropertyUtil.getSchemaProperty("attribute_Period");
	public static final String POLICY_STYLE = PropertyUtil.getSchemaProperty("policy_Style");
	public static final String POLICY_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty("policy_CustomerChoice");
	public static final String TYPE_GRAPHIC = PropertyUtil.getSchemaProperty("type_Graphic");
	/**
	 * This is an unclosed prefix holding literal text, not a name resolved through PropertyUtil.
	 * Appending "7]" gives "attribute[Delivery7]". That select matches the ATTRIBUTE_DELIVERY
	 * fields below only where the schema name is exactly that text.
	 */
	public static final String ATTRIBUTE_DELIVERY_BUILD_STRING = "attribute[Delivery";

	/**
	 * The SYMBOLIC_ literals are compile-time constants, so Java copies them into every class that
	 * uses them, and changing one means recompiling those classes. The resolved names come from a
	 * method call, so they are not copied this way.
	 */
	public static final String SYMBOLIC_TYPE_PRODUCT_DELIVERY_DROP_DATE = "type_ProductDeliveryDropDateAttributeGroup";
	public static final String SYMBOLIC_TYPE_PRODUCT_DELIVER = "type_ProductDelivery";

	public static final String TYPE_PRODUCT_DELIVERY_DROP_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_DELIVERY_DROP_DATE);
	public static final String TYPE_PRODUCT_DELIVER = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_DELIVER);

	/**
	 * The select is built from the resolved name. If ATTRIBUTE_PERIOD resolves to "Period", this
	 * becomes "attribute[Period]".
	 */
	public static final String SELECT_PERIOD = "attribute[" + ATTRIBUTE_PERIOD + "]";
	
	public static final String SYMBOLIC_ATTR_BRAND = "attribute_Brand";
	public static final String SYMBOLIC_ATTR_DIVISION = "attribute_Division";
	public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
	public static final String SYMBOLIC_ATTR_PERIOD = "attribute_Period";

	public static final String ATTR_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BRAND);
	public static final String ATTR_DIVISION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DIVISION);
	public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
	/**
	 * This resolves the same key as ATTRIBUTE_PERIOD, so the two fields always hold the same
	 * value. Code may use either one.
	 */
	public static final String ATTR_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PERIOD);
	
	public static final String SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE = "relationship_ProductDeliveryDropDate";
	public static final String SYMBOLIC_REL_CHANNEL_DELIVERY = "relationship_ChannelDelivery";
	public static final String SYMBOLIC_REL_DELIVERY_CHOICE = "relationship_DeliveryChoice";
	public static final String SYMBOLIC_REL_ORGANIZATION_TEMPLATE = "relationship_OrganizationHTSTemplate";

	public static final String REL_PRODUCT_DELIVERY_DROP_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE);
	public static final String REL_CHANNEL_DELIVERY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_DELIVERY);
	public static final String REL_DELIVERY_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DELIVERY_CHOICE);
	public static final String REL_ORGANIZATION_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORGANIZATION_TEMPLATE);

	public static final String DELIMITER = "-";
	public static final String OBJECTID = "objectId";
	public static final String POLICY_DIMENSION_ELEMENT = PropertyUtil.getSchemaProperty("policy_DimensionElement");
	public static final String ATTR_RANGE_VALUE = PropertyUtil.getSchemaProperty("attribute_RangeValue");
	public static final String ATTR_ATTRIBUTE = PropertyUtil.getSchemaProperty("attribute_Attribute");
	public static final String ATTR_SEQ_ORDER = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");

	/**
	 * The field names use two-digit suffixes, while the symbolic keys and the SELECT_ names do
	 * not. ATTRIBUTE_DELIVERY01 pairs with key "attribute_Delivery1" and with
	 * SELECT_ATTRIBUTE_DELIVERY1.
	 */
	public static final String ATTRIBUTE_DELIVERY01 = PropertyUtil.getSchemaProperty("attribute_Delivery1");
	public static final String ATTRIBUTE_DELIVERY02 = PropertyUtil.getSchemaProperty("attribute_Delivery2");
	public static final String ATTRIBUTE_DELIVERY03 = PropertyUtil.getSchemaProperty("attribute_Delivery3");
	public static final String ATTRIBUTE_DELIVERY04 = PropertyUtil.getSchemaProperty("attribute_Delivery4");
	public static final String ATTRIBUTE_DELIVERY05 = PropertyUtil.getSchemaProperty("attribute_Delivery5");
	public static final String ATTRIBUTE_DELIVERY06 = PropertyUtil.getSchemaProperty("attribute_Delivery6");
	public static final String ATTRIBUTE_DELIVERY07 = PropertyUtil.getSchemaProperty("attribute_Delivery7");
	public static final String ATTRIBUTE_DELIVERY08 = PropertyUtil.getSchemaProperty("attribute_Delivery8");
	public static final String ATTRIBUTE_DELIVERY09 = PropertyUtil.getSchemaProperty("attribute_Delivery9");
	public static final String ATTRIBUTE_DELIVERY10 = PropertyUtil.getSchemaProperty("attribute_Delivery10");
	public static final String ATTRIBUTE_DELIVERY11 = PropertyUtil.getSchemaProperty("attribute_Delivery11");
	public static final String ATTRIBUTE_DELIVERY12 = PropertyUtil.getSchemaProperty("attribute_Delivery12");

	/**
	 * Each select wraps the resolved name from the block above, so this block must stay below it.
	 */
	public static final String SELECT_ATTRIBUTE_DELIVERY1 = "attribute[" + ATTRIBUTE_DELIVERY01 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY2 = "attribute[" + ATTRIBUTE_DELIVERY02 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY3 = "attribute[" + ATTRIBUTE_DELIVERY03 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY4 = "attribute[" + ATTRIBUTE_DELIVERY04 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY5 = "attribute[" + ATTRIBUTE_DELIVERY05 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY6 = "attribute[" + ATTRIBUTE_DELIVERY06 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY7 = "attribute[" + ATTRIBUTE_DELIVERY07 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY8 = "attribute[" + ATTRIBUTE_DELIVERY08 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY9 = "attribute[" + ATTRIBUTE_DELIVERY09 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY10 = "attribute[" + ATTRIBUTE_DELIVERY10 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY11 = "attribute[" + ATTRIBUTE_DELIVERY11 + "]";
	public static final String SELECT_ATTRIBUTE_DELIVERY12 = "attribute[" + ATTRIBUTE_DELIVERY12 + "]";
	public static final String ATTR_OVERALL_RESULT = PropertyUtil.getSchemaProperty("attribute_OverallResult");

	public static final String REL_ORDERED_SAMPLE_MATERIAL_REQUEST = PropertyUtil.getSchemaProperty("relationship_OrderdSampleMaterialRequest");
	public static final String REL_TESTING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_TestingResponsibility");
	public static final String REL_MATERIAL_TESTING = PropertyUtil.getSchemaProperty("relationship_MaterialTesting");
	public static final String REL_MATERIAL_TESTING_RESULT = PropertyUtil.getSchemaProperty("relationship_MaterialTestingResult");
	public static final String TYPE_MATERIAL_TESTING = PropertyUtil.getSchemaProperty("type_MaterialTesting");
	public static final String TYPE_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("type_MaterialPurchaseOrder");

	public static final String SELECT_OVERALL_RESULT = "attribute[" + ATTR_OVERALL_RESULT + "]";

	public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty("role_SupplierRepresentative");
	public static final String ROLE_FABRIC_DEVELOPER = PropertyUtil.getSchemaProperty("role_FabricDeveloper");
	public static final String ROLE_TRIM_DEVELOPER = PropertyUtil.getSchemaProperty("role_TrimDeveloper");

	/**
	 * Unlike the policy states further down, these are plain literals and are not resolved through
	 * PropertyUtil. They match state names only as written and do not follow a renamed state.
	 */
	public static final String STATE_PENDING = "Pending";
	public static final String STATE_ALL = "All";
	public static final String STATE_SUBMITTED = "Submitted";
	public static final String STATE_SUBMITTED_TO_TEST_SUPPLIER = "Submitted to Test Supplier";
	public static final String STATE_PRELIMINARY = "Preliminary";
	public static final String STATE_SUBMITTED_TO_MILL = "Submitted to Mill";
	public static final String STATE_ISSUED_TO_MILL = "Issued to Mill";

	public static final String STR_OR_OPERATOR = "OR";
	public static final String STR_AND_OPERATOR = "AND";
	public static final String STR_NOT_OPERATOR = "NOT";

	public static final String SYMB_SEMICOLON = ";";

	public static final String TYPE_BOM_SNAPSHOT = PropertyUtil.getSchemaProperty("type_BOMSnapshot");
	public static final String RELATIONSHIP_BOM_SNAPSHOT = PropertyUtil.getSchemaProperty("relationship_BOMSnapshot");
	public static final String RELATIONSHIP_PART_SNAPSHOT = PropertyUtil.getSchemaProperty("relationship_PartSnapshot");
	public static final String RELATIONSHIP_AUTO_GENERATED_SNAPSHOT = PropertyUtil.getSchemaProperty("relationship_AutoGeneratedSnapshot");
	public static final String POLICY_BOM_SNAPSHOT = PropertyUtil.getSchemaProperty("policy_BOMSnapshot");
	public static final String ATTRIBUTE_ON_DEMAND = PropertyUtil.getSchemaProperty("attribute_OnDemand");
	public static final String SELECT_ON_DEMAND = "attribute[" + ATTRIBUTE_ON_DEMAND + "]";
	/**
	 * A "type.kindof[...]" select tests whether an object's type is the named type or one derived
	 * from it. It does not test for an exact type match.
	 */
	public static final String SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT = "type.kindof[" + TYPE_BOM_SNAPSHOT + "]";
	
	public static final String TYPE_BLOUSE = PropertyUtil.getSchemaProperty("type_Blouse");
	public static final String SELECT_TYPE_DOT_KINDOF_BLOUSE = "type.kindof[" + TYPE_BLOUSE + "]";

	public static final String TYPE_OUTERWEAR = PropertyUtil.getSchemaProperty("type_Outerwear");
	public static final String SELECT_TYPE_DOT_KINDOF_OUTERWEAR = "type.kindof[" + TYPE_OUTERWEAR + "]";

	public static final String TYPE_NIGHTWEAR = PropertyUtil.getSchemaProperty("type_Nightwear");
	public static final String SELECT_TYPE_DOT_KINDOF_NIGHTWEAR = "type.kindof[" + TYPE_NIGHTWEAR + "]";

	public static final String TYPE_NIGHTGOWN = PropertyUtil.getSchemaProperty("type_Nightgown");
	public static final String SELECT_TYPE_DOT_KINDOF_NIGHTGOWN = "type.kindof[" + TYPE_NIGHTGOWN + "]";

	public static final String TYPE_TWO_PIECE = PropertyUtil.getSchemaProperty("type_TwoPiece");
	public static final String SELECT_TYPE_DOT_KINDOF_TWO_PIECE = "type.kindof[" + TYPE_TWO_PIECE + "]";

	public static final String TYPE_COAT = PropertyUtil.getSchemaProperty("type_Coat");
	public static final String SELECT_TYPE_DOT_KINDOF_COAT = "type.kindof[" + TYPE_COAT + "]";

	public static final String TYPE_CAPE = PropertyUtil.getSchemaProperty("type_Cape");
	public static final String SELECT_TYPE_DOT_KINDOF_CAPE = "type.kindof[" + TYPE_CAPE + "]";

	public static final String TYPE_HARD_GOODS = PropertyUtil.getSchemaProperty("type_HardGoods");
	public static final String SELECT_TYPE_DOT_KINDOF_HARD_GOODS = "type.kindof[" + TYPE_HARD_GOODS + "]";

	public static final String TYPE_BATH = PropertyUtil.getSchemaProperty("type_Bath");
	public static final String SELECT_TYPE_DOT_KINDOF_BATH = "type.kindof[" + TYPE_BATH + "]";

	public static final String TYPE_CHILD_CARE = PropertyUtil.getSchemaProperty("type_ChildCare");
	public static final String SELECT_TYPE_DOT_KINDOF_CHILD_CARE = "type.kindof[" + TYPE_CHILD_CARE + "]";

	public static final String TYPE_DOMESTIC = PropertyUtil.getSchemaProperty("type_Domestic");
	public static final String SELECT_TYPE_DOT_KINDOF_DOMESTIC = "type.kindof[" + TYPE_DOMESTIC + "]";

	public static final String TYPE_ELECTRONICS = PropertyUtil.getSchemaProperty("type_Electronics");
	public static final String SELECT_TYPE_DOT_KINDOF_ELECTRONICS = "type.kindof[" + TYPE_ELECTRONICS + "]";

	public static final String TYPE_EQUIPMENT = PropertyUtil.getSchemaProperty("type_Equipment");
	public static final String SELECT_TYPE_DOT_KINDOF_EQUIPMENT = "type.kindof[" + TYPE_EQUIPMENT + "]";

	public static final String TYPE_FURNITURE = PropertyUtil.getSchemaProperty("type_Furniture");
	public static final String SELECT_TYPE_DOT_KINDOF_FURNITURE = "type.kindof[" + TYPE_FURNITURE + "]";

	public static final String TYPE_KITCHEN = PropertyUtil.getSchemaProperty("type_Kitchen");
	public static final String SELECT_TYPE_DOT_KINDOF_KITCHEN = "type.kindof[" + TYPE_KITCHEN + "]";

	public static final String TYPE_TOOLS = PropertyUtil.getSchemaProperty("type_Tools");
	public static final String SELECT_TYPE_DOT_KINDOF_TOOLS = "type.kindof[" + TYPE_TOOLS + "]";

	public static final String TYPE_TOYS = PropertyUtil.getSchemaProperty("type_Toys");
	public static final String SELECT_TYPE_DOT_KINDOF_TOYS = "type.kindof[" + TYPE_TOYS + "]";

	public static final String TYPE_WATCHES = PropertyUtil.getSchemaProperty("type_Watches");
	public static final String SELECT_TYPE_DOT_KINDOF_WATCHES = "type.kindof[" + TYPE_WATCHES + "]";

	/**
	 * This reads TYPE_GRAPHIC, which is declared at the top of the class rather than beside this
	 * line. Any TYPE_ field used in a select must be declared above that select.
	 */
	public static final String SELECT_TYPE_DOT_KINDOF_GRAPHIC = "type.kindof[" + TYPE_GRAPHIC + "]";

	public static final String TYPE_PLACE_HOLDER = PropertyUtil.getSchemaProperty("type_Placeholder");
	public static final String SELECT_TYPE_DOT_KINDOF_PLACEHOLDER = "type.kindof[" + TYPE_PLACE_HOLDER + "]";

	public static final String ATTRIBUTE_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("attribute_SourcingCategory");
	public static final String ATTRIBUTE_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("attribute_ProductFamily");
	public static final String ATTRIBUTE_GENDER_CLASS_LEVEL = PropertyUtil.getSchemaProperty("attribute_GenderClassLevel");
	public static final String ATTRIBUTE_PRODUCT_TYPE_LEVEL = PropertyUtil.getSchemaProperty("attribute_ProductTypeLevel");
	public static final String SELECT_GENDER_CLASS_LEVEL = "attribute[" + ATTRIBUTE_GENDER_CLASS_LEVEL + "]";
	public static final String SELECT_PRODUCT_TYPE_LEVEL = "attribute[" + ATTRIBUTE_PRODUCT_TYPE_LEVEL + "]";

	public static final String POLICY_PLACE_HOLDER = PropertyUtil.getSchemaProperty("policy_Placeholder");
	public static final String RELATIONSHIP_PLAN_PLACE_HOLDER = PropertyUtil.getSchemaProperty("relationship_PlanPlaceholder");
	public static final String RELATIONSHIP_PLACE_HOLDER_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlaceholderProducts");

	/**
	 * This three-argument form resolves a state's symbolic name within the given policy. It reads
	 * POLICY_PLACE_HOLDER, so these lines must stay below it. "state_Archive" is looked up here in
	 * one policy and in POLICY_STYLE further down, and the two results need not be equal.
	 */
	public static final String STATE_PLACE_HOLDER_INITIAL = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_Initial");
	public static final String STATE_PLACE_HOLDER_CONCEPTS_PRODUCTS_CREATED = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_ConceptsProductsCreated");
	public static final String STATE_PLACE_HOLDER_PRODUCT_ADOPTED = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_ProductAdopted");
	public static final String STATE_PLACE_HOLDER_PRODUCT_ARCHIVE = PropertyUtil.getSchemaProperty("policy", POLICY_PLACE_HOLDER, "state_Archive");

	// states for policy_CustomerChoice
	public static final String STATE_CUSTOMER_CHOICE_CONCEPT = PropertyUtil.getSchemaProperty("policy", POLICY_CUSTOMER_CHOICE, "state_Concept");
	public static final String STATE_CUSTOMER_CHOICE_INITIAL = PropertyUtil.getSchemaProperty("policy", POLICY_CUSTOMER_CHOICE, "state_Initial");

	// states for policy_Style
	public static final String STATE_STYLE_DEVELOPMENT = PropertyUtil.getSchemaProperty("policy", POLICY_STYLE, "state_Development");
	/**
	 * This uses the same "state_Archive" key as the placeholder archive state, but it is resolved
	 * within POLICY_STYLE.
	 */
	public static final String STATE_STYLE_ARCHIVE = PropertyUtil.getSchemaProperty("policy", POLICY_STYLE, "state_Archive");

	public static final String ATTRIBUTE_LEVEL_3_VALUE = PropertyUtil.getSchemaProperty("attribute_Level3Value");
	public static final String ATTRIBUTE_LEVEL_4_VALUE = PropertyUtil.getSchemaProperty("attribute_Level4Value");
	public static final String SELECT_LEVEL_3_VALUE = "attribute[" + ATTRIBUTE_LEVEL_3_VALUE + "]";
	public static final String SELECT_LEVEL_4_VALUE = "attribute[" + ATTRIBUTE_LEVEL_4_VALUE + "]";

	public static final String ATTRIBUTE_LEVEL_3_ATTRIBUTE = PropertyUtil.getSchemaProperty("attribute_Level3Attribute");
	public static final String ATTRIBUTE_LEVEL_4_ATTRIBUTE = PropertyUtil.getSchemaProperty("attribute_Level4Attribute");
	public static final String SELECT_LEVEL_3_ATTRIBUTE = "attribute[" + ATTRIBUTE_LEVEL_3_ATTRIBUTE + "]";
	public static final String SELECT_LEVEL_4_ATTRIBUTE = "attribute[" + ATTRIBUTE_LEVEL_4_ATTRIBUTE + "]";

	public static final String ATTRIBUTE_LEVEL_0_VALUE = PropertyUtil.getSchemaProperty("attribute_Level0Value");
	public static final String SELECT_LEVEL_0_VALUE = "attribute[" + ATTRIBUTE_LEVEL_0_VALUE + "]";
	public static final String ATTRIBUTE_LEVEL_5_VALUE = PropertyUtil.getSchemaProperty("attribute_Level5Value");
	public static final String SELECT_LEVEL_5_VALUE = "attribute[" + ATTRIBUTE_LEVEL_5_VALUE + "]";

	public static final String ATTRIBUTE_PLAN_SEQUENCE = PropertyUtil.getSchemaProperty("attribute_PlanSequence");
	public static final String SELECT_PLAN_SEQUENCE = "attribute[" + ATTRIBUTE_PLAN_SEQUENCE + "]";

	/**
	 * The SELECT_ fields below are listed in a different order from the attributes. Only their
	 * position after the attribute declarations matters.
	 */
	public static final String ATTRIBUTE_PH_OLD_COUNT = PropertyUtil.getSchemaProperty("attribute_PHOldCount");
	public static final String ATTRIBUTE_PLANNED_PH_COUNT = PropertyUtil.getSchemaProperty("attribute_PlannedPHCount");
	public static final String ATTRIBUTE_COLOR_COUNT = PropertyUtil.getSchemaProperty("attribute_ColorCount");
	public static final String SELECT_COLOR_COUNT = "attribute[" + ATTRIBUTE_COLOR_COUNT + "]";
	public static final String SELECT_PLANNED_PH_COUNT = "attribute[" + ATTRIBUTE_PLANNED_PH_COUNT + "]";
	public static final String SELECT_PH_OLD_COUNT = "attribute[" + ATTRIBUTE_PH_OLD_COUNT + "]";
	/**
	 * This attribute has no SELECT_ companion, so callers must wrap it in "attribute[...]"
	 * themselves.
	 */
	public static final String ATTRIBUTE_OLD_STYLE_COUNT = PropertyUtil.getSchemaProperty("attribute_OldStyleCount");

}
