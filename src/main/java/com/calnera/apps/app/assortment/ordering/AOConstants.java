package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * This class includes constants used by Assortment Ordering(AO) module.
 */
public final class AOConstants
{
    private AOConstants()
    {
    }

    /**
     * Package Assortment Ordering
     */
    public static final String PACKAGE_NAME = AOConstants.class.getPackage().getName();
    
    /**
     * Relative file path of image.
     */
    public static final String IMAGE_ALERT_REFERENCE = "../common/images/iconSmallBaseline.gif";
    public static final String IMAGE_UPDATE_REFERENCE = "../common/images/iconActionUpdate.gif";

    /**
     * Names of properties for UI components.
     */
    public static final String AO_LIST_SEASON_FILTER = "zymAOListFilterSeason";
    public static final String AO_LIST_SEASONAL_PLAN_FILTER = "zymAOListFilterSeasonalPlan";
    public static final String AO_LIST_STATE_FILTER = "zymAOListStateFilter";
    public static final String AO_LIST_SUPPLIER_FILTER = "zymAOListFilterSupplier";
    public static final String AO_LIST_POA_FILTER = "zymAOListFilterPOA";
    public static final String AO_LIST_MATERIAL_PROGRAM_FILTER = "zymAOListFilterMaterialProgram";
    public static final String AO_VIEW_SIZE_BREAK_SUMMARY_PROGRAM = "zymAOViewSizeBreakSummary";
    public static final String AO_LIST_FILTER_SOURCING_DEPT = "zymAOListFilterSourcingDept";
    public static final String AO_LIST_FILTER_SOURCING_DIV = "zymAOListFilterSourcingDiv";

    public static final String FG_SUPPLIER = "FG Supplier";
    public static final String FG_FACTORY = "FG Factory";

    public static final String FORM_FIELD_SUPPLIER = ApparelSourcingDomainConstants.ROLE_SUPPLIER;
    public static final String FORM_FIELD_FACTORY = "Factory";

    public static final String FORM_FIELD_OBJECTIDS = "objectIds";

    /**
     * Names of properties for AO Business logic functionalities.
     */
    public static final String AO_UPDATE_SUC_FOR_OVERVIEW_FUNCTIONALITY = "UpdateSUCForOverview";
    public static final String AO_UPDATE_LUC_FOR_OVERVIEW_FUNCTIONALITY = "UpdateLUCForOverview";
    public static final String AO_GET_LUC_LIST_FOR_OVERVIEW_PROGRAM = "zymGetLUCListForAOOverview";
    public static final String AO_GET_SUC_LIST_FOR_OVERVIEW_PROGRAM = "zymGetSUCListForAOOverview";
    public static final String FOB = "FOB";
    public static final String EXPRESSION_VALID = "valid";
    public static final String EXPRESSION_MESSAGE = "message";
    public static final String NONE_DIV_DEPT = "none_div_dept";

    /**
     * Names of common keys for substitution value map.
     */
    public static final String KEY_REQ_QTY = "ReqQty";
    public static final String KEY_ALLOC_QTY = "AllocQty";
    public static final String KEY_ALLOC_SPACE_QTY = "Alloc Qty";
    public static final String SINGLE_QUOTE = "'";
    public static final String KEY_PACK_COUNT = "zymAOPackCount";
    public static final String KEY_UNIT = "zymAOUnit";

    public static final String KEY_FG_TRADE_POINT_DATE = "FG Trade Point Date";
    public static final String KEY_FG_AC_DATE = "FG AC Date";

    public static final String STATE_ACTIVE = "Active";
    public static final String EXPRESSION_MODIFY_ACCESS = "current.access[modify]";

    // attribute list for Sort related functionality
    public static final String SYMBOLIC_ATTR_SORT_SEQUENCE = "attribute_SortSequence";
    public static final String ATTR_SORT_SEQUENCE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SORT_SEQUENCE);
    public static final String SYMBOLIC_ATTR_THEME = "attribute_Theme";
    public static final String ATTR_THEME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_THEME);
    public static final String SYMBOLIC_ATTR_QTY_BY_SIZE = "attribute_QtyBySize";
    public static final String ATTR_QTY_BY_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QTY_BY_SIZE);
    // View Size Break Summary Attributes
    public static final String SYMBOLIC_ATTR_RECEIVING_LADING = "attribute_ReceivingLading";
    public static final String ATTR_RECEIVING_LADING = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RECEIVING_LADING);
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);
    public static final String SYMBOLIC_ATTR_PRODUCT_TYPE = "attribute_ProductType";
    public static final String ATTR_PRODUCT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCT_TYPE);

    public static final String RECEIVING = "Receiving Port";
    public static final String LADING = "Lading Port";

    public static final String SYMBOLIC_ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS = "attribute_SupplierFactoryRelationshipStatus";
    public static final String ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS
            = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);
    public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
    public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY);
    public static final String SYMBOLIC_ATTR_FINAL_DESTINATION = "attribute_FinalDestination";
    public static final String ATTR_FINAL_DESTINATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINAL_DESTINATION);
    public static final String SYMBOLIC_ATTR_DISTRIBUTION_CENTER = "attribute_DistributionCenter";
    public static final String ATTR_DISTRIBUTION_CENTER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DISTRIBUTION_CENTER);
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
    public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);
    public static final String SYMBOLIC_ATTR_TRADE_TERMS = "attribute_ShippingTerms";
    public static final String ATTR_TRADE_TERMS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRADE_TERMS);
    public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
    public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);
    public static final String SYMBOLIC_ATTR_BOM_REFRESH_TIMESTAMP = "attribute_BOMRefreshTimestamp";
    public static final String ATTR_BOM_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BOM_REFRESH_TIMESTAMP);

    public static final String SYMBOLIC_ATTR_PLAN_DATE = "attribute_PlanDate";
    public static final String ATTR_PLAN_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PLAN_DATE);

    // Type list for Sort related functionality
    public static final String SYMBOLIC_TYPE_PRODUCTS = "type_Products";
    public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);
    public static final String SYMBOLIC_TYPE_PROJECT_SPACE = "type_ProjectSpace";
    public static final String TYPE_PROJECT_SPACE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PROJECT_SPACE);
    public static final String SYMBOLIC_TYPE_PROJECT_MANAGEMENT = "type_ProjectManagement";
    public static final String TYPE_PROJECT_MANAGEMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PROJECT_MANAGEMENT);
    public static final String SYMBOLIC_TYPE_TRANSIT_MATRIX = "type_TransitMatrix";
    public static final String TYPE_TRANSIT_MATRIX = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRANSIT_MATRIX);
    public static final String SYMBOLIC_TYPE_TNA_EVENT = "type_TnAEvent";
    public static final String TYPE_TNA_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_EVENT);

    // Relationship list for Sort related functionality
    public static final String SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM = "relationship_ProductMaterialProgram";
    public static final String REL_PRODUCT_MATERIAL_PROGRAM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM);
    public static final String SYMBOLIC_REL_PLANNED_PRODUCT = "relationship_PlannedProduct";
    public static final String REL_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_PRODUCT);
    public static final String SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST = "relationship_ProductSupplierUnitCost";
    public static final String REL_PRODUCT_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST);
    public static final String SYMBOLIC_REL_FACTORY_SHIPPING_INFORMATION = "relationship_FactoryShippingInformation";
    public static final String REL_FACTORY_SHIPPING_INFORMATION
            = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FACTORY_SHIPPING_INFORMATION);

    public static final String SYMBOLIC_REL_SUPPLIER = "relationship_Supplier";
    public static final String REL_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUPPLIER);
    public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
    public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
    public static final String SYMBOLIC_REL_COMPANY_AGENT = "relationship_CompanyAgent";
    public static final String REL_COMPANY_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_AGENT);
    public static final String SYMBOLIC_REL_SUPPLIER_AGENT = "relationship_SupplierAgent";
    public static final String REL_SUPPLIER_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUPPLIER_AGENT);

    public static final String SYMBOLIC_REL_LANDED_UNIT_COST = "relationship_LandedUnitCost";
    public static final String REL_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LANDED_UNIT_COST);
    public static final String SYMBOLIC_REL_LUC_FREIGHT = "relationship_LUCFreight";
    public static final String REL_LUC_FREIGHT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LUC_FREIGHT);
    public static final String SYMBOLIC_REL_LUC_CHANNEL_PRICE = "relationship_LUCChannelPrice";
    public static final String REL_LUC_CHANNEL_PRICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LUC_CHANNEL_PRICE);
    public static final String SYMBOLIC_REL_ASSIGNED_TO_BUYER_DESK = "relationship_AssignedToBuyersDesk";
    public static final String REL_ASSIGNED_TO_BUYER_DESK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSIGNED_TO_BUYER_DESK);
    public static final String SYMBOLIC_REL_ASSORTMENT_SUC_SUB_PRODUCT = "relationship_AssortmentSUCSubProduct";
    public static final String REL_ASSORTMENT_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUC_SUB_PRODUCT);
    public static final String SYMBOLIC_REL_SUC_SUB_PRODUCT = "relationship_SUCSubProduct";
    public static final String REL_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_SUB_PRODUCT);
    public static final String SYMBOLIC_REL_PRODUCT_SUC_SUB_PRODUCT = "relationship_ProductSUCSubProduct";
    public static final String REL_PRODUCT_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SUC_SUB_PRODUCT);

    public static final String SYMBOLIC_REL_PRODUCTION_TNA_ASSORTMENT_ORDER = "relationship_ProductionTnAAssortmentOrder";
    public static final String REL_PRODUCTION_TNA_ASSORTMENT_ORDER
            = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_TNA_ASSORTMENT_ORDER);
    public static final String SYMBOLIC_REL_ASSORTMENT_TNA_DETAIL = "relationship_AssortmentTnADetail";
    public static final String REL_ASSORTMENT_TNA_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_DETAIL);

    public static final String SYMBOLIC_POLICY_PRODUCTION_TNA = "policy_ProductionTnA";
    public static final String POLICY_PRODUCTION_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PRODUCTION_TNA);
    public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";

    public static final String SYMBOLIC_REL_ASSORTMENT_TNA_BMC_DETAIL = "relationship_AssortmentTnABMCDetail";
    public static final String REL_ASSORTMENT_TNA_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_BMC_DETAIL);

    public static final String SYMBOLIC_REL_SUBTASK = "relationship_Subtask";
    public static final String REL_SUBTASK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBTASK);

    public static final String SYMBOLIC_REL_ASSORTMENT_TNA_PRODUCT_INFO = "relationship_AssortmentTnAProductInfo";
    public static final String REL_ASSORTMENT_TNA_PRODUCT_INFO
            = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_PRODUCT_INFO);

    public static final String SUC = "0";
    public static final String SUC_AND_LUC = "1";
    public static final String SUPPLIER = "2";
    public static final String SUPPLIER_AND_FACTORY = "3";

    // overview page More action names
    public static final String CANCELLINE_FUNCTIONALITY = "cancelLine";
    public static final String REINSTATELINE_FUNCTIONALITY = "reinstateLine";
    public static final String DELETELINE_FUNCTIONALITY = "deleteLine";
    public static final String DISMISSALERT_FUNCTIONALITY = "dismissAlert";
    public static final String CHANGESUPPLIERFACTORY_FUNCTIONALITY = "changeSupplierFactory";
    public static final String APPLYCOSTING_FUNCTIONALITY = "ApplyCosting";
    public static final String SPLITLINE_FUNCTIONALITY = "splitLine";
    public static final String VIEWSIZEBREAKSUMMARY_FUNCTIONALITY = "ViewSizeBreakSummary";
    public static final String EDITQUANTITYBYSIZE_FUNCTIONALITY = "EditQuantityBySize";
    public static final String VIEWCHANGEHISTORY_FUNCTIONALITY = "ViewChangeHistory";
    public static final String VIEWCHANGEALLOCATIONCHANGES_FUNCTIONALITY = "ViewAllocationChanges";
    // Costing page More action names
    public static final String APPLYSUPPLIERFACTORY_FUNCTIONALITY = "ApplySupplierFactory";
    public static final String CREATELUC_FUNCTIONALITY = "CreateLUC";
    public static final String CREATESUC_FUNCTIONALITY = "creteCMTSUC";
    public static final String CREATEFULLPACKAGESUC_FUNCTIONALITY = "createFullPackageSUC";
    // Ordering page More action names
    public static final String APPLYLINEDETAILS_FUNCTIONALITY = "ApplyLineDetails";
    public static final String VIEWMANAGEBMM_FUNCTIONALITY = "ViewManageBMM";

    // used in view size break summary
    public static final int BATCH_SIZE = 500;
    public final static String RECTANGLE_DELIMITER = "\u0007";

    public static final String SYMBOLIC_POLICY_CANCELLED_PRODUCTION_TNA = "policy_CancelledProductionTnA";
    public static final String POLICY_CANCELLED_PRODUCTION_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_PRODUCTION_TNA);
    public static final String KEY_VALIDATED = "Validated";
    public static final String KEY_EXCLUDED = "Excluded";
    public static final String KEY_MESSAGE = ApparelSourcingDomainConstants.TYPE_MESSAGE;

}
