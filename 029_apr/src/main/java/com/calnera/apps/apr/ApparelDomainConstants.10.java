package com.calnera.apps.apr;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

// Schema-backed constants and select strings for product, brief, family, sourcing category,
// material and BOM types, plus related states.
public class ApparelDomainConstants {
   
    /**
     * Every schema value below is resolved once, when the class is first initialized, and is kept
     * for the life of the class loader. If a lookup throws here, class initialization fails and
     * every later use of the class fails with it.
     */
    public static final String RELATIONSHIP_DROPPED_PRODUCT   = PropertyUtil.getSchemaProperty("relationship_DroppedProduct");
    public static final String RELATIONSHIP_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
        
    public static final String TYPE_LEATHER = PropertyUtil.getSchemaProperty("type_Leather");
    public static final String TYPE_LEATHERS = PropertyUtil.getSchemaProperty("type_Leathers");
    
    public static final String  ATTRIBUTE_TOTAL_BOM_COST = PropertyUtil.getSchemaProperty("attribute_TotalBOMCost");

    public static final String RELATIONSHIP_PLACE_HOLDER_PRODUCT          = PropertyUtil.getSchemaProperty("relationship_PlaceholderProducts");
    public static final String ATTRIBUTE_OLD_STYLE_COUNT                  = PropertyUtil.getSchemaProperty("attribute_OldStyleCount");
    public static final String ATTRIBUTE_EXCEPTION_MATERIALS  = PropertyUtil.getSchemaProperty("attribute_ExceptionMaterials");
    public static final String ATTRIBUTE_IMAGE_PURPOSE            = PropertyUtil.getSchemaProperty("attribute_ImagePurpose");
    public static final String ATTRIBUTE_FAOENABLEMEASUREMENTCHART      = PropertyUtil.getSchemaProperty("attribute_FAOEnableMeasurementChart");
    public static final String ATTRIBUTE_FAOENABLESAMPLEREQUEST         = PropertyUtil.getSchemaProperty("attribute_FAOEnableSampleRequest");
    public static final String ATTRIBUTE_HIDE_SECTION                   = PropertyUtil.getSchemaProperty("attribute_HideSection");
    
    public static final String ATTRIBUTE_FAOENABLESOURCING              = PropertyUtil.getSchemaProperty("attribute_FAOEnableSourcing");
    public static final String ATTRIBUTE_FAOENABLESIZE                  = PropertyUtil.getSchemaProperty("attribute_FAOEnableSize");
    public static final String ATTRIBUTE_FAOENABLECOLORWAYS             = PropertyUtil.getSchemaProperty("attribute_FAOEnableColorways");
    public static final String ATTRIBUTE_FAOENABLEFORWATCHES            = PropertyUtil.getSchemaProperty("attribute_FAOEnableForWatches");
    public static final String ATTRIBUTE_FAOENABLECLASSIFICATION        = PropertyUtil.getSchemaProperty("attribute_FAOEnableClassification");
    public static final String ATTRIBUTE_FAOENABLECARECONTENT           = PropertyUtil.getSchemaProperty("attribute_FAOEnableCareContent");
    public static final String ATTRIBUTE_FAOENABLECONSTRUCTIONDETAILS   = PropertyUtil.getSchemaProperty("attribute_FAOEnableConstructionDetails"); 
    public static final String ATTRIBUTE_FAOENABLEARTWORK               = PropertyUtil.getSchemaProperty("attribute_FAOEnableArtwork"); 
    public static final String ATTRIBUTE_FAOENABLEBILLOFLABOR           = PropertyUtil.getSchemaProperty("attribute_FAOEnableBillOfLabor"); 
    public static final String ATTRIBUTE_FAOENABLEMERCHANDIZING         = PropertyUtil.getSchemaProperty("attribute_FAOEnableMerchandizing"); 
    public static final String ATTRIBUTE_FAOENABLESUPPLIERALLOCATION    = PropertyUtil.getSchemaProperty("attribute_FAOEnableSupplierAllocation");
    
    public static final String ATTRIBUTE_FAOENABLESPECPACK              = PropertyUtil.getSchemaProperty("attribute_FAOEnableSpecPack");
    public static final String ATTRIBUTE_FAOENABLEFOOTWEAR              = PropertyUtil.getSchemaProperty("attribute_FAOEnableForFootwear");
    public static final String ATTRIBUTE_FAO_BOM_SECTION                = PropertyUtil.getSchemaProperty("attribute_FAOBOMSection");
    public static final String TYPE_FAO_CONFIGURATION                   = PropertyUtil.getSchemaProperty("type_FAOConfiguration");
    public static final String RELATIONSHIP_FAO_CONFIGURATION           = PropertyUtil.getSchemaProperty("relationship_FAOConfiguration");
    public static final String POLICY_FAO_CONFIGURATION                 = PropertyUtil.getSchemaProperty("policy_FAOConfiguration");
    /**
     * A select string is built from the resolved attribute name, not the symbolic key. If the key
     * resolves to FAOExceptionMaterials, this reads attribute[FAOExceptionMaterials]. A select
     * line must stay below the constant it embeds: the compiler rejects a forward reference by
     * simple name, and a class-qualified one would embed the text null.
     */
    public static final String SELECT_EXCEPTION_MATERIALS               = "attribute[" + ATTRIBUTE_EXCEPTION_MATERIALS + "]";
    public static final String SELECT_IMAGE_PURPOSE                     = "attribute[" + ATTRIBUTE_IMAGE_PURPOSE + "]";
    
    public static final String SELECT_HIDE_SECTION                      = "attribute[" + ATTRIBUTE_HIDE_SECTION + "]";
    public static final String SELECT_FAOENABLEMEASUREMENTCHART         = "attribute[" + ATTRIBUTE_FAOENABLEMEASUREMENTCHART + "]";
    public static final String SELECT_FAOENABLESAMPLEREQUEST            = "attribute[" + ATTRIBUTE_FAOENABLESAMPLEREQUEST + "]";
    
    public static final String SELECT_FAOENABLESOURCING                 = "attribute[" + ATTRIBUTE_FAOENABLESOURCING + "]";
    public static final String SELECT_FAOENABLESIZE                     = "attribute[" + ATTRIBUTE_FAOENABLESIZE + "]";
    public static final String SELECT_FAOENABLECOLORWAYS                = "attribute[" + ATTRIBUTE_FAOENABLECOLORWAYS + "]";
    public static final String SELECT_FAOENABLECARECONTENT              = "attribute[" + ATTRIBUTE_FAOENABLECARECONTENT + "]";
    public static final String SELECT_FAOENABLECONSTRUCTIONDETAILS      = "attribute[" + ATTRIBUTE_FAOENABLECONSTRUCTIONDETAILS + "]";
    public static final String SELECT_FAOENABLEARTWORK                  = "attribute[" + ATTRIBUTE_FAOENABLEARTWORK + "]"; 
    public static final String SELECT_FAOENABLEBILLOFLABOR              = "attribute[" + ATTRIBUTE_FAOENABLEBILLOFLABOR + "]"; 
    public static final String SELECT_FAOENABLEMERCHANDIZING            = "attribute[" + ATTRIBUTE_FAOENABLEMERCHANDIZING + "]"; 
    public static final String SELECT_FAOENABLESUPPLIERALLOCATION       = "attribute[" + ATTRIBUTE_FAOENABLESUPPLIERALLOCATION + "]";
    public static final String SELECT_FAOENABLESPECPACK                 = "attribute[" + ATTRIBUTE_FAOENABLESPECPACK + "]";
    public static final String SELECT_FAOENABLEFOOTWEAR                 = "attribute[" + ATTRIBUTE_FAOENABLEFOOTWEAR + "]";
    public static final String SELECT_FAO_BOM_SECTION                   = "attribute[" + ATTRIBUTE_FAO_BOM_SECTION + "]";
    
    public static final String SELECT_FAOENABLECLASSIFICATION           = "attribute[" + ATTRIBUTE_FAOENABLECLASSIFICATION + "]";
    public static final String SELECT_FAOENABLEFORWATCHES               = "attribute[" + ATTRIBUTE_FAOENABLEFORWATCHES + "]";
    public static final String SELECT_OLD_STYLE_COUNT                   = "attribute[" + ATTRIBUTE_OLD_STYLE_COUNT + "]";
    
    /**
     * The product brief states further down pass this resolved policy name as their policy
     * argument. This line therefore has to stay above them.
     */
    public static final String POLICY_PRODUCT_BRIEF = PropertyUtil.getSchemaProperty("policy_ProductBrief");
    public static final String TYPE_PRODUCT_BRIEF   = PropertyUtil.getSchemaProperty("type_ProductBrief");
    
    /**
     * A type.kindof select is true for the named type and for any type derived from it. An exact
     * type comparison would miss subtypes.
     */
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_BRIEF = "type.kindof[" + TYPE_PRODUCT_BRIEF +"]";
    
    public static final String RELATIONSHIP_BRIEF_PRODUCT   = PropertyUtil.getSchemaProperty("relationship_BriefProduct");
    public static final String RELATIONSHIP_PRODUCT_BRIEF_PRODUCT = PropertyUtil.getSchemaProperty("relationship_ProductBriefProducts");
    public static final String RELATIONSHIP_PRODUCT_BRIEF_PRODUCT_HISTORY = PropertyUtil.getSchemaProperty("relationship_ProductBriefProductsHistory");
    
    /**
     * Like the other relationship selects, this embeds the resolved relationship name, so it must
     * stay below the relationship constant it uses.
     */
    public static final String  SELECT_RELATIONSHIP_PRODUCT_BRIEF_PRODUCT = "relationship[" +RELATIONSHIP_PRODUCT_BRIEF_PRODUCT  +"]";
    
    /**
     * State names are looked up within the given policy. The same state key can map to different
     * names under different policies, so these are kept per policy.
     */
    public static final String STATE_PRODUCT_BRIEF_ACTIVE           = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Active");
    public static final String STATE_PRODUCT_BRIEF_INACTIVE         = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Inactive");
    public static final String RELATIONSHIP_ALTERNATE_FINISHED_GOODS_PRODUCTIONOFFICE = PropertyUtil
            .getSchemaProperty("relationship_AlternateFinishedGoodProductionOffice");

    public static final String STATE_PRODUCT_BRIEF_INITIAL  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Initial");
    /**
     * The key includes a space and is passed exactly as written. The state name it resolves to
     * must match that key.
     */
    public static final String STATE_PRODUCT_BRIEF_INWORK  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_In Work");
    public static final String STATE_PRODUCT_BRIEF_COMPLETED  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Completed");
    public static final String STATE_PRODUCT_BRIEF_ARCHIVE  = PropertyUtil.getSchemaProperty("policy", POLICY_PRODUCT_BRIEF, "state_Archive");
    public static final String TYPE_PRODUCT_FAMILY          = PropertyUtil.getSchemaProperty("type_ProductFamily");
    public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY = "type.kindof[" + TYPE_PRODUCT_FAMILY +"]";
    public static final String RELATIONSHIP_PLANNED_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("relationship_PlannedProductFamily");
    public static final String RELATIONSHIP_PLACEHOLDER_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("relationship_PlaceholderProductFamily");
    
    public static final String RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS = PropertyUtil.getSchemaProperty("relationship_LinePlanProductBriefs");
    public static final String ATTRIBUTE_IS_MODIFIED_IN_ENOVIA          = PropertyUtil.getSchemaProperty("attribute_IsModifiedInENOVIA");
    /**
     * The key resolved here is attribute_FAO_Is_Product_Modified, whatever the constant is called.
     */
    public static final String ATTRIBUTE_IS_PRODUCT_BOM_MODIFIED          = PropertyUtil.getSchemaProperty("attribute_FAO_Is_Product_Modified");
    public static final String ATTRIBUTE_LAST_MODIFIED_DATE          = PropertyUtil.getSchemaProperty("attribute_LastModifiedDate");
    /**
     * Despite the prefix, this holds the resolved policy name returned by the lookup, like every
     * other constant here. The two state lookups below depend on it.
     */
    public static final String SYMBOLIC_POLICY_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("policy_SourcingCategory");
    
    public static final String TYPE_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("type_SourcingCategory");
    
    /**
     * This lookup depends on the resolved policy above, so it must stay below it.
     */
    public static final String STATE_ACTIVE_FOR_POLICY_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("policy", SYMBOLIC_POLICY_SOURCING_CATEGORY, "state_Active");
    
    public static final String STATE_ARCHIVED_FOR_POLICY_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("policy", SYMBOLIC_POLICY_SOURCING_CATEGORY, "state_Archived");

    public static final String RELATIONSHIP_PRODUCT_SOURCING_CATEGORY=PropertyUtil.getSchemaProperty("relationship_ProductSourcingCategory");
    
    /**
     * The symbolic key is passed as written. The lookup matches the key exactly, so its spelling
     * must be kept.
     */
    public static final String ATTR_SOURCING_CATEGORY_ATTRIBUTES                = PropertyUtil.getSchemaProperty("attribute_SourcingCategoryAtrributes");
    public static final String ATTRIBUTE_SC_PRODUCT_TYPE                        =     PropertyUtil.getSchemaProperty("attribute_ProductType");
   
    public static final String TYPE_EYEWEAR = PropertyUtil.getSchemaProperty("type_Eyewear");
    public static final String SELECT_RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS          = "relationship[" + RELATIONSHIP_LINE_PLAN_PRODUCT_BRIEFS + "]";
    public static final String SELECT_RELATIONSHIP_PLANNED_PRODUCT_FAMILY          = "relationship[" + RELATIONSHIP_PLANNED_PRODUCT_FAMILY + "]";
    public static final String SELECT_RELATIONSHIP_PLACE_HOLDER_PRODUCT                  = "relationship[" + RELATIONSHIP_PLACE_HOLDER_PRODUCT + "]";

    /**
     * Plain literals are compile-time constants. The compiler copies them into every class that
     * uses them, so a changed value only takes effect in callers that are recompiled.
     */
    public static final String INCLUSIONLIST = "inclusionList" ;
    public static final String EXCLUSIONLIST = "exclusionList" ;

    public static final String PLACEHOLDER_VIEW = "Placeholder" ;
    public static final String PRODUCT_VIEW = "Product" ;
    public static final String COMBINED_VIEW = "Combined" ;
    public static final String FAMILY_VERSION = "Product Family Version" ;
    
    public static final String SELECT_TYPE_DOT_KINDOF_EYEWEAR = "type.kindof[" + TYPE_EYEWEAR +"]";
    public static final String SELECT_TYPE_DOT_KINDOF_LEATHER = "type.kindof[" + TYPE_LEATHER +"]";
    
    public static final String TYPE_LEATHER_MATERIAL = PropertyUtil.getSchemaProperty("type_LeatherMaterial");
    
    public static final String TYPE_SUEDE = PropertyUtil.getSchemaProperty("type_Suede");
    public static final String TYPE_SYNTHETICS = PropertyUtil.getSchemaProperty("type_Synthetics");    
    public static final String TYPE_MOLDED_UPPPER_PARTS = PropertyUtil.getSchemaProperty("type_MoldedUpperParts");
    public static final String TYPE_MOLDED_BOTTOM_PARTS    = PropertyUtil.getSchemaProperty("type_MoldedBottomParts");
    public static final String TYPE_PLATES_SHANKS =       PropertyUtil.getSchemaProperty("type_PlatesShanks");
    public static final String TYPE_OTHER_MATERIALS =      PropertyUtil.getSchemaProperty("type_OtherMaterials");
    public static final String TYPE_TRIMS_DECORATIVE = PropertyUtil.getSchemaProperty("type_TrimsDecorative");
    public static final String TYPE_REINFORCEMENTS =           PropertyUtil.getSchemaProperty("type_Reinforcements");
    public static final String TYPE_THREAD_CEMENT =          PropertyUtil.getSchemaProperty("type_ThreadCement");
    public static final String TYPE_WATCH_CASE_PARTS =             PropertyUtil.getSchemaProperty("type_WatchCaseParts");
    public static final String TYPE_WATCH_DIALS =           PropertyUtil.getSchemaProperty("type_WatchDials");
    public static final String TYPE_WATCH_ATTACHMENTS = PropertyUtil.getSchemaProperty("type_WatchAttachments");
    public static final String TYPE_WATCH_MOVEMENTS =        PropertyUtil.getSchemaProperty("type_WatchMovements");
    public static final String TYPE_JEWELRY_ACCENTS =        PropertyUtil.getSchemaProperty("type_JewelryAccents");
    public static final String TYPE_JEWELRY_CLOSURES =              PropertyUtil.getSchemaProperty("type_JewelryClosures");
    public static final String TYPE_EYEWEAR_FRAMES =        PropertyUtil.getSchemaProperty("type_EyewearFrames");
    public static final String TYPE_EYEWEAR_LENS =       PropertyUtil.getSchemaProperty("type_EyewearLens");
    public static final String TYPE_EYEWEAR_HARDWARE =      PropertyUtil.getSchemaProperty("type_EyewearHardware");
    public static final String TYPE_LOGOS =        PropertyUtil.getSchemaProperty("type_Logos");    
    public static final String TYPE_FINISHINGS =  PropertyUtil.getSchemaProperty("type_Finishings");

    public static final String SELECT_TOTAL_BOM_COST                               = "attribute[" + ATTRIBUTE_TOTAL_BOM_COST + "]";
    
    /**
     * This select reports, per object, whether the context user has fromconnect access in the
     * object's current state. It is not tied to any one relationship type.
     */
    public static final String SELECT_CURRENT_ACCESS_FROM_CONNECT    = "current.access[fromconnect]";

    public static final String TYPE_TREATMENTS                 =      PropertyUtil.getSchemaProperty("type_Treatments");
    public static final String TYPE_HARD_GOODS_PARTS           =      PropertyUtil.getSchemaProperty("type_HardGoodsParts");
    public static final String TYPE_FABRICTEXTILE              =      PropertyUtil.getSchemaProperty("type_FabricTextile");
    public static final String TYPE_TRIMS_FUNCTIONAL_HARDWARE  =      PropertyUtil.getSchemaProperty("type_TrimsFunctionalHardware");
    public static final String TYPE_FASHION_WATCH_PARTS        =      PropertyUtil.getSchemaProperty("type_FashionWatchParts");     
    public static final String TYPE_FASHION_JEWELRY_PARTS      =      PropertyUtil.getSchemaProperty("type_FashionJewelryParts");
    public static final String TYPE_FASHION_EYEWEAR_PARTS      =        PropertyUtil.getSchemaProperty("type_FashionEyewearParts");
    public static final String TYPE_HARD_GOODS_MATERIAL        =      PropertyUtil.getSchemaProperty("type_HardGoodsMaterial");
    public static final String TYPE_RAW_GOODS                  =        PropertyUtil.getSchemaProperty("type_RawGoods");
    public static final String RELATIONSHIP_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
    public static final String RELATIONSHIP_PROGRAM_PROJECT = PropertyUtil.getSchemaProperty("relationship_ProgramProject");
    public static final String ATTRIBUTE_TARGET_COLORWAY_COUNT = PropertyUtil.getSchemaProperty("attribute_TargetColorwayCount");
    public static final String SELECT_TARGET_COLORWAY_COUNT                               = "attribute[" + ATTRIBUTE_TARGET_COLORWAY_COUNT + "]";
    /**
     * Form and page names are literals passed through as they are. They are not resolved through
     * the schema mapping.
     */
    public static final String FORM_PRODUCT_PROPERTIES_EDIT = "FAOtype_ProductsEdit";
    public static final String FORM_PRODUCT_PROPERTIES = "FAOtype_Products";
    public static final String PAGE_PRODUCT_EXCLUSION_LIST = "FAOGenderClassProductsExclusionList";
    public static final String SELECT_TYPE_DOT_KINDOF_LEATHERS = "type.kindof[" + TYPE_LEATHERS +"]";
    
    public static final String TYPE_DESIGNER_SPEC                          = PropertyUtil.getSchemaProperty("type_DesignerSpec");
    /**
     * These selects follow the reference document relationship outward from the object. An object
     * with several connected documents can return one value per connection, so callers should
     * expect a list. They embed the DomainObject constant, not the local
     * RELATIONSHIP_REFERENCE_DOCUMENT above.
     */
    public static final String SELECT_IS_KIND_OF_DESIGNER_SPEC             = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].to.type.kindof["+TYPE_DESIGNER_SPEC+"]";
    public static final String SELECT_REFERENCE_DOCUMENT_TO_TYPE           = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].to.type";
    public static final String SELECT_REFERENCE_DOCUMENT_TO_ID             = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].to.id";
    public static final String SELECT_REFERENCE_DOCUMENT_REL_ID             = "from["+DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT+"].id";
    /**
     * The constant name and the key it resolves differ. What it holds is whatever type_Fabric
     * resolves to.
     */
    public static final String TYPE_FABRIC_LEATHER_YARN = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_TAPE_FOOTWEAR = PropertyUtil.getSchemaProperty("type_TapeFootwear");
    public static final String TYPE_FOAMS = PropertyUtil.getSchemaProperty("type_Foams");
    public static final String TYPE_INSOLE_LASTING    =    PropertyUtil.getSchemaProperty("type_InsoleLasting");
    public static final String TYPE_INSULATION_MATERIAL    = PropertyUtil.getSchemaProperty("type_InsulationMaterial");

    public static final String SELECT_IS_MODIFIED_IN_ENOVIA             = "attribute[" + ATTRIBUTE_IS_MODIFIED_IN_ENOVIA + "]";
    /**
     * These literal keys are compile-time constants. Like the view names above, they are copied
     * into callers when those are compiled.
     */
    public static final String IS_PRODUCT_MODIFIED                      = "is_Product_Modified";
    public static final String MODIFIED_BY                              = "modified_By";
    public static final String MODIFIED_DATE                            = "modified_Date";

    public static final String SELECT_RELATIONSHIP_PLANNED_PRODUCT          = "relationship[" + RELATIONSHIP_PLANNED_PRODUCT + "]";
    public static final String SELECT_RELATIONSHIP_DROPPED_PRODUCT          = "relationship[" + RELATIONSHIP_DROPPED_PRODUCT + "]";
    
}
