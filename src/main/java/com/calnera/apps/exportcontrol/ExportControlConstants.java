/*
 * Resolves symbolic schema keys, such as attribute_City or relationship_CitizenOf, by passing each
 * one to PropertyUtil.getSchemaProperty and keeping the returned string in a public static final
 * field for the rest of the export-control code to read. The fields are grouped by key prefix:
 * attributes, types, an interface key, policies, relationships, vaults, a person, roles, and a
 * closing block. Every field except two literal strings runs its lookup during class
 * initialization, in declaration order, the first time another class reads one of the looked-up
 * fields. Several keys are read by more than one field, so those fields hold the same value.
 */
package com.calnera.apps.exportcontrol;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and an instance carries
 * no state because every member is static. Each final field keeps the value its lookup returned at
 * initialization for as long as the class stays loaded, so a key mapping that changes afterwards
 * is not seen here. No looked-up field is a constant expression, so none can serve as a switch
 * case label; compare with equals instead. If any lookup throws, initialization fails with
 * ExceptionInInitializerError, and later reads of this class fail with NoClassDefFoundError.
 */
public class ExportControlConstants {
	// Attributes
	public static final String ATTRIBUTE_DIST_STATEMENT                       = PropertyUtil.getSchemaProperty("attribute_DistributionStatement");
	/**
	 * Letters A to F and X each read their own key, formed by appending the letter to
	 * attribute_DistributionStatement, which is the key the base field above reads. Nothing here
	 * derives the lettered set from the base name, so another letter needs its own field and key.
	 */
	public static final String ATTRIBUTE_DIST_STATEMENT_A                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementA");
	public static final String ATTRIBUTE_DIST_STATEMENT_B                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementB");
	public static final String ATTRIBUTE_DIST_STATEMENT_C                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementC");
	public static final String ATTRIBUTE_DIST_STATEMENT_D                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementD");
	public static final String ATTRIBUTE_DIST_STATEMENT_E                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementE");
	public static final String ATTRIBUTE_DIST_STATEMENT_F                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementF");	
	public static final String ATTRIBUTE_DIST_STATEMENT_X                     = PropertyUtil.getSchemaProperty("attribute_DistributionStatementX");
	public static final String ATTRIBUTE_CONTRACT_IDENTIFICATION              = PropertyUtil.getSchemaProperty("attribute_ContractIdentification");
	/**
	 * Declassify and downgrade each have a date key and an event key, giving four separate
	 * lookups. The type and policy fields for the same two actions, declared later, read keys with
	 * the SecurityClassDeclassify and SecurityClassDowngrade stems under the type_ and policy_
	 * prefixes.
	 */
	public static final String ATTRIBUTE_SEC_CLASS_DECLASSIFY_DATE            = PropertyUtil.getSchemaProperty("attribute_SecurityClassDeclassifyDate");
	public static final String ATTRIBUTE_SEC_CLASS_DECLASSIFY_EVENT           = PropertyUtil.getSchemaProperty("attribute_SecurityClassDeclassifyEvent");
	public static final String ATTRIBUTE_SEC_CLASS_DOWNGRADE_EVENT            = PropertyUtil.getSchemaProperty("attribute_SecurityClassDowngradeEvent");
	public static final String ATTRIBUTE_SEC_CLASS_DOWNGRADE_DATE             = PropertyUtil.getSchemaProperty("attribute_SecurityClassDowngradeDate");
	/**
	 * The key here is attribute_ExportersoftheInformation, and its wording does not match the
	 * field name. When matching against schema names, go by the key string, not by the identifier.
	 */
	public static final String ATTRIBUTE_EXPORT_OF_INFORMATION                = PropertyUtil.getSchemaProperty("attribute_ExportersoftheInformation");
	public static final String ATTRIBUTE_RECIPIENTS_OF_EXPORT                 = PropertyUtil.getSchemaProperty("attribute_RecipientsoftheExport");
	/**
	 * This field and the two TAA fields a few lines below read keys that all begin with
	 * attribute_TAAAssociatedwiththeExport. The longer two add OtherDetails and
	 * ExemptionorLicense, so each is a separate lookup that returns its own string.
	 */
	public static final String ATTRIBUTE_TAA_ASSOCIATED_EXPORT                = PropertyUtil.getSchemaProperty("attribute_TAAAssociatedwiththeExport");
	public static final String ATTRIBUTE_TIME_OF_EXPORT                       = PropertyUtil.getSchemaProperty("attribute_TimeofExport");
	public static final String ATTRIBUTE_METHOD_OF_DELIVERY                   = PropertyUtil.getSchemaProperty("attribute_MethodofDelivery");
	public static final String ATTRIBUTE_TAA_ASSOCIATED_EXPORT_OTHER_DETAILS  = PropertyUtil.getSchemaProperty("attribute_TAAAssociatedwiththeExportOtherDetails");
	public static final String ATTRIBUTE_TAA_ASSOCIATED_EXPORT_EXCEMTION      = PropertyUtil.getSchemaProperty("attribute_TAAAssociatedwiththeExportExemptionorLicense");
	public static final String ATTRIBUTE_ICERTIFY                             = PropertyUtil.getSchemaProperty("attribute_Icertify");
	/**
	 * First name, last name and citizenship type are three independent attribute lookups. The
	 * citizenship link itself is resolved separately, as REL_CITIZEN_OF from
	 * relationship_CitizenOf.
	 */
	public static final String ATTRIBUTE_FIRST_NAME                           = PropertyUtil.getSchemaProperty("attribute_FirstName");
	public static final String ATTRIBUTE_LAST_NAME                            = PropertyUtil.getSchemaProperty("attribute_LastName");
	public static final String ATTRIBUTE_CITIZENSHIP_TYPE                     = PropertyUtil.getSchemaProperty("attribute_CitizenshipType");
	/**
	 * These start and expiration dates read general keys. The registration dates later in the list
	 * read different keys, attribute_RegistrationStartDate and attribute_RegistrationEndDate, so
	 * the two pairs are never interchangeable.
	 */
	public static final String ATTRIBUTE_START_DATE                           = PropertyUtil.getSchemaProperty("attribute_StartDate");
	public static final String ATTRIBUTE_EXPIRATION_DATE                      = PropertyUtil.getSchemaProperty("attribute_ExpirationDate");
	public static final String ATTRIBUTE_ISSUE_STATUS                         = PropertyUtil.getSchemaProperty("attribute_IssueStatus");
	public static final String ATTRIBUTE_STEP_TO_REPRODUCE                    = PropertyUtil.getSchemaProperty("attribute_StepsToReproduce");
	/**
	 * Reads attribute_EXCEffectiveTo. The start of the same range, ATTRIBUTE_EXC_EFFECTIVITY_FROM,
	 * reads attribute_EXCEffectiveFrom further down, so the two ends of the range sit in different
	 * places in the list.
	 */
	public static final String ATTRIBUTE_EXCEFFECTIVETO                          = PropertyUtil.getSchemaProperty("attribute_EXCEffectiveTo");
	public static final String ATTRIBUTE_SECURITY_LEVEL_CODE                     = PropertyUtil.getSchemaProperty("attribute_SecurityLevelCode");
	public static final String ATTRIBUTE_MANDATORY_RULE                       = PropertyUtil.getSchemaProperty("attribute_MandatoryRule");
    /**
     * Reads attribute_SecurityRuleClassification, the same key that ATTRIBUTE_RULE_CLASSIFICATION
     * reads near the end of the class, so both fields hold one string. Changing the key passed to
     * one of them does not change the other.
     */
    public static final String ATTRIBUTE_SEC_RULE_CLASSIFICATION              = PropertyUtil.getSchemaProperty("attribute_SecurityRuleClassification");
 
	/**
	 * The attributes from here to ATTRIBUTE_INHERITED each read a key that matches the field name
	 * after the attribute_ prefix. For example, ATTRIBUTE_SUBFEATURECOUNT comes from
	 * attribute_SubfeatureCount.
	 */
	public static final String ATTRIBUTE_MARKETING_NAME                       = PropertyUtil.getSchemaProperty("attribute_MarketingName");
	public static final String ATTRIBUTE_ERROR_MESSAGE                        = PropertyUtil.getSchemaProperty("attribute_ErrorMessage");
	public static final String ATTRIBUTE_SUBFEATURECOUNT                      = PropertyUtil.getSchemaProperty("attribute_SubfeatureCount");
	public static final String ATTRIBUTE_TOKEN                                = PropertyUtil.getSchemaProperty("attribute_Token");
	public static final String ATTRIBUTE_SEQUENCE_ORDER                       = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");
	public static final String ATTRIBUTE_VALIDATION_STATUS                    = PropertyUtil.getSchemaProperty("attribute_ValidationStatus");
	public static final String ATTRIBUTE_INHERITED                            = PropertyUtil.getSchemaProperty("attribute_Inherited");
    public static final String ATTRIBUTE_EXPORTCONTROL_COUNTRUES              = PropertyUtil.getSchemaProperty("attribute_ExportControlCountries");
    /**
     * City, address, date of birth, state or region and country of birth are separate attribute
     * lookups. Country of birth also has a relationship key, relationship_CountryofBirth, which
     * REL_COUNTRY_OF_BIRTH reads, so the attribute field and the relationship field come from
     * different keys.
     */
    public static final String ATTRIBUTE_CITY                                 = PropertyUtil.getSchemaProperty("attribute_City");
    public static final String ATTRIBUTE_ADDRESS                              = PropertyUtil.getSchemaProperty("attribute_Address");
    public static final String ATTRIBUTE_DATE_OF_BIRTH                        = PropertyUtil.getSchemaProperty("attribute_DateofBirth");
    public static final String ATTRIBUTE_STATE_REGION                         = PropertyUtil.getSchemaProperty("attribute_StateRegion");
    public static final String ATTRIBUTE_COUNTRY_OF_BIRTH                     = PropertyUtil.getSchemaProperty("attribute_CountryofBirth");
    public static final String ATTRIBUTE_END_USE                              = PropertyUtil.getSchemaProperty("attribute_EndUse");
    /**
     * The keys from attribute_GraphicCategory to attribute_ArticleNumber follow their field names,
     * except for ATTRIBUTE_COLOR_POSITION, whose key ends in the plural ColorPositions.
     */
    public static final String ATTRIBUTE_GRAPHIC_CATEGORY                     = PropertyUtil.getSchemaProperty("attribute_GraphicCategory");
    public static final String ATTRIBUTE_TECHNIQUE                            = PropertyUtil.getSchemaProperty("attribute_Technique");
    public static final String ATTRIBUTE_THEME                                = PropertyUtil.getSchemaProperty("attribute_Theme");
    public static final String ATTRIBUTE_COLOR_POSITION                       = PropertyUtil.getSchemaProperty("attribute_ColorPositions");
    public static final String ATTRIBUTE_SEASON_CREATED                       = PropertyUtil.getSchemaProperty("attribute_SeasonCreated");
    public static final String ATTRIBUTE_LEGAL_REVIEW                         = PropertyUtil.getSchemaProperty("attribute_LegalReview");
    public static final String ATTRIBUTE_TARGET_COST                          = PropertyUtil.getSchemaProperty("attribute_TargetCost");
    public static final String ATTRIBUTE_ARTICLE_NUMBER                       = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
    /**
     * The two-letter and three-letter country codes come from separate keys, and neither value is
     * derived from the other here. Code that needs one form must read the matching field.
     */
    public static final String ATTRIBUTE_COUNTRY_CODE_2_LETTER                = PropertyUtil.getSchemaProperty("attribute_CountryCode2Letter");
    public static final String ATTRIBUTE_COUNTRY_CODE_3_LETTER                = PropertyUtil.getSchemaProperty("attribute_CountryCode3Letter");
    /**
     * The license attributes from here to ATTRIBUTE_EXC_DESIGNATED_USER read keys that carry the
     * EXC stem. The designated-user field is the exception: its key is attribute_DesignatedUser,
     * without the stem.
     */
    public static final String ATTRIBUTE_EXC_GRANTING_COUNTRY				 = PropertyUtil.getSchemaProperty("attribute_EXCGrantingCountry");
    public static final String ATTRIBUTE_EXC_GRANTING_AGENCY				 = PropertyUtil.getSchemaProperty("attribute_EXCGrantingAgency");
    /**
     * The occurrence limit has its own key. The running count, ATTRIBUTE_EXC_EXPORT_OCCURRENCES,
     * reads attribute_EXCExportOccurrences further down, so the limit and the count are two
     * separate schema names.
     */
    public static final String ATTRIBUTE_EXC_EXPORT_OCCURRENCE_LIMIT		 = PropertyUtil.getSchemaProperty("attribute_EXCExportOccurrenceLimit");
    public static final String ATTRIBUTE_EXC_EFFECTIVITY_FROM				 = PropertyUtil.getSchemaProperty("attribute_EXCEffectiveFrom");
    public static final String ATTRIBUTE_EXC_DESIGNATED_USER				 = PropertyUtil.getSchemaProperty("attribute_DesignatedUser");
    public static final String ATTRIBUTE_ACCESS_TYPE                          = PropertyUtil.getSchemaProperty("attribute_AccessType");
	/**
	 * The four version-related fields each map one key: IsVersionObject, MoveFilesToVersion,
	 * SuspendVersioning and CheckinReason. Go by those keys when tracing these fields.
	 */
	public static final String ATTRIBUTE_IS_VERSION_OBJECT                    = PropertyUtil.getSchemaProperty("attribute_IsVersionObject");
	public static final String ATTRIBUTE_MOVES_FILES_TO_VERSION               = PropertyUtil.getSchemaProperty("attribute_MoveFilesToVersion");
	public static final String ATTRIBUTE_SUSPEND_VERSIONING                   = PropertyUtil.getSchemaProperty("attribute_SuspendVersioning");
	public static final String ATTRIBUTE_CHECKIN_REASON                       = PropertyUtil.getSchemaProperty("attribute_CheckinReason");
	public static final String ATTRIBUTE_LANGUAGE                             = PropertyUtil.getSchemaProperty("attribute_Language");
	public static final String ATTRIBUTE_ASSERTING_COUNTRY                    = PropertyUtil.getSchemaProperty("attribute_AssertingCountry");
    public static final String ATTRIBUTE_ORIGINATOR                           = PropertyUtil.getSchemaProperty("attribute_Originator");
    public static final String ATTRIBUTE_EXC_LICENSE_OWNER                    = PropertyUtil.getSchemaProperty("attribute_EXCLicenseOwner");
    public static final String ATTRIBUTE_EXC_EXPORT_OCCURRENCES               = PropertyUtil.getSchemaProperty("attribute_EXCExportOccurrences");
    /**
     * Reads attribute_DistributionStatementNotice, a key separate from the lettered distribution
     * statement keys near the top of the class.
     */
    public static final String ATTRIBUTE_DISTRIB_STMNT_NOTICE                 = PropertyUtil.getSchemaProperty("attribute_DistributionStatementNotice");
    public static final String ATTRIBUTE_PHYSICAL_COUNTRY_LOCATION            = PropertyUtil.getSchemaProperty("attribute_PhysicalCountryLocation");
    public static final String ATTRIBUTE_CAGE_CODE                            = PropertyUtil.getSchemaProperty("attribute_CageCode");
    public static final String ATTRIBUTE_DATA_TYPE                            = PropertyUtil.getSchemaProperty("attribute_DataType");
    public static final String ATTRIBUTE_SUB_TYPE                             = PropertyUtil.getSchemaProperty("attribute_SubType");
    public static final String ATTRIBUTE_CONTROLLING_DEPARTMENT               = PropertyUtil.getSchemaProperty("attribute_ControllingDepartment");
    /**
     * Visa category, registration status, email address and the registration end date, start date
     * and type are independent lookups. The end date is declared before the start date, but that
     * order does not matter because no lookup depends on another.
     */
    public static final String ATTRIBUTE_VISA_CATEGORY                        = PropertyUtil.getSchemaProperty("attribute_VisaCategory");
    public static final String ATTRIBUTE_REGISTRATION_STATUS                  = PropertyUtil.getSchemaProperty("attribute_RegistrationStatus");
    public static final String ATTRIBUTE_EMAIL_ADDRESS                        = PropertyUtil.getSchemaProperty("attribute_EmailAddress");
    public static final String ATTRIBUTE_REGISTRATION_END_DATE                = PropertyUtil.getSchemaProperty("attribute_RegistrationEndDate");
    public static final String ATTRIBUTE_REGISTRATION_START_DATE              = PropertyUtil.getSchemaProperty("attribute_RegistrationStartDate");
    public static final String ATTRIBUTE_REGISTRATION_TYPE                    = PropertyUtil.getSchemaProperty("attribute_RegistrationType");
    /**
     * The field names speak of having a visa or a green card, but the keys are
     * attribute_EXCAllowVisaHolders and attribute_EXCAllowGreenCardHolders. Go by the keys when
     * matching schema names.
     */
    public static final String ATTRIBUTE_HAS_VISA                             = PropertyUtil.getSchemaProperty("attribute_EXCAllowVisaHolders");
    public static final String ATTRIBUTE_HAS_GREEN_CARD                       = PropertyUtil.getSchemaProperty("attribute_EXCAllowGreenCardHolders");
    /**
     * The five event log attributes (action, action details, date, user location and username)
     * share the attribute_EventLog key stem and are looked up independently.
     */
    public static final String ATTRIBUTE_EVENT_LOG_ACTION                     = PropertyUtil.getSchemaProperty("attribute_EventLogAction");
    public static final String ATTRIBUTE_EVENT_LOG_ACTION_DETAILS             = PropertyUtil.getSchemaProperty("attribute_EventLogActionDetails");
    public static final String ATTRIBUTE_EVENT_LOG_DATE                       = PropertyUtil.getSchemaProperty("attribute_EventLogDate");
    public static final String ATTRIBUTE_EVENT_LOG_USER_LOCATION              = PropertyUtil.getSchemaProperty("attribute_EventLogUserLocation");
    public static final String ATTRIBUTE_EVENT_LOG_USERNAME                   = PropertyUtil.getSchemaProperty("attribute_EventLogUsername");
    /**
     * These six fields use the shorter ATTR_ prefix. Two of their keys, attribute_P-ECCN and
     * attribute_P-USML, contain a hyphen, which a Java identifier cannot contain, so those fields
     * use an underscore instead: attribute_P-ECCN becomes ATTR_P_ECCN.
     */
    public static final String ATTR_ECCN		                              = PropertyUtil.getSchemaProperty("attribute_ECCN");
    public static final String ATTR_1ST_MILITARY                              = PropertyUtil.getSchemaProperty("attribute_1STMILITARY");
    public static final String ATTR_ECL			                              = PropertyUtil.getSchemaProperty("attribute_ECL");
    public static final String ATTR_P_ECCN                                    = PropertyUtil.getSchemaProperty("attribute_P-ECCN");
    public static final String ATTR_P_USML                                    = PropertyUtil.getSchemaProperty("attribute_P-USML");
    public static final String ATTR_USML		                              = PropertyUtil.getSchemaProperty("attribute_USML");
    public static final String ATTRIBUTE_CONTINENT_CODE                       = PropertyUtil.getSchemaProperty("attribute_ContinentCode");
    /**
     * This field reads attribute_LeftExpression, while REL_LEFT_EXPRESSION and
     * RELATIONSHIP_LEFT_EXPRESSION read relationship_LeftExpression. The prefix decides which
     * lookup runs, so the attribute field and the relationship fields are not interchangeable.
     */
    public static final String ATTRIBUTE_LEFT_EXPRESSION                      = PropertyUtil.getSchemaProperty("attribute_LeftExpression");
    public static final String ATTRIBUTE_COUNTRY_OF_ULT_DEST                  = PropertyUtil.getSchemaProperty("attribute_CountryofUltimateDestination");
    public static final String ATTRIBUTE_PROJECT_ACCESS        		          = PropertyUtil.getSchemaProperty("attribute_ProjectAccess");
    /**
     * Exporter, owner site, exporter company, receiving company site and receiving company each
     * read their own key. On the receiving side, the site and the company are separate fields with
     * separate keys.
     */
    public static final String ATTRIBUTE_EXPORTER                             = PropertyUtil.getSchemaProperty("attribute_Exporter");
    public static final String ATTRIBUTE_OWNER_SITE                           = PropertyUtil.getSchemaProperty("attribute_OwnerSite");
    public static final String ATTRIBUTE_EXPORTER_COMPANY                     = PropertyUtil.getSchemaProperty("attribute_ExporterCompany");	
    public static final String ATTRIBUTE_RECEIVING_COMPANY_SITE               = PropertyUtil.getSchemaProperty("attribute_ReceivingCompanySite");
    public static final String ATTRIBUTE_RECEIVING_COMPANY               	  = PropertyUtil.getSchemaProperty("attribute_ReceivingCompany");
    /**
     * The exported object's type, name, revision, id and file name each read a key starting with
     * attribute_Exported, giving five independent lookups.
     */
    public static final String ATTRIBUTE_EXPORTED_OBJECT_TYPE                 = PropertyUtil.getSchemaProperty("attribute_ExportedObjectType");
    public static final String ATTRIBUTE_EXPORTED_OBJECT_NAME                 = PropertyUtil.getSchemaProperty("attribute_ExportedObjectName");
    public static final String ATTRIBUTE_EXPORTED_OBJECT_REVISION             = PropertyUtil.getSchemaProperty("attribute_ExportedObjectRevision");
    public static final String ATTRIBUTE_EXPORTED_OBJECT_ID                   = PropertyUtil.getSchemaProperty("attribute_ExportedObjectId");
    public static final String ATTRIBUTE_EXPORTED_FILENAME                    = PropertyUtil.getSchemaProperty("attribute_ExportedFileName");
    /**
     * The question tree path and revision id attributes go with TYPE_QUESTION_TREE,
     * POLICY_QUESTION_TREE and ROLE_QUESTION_TREE_ADMINISTRATOR, which read type_, policy_ and
     * role_ keys built on the same QuestionTree stem.
     */
    public static final String ATTRIBUTE_QUESTION_TREE_PATH                   = PropertyUtil.getSchemaProperty("attribute_QuestionTreePath");
    public static final String ATTRIBUTE_QUESTION_TREE_REVISION_ID            = PropertyUtil.getSchemaProperty("attribute_QuestionTreeRevisionID");
    /**
     * The key is attribute_RestrictLocationsforExceptions; the field name keeps only its first
     * words.
     */
    public static final String ATTRIBUTE_RESTRICT_LOCATIONS					  = PropertyUtil.getSchemaProperty("attribute_RestrictLocationsforExceptions");
    //Types
    public static final String TYPE_EXPORT_LOG_ENTRY                           = PropertyUtil.getSchemaProperty("type_ExportLogEntry");
    /**
     * Reads type_SecurityControlClass, the same key that TYPE_SECURITY_CONTROL_CLASS reads a few
     * lines below, so both fields hold one string.
     */
    public static final String TYPE_SECURITY_CLASS                            = PropertyUtil.getSchemaProperty("type_SecurityControlClass");
    /**
     * The authority, declassify and downgrade types pair with POLICY_SEC_CLASS_AUTHORITY,
     * POLICY_SEC_CLASS_DECLASSIFY and POLICY_SEC_CLASS_DOWNGRADE, whose policy_ keys end in the
     * same stems. REL_SEC_CLASS_AUTHORITY also reads a relationship key with the authority stem.
     */
    public static final String TYPE_SECURITY_CLASS_AUTORITY                   = PropertyUtil.getSchemaProperty("type_SecurityClassAuthority");
    public static final String TYPE_SECURITY_CLASS_DECLASSIFY                 = PropertyUtil.getSchemaProperty("type_SecurityClassDeclassify");
    public static final String TYPE_SECURITY_CLASS_DOWNGRADE                  = PropertyUtil.getSchemaProperty("type_SecurityClassDowngrade");
    /**
     * The log type reads type_ExportControlLog, and POLICY_EXPORT_CONTROL_LOG reads the policy key
     * with the same stem.
     */
    public static final String TYPE_EXPORT_CONTROL_LOG                        = PropertyUtil.getSchemaProperty("type_ExportControlLog");
    public static final String TYPE_BUSINESS_SKILL                            = PropertyUtil.getSchemaProperty("type_BusinessSkill");
    public static final String TYPE_COUNTRY                                   = PropertyUtil.getSchemaProperty("type_Country");
    /**
     * TYPE_EXPORTCONTROL reads type_IPExportClassificationDocuments, not a key named after the
     * field. POLICY_IPEXPORT_CLASSIFICATION_DOC reads the policy key with that stem, while
     * TYPE_EXPORT_CONTROL_DOCUMENT reads a different key, type_ExportControlDocuments.
     */
    public static final String TYPE_EXPORTCONTROL	                          = PropertyUtil.getSchemaProperty("type_IPExportClassificationDocuments");
    /**
     * The export, security and IP control class types come from distinct keys, but
     * TYPE_SECURITY_CONTROL_CLASS repeats the key that TYPE_SECURITY_CLASS already read.
     */
    public static final String TYPE_EXPORT_CONTROL_CLASS                      = PropertyUtil.getSchemaProperty("type_ExportControlClass");
    public static final String TYPE_SECURITY_CONTROL_CLASS                    = PropertyUtil.getSchemaProperty("type_SecurityControlClass");
    public static final String TYPE_IP_CONTROL_CLASS                          = PropertyUtil.getSchemaProperty("type_IPControlClass");
    public static final String TYPE_EXPORT_RECORDS                            = PropertyUtil.getSchemaProperty("type_ExportRecords");
    /**
     * The security rule stem appears under several prefixes: this type, POLICY_SECURITY_RULE,
     * REL_SECURITY_RULE and RELATIONSHIP_SECURITY_RULE. Only the two relationship fields share a
     * key.
     */
    public static final String TYPE_SECURITY_RULE                             = PropertyUtil.getSchemaProperty("type_SecurityRule");
    /**
     * The product line, model, features, inclusion rule, quantity rule, feature list and products
     * types read keys that match their field names. The relationship keys that link them, such as
     * relationship_ProductLineModels and relationship_SubProductLines, are resolved in the REL_
     * group.
     */
    public static final String TYPE_PRODUCT_LINE                              = PropertyUtil.getSchemaProperty("type_ProductLine");
    public static final String TYPE_MODEL                                     = PropertyUtil.getSchemaProperty("type_Model");
    public static final String TYPE_FEATURES                                  = PropertyUtil.getSchemaProperty("type_Features");
    public static final String TYPE_INCLUSION_RULE                            = PropertyUtil.getSchemaProperty("type_InclusionRule");
    public static final String TYPE_QUANTITY_RULE                             = PropertyUtil.getSchemaProperty("type_QuantityRule");
    public static final String TYPE_FEATURE_LIST                              = PropertyUtil.getSchemaProperty("type_FeatureList");
    public static final String TYPE_PRODUCTS                                  = PropertyUtil.getSchemaProperty("type_Products");
    /**
     * The library type pairs with POLICY_EXPORT_CONTROL_LIBRARY, declared near the end, which
     * reads policy_ExportControlLibrary.
     */
    public static final String TYPE_EXPORT_CONTROL_LIBRARY                    = PropertyUtil.getSchemaProperty("type_ExportControlLibrary");
    public static final String TYPE_EXPORT_CONTROL_DOCUMENT                   = PropertyUtil.getSchemaProperty("type_ExportControlDocuments");
    public static final String TYPE_IP_EXCEPTION                              = PropertyUtil.getSchemaProperty("type_IPException");
    public static final String TYPE_SECURITY_EXCEPTION                        = PropertyUtil.getSchemaProperty("type_SecurityException");
    /**
     * The TAA field reads type_TechnicalAssistanceAgreement, the full form of the name used in the
     * TAA attribute keys above.
     */
    public static final String TYPE_TAA                                       = PropertyUtil.getSchemaProperty("type_TechnicalAssistanceAgreement");
    public static final String TYPE_CLASSIFICATION                            = PropertyUtil.getSchemaProperty("type_Classification");    
    public static final String TYPE_CONTRACT                                  = PropertyUtil.getSchemaProperty("type_Contract");
    public static final String TYPE_PLANT                                     = PropertyUtil.getSchemaProperty("type_Plant");
    public static final String TYPE_ANDPMA_LOADER_TEMPLATE                    = PropertyUtil.getSchemaProperty("type_AnDPMALoaderTemplate");
    /**
     * The delivery order and funding order fields read type_ContractPriceItem and
     * type_AnDSalesOrder. Their relationship counterparts read relationship_ContractPriceItem and
     * relationship_ContractSalesOrder, so search by PriceItem and SalesOrder rather than by the
     * field names.
     */
    public static final String TYPE_DELIVERY_ORDER                            = PropertyUtil.getSchemaProperty("type_ContractPriceItem");
    public static final String TYPE_FUNDING_ORDER                             = PropertyUtil.getSchemaProperty("type_AnDSalesOrder");
    public static final String TYPE_MILESTONE_PAYMENT                         = PropertyUtil.getSchemaProperty("type_MilestonePayment");
    public static final String TYPE_MILESTONE_FEE                             = PropertyUtil.getSchemaProperty("type_MilestoneFee");
    /**
     * Work authorization is linked through RELATIONSHIP_CONTRACT_WORK_AUTHORIZATION and
     * RELATIONSHIP_WORK_AUTHORIZATION_FUNDING_ORDER, and the second of these reads
     * relationship_WorkAuthorizationSalesOrder.
     */
    public static final String TYPE_WORK_AUTHORIZATION                        = PropertyUtil.getSchemaProperty("type_WorkAuthorization");
    /**
     * Contract part and section go with RELATIONSHIP_CONTRACT_TEMPLATE_PART and
     * RELATIONSHIP_CONTRACT_PART_SECTION, which read relationship_ContractTemplatePart and
     * relationship_ContractPartSection.
     */
    public static final String TYPE_CONTRACT_PART                             = PropertyUtil.getSchemaProperty("type_ContractPart");
    public static final String TYPE_CONTRACT_SECTION                          = PropertyUtil.getSchemaProperty("type_ContractSection");
    /**
     * The key type_LOGICALSTRUCTURES is written in capitals and is passed exactly as written.
     */
    public static final String TYPE_LOGICAL_STRUCTURES                        = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");
    /**
     * The requirement, test case and use case types go with the requirement relationships further
     * down. Of these, RELATIONSHIP_SUB_REQUIREMENT reads relationship_RequirementBreakdown, not a
     * key named after the field.
     */
    public static final String TYPE_REQUIREMENT                               = PropertyUtil.getSchemaProperty("type_Requirement");
    public static final String TYPE_TEST_CASE                                 = PropertyUtil.getSchemaProperty("type_TestCase");
    public static final String TYPE_USE_CASE                                  = PropertyUtil.getSchemaProperty("type_UseCase");
    /**
     * TYPE_SED reads type_ShippersExportDeclaration.
     */
    public static final String TYPE_SED                                       = PropertyUtil.getSchemaProperty("type_ShippersExportDeclaration");
    public static final String TYPE_RULE                                      = PropertyUtil.getSchemaProperty("type_Rule");
    /**
     * Company, business unit, department, organization, person and project department are separate
     * type lookups. TYPE_BUS_UNIT reads type_BusinessUnit.
     */
    public static final String TYPE_COMPANY                                   = PropertyUtil.getSchemaProperty("type_Company");
    public static final String TYPE_BUS_UNIT                                  = PropertyUtil.getSchemaProperty("type_BusinessUnit");
    public static final String TYPE_DEPARTMENT                                = PropertyUtil.getSchemaProperty("type_Department");
    public static final String TYPE_ORGANIZATION                              = PropertyUtil.getSchemaProperty("type_Organization");
    public static final String TYPE_PERSON                                   = PropertyUtil.getSchemaProperty("type_Person");
    public static final String TYPE_PROJECT_DEPARTMENT                        = PropertyUtil.getSchemaProperty("type_ProjectDepartment");
    public static final String TYPE_QUESTION_TREE                             = PropertyUtil.getSchemaProperty("type_QuestionTree");
    

    
    /**
     * This is the only interface_ key in the class.
     */
    public static final String INTERFACE_EXPORT_CHECKOUT_ITEMS_ATRIBUTES      = PropertyUtil.getSchemaProperty("interface_ExportCheckoutItemAttributes");
    /**
     * The policy fields from here to POLICY_EXC_CLASSIFICATION each read a policy_ key, and none
     * of them repeats a key within this block.
     */
    public static final String POLICY_QUESTION_TREE                           = PropertyUtil.getSchemaProperty("policy_QuestionTree");
    public static final String POLICY_EXPORT_LOG_ENTRY                        = PropertyUtil.getSchemaProperty("policy_ExportLogEntry");
    public static final String POLICY_SEC_CLASS_AUTHORITY                     = PropertyUtil.getSchemaProperty("policy_SecurityClassAuthority");
    public static final String POLICY_SEC_CLASS_DECLASSIFY                    = PropertyUtil.getSchemaProperty("policy_SecurityClassDeclassify");
    public static final String POLICY_SEC_CLASS_DOWNGRADE                     = PropertyUtil.getSchemaProperty("policy_SecurityClassDowngrade");
    public static final String POLICY_EXPORT_CONTROL_LOG                      = PropertyUtil.getSchemaProperty("policy_ExportControlLog");
    /**
     * Reads the policy key with the same IPExportClassificationDocuments stem as
     * TYPE_EXPORTCONTROL.
     */
    public static final String POLICY_IPEXPORT_CLASSIFICATION_DOC             = PropertyUtil.getSchemaProperty("policy_IPExportClassificationDocuments");
    public static final String POLICY_COUNTRY                                 = PropertyUtil.getSchemaProperty("policy_Country");
    /**
     * The key is policy_SecuritySkill, and the skill relationships are REL_ORGANIZATION_SKILL,
     * REL_SUB_SKILL and RELATIONSHIP_HASBUSINESSSKILL, so skill-related names come from four
     * different keys.
     */
    public static final String POLICY_SECURITY_SKILL                          = PropertyUtil.getSchemaProperty("policy_SecuritySkill");
    /**
     * Reads policy_ExportControlClassification, the same key that
     * POLICY_EXPORT_CONTROL_CLASSIFICATION reads near the end of the class, so both resolve to one
     * string.
     */
    public static final String POLICY_EXC_CLASSIFICATION                      = PropertyUtil.getSchemaProperty("policy_ExportControlClassification");
    
    
    /**
     * The REL_ fields from here to REL_SUB_CLASS each read a relationship_ key. Several of them
     * are read a second time by RELATIONSHIP_ fields near the end of the class.
     */
    public static final String REL_ASSOCIATED_ORGANIZATION                    = PropertyUtil.getSchemaProperty("relationship_AssociatedOrganization");
    public static final String REL_SEC_CLASS_AUTHORITY                        = PropertyUtil.getSchemaProperty("relationship_SecurityClassAuthority");
    public static final String REL_SEC_CLASS_ORGANIZATION                     = PropertyUtil.getSchemaProperty("relationship_SecurityClassOrganization");
    public static final String REL_ASSOCIATED_SEC_CONTROL_CLASS               = PropertyUtil.getSchemaProperty("relationship_AssociatedSecurityControlClass");
    public static final String REL_TRD_REF_DOCUMENT                           = PropertyUtil.getSchemaProperty("relationship_TRDReferenceDocument");
    public static final String REL_ORGANIZATION_SKILL                         = PropertyUtil.getSchemaProperty("relationship_OrganizationSkill");
    public static final String REL_SUB_SKILL                                  = PropertyUtil.getSchemaProperty("relationship_SubSkill");
    public static final String REL_CITIZEN_OF                                 = PropertyUtil.getSchemaProperty("relationship_CitizenOf");
    /**
     * REL_LIZENSED_PERSON reads relationship_LicensedPerson. RELATIONSHIP_EXC_LICENSED_PEOPLE
     * reads a different key, relationship_EXCLicensedPeople.
     */
    public static final String REL_LIZENSED_PERSON                            = PropertyUtil.getSchemaProperty("relationship_LicensedPerson");
    public static final String REL_ASSIGNED_ISSUE                             = PropertyUtil.getSchemaProperty("relationship_AssignedIssue");
    /**
     * Security rule, right and left expression, feature list from and to, common group and
     * resource usage are each read again by a RELATIONSHIP_ field near the end of the class with
     * the same key, so each pair holds one string.
     */
    public static final String REL_SECURITY_RULE                              = PropertyUtil.getSchemaProperty("relationship_SecurityRule");
    public static final String REL_RIGHT_EXPRESSION                           = PropertyUtil.getSchemaProperty("relationship_RightExpression");
    public static final String REL_LEFT_EXPRESSION                            = PropertyUtil.getSchemaProperty("relationship_LeftExpression");
    public static final String REL_FEATURE_LIST_FROM                          = PropertyUtil.getSchemaProperty("relationship_FeatureListFrom");
    public static final String REL_FEATURE_LIST_TO                            = PropertyUtil.getSchemaProperty("relationship_FeatureListTo");
    public static final String REL_COMMON_GROUP                               = PropertyUtil.getSchemaProperty("relationship_CommonGroup");
    public static final String REL_RESOURCE_USAGE                             = PropertyUtil.getSchemaProperty("relationship_ResourceUsage");
    public static final String REL_PRODUCT_FEATURE_LIST                       = PropertyUtil.getSchemaProperty("relationship_ProductFeatureList");
    public static final String REL_PRODUCT_VERSION                            = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
    public static final String REL_PRODUCTLINE_MODELS                         = PropertyUtil.getSchemaProperty("relationship_ProductLineModels");
    public static final String REL_PRODUCTS                                   = PropertyUtil.getSchemaProperty("relationship_Products");
    public static final String REL_SUB_PRODUCT_LINES                          = PropertyUtil.getSchemaProperty("relationship_SubProductLines");
    /**
     * The classification license and governed items relationships read keys with the EXC stem,
     * like the license attributes above.
     */
    public static final String REL_EXC_CLASSIFICATION_LICENSE                 = PropertyUtil.getSchemaProperty("relationship_EXCClassificationLicense");   
    public static final String REL_EXC_LICENSE_GOVERNED_ITEM                  = PropertyUtil.getSchemaProperty("relationship_EXCLicenseGovernedItems");   
    public static final String REL_COUNTRY_OF_BIRTH                           = PropertyUtil.getSchemaProperty("relationship_CountryofBirth");
    public static final String REL_RESPONSIBLE_DEPARTMENT                     = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");   
    public static final String REL_BOOLEAN_COMPATIBILITY_RULE                 = PropertyUtil.getSchemaProperty("relationship_BooleanCompatibilityRule");
    /**
     * Country of registration is a relationship key. Country of birth exists both as this kind of
     * relationship and as an attribute, read by different fields.
     */
    public static final String REL_COUNTRY_OF_REGISTRATION    				  = PropertyUtil.getSchemaProperty("relationship_CountryOfRegistration");
    /**
     * Reads relationship_Subclass, the same key that RELATIONSHIP_SUBCLASS reads at the end of the
     * class.
     */
    public static final String REL_SUB_CLASS  								  = PropertyUtil.getSchemaProperty("relationship_Subclass");
    /**
     * The RELATIONSHIP_ fields from here to RELATIONSHIP_RECORD_EXPORT_ACTION read relationship_
     * keys that no REL_ field reads.
     */
    public static final String RELATIONSHIP_WORK_AUTHORIZATION_FUNDING_ORDER  = PropertyUtil.getSchemaProperty("relationship_WorkAuthorizationSalesOrder");
    public static final String RELATIONSHIP_CONTRACT_WORK_AUTHORIZATION       = PropertyUtil.getSchemaProperty("relationship_ContractWorkAuthorization");
    /**
     * Reads relationship_VaultedDocumentsRev2 and keeps the Rev2 suffix of the key in the field
     * name.
     */
    public static final String RELATIONSHIP_VAULTED_DOCUMENTS_REV2       = PropertyUtil.getSchemaProperty("relationship_VaultedDocumentsRev2");
    public static final String RELATIONSHIP_CONTRACT_FUNDING_ORDER            = PropertyUtil.getSchemaProperty("relationship_ContractSalesOrder");
    public static final String RELATIONSHIP_CONTRACT_DELIVERY_ORDER           = PropertyUtil.getSchemaProperty("relationship_ContractPriceItem");
    public static final String RELATIONSHIP_CONTRACT_TEMPLATE_PART            = PropertyUtil.getSchemaProperty("relationship_ContractTemplatePart");
    public static final String RELATIONSHIP_CONTRACT_PART_SECTION             = PropertyUtil.getSchemaProperty("relationship_ContractPartSection");
    public static final String RELATIONSHIP_CONTRACT_ARTIFACTS                = PropertyUtil.getSchemaProperty("relationship_ContractArtifacts");
    /**
     * The derived, product and breakdown requirement relationships, the candidate item, and the
     * use case and validation relationships that follow each read their own key.
     */
    public static final String RELATIONSHIP_DERIVED_REQUIREMENT               = PropertyUtil.getSchemaProperty("relationship_DerivedRequirement");   
    public static final String RELATIONSHIP_PRODUCT_REQUIREMENT               = PropertyUtil.getSchemaProperty("relationship_ProductRequirement");  
    public static final String RELATIONSHIP_SUB_REQUIREMENT                   = PropertyUtil.getSchemaProperty("relationship_RequirementBreakdown");
    public static final String RELATIONSHIP_CANDIDATE_ITEM                    = PropertyUtil.getSchemaProperty("relationship_CandidateItem");  
    public static final String RELATIONSHIP_REQUIREMENT_USE_CASE              = PropertyUtil.getSchemaProperty("relationship_RequirementUseCase");  
    public static final String RELATIONSHIP_REQUIREMENT_VALIDATION            = PropertyUtil.getSchemaProperty("relationship_RequirementValidation");  
    public static final String RELATIONSHIP_SUB_TEST_CASE                     = PropertyUtil.getSchemaProperty("relationship_SubTestCase");
    public static final String RELATIONSHIP_SUB_USE_CASE                      = PropertyUtil.getSchemaProperty("relationship_SubUseCase");
    public static final String RELATIONSHIP_USE_CASE_VALIDATION               = PropertyUtil.getSchemaProperty("relationship_UseCaseValidation");
    public static final String RELATIONSHIP_REFERENCE_DOCUMENT                = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
    /**
     * The licensed organization and licensed people relationships read keys with the EXC stem.
     */
    public static final String RELATIONSHIP_EXC_LICENSED_ORGANIZATION         = PropertyUtil.getSchemaProperty("relationship_EXCLicensedOrganization");  
    public static final String RELATIONSHIP_EXC_LICENSED_PEOPLE               = PropertyUtil.getSchemaProperty("relationship_EXCLicensedPeople");  
    public static final String RELATIONSHIP_WORK_PLACE   					  = PropertyUtil.getSchemaProperty("relationship_WorkPlace");
    /**
     * The key relationship_hasBusinessSkill starts its name part with a lowercase letter and is
     * passed exactly as written.
     */
    public static final String RELATIONSHIP_HASBUSINESSSKILL				  = PropertyUtil.getSchemaProperty("relationship_hasBusinessSkill");
    public static final String RELATIONSHIP_RECORD_EXPORT_ACTION              = PropertyUtil.getSchemaProperty("relationship_RecordExportAction");
    

    
    /**
     * The two vault_ keys, eServiceAdministration and eServiceProduction, are looked up
     * separately.
     */
    public static final String VAULT_ESERVICE_ADMINISTRATION                  = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");
    public static final String VAULT_ESERVICE_PRODUCTION                      = PropertyUtil.getSchemaProperty("vault_eServiceProduction");    
    
    /**
     * Reads the only person_ key in the class.
     */
    public static final String USER_AGENT                                     = PropertyUtil.getSchemaProperty("person_UserAgent");
    
    
    /**
     * The export control and company name roles read role_ keys, just as
     * ROLE_QUESTION_TREE_ADMINISTRATOR does below.
     */
    public static final String ROLE_EXPORT_CONTROL                            = PropertyUtil.getSchemaProperty("role_ExportControl");   
    public static final String ROLE_COMPANY_NAME                              = PropertyUtil.getSchemaProperty("role_CompanyName");   
    /**
     * This is a literal, so it is a compile-time constant. Java copies it into each class that
     * reads it, and reading it does not trigger this class's initialization or any of the lookups.
     * Changing the literal requires recompiling the classes that use it.
     */
    public static final String SYMBOLIC_QUESTIONTREE_ADMINISTRATOR            = "role_QuestionTreeAdministrator";
    /**
     * Passes the symbolic name above to the lookup, so it resolves
     * getSchemaProperty("role_QuestionTreeAdministrator"). Code that needs the key uses the
     * literal, and code that needs the resolved name uses this field.
     */
    public static final String ROLE_QUESTION_TREE_ADMINISTRATOR               = PropertyUtil.getSchemaProperty(SYMBOLIC_QUESTIONTREE_ADMINISTRATOR);
    
    /**
     * The literal physicalid is used as-is with no lookup, and, like the symbolic role name, it is
     * copied into the classes that read it.
     */
    public static final String SELECT_PHYSICAL_ID                             = "physicalid";   
                                                                                                                                                         
	/**
	 * Reads attribute_SecurityRuleClassification, the same key as
	 * ATTRIBUTE_SEC_RULE_CLASSIFICATION, so both hold one string.
	 */
	public static final String ATTRIBUTE_RULE_CLASSIFICATION     = PropertyUtil.getSchemaProperty("attribute_SecurityRuleClassification");
	public static final String POLICY_SECURITY_RULE              = PropertyUtil.getSchemaProperty("policy_SecurityRule");
	public static final String POLICY_EXPORT_CONTROL_LIBRARY     = PropertyUtil.getSchemaProperty("policy_ExportControlLibrary");
	public static final Object POLICY_EXPORT_CONTROL_CLASSIFICATION = PropertyUtil.getSchemaProperty("policy_ExportControlClassification");
	
	/**
	 * These RELATIONSHIP_ fields, down to RELATIONSHIP_SUBCLASS, read the same keys as
	 * REL_COMMON_GROUP, REL_SECURITY_RULE, REL_FEATURE_LIST_TO, REL_LEFT_EXPRESSION,
	 * REL_RIGHT_EXPRESSION, REL_FEATURE_LIST_FROM, REL_RESOURCE_USAGE and REL_SUB_CLASS. Either
	 * name of a pair yields the same string, but a key changed on one does not follow to the
	 * other.
	 */
	public static final String RELATIONSHIP_COMMON_GROUP               = PropertyUtil.getSchemaProperty("relationship_CommonGroup");
	public static final String RELATIONSHIP_SECURITY_RULE              = PropertyUtil.getSchemaProperty("relationship_SecurityRule");
	public static final String RELATIONSHIP_FEATURE_LIST_TO            = PropertyUtil.getSchemaProperty("relationship_FeatureListTo");
	public static final String RELATIONSHIP_LEFT_EXPRESSION            = PropertyUtil.getSchemaProperty("relationship_LeftExpression");
	public static final String RELATIONSHIP_RIGHT_EXPRESSION           = PropertyUtil.getSchemaProperty("relationship_RightExpression");
	public static final String RELATIONSHIP_FEATURE_LIST_FROM          = PropertyUtil.getSchemaProperty("relationship_FeatureListFrom");
	public static final String RELATIONSHIP_RESOURCE_USAGE             = PropertyUtil.getSchemaProperty("relationship_ResourceUsage");	
	public static final String RELATIONSHIP_SUBCLASS 	               = PropertyUtil.getSchemaProperty("relationship_Subclass");   
	
	/**
	 * The common group name attribute goes with the common group relationship above, and both read
	 * keys built on the CommonGroup stem.
	 */
	public static final String ATTRIBUTE_COMMON_GROUP_NAME       = PropertyUtil.getSchemaProperty("attribute_CommonGroupName");
	/**
	 * The key attribute_mxsysInterface starts its name part in lowercase and is passed exactly as
	 * written.
	 */
	public static final String ATTRIBUTE_MXSYS_INTERFACE         = PropertyUtil.getSchemaProperty("attribute_mxsysInterface");
	
	
}
