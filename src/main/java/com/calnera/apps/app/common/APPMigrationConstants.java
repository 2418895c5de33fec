/*
 * Central table of resolved schema names and select strings for the migration code. Each schema
 * constant is filled once, when the class is first loaded, by passing a symbolic key to
 * PropertyUtil.getSchemaProperty. The select constants are then built by joining strings from
 * those resolved names, so they hold the returned names rather than the keys. Java runs static
 * initializers in textual order and rejects a forward reference by simple name, so every constant
 * a select string uses must be declared above it. Only the SYM_ constants, REL_BOMHOLDER_EBOM and
 * the plain literal values keep raw keys or fixed text.
 */
package com.calnera.apps.app.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Migration constants
 * 
 */
public class APPMigrationConstants {

	/**
	 * Each value is whatever getSchemaProperty returns for its key, read once at class load and
	 * fixed as a static final after that, so a later change to the property mapping is not seen by
	 * these constants.
	 */
	public static final String RELATIONSHIP_PRODUCT_EBOM = PropertyUtil.getSchemaProperty("relationship_ProductEBOM");
	public static final String RELATIONSHIP_TEMPORARY_CCEBOM = PropertyUtil.getSchemaProperty("relationship_TemporaryComponentEBOM");
	public static final String RELATIONSHIP_SO_MAT_ATTR_GROUP = PropertyUtil.getSchemaProperty("relationship_SampleOrderMaterialAttributeGroup");
	public static final String RELATIONSHIP_ASSORTMENT_ALLOCATION  = PropertyUtil.getSchemaProperty("relationship_AssortmentAllocation");
	public static final String RELATIONSHIP_ASSORTMENT_BMC_COMP  = PropertyUtil.getSchemaProperty("relationship_AssortmentBMCComponent");
	public static final String RELATIONSHIP_PRODUCT_VERSION_REMOVE = PropertyUtil.getSchemaProperty("relationship_ProductVersionRemove");
	public static final String RELATIONSHIP_PRODUCT_VERSION = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
	public static final String RELATIONSHIP_PRODUCT_VERSION_ADD = PropertyUtil.getSchemaProperty("relationship_ProductVersionAdd");
	public static final String RELATIONSHIP_PRODUCT_VERSION_REPLACE = PropertyUtil.getSchemaProperty("relationship_ProductVersionReplace");
	/**
	 * Uses the same key as REL_SELECTED_MATERIAL further down, so both constants hold the same
	 * resolved name.
	 */
	public static final String RELATIONSHIP_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
	/**
	 * Uses the same key as REL_COMP_LIST, which SELECT_CLONE_BH_ID builds on, so either constant
	 * yields the same name.
	 */
	public static final String RELATIONSHIP_COMPONENT_LIST = PropertyUtil.getSchemaProperty("relationship_ComponentList");
	public static final String RELATIONSHIP_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
	public static final String RELATIONSHIP_CHOICE_LIST = PropertyUtil.getSchemaProperty("relationship_ChoiceList");
	public static final String RELATIONSHIP_PRECISE_CHOICE = PropertyUtil.getSchemaProperty("relationship_PreciseChoice");
	public static final String RELATIONSHIP_SELECTED_CHOICE = PropertyUtil.getSchemaProperty("relationship_SelectedChoice");
	public static final String RELATIONSHIP_SIZE_RECORD = PropertyUtil.getSchemaProperty("relationship_SizeRecord");
	
	/**
	 * The migration flag is read through three selects below: SELECT_SUC_PROD_MIG_FLAG on the
	 * starting object, and SELECT_PRODUCT_SO_ATTR_FLAG and SELECT_PRODUCT_AA_ATTR_FLAG one
	 * relationship hop away.
	 */
	public static final String ATTRIBUTE_FLAG = PropertyUtil.getSchemaProperty("attribute_MigrationFlag");
	public static final String ATTRIBUTE_NET_USAGE = PropertyUtil.getSchemaProperty("attribute_NetUsage");
	public static final String ATTRIBUTE_PLACEMENT = PropertyUtil.getSchemaProperty("attribute_Placement");
	public static final String ATTRIBUTE_TRIM_SIZE = PropertyUtil.getSchemaProperty("attribute_TrimSize");
	public static final String ATTRIBUTE_QUANTITY_BY_SIZE = PropertyUtil.getSchemaProperty("attribute_QuantityBySize");
	public static final String ATTRIBUTE_IS_PRIMARY_MATERIAL = PropertyUtil.getSchemaProperty("attribute_IsPrimaryMaterial");
	public static final String ATTRIBUTE_IS_DYE_TO_MATCH = PropertyUtil.getSchemaProperty("attribute_IsDyeToMatch");
	public static final String ATTRIBUTE_SORT_ORDER = PropertyUtil.getSchemaProperty("attribute_SortOrder");
	public static final String ATTRIBUTE_TARGET_COST = PropertyUtil.getSchemaProperty("attribute_TargetCost");
	public static final String ATTRIBUTE_FIRST_COST = PropertyUtil.getSchemaProperty("attribute_FirstCost"); 
	public static final String ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_TrimSizeUnitofMeasure");
	public static final String ATTRIBUTE_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_UnitofMeasure");
	public static final String ATTRIBUTE_IS_FISH_AND_WILD = PropertyUtil.getSchemaProperty("attribute_IsFishAndWild");
	public static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
	public static final String ATTRIBUTE_CUSTOMER_CHOICE_NUMBER = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");
	public static final String ATTRIBUTE_TRIM_FINISH = PropertyUtil.getSchemaProperty("attribute_TrimFinish");
	public static final String ATTRIBUTE_OTHER = PropertyUtil.getSchemaProperty("attribute_Other");
	public static final String ATTRIBUTE_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	public static final String ATTRIBUTE_FREELY_DYABLE = PropertyUtil.getSchemaProperty("attribute_FreelyDyable");
	public static final String ATTRIBUTE_TRIM_SIZE_STATUS = PropertyUtil.getSchemaProperty("attribute_TrimSizeStatus");
	
	/**
	 * Unlike the REL_ constants, these hold the raw symbolic keys and are not resolved. Each one's
	 * key also feeds a resolved constant further down: REL_TRIM_SIZE_COST,
	 * REL_RFQ_QUOTATION_SELECTED_COMPONENT, REL_SELECTED_CHOICE and
	 * REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST.
	 */
	public static final String SYM_REL_TRIM_SIZE_COST = "relationship_TrimSizeCost";
	public static final String SYM_REL_RFQ_QUOTATION_SELECTED_COMPONENT = "relationship_RFQQuotationSelectedComponent";
	public static final String SYM_RELATIONSHIP_SELECTED_CHOICE = "relationship_SelectedChoice";
	public static final String SYM_REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST = "relationship_SUCMaterialCostSelectedMaterialCost";
	//relationships Id
	public static final String REL_PRODUCT_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty("relationship_ProductSupplierUnitCost");
	/**
	 * Feeds SELECT_SUC_BOM_HOLDER_ID and SELECT_RFQ_BOM_HOLDER_ID, which come out as the identical
	 * string. SELECT_SUBPROD_BH_COMP_ID uses it from the to side.
	 */
	public static final String REL_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_BOMHolder");
	/**
	 * Despite the REL_ prefix, this holds the raw key itself, because getSchemaProperty is not
	 * applied to it.
	 */
	public static final String REL_BOMHOLDER_EBOM = "relationship_BOMHolderEBOM";
	
    public static final String REL_SUC_MATERIAL_COST_COMPONENT = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostComponent");
	public static final String REL_COMPONENT_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
	public static final String REL_COMPONENT_CLONE = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
	public static final String REL_SUC_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_SUCSelectedComponent");
	public static final String REL_REFERENCE_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_ReferencedBOMHolder");
	/**
	 * The value is the resolved name for the key relationship_RTSPart, and
	 * SELECT_RFQ_LI_PRODUCT_TYPE builds its path on it.
	 */
	public static final String REL_LINE_ITEM_OBJECT =   PropertyUtil.getSchemaProperty("relationship_RTSPart");
	public static final String REL_RFQ_MATERIAL_COST_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQMaterialCostComponent");
	public static final String REL_LINE_ITEM =   PropertyUtil.getSchemaProperty("relationship_LineItem");
	public static final String REL_RFQ_COST_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQCostSelectedComponent");
	public static final String REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQQuotationCostSelectedComponent");    
    public static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
    public static final String REL_RFQ_PRODUCT_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQProductSelectedComponent");
    public static final String REL_PRODUCT_SAMPLE_ORDER = PropertyUtil.getSchemaProperty("relationship_ProductSampleOrder");
    public static final String REL_SAMPLE_ORDER_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SampleOrderMaterial");
    public static final String REL_ASSORTMENT_SUB_PRODUCT = PropertyUtil.getSchemaProperty("relationship_AssortmentSubProduct");
    public static final String REL_COMP_LIST = PropertyUtil.getSchemaProperty("relationship_ComponentList");
    public static final String REL_ASSORT_TNA_COMP = PropertyUtil.getSchemaProperty("relationship_AssortmentTnAComponent");
    public static final String REL_TNA_COMP = PropertyUtil.getSchemaProperty("relationship_TnAComponent");
    public static final String REL_RELEASED_AO = PropertyUtil.getSchemaProperty("relationship_ReleasedAssortmentOrder");
    
    public static final String REL_TRIM_SIZE_COST = PropertyUtil.getSchemaProperty("relationship_TrimSizeCost");
	/**
	 * Read in both directions below: to[...] in SELECT_SIZE_FINISH_REL_ID, SELECT_TS_ID and
	 * SELECT_TF_TRIM_ID, and from[...] in SELECT_TRIM_FINISH_ID.
	 */
	public static final String REL_SIZE_FINISH = PropertyUtil.getSchemaProperty("relationship_SizeFinish");
	public static final String REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedMaterialCost");
	public static final String REL_SELECTED_CHOICE = PropertyUtil.getSchemaProperty("relationship_SelectedChoice");
	public static final String REL_PRECISE_CHOICE = PropertyUtil.getSchemaProperty("relationship_PreciseChoice");
	public static final String REL_RFQ_QUOTATION_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQQuotationSelectedComponent");
	public static final String REL_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty("relationship_SUCSubProduct");

	//Types Id
	public static final String TYPE_SO_MAT_ATTR_GROUP = PropertyUtil.getSchemaProperty("type_SampleOrderMaterialAttributeGroup");
	public static final String TYPE_COMPONENT = PropertyUtil.getSchemaProperty("type_Component");
	//RFQ -attribtues
	public static final String ATTR_RFQ_TYPE = PropertyUtil.getSchemaProperty("attribute_RFQType");
	public static final String TYPE_TRIM_FINISH = PropertyUtil.getSchemaProperty("attribute_TrimFinish");
	public static final String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty("type_TrimSize");

    // Select value for migration
	public static final String SELECT_SIZE_FINISH_REL_ID = "to[" +REL_SIZE_FINISH + "].id";
	public static final String SELECT_TRIM_FINISH_ID = "from[" +REL_SIZE_FINISH + "].to.id";
	/**
	 * Fixed literal text, not looked up through getSchemaProperty.
	 */
	public static final String DTM_VALUE = "DTM";
	/**
	 * A suffix appended directly after an attribute segment, as in SELECT_TRIM_SIZE_ATTRIBUTE and
	 * SELECT_TS_TRIM_FINISH_ATTRIBUTE_VALUE.
	 */
	public static final String INPUT_VALUE = ".inputvalue";
	/**
	 * Gives attribute[name].inputvalue. SELECT_TRIM_SIZE further down reads the plain
	 * attribute[name], so the two are different strings for the same attribute.
	 */
	public static final String SELECT_TRIM_SIZE_ATTRIBUTE = "attribute["+ATTRIBUTE_TRIM_SIZE+"]" + INPUT_VALUE;
	public static final String SELECT_TF_TF_ATTRIBUTE = "attribute["+ATTRIBUTE_TRIM_FINISH+"]";
	public static final String SELECT_TRIM_SIZE_COST_REL_ID = "to["+ REL_TRIM_SIZE_COST + "].id";
	public static final String SELECT_SUC_MAT_COST_SEL_MAT_COST_ID = "tomid["+ REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST+ "].id";
	public static final String SELECT_TRIM_ID = "to["+ RELATIONSHIP_SIZE_RECORD+ "].from.id";
	public static final String SELECT_TS_TRIM_FINISH_ATTRIBUTE_VALUE = "attribute["+ATTRIBUTE_TRIM_FINISH+"]" + INPUT_VALUE;
	public static final String SELECT_TRIM_SIZE_TS_ATTR = "to["+ REL_SIZE_FINISH+ "].from."+"attribute["+ATTRIBUTE_TRIM_SIZE+"]";
	/**
	 * Nests SELECT_TRIM_ID after the first hop, so the full path is
	 * to[REL_SIZE_FINISH].from.to[RELATIONSHIP_SIZE_RECORD].from.id, two relationship steps from
	 * the starting object.
	 */
	public static final String SELECT_TF_TRIM_ID = "to["+ REL_SIZE_FINISH+ "].from."+SELECT_TRIM_ID;
	public static final String SELECT_TS_ID = "to["+ REL_SIZE_FINISH+ "].from.id";
	public static final String SELECT_SUC_PRODUCT_TYPE = "to["+ REL_PRODUCT_SUPPLIER_UNIT_COST+"].from.type";
	public static final String SELECT_SUC_BOM_HOLDER_ID = "from["+ REL_BOM_HOLDER +"].to.id";
	public static final String SELECT_EBOM_ID = "from["+ RELATIONSHIP_TEMPORARY_CCEBOM +"].torel.id";
	public static final String SELECT_SUC_MAT_COST_AG_ID_FROM_COMPONENT_CLONE = "from[" + REL_SUC_MATERIAL_COST_COMPONENT + "].to.id";
	public static final String SELECT_COMPONENT_ATTR_GROUP_ID = "from[" + REL_COMPONENT_ATTRIBUTE_GROUP + "].to.id";
	/**
	 * Takes two hops, first back along REL_COMPONENT_CLONE and then back along
	 * REL_SUC_SELECTED_COMPONENT, reaching each relationship at its from end before reading the
	 * id.
	 */
	public static final String SELECT_SUC_SUB_PRODUCT_ID = "to[" + REL_COMPONENT_CLONE + "].from.to[" + REL_SUC_SELECTED_COMPONENT + "].from.id";
	public static final String SELECT_SUB_PRODUCT_PART = "from[" + RELATIONSHIP_PRODUCT_EBOM +"].to.id";
	/**
	 * Starts like SELECT_SUB_PRODUCT_PART, but from the reached object it continues into
	 * RELATIONSHIP_TEMPORARY_CCEBOM and ends on that bracketed segment, so the id read is the
	 * segment's own, not an end object's.
	 */
	public static final String SELECT_SUC_PS_EBOM_ID = "from[" + RELATIONSHIP_PRODUCT_EBOM +"].to.to[" + RELATIONSHIP_TEMPORARY_CCEBOM + "].id";
	public static final String SELECT_REFERENCED_BOM_HOLDER_ID = "from["+ REL_REFERENCE_BOM_HOLDER +"].to.id";
	/**
	 * This is the identical string to SELECT_ORG_CLONE_ID in the costing group.
	 */
	public static final String SELECT_ORIGINAL_PRODUCT_COMPONENT_ID = "to[" + REL_COMPONENT_CLONE + "].from.id";
	
	//customer choice
	public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty("type_CustomerChoice");
	/**
	 * Ends on the REL_BOM_HOLDER segment entered from its to side. SELECT_SUC_BOM_HOLDER_ID walks
	 * the same relationship the other way to the far object.
	 */
	public static final String SELECT_SUBPROD_BH_COMP_ID = "to[" +REL_BOM_HOLDER+ "].id";
	public static final String SELECT_SUC_SUB_PROD_ID = "from["+REL_SUC_SUB_PRODUCT+"].to.id";
	public static final String SELECT_SUC_SEL_COMP_ID = "from["+REL_SUC_SELECTED_COMPONENT+"].to.id";
	public static final String SELECT_SUC_PROD_MIG_FLAG = "attribute["+ATTRIBUTE_FLAG+"]";
	public static final String TYPE_CUSTOMER_CHOICE_ATTRIBUTES = PropertyUtil.getSchemaProperty("type_CustomerChoiceAttributes");
	
	//RFQ
	public static final String SELECT_RFQ_BOM_HOLDER_ID = "from["+ REL_BOM_HOLDER +"].to.id";
	/**
	 * The type field replaces id, so the value is the type of the object across
	 * REL_LINE_ITEM_OBJECT rather than its id.
	 */
	public static final String SELECT_RFQ_LI_PRODUCT_TYPE =  "from["+ REL_LINE_ITEM_OBJECT +"].to."+"type";
	public static final String SELECT_RFQ_TYPE  = "attribute["+ATTR_RFQ_TYPE+"]";
	public static final String SELECT_CMT_RFQ_MATERIAL_COST_ID_FROM_COMPONENT = "to[" + REL_RFQ_MATERIAL_COST_COMPONENT + "].from.id";
	public static final String SELECT_RFQ_LINE_ITEM_ID =  "from["+ REL_LINE_ITEM +"].to."+"id";
	/**
	 * Takes three hops: out along REL_RFQ_COST_SELECTED_COMPONENT, back along REL_COMPONENT_CLONE,
	 * then into RELATIONSHIP_TEMPORARY_CCEBOM ending in torel.id. The next constant differs only
	 * in its first relationship, and SELECT_CLONE_COMP_EBOM_ID is this path without the first hop.
	 */
	public static final String SELECT_RFQ_CMT_COST_PROD_COMP_EBOM_ID ="from[" + REL_RFQ_COST_SELECTED_COMPONENT + "].to.to[" + REL_COMPONENT_CLONE + "].from.from[" + RELATIONSHIP_TEMPORARY_CCEBOM + "].torel.id";
	public static final String SELECT_RFQ_QUOT_CMT_COST_PROD_COMP_EBOM_ID ="from[" + REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT + "].to.to[" + REL_COMPONENT_CLONE + "].from.from[" + RELATIONSHIP_TEMPORARY_CCEBOM + "].torel.id";
	public static final String SELECT_ORIGINAL_COMP_ID = "from[" + REL_SELECTED_MATERIAL + "].to.id";
	public static final String SELECT_CLONE_COMP_EBOM_ID = "to[" + REL_COMPONENT_CLONE + "].from.from[" + RELATIONSHIP_TEMPORARY_CCEBOM + "].torel.id";
	/**
	 * This is the same string as SELECT_CMT_RFQ_MATERIAL_COST_ID_FROM_COMPONENT above.
	 */
	public static final String SELECT_RFQ_MAT_COST_COMP_ID = "to[" + REL_RFQ_MATERIAL_COST_COMPONENT + "].from.id";
	public static final String SELECT_RFQ_COST_SEL_COMP_ID = "to[" + REL_RFQ_COST_SELECTED_COMPONENT + "].from.id";
	public static final String SELECT_RFQ_PRODUCT_SEL_COMP_REL_ID = "to[" + REL_RFQ_PRODUCT_SELECTED_COMPONENT + "].id";
	/**
	 * A bare id with no relationship segment, so it is read on the object the select is evaluated
	 * against.
	 */
	public static final String SELECT_PS_RBH_COMPONENT_ID = "id";
	/**
	 * Ends with fromrel.id after the bracketed segment, where most paths here end with from.id or
	 * to.id.
	 */
	public static final String SELECT_RFQ_QUOTATION_SELECTED_COMP_LIQ_REL_ID = "to[" +REL_RFQ_QUOTATION_SELECTED_COMPONENT+ "].fromrel.id";
	
	//component
	public static final String SELECT_PRODUCT_SO_ATTR_FLAG = "to[" +REL_PRODUCT_SAMPLE_ORDER+ "].from.attribute["+ATTRIBUTE_FLAG+"]";
	/**
	 * Prefixes SELECT_EBOM_ID with one hop, giving
	 * from[REL_SAMPLE_ORDER_MATERIAL].to.from[RELATIONSHIP_TEMPORARY_CCEBOM].torel.id.
	 * SELECT_SMOAG_COMP_ID instead stops at the id of the first object reached.
	 */
	public static final String SELECT_SMOAG_COMP_EBOM_ID = "from[" + REL_SAMPLE_ORDER_MATERIAL + "].to." + SELECT_EBOM_ID;
	public static final String SELECT_SMOAG_COMP_ID = "from[" + REL_SAMPLE_ORDER_MATERIAL + "].to.id";

	//assortment
    public static final String SELECT_PRODUCT_AA_ATTR_FLAG = "from["+ RELATIONSHIP_ASSORTMENT_ALLOCATION +"].to.attribute["+ATTRIBUTE_FLAG+"]";
	public static final String SELECT_AA_PRODUCT_TYPE = "from["+ RELATIONSHIP_ASSORTMENT_ALLOCATION +"].to.type";
	public static final String SELECT_AA_SUB_PRODUCT_ID = "from[" + REL_ASSORTMENT_SUB_PRODUCT +"].to.id";
	public static final String SELECT_AA_BMC_DETAIL_ID = "to[" + RELATIONSHIP_ASSORTMENT_BMC_COMP +"].from.id";
	
	//costing
	public static final String SELECT_ORG_CLONE_ID = "to[" + REL_COMPONENT_CLONE + "].from.id";
	public static final String SELECT_CLONE_BH_ID = "to[" + REL_COMP_LIST + "].from.id";
	/**
	 * Uses frommid where most paths use from, as SELECT_PRECISE_CHOICE_TO_ID also does, so its
	 * result is reached through a different step keyword.
	 */
	public static final String SELECT_SEL_CHOICE_REL_ID = "frommid[" + REL_SELECTED_CHOICE + "].id";
	/**
	 * Has no relationship segment of its own, so the path starts at whatever the select is
	 * evaluated against.
	 */
	public static final String SELECT_SEL_CHOICE_TO_ID = "to.id";
	public static final String SELECT_PRECISE_CHOICE_TO_ID = "frommid[" + REL_PRECISE_CHOICE + "].to.id";
	public static final String SELECT_ASSORT_TNA_MAT_DET_ID = "to[" + REL_ASSORT_TNA_COMP + "].from.id";
	public static final String SELECT_TNA_MAT_DET_ID = "to[" + REL_TNA_COMP + "].from.id";
	
    //Boolean value
	public static final String BOOLEAN_TRUE = "TRUE";
	public static final String BOOLEAN_FALSE = "FALSE";
	
	//component 
	public static final String RM_COMPONENT_ID = "comp_name";
	public static final String RM_CLONED_COMPONENT_ID = "comp_id";
	public static final String RM_ID = "id";
	public static final String SELECT_NET_USAGE = "attribute["+ATTRIBUTE_NET_USAGE+"]";
	public static final String SELECT_PLACEMENT = "attribute["+ATTRIBUTE_PLACEMENT+"]";
	public static final String SELECT_TRIM_SIZE = "attribute["+ATTRIBUTE_TRIM_SIZE+"]";
	public static final String SELECT_QUANTITY_BY_SIZE = "attribute["+ATTRIBUTE_QUANTITY_BY_SIZE+"]";
	/**
	 * The quantity and currency attribute names come from DomainConstants rather than from this
	 * class, but they are wrapped the same way.
	 */
	public static final String SELECT_QUANTITY = "attribute["+DomainConstants.ATTRIBUTE_QUANTITY+"]";
	public static final String SELECT_IS_PRIMARY_MATERIAL = "attribute["+ATTRIBUTE_IS_PRIMARY_MATERIAL+"]";
	public static final String SELECT_IS_DYE_TO_MATCH = "attribute["+ATTRIBUTE_IS_DYE_TO_MATCH+"]";
	public static final String SELECT_SORT_ORDER = "attribute["+ATTRIBUTE_SORT_ORDER+"]";
	public static final String SELECT_CURRENCY = "attribute["+DomainConstants.ATTRIBUTE_CURRENCY+"]";
	public static final String SELECT_TARGET_COST = "attribute["+ATTRIBUTE_TARGET_COST+"]";
	public static final String SELECT_FIRST_COST = "attribute["+ATTRIBUTE_FIRST_COST+"]";
	public static final String SELECT_TRIM_SIZE_UNIT_OF_MEASURE = "attribute["+ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE+"]";
	public static final String SELECT_UNIT_OF_MEASURE = "attribute["+ATTRIBUTE_UNIT_OF_MEASURE+"]";
	public static final String SELECT_IS_FISH_AND_WILD = "attribute["+ATTRIBUTE_IS_FISH_AND_WILD+"]";
	public static final String SELECT_MARKETING_NAME = "attribute["+ATTRIBUTE_MARKETING_NAME+"]";
	public static final String SELECT_CUSTOMER_CHOICE_NUMBER = "attribute["+ATTRIBUTE_CUSTOMER_CHOICE_NUMBER+"]";
	/**
	 * This is the same string as SELECT_TF_TF_ATTRIBUTE above.
	 */
	public static final String SELECT_TRIM_FINISH = "attribute["+ATTRIBUTE_TRIM_FINISH+"]";
	public static final String SELECT_OTHER = "attribute["+ATTRIBUTE_OTHER+"]";
	public static final String SELECT_ARTICLE_NUMBER = "attribute["+ATTRIBUTE_ARTICLE_NUMBER+"]";
	public static final String SELECT_FREELY_DYABLE= "attribute["+ATTRIBUTE_FREELY_DYABLE+"]";
	/**
	 * This is the same string as SELECT_SUB_PRODUCT_PART, one hop out along
	 * RELATIONSHIP_PRODUCT_EBOM to the far object's id.
	 */
	public static final String SELECT_RM_PART_ID = "from[" + RELATIONSHIP_PRODUCT_EBOM +"].to.id";


}
