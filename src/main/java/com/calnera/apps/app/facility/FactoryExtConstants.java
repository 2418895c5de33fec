/*
 * Declares the schema names FactoryExtHelper uses, in the same two forms as FacilityConstants:
 * resolved fields computed at class initialization through PropertyUtil.getSchemaProperty, and
 * SYMBOLIC_ strings. Here each resolved field repeats its string literal instead of reading the
 * SYMBOLIC_ field, so a renamed schema entry must be changed in both places. Several names also
 * appear in FacilityConstants with identical strings: type_Facility, the Member, AllocationOffice,
 * QCAgent and FGAgent relationships, and the three default policies.
 */
package com.calnera.apps.app.facility;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>FactoryExtConstants</code> class contains string constant
 * variables.
 *
 */
final public class FactoryExtConstants {
	/**
	 * Private, so the class is never instantiated.
	 */
	private FactoryExtConstants() {
		// static methods and constants only
	}

	/**
	 * Computed once at class load with the context-free overload; the strings stay fixed for the
	 * life of the class.
	 */
	public static final String ATTR_ADDRESS1 = PropertyUtil.getSchemaProperty("attribute_Address1");
	public static final String ATTR_CITY = PropertyUtil.getSchemaProperty("attribute_City");
	public static final String ATTR_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
	public static final String ATTR_CONTACT_FAX = PropertyUtil.getSchemaProperty("attribute_ContactFax");
	public static final String ATTR_CONTACT_PHONE = PropertyUtil.getSchemaProperty("attribute_ContactPhone");
	public static final String ATTR_SHIP_TICKET_ADDRESS1 = PropertyUtil.getSchemaProperty("attribute_ShipTicketAddress1");
	public static final String ATTR_SHIP_TICKET_ADDRESS2 = PropertyUtil.getSchemaProperty("attribute_ShipTicketAddress2");
	public static final String ATTR_SHIP_TICKET_ADDRESS3 = PropertyUtil.getSchemaProperty("attribute_ShipTicketAddress3");
	public static final String ATTR_SHIP_TICKET_CITY = PropertyUtil.getSchemaProperty("attribute_ShipTicketCity");
	public static final String ATTR_STATE = PropertyUtil.getSchemaProperty("attribute_State");
	public static final String ATTR_ZIP_CODE = PropertyUtil.getSchemaProperty("attribute_ZipCode");
	public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
	public static final String ATTR_FACILITY_ID = PropertyUtil.getSchemaProperty("attribute_FacilityID");
	/**
	 * checkFacilityOnCreate reads this attribute from the new object and searches for objects with
	 * an equal value, throwing the localized message when any match is found.
	 */
	public static final String ATTR_FACILITY_NAME = PropertyUtil.getSchemaProperty("attribute_FacilityName");
	public static final String ATTR_DEFAULT_FACILITY = PropertyUtil.getSchemaProperty("attribute_DefaultFacility");
	public static final String ATTR_STATE_REGION = PropertyUtil.getSchemaProperty("attribute_StateRegion");
	public static final String ATTR_POSTAL_CODE = PropertyUtil.getSchemaProperty("attribute_PostalCode");

	public static final String TYPE_PERSON = PropertyUtil.getSchemaProperty("type_Person");
	/**
	 * FactoryExtHelper puts resolved relationship names inside relationship[...] in its where
	 * clauses. getExistingSupplierFacility uses this one and getExistingFacilityProductType the
	 * next, each with "!" so only objects not connected from the given id match.
	 */
	public static final String REL_SUPPLIER_FACILITY = PropertyUtil.getSchemaProperty("relationship_SupplierFacility");
	public static final String REL_FACILITY_PRODUCT_TYPE = PropertyUtil.getSchemaProperty("relationship_FacilityProductType");
	public static final String REL_FACILITY_GROUP = PropertyUtil.getSchemaProperty("relationship_FacilityGroup");
	public static final String REL_SUBSIDIARY = PropertyUtil.getSchemaProperty("relationship_Subsidiary");
	public static final String REL_BRAND = PropertyUtil.getSchemaProperty("relationship_Brand");
	public static final String REL_FACILITY_AGENT = PropertyUtil.getSchemaProperty("relationship_FacilityAgent");
	public static final String REL_FACILITY_SHIPPING = PropertyUtil.getSchemaProperty("relationship_FacilityShipping");
	public static final String REL_ORGANIZATION_LOCATION = PropertyUtil.getSchemaProperty("relationship_OrganizationLocation");
	public static final String REL_PRIMARY_CONTACT = PropertyUtil.getSchemaProperty("relationship_PrimaryContact");
	/**
	 * checkFacilityOnCreate compares its type argument to this value with equals, so the duplicate
	 * check runs only when the caller passes the resolved name. getRelatedMembers also requires
	 * the Member relationship's from side to be of this type.
	 */
	public static final String TYPE_FACILITY = PropertyUtil.getSchemaProperty("type_Facility");
	/**
	 * Used by getRelatedMembers with an empty relWhere, so objects must be connected from the
	 * "FacilityId" object and be in the search state.
	 */
	public static final String REL_MEMBER = PropertyUtil.getSchemaProperty("relationship_Member");
	public static final String REL_ALLOCATION_OFFICE = PropertyUtil.getSchemaProperty("relationship_AllocationOffice");
	public static final String REL_QC_AGENT = PropertyUtil.getSchemaProperty("relationship_QCAgent");
	public static final String REL_FG_AGENT = PropertyUtil.getSchemaProperty("relationship_FGAgent");

	/**
	 * Compile-time string constants; unlike the resolved fields above, they do not depend on
	 * getSchemaProperty at load time.
	 */
	public static final String SYMBOLIC_ATTR_CITY = "attribute_City";
	public static final String SYMBOLIC_ATTR_COMMENTS = "attribute_Comments";	
	public static final String SYMBOLIC_ATTR_CONTACT_FAX = "attribute_ContactFax";
	public static final String SYMBOLIC_ATTR_CONTACT_PHONE = "attribute_ContactPhone";
	public static final String SYMBOLIC_ATTR_SHIP_TICKET_ADDRESS1 = "attribute_ShipTicketAddress1";
	public static final String SYMBOLIC_ATTR_SHIP_TICKET_ADDRESS2 = "attribute_ShipTicketAddress2";
	public static final String SYMBOLIC_ATTR_SHIP_TICKET_ADDRESS3 = "attribute_ShipTicketAddress3";
	public static final String SYMBOLIC_ATTR_SHIP_TICKET_CITY = "attribute_ShipTicketCity";
	public static final String SYMBOLIC_ATTR_STATE = "attribute_State";
	public static final String SYMBOLIC_ATTR_ZIP_CODE = "attribute_ZipCode";
	public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
	public static final String SYMBOLIC_ATTR_FACILITY_NAME = "attribute_FacilityName";
	public static final String SYMBOLIC_ATTR_DEFAULT_FACILITY = "attribute_DefaultFacility";
	public static final String SYMBOLIC_ATTR_ADDRESS1 = "attribute_Address1";
	public static final String SYMBOLIC_ATTR_STATE_REGION = "attribute_StateRegion";
	public static final String SYMBOLIC_ATTR_POSTAL_CODE = "attribute_PostalCode";
	public static final String SYMBOLIC_ATTR_FACILITY_ID = "attribute_FacilityID";	

	public static final String SYMBOLIC_TYPE_PERSON = "type_Person";	
	public static final String SYMBOLIC_TYPE_FACILITY_PRODUCT_TYPE = "type_FacilityProductType";
	public static final String SYMBOLIC_TYPE_FACILITY_SHIPPING_INFO = "type_FacilityShippingInfo";
	public static final String SYMBOLIC_REL_SUPPLIER_FACILITY = "relationship_SupplierFacility";
	public static final String SYMBOLIC_REL_FACILITY_PRODUCT_TYPE = "relationship_FacilityProductType";

	public static final String SYMBOLIC_REL_FACILITY_GROUP = "relationship_FacilityGroup";
	public static final String SYMBOLIC_REL_SUBSIDIARY = "relationship_Subsidiary";
	/**
	 * ConnectionHelper.updateConnection receives symbolic names: updateFacilityPOA passes
	 * SYMBOLIC_REL_FACILITY_AGENT with fromTo true, and updateFacilityBrand passes
	 * SYMBOLIC_REL_BRAND with false.
	 */
	public static final String SYMBOLIC_REL_BRAND = "relationship_Brand";
	public static final String SYMBOLIC_REL_FACILITY_AGENT = "relationship_FacilityAgent";
	public static final String SYMBOLIC_REL_FACILITY_SHIPPING = "relationship_FacilityShipping";
	public static final String SYMBOLIC_REL_ORGANIZATION_LOCATION = "relationship_OrganizationLocation";
	public static final String SYMBOLIC_REL_PRIMARY_CONTACT = "relationship_PrimaryContact";
	/**
	 * The wrapper classes return the FacilityConstants copies of these policy strings, not these.
	 */
	public static final String SYMBOLIC_DEFAULT_POLICY_FACILITY = "policy_Organization";
	public static final String SYMBOLIC_DEFAULT_POLICY_FACILITY_PRODUCT_TYPE = "policy_SupplierFacility";
	public static final String SYMBOLIC_DEFAULT_POLICY_FACILITY_SHIPPING_INFO = "policy_AttributeGroup";

	/**
	 * Identical to the FacilityConstants values; keep both copies equal when editing either.
	 */
	public static final String SYMBOLIC_TYPE_POA = "type_POA";
	public static final String SYMBOLIC_TYPE_FACILITY = "type_Facility";
	public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";	
	public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
	public static final String SYMBOLIC_REL_ALLOCATION_OFFICE = "relationship_AllocationOffice";
	public static final String SYMBOLIC_REL_QC_AGENT = "relationship_QCAgent";
	public static final String SYMBOLIC_REL_FG_AGENT = "relationship_FGAgent";

}
