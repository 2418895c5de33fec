/*
 * Holds facility schema names in two forms. The SYMBOLIC_ strings are what the wrapper classes
 * return from getTypeName and getDefaultPolicyName, and what FacilityHelper passes to its
 * connection helpers. Each resolved name is computed once, at class initialization, by passing its
 * symbolic string to PropertyUtil.getSchemaProperty.
 */
package com.calnera.apps.app.facility;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>FacilityConstants</code> class contains string constant variables.
 *
 */
final public class FacilityConstants {
	/**
	 * Private, so the class is never instantiated and every member is reached statically.
	 */
	private FacilityConstants() {
		// static methods and constants only
	}

	/**
	 * Read from the runtime package of this class at initialization; FactoryExtHelper logs its
	 * query failures under this name.
	 */
	public static final String PACKAGE_NAME = FacilityConstants.class.getPackage().getName();

	public static final String SYMBOLIC_TYPE_POA = "type_POA";
	public static final String SYMBOLIC_TYPE_FACILITY = "type_Facility";
	public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
	public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
	public static final String SYMBOLIC_REL_ALLOCATION_OFFICE = "relationship_AllocationOffice";
	public static final String SYMBOLIC_REL_QC_AGENT = "relationship_QCAgent";
	public static final String SYMBOLIC_REL_FG_AGENT = "relationship_FGAgent";
	/**
	 * Policy and type pairs for the wrappers: Facility returns the two Facility values, while
	 * FacilityProductType and FacilityShippingInfo return their matching pairs.
	 */
	public static final String SYMBOLIC_DEFAULT_POLICY_FACILITY = "policy_Organization";
	public static final String SYMBOLIC_DEFAULT_POLICY_FACILITY_PRODUCT_TYPE = "policy_SupplierFacility";
	public static final String SYMBOLIC_TYPE_FACILITY_PRODUCT_TYPE = "type_FacilityProductType";
	public static final String SYMBOLIC_DEFAULT_POLICY_FACILITY_SHIPPING_INFO = "policy_AttributeGroup";
	public static final String SYMBOLIC_TYPE_FACILITY_SHIPPING_INFO = "type_FacilityShippingInfo";

	/**
	 * Uses the context-free overload, so each value is fixed once the class loads;
	 * FacilityHelper.getAllFacility queries by TYPE_FACILITY, while its update methods use the
	 * symbolic forms.
	 */
	public static final String TYPE_POA = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_POA);
	public static final String TYPE_FACILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FACILITY);
	public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);
	public static final String REL_MEMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEMBER);

	public static final String REL_ALLOCATION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_OFFICE);
	public static final String REL_QC_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_QC_AGENT);
	public static final String REL_FG_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_AGENT);

	/**
	 * The symbolic string comes first because the resolved field reads it in its initializer, and
	 * Java rejects a forward reference by simple name there.
	 */
	public static final String SYMBOLIC_ATTR_PRODUCT_TYPE = "attribute_ProductType";
	public static final String ATTR_PRODUCT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCT_TYPE);
	public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
	public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY);

}
