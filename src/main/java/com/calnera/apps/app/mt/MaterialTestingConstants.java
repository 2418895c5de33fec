/*
 * Collects the schema names the material-testing classes use, in two forms. Fields prefixed ATTR_,
 * REL_, TYPE_, POLICY_ and VAULT_ hold what PropertyUtil.getSchemaProperty returns for a symbolic
 * key, looked up once when the class is initialized. SYMBOLIC_ fields hold the raw keys, such as
 * the type and policy keys the wrapper classes return from getTypeName and getDefaultPolicyName. A
 * few further strings serve display and report code: a state key, a status text, two HTML image
 * fragments and a report format pair.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.domain.util.PropertyUtil;

final public class MaterialTestingConstants {

    /**
     * With the class final and this constructor private, the class can be neither subclassed nor
     * instantiated and serves only as a holder of static fields.
     */
    private MaterialTestingConstants(){}

    /**
     * Taken from the class itself, so it reads "com.calnera.apps.app.mt" and follows a package
     * move.
     */
    public static final String PACKAGE_NAME = MaterialTestingConstants.class.getPackage().getName();

    //Attribute(s)
       public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
    /**
     * Each ATTR_ field resolves the same key that a SYMBOLIC_ATTR_ literal further down carries;
     * for example, ATTR_SEASON and SYMBOLIC_ATTR_SEASON both come from "attribute_Season". Use the
     * first where the resolved name is needed and the second where the key itself is.
     */
    public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTR_COMMENT = PropertyUtil.getSchemaProperty("attribute_Comment");

    /**
     * These initializers run in textual order during class initialization; if getSchemaProperty
     * throws there, initialization fails and every later use of the class fails with it.
     */
    public static final String ATTR_MATERIAL_TESTING_TYPE =  PropertyUtil.getSchemaProperty("attribute_MaterialTestingType");

    public static final String ATTR_TEST_ROUND =  PropertyUtil.getSchemaProperty("attribute_TestRound");
     public static final String ATTR_REQUEST_DATE =  PropertyUtil.getSchemaProperty("attribute_RequestDate");
    public static final String ATTR_MATERIAL_TESTING_COLOR_TYPE=  PropertyUtil.getSchemaProperty("attribute_MaterialTestingColorType");
    public static final String ATTR_TEST_RESULT=  PropertyUtil.getSchemaProperty("attribute_TestResult");
    public static final String ATTR_RESULT_DATE =  PropertyUtil.getSchemaProperty("attribute_ResultDate");
    public static final String ATTR_TEST_REMARKS=  PropertyUtil.getSchemaProperty("attribute_TestRemarks");
    public static final String ATTR_RESULT_REMARKS=  PropertyUtil.getSchemaProperty("attribute_ResultRemarks");
    public static final String ATTR_QUALITY_DETAILS=  PropertyUtil.getSchemaProperty("attribute_QualityDetails");
    public static final String ATTR_REFERENCE_NO =  PropertyUtil.getSchemaProperty("attribute_ReferenceNo");
    public static final String ATTR_TEST_ROUND_STATUS =  PropertyUtil.getSchemaProperty("attribute_TestRoundStatus");

    public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    public static final String ATTR_CITY = PropertyUtil.getSchemaProperty("attribute_City");
      public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
    public static final String ATTR_ADDRESS = PropertyUtil.getSchemaProperty("attribute_Address");
    public static final String ATTR_ADDRESS1 = PropertyUtil.getSchemaProperty("attribute_Address1");
    public static final String ATTR_ADDRESS2 = PropertyUtil.getSchemaProperty("attribute_Address2");

    public static final String ATTR_ESERVICE_NEXT_NUMBER =PropertyUtil.getSchemaProperty("attribute_eServiceNextNumber");
    public static final String ATTR_ESERVICE_NAME_PREFIX = PropertyUtil.getSchemaProperty("attribute_eServiceNamePrefix");
    public static final String ATTR_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
    
	public static final String ATTR_OVERALL_RESULT = PropertyUtil.getSchemaProperty("attribute_OverallResult");
	public static final String ATTR_TRIM_FINISH = PropertyUtil.getSchemaProperty("attribute_TrimFinish");
	/**
	 * This symbolic key sits beside its resolved pair rather than with the other SYMBOLIC_ATTR_
	 * literals; both name attribute_TrimFinish.
	 */
	public static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish";

	//Relationship(s)
	public static final String REL_SIZE_RECORD=  PropertyUtil.getSchemaProperty("relationship_SizeRecord");
	/**
	 * REL_SIZE_RECORD pairs with SYMBOLIC_REL_SIZE_RECORD, which is declared further down, apart
	 * from this pair.
	 */
	public static final String REL_TRIM_SIZE_RECORD=  PropertyUtil.getSchemaProperty("relationship_TrimSizeRecord");
	public static final String SYMBOLIC_REL_TRIM_SIZE_RECORD=  "relationship_TrimSizeRecord";
    
    //Policy
    public static final String POLICY_MATERIAL_TESTING= PropertyUtil.getSchemaProperty("policy_MaterialTesting");
    /**
     * The two POLICY_ fields pair with SYMBOLIC_POLICY_MATERIAL_TESTING and
     * SYMBOLIC_POLICY_MATERIAL_TESTING_RESULT.
     */
    public static final String POLICY_MATERIAL_TESTING_RESULT =  PropertyUtil.getSchemaProperty("policy_MaterialTestingResult");
    
    /**
     * Relationship names continue under the policy heading; each of the sixteen REL_ fields in
     * this block pairs with a SYMBOLIC_REL_ literal of the same key below.
     */
    public static final String REL_APPROVED_COLORS= PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty("relationship_Capability");
    public static final String REL_MANUFACTURING_LOCATION  = PropertyUtil.getSchemaProperty("relationship_ManufacturingLocation");
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    public static final String REL_MATERIAL_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String REL_MATERIAL_TESTING  = PropertyUtil.getSchemaProperty("relationship_MaterialTesting");
    public static final String REL_MATERIAL_TESTING_COLOR     = PropertyUtil.getSchemaProperty("relationship_MaterialTestingColor");
    public static final String REL_MATERIAL_TESTING_COLOR_DETAIL = PropertyUtil.getSchemaProperty("relationship_MaterialTestingColorDetail");
    public static final String REL_MATERIAL_TESTING_RESULT      = PropertyUtil.getSchemaProperty("relationship_MaterialTestingResult");
    public static final String REL_SMO_MATERIAL_TESTING     = PropertyUtil.getSchemaProperty("relationship_SMOMaterialTesting");
    /**
     * REL_SMO_TESTING_COLOR and REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR resolve the same key, so
     * they always hold the same value.
     */
    public static final String REL_SMO_TESTING_COLOR    = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderTestingColor");
    public static final String REL_SOURCINGMEMBER      = PropertyUtil.getSchemaProperty("relationship_SourcingMember");
    public static final String REL_SUPPLIER     = PropertyUtil.getSchemaProperty("relationship_Supplier");
    public static final String REL_ORGANIZATION_LOCATION      = PropertyUtil.getSchemaProperty("relationship_OrganizationLocation");
    public static final String REL_TESTING_LOCATION    = PropertyUtil.getSchemaProperty("relationship_TestingLocation");
    public static final String REL_TESTING_RESPONSIBILITY  = PropertyUtil.getSchemaProperty("relationship_TestingResponsibility");

    public static final String REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR                  = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderTestingColor");

    //Types
      public static final String TYPE_COLOR                      = PropertyUtil.getSchemaProperty("type_Color");
      /**
       * Each TYPE_ field has a SYMBOLIC_ literal of the same key; the purchase-order key is in
       * SYMBOLIC_TTYPE_MATERIAL_PURCHASE_ORDER and the trim key in SYMBOLIC_TYPE_TRIM at the end
       * of the class.
       */
      public static final String TYPE_LOCATION    	= PropertyUtil.getSchemaProperty("type_Location");
      /**
       * Resolves type_Company; its symbolic pair is SYMBOLIC_TYPE_COMPANY, which lacks the
       * MATERIAL part.
       */
      public static final String TYPE_MATERIAL_COMPANY    	= PropertyUtil.getSchemaProperty("type_Company");
      public static final String TYPE_MATERIAL_TESTING          = PropertyUtil.getSchemaProperty("type_MaterialTesting");
      public static final String TYPE_MATERIAL_TESTING_RESULT          = PropertyUtil.getSchemaProperty("type_MaterialTestingResult");
      public static final String TYPE_MATERIAL_TESTING_COLOR          = PropertyUtil.getSchemaProperty("type_MaterialTestingColor");
      public static final String TYPE_MATERIAL_PURCHASE_ORDER          		= PropertyUtil.getSchemaProperty("type_MaterialPurchaseOrder");
      public static final String TYPE_FABRIC                    = PropertyUtil.getSchemaProperty("type_Fabric");
      public static final String TYPE_TRIM                    = PropertyUtil.getSchemaProperty("type_Trim");
      public static final String TYPE_ESERVICE_NUMBER_GENERATOR = PropertyUtil.getSchemaProperty("type_eServiceNumberGenerator");
      public static final String TYPE_ESERVICE_OBJECT_GENERATOR = PropertyUtil.getSchemaProperty("type_eServiceObjectGenerator");
      public static final String TYPE_MPO_PURCHASE_LINE_DETAIL  = PropertyUtil.getSchemaProperty("type_MPOPurchaseLineDetail");
      public static final String TYPE_PRINT                     = PropertyUtil.getSchemaProperty("type_Print");

    

    /**
     * The SYMBOLIC_ literals are compile-time constants, so Java copies their values into every
     * class that reads them when that class is compiled, and a change here takes effect there only
     * after recompiling. Fields resolved through PropertyUtil are read at run time instead.
     */
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN  = "attribute_CountryofOrigin";
    public static final String STR_SPACE = " ";
    public static final String SYMBOLIC_ATTR_ADDRESS  = "attribute_Address";
    public static final String SYMBOLIC_ATTR_ADDRESS1  = "attribute_Address1";
    public static final String SYMBOLIC_ATTR_ADDRESS2  = "attribute_Address2";
    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER = "attribute_ArticleNumber";
    public static final String SYMBOLIC_ATTR_CITY  = "attribute_City";
    public static final String SYMBOLIC_ATTR_COMMENT  = "attribute_Comment";
    public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
    public static final String SYMBOLIC_ATTR_ESERVICE_NAME_PREFIX = "attribute_eServiceNamePrefix";
    public static final String SYMBOLIC_ATTR_ESERVICE_NEXT_NUMBER = "attribute_eServiceNextNumber";
    
    public static final String SYMBOLIC_ATTR_MATERIAL_TESTING_COLOR_TYPE = "attribute_MaterialTestingColorType";
    public static final String SYMBOLIC_ATTR_MATERIAL_TESTING_TYPE = "attribute_MaterialTestingType";
    public static final String SYMBOLIC_ATTR_OVERALL_RESULT = "attribute_OverallResult";
    public static final String SYMBOLIC_ATTR_QUALITY_DETAILS = "attribute_QualityDetails";
    public static final String SYMBOLIC_ATTR_REFERENCE_NO = "attribute_ReferenceNo";
    public static final String SYMBOLIC_ATTR_REQUEST_DATE = "attribute_RequestDate";
    public static final String SYMBOLIC_ATTR_RESULT_DATE = "attribute_ResultDate";
    public static final String SYMBOLIC_ATTR_RESULT_REMARKS = "attribute_ResultRemarks";
    public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
    public static final String SYMBOLIC_ATTR_TEST_REMARKS = "attribute_TestRemarks";
    public static final String SYMBOLIC_ATTR_TEST_RESULT = "attribute_TestResult";
    public static final String SYMBOLIC_ATTR_TEST_ROUND = "attribute_TestRound";
    public static final String SYMBOLIC_ATTR_TEST_ROUND_STATUS = "attribute_TestRoundStatus";
	public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";

    

    /**
     * MaterialTesting returns this key from getDefaultPolicyName, and MaterialTestingResult
     * returns the next one.
     */
    public static final String SYMBOLIC_POLICY_MATERIAL_TESTING = "policy_MaterialTesting";
    public static final String SYMBOLIC_POLICY_MATERIAL_TESTING_RESULT = "policy_MaterialTestingResult";
    /**
     * Holds "policy_AttributeGroup"; MaterialTestRoundDetail, FabricTestRoundDetail and
     * TrimTestRoundDetail each return it as their default policy key, and no POLICY_ field
     * resolves it.
     */
    public static final String SYMBOLIC_POLICY_MATERIAL_TESTINC_COLOR = "policy_AttributeGroup";

    public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
    public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
    public static final String SYMBOLIC_REL_MANUFACTURING_LOCATION = "relationship_ManufacturingLocation";
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE = "relationship_MaterialProductionOffice";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING = "relationship_MaterialTesting";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING_COLOR = "relationship_MaterialTestingColor";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING_COLOR_DETAIL = "relationship_MaterialTestingColorDetail";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING_RESULT = "relationship_MaterialTestingResult";
    public static final String SYMBOLIC_REL_SMO_MATERIAL_TESTING = "relationship_SMOMaterialTesting";
    /**
     * Same literal as SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR, so an equals test cannot
     * tell the two apart.
     */
    public static final String SYMBOLIC_REL_SMO_TESTING_COLOR = "relationship_SampleMaterialOrderTestingColor";
    public static final String SYMBOLIC_REL_SOURCINGMEMBER = "relationship_SourcingMember";
    public static final String SYMBOLIC_REL_SUPPLIER = "relationship_Supplier";
    public static final String SYMBOLIC_REL_ORGANIZATION_LOCATION = "relationship_OrganizationLocation";
    public static final String SYMBOLIC_REL_TESTING_LOCATION = "relationship_TestingLocation";
    public static final String SYMBOLIC_REL_TESTING_RESPONSIBILITY = "relationship_TestingResponsibility";

    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";
    public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
    public static final String SYMBOLIC_TYPE_ESERVICE_NUMBER_GENERATOR = "type_eServiceNumberGenerator";
    public static final String SYMBOLIC_TYPE_ESERVICE_OBJECT_GENERATOR = "type_eServiceObjectGenerator";
    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";
    public static final String SYMBOLIC_TYPE_LOCATION = "type_Location";
    /**
     * MaterialTesting and MaterialTestingResult return this key and
     * SYMBOLIC_TYPE_MATERIAL_TESTING_RESULT, respectively, from getTypeName.
     */
    public static final String SYMBOLIC_TYPE_MATERIAL_TESTING = "type_MaterialTesting";
    public static final String SYMBOLIC_TYPE_MATERIAL_TESTING_COLOR = "type_MaterialTestingColor";
    public static final String SYMBOLIC_TYPE_MATERIAL_TESTING_RESULT = "type_MaterialTestingResult";
    public static final String SYMBOLIC_TYPE_MPO_PURCHASE_LINE_DETAIL = "type_MPOPurchaseLineDetail";
    public static final String SYMBOLIC_TYPE_PRINT = "type_Print";
    public static final String SYMBOLIC_TTYPE_MATERIAL_PURCHASE_ORDER = "type_MaterialPurchaseOrder";

    /**
     * Resolved names of the three round-detail types; their symbolic keys below are what
     * MaterialTestRoundDetail and its fabric and trim subclasses return from getTypeName.
     */
    public static final String TYPE_FABRIC_TEST_ROUND_DETAIL = PropertyUtil.getSchemaProperty("type_FabricTestRoundDetail");
    public static final String TYPE_TRIM_TEST_ROUND_DETAIL = PropertyUtil.getSchemaProperty("type_TrimTestRoundDetail");
    public static final String TYPE_MATERIAL_TEST_ROUND_DETAIL = PropertyUtil.getSchemaProperty("type_MaterialTestRoundDetail");
    
    public static final String SYMBOLIC_TYPE_FABRIC_TEST_ROUND_DETAIL = "type_FabricTestRoundDetail";
    public static final String SYMBOLIC_TYPE_TRIM_TEST_ROUND_DETAIL = "type_TrimTestRoundDetail";
    public static final String SYMBOLIC_TYPE_MATERIAL_TEST_ROUND_DETAIL = "type_MaterialTestRoundDetail";
	/**
	 * A plain value kept as is and not passed through PropertyUtil.
	 */
	public static final String TRIM_FINISH_VALUE =  "DTM";

	/**
	 * The vault follows the same pairing of raw key and resolved name as the schema names above.
	 */
	public static final String SYMBOLIC_VAULT_ESERVICE_PRODUCTIONG="vault_eServiceProduction";
	public static final String VAULT_ESERVICE_PRODUCTIONG = PropertyUtil.getSchemaProperty("vault_eServiceProduction");
	
    

    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR                  = "relationship_SampleMaterialOrderTestingColor";

    public static final String SYMBOLIC_REL_SIZE_RECORD="relationship_SizeRecord";

    //Common Str
    public static final String SUMMITTED_TO_TEST_SUPPLIER="Submitted to Test Supplier";

	/**
	 * A symbolic state key with no resolved counterpart here; SUMMITTED_TO_TEST_SUPPLIER above is
	 * display text, not a key.
	 */
	public static final String SYMBOLIC_SUBMITTEED_TO_AGENT="state_SubmittedtoAgent";
    
    //Color Symbols

    public static final String IMAGE_GREEN = "<img src=\"../common/images/iconStatusGreen.gif\" border=\"0\" title=\"";
    /**
     * Both image fragments stop inside an open title attribute, so the caller must append the
     * title text and then the closing quote and bracket: IMAGE_RED + "Fail" + "\">" gives a
     * complete tag. A double quote in the title text would end the attribute early, and the
     * relative src resolves against the URL of the page that shows it.
     */
    public static final String IMAGE_RED = "<img src=\"../common/images/iconStatusRed.gif\" border=\"0\" title=\"";

    /**
     * A relationship pair declared apart from the main relationship block.
     */
    public static final String REL_SELECTED_TRIM_SIZE =PropertyUtil.getSchemaProperty("relationship_SelectedTrimSize");
    public static final String SYMBOLIC_REL_SELECTED_TRIM_SIZE = "relationship_SelectedTrimSize";

    //Symbols for report downloads.
    public static final String REPORT_FORMAT         			= "reportFormat";
    /**
     * Compared with String.equals, only the exact upper-case "CSV" matches REPORT_FORMAT_CSV.
     */
    public static final String REPORT_FORMAT_CSV     		= "CSV";    

	/**
	 * Symbolic pair of TYPE_TRIM, declared apart from the other SYMBOLIC_TYPE_ keys.
	 */
	public static final String SYMBOLIC_TYPE_TRIM                       = "type_Trim";



}
