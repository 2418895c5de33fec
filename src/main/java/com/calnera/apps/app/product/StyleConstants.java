/*
 * Holds string constants shared by product and style code, all set once when the class
 * initializes. Most are schema names looked up with PropertyUtil.getSchemaProperty from symbolic
 * keys. Others are select strings made by wrapping those names in "attribute[...]" or
 * "relationship[...].id" text, and three are path expressions built with ExpressionBuilder. Some
 * symbolic keys are also exposed as constants of their own, next to the name they resolve to.
 * Select strings and paths use the resolved names, so they reflect whatever the lookup returned at
 * initialization.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Cannot be subclassed, and its constructor is private, so it is used only through its static
 * fields.
 */
public final class StyleConstants 
{

	/**
	 * Private so no instance can be made; every member is static.
	 */
	private StyleConstants() { }

	/**
	 * Taken from this class's own package at runtime, so it follows the class if the class is
	 * moved to another package.
	 */
	public static final String PACKAGE_NAME = StyleConstants.class.getPackage().getName();

	/**
	 * Resolved once during class initialization; later changes to the underlying schema property
	 * are not seen until the class is loaded again.
	 */
	public static final String TYPE_CUSTOMER_CHOICE_ATTRIBUTES = PropertyUtil.getSchemaProperty("type_CustomerChoiceAttributes");

	/**
	 * Symbolic keys, not schema names: each is passed to getSchemaProperty further down to get the
	 * name actually used.
	 */
	public static final String SYMBOLIC_TYPE_BOM_HOLDER = "type_BOMHolder";
	public static final String SYMBOLIC_POLICY_BOM_HOLDER = "policy_BOMHolder";
	public static final String SYMBOLIC_REL_BOM_HOLDER = "relationship_BOMHolder";
	public static final String SYMBOLIC_REL_BOM_HOLDER_EBOM  = "relationship_BOMHolderEBOM";
	/**
	 * A plain literal that is never passed through getSchemaProperty, unlike the keys around it.
	 */
	public static final String TYPE_DERIVED= "type.derived";

	/**
	 * Each resolved name takes the symbolic key constant above as its argument, so a key and its
	 * resolved name stay paired.
	 */
	public static final String POLICY_BOM_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BOM_HOLDER);
	public static final String TYPE_BOM_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_HOLDER);
	public static final String REL_BOM_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER);
	public static final String REL_BOM_MARKUP = PropertyUtil.getSchemaProperty("relationship_BOMMarkup");
	/**
	 * Uses the same key as RELATIONSHIP_BOMHOLDER_EBOM further down, which passes the literal
	 * "relationship_BOMHolderEBOM" directly.
	 */
	public static final String RELATIONSHIP_BOM_HOLDER_EBOM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER_EBOM);


	/**
	 * Only the type key is resolved in this class (TYPE_COMPONENT_ATTRIBUTE_GROUP); the policy key
	 * is exposed only in symbolic form.
	 */
	public static final String SYMBOLIC_TYPE_COMPONENT_ATTR_GROUP = "type_ComponentAttributeGroup";
	public static final String SYMBOLIC_POLICY_COMPONENT_ATTR_GROUP = "policy_AttributeGroup";

	/**
	 * The lookup key here is type_ProjectSpace, so this constant holds that type's resolved name
	 * even though the field is named for line plans.
	 */
	public static final String TYPE_LINE_PLAN = PropertyUtil.getSchemaProperty("type_ProjectSpace");
	public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
	public static final String TYPE_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty("type_TechnicalPackage");
	public static final String TYPE_TRIM = PropertyUtil.getSchemaProperty("type_Trim");
	public static final String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty("type_TrimSize");
	public static final String TYPE_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty("type_MeasurementChart");
	public static final String TYPE_RAW_MATERIAL = PropertyUtil.getSchemaProperty("type_RawMaterial");
	public static final String TYPE_WASH = PropertyUtil.getSchemaProperty("type_Wash");
	public static final String TYPE_COMPONENT = PropertyUtil.getSchemaProperty("type_Component");
	public static final String TYPE_COMPONENT_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPONENT_ATTR_GROUP);

	/**
	 * Resolved attribute names; many of them are embedded in the SELECT_ strings below, so the two
	 * groups must agree.
	 */
	public static final String ATTRIBUTE_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	public static final String ATTRIBUTE_BASE_SIZE = PropertyUtil.getSchemaProperty("attribute_BaseSize");
	public static final String ATTRIBUTE_COLOR_NUMBER = PropertyUtil.getSchemaProperty("attribute_ColorNumber");
	public static final String ATTRIBUTE_COMMENT = PropertyUtil.getSchemaProperty("attribute_Comment");
	public static final String ATTRIBUTE_CUSTOMER_CHOICE_NUMBER = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");
	public static final String ATTRIBUTE_IS_VERSION=PropertyUtil.getSchemaProperty("attribute_IsVersion") ;
	public static final String ATTRIBUTE_FIRST_COST = PropertyUtil.getSchemaProperty("attribute_FirstCost");
	public static final String ATTRIBUTE_FREELY_DYABLE = PropertyUtil.getSchemaProperty("attribute_FreelyDyable");
	public static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
	public static final String ATTRIBUTE_NET_USAGE = PropertyUtil.getSchemaProperty("attribute_NetUsage");
	public static final String ATTRIBUTE_PLACEMENT = PropertyUtil.getSchemaProperty("attribute_Placement");
	/**
	 * The key spelling "attribute_PointofMeasureRequirement" must match the schema property
	 * exactly, or the lookup resolves a different entry.
	 */
	public static final String ATTRIBUTE_POM_REQUIREMENT=PropertyUtil.getSchemaProperty("attribute_PointofMeasureRequirement");
	public static final String ATTRIBUTE_PRODUCT_TYPE=PropertyUtil.getSchemaProperty("attribute_ProductType");
	public static final String ATTRIBUTE_PURCHASE_COST = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
	public static final String ATTRIBUTE_SEASON = PropertyUtil.getSchemaProperty("attribute_Season");
	public static final String ATTRIBUTE_SEQUENCE_ORDER = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");
	public static final String ATTRIBUTE_SORT_ORDER = PropertyUtil.getSchemaProperty("attribute_SortOrder");
	public static final String ATTRIBUTE_TARGET_COST = PropertyUtil.getSchemaProperty("attribute_TargetCost");
	public static final String ATTRIBUTE_TRIM_FINISH = PropertyUtil.getSchemaProperty("attribute_TrimFinish");
	public static final String ATTRIBUTE_TRIM_SIZE = PropertyUtil.getSchemaProperty("attribute_TrimSize");
	public static final String ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_TrimSizeUnitofMeasure");
	/**
	 * Feeds SELECT_UNIT_OF_MEASURE, which therefore selects this length-specific unit attribute.
	 */
	public static final String ATTRIBUTE_LENGTH_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_LengthUnitofMeasure");

	public static final String ATTRIBUTE_QUANTITY_BY_SIZE=PropertyUtil.getSchemaProperty("attribute_QuantityBySize");
	public static final String ATTRIBUTE_QUANTITY=PropertyUtil.getSchemaProperty("attribute_Quantity");
	public static final String ATTRIBUTE_IS_PRIMARY_MATERIAL = PropertyUtil.getSchemaProperty("attribute_IsPrimaryMaterial");

	public static final String ATTRIBUTE_ORGANIZATION_NAME = PropertyUtil.getSchemaProperty("attribute_OrganizationName");
	public static final String ATTRIBUTE_ORGANIZATION_ID= PropertyUtil.getSchemaProperty("attribute_OrganizationID");

	/**
	 * Each select wraps a resolved attribute name in the attribute[...] form, e.g. a name "X"
	 * gives "attribute[X]". A null name would be written in as the text "null", because string
	 * concatenation turns null into that text.
	 */
	public static final String SELECT_ARTICLE_NUMBER = "attribute[" + ATTRIBUTE_ARTICLE_NUMBER + "]";
	public static final String SELECT_BASE_SIZE = "attribute[" + ATTRIBUTE_BASE_SIZE + "]";
	public static final String SELECT_COMMENT = "attribute[" + ATTRIBUTE_COMMENT + "]";
	public static final String SELECT_CUSTOMER_CHOICE_NUMBER = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";
	public static final String SELECT_FIRST_COST = "attribute[" + ATTRIBUTE_FIRST_COST + "]";
	public static final String SELECT_FREELY_DYABLE = "attribute[" + ATTRIBUTE_FREELY_DYABLE + "]";
	public static final String SELECT_MARKETING_NAME = "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";
	public static final String SELECT_NET_USAGE = "attribute[" + ATTRIBUTE_NET_USAGE + "]";
	public static final String SELECT_PLACEMENT = "attribute[" + ATTRIBUTE_PLACEMENT + "]";
	public static final String SELECT_POM_REQUIREMENT = "attribute[" + ATTRIBUTE_POM_REQUIREMENT + "]";
	public static final String SELECT_QUANTITY_BY_SIZE = "attribute[" + ATTRIBUTE_QUANTITY_BY_SIZE + "]";
	public static final String SELECT_QUANTITY = "attribute[" + ATTRIBUTE_QUANTITY + "]";
	public static final String SELECT_PRODUCT_TYPE="attribute[" + ATTRIBUTE_PRODUCT_TYPE+ "]";
	public static final String SELECT_PURCHASE_COST = "attribute[" + ATTRIBUTE_PURCHASE_COST + "]";
	public static final String SELECT_SEQUENCE_ORDER = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
	public static final String SELECT_SORT_ORDER = "attribute[" + ATTRIBUTE_SORT_ORDER + "]";
	public static final String SELECT_TARGET_COST = "attribute[" + ATTRIBUTE_TARGET_COST + "]";
	public static final String SELECT_TRIM_FINISH = "attribute[" + ATTRIBUTE_TRIM_FINISH + "]";
	public static final String SELECT_TRIM_SIZE = "attribute[" + ATTRIBUTE_TRIM_SIZE + "]";
	public static final String SELECT_TRIM_SIZE_UNIT_OF_MEASURE = "attribute[" + ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE + "]";
	/**
	 * The field name says only "unit of measure", but it selects ATTRIBUTE_LENGTH_UNIT_OF_MEASURE
	 * and not the trim size unit attribute selected just above.
	 */
	public static final String SELECT_UNIT_OF_MEASURE = "attribute[" + ATTRIBUTE_LENGTH_UNIT_OF_MEASURE + "]";


	/**
	 * Kept next to its resolved form so callers can use either the key or the name.
	 */
	public static final String SYMBOLIC_ATTR_QUOTA_CATEGORY = "attribute_QuotaCategory";
	public static final String ATTR_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUOTA_CATEGORY);

	// SUC command definitions
	public static final String COMMAND_SUC_STATE_FILTER = "zymProductCostingSUCStateFilter";
	/**
	 * Unlike the command name literal above it, these are schema names resolved through
	 * getSchemaProperty.
	 */
	public static final String ATTR_TOTAL_COST = PropertyUtil.getSchemaProperty("attribute_TotalCost");
	public static final String ATTR_IS_FNW= PropertyUtil.getSchemaProperty("attribute_IsFnW");
	public static final String REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostProductBOMComponent");

	public static final String RELATIONSHIP_APPROVED_COLORS = PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
	public static final String RELATIONSHIP_AVAILABLE_COLORS = PropertyUtil.getSchemaProperty("relationship_AvailableColors");
	public static final String RELATIONSHIP_CHOICE_LIST = PropertyUtil.getSchemaProperty("relationship_ChoiceList");
	public static final String RELATIONSHIP_COMPONENT_LIST = PropertyUtil.getSchemaProperty("relationship_ComponentList");
	public static final String RELATIONSHIP_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	/**
	 * Resolved from this class's own key, while the path expressions at the end of the file use
	 * ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM instead.
	 */
	public static final String RELATIONSHIP_PRODUCT_EBOM= PropertyUtil.getSchemaProperty("relationship_ProductEBOM");
	/**
	 * Passes the same key that RELATIONSHIP_BOM_HOLDER_EBOM passes through
	 * SYMBOLIC_REL_BOM_HOLDER_EBOM.
	 */
	public static final String RELATIONSHIP_BOMHOLDER_EBOM = PropertyUtil.getSchemaProperty("relationship_BOMHolderEBOM");
	public static final String RELATIONSHIP_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
	/**
	 * The base version relationship plus separate add, remove and replace variants, each resolved
	 * from its own key.
	 */
	public static final String RELATIONSHIP_PRODUCT_VERSION = PropertyUtil.getSchemaProperty("relationship_ProductVersion") ;
	public static final String RELATIONSHIP_PRODUCT_VERSION_ADD = PropertyUtil.getSchemaProperty("relationship_ProductVersionAdd") ;
	public static final String RELATIONSHIP_PRODUCT_VERSION_REMOVE = PropertyUtil.getSchemaProperty("relationship_ProductVersionRemove") ;
	public static final String RELATIONSHIP_PRODUCT_VERSION_REPLACE = PropertyUtil.getSchemaProperty("relationship_ProductVersionReplace") ;
	public static final String RELATIONSHIP_PROJECT_SPACE_COLORS = PropertyUtil.getSchemaProperty("relationship_ProjectSpaceColors");
	public static final String RELATIONSHIP_PRECISE_CHOICE = PropertyUtil.getSchemaProperty("relationship_PreciseChoice");
	public static final String RELATIONSHIP_SELECTED_CHOICE = PropertyUtil.getSchemaProperty("relationship_SelectedChoice");
	public static final String RELATIONSHIP_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
	public static final String RELATIONSHIP_SIZE_RECORD = PropertyUtil.getSchemaProperty("relationship_SizeRecord");
	public static final String RELATIONSHIP_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty("relationship_TechnicalPackage");

	public static final String POLICY_CUSTOMER_CHOICE_COLOR = PropertyUtil.getSchemaProperty("policy_CustomerChoiceColor");

	/**
	 * Builds the "relationship[<resolved name>].id" form for the component list relationship; the
	 * one below does the same for the selected material relationship.
	 */
	public static final String SELECT_RELATIONSHIP_COMPONENTS_LIST_ID = "relationship[" + RELATIONSHIP_COMPONENT_LIST + "].id";
	public static final String SELECT_RELATIONSHIP_SELECTED_MATERIAL_ID = "relationship[" + RELATIONSHIP_SELECTED_MATERIAL + "].id";

	/**
	 * Symbolic key and resolved name declared as a pair; REL_PRODUCT_COUNTRY_OF_IMPORT further
	 * down resolves the same key again.
	 */
	public static final String SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT = "relationship_ProductCountryOfImport";
	public static final String RELATIONSHIP_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT);

	public static final String SYMBOLIC_REL_PRODUCT_HTS = "relationship_ProductHTS";
	public static final String RELATIONSHIP_PRODUCT_HTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_HTS);


	/**
	 * The type keys here are not resolved in this class, but the HTS number and component list
	 * keys are, further down.
	 */
	public static final String SYMBOLIC_TYPE_PRODUCT_COUNTRY_OF_IMPORT = "type_ProductCountryOfImport";
	public static final String SYMBOLIC_TYPE_PRODUCT_HTS = "type_ProductHTS";
	public static final String SYMBOLIC_ATTR_HTS_NUMBER = "attribute_HTSNumber";
	public static final String SYMBOLIC_REL_COMPONENT_LIST = "relationship_ComponentList";
	/**
	 * Passes a literal equal to SYMBOLIC_REL_COMPONENT_CLONE, which is declared on the next line
	 * rather than before this one.
	 */
	public static final String REL_COMPONENT_CLONE = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
	public static final String SYMBOLIC_REL_COMPONENT_CLONE = "relationship_ComponentClone";
	public static final String SYMBOLIC_REL_COMPONENT_ATTR_GROUP = "relationship_ComponentAttributeGroup";
	public static final String REL_COMPONENT_ATTR_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_ATTR_GROUP);

	public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty("attribute_CountryofImport");
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
	/**
	 * Resolved from the symbolic HTS number key declared above, not from a literal.
	 */
	public static final String ATTR_HTS_NUMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_HTS_NUMBER);

	/**
	 * Trim size status attribute; it has no SELECT_ string in this class.
	 */
	public static final String ATTRIBUTE_TRIM_SIZE_STATUS = PropertyUtil.getSchemaProperty("attribute_TrimSizeStatus");
	public static final String ATTR_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty("attribute_RefreshTimestamp");

	public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty("type_CustomerChoice");
	public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT = "type_ProductComponent";
	public static final String SYMBOLIC_TYPE_PRODUCT_PACK = "type_ProductPack";
	public static final String SYMBOLIC_TYPE_PRODUCT_SET = "type_ProductSet";
	/**
	 * Each product type name is resolved from its symbolic key declared just above.
	 */
	public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COMPONENT);
	public static final String TYPE_PRODUCT_PACK = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_PACK);
	public static final String TYPE_PRODUCT_SET = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_SET);
	/**
	 * Same key as RELATIONSHIP_COMPONENT_LIST, so both fields are looked up from
	 * "relationship_ComponentList".
	 */
	public static final String REL_COMPONENT_LIST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_LIST);
	/**
	 * Same key as RELATIONSHIP_PRODUCT_COUNTRY_OF_IMPORT, through the same symbolic constant.
	 */
	public static final String REL_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT);

	/**
	 * Built once with ExpressionBuilder by chaining from(Product EBOM relationship), to(), id()
	 * and converting the result to a string. The stored text is fixed for the life of the class.
	 */
	public static final String SELECT_PART_ID_FROM_PRODUCT = new ExpressionBuilder().from(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).to().id().toString();
	/**
	 * Starts with the same to(BOM variant).from() hop as SELECT_PRODUCT_ID_FROM_VARIANT and then
	 * adds the Product EBOM hop used by SELECT_PART_ID_FROM_PRODUCT before id(). Changing either
	 * of those chains means changing this one to match.
	 */
	public static final String SELECT_PART_ID_FROM_VARIANT = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().from(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).to().id().toString();
	/**
	 * The same leading to(BOM variant).from() chain as the path above, ending directly in id()
	 * without the Product EBOM hop.
	 */
	public static final String SELECT_PRODUCT_ID_FROM_VARIANT = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().id().toString();
}
