/*
 * Gathers the string names used to build and read sourcing XML (rfq, quotation, li, sli, ag and
 * their attributes) together with schema names for attributes, relationships, policies, states,
 * types and roles. Literal names are fixed text, while the schema names come from
 * PropertyUtil.getSchemaProperty calls that run in declaration order. Several select strings and
 * one state lookup are built from those resolved values and from DomainConstants fields. Because
 * the interface extends DomainConstants, anything implementing it sees both sets of names.
 */
package com.calnera.apps.sourcing.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Namespace;

/**
 * Shared names for sourcing XML elements and attributes in the sc namespace, and for schema
 * lookups. Values from PropertyUtil.getSchemaProperty are resolved once, when the interface is
 * initialized.
 */
public interface SourcingConstants extends DomainConstants {

	/**
	 * Literal String fields like this are compile-time constants, so referring classes copy the
	 * text into their own class files and must be recompiled if a value here changes.
	 */
	public static final String NAMESPACE_PRE_FIX = "sc";
	
	public static final String RFQ_ELEMENT_NAME = "rfq";

	public static final String QUOTATION_ELEMENT_NAME = "quotation";

	public static final String LINE_ITEM_ELEMENT_NAME = "li";

	public static final String SUPPLIER_LINE_ITEM_ELEMENT_NAME = "sli";

	public static final String ATTRIBUTE_GROUP_ELEMENT_NAME = "ag";

	public static final String ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME = "agval";

	public static final String SUPPLIER_ELEMENT_NAME = "supplier";

	public static final String UDA_ELEMENT_NAME = "uda";

	public static final String ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME = "attr";

	public static final String ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME = "attrval";

	public static final String SCOPE_ATTRIBUTE_NAME = "scope";

	/**
	 * REFERENCE_AG_ATRRIBUTE_NAME and REFERENCE_AG_ATTRIBUTE_NAME hold the same value, so either
	 * spelling yields "refag".
	 */
	public static final String REFERENCE_AG_ATRRIBUTE_NAME = "refag";

	public static final String REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME = "refattr";

	public static final String VALUE_ATTRIBUTE_NAME = "value";

	public static final String ROLE_ATTRIBUTE_NAME = "role";

	public static final String TYPE_ATTRIBUTE_NAME = "type";

	public static final String REFERENCE_AG_ATTRIBUTE_NAME = "refag";

	public static final String INCLUDE_ATTRIBUTE_NAME = "include";

	public static final String REQUIRED_ATTRIBUTE_NAME = "req";
	
	public static final String REF_LINE_ITEM_KEY_ELEMENT_NAME = "refli";
	
	public static final String RELATIONSHIP_ID = "relId";
	
	/**
	 * SLI_ATTRIBUTE_NAME and ATTRIBUTE_NAME share the text "name", as do the uom and quantity
	 * pairs. Code testing either spelling with equals matches the same XML attribute.
	 */
	public static final String SLI_ATTRIBUTE_NAME = "name";
		
	public static final String SLI_ATTRIBUTE_EFFECTIVITY_DATE = "effectivitydate";

	public static final String SLI_ATTRIBUTE_CURRENCY = "currency";

	public static final String SLI_ATTRIBUTE_UNIT_PRICE = "unitprice";

	public static final String SLI_ATTRIBUTE_UOM = "uom";

	public static final String SLI_ATTRIBUTE_RESPONSE = "response";

	public static final String SLI_ATTRIBUTE_QUANTITY = "quantity";

	public static final String SLI_ATTRIBUTE_NO_BID_REASON = "nobidreason";
	
	/**
	 * This is a symbolic name, not a resolved role name. CST_COST_ANALYST_ROLE shows the resolved
	 * form obtained through getSchemaProperty.
	 */
	public static final String SUPPLIER_ROLE = "role_Supplier";
	
	/**
	 * SLI_DESCRIPTION and LI_DESCRIPTION are both "description", so only the enclosing sli or li
	 * element tells the two apart.
	 */
	public static final String SLI_DESCRIPTION = "description";
	
	public static final String SLI_AWARD_PERCENTAGE = "awardpercentage";
	
	public static final String LI_DESCRIPTION = "description";
	
	public static final String LI_REQUIRED_AVAILABILITY = "reqava";	
	
	/**
	 * These short codes are compared as exact, case-sensitive text. A stored "r" does not equal
	 * RECURRING under equals.
	 */
	public static final String RECURRING = "R";
	
	public static final String NON_RECURRING = "NR";
	
	public static final String MISCELLANEOUS = "Misc";
	
	public static final String ATTRIBUTE_ID = "id";
	
	public static final String DEFAULT = "isDefault";
	
	public static final String ATTRIBUTE_KEY = "key";

	public static final String ATTRIBUTE_UOM = "uom";
	
	public static final String ATTRIBUTE_QUANTITY = "quantity";
	
	public static final String ATTRIBUTE_NAME = "name";
	
	public static final String COMPANY_NAME = "companyName";
	
	public static final String AWARDED = "Awarded";
	
	/**
	 * The two response texts are capitalized, "None" and "Submit". A check with equals against
	 * lowercase input fails, while equalsIgnoreCase would match.
	 */
	public static final String SLI_ATTRIBUTE_RESPONSE_NONE = "None";
	
	public static final String SLI_ATTRIBUTE_RESPONSE_SUBMIT = "Submit";
	
	public static final String SELECT_COMPANY_KEY = "";
	
	public static final String SELECT_BUSINESS_UNIT_KEYS = "";
	
	/**
	 * Each getSchemaProperty result is stored once in a final field. A later schema change is not
	 * picked up until the class is loaded again.
	 */
	public static final String ATTRIBUTE_RFQ_HEADER_DATA = PropertyUtil.getSchemaProperty("attribute_RFQHeaderXML");

	public static final String ATTRIBUTE_SLI_XML = PropertyUtil.getSchemaProperty("attribute_SupplierLineItemXML");

	public static final String ATTRIBUTE_LINE_ITEM_KEY = PropertyUtil.getSchemaProperty("attribute_LineItemKey");
	
    /**
     * Select expressions wrap a resolved name in attribute[...]; for example, an attribute named X
     * gives "attribute[X]".
     */
    public static final String SELECT_ATTRIBUTE_RFQ_HEADER_DATA = "attribute[" + ATTRIBUTE_RFQ_HEADER_DATA  + "]";

	public static final String SELECT_ATTRIBUTE_REQUIRED_AVAILABILITY = "attribute[" + DomainConstants.ATTRIBUTE_REQUIRED_AVAILABILITY + "]" ;

    public static final String SELECT_ANNUAL_PART_QUANTITY = "attribute[" + DomainConstants.ATTRIBUTE_ANNUAL_QUANTITY + "]";

	public static final String SELECT_ATTRIBUTE_ENTERED_NAME = "attribute[" + DomainConstants.ATTRIBUTE_ENTERED_NAME + "]";

	public static final String SELECT_UNIT_OF_MEASURE = "attribute[" + DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE + "]";
	
	public static final String SELECT_RECEIVING_PLANT = "attribute[" + DomainConstants.ATTRIBUTE_RECEIVING_PLANT + "]";
	
	/**
	 * ATTRIBUTE_LINE_ITEM_KEY is computed at run time, so this concatenation is not a compile-time
	 * constant. Reading it from a caller initializes SourcingConstants and runs every
	 * getSchemaProperty call in it.
	 */
	public static final String SELECT_LINE_ITEM_KEY = "attribute["+ATTRIBUTE_LINE_ITEM_KEY+"]";
	
	/**
	 * Unlike the other SELECT_ values this one has no attribute[...] wrapper. It is a plain
	 * literal and gets inlined into callers.
	 */
	public static final String SELECT_PREVIOUS_ID = "previous.id";
	
	public static final String CONST_BUYER_ROLE = "role_Buyer";
	
	/**
	 * CONST_SUPPLIER_ROLE carries the same symbolic text as SUPPLIER_ROLE, and CONST_BUYER_ROLE
	 * follows the same unresolved form.
	 */
	public static final String CONST_SUPPLIER_ROLE = "role_Supplier";
	
	public static final String ATTRIBUTE_RFQ_LINE_ITEM_DATA = PropertyUtil
			.getSchemaProperty("attribute_LineItemXML");

	public static final String SELECT_ATTRIBUTE_RFQ_LINE_ITEM_DATA = "attribute[" + ATTRIBUTE_RFQ_LINE_ITEM_DATA
			+ "]";

	/**
	 * The prefix and URI must stay equal to SourcingElement.SOURCING_NAMESPACE, or elements built
	 * through each will be in different namespaces.
	 */
	public static final Namespace SOURCING_NAMESPACE = Namespace.getNamespace(
			NAMESPACE_PRE_FIX, "http://www.calnera.com/schemas/sourcing");
	
	/**
	 * The yes and no values are capitalized literals, so a lowercase "yes" does not equal
	 * CONST_YES under equals.
	 */
	public static final String CONST_YES = "Yes";
	
	public static final String CONST_NO = "No";

	public static final String RELATIONSHIP_LINE_ITEM_QUOTATION = 
		PropertyUtil.getSchemaProperty("relationship_LineItemQuotation");

	public static final String RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION =
		PropertyUtil.getSchemaProperty("relationship_LineItemSupplierInclusion");

	public static final String ATTRIBUTE_INCLUDE_ALL_LINEITEM = 
		PropertyUtil.getSchemaProperty("attribute_IncludeAllLineItems");

	/**
	 * The resolved policy name is kept in its own field because STATE_RTS_QUOTATION_INACTIVE needs
	 * it as an argument to its own lookup.
	 */
	public static final String POLICY_INACTIVE_QUOTAION = PropertyUtil.getSchemaProperty("policy_InactiveQuotation");
	
	/**
	 * Fields of an interface initialize in textual order. POLICY_INACTIVE_QUOTAION is declared
	 * above and so is already set here; moving it below this line would pass null.
	 */
	public static final String STATE_RTS_QUOTATION_INACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_INACTIVE_QUOTAION
			, "state_Inactive");
	
	public static final String SRC_PRODUCT_TRIGRAM = "ENO_SRC_TP";
	
	public static final String QUT_PRODUCT_TRIGRAM = "ENO_QUT_TP";
	
	/**
	 * The three-argument lookup takes "policy", a resolved policy name from DomainConstants, and
	 * the symbolic state "state_Obsolete".
	 */
	public static final String STATE_SOURCING_TEMPLATE_OBSOLETE_OBSOLETE = PropertyUtil.getSchemaProperty("policy",
			DomainConstants.POLICY_SOURCING_TEMPLATE_OBSOLETE, "state_Obsolete");
	
	/**
	 * The value is whatever the symbol attribute_Comment resolves to, regardless of this field's
	 * name.
	 */
	public static final String ATTRIBUTE_SOURCING_JOB_TYPE = PropertyUtil.getSchemaProperty("attribute_Comment");

	public static final String RELATIONSHIP_SOURCING_JOBS = PropertyUtil.getSchemaProperty("relationship_Job");
	
	public static final String TYPE_JOB = PropertyUtil.getSchemaProperty("type_Job");
	
	public static final String ATTRIBUTE_ABORTED_REQUESTED = PropertyUtil.getSchemaProperty("attribute_AbortRequested");
	
	public static final String CST_PRODUCT_TRIGRAM = "CAN";
	
	/**
	 * The _SYMBOLIC constants hold unresolved names, and the constants without the suffix hold the
	 * names they resolve to at initialization.
	 */
	public static final String CST_COST_ANALYST_ROLE_SYMBOLIC = "role_CostAnalyst";
	
	public static final String CST_COST_ANALYST_ADMIN_ROLE_SYMBOLIC = "role_CostAnalystAdministrator";
	
	/**
	 * Resolution can differ from the symbolic text. Comparisons against user role names need this
	 * field, not CST_COST_ANALYST_ROLE_SYMBOLIC.
	 */
	public static final String CST_COST_ANALYST_ROLE = PropertyUtil.getSchemaProperty("role_CostAnalyst");
	
	public static final String CST_COST_ANALYST_ADMIN_ROLE = PropertyUtil.getSchemaProperty("role_CostAnalystAdministrator");
	
	public static final String CST_SOURCE_TYPE_COST = "Cost";
	
	/**
	 * "Attribute Group" contains a space, so splitting or tokenizing on whitespace breaks it into
	 * two parts.
	 */
	public static final String CST_SOURCE_TYPE_AG = "Attribute Group";
	
	public static final String TYPE_SOURCING_COST = PropertyUtil.getSchemaProperty("type_SourcingCost");
	
	public static final String RELATIONSHIP_SOURCING_COST = PropertyUtil.getSchemaProperty("relationship_SourcingCost");
	
	public static final String ATTRIBUTE_TOTAL_COST = PropertyUtil.getSchemaProperty("attribute_Total_Cost");
	
	public static final String ATTRIBUTE_TOTAL_COST_CURRENCY = PropertyUtil.getSchemaProperty("attribute_TotalCostCurrency");
	
	/**
	 * "|" is a regex metacharacter, so splitting on it with String.split needs the quoted form
	 * "\\|".
	 */
	public static final String DELIM_1 = "|";
	 
	/**
	 * ':' and '~' are not regex metacharacters, so DELIM_2 and DELIM_3 work unquoted with
	 * String.split. For example, "a::b".split("::") gives a and b.
	 */
	public static final String DELIM_2 = "::";
	 
	public static final String DELIM_3 = "~";
	
	public static final String PRG_EXTERNAL_PROJECT_USER_ROLE_SYMBOLIC = "role_ExternalProjectUser";
	
	public static final String PRG_EXTERNAL_PROJECT_LEAD_ROLE_SYMBOLIC = "role_ExternalProjectLead";

	/**
	 * The external project roles follow the same pattern as the cost analyst roles: symbolic text
	 * above, resolved names here.
	 */
	public static final String PRG_EXTERNAL_PROJECT_USER_ROLE = PropertyUtil.getSchemaProperty("role_ExternalProjectUser");
	
	public static final String PRG_EXTERNAL_PROJECT_LEAD_ROLE = PropertyUtil.getSchemaProperty("role_ExternalProjectLead");
}
