/*
 * Gathers the application's shared string constants: schema names of types, attributes,
 * relationships and policies, state names, list filter names, range values, icon paths and GUI
 * action codes. Most schema entries come in pairs, a SYMBOLIC_ key and the real name that
 * PropertyUtil.getSchemaProperty resolves from that key once, during class initialization. An
 * exception thrown there therefore surfaces as an ExceptionInInitializerError on first use of the
 * class. The private constructor keeps it a static holder.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>VCConstants</code> class lists all the system-wide constants of 
 * the application.
 * 
 */
public final class VCConstants {
    
    /**
     * Never instantiated; every member is reached statically.
     */
    private VCConstants() {
    }
    
    /**
     * Taken from the class's own package when the class loads, so it equals
     * com.calnera.apps.app.vc; ProcessVendorNextAuditDate passes it as the first argument to
     * LogUtil.error.
     */
    public static final String PACKAGE_NAME = VCConstants.class.getPackage().getName();
    
    /**
     * The resolved constant repeats the key as a literal instead of reading its SYMBOLIC_ partner,
     * so a key change must be made on both lines; the same holds for every pair below.
     */
    public static final String SYMBOLIC_TYPE_COMPLIANCE_AUDIT = "type_ComplianceAudit";
    public static final String TYPE_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty("type_ComplianceAudit");
    
    public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
    public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty("type_Company");
    
    /**
     * The three attribute group types that have classes in this package, qualification, factory
     * shipping information and machinery, are declared here next to the vendor certification
     * group.
     */
    public static final String SYMBOLIC_TYPE_QUALIFICATION_ATTRIBUTE_GROUP = "type_QualificationAttributeGroup";
    public static final String TYPE_QUALIFICATION_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_QualificationAttributeGroup");
    
    public static final String SYMBOLIC_TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP = "type_FactoryShippingInformationAttributeGroup";
    public static final String TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_FactoryShippingInformationAttributeGroup");

    public static final String SYMBOLIC_TYPE_MACHINERY_ATTRIBUTE_GROUP = "type_MachineryAttributeGroup";
    public static final String TYPE_MACHINERY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_MachineryAttributeGroup");
    
    public static final String SYMBOLIC_TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP = "type_VendorCertificationAttributeGroup";
    public static final String TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_VendorCertificationAttributeGroup");
    
    /**
     * Attribute names start here; each resolved name is whatever getSchemaProperty returned for
     * its key at class load and, being static final, never changes afterwards.
     */
    public static final String SYMBOLIC_ATTR_RISK_RATING = "attribute_RiskRating";
    public static final String ATTR_RISK_RATING = PropertyUtil.getSchemaProperty("attribute_RiskRating");
    
    public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
    public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
    
    public static final String SYMBOLIC_ATTR_RECEIVING_LADING = "attribute_ReceivingLading";
    public static final String ATTR_RECEIVING_LADING = PropertyUtil.getSchemaProperty("attribute_ReceivingLading");
    
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty("attribute_ShipMode");
    
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT = "attribute_PointofShipment";
    public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty("attribute_PointofShipment");
    
    public static final String SYMBOLIC_ATTR_MACHINE_NAME = "attribute_MachineName";
    public static final String ATTR_MACHINE_NAME = PropertyUtil.getSchemaProperty("attribute_MachineName");
    
    public static final String SYMBOLIC_ATTR_MACHINE_TYPE = "attribute_MachineType";
    public static final String ATTR_MACHINE_TYPE = PropertyUtil.getSchemaProperty("attribute_MachineType");
    
    public static final String SYMBOLIC_ATTR_NUM_OF_MACHINES = "attribute_NumofMachines";
    public static final String ATTR_NUM_OF_MACHINES = PropertyUtil.getSchemaProperty("attribute_NumofMachines");
    
    public static final String SYMBOLIC_ATTR_MODEL = "attribute_Model";
    public static final String ATTR_MODEL = PropertyUtil.getSchemaProperty("attribute_Model");
    
    /**
     * MAX_MONTHLY_CAPACITY further down is the plain label Max Monthly Capacity, a separate value
     * from this resolved schema name.
     */
    public static final String SYMBOLIC_ATTR_MAX_MONTHLY_CAPACITY = "attribute_MaxMonthlyCapacity";
    public static final String ATTR_MAX_MONTHLY_CAPACITY = PropertyUtil.getSchemaProperty("attribute_MaxMonthlyCapacity");
    
    public static final String SYMBOLIC_ATTR_AUDIT_DATE = "attribute_AuditDate";
    public static final String ATTR_AUDIT_DATE = PropertyUtil.getSchemaProperty("attribute_AuditDate");
    
    public static final String SYMBOLIC_ATTR_AUDIT_TYPE = "attribute_AuditType";
    public static final String ATTR_AUDIT_TYPE = PropertyUtil.getSchemaProperty("attribute_AuditType");
    
    public static final String SYMBOLIC_ATTR_AUDIT_RESULT = "attribute_AuditResult";
    public static final String ATTR_AUDIT_RESULT = PropertyUtil.getSchemaProperty("attribute_AuditResult");
    
    public static final String SYMBOLIC_ATTR_AUDIT_STATUS = "attribute_AuditStatus";
    public static final String ATTR_AUDIT_STATUS = PropertyUtil.getSchemaProperty("attribute_AuditStatus");
    
    public static final String SYMBOLIC_ATTR_QUALIFYING_STATUS = "attribute_QualifyingStatus";
    public static final String ATTR_QUALIFYING_STATUS = PropertyUtil.getSchemaProperty("attribute_QualifyingStatus");
    
    public static final String SYMBOLIC_ATTR_REMARKS = "attribute_Remarks";
    public static final String ATTR_REMARKS = PropertyUtil.getSchemaProperty("attribute_Remarks");
    
    public static final String SYMBOLIC_ATTR_QUALIFICATION_PRODUCT_TYPE = "attribute_QualificationProductType";
    public static final String ATTR_QUALIFICATION_PRODUCT_TYPE = PropertyUtil.getSchemaProperty("attribute_QualificationProductType");
    
    public static final String SYMBOLIC_ATTR_QUALIFICATION_TYPE = "attribute_QualificationType";
    public static final String ATTR_QUALIFICATION_TYPE = PropertyUtil.getSchemaProperty("attribute_QualificationType");
    
    public static final String SYMBOLIC_ATTR_CERTIFICATION_NAME = "attribute_CertificationName";
    public static final String ATTR_CERTIFICATION_NAME = PropertyUtil.getSchemaProperty("attribute_CertificationName");
    
    public static final String SYMBOLIC_ATTR_QUALIFYING_DATE = "attribute_QualifyingDate";
    public static final String ATTR_QUALIFYING_DATE = PropertyUtil.getSchemaProperty("attribute_QualifyingDate");
    
    
    public static final String SYMBOLIC_ATTR_ADDRESS = "attribute_Address";
    public static final String ATTR_ADDRESS = PropertyUtil.getSchemaProperty("attribute_Address");
    
    public static final String SYMBOLIC_ATTR_MANUFACTURING_SITE = "attribute_ManufacturingSite";
    public static final String ATTR_MANUFACTURING_SITE = PropertyUtil.getSchemaProperty("attribute_ManufacturingSite");
    
    public static final String SYMBOLIC_ATTR_HEADQUARTERS_SITE = "attribute_HeadquartersSite";
    public static final String ATTR_HEADQUARTERS_SITE = PropertyUtil.getSchemaProperty("attribute_HeadquartersSite");
    
    
    /**
     * Allotted and maximum allotted capacity are separate attributes; nothing here ties one to the
     * other or enforces a bound between them.
     */
    public static final String SYMBOLIC_ATTR_MONTHLY_ALLOTTED_CAPACITY = "attribute_MonthlyAllottedCapacity";
    public static final String ATTR_MONTHLY_ALLOTTED_CAPACITY = PropertyUtil.getSchemaProperty("attribute_MonthlyAllottedCapacity");
    
    public static final String SYMBOLIC_ATTR_MAX_MONTHLY_ALLOTTED_CAPACITY = "attribute_MaxMonthlyAllottedCapacity";
    public static final String ATTR_MAX_MONTHLY_ALLOTTED_CAPACITY = PropertyUtil.getSchemaProperty("attribute_MaxMonthlyAllottedCapacity");
    
    /**
     * Relationship names start here; like the types and attributes, each is resolved once from its
     * relationship_ key.
     */
    public static final String SYMBOLIC_REL_SUBSIDIARY = "relationship_Subsidiary";
    public static final String REL_SUBSIDIARY = PropertyUtil.getSchemaProperty("relationship_Subsidiary");

    
    public static final String SYMBOLIC_REL_FACTORY_SHIPPING_INFORMATION = "relationship_FactoryShippingInformation";
    public static final String REL_FACTORY_SHIPPING_INFORMATION = PropertyUtil.getSchemaProperty("relationship_FactoryShippingInformation");

    public static final String SYMBOLIC_REL_VENDOR_MACHINERY = "relationship_VendorMachinery";
    public static final String REL_VENDOR_MACHINERY = PropertyUtil.getSchemaProperty("relationship_VendorMachinery");
    
    public static final String SYMBOLIC_REL_VENDOR_QUALIFICATION = "relationship_VendorQualification";
    public static final String REL_VENDOR_QUALIFICATION = PropertyUtil.getSchemaProperty("relationship_VendorQualification");
    
    public static final String SYMBOLIC_REL_VENDOR_COMPLIANCE_AUDIT = "relationship_VendorComplianceAudit";
    public static final String REL_VENDOR_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty("relationship_VendorComplianceAudit");
    
    public static final String SYMBOLIC_REL_VENDOR_CERTIFICATION = "relationship_VendorCertification";
    public static final String REL_VENDOR_CERTIFICATION = PropertyUtil.getSchemaProperty("relationship_VendorCertification");
    
    /**
     * Policy names pair with symbolic state keys when a state name is looked up, as
     * CAStates.getState does.
     */
    public static final String SYMBOLIC_POLICY_COMPLIANCE_AUDIT = "policy_ComplianceAudit";
    public static final String POLICY_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty("policy_ComplianceAudit");
    
    public static final String SYMBOLIC_POLICY_CANCEL_COMPLIANCE_AUDIT = "policy_CancelComplianceAudit";
    public static final String POLICY_CANCEL_COMPLIANCE_AUDIT = PropertyUtil.getSchemaProperty("policy_CancelComplianceAudit");
    
    public static final String SYMBOLIC_POLICY_ATTRIBUTE_GROUP = "policy_AttributeGroup";
    public static final String POLICY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("policy_AttributeGroup");
    
    // State names
    public static final String STATE_ACTIVE = "Active";
    /**
     * Unlike the schema names above, these state names are fixed literals rather than looked up
     * per policy the way CAStates.getState does.
     */
    public static final String STATE_INACTIVE = "Inactive";
    public static final String STATE_CANCELLED = "Cancelled";
    
    public static final String STATE_COMPLETED = "Completed";
    
    public static final String STATE_PRELIMINARY = "Preliminary";
    public static final String STATE_QUALIFIED = "Qualified";
    public static final String STATE_DISQUALIFIED = "Disqualified";
    
    /**
     * A message resource key rather than display text; the string shown is the key itself.
     */
    public static final String FILTER_ACTIVE_STRING_RESOURCE_KEY = "emxFramework.Filter.Active";
    
    /**
     * Plain string keys; FIELD_CHOICES and FIELD_DISPLAY_CHOICES differ only in the display_ part,
     * and ALL holds the literal All.
     */
    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    public static final String ALL = "All";
    
    // names for the Vendor Overview list view filters
    public static final String VC_LIST_FILTER_STATUS = "zymVCOverviewFilterStatus";
    /**
     * Every filter name shares the zymVCOverviewFilter prefix, so the suffix alone tells the
     * filters apart.
     */
    public static final String VC_LIST_FILTER_VENDOR = "zymVCOverviewFilterVendor";
    public static final String VC_LIST_FILTER_CAPABILITY = "zymVCOverviewFilterCapability";
    public static final String VC_LIST_FILTER_COUNTRY = "zymVCOverviewFilterCountry";
    public static final String VC_LIST_FILTER_POA = "zymVCOverviewFilterPOA";
    public static final String VC_LIST_FILTER_AUDIT_DATE_FROM = "zymVCOverviewFilterAuditDateFrom";
    public static final String VC_LIST_FILTER_AUDIT_DATE_TO = "zymVCOverviewFilterAuditDateTo";

    
    /**
     * Ends in a colon with no trailing space, so text joined straight after it abuts the colon,
     * e.g. adding Extreme gives cannot translate range value:Extreme.
     */
    public static final String CANNOT_TRANSLATE_RANGE_VALUE_MSG = "cannot translate range value:";
    
    // range values
    public static final String RANGE_HIGHT = "High";
    /**
     * Range values compare case-sensitively under String.equals, so high would not match
     * RANGE_HIGHT, which holds High.
     */
    public static final String RANGE_MEDIUM = "Medium";
    public static final String RANGE_LOW = "Low";
    
    /**
     * Relative paths starting with ../, so a browser resolves them against the URL of the page
     * that references them, one directory up.
     */
    public static final String IMAGE_ICON_GENERIC_PURPLE = "../zym/images/iconMidRed.gif";
    public static final String IMAGE_ICON_GENERIC_YELLOW = "../zym/images/iconMidYellow.gif";
    public static final String IMAGE_ICON_GENERIC_BLUE = "../zym/images/iconMidGreen.gif";
    
    
    
    /**************************************
    *
    * symbolic name for external constants. 
    * 
    **************************************/
    public static final String SYMBOLIC_VAULT = "vault_eServiceProduction";
    
    /**************************************
     *
     * gui functionality constants.
     * 
     **************************************/
    public static final String FUNCTIONALITY_ADD_SHIPPING_INFO = "add";
    /**
     * Every feature below uses the same two codes, add and delete, so a code alone cannot tell
     * which feature it belongs to; that must come from context.
     */
    public static final String FUNCTIONALITY_DELETE_SHIPPING_INFO = "delete";
    
    public static final String FUNCTIONALITY_ADD_MACHINERY = "add";
    public static final String FUNCTIONALITY_DELETE_MACHINERY = "delete";
    
    public static final String FUNCTIONALITY_ADD_QUALIFICATION = "add";
    public static final String FUNCTIONALITY_DELETE_QUALIFICATION = "delete";
    
    public static final String FUNCTIONALITY_ADD_CERTIFICATION = "add";
    public static final String FUNCTIONALITY_DELETE_CERTIFICATION = "delete";
    
    public static final String FUNCTIONALITY_ADD_AUDIT = "add";
    public static final String FUNCTIONALITY_DELETE_AUDIT = "delete";
    
    
    
    /**
     * Plain literals such as these are used as written, not resolved through PropertyUtil.
     */
    public static final String NAME =  "name";
    public static final String CAPABILITY = "Capability";
    public static final String PROCESS = "Process";
    public static final String FG_SUPPLIER = "FG Supplier";
    public static final String BUYING_AGENT = "Buying Agent";
    public static final String PRODUCT_TYPE = "Product Type";
    public static final String TRIM_TYPE = "Trim Type";
    public static final String FABRIC_TYPE = "Fabric Type";
    /**
     * Unlike the paired entries, PRODUCTS, RAW_MATERIAL, TRIM and FABRIC are resolved without a
     * SYMBOLIC_ partner, so their keys appear only inside these calls.
     */
    public static final String PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
    public static final String SYMBOLIC_TYPE_SOURCING_CATEGORY = "type_SourcingCategory";
    public static final String TYPE_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("type_SourcingCategory");
    public static final String RAW_MATERIAL = PropertyUtil.getSchemaProperty("type_RawMaterial");
    public static final String TRIM = PropertyUtil.getSchemaProperty("type_Trim");
    public static final String FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
    /**
     * TYPE is the lowercase literal type, while the TYPE_ constants hold resolved schema names.
     */
    public static final String TYPE = "type";
    public static final String UNASSIGNED = "Unassigned";
    public static final String QC_PRODUCTION_OFFICE_AGENT = "QC Production Office/Agent";
    public static final String AUDITOR = "Auditor";
    /**
     * These labels carry spaces and do not pass through getSchemaProperty.
     */
    public static final String MAX_MONTHLY_CAPACITY = "Max Monthly Capacity";
    public static final String MONTHLY_ALLOTTED_CAPACITY = "Monthly Allotted Capacity";
    /**
     * A String.format pattern with one %s; formatting it with Fabric yields kindof[Fabric].
     */
    public static final String KIND_OF = "kindof[%s]";
    /**
     * Each FILED_NAME constant equals its attribute key without the attribute_ prefix, e.g.
     * attribute_PointofShipment gives PointofShipment; keep them in step if a key changes.
     */
    public static final String RECEIVING_LADING_FILED_NAME = "ReceivingLading";
    public static final String SHIP_MODE_FILED_NAME = "ShipMode";
    public static final String POINT_OF_SHIPMENT_FILED_NAME = "PointofShipment";
    /**
     * Subcontractor and company agent are symbolic/resolved pairs too, with the company agent pair
     * written in reversed order.
     */
    public static final String SYMBOLIC_RELATIONSHIP_SUBCONTRACTOR = "relationship_Subcontractor";
    public static final String RELATIONSHIP_SUBCONTRACTOR = PropertyUtil.getSchemaProperty("relationship_Subcontractor");
    /**
     * Declared before its symbolic partner; the order does not matter because neither initializer
     * refers to the other.
     */
    public static final String RELATIONSHIP_COMPANY_AGENT = PropertyUtil.getSchemaProperty("relationship_CompanyAgent");
    public static final String SYMBOLIC_RELATIONSHIP_COMPANY_AGENT = "relationship_CompanyAgent";
    
}
