/*
 * Collects names shared by the component code. Schema names for relationships, types, attributes,
 * policies and roles are resolved from symbolic keys through PropertyUtil.getSchemaProperty when
 * the interface is initialized. Fixed select strings, product trigrams and a separator sit
 * alongside them. CPCQualification implements the interface so it can use TYPE_QUALIFICATION,
 * POLICY_QSTATES and AVC_PRODUCT_TRIGRAM unqualified when creating and deleting qualifications.
 */
package com.calnera.apps.componentcentral;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

public interface CPCConstants
{
	/**
	 * RELATIONSHIP_SEP and RELATIONSHIP_SUPPLIER_EQUIVALENT resolve the same key, so they always
	 * hold the same name.
	 */
	String RELATIONSHIP_SEP = PropertyUtil.getSchemaProperty("relationship_SupplierEquivalent");
	String RELATIONSHIP_MEP = PropertyUtil.getSchemaProperty("relationship_ManufacturerEquivalent");
	String RELATIONSHIP_QUALIFICATION = PropertyUtil.getSchemaProperty("relationship_Qualification");
	String RELATIONSHIP_SUPPLIER_EQUIVALENT = PropertyUtil.getSchemaProperty("relationship_SupplierEquivalent");
	String RELATIONSHIP_SUPPLIED_BY = PropertyUtil.getSchemaProperty("relationship_SupplyResponsibility");
	String RELATIONSHIP_SUBCLASS = PropertyUtil.getSchemaProperty("relationship_Subclass");
	String RELATIONSHIP_CLASSIFIED_ITEM = PropertyUtil.getSchemaProperty("relationship_ClassifiedItem");
	
	
	
	

	/**
	 * TYPE_SUPPLIER_EQUIVALENT_PART and TYPE_SEP both resolve type_SupplierEquivalentPart.
	 */
	String TYPE_SUPPLIER_EQUIVALENT_PART = PropertyUtil.getSchemaProperty("type_SupplierEquivalentPart");
	String TYPE_QUALIFICATION = PropertyUtil.getSchemaProperty("type_Qualification");
	String TYPE_SEP =  PropertyUtil.getSchemaProperty("type_SupplierEquivalentPart");
	/**
	 * TYPE_MEP resolves the general part type key, not a separate manufacturer equivalent type.
	 */
	String TYPE_MEP =  PropertyUtil.getSchemaProperty("type_Part");

	String QUALIFICATION_DESC = PropertyUtil.getSchemaProperty("attribute_QualificationDescription");
	String ATTRIBUTE_PREFERENCE = PropertyUtil.getSchemaProperty("attribute_Preference");
	String ATTRIBUTE_PREFERENCE_SCORE = PropertyUtil.getSchemaProperty("attribute_PreferenceScore");
	String ATTRIBUTE_EFFECTIVE_DATE = PropertyUtil.getSchemaProperty("attribute_EffectiveDate");
	String ATTRIBUTE_V_NAME = PropertyUtil.getSchemaProperty("attribute_V_Name");

	//CATEGORY
	String COMPONENT_CENTRAL = "COMPONENTCENTRAL";

	//POLICIES
	String POLICY_DEVELOPMENT_PART = PropertyUtil.getSchemaProperty("policy_DevelopmentPart");
	String POLICY_EC_PART = PropertyUtil.getSchemaProperty("policy_ECPart");
	String POLICY_SEP = PropertyUtil.getSchemaProperty("policy_SupplierEquivalent");
	String POLICY_STANDARD_PART =  PropertyUtil.getSchemaProperty("policy_StandardPart");
	String POLICY_CONFIGURED_PART = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");
	String POLICY_QSTATES =  PropertyUtil.getSchemaProperty("policy_Qualification");

	//Attributes
	String SELECT_ATTRIBUTE_NAME = "attribute[name]";
	String SELECT_ATTRIBUTE_TYPE = "attribute[type]";
	String SELECT_ATTRIBUTE_DESC = "attribute[description]";
	/**
	 * Built at initialization by wrapping a resolved attribute name in an attribute select. The
	 * two preference selects below are built the same way from names resolved above.
	 */
	String SELECT_ATTRIBUTE_VERSION = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CurrentVersion") + "]";
	String SELECT_ATTRIBUTE_PREFERENCE = "attribute["+ ATTRIBUTE_PREFERENCE +"]";
	String SELECT_ATTRIBUTE_PREFERENCE_SCORE = "attribute["+ ATTRIBUTE_PREFERENCE_SCORE +"]";
	String SELECT_ATTRIBUTE_OWNER = "attribute[owner]";
	String SELECT_ATTRIBUTE_STATE = "attribute[current]";
	/**
	 * Uses the title attribute name from DomainConstants rather than resolving a key here.
	 */
	String SELECT_ATTRIBUTE_TITLE = "attribute[" + DomainConstants.ATTRIBUTE_TITLE+"]";

	//Property
	String SELECT_VALUE = "value";

    //Role
    String ROLE_COMPONENTAUTHOR = PropertyUtil.getSchemaProperty("role_ComponentAuthor");
    String ROLE_COMPONENTUSER = PropertyUtil.getSchemaProperty("role_ComponentUser");
    String ROLE_COMPONENTQUALENGINEER = PropertyUtil.getSchemaProperty("role_ComponentQualificationEngineer");

    //Trigram
    String AVC_PRODUCT_TRIGRAM = "ENO_AVC_TP";
    String AVX_PRODUCT_TRIGRAM = "ENO_AVX_TP";
    String BPS_PRODUCT_TRIGRAM = "ENO_BPS_TP";

    /**
     * Literal pipe, used as a field separator.
     */
    String PIPE_SEPARATOR = "|";


}
