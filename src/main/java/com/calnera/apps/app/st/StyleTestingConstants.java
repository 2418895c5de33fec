/*
 * Holds the schema names used by the style testing wrapper classes, each in two forms: a symbolic
 * key such as "attribute_TestRound" and the name that PropertyUtil.getSchemaProperty returns for
 * that key, computed once when the class is first initialized. StyleTesting, StyleTestingColor and
 * StyleTestingResult return the symbolic type and policy keys from getTypeName and
 * getDefaultPolicyName, while StyleTestingResult reads attribute values through the resolved ATTR_
 * names. The SELECT_ constants wrap resolved names in attribute[...] select expressions. The class
 * has only a private constructor and static fields, so it is used only through its constants.
 */
package com.calnera.apps.app.st;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>StyleTestingConstants.java</code>
 */
public final class StyleTestingConstants {

	/**
	 * Do not let this class be instantiated
	 */
	private StyleTestingConstants() {

	}

	// Package Name
	public static final String PACKAGE_NAME = StyleTestingConstants.class
			.getPackage().getName();

	/**
	 * Key and value pair for a report format setting; CSV is the only format value defined here.
	 */
	public static final String REPORT_FORMAT = "reportFormat";
	public static final String REPORT_FORMAT_CSV = "CSV";

	/**
	 * Returned by StyleTestingColor.getDefaultPolicyName as its default policy key, so that
	 * wrapper uses the key "policy_AttributeGroup" rather than a policy named after the color
	 * type.
	 */
	public static final String SYMBOLIC_POLICY_STYLE_TESTING_COLOR = "policy_AttributeGroup";
	/**
	 * Holds the same key string as SYMBOLIC_POLICY_STYLE_TESTING_RESULT further down;
	 * StyleTestingResult.getDefaultPolicyName returns that other constant, not this one.
	 */
	public static final String SYMBOLIC_DEFAULT_POLICY_STYLE_TESTING_RESULT = "policy_StyleTestingResult";

	// Symbolic Name For Attributes
	public static final String SYMBOLIC_ATTR_COMMENT = "attribute_Comment";
	/**
	 * Symbolic attribute keys; every ATTR_ field below passes one of these to
	 * PropertyUtil.getSchemaProperty, so renaming a key here changes which schema attribute the
	 * matching ATTR_ field names.
	 */
	public static final String SYMBOLIC_ATTR_OVERALL_RESULT = "attribute_OverallResult";
	public static final String SYMBOLIC_ATTR_STYLE_TESTING_COLOR_TYPE = "attribute_StyleTestingColorType";
	public static final String SYMBOLIC_ATTR_TEST_RESULT = "attribute_TestResult";
	public static final String SYMBOLIC_ATTR_RESULT_DATE = "attribute_ResultDate";
	public static final String SYMBOLIC_ATTR_TEST_REMARKS = "attribute_TestRemarks";
	public static final String SYMBOLIC_ATTR_RESULT_REMARKS = "attribute_ResultRemarks";
	public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
	public static final String SYMBOLIC_ATTR_TEST_ROUND = "attribute_TestRound";
	public static final String SYMBOLIC_ATTR_TEST_ROUND_STATUS = "attribute_TestRoundStatus";
	public static final String SYMBOLIC_ATTR_CITY = "attribute_City";
	public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
	public static final String SYMBOLIC_ATTR_ADDRESS = "attribute_Address";
	public static final String SYMBOLIC_ATTR_TEST_TYPE = "attribute_TestType";
	public static final String SYMBOLIC_ATTR_REQUEST_DATE = "attribute_RequestDate";
	public static final String SYMBOLIC_ATTR_REFERENCE_NO = "attribute_ReferenceNo";
	public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
	public static final String SYMBOLIC_ATTR_STYLE_NUMBER = "attribute_StyleNumber";
	public static final String SYMBOLIC_ATTR_ESERVICE_NEXT_NUMBER = "attribute_eServiceNextNumber";
	public static final String SYMBOLIC_ATTR_ESERVICE_NAME_PREFIX = "attribute_eServiceNamePrefix";
	/**
	 * Key read by StyleTestingResult through ATTR_STYLE_TEST_ROUND_STATUS; it differs from the key
	 * of SYMBOLIC_ATTR_TEST_ROUND_STATUS above, so the two status constants name different
	 * attributes.
	 */
	public static final String SYMBOLIC_ATTR_STYLE_TEST_ROUND_STAUTS = "attribute_StyleTestRoundStatus";
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
	public static final String SYMBOLIC_ATTR_IS_ISSUED = "attribute_IsIssued";
	public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";

	// Attribute.
	public static final String ATTR_COMMENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_COMMENT);
	/**
	 * The field name spells OVER_ALL while its key constant spells OVERALL, so searching for one
	 * spelling misses the other.
	 */
	public static final String ATTR_OVER_ALL_RESULT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_OVERALL_RESULT);
	public static final String ATTR_STYLE_TESTING_COLOR_TYPE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_STYLE_TESTING_COLOR_TYPE);
	public static final String ATTR_TEST_RESULT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TEST_RESULT);
	public static final String ATTR_RESULT_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_RESULT_DATE);
	public static final String ATTR_TEST_REMARKS = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TEST_REMARKS);
	public static final String ATTR_RESULT_REMARKS = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_RESULT_REMARKS);
	public static final String ATTR_MARKETING_NAME = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);
	public static final String ATTR_TEST_ROUND = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TEST_ROUND);
	public static final String ATTR_TEST_ROUND_STATUS = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TEST_ROUND_STATUS);
	public static final String ATTR_CITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_CITY);
	public static final String ATTR_COUNTRY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY);
	public static final String ATTR_ADDRESS = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_ADDRESS);
	public static final String ATTR_TEST_TYPE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TEST_TYPE);
	/**
	 * StyleTestingResult reads this attribute with a select string it builds inline in the same
	 * form as SELECT_REQUEST_DATE, then keeps only the text before the first space; a stored value
	 * of "2/14/2020 10:30:00 AM" is shown as "2/14/2020".
	 */
	public static final String ATTR_REQUEST_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_REQUEST_DATE);
	public static final String ATTR_REFERENCE_NO = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_REFERENCE_NO);
	public static final String ATTR_SEASON = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
	public static final String ATTR_STYLE_NUMBER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_STYLE_NUMBER);
	public static final String ATTR_ESERVICE_NEXT_NUMBER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_ESERVICE_NEXT_NUMBER);
	public static final String ATTR_ESERVICE_NAME_PREFIX = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_ESERVICE_NAME_PREFIX);
	/**
	 * Used twice by StyleTestingResult: once inside the select that reads the round status, and
	 * again as the key passed with that status and the language to
	 * UtilHelper.getI18nRangeValueStringResource, whose result is appended to the label.
	 */
	public static final String ATTR_STYLE_TEST_ROUND_STATUS = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_STYLE_TEST_ROUND_STAUTS);
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
	public static final String ATTR_IS_ISSUED = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_IS_ISSUED);
	public static final String ATTR_ORIGINATOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);

	// Constants for Select
	public static final String SELECT_STYLE_TESTING_COLOR_TYPE = "attribute["
			+ ATTR_STYLE_TESTING_COLOR_TYPE + "]";
	/**
	 * Each SELECT_ constant wraps the resolved name, not the symbolic key: if ATTR_TEST_RESULT
	 * resolves to "Test Result", this holds "attribute[Test Result]". These lines must stay below
	 * the ATTR_ fields they use, because static fields that are not compile-time constants are set
	 * in textual order and one read before its initializer runs is still null.
	 */
	public static final String SELECT_TEST_RESULT = "attribute["
			+ ATTR_TEST_RESULT + "]";
	public static final String SELECT_MARKETING_NAME = "attribute["
			+ ATTR_MARKETING_NAME + "]";
	public static final String SELECT_STYLE_NUMBER = "attribute["
			+ ATTR_STYLE_NUMBER + "]";
	public static final String SELECT_TEST_TYPE = "attribute[" + ATTR_TEST_TYPE
			+ "]";
	public static final String SELECT_CITY = "attribute[" + ATTR_CITY + "]";
	public static final String SELECT_COUNTRY = "attribute[" + ATTR_COUNTRY
			+ "]";
	public static final String SELECT_ADDRESS = "attribute[" + ATTR_ADDRESS
			+ "]";
	public static final String SELECT_TEST_ROUND = "attribute["
			+ ATTR_TEST_ROUND + "]";
	/**
	 * Same expression that StyleTestingResult builds inline for the request date; changing one
	 * does not change the other.
	 */
	public static final String SELECT_REQUEST_DATE = "attribute["
			+ ATTR_REQUEST_DATE + "]";

	// Symbolic Relationship names
	public static final String SYMBOLIC_REL_STYLE_TESTING = "relationship_StyleTesting";
	/**
	 * Symbolic relationship keys; each has a REL_ field below that holds its resolved name.
	 */
	public static final String SYMBOLIC_REL_STYLE_TESTING_RESULT = "relationship_StyleTestingResult";
	public static final String SYMBOLIC_REL_STYLE_TESTING_COLOR_DETAIL = "relationship_StyleTestingColorDetail";
	public static final String SYMBOLIC_REL_STYLE_TESTING_COLOR = "relationship_StyleTestingColor";
	public static final String SYMBOLIC_REL_PRODUCT_CHOICES = "relationship_ProductChoices";
	public static final String SYMBOLIC_REL_FINISHIED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
	public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
	public static final String SYMBOLIC_REL_SUPPLY_LOCATION = "relationship_SupplyLocation";
	public static final String SYMBOLIC_REL_SUPPLIER = "relationship_Supplier";
	public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
	public static final String SYMBOLIC_REL_TESTING_LOCATION = "relationship_TestingLocation";
	public static final String SYMBOLIC_REL_SUPPLY_RESPONSIBILITY = "relationship_SupplyResponsibility";
	public static final String SYMBOLIC_REL_TESTING_RESPONSIBILITY = "relationship_TestingResponsibility";
	public static final String SYMBOLIC_REL_MATERIAL_TESTING_RESULT = "relationship_MaterialTestingResult";
	public static final String SYMBOLIC_REL_SOURCING_MEMBER = "relationship_SourcingMember";
	public static final String SYMBOLIC_REL_SAMPLE_ORDER_COLOR = "relationship_SampleOrderColor";
	public static final String SYMBOLIC_REL_SO_STYLE_TESTING = "relationship_SOStyleTesting";
	public static final String SYMBOLIC_REL_SO_LINE_STYLE_TESTING = "relationship_SOLineStyleTesting";
	public static final String SYMBOLIC_REL_SAMPLE_ORDER_LINE_ITEM = "relationship_SampleOrderLineItem";
	// Relationship names
	public static final String REL_STYLE_TESTING = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_STYLE_TESTING);
	/**
	 * Resolved at class initialization like the ATTR_ fields; a key the schema properties do not
	 * map leaves whatever getSchemaProperty returns for it in the field.
	 */
	public static final String REL_STYLE_TESTING_RESULT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_STYLE_TESTING_RESULT);
	public static final String REL_STYLE_TESTING_COLOR_DETAIL = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_STYLE_TESTING_COLOR_DETAIL);
	public static final String REL_STYLE_TESTING_COLOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_STYLE_TESTING_COLOR);
	public static final String REL_PRODUCT_CHOICES = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_PRODUCT_CHOICES);
	public static final String REL_FINISHIED_GOOD_PRODUCTION_OFFICE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_FINISHIED_GOOD_PRODUCTION_OFFICE);
	public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);
	public static final String REL_SUPPLY_LOCATION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SUPPLY_LOCATION);
	public static final String REL_SUPPLIER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SUPPLIER);
	public static final String REL_CAPABILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
	public static final String REL_TESTING_LOCATION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TESTING_LOCATION);
	public static final String REL_SUPPLY_RESPONSIBILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SUPPLY_RESPONSIBILITY);
	public static final String REL_TESTING_RESPONSIBILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TESTING_RESPONSIBILITY);
	public static final String REL_MATERIAL_TESTING_RESULT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_MATERIAL_TESTING_RESULT);
	public static final String REL_SOURCING_MEMBER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SOURCING_MEMBER);
	public static final String REL_SAMPLE_ORDER_COLOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SAMPLE_ORDER_COLOR);
	public static final String REL_SO_STYLE_TESTING = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SO_STYLE_TESTING);
	public static final String REL_SO_LINE_STYLE_TESTING = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SO_LINE_STYLE_TESTING);
	/**
	 * Resolves the same key as REL_TESTING_RESPONSIBILITY, so code using either field gets the
	 * name for that one key.
	 */
	public static final String RELATIONSHIP_TESTING_RESPONSIBILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TESTING_RESPONSIBILITY);
	public static final String REL_SAMPLE_ORDER_LINE_ITEM = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SAMPLE_ORDER_LINE_ITEM);

	// Symbolic Type Names
	public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE = "type_CustomerChoice";
	/**
	 * Returned by StyleTesting.getTypeName; the next two keys are returned by StyleTestingColor
	 * and StyleTestingResult. Being compile-time constant strings, SYMBOLIC_ values are copied
	 * into the classes that use them, so those classes must be recompiled after a change here.
	 */
	public static final String SYMBOLIC_TYPE_STYLE_TESTING = "type_StyleTesting";
	public static final String SYMBOLIC_TYPE_STYLE_TESTING_COLOR = "type_StyleTestingColor";
	public static final String SYMBOLIC_TYPE_STYLE_TESTING_RESULT = "type_StyleTestingResult";
	public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
	public static final String SYMBOLIC_TYPE_LOCATION = "type_Location";
	public static final String SYMBOLIC_TYPE_FACILITY = "type_Facility";
	public static final String SYMBOLIC_TYPE_ESERVICE_NUMBER_GENERATOR = "type_eServiceNumberGenerator";
	public static final String SYMBOLIC_TYPE_ESERVICE_OBJECT_GENERATOR = "type_eServiceObjectGenerator";
	public static final String SYMBOLIC_TYPE_SAMPLE_ORDER_LINE_ITEM = "type_SampleOrderLineItem";
	public static final String SYMBOLIC_TYPE_SAMPLE_ORDER = "type_SampleOrder";
	public static final String SYMBOLIC_TYPE_AGENT = "type_Agent";
	public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE = "type_ProductionOffice";
	public static final String SYMBOLIC_TYPE_ORGANIZATION = "type_Organization";

	// Type names
	public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_CUSTOMER_CHOICE);
	/**
	 * Resolved type names, each built from the SYMBOLIC_TYPE_ key with the same suffix.
	 */
	public static final String TYPE_STYLE_TESTING = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_STYLE_TESTING);
	public static final String TYPE_STYLE_TESTING_COLOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_STYLE_TESTING_COLOR);
	public static final String TYPE_STYLE_TESTING_RESULT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_STYLE_TESTING_RESULT);
	public static final String TYPE_COMPANY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);
	public static final String TYPE_LOCATION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_LOCATION);
	public static final String TYPE_FACILITY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_FACILITY);
	public static final String TYPE_ESERVICE_NUMBER_GENERATOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_ESERVICE_NUMBER_GENERATOR);
	public static final String TYPE_ESERVICE_OBJECT_GENERATOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_ESERVICE_OBJECT_GENERATOR);
	public static final String TYPE_SAMPLE_ORDER_LINE_ITEM = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_SAMPLE_ORDER_LINE_ITEM);
	public static final String TYPE_SAMPLE_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_SAMPLE_ORDER);
	public static final String TYPE_AGENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_AGENT);
	public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTION_OFFICE);
	public static final String TYPE_ORGANIZATION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_ORGANIZATION);

	/**
	 * Passes the key as a literal equal to SYMBOLIC_REL_ORGANIZATION_LOCATION on the next line;
	 * editing only one of the two makes the resolved name and the symbolic key refer to different
	 * relationships.
	 */
	public static final String REL_ORGANIZATION_LOCATION = PropertyUtil
			.getSchemaProperty("relationship_OrganizationLocation");
	public static final String SYMBOLIC_REL_ORGANIZATION_LOCATION = "relationship_OrganizationLocation";

	// Policy
	public static final String SYMBOLIC_POLICY_STYLE_TESTING = "policy_StyleTesting";
	/**
	 * Returned by StyleTestingResult.getDefaultPolicyName; POLICY_STYLE_TESTING_RESULT below holds
	 * its resolved name.
	 */
	public static final String SYMBOLIC_POLICY_STYLE_TESTING_RESULT = "policy_StyleTestingResult";
	public static final String POLICY_STYLE_TESTING = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_STYLE_TESTING);
	public static final String POLICY_STYLE_TESTING_RESULT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_STYLE_TESTING_RESULT);

	// States
	public static final String STATE_SUMMITTED_TO_TEST_SUPPLIER = "Submitted to Test Supplier";
	/**
	 * State names are plain strings and are not resolved through getSchemaProperty; only the
	 * symbolic state key below is kept in symbolic form, and it is stored without being resolved.
	 */
	public static final String STATE_SUMMITTED_TO_TEST_AGENT = "Submitted to Agent";
	public static final String STATE_STYLE_TESTING_CANCELLED = "Cancelled";
	public static final String SYMBOLIC_STATE_SUBMITTED_TO_AGENT = "state_SubmittedtoAgent";

	/**
	 * A char holding code 7, not the digit '7': in arithmetic it acts as the int 7, but
	 * concatenated into a String it appends that control character rather than "7".
	 */
	public static final char SEVEN = 7;

	public static final String SYMBOLIC_TYPE_1_PRODUCTD_COMPONENT = "type_ProductComponent";
	/**
	 * Resolved from the compile-time constant on the previous line, so it does not depend on the
	 * fields around it being initialized first.
	 */
	public static final String TYPE_1_PRODUCTD_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_1_PRODUCTD_COMPONENT);


}
