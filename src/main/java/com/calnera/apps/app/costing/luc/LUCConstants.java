package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Constants used by the landed unit cost (LUC) costing code.
 *
 */
public final class LUCConstants
{
    /**
     * The class only holds static values, so it is never instantiated. Every field that calls
     * PropertyUtil is set once, when the class is first initialized, and the fields are set in the
     * order they appear. A new field built from another resolved field of this class must
     * therefore be declared after that field. If any lookup throws during initialization, the
     * class fails to initialize, and every later use of it fails with NoClassDefFoundError.
     */
    private LUCConstants()
    {
        // do not instantiate
    }

    /**
     * The package name of this class.
     */
    public static final String PACKAGE_NAME = LUCConstants.class.getPackage()
            .getName();

    /**
     * Used for storing constant value.
     */
    public static final String COST_VALUE = "Cost Value";

    /**
     * Used for storing constant value.
     */
    public static final String DUTIABLE_COST_VALUE = "Dutiable Cost Value";

    /**
     * Used for storing constant value.
     */
    public static final String FROM_CURRENCY = "From Currency";

    /**
     * Used for storing constant value.
     */
    public static final String FULL_PACKAGE = "Full Package";

    /**
     * Used for storing constant value.
     */
    public static final String TOTAL_ROW_DUMMY_ID = "-";

    /**
     * Used for storing constant value.
     */
    public static final String TOTAL_ROW_TEXT = ApparelSourcingDomainConstants.ATTR_TOTAL;

    /**
     * Used for storing constant value.
     */
    public static final String KEY_CHANNEL_NAME = "ChannelName";

    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP = "type_LUCMaterialCostAttributeGroup";

    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP = "type_LUCCMTCostAttributeGroup";

    /**
     * Used for storing constant value.
     */
    public static final String TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP);

    /**
     * Used for storing constant value.
     */
    public static final String TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP);

    /**
     * Used for storing constant value.
     */
    public static final String REL_LUC_MATERIAL_COST = PropertyUtil
            .getSchemaProperty("relationship_LUCMaterialCost");

    /**
     * Used for storing constant value.
     */
    public static final String REL_LUC_CMT_COST = PropertyUtil
            .getSchemaProperty("relationship_LUCCMTCost");

    /**
     * Used for storing constant value.
     */
    public static final String REL_LUC_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil
            .getSchemaProperty("relationship_LUCMaterialCostAttributeGroup");

    /**
     * Used for storing constant value.
     */
    public static final String REL_LUC_CMT_COST_ATTRIBUTE_GROUP = PropertyUtil
            .getSchemaProperty("relationship_LUCCMTCostAttributeGroup");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_MATERIAL_TYPE = PropertyUtil
            .getSchemaProperty("attribute_MaterialType");

    /**
     * Used for storing constant value.
     */
    public static final String TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP = PropertyUtil
            .getSchemaProperty("type_LUCOrganizationCostAttributeGroup");
    /**
     * The literal key matches SYMBOLIC_POLICY_LANDED_UNIT_COST. The inactive policy on the next
     * field matches SYMBOLIC_POLICY_INACTIVE_LANDED_UNIT_COST.
     */
    public static final String POLICY_LANDED_UNIT_COST = PropertyUtil
            .getSchemaProperty("policy_LandedUnitCost");
    public static final String POLICY_INACTIVE_LANDED_UNIT_COST = PropertyUtil
            .getSchemaProperty("policy_InactiveLandedUnitCost");

    /**
     * The relationships in this block are looked up with literal keys. Each literal matches a
     * SYMBOLIC_REL_ field declared further down, for example relationship_LandedUnitCost and
     * SYMBOLIC_REL_LANDED_UNIT_COST. Each pair must be kept equal.
     */
    public static final String REL_LANDED_UNIT_COST = PropertyUtil
            .getSchemaProperty("relationship_LandedUnitCost");
    public static final String REL_LUC_MATERIAL_INSPECTION = PropertyUtil
            .getSchemaProperty("relationship_LUCMaterialInspection");
    public static final String REL_LUC_MISCELLANEOUS = PropertyUtil
            .getSchemaProperty("relationship_LUCMiscellaneous");
    /**
     * The literal key matches SYMBOLIC_REL_LUC_ORGANIZATION_COST further down.
     */
    public static final String REL_LUC_ORGANIZATION_COST = PropertyUtil
            .getSchemaProperty("relationship_LUCOrganizationCost");
    public static final String REL_LUC_FREIGHT = PropertyUtil
            .getSchemaProperty("relationship_LUCFreight");
    public static final String REL_LUC_DUTY = PropertyUtil
            .getSchemaProperty("relationship_LUCDuty");
    public static final String REL_LUC_MATERIAL_INSPECTION_COMPONENT = PropertyUtil
            .getSchemaProperty("relationship_LUCMaterialInspectionComponent");
    public static final String REL_LUC_MATERIAL_INSPECTION_SUC_COST_ITEM = PropertyUtil
            .getSchemaProperty("relationship_LUCMaterialInspectionSUCCostItem");

    /**
     * The literal keys here and in the two FG relationships below match
     * SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE, SYMBOLIC_REL_FG_SUPPLIER and
     * SYMBOLIC_REL_FG_FACILITY.
     */
    public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE = PropertyUtil
            .getSchemaProperty("relationship_FinishedGoodProductionOffice");

    public static final String REL_FG_SUPPLIER = PropertyUtil
            .getSchemaProperty("relationship_FGSupplier");
    public static final String REL_FG_FACILITY = PropertyUtil
            .getSchemaProperty("relationship_FGFacility");

    /**
     * Each cost area comes as three attributes: a total, a dutiable total and a PO value total.
     * The inspection, organization, miscellaneous and freight groups are resolved here side by
     * side. Fabric, CMT, shipping import, SUC miscellaneous and quota charge follow the same
     * pattern further down.
     */
    public static final String ATTR_TOTAL_MATERIAL_INSPECTION_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalMaterialInspectionCost");
    /**
     * Despite its name, this resolves attribute_FabricInspectionCost. That is the same key as
     * ATTR_FABRIC_INSPECTION_COST, so the two fields always hold the same attribute name.
     */
    public static final String ATTR_MATERIAL_INSPECTION_COST = PropertyUtil
            .getSchemaProperty("attribute_FabricInspectionCost");
    public static final String ATTR_TOTAL_MATERIAL_INSPECTION_DUTIABLE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalMaterialInspectionDutiableCost");
    public static final String ATTR_TOTAL_MATERIAL_INSPECTION_POVALUE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalMaterialInspectionPOValueCost");
    public static final String ATTR_TOTAL_ORG_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalOrganizationCost");
    /**
     * This resolves attribute_OrganizationCostNet, the same key as ATTR_ORG_COST_NET below, so the
     * two fields always hold the same name.
     */
    public static final String ATTR_ORG_COST = PropertyUtil
            .getSchemaProperty("attribute_OrganizationCostNet");
    public static final String ATTR_TOTAL_ORG_DUTIABLE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalOrganizationDutiableCost");
    public static final String ATTR_TOTAL_ORG_POVALUE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalOrganizationPOValueCost");
    public static final String ATTR_TOTAL_MISC_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalMiscellaneousCost");
    public static final String ATTR_MISC_COST = PropertyUtil
            .getSchemaProperty("attribute_MiscellaneousCost");
    public static final String ATTR_TOTAL_MISC_DUTIABLE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalMiscellaneousDutiableCost");
    public static final String ATTR_TOTAL_MISC_POVALUE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalMiscellaneousPOValueCost");

    public static final String ATTR_TOTAL_FREIGHT_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalFreightCost");
    public static final String ATTR_TOTAL_FREIGHT_DUTIABLE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalFreightDutiableCost");
    public static final String ATTR_TOTAL_FREIGHT_POVALUE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalFreightPOValueCost");

    public static final String ATTR_TOTAL_SUC_DUTIABLE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalSUCDutiableCost");
    public static final String ATTR_TOTAL_SUC_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalSUCCost");

    /**
     * The dutiable and PO value counterparts of this total are ATTR_TOTAL_DUTIABLE_COST and
     * ATTR_TOTAL_PO_VALUE_COST, a few fields below.
     */
    public static final String ATTR_TOTAL_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalCost");
    public static final String ATTR_TOTAL_DUTY_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalDutyCost");
    public static final String ATTR_DUTIABLE = PropertyUtil
            .getSchemaProperty("attribute_Dutiable");
    public static final String ATTR_PO_VALUE = PropertyUtil
            .getSchemaProperty("attribute_POValue");

    public static final String ATTR_TOTAL_DUTIABLE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalDutiableCost");
    public static final String ATTR_TOTAL_PO_VALUE_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalPOValueCost");

    public static final String ATTR_DESCRIPTION = PropertyUtil
            .getSchemaProperty("attribute_Description");
    public static final String ATTR_ORG_COST_AMOUNT = PropertyUtil
            .getSchemaProperty("attribute_OrganizationCostAmount");
    /**
     * This uses the same key as ATTR_ORG_COST above, so both fields hold the same attribute name.
     */
    public static final String ATTR_ORG_COST_NET = PropertyUtil
            .getSchemaProperty("attribute_OrganizationCostNet");
    public static final String ATTR_ORG_COST_RATE = PropertyUtil
            .getSchemaProperty("attribute_OrganizationCostRate");
    public static final String ATTR_ORG_COST_BY = PropertyUtil
            .getSchemaProperty("attribute_OrganizationCostBy");
    public static final String ATTR_ORG_COST_TYPE = PropertyUtil
            .getSchemaProperty("attribute_OrganizationCostType");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_RATE = PropertyUtil
            .getSchemaProperty("attribute_Rate");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_DUTY_RATE = PropertyUtil
            .getSchemaProperty("attribute_DutyRate");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_ADDITIONAL_DUTY = PropertyUtil
            .getSchemaProperty("attribute_AdditionalDuty");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_OTHER_ADDITIONAL_DUTY = PropertyUtil
            .getSchemaProperty("attribute_OtherAdditionalDuty");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_HTS_STATUS = PropertyUtil
            .getSchemaProperty("attribute_HTSStatus");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_HTS_STATUS_DATE = PropertyUtil
            .getSchemaProperty("attribute_HTSStatusDate");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_WEIGHT = PropertyUtil
            .getSchemaProperty("attribute_Weight");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_WEIGHT_UOM = PropertyUtil
            .getSchemaProperty("attribute_WeightUnit");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_BY_AVERAGE_VOLUME = PropertyUtil
            .getSchemaProperty("attribute_ByAverageVolume");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_VOLUME = PropertyUtil
            .getSchemaProperty("attribute_Volume");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_PRODUCT_TYPE = PropertyUtil
            .getSchemaProperty("attribute_ProductType");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_FREIGHT_PRODUCT_TYPE = PropertyUtil
            .getSchemaProperty("attribute_FreightProductType");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_PACK_METHOD = PropertyUtil
            .getSchemaProperty("attribute_PackMethod");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_CALCULATION_METHOD = PropertyUtil
            .getSchemaProperty("attribute_CalculationMethod");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_DISTRIBUTION_CENTER = PropertyUtil
            .getSchemaProperty("attribute_DistributionCenter");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_FREIGHT_COST = PropertyUtil
            .getSchemaProperty("attribute_FreightCost");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_FREIGHT_UNIT_COST = PropertyUtil
            .getSchemaProperty("attribute_FreightUnitCost");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil
            .getSchemaProperty("attribute_PointofShipment");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SHIP_MODE = PropertyUtil
            .getSchemaProperty("attribute_ShipMode");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_TARIFF_CODE = PropertyUtil
            .getSchemaProperty("attribute_TariffCode");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_COUNTRY = PropertyUtil
            .getSchemaProperty("attribute_Country");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil
            .getSchemaProperty("attribute_CountryofImport");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil
            .getSchemaProperty("attribute_CountryofOrigin");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_PROJECTED_DATE_OF_IMPORT = PropertyUtil
            .getSchemaProperty("attribute_ProjectedDateofImport");
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_CURRENCY = PropertyUtil
            .getSchemaProperty("attribute_Currency");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_LUC_MISCELLANEOUS_COST_TYPE = PropertyUtil
            .getSchemaProperty("attribute_LUCMiscellaneousCostType");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_LENGTH_UOM = PropertyUtil
            .getSchemaProperty("attribute_LengthUnitofMeasure");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_PRODUCT_DIMENSION_UOM = PropertyUtil
            .getSchemaProperty("attribute_ProductDimensionUOM");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_AVG_VOLUME_UOM = PropertyUtil
            .getSchemaProperty("attribute_AvgVolumeUOM");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_AVG_VOLUME = PropertyUtil
            .getSchemaProperty("attribute_AvgVolume");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_IS_PROMOTED = PropertyUtil
            .getSchemaProperty("attribute_IsPromoted");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_IS_FISH_AND_WILD = PropertyUtil
            .getSchemaProperty("attribute_IsFishAndWild");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_COST_UNIT = PropertyUtil
            .getSchemaProperty("attribute_CostUnit");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_TOTAL_SUC_MISC_COST = PropertyUtil
            .getSchemaProperty("attribute_TotalSUCMiscellaneousCost");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SELLING_PRICE_RETAIL = PropertyUtil
            .getSchemaProperty("attribute_SellingPriceRetail");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SELLING_PRICE_WHOLESALE = PropertyUtil
            .getSchemaProperty("attribute_SellingPriceWholesale");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SELLING_PRICE_FACTORY = PropertyUtil
            .getSchemaProperty("attribute_SellingPriceFactory");
    
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SELLING_GM_RETAIL = PropertyUtil
            .getSchemaProperty("attribute_GMRetail");
    
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SELLING_IMU_RETAIL = PropertyUtil
            .getSchemaProperty("attribute_IMURetail");
    
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_SELLING_IMU_FACTORY = PropertyUtil
            .getSchemaProperty("attribute_IMUFactory");
    

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_LENGTH = PropertyUtil
            .getSchemaProperty("attribute_Length");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_WIDTH = PropertyUtil
            .getSchemaProperty("attribute_Width");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_HEIGHT = PropertyUtil
            .getSchemaProperty("attribute_Height");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_REMARKS = PropertyUtil
            .getSchemaProperty("attribute_Remarks");

    /**
     * Used for storing constant value.
     */
    public static final String TYPE_CHANNEL = PropertyUtil
            .getSchemaProperty("type_Channel");

    /**
     * Used for storing constant value.
     */
    public static final String REL_LUC_CHANNEL_PRICE = PropertyUtil
            .getSchemaProperty("relationship_LUCChannelPrice");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_IS_PRIMARY_MATERIAL = PropertyUtil
            .getSchemaProperty("attribute_IsPrimaryMaterial");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_REFRESH_TIMESTAMP = PropertyUtil
            .getSchemaProperty("attribute_RefreshTimestamp");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP = PropertyUtil
            .getSchemaProperty("attribute_FabricComponentRefreshTimestamp");

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_IMPORT_ITEM = PropertyUtil
            .getSchemaProperty("attribute_ImportItem");

    /**
     * Symbolic constant to get the attribute names in properties file
     */
    public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
    /**
     * The SYMBOLIC_ fields are compile-time constants, so javac copies their text into every class
     * that reads them. After changing one, the calling classes have to be recompiled as well. Many
     * resolved fields above pass the same text as a literal instead of using these fields, so a
     * rename has to be made in both places.
     */
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
    public static final String SYMBOLIC_ATTR_CURRENCY = "attribute_Currency";
    public static final String SYMBOLIC_ATTR_COST_UNIT = "attribute_CostUnit";
    public static final String SYMBOLIC_ATTR_TOTAL_FABRIC_COST = "attribute_TotalFabricCost";
    public static final String SYMBOLIC_ATTR_TOTAL_CMT_COST = "attribute_TotalCMTCost";
    /**
     * SYMBOLIC_ATTR_TOTAL_SUC_MISCELLANEOUS_COST further down holds this same key.
     * ATTR_TOTAL_SUC_MISC_COST and ATTR_TOTAL_SUC_MISCELLANEOUS_COST are both resolved from this
     * text, so they hold the same attribute name.
     */
    public static final String SYMBOLIC_ATTR_TOTAL_SUC_MISC_COST = "attribute_TotalSUCMiscellaneousCost";
    public static final String SYMBOLIC_ATTR_TOTAL_SHIPPING_IMPORT_COST = "attribute_TotalShippingImportCost";
    public static final String SYMBOLIC_ATTR_HTS_NUMBER = "attribute_HTSNumber";
    /**
     * This is resolved right after its key. The order is not needed for correctness, because the
     * key is a compile-time constant, but it keeps each pair together.
     */
    public static final String ATTR_HTS_NUMBER = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_HTS_NUMBER);
    public static final String SYMBOLIC_ATTR_HTS_STATUS = "attribute_HTSStatus";
    public static final String SYMBOLIC_ATTR_HTS_STATUS_DATE = "attribute_HTSStatusDate";
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILD = "attribute_IsFishAndWild";
    public static final String SYMBOLIC_ATTR_LENGTH_UOM = "attribute_LengthUnitofMeasure";
    public static final String SYMBOLIC_ATTR_PACK_METHOD = "attribute_PackMethod";
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT = "attribute_PointofShipment";
    public static final String SYMBOLIC_ATTR_QUOTA_CATEGORY = "attribute_QuotaCategory";
    public static final String ATTR_QUOTA_CATEGORY = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_QUOTA_CATEGORY);
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String SYMBOLIC_ATTR_SHIPPINGTERMS = "attribute_ShippingTerms";
    public static final String SYMBOLIC_ATTR_TARIFF_CODE = "attribute_TariffCode";
    public static final String SYMBOLIC_ATTR_VOLUME = "attribute_Volume";
    public static final String SYMBOLIC_ATTR_WEIGHT = "attribute_Weight";
    public static final String SYMBOLIC_ATTR_LENGTH = "attribute_Length";
    public static final String SYMBOLIC_ATTR_WIDTH = "attribute_Width";
    public static final String SYMBOLIC_ATTR_HEIGHT = "attribute_Height";
    public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
    public static final String ATTR_ORIGINATOR = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);
    public static final String SYMBOLIC_ATTR_REFRESH_TIMESTAMP = "attribute_RefreshTimestamp";
    public static final String SYMBOLIC_ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP = "attribute_FabricComponentRefreshTimestamp";
    public static final String SYMBOLIC_ATTR_SELLING_PRICE_RETAIL = "attribute_SellingPriceRetail";
    public static final String SYMBOLIC_ATTR_SELLING_PRICE_WHOLESALE = "attribute_SellingPriceWholesale";
    public static final String SYMBOLIC_ATTR_SELLING_PRICE_FACTORY = "attribute_SellingPriceFactory";
    public static final String SYMBOLIC_ATTR_REMARKS = "attribute_Remarks";
    public static final String SYMBOLIC_ATTR_IS_PRIMARY_MATERIAL = "attribute_IsPrimaryMaterial";
    public static final String SYMBOLIC_ATTR_IMPORT_ITEM = "attribute_ImportItem";

    /**
     * Symbolic constant to get the policy names in properties file
     */
    public static final String SYMBOLIC_POLICY_LANDED_UNIT_COST = "policy_LandedUnitCost";
    /**
     * Only the symbolic names are kept here. The resolved policy names are POLICY_LANDED_UNIT_COST
     * and POLICY_INACTIVE_LANDED_UNIT_COST near the top, and those are looked up with the same
     * text given as literals.
     */
    public static final String SYMBOLIC_POLICY_INACTIVE_LANDED_UNIT_COST = "policy_InactiveLandedUnitCost";

    /**
     * Used for storing constant value.
     */
    public static final String POLICY_ATTRIBUTEGROUP = "policy_AttributeGroup";

    /**
     * Symbolic constant to get the relationship names in properties file
     */
    public static final String SYMBOLIC_REL_CHANNEL_STYLES = "relationship_ChannelStyles";
    /**
     * These are relationship keys. Where no REL_ field sits next to a key, the relationship is
     * either resolved near the top of the class from the same text given as a literal, or only
     * kept here as a name.
     */
    public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
    public static final String SYMBOLIC_REL_FG_FACILITY = "relationship_FGFacility";
    public static final String SYMBOLIC_REL_FG_SUPPLIER = "relationship_FGSupplier";
    public static final String SYMBOLIC_REL_LANDED_UNIT_COST = "relationship_LandedUnitCost";
    public static final String SYMBOLIC_REL_LUC_DUTY = "relationship_LUCDuty";
    public static final String SYMBOLIC_REL_LUC_FREIGHT = "relationship_LUCFreight";
    public static final String SYMBOLIC_REL_LUC_MATERIAL_INSPECTION = "relationship_LUCMaterialInspection";
    public static final String SYMBOLIC_REL_LUC_CHANNEL_PRICE = "relationship_LUCChannelPrice";
    public static final String SYMBOLIC_REL_LUC_MATERIAL_INSPECTION_COMPONENT = "relationship_LUCMaterialInspectionComponent";
    public static final String SYMBOLIC_REL_LUC_MATERIAL_INSPECTION_SUC_COST_ITEM = "relationship_LUCMaterialInspectionSUCCostItem";
    public static final String SYMBOLIC_REL_LUC_MISCELLANEOUS = "relationship_LUCMiscellaneous";
    public static final String SYMBOLIC_REL_LUC_ORGANIZATION_COST = "relationship_LUCOrganizationCost";
    public static final String SYMBOLIC_REL_LUC_CMT_COST = "relationship_LUCCMTCost";
    public static final String SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT = "relationship_ProductCountryOfImport";
    public static final String REL_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT);
    public static final String SYMBOLIC_REL_PRODUCT_HTS = "relationship_ProductHTS";
    public static final String REL_PRODUCT_HTS = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_PRODUCT_HTS);
    public static final String SYMBOLIC_REL_LUC_SELECTED_COMPONENT = "relationship_LUCSelectedComponent";
    public static final String REL_LUC_SELECTED_COMPONENT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_LUC_SELECTED_COMPONENT);

    /**
     * Symbolic constant to get the state names in properties file
     */
    public static final String SYMBOLIC_STATE_DRAFT = "state_Draft";
    /**
     * State keys are kept here only as names, and this class resolves none of them. The literal
     * STATE_ values further down are separate strings and are not derived from these keys.
     */
    public static final String SYMBOLIC_STATE_FINAL = "state_Final";
    public static final String SYMBOLIC_STATE_INACTIVE = "state_Inactive";
    public static final String SYMBOLIC_STATE_SOURCING_ESTIMATED = "state_SourcingEstimated";
    public static final String SYMBOLIC_STATE_SUPPLIER_QUOTED = "state_SupplierQuoted";

    /**
     * Symbolic constant to get the type names in properties file
     */
    public static final String SYMBOLIC_TYPE_ATTRIBUTEGROUP = "type_AttributeGroup";
    /**
     * SYMBOLIC_TYPE_LANDED_UNIT_COST matches the literal passed for TYPE_LANDED_UNIT_COST further
     * down.
     */
    public static final String SYMBOLIC_TYPE_LANDED_UNIT_COST = "type_LandedUnitCost";
    /**
     * TYPE_LUC_DUTY_ATTRIBUTE_GROUP is resolved from this key much further down. Because the key
     * is a compile-time constant, the distance between them has no effect.
     */
    public static final String SYMBOLIC_TYPE_LUC_DUTY_ATTRIBUTE_GROUP = "type_LUCDutyAttributeGroup";
    public static final String SYMBOLIC_TYPE_LUC_MATERIAL_INSPECTION_ATTRIBUTE_GROUP = "type_LUCMaterialInspectionAttributeGroup";
    public static final String TYPE_LUC_MATERIAL_INSPECTION_ATTRIBUTE_GROUP = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_LUC_MATERIAL_INSPECTION_ATTRIBUTE_GROUP);
    /**
     * This matches the literal used for TYPE_LUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP further down.
     */
    public static final String SYMBOLIC_TYPE_LUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP = "type_LUCMiscellaneousCostAttributeGroup";
    /**
     * This matches the literal used for TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP near the top.
     */
    public static final String SYMBOLIC_TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP = "type_LUCOrganizationCostAttributeGroup";
    public static final String SYMBOLIC_TYPE_PRODUCT_COUNTRY_OF_IMPORT = "type_ProductCountryOfImport";
    public static final String TYPE_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COUNTRY_OF_IMPORT);
    public static final String SYMBOLIC_TYPE_PRODUCT_HTS = "type_ProductHTS";
    public static final String TYPE_PRODUCT_HTS = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_HTS);
    public static final String SYMBOLIC_TYPE_PRODUCTS = "type_Products";
    public static final String TYPE_PRODUCTS = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);
    /**
     * This is the same key as the literal passed for TYPE_CHANNEL.
     */
    public static final String SYMBOLIC_TYPE_CHANNEL = "type_Channel";

    /**
     * Symbolic constant to get the vault name in properties file
     */
    public static final String SYMBOLIC_VAULT = "vault_eServiceProduction";
    
    /**
     * Used for storing constant value.
     */
    public static final String CURRENCY_UNASSIGNED = "Unassigned";

    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_ATTR_COSTING_COST_TYPE = "attribute_CostingCostType";

    /**
     * Used for storing constant value.
     */
    public static final String ATTR_COSTING_COST_TYPE = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_COSTING_COST_TYPE);

    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_ATTR_QUOTA_CHARGE  ="attribute_QuotaCharge";
    /**
     * Used for storing constant value.
     */
    public static final String ATTR_QUOTA_CHARGE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUOTA_CHARGE);

    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_ATTR_IMU_RETAIL  ="attribute_IMURetail";
    
    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_ATTR_IMU_FACTORY  ="attribute_IMUFactory";
    
    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_ATTR_GM_RETAIL  ="attribute_GMRetail";
    
    /**
	 * Symbolic constant to get the relationship names in properties file
	 */
    public static final String SYMBOLIC_RELATIONSHIP_COMPANY_PRODUCT = "relationship_CompanyProduct";	

    /**
	 * Symbolic constant to get the relationship names in properties file
	 */
	public static final String SYMBOLIC_RELATIONSHIP_BUSINESS_UNIT_OWNS = "relationship_BusinessUnitOwns";
	/**
	 * This holds the same symbolic name as SYMBOLIC_REL_LUC_FREIGHT. Resolving either one gives
	 * the relationship held in REL_LUC_FREIGHT.
	 */
	public static final String SYMBOLIC_RELATIONSHIP_LUCFREIGHT_SHIP_MODE = "relationship_LUCFreight";

	
	 /**
     * Used for storing constant value.
     */
    public static final String REL_COMPANY_PRODUCT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_RELATIONSHIP_COMPANY_PRODUCT);
    /**
     * Used for storing constant value.
     */
    public static final String REL_BUSINESS_UNIT_OWNS = PropertyUtil.getSchemaProperty(SYMBOLIC_RELATIONSHIP_BUSINESS_UNIT_OWNS);
	 
	 
	 /**
	 * Used for storing constant value.
	 */
	 public static final String TYPE_LUC_DUTY_ATTRIBUTE_GROUP = PropertyUtil
	            .getSchemaProperty(SYMBOLIC_TYPE_LUC_DUTY_ATTRIBUTE_GROUP);

	 /**
	 * @Symbolic constant for storing Constant value
	 */
	 public static final String  SYMBOLIC_TYPE_LUC_FREIGHT_ATTRIBUTE_GROUP ="type_LUCFreightAttributeGroup";
	 
	 /**
	 * Used for storing constant value.
	 */
	 public static final String TYPE_LUC_FREIGHT_ATTRIBUTE_GROUP = PropertyUtil
	            .getSchemaProperty(SYMBOLIC_TYPE_LUC_FREIGHT_ATTRIBUTE_GROUP);
	 
	/**
	 * @Symbolic constant for storing Constant value
	 */
	public static final String SYMBOLIC_ATTR_FABRIC_INSPECTION_COST  ="attribute_FabricInspectionCost";

	 
	/**
	 * Used for storing constant value.
	 */
	public static final String ATTR_FABRIC_INSPECTION_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FABRIC_INSPECTION_COST);
	
	/**
	 * @Symbolic constant for storing Constant value
	 */
	public static final String SYMBOLIC_ATTR_QUANTITY="attribute_Quantity";
	
	/**
	 * Used for storing constant value.
	 */
	public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY);
    
    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT ="relationship_ReferenceDocument";
    public static final String SYMBOLIC_TYPE_DOCUMENTS ="type_DOCUMENTS";

    /**
     * Used for storing constant value.
     */
    public static final String REL_REFERENCE_DOCUMENT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);

    /**
     * Used for storing constant value.
     */
    public static final String TYPE_DOCUMENTS= PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_DOCUMENTS);
    
    
    /**
	 * Used for storing constant value.
	 */
	public static final String ATTR_SHIPPINGTERMS = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
	
	/**
	 * This literal key is equal to SYMBOLIC_TYPE_LANDED_UNIT_COST declared earlier.
	 */
	public static final String TYPE_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty("type_LandedUnitCost");
	/**
	 * These are literal state names, not symbolic keys, and this class never passes them through
	 * PropertyUtil. The quoted state is held as "Quoted", while its symbolic key is
	 * SYMBOLIC_STATE_SUPPLIER_QUOTED, so neither value can stand in for the other.
	 */
	public static final String STATE_SUPPLIER_QUOTED= "Quoted";
	public static final String STATE_FINAL= "Final";
	
    /**
     * This is a literal state name like STATE_FINAL. Its symbolic key is SYMBOLIC_STATE_INACTIVE,
     * and that key is not resolved anywhere in this class.
     */
    public static final String STATE_INACTIVE = "Inactive";
    public static final String SYMBOLIC_REL_PRODUCTION_LANDED_UNIT_COST = "relationship_ProductionLandedUnitCost";
    public static final String REL_PRODUCTION_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_LANDED_UNIT_COST);

    /**
     * @Symbolic constant for storing Constant value
     */
    public static final String SYMBOLIC_TYPE_LUC_SUB_PRODUCT = "type_LUCSubProduct";
    public static final String TYPE_LUC_SUB_PRODUCT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_TYPE_LUC_SUB_PRODUCT);

    /**
     * @Symbolic constant for storing Constant value
     */
    public static final String SYMBOLIC_POLICY_LUC_SUB_PRODUCT = "policy_LUCSubProduct";
    public static final String POLICY_LUC_SUB_PRODUCT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_POLICY_LUC_SUB_PRODUCT);

    /**
     * @Symbolic constant for storing Constant value
     */
    public static final String SYMBOLIC_REL_LUC_SUB_PRODUCT = "relationship_LUCSubProduct";
    public static final String REL_LUC_SUB_PRODUCT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_LUC_SUB_PRODUCT);
    public static final String SYMBOLIC_REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT = "relationship_LUCSubProductSUCSubProduct";
    public static final String REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT);
    public static final String SYMBOLIC_REL_PRODUCT_LUC_SUB_PRODUCT = "relationship_ProductLUCSubProduct";
    public static final String REL_PRODUCT_LUC_SUB_PRODUCT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_REL_PRODUCT_LUC_SUB_PRODUCT);

    /**
     * @Symbolic constant for storing Constant value
     */
    public static final String SYMBOLIC_ATTR_IS_PRODUCT_PACK = "attribute_IsProductPack";
    public static final String ATTR_IS_PRODUCT_PACK = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_IS_PRODUCT_PACK);
    public static final String SYMBOLIC_ATTR_IS_PRODUCT_SET = "attribute_IsProductSet";
    public static final String ATTR_IS_PRODUCT_SET = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_IS_PRODUCT_SET);
    
    /**
     * Symbolic constant to get the names in properties file
     */
    public static final String SYMBOLIC_ATTR_PACK_COUNT = "attribute_PackCount";
    public static final String ATTR_PACK_COUNT = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_PACK_COUNT);

    /**
     * Used for storing constant value.
     */
    public static final String LEVEL = ApparelSourcingDomainConstants.ATTR_LEVEL;

    /**
     * Used for storing constant value.
     */
    public static final String PARENT = "Parent";

    /**
     * Used for storing constant value.
     */
    public static final String CHILD = "Child";
    
    /**
     * LEVEL1 through HTSWHERE are plain strings, not schema keys, and nothing in this class
     * resolves them through PropertyUtil.
     */
    public static final String LEVEL1 = "Level1";
    
    public static final String LEVEL2 = "Level2";
    
    public static final String PRODUCTID = "productId";
    
    public static final String COIWHERE = "coiWhere";
    
    public static final String HTSWHERE = "htsWhere";
    
    /**
     * Symbolic constant to get Column names in properties file
     */
    public static final String ColImport = "ImportItem";

    /**
     * Symbolic constant to get Column names in properties file
     */
    public static final String ColGW = "GarmentWeight";

    /**
     * Symbolic constant to get Column names in properties file
     */
    public static final String ColGWUOM = "GarmentWeightUOM";
    /**
     * Symbolic constant to get Column names in properties file
     */
    public static final String ColCoi = "COI";
    

    /**
     * This is a plain literal with spaces, like COST_VALUE and DUTIABLE_COST_VALUE, and it is not
     * a schema name.
     */
    public static final String SUCDUTIABLEVALUE = "SUC Dutiable Value";

    /**
	 * @Symbolic constant for storing Constant value
	 */
	public static final String SYMBOLIC_DIMENSION_MASSWEIGHT  ="dimension_MassWeight";

    /**
     * The dimension key is resolved through PropertyUtil in the same way as the type and attribute
     * keys.
     */
    public static final String DIMENSION_MASSWEIGHT = PropertyUtil.getSchemaProperty(SYMBOLIC_DIMENSION_MASSWEIGHT);
    
    
    /**
     * This is a plain literal and is not resolved through PropertyUtil.
     */
    public static final String LUCDUTYHTSLOOKUP = "LUCDutyHTSLookup";
    
    /**
   	 * @Symbolic constant for storing Constant value
   	 */
   	 public static final String SYMBOLIC_TYPE_QUOTA_CATEGORY = "type_QuotaCategory";
   	 public static final String TYPE_QUOTA_CATEGORY = PropertyUtil
               .getSchemaProperty(SYMBOLIC_TYPE_QUOTA_CATEGORY);
   	 public static final String SYMBOLIC_TYPE_TARIFFCODE = "type_TariffCode";
   	public static final String TYPE_TARIFFCODE = PropertyUtil
              .getSchemaProperty(SYMBOLIC_TYPE_TARIFFCODE);
   	/**
   	 * Used for storing constant value.
   	 */
   	public static final String QUOTACATEGORY = "QuotaCategory";
   	 /**
   	 * Used for storing constant value.
   	 */
   	 public static final String QUOTACATEGORYDISPLAY = "QuotaCategoryDisplay";
   	 
   	/**
   	 * @Symbolic constant for storing Constant value
   	 */
   	 public static final String SYMBOLIC_ATTR_DUTY_LEVEL = "attribute_DutyLevel";
   	 public static final String ATTR_DUTY_LEVEL = PropertyUtil
               .getSchemaProperty(SYMBOLIC_ATTR_DUTY_LEVEL);
   	 /**
   	 * @Symbolic constant for storing Constant value
   	 */
   	 public static final String SYMBOLIC_ATTR_APPLY_DUTY_LEVEL = "attribute_ApplyDutyLevel";
   	 public static final String ATTR_APPLY_DUTY_LEVEL = PropertyUtil
               .getSchemaProperty(SYMBOLIC_ATTR_APPLY_DUTY_LEVEL);
   	/**
   	 * @Symbolic constant for storing Constant value
   	 */
     public static final String SYMBOLIC_REL_TARIFFCODEQUOTACATEGORY  ="relationship_TariffCodeQuotaCategory";
     public static final String REL_TARIFFCODEQUOTACATEGORY = PropertyUtil
               .getSchemaProperty(SYMBOLIC_REL_TARIFFCODEQUOTACATEGORY);
     
     
     
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE = PropertyUtil.getSchemaProperty("attribute_TotalQuotaChargeDutiable");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_QUOTA_CHARGE_PO_VALUE = PropertyUtil.getSchemaProperty("attribute_TotalQuotaChargePOValue");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportDutiableCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_SHIPPING_IMPORT_PO_VALUE_COST = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportPOValueCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_SUC_MISCELLANEOUS_COST = PropertyUtil.getSchemaProperty("attribute_TotalSUCMiscellaneousCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_TotalSUCMiscellaneousDutiableCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_SUC_MISCELLANEOUS_PO_VALUE_COST = PropertyUtil.getSchemaProperty("attribute_TotalSUCMiscellaneousPOValueCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_FABRIC_COST = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_FABRIC_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_TotalFabricDutiableCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_FABRIC_PO_VALUE_COST = PropertyUtil.getSchemaProperty("attribute_TotalFabricPOValueCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_CMT_COST = PropertyUtil.getSchemaProperty("attribute_TotalCMTCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_CMT_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_TotalCMTDutiableCost");
 	
 	/**
 	 * Used for storing constant value.
 	 */
 	public static final String ATTR_TOTAL_CMT_PO_VALUE_COST = PropertyUtil.getSchemaProperty("attribute_TotalCMTPOValueCost");
 	
 	/**
 	 * @Symbolic constant for storing Constant value
 	 */
    public static final String SYMBOLIC_ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE  ="attribute_TotalQuotaChargeDutiable";

    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_QUOTA_CHARGE_PO_VALUE  ="attribute_TotalQuotaChargePOValue";
    

    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST  ="attribute_TotalShippingImportDutiableCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_SHIPPING_IMPORT_PO_VALUE_COST  ="attribute_TotalShippingImportPOValueCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_SUC_MISCELLANEOUS_COST   ="attribute_TotalSUCMiscellaneousCost";
   
    
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST   ="attribute_TotalSUCMiscellaneousDutiableCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_SUC_MISCELLANEOUS_PO_VALUE_COST  ="attribute_TotalSUCMiscellaneousPOValueCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String  SYMBOLIC_ATTR_TOTAL_FABRIC_DUTIABLE_COST ="attribute_TotalFabricDutiableCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_FABRIC_PO_VALUE_COST  ="attribute_TotalFabricPOValueCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String  SYMBOLIC_ATTR_TOTAL_CMT_DUTIABLE_COST ="attribute_TotalCMTDutiableCost";
   
    
    /**
	 * @Symbolic constant for storing Constant value
	 */
    public static final String SYMBOLIC_ATTR_TOTAL_CMT_PO_VALUE_COST  ="attribute_TotalCMTPOValueCost";
   
    
    /**
	 * Used for storing constant value.
	 */
    public static final String ATTR_SUC_NEGOTIATED_COST = PropertyUtil.getSchemaProperty("attribute_SUCNegotiatedCost");
  	
  	/**
  	 * Used for storing constant value.
  	 */
  	public static final String ATTR_SUC_NEGOTIATED_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_SUCNegotiatedDutiableCost");
  	
  	/**
  	 * Used for storing constant value.
  	 */
  	public static final String ATTR_SUC_COST = PropertyUtil.getSchemaProperty("attribute_SUCCost");
  	
  	/**
  	 * Used for storing constant value.
  	 */
  	public static final String ATTR_SUC_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_SUCDutiableCost");
  	
  	/**
	 * @Symbolic constant for storing Constant value
	 */
   public static final String SYMBOLIC_TYPE_COUNTRY_OF_IMPORT = "type_CountryofImport";
   public static final String TYPE_COUNTRY_OF_IMPORT = PropertyUtil
              .getSchemaProperty(SYMBOLIC_TYPE_COUNTRY_OF_IMPORT);
   
   /**
   	 * @Symbolic constant for storing Constant value
   	 */
     public static final String SYMBOLIC_ATTR_AVG_WEIGHT = "attribute_AvgWeight";
     public static final String ATTR_AVG_WEIGHT = PropertyUtil
                .getSchemaProperty(SYMBOLIC_ATTR_AVG_WEIGHT);
     
     /**
   	 * @Symbolic constant for storing Constant value
   	 */
     public static final String SYMBOLIC_ATTR_AVG_WEIGHT_UOM = "attribute_AvgWeightUOM";
     public static final String ATTR_AVG_WEIGHT_UOM = PropertyUtil
                .getSchemaProperty(SYMBOLIC_ATTR_AVG_WEIGHT_UOM);
   
   /**
	 * Used for storing constant value.
	 */
  public static final String CALCULATION_METHOD_BY_WEIGHT = "By Weight";
  
  /**
	 * Used for storing constant value.
	 */
  public static final String CALCULATION_METHOD_BY_VOLUME = "By Volume";
  
  /**
	 * @Symbolic constant for storing Constant value
	 */
   public static final String SYMBOLIC_ATTR_AVG_VOLUME_UOM = "attribute_AvgVolumeUOM";
   
   
   /**
    * This literal key is equal to SYMBOLIC_TYPE_LUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP, declared
    * earlier.
    */
   public static final String TYPE_LUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP = PropertyUtil
           .getSchemaProperty("type_LUCMiscellaneousCostAttributeGroup");
   
   /**
    * String for storing constant value.
    */
   public static final String LUC_DUTY_OID = "LUC Duty OID";

   /**
    * String for storing constant value.
    */
   public static final String LUC_FREIGHT_OID = "LUC Freight OID";
   
   /**
	 * @Symbolic constant for storing Constant value
	 */  
  public static final String  SYMBOLIC_TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP ="type_LUCShippingImportCostAttributeGroup";  
 
  /**
    * @Symbolic constant for storing Constant value
    */  
  public static final String SYMBOLIC_TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP="type_LUCMiscellaneousCostFromSUCAttributeGroup";  
  
  /**
   * These two types are resolved from the keys just above. Reading a key before its resolved field
   * is not a requirement, since keys are compile-time constants.
   */
  public static final String TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP = PropertyUtil
          .getSchemaProperty(SYMBOLIC_TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
  public static final String TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP = PropertyUtil
          .getSchemaProperty(SYMBOLIC_TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP);
  
  
  public static final String SYMBOLIC_REL_LUC_SHIPPING_IMPORT_COST = "relationship_LUCShippingImportCost";
  public static final String SYMBOLIC_REL_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP = "relationship_LUCShippingImportCostAttributeGroup";
  public static final String SYMBOLIC_REL_LUC_MISCELLANEOUS_COST_FROM_SUC = "relationship_LUCMiscellaneousCostFromSUC";
  public static final String SYMBOLIC_REL_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP = "relationship_LUCMiscellaneousCostFromSUCAttributeGroup";
  /**
   * This matches the literal passed for REL_LUC_MATERIAL_COST near the top of the class.
   */
  public static final String SYMBOLIC_REL_LUC_MATERIAL_COST="relationship_LUCMaterialCost";
  
  /**
   * This field is declared before REL_LUC_SHIPPING_IMPORT_COST even though its key comes second.
   * Neither field reads the other, so the order between them has no effect.
   */
  public static final String REL_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
  public static final String REL_LUC_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LUC_SHIPPING_IMPORT_COST);
  public static final String REL_LUC_MISCELLANEOUS_COST_FROM_SUC = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LUC_MISCELLANEOUS_COST_FROM_SUC);
  public static final String REL_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP);
  
  /**
	 * @Symbolic constant for storing Constant value
	 */ 
  public static final String SYMBOLIC_ATTR_SUC_QUOTED_DUTY ="attribute_SUCQuotedDuty";
  public static final String ATTR_SUC_QUOTED_DUTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUC_QUOTED_DUTY);
  
}
