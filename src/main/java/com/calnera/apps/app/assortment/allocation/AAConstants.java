package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

public final class AAConstants {
	private AAConstants(){}

	public static final String PACKAGE_NAME = AAConstants.class.getPackage()
			.getName();

	public static final int HUNDRED_PERCENT = 100;

	public static final int DECIMAL_DIGITS = 4;

	public static final int DECIMAL_SIX = 6;

	public static final String SELECTABEL_KEY = "selectable";
	public static final String CUSTMOR_CHOICE_TYPENAME = ApparelSourcingDomainConstants.TYPE_CUSTOMER_CHOICE;
	public static final String PROUDCT_TYPENAME = ApparelSourcingDomainConstants.ATTR_PRODUCT;
	public static final String CHANNEL_TYPENAME = ApparelSourcingDomainConstants.TYPE_CHANNEL;
    
	 public static final String CHANNEL_CC_TYPENAME = "Channel/Customer Choice";
	
	public static final String FORM_FIELD_ALLOCATION_OFFICE = "AllocationOffice";

	public static final String FORM_FIELD_ALLOCATION_OFFICE_DIVISION_DEPARTMENT = "AllocationOfficeSourcingDivDeptOID";

	public static final String FORM_FIELD_FGPOA = "FGPOA";
	
	public static final String FORM_FIELD_FGPOA_DIVISION_DEPARTMENT = "FGPOASourcingDivDeptOID";
	
	public static final String FORM_FIELD_OBJECTIDS = "objectIds";
	
	public static final String AA_LIST_FILTER_SEASON = "zymAAListFilterSeason";
	public static final String AA_LIST_FILTER_SEASONAL_PLAN = "zymAAListFilterSeasonalPlan";
	public static final String AA_LIST_FILTER_STATUS = "zymAAListStatusFilter";
	public static final String AA_LIST_FILTER_ALLOCATION_OFFICE = "zymAAListFilterAllocationOffice";
	public static final String AA_LIST_FILTER_POA = "zymAAListFilterPOA";
	public static final String AA_LIST_FILTER_MP = "zymAAListFilterMaterialProgram";
	public static final String AA_VIEW_SIZE_BREAK_SUMMARY_PROGRAM = "zymAAViewSizeBreakSummary";
	public static final String VIEW_SIZE_BREAK_SUMMARY_FUNCTIONALITY = "ViewSizeBreakSummary";
	public static final String EDIT_QUANTITY_BY_SIZE_FUNCTIONALITY = "EditQuantityBySize";
	
	public static final String APPLY_MEASURE_MENT_CHART_FUNCTIONALITY = "ApplyMeasurementChart";
	public static final String VIEW_CHANGE_HISTORY_FUNCTIONALITY = "ViewChangeHistory";
	public static final String  AA_APPLY_MEASUREMENT_CHART_PROGRAM ="zymAAApplyMeasurementChart";
	
	public static final String APPLY_ALLOCATION_POA_DIVISION_DEPARTMENT_FUNCTIONALITY = "ApplyAllocationPOADivisionDepartment";
	public static final String APPLY_ALLOCATION_OFFICE_DIVISION_DEPARTMENT_FUNCTIONALITY = "ApplyAllocationOfficeDivisionDepartment";
	public static final String AA_APPLY_POA_DIVISION_DEPARTMENT_PROGRAM = "zymAAApplyPOADivisionDepartment";
	public static final String AA_APPLY_ALLOCATION_OFFICE_DIVISION_DEPARTMENT_PROGRAM = "zymAAApplyAllocationOfficeDivisionDepartment";
	public static final String APPLYLINEDETAILS_FUNCTIONALITY = "ApplyLineDetails";
	public static final String APPLY_TARGET_SUC_LUC_FUNCTIONALITY = "ApplyTargetSUCLUC";
	public static final String CREATE_AA_FROM_SELECTED_PLAN_FUNCTIONALITY = "CreateAAFromSelectedPlan";
	public static final String COPY_LINE_FUNCTIONALITY = "CopyLine";
	public static final String CANCEL_LINE_FUNCTIONALITY = "CancelLine";
	public static final String REINSTATE_LINE_FUNCTIONALITY = "reinstateLine";
	public static final String DELETE_LINE_FUNCTIONALITY = "deleteLine";
	public static final String RELEASED_LINE_FUNCTIONALITY = "ReleasedLine";
	public static final String CHANGE_POA_FUNCTIONALITY = "changePOA";
	public static final String AA_APPLY_TARGET_SUC_LUC_DEPARTMENT_PROGRAM = "zymAAApplyTargetSUCLUC";
	public static final String AA_APPLY_DELIVERY_DATE_1 = "zymAAApplyDeliveryDate1";
	public static final String AA_APPLY_FINAL_DESTINATION = "zymAAApplyFinalDestination";
	public static final String AA_APPLY_SHIP_MODE = "zymAAApplyShipMode";
	
	public static final String FINISH_GOODS_PRODUCTION_OFFICE_AGENT = "Finish Goods Production Office/Agent";
	
	public static final String FALSE_KEY = "False";
	
	public static final String TRUE_KEY = "True";
	public static final String BLANK_KEY = "";
	public static final String ALLOW_LINK = "allowLink";
	
	public static final String EXPRESSION_VALID = "valid";
	
	public static final String EXPRESSION_INVALID = "invalid";
	
	public static final String EXPRESSION_MESSAGE = "message";
	
	public static final String RESOURCE_KEY_ASSORTMENT_ALLOCATION = "emxSourcingAccelerator.Module.AssortmentAllocation";
	
	public static final String UNASSIGNED = "Unassigned";
	
	public static final String CUSTOM_AA_TYPE = "customAAType";
	public static final String DATE_TIME_FORMAT = "MMM d yyyy";
	public static final String TRADE_TERM_FOB = "FOB";
	public static final String TOTAL="total";
	public static final String RELEASED_COUNT="ReleasedCount";
	public static final String IS_RELEASED_COUNT_ROW="IsReleasedCountRow";
	public static final String AA_SELECT_LUC="zymAASelectLUC";
	public static final String AA_SELECT_SUC="zymAASelectSUC";
	public static final String AA_SELECT_SIZE="zymAASelectSize";
	public static final String PRE_ID_MATCHLIST="id matchlist '";
	public static final String SUP_ID_MATCHLIST="' ','";
	
	public static final String KEY_QTY = ApparelSourcingDomainConstants.ATTR_QTY;
	
	public static final String EXPAND_MULTI_LEVELS_JPO = "expandMultiLevelsJPO";
	public static final String ID_REG = "[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}";
	public static final String EXPRESSION_MODIFY_ACCESS = "current.access[modify]";
	public static final String AA_VIEW_MANAGE_BMM_DETAIL = "ViewManageBMMDetail";
	public static final String REPORT_FORMAT = "reportFormat";
	public static final String REPORT_FORMAT_CSV = "CSV";
	public static final String REPORT_FORMAT_HTML = "HTML";
	public static final String NO_LINK_HREF = "javascript:;";
	public static final String COMMA_DELIMITER = ",";
	
	public static final String SYMBOLIC_TYPE_SEASONAL_PLAN = "type_SeasonalPlan";
	public static final String TYPE_SEASONAL_PLAN               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SEASONAL_PLAN);
	
	public static final String SYMBOLIC_TYPE_PRODUCTS = "type_Products";
	public static final String TYPE_PRODUCTS               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);
	
	public static final String SYMBOLIC_TYPE_CHANNEL = "type_Channel";
	public static final String TYPE_CHANNEL               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CHANNEL);
	
	public static final String SYMBOLIC_TYPE_LOCATION = "type_Location";
	public static final String TYPE_LOCATION               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_LOCATION);
	
	public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE = "type_CustomerChoice";
	public static final String TYPE_CUSTOMER_CHOICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE);
	
	public static final String SYMBOLIC_TYPE_PRODUCT_DELIVERY = "type_ProductDelivery";
	public static final String TYPE_PRODUCT_DELIVERY               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_DELIVERY);
	
	public static final String SYMBOLIC_TYPE_AGENT_PROCESS = "type_AgentProcess";
    public static final String TYPE_AGENT_PROCESS = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_AGENT_PROCESS);
    
    public static final String SYMBOLIC_TYPE_MEASUREMENT_CHART = "type_MeasurementChart";
    public static final String TYPE_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MEASUREMENT_CHART);
    
    public static final String SYMBOLIC_TYPE_SIZE = "type_Size";
    public static final String TYPE_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SIZE);
    
    public static final String SYMBOLIC_TYPE_SIZE_SCALE = "type_SizeScale";
	public static final String TYPE_SIZE_SCALE               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SIZE_SCALE);
	
	public static final String SYMBOLIC_TYPE_RAW_MATERIAL = "type_RawMaterial";
	public static final String TYPE_RAW_MATERIAL               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RAW_MATERIAL);
	
	public static final String SYMBOLIC_TYPE_DOCUMENT = "type_Document";
	public static final String TYPE_DOCUMENT               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_DOCUMENT);
	
	public static final String SYMBOLIC_TYPE_FINISHING = "type_Finishing";
	public static final String TYPE_FINISHING               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FINISHING);
	
	public static final String SYMBOLIC_TYPE_DROP_DATE = "type_ProductDeliveryDropDateAttributeGroup";
	public static final String TYPE_DROP_DATE               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_DROP_DATE);
	
	public static final String SYMBOLIC_TYPE_LANDED_UNIT_COST = "type_LandedUnitCost";
	public static final String TYPE_LANDED_UNIT_COST               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_LANDED_UNIT_COST);
	
	public static final String SYMBOLIC_TYPE_SUPPLIER_UNIT_COST = "type_SupplierUnitCost";
	public static final String TYPE_SUPPLIER_UNIT_COST               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUPPLIER_UNIT_COST);
	
	public static final String SYMBOLIC_TYPE_BOM_MARKUP = "type_BOMMarkup";
    public static final String TYPE_BOM_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_MARKUP);
    
    public static final String SYMBOLIC_TYPE_BOM_COLOR = "type_BOMColor";
    public static final String TYPE_BOM_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_COLOR);
    
    public static final String SYMBOLIC_TYPE_BOM_HOLDER = "type_BOMHolder";
    public static final String TYPE_BOM_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_HOLDER);
    
    public static final String SYMBOLIC_TYPE_BOM_TRIM_SIZE = "type_BOMTrimSize";
    public static final String TYPE_BOM_TRIM_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_TRIM_SIZE);
    
    public static final String SYMBOLIC_TYPE_BOM_PRINT = "type_BOMPrint";
    public static final String TYPE_BOM_PRINT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_PRINT);
    
    public static final String SYMBOLIC_TYPE_BOM_WASH = "type_BOMWash";
    public static final String TYPE_BOM_WASH = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_WASH);
    
    public static final String SYMBOLIC_TYPE_WASH = "type_Wash";
    public static final String TYPE_WASH = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_WASH);
    
    public static final String SYMBOLIC_TYPE_BOM_CUSTOMER_CHOICE = "type_BOMCustomerChoice";
	public static final String TYPE_BOM_CUSTOMER_CHOICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_CUSTOMER_CHOICE);
	
	public static final String SYMBOLIC_TYPE_BOM_CUSTOMER_CHOICE_ATTRIBUTES = "type_BOMCustomerChoiceAttributes";
	public static final String TYPE_BOM_CUSTOMER_CHOICE_ATTRIBUTES               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_CUSTOMER_CHOICE_ATTRIBUTES);
	
	public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE_ATTRIBUTES = "type_CustomerChoiceAttributes";
	public static final String TYPE_CUSTOMER_CHOICE_ATTRIBUTES               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE_ATTRIBUTES);
	
	public static final String SYMBOLIC_TYPE_APPAREL_PRODUCTS = "type_ApparelProducts";
	public static final String TYPE_APPAREL_PRODUCTS               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_APPAREL_PRODUCTS);
	
	public static final String SYMBOLIC_TYPE_COMPONENT = "type_Component";
	public static final String TYPE_COMPONENT               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPONENT);
	
	public static final String SYMBOLIC_TYPE_COMPONENT_ATTRIBUTE_GROUP = "type_ComponentAttributeGroup";
	public static final String TYPE_COMPONENT_ATTRIBUTE_GROUP               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPONENT_ATTRIBUTE_GROUP);
	
	public static final String SYMBOLIC_TYPE_TNA_MATERIAL_DETAIL = "type_TnAMaterialDetail";
	public static final String TYPE_TNA_MATERIAL_DETAIL               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_MATERIAL_DETAIL);
	
	public static final String SYMBOLIC_REL_PRIMARYIMAGE = "relationship_PrimaryImage";
	public static final String REL_PRIMARYIMAGE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRIMARYIMAGE);
	
	public static final String SYMBOLIC_REL_CHANNELSTYLES = "relationship_ChannelStyles";
	public static final String REL_CHANNELSTYLES               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNELSTYLES);
	
	public static final String SYMBOLIC_REL_CHANNELCOLORS = "relationship_ChannelColors";
	public static final String REL_CHANNELCOLORS               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNELCOLORS);
	
	public static final String SYMBOLIC_REL_CHANNEL_STYLES = "relationship_ChannelStyles";
	public static final String REL_CHANNEL_STYLES               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_STYLES);
	
	public static final String SYMBOLIC_REL_CHANNEL_COLORS = "relationship_ChannelColors";
	public static final String REL_CHANNEL_COLORS               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_COLORS);

    public static final String SYMBOLIC_REL_COMPANY_PROJECT = "relationship_CompanyProject";
	public static final String REL_COMPANY_PROJECT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_PROJECT);
	
	public static final String SYMBOLIC_REL_BUSINESS_UNIT_PROJECT = "relationship_BusinessUnitProject";
	public static final String REL_BUSINESS_UNIT_PROJECT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BUSINESS_UNIT_PROJECT);
	
	public static final String SYMBOLIC_REL_PRODUCT_MEASUREMENT = "relationship_ProductMeasurement";
	public static final String REL_PRODUCT_MEASUREMENT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_MEASUREMENT);
	
	public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
	public static final String REL_CAPABILITY               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
	
	public static final String SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM = "relationship_ProductMaterialProgram";
	public static final String REL_PRODUCT_MATERIAL_PROGRAM               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM);
	
	public static final String SYMBOLIC_REL_PLANNED_PRODUCT = "relationship_PlannedProduct";
	public static final String REL_PLANNED_PRODUCT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_PRODUCT);
	
	public static final String SYMBOLIC_REL_PRODUCT_SIZES = "relationship_ProductSizes";
	public static final String REL_PRODUCT_SIZES               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SIZES);
	
	public static final String SYMBOLIC_REL_PRODUCT_CHOICES = "relationship_ProductChoices";
	public static final String REL_PRODUCT_CHOICES               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_CHOICES);
	
	public static final String SYMBOLIC_REL_DEFINED_SIZES = "relationship_DefinedSizes";
	public static final String REL_DEFINED_SIZES               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DEFINED_SIZES);
	
	public static final String SYMBOLIC_REL_ORGANIZATION_LOCATION = "relationship_OrganizationLocation";
	public static final String REL_ORGANIZATION_LOCATION               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORGANIZATION_LOCATION);
	
	public static final String SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE = "relationship_ProductDeliveryDropDate";
	public static final String REL_PRODUCT_DELIVERY_DROP_DATE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_DELIVERY_DROP_DATE);
	
	public static final String SYMBOLIC_REL_SELECTED_MATERIAL = "relationship_SelectedMaterial";
	public static final String REL_SELECTED_MATERIAL               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_MATERIAL);
	
	public static final String SYMBOLIC_REL_SELECTED_PRODUCT = "relationship_SelectedProduct";
	public static final String REL_SELECTED_PRODUCT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_PRODUCT);
	
	public static final String SYMBOLIC_REL_CHANNEL_DELIVERY = "relationship_ChannelDelivery";
	public static final String REL_CHANNEL_DELIVERY               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_DELIVERY);
	
	public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
	public static final String REL_MANUFACTURING_RESPONSIBILITY               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);
	
	public static final String SYMBOLIC_REL_BOM_HOLDER_PRODUCT = "relationship_BOMHolderProduct";
	public static final String REL_BOM_HOLDER_PRODUCT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER_PRODUCT);
	
	public static final String SYMBOLIC_REL_BOM_HOLDER_MARKUP = "relationship_BOMHolderMarkup";
	public static final String REL_BOM_HOLDER_MARKUP               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER_MARKUP);
	
	public static final String SYMBOLIC_REL_BOM_MARKUP = "relationship_BOMMarkup";
	public static final String REL_BOM_MARKUP               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_MARKUP);
	
	public static final String SYMBOLIC_REL_CHOICE_LIST = "relationship_ChoiceList";
	public static final String REL_CHOICE_LIST               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHOICE_LIST);
	
	public static final String SYMBOLIC_REL_SELECTED_CHOICE = "relationship_SelectedChoice";
	public static final String REL_SELECTED_CHOICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_CHOICE);
	
	public static final String SYMBOLIC_REL_PRECISE_CHOICE = "relationship_PreciseChoice";
	public static final String REL_PRECISE_CHOICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRECISE_CHOICE);
	
	public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
	public static final String REL_APPROVED_COLORS               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_APPROVED_COLORS);
	
	public static final String SYMBOLIC_REL_CLONED_CUSTOMER_CHOICE = "relationship_ClonedCustomerChoice";
	public static final String REL_CLONED_CUSTOMER_CHOICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CLONED_CUSTOMER_CHOICE);
	
	public static final String SYMBOLIC_REL_CLONED_CUSTOMER_CHOICE_ATTRIBUTES = "relationship_ClonedCustomerChoiceAttributes";
	public static final String REL_CLONED_CUSTOMER_CHOICE_ATTRIBUTES               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CLONED_CUSTOMER_CHOICE_ATTRIBUTES);
	
	public static final String SYMBOLIC_REL_CLONED_PRINT = "relationship_ClonedPrint";
	public static final String REL_CLONED_PRINT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CLONED_PRINT);
	
	public static final String SYMBOLIC_REL_CLONED_COLOR = "relationship_ClonedColor";
	public static final String REL_CLONED_COLOR               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CLONED_COLOR);
	
	public static final String SYMBOLIC_REL_CLONED_TRIM_SIZE = "relationship_ClonedTrimSize";
	public static final String REL_CLONED_TRIM_SIZE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CLONED_TRIM_SIZE);
	
	public static final String SYMBOLIC_REL_CLONED_WASH = "relationship_ClonedWash";
	public static final String REL_CLONED_WASH               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CLONED_WASH);
	
	public static final String SYMBOLIC_REL_PRODUCT_VERSION = "relationship_ProductVersion";
	public static final String REL_PRODUCT_VERSION               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_VERSION);
	
	public static final String SYMBOLIC_REL_ALLOCATING_PRODUCTION_OFFICE = "relationship_AllocatingProductionOffice";
	public static final String REL_ALLOCATING_PRODUCTION_OFFICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATING_PRODUCTION_OFFICE);
	
	public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
	public static final String REL_MEMBER               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEMBER);
	
	public static final String SYMBOLIC_REL_SELECTED_ALLOCATION_OFFICE = "relationship_SelectedAllocationOffice";
	public static final String REL_SELECTED_ALLOCATION_OFFICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_ALLOCATION_OFFICE);
	
	public static final String SYMBOLIC_REL_BOM_HOLDER = "relationship_BOMHolder";
	public static final String REL_BOM_HOLDER               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER);
	
	public static final String SYMBOLIC_REL_COMPONENT_LIST = "relationship_ComponentList";
	public static final String REL_COMPONENT_LIST               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_LIST);
	
	public static final String SYMBOLIC_REL_COMPONENT_ATTRIBUTE_GROUP = "relationship_ComponentAttributeGroup";
	public static final String REL_COMPONENT_ATTRIBUTE_GROUP               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_ATTRIBUTE_GROUP);
	
	public static final String SYMBOLIC_REL_COMPONENT_CLONE = "relationship_ComponentClone";
	public static final String REL_COMPONENT_CLONE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_CLONE);
	
	public static final String SYMBOLIC_REL_UPDATED_BOM = "relationship_UpdatedBOM";
	public static final String REL_UPDATED_BOM               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_UPDATED_BOM);
	
	public static final String SYMBOLIC_REL_ASSORTMENT_BMC_CLONE = "relationship_AssortmentBMCClone";
	public static final String REL_ASSORTMENT_BMC_CLONE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_CLONE);
	
	public static final String SYMBOLIC_REL_SIZE_SCALE_MAPPING = "relationship_SizeScaleMapping";
	public static final String REL_SIZE_SCALE_MAPPING               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_SCALE_MAPPING);
	
	public static final String SYMBOLIC_REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE = "relationship_AssortmentSubProductQuantityBySize";
	public static final String REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE);
	
	public static final String SYMBOLIC_REL_TNA_DETAIL = "relationship_TnADetail";
    public static final String REL_TNA_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_DETAIL);
    
    public static final String SYMBOLIC_REL_TNA_COMPONENT = "relationship_TnAComponent";
    public static final String REL_TNA_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_COMPONENT);
    
    public static final String SYMBOLIC_REL_TNA_EVENT_DETAIL = "relationship_TnAEventDetail";
    public static final String REL_TNA_EVENT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_EVENT_DETAIL);
    
    public static final String SYMBOLIC_TYPE_TNA_EVENT = "type_TnAEvent";
    public static final String TYPE_TNA_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_EVENT);
    
    public static final String SYMBOLIC_REL_TNA_EVENT = "relationship_TnAEvent";
    public static final String REL_TNA_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_EVENT);
    
    public static final String SYMBOLIC_REL_PRODUCT_VERSION_REMOVE = "relationship_ProductVersionRemove";
    public static final String REL_PRODUCT_VERSION_REMOVE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_VERSION_REMOVE);
    
	public static final String SYMBOLIC_REL_PRODUCT_VERSION_ADD = "relationship_ProductVersionAdd";
	public static final String REL_PRODUCT_VERSION_ADD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_VERSION_ADD);

	public static final String LEVEL ="LEVEL";
	public static final String PARENT ="Parent";
	public static final String CHILD ="Child";
	public static final String SET_SIZE_MAPPING="set_size_mapping";
	public static final String SP_SIZE_NAME_LIST="sp_size_name_list";

	public static final String SYMBOLIC_ATTR_STYLE_NUMBER = "attribute_StyleNumber";
	public static final String ATTR_STYLE_NUMBER               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_STYLE_NUMBER);
	public static final String ASSORTMENT_PACK="Assortment Pack";
	public static final String ASSORTMENT_SET="Assortment Set";
	
	public static final String SYMBOLIC_TYPE_ONE_PRODUCT_COMPONENT = "type_ProductComponent";
	public static final String TYPE_ONE_PRODUCT_COMPONENT               = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ONE_PRODUCT_COMPONENT);
	
	public static final String SYMBOLIC_ATTR_MARKUP_DATE = "attribute_MarkupDate";
    public static final String ATTR_MARKUP_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKUP_DATE);
    
    public static final String SYMBOLIC_ATTR_MARKUP_TOOL = "attribute_MarkupTool";
    public static final String ATTR_MARKUP_TOOL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKUP_TOOL);
    
    public static final String SYMBOLIC_ATTR_STATUS = "attribute_Status";
    public static final String ATTR_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_STATUS);
    
    public static final String SYMBOLIC_ATTR_FORECASTEDQUANTITY = "attribute_ForecastedQuantity";
    public static final String ATTR_FORECASTEDQUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FORECASTEDQUANTITY);
    
    public static final String SYMBOLIC_ATTR_FORECASTLEVEL = "attribute_ForecastLevel";
    public static final String ATTR_FORECASTLEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FORECASTLEVEL);
    
    public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
    public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);
    
    public static final String SYMBOLIC_ATTR_PERIOD = "attribute_Period";
    public static final String ATTR_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PERIOD);
    
    public static final String SYMBOLIC_ATTR_QUANTITY = "attribute_Quantity";
    public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY);
    
    public static final String SYMBOLIC_ATTR_QTY_BY_SIZE = "attribute_QtyBySize";
	public static final String ATTR_QTY_BY_SIZE               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QTY_BY_SIZE);
	
	public static final String SYMBOLIC_ATTR_CANCELLED_QTY_BY_SIZE = "attribute_CancelledQtyBySize";
	public static final String ATTR_CANCELLED_QTY_BY_SIZE               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CANCELLED_QTY_BY_SIZE);
	
	public static final String SYMBOLIC_ATTR_QUALITY_DETAILS = "attribute_QualityDetails";
	public static final String ATTR_QUALITY_DETAILS               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALITY_DETAILS);
	
	public static final String SYMBOLIC_ATTR_SORT_ORDER = "attribute_SortOrder";
	public static final String ATTR_SORT_ORDER               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SORT_ORDER);
	
	public static final String SYMBOLIC_ATTR_DELIVERY_DATE1 = "attribute_DeliveryDate1";
	public static final String ATTR_DELIVERY_DATE1               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DELIVERY_DATE1);
	
	public static final String SYMBOLIC_ATTR_DELIVERY_DATE2 = "attribute_DeliveryDate2";
	public static final String ATTR_DELIVERY_DATE2               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DELIVERY_DATE2);
	
	public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
	public static final String ATTR_SEASON               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
	
	public static final String SYMBOLIC_ATTR_THEME = "attribute_Theme";
    public static final String ATTR_THEME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_THEME);
	

	public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
    public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY);
    
    public static final String SYMBOLIC_ATTR_TOTAL_COST = "attribute_TotalCost";
	public static final String ATTR_TOTAL_COST               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_COST);
	
	public static final String SYMBOLIC_ATTR_DESCRIPTION = "attribute_Description";
	public static final String ATTR_DESCRIPTION               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DESCRIPTION);
	
	public static final String SYMBOLIC_ATTR_QUANTITY_FROM = "attribute_QuantityFrom";
	public static final String ATTR_QUANTITY_FROM               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY_FROM);
	
	public static final String SYMBOLIC_ATTR_QUANTITY_TO = "attribute_QuantityTo";
	public static final String ATTR_QUANTITY_TO               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY_TO);
	
	public static final String SYMBOLIC_ATTR_HAS_CANCELLED = "attribute_HasCancelled";
	public static final String ATTR_HAS_CANCELLED               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_HAS_CANCELLED);
	
	public static final String SYMBOLIC_ATTR_LOCATION = "attribute_Location";
	public static final String ATTR_LOCATION               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LOCATION);
	
	public static final String SYMBOLIC_ATTR_CUSTOMER_CHOICE_NUMBER = "attribute_CustomerChoiceNumber";
	public static final String ATTR_CUSTOMER_CHOICE_NUMBER               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CUSTOMER_CHOICE_NUMBER);
	
	public static final String SYMBOLIC_ATTR_IS_DYE_TO_MATCH = "attribute_IsDyeToMatch";
	public static final String ATTR_IS_DYE_TO_MATCH               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_DYE_TO_MATCH);

	public static final String IS_VERSION="attribute_IsVersion";
	public static final String SYMBOLIC_ATTR_IS_VERSION = "attribute_IsVersion";
	public static final String ATTR_IS_VERSION               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_VERSION);

	public static final String SYMBOLIC_ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP = "attribute_FabricComponentRefreshTimestamp";
	public static final String ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);

	private static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish";
	public static final String ATTR_TRIM_FINISH               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_FINISH);

	private static final String SYMBOLIC_ATTR_TRIM_SIZE = "attribute_TrimSize";
	public static final String ATTR_TRIM_SISE               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_SIZE);

	private static final String SYMBOLIC_ATTR_OTHER = "attribute_Other";
	public static final String ATTR_OTHER               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_OTHER);

	public static final String SYMBOLIC_ATTR_REFRESH_REQUIRED="attribute_RefreshRequired";
	public static final String ATTR_REFRESH_REQUIRED               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_REFRESH_REQUIRED);

	public static final String SYMBOLIC_ATTR_PLAN_DATE = "attribute_PlanDate";
	public static final String ATTR_PLAN_DATE               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PLAN_DATE);
	
	public static final String AA_MAP_KEY = "AAMaps";
	public static final String ID_MAP_LIST = "aaIdMapList";

	public static final String RECTANGLE_DELIMITER = "\u0007";

	public static final String COST_TYPE_NAME_CMT = "CMT";
	public static final String COST_TYPE_NAME_FULL_PACKAGE = "Full Package";

	public static final String ATTRIBUTE_SYMBOLIC_PREFIX = "attribute_";

	public static final String STATE_ACTIVE = "Active";

	public static final String SYMBOLIC_POLICY_SEASONAL_PLAN = "policy_SeasonalPlan";
	public static final String POLICY_SEASONAL_PLAN               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SEASONAL_PLAN);
	
	public static final String SYMBOLIC_POLICY_RAW_MATERIAL = "policy_RawMaterial";
	public static final String POLICY_RAW_MATERIAL               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RAW_MATERIAL);
	
	public static final String SYMBOLIC_POLICY_PRODUCTS = "policy_Style";
	public static final String POLICY_PRODUCTS               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PRODUCTS);
	
	public static final String SYMBOLIC_POLICY_BOM_MARKUP = "policy_BOMMarkup";
	public static final String POLICY_BOM_MARKUP               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BOM_MARKUP);
	
	public static final String SYMBOLIC_POLICY_RELEASED_ASSORTMENT_ALLOCATION = "policy_ReleasedAssortmentAllocation";
	public static final String POLICY_RELEASED_ASSORTMENT_ALLOCATION               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RELEASED_ASSORTMENT_ALLOCATION);
	
	public static final String SYMBOLIC_POLICY_CUSTOMER_CHOICE = "policy_CustomerChoice";
	public static final String POLICY_CUSTOMER_CHOICE               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CUSTOMER_CHOICE);
	
	public static final String SYMBOLIC_POLICY_CUSTOMER_CHOICE_COLOR = "policy_CustomerChoiceColor";
	public static final String POLICY_CUSTOMER_CHOICE_COLOR               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CUSTOMER_CHOICE_COLOR);
	
	public static final String SYMBOLIC_POLICY_COLOR = "policy_Color";
	public static final String POLICY_COLOR               = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_COLOR);
	
	public static final String SYMBOLIC_POLICY_PRINT = "policy_Print";
	
	public static final String SYMBOLIC_POLICY_SIZE_OBJECTS = "policy_SizeObjects";
	
	public static final String SYMBOLIC_POLICY_WASH = "policy_Wash";
	
	public static final String SUC="0";

	public static final String SUC_AND_LUC="1";

	public static final String ALLOC_OFFICE_DIV_DEPT="2";

	public static final String POA_DIV_DEPT="3";

	public static final String MC="4";

	public static final String SHIP_MODE="5";

	public static final String FD="6";

	public static final String DD1="7";

	public static final String ETNA="8";

	public static final String SYMBOLIC_FORMAT_BOM_MARKUP_XML = "format_BOMMarkupXML";
	public static final String FORMAT_BOM_MARKUP_XML               = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_BOM_MARKUP_XML);

	public static final String SYMBOLIC_ROLE_SPM = "role_SeniorProductionManager";
	public static final String ROLE_SPM               = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SPM);

	public static final String SYMBOLIC_ROLE_SPA = "role_SeniorProductionAgent";
	public static final String ROLE_SPA                        = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SPA);

	public static final String SYMBOLIC_ROLE_SAAM = "role_SeniorAssortmentAllocationManager";
	public static final String ROLE_SAAM               = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SAAM);

	public static final String SYMBOLIC_ROLE_SAM = "role_SourcingAllocationManager";
	public static final String ROLE_SAM               = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SAM);

	public static final String SYMBOLIC_ROLE_AAM = "role_AssortmentAllocationManager";
	
	public static final String ROLE_AAM = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_AAM);
	public static final int BATCH_SIZE=500;
	
	public static final String MEMBER = DomainConstants.RELATIONSHIP_MEMBER;
	
	public static final String ASSIGNEDBUYER = ApparelSourcingDomainConstants.REL_ASSIGNED_BUYER;
	public static final String PURCHASECLASSMANAGER = ApparelSourcingDomainConstants.REL_PURCHASE_MANAGER;
	
	public static final String SYMBOLIC_ATTR_CURRENT_SIZES = "attribute_CurrentSizes";
	public static final String ATTR_CURRENT_SIZES               = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CURRENT_SIZES);
	public static final String SYMBOLIC_REL_VARIANT_ASSORTMENT="relationship_VariantAssortment";
	public static final String REL_VARIANT_ASSORTMENT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARIANT_ASSORTMENT);
	//Assortment Sub Product
	
	public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT = "type_ProductComponent";
	
	public static final String SYMBOLIC_TYPE_PRODUCT_PACK                = "type_ProductPack";
	public static final String SYMBOLIC_TYPE_PRODUCT_SET                  = "type_ProductSet";
	public static final String SYMBOLIC_TYPE_ASSORTMENT_SUB_PRODUCT      = "type_AssortmentSubProduct";
	public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_PRODUCT= "relationship_AssortmentSubProductProduct";
	public static final String SYMBOLIC_POLICY_ASSORTMENT_SUB_PRODUCT    = "policy_AssortmentSubProduct";
	public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE = "relationship_AssortmentSubProductQuantityBySize";
	public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE    = "relationship_AssortmentSubProductCustomerChoice";
	
	public static final String SYMBOLIC_REL_ASSORTMENT_SELECTED_PRODUCT_COMPONENT      = "relationship_AssortmentSelectedProductComponent";
	public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT                     = "relationship_AssortmentSubProduct";
	public static final String SYMBOLIC_REL_ASSORTMENT_SUC_SUB_PRODUCT                 = "relationship_AssortmentSUCSubProduct";
	public static final String SYMBOLIC_REL_ASSORTMENT_LUC_SUB_PRODUCT                 = "relationship_AssortmentLUCSubProduct";
	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER_SUB_PRODUCT               = "relationship_AssortmentOrderSubProduct";
	public static final String SYMBOLIC_REL_RELEASED_ASSORTMENT_SUB_PRODUCT            = "relationship_ReleasedAssortmentSubProduct";
	public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL          = "relationship_AssortmentSubProductBMCDetail";
	public static final String SYMBOLIC_REL_EARLY_TNA_ASSORTMENT_ALLOCATION            = "relationship_EarlyTnAAssortmentAllocation";
	public static final String SYMBOLIC_REL_VARINAT_TNA                                = "relationship_VariantTnA";
    public static final String REL_VARINAT_TNA                                        = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARINAT_TNA);
	
	public static final String TYPE_PRODUCT_PACK                                     = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_PACK);
	public static final String TYPE_PRODUCT_SET                                      = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_SET);
	public static final String TYPE_PRODUCT_COMPONENT                                = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COMPONENT);
	public static final String TYPE_ASSORTMENT_SUB_PRODUCT                           = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_SUB_PRODUCT);
	public static final String REL_ASSORTMENT_SUB_PRODUCT_PRODUCT               = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_PRODUCT);
	public static final String REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE        = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE);
	
	public static final String REL_ASSORTMENT_SELECTED_PRODUCT_COMPONENT     = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SELECTED_PRODUCT_COMPONENT);
	public static final String REL_ASSORTMENT_SUB_PRODUCT                    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT);
	public static final String REL_ASSORTMENT_SUC_SUB_PRODUCT                = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUC_SUB_PRODUCT);
	public static final String REL_ASSORTMENT_LUC_SUB_PRODUCT                = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_LUC_SUB_PRODUCT);
	public static final String REL_ASSORTMENT_ORDER_SUB_PRODUCT              = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_ORDER_SUB_PRODUCT);
	public static final String REL_RELEASED_ASSORTMENT_SUB_PRODUCT           = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RELEASED_ASSORTMENT_SUB_PRODUCT);
	public static final String REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL         = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL);
	public static final String REL_EARLY_TNA_ASSORTMENT_ALLOCATION           = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EARLY_TNA_ASSORTMENT_ALLOCATION);
	public static final String POLICY_ASSORTMENT_SUB_PRODUCT                 = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_SUB_PRODUCT);
	public static final String REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE);
	
	//For the interface
	public static final String SYMBOLIC_INTERFACE_ASSORTMENT_SET              = "interface_AssortmentSet";
	public static final String SYMBOLIC_INTERFACE_ASSORTMENT_PACK              = "interface_AssortmentPack";
	public static final String INTERFACE_ASSORTMENT_SET                       = PropertyUtil.getSchemaProperty(SYMBOLIC_INTERFACE_ASSORTMENT_SET);
	public static final String INTERFACE_ASSORTMENT_PACK                       = PropertyUtil.getSchemaProperty(SYMBOLIC_INTERFACE_ASSORTMENT_PACK);
	
	public static final String SYMBOLIC_ATTR_PACK_COUNT       = "attribute_PackCount";
	public static final String ATTR_PACK_COUNT                 = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PACK_COUNT);
	public static final String SYMBOLIC_ATTR_COUNT             = "attribute_Count";
	public static final String ATTR_COUNT                      = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNT);
	public static final String KEY_PACK_COUNT="zymAAPackCount";
	public static final String KEY_UNIT="zymAAUnit";
	
	public static final String IS_FIRST_RELEASED = "isFirstReleased";
	public static final String NEW_MEASUREMENT_CHART_ID = "newMCId";
    public static final String OLD_MEASUREMENT_CHART_ID = "oldMCId";
    
    public static final String SYMBOLIC_REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE = "relationship_RefreshTimestampsCustomerChoice";
  	public static final String REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE);

	  public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP = "type_CustomerChoiceMappingChangeTimestamp";
	  public static final String TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP);

	  public static final String ASSORTMENT_BMC_DETAIL_SHIP_MODE_UPDATE_HANDLER = "com.calnera.apps.app.tna.xmodule.assortment.allocation.AssortmentBMCDetailShipModeUpdateHandler";
}
