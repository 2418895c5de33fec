/*
 * Pairs each symbolic schema key with the actual name looked up for it, covering types,
 * attributes, relationships and policies used by reporting. Each SYMBOLIC_ constant is a literal
 * key, and its partner without that prefix holds what PropertyUtil.getSchemaProperty returns for
 * the key. These lookups run once, when the class is initialised. The class keeps no other state.
 */
package com.calnera.apps.app.reporting;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * This class contains schema constants used by the reporting classes.
 *
 */
public final class ReportConsts
{
    /**
     * Prevent constructor being called.
     *
     */
    private ReportConsts() {}

    /**
     * Package name for this class.
     */
    public static final String PACKAGE_NAME =
        ReportConsts.class.getPackage().getName();
        
    /**
     * Symbolic names and resolved schema names of database items.
     * Constant name prefixes as follows
     *  Attributes:     ATTR_
     *  Object types:   TYPE_
     *  Relationships:  REL_
     *  Policies:       POLICY_
     *  Symbolic names: SYMBOLIC_
     */
	public static final String SYMBOLIC_TYPE_ZYMMETRY_REPORT = "type_ZymmetryReport";
	/**
	 * Resolved during static initialisation, in declaration order, and fixed afterwards. An
	 * exception thrown by any lookup here would surface as an ExceptionInInitializerError on first
	 * use of the class, leaving every constant in it unavailable.
	 */
	public static final String TYPE_ZYMMETRY_REPORT = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_ZYMMETRY_REPORT);
	public static final String SYMBOLIC_TYPE_ZYMMETRY_REPORT_TYPE = "type_ZymmetryReportType";
	/**
	 * Its key only adds Type to the key above; the two names come from separate lookups.
	 */
	public static final String TYPE_ZYMMETRY_REPORT_TYPE = PropertyUtil.getSchemaProperty( SYMBOLIC_TYPE_ZYMMETRY_REPORT_TYPE);
	/**
	 * Attribute pairs follow, kept in alphabetical order of their keys.
	 */
	public static final String SYMBOLIC_ATTR_DESCRIPTION = "attribute_Description";
	/**
	 * Unlike ReportConstants.FILED_NAME_DESCRIPTION, which is the fixed text Description, this
	 * value is whatever the lookup returns.
	 */
	public static final String ATTR_DESCRIPTION = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_DESCRIPTION);
	public static final String SYMBOLIC_ATTR_IS_ASYNC = "attribute_IsAsync";
	public static final String ATTR_IS_ASYNC = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_IS_ASYNC);
	public static final String SYMBOLIC_ATTR_IS_ATTACH_OBJECT = "attribute_IsAttachObject";
	public static final String ATTR_IS_ATTACH_OBJECT = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_IS_ATTACH_OBJECT);
	public static final String SYMBOLIC_ATTR_OBJECT_ID = "attribute_ObjectId";
	public static final String ATTR_OBJECT_ID = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_OBJECT_ID);
	public static final String SYMBOLIC_ATTR_SEARCH_CRITERIA = "attribute_SearchCriteria";
	/**
	 * Likewise this and ATTR_SORT_CRITERIA come from the lookup, while ReportConstants holds the
	 * literal field names Search Criteria and Sort Criteria.
	 */
	public static final String ATTR_SEARCH_CRITERIA = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_SEARCH_CRITERIA);
	public static final String SYMBOLIC_ATTR_SORT_CRITERIA = "attribute_SortCriteria";
	public static final String ATTR_SORT_CRITERIA = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_SORT_CRITERIA);
	public static final String SYMBOLIC_ATTR_WEBAPPADDRESS = "attribute_WebAppAddress";
	public static final String ATTR_WEBAPPADDRESS = PropertyUtil.getSchemaProperty( SYMBOLIC_ATTR_WEBAPPADDRESS);
	/**
	 * Relationship pairs, also alphabetical by key, so a missing or duplicated entry is easy to
	 * spot when adding one.
	 */
	public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
	public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_ACCCREATED_FROM);
	public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
	public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_AGENDA_ITEM);
	public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
	public static final String REL_COOWNED = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_COOWNED);
	public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
	public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_CUSTOMER_DESIGN);
	public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
	public static final String REL_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_DECISION_APPLIES_TO);
	public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
	public static final String REL_EFFORT = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_EFFORT);
	public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
	public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_IMAGE_HOLDER);
	public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
	public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_INTERNAL_DESIGN);
	public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
	public static final String REL_MARKUP = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_MARKUP);
	public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
	public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_MEETING_CONTEXT);
	public static final String SYMBOLIC_REL_PENDING_JOB = "relationship_PendingJob";
	public static final String REL_PENDING_JOB = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_PENDING_JOB);
	public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
	public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_PUBLISH_SUBSCRIBE);
	public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
	public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_REFERENCE_DOCUMENT);
	public static final String SYMBOLIC_REL_REPORT_TYPE = "relationship_ReportType";
	public static final String REL_REPORT_TYPE = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_REPORT_TYPE);
	public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
	public static final String REL_SUBSCRIBED_ITEM = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_SUBSCRIBED_ITEM);
	public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
	public static final String REL_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_TECHNICAL_PACKAGE);
	public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
	public static final String REL_THREAD = PropertyUtil.getSchemaProperty( SYMBOLIC_REL_THREAD);
	/**
	 * The two policy keys mirror the two type keys above and differ only in the policy_ prefix.
	 */
	public static final String SYMBOLIC_POLICY_ZYMMETRY_REPORT = "policy_ZymmetryReport";
	public static final String POLICY_ZYMMETRY_REPORT = PropertyUtil.getSchemaProperty( SYMBOLIC_POLICY_ZYMMETRY_REPORT);
	public static final String SYMBOLIC_POLICY_ZYMMETRY_REPORT_TYPE = "policy_ZymmetryReportType";
	public static final String POLICY_ZYMMETRY_REPORT_TYPE = PropertyUtil.getSchemaProperty( SYMBOLIC_POLICY_ZYMMETRY_REPORT_TYPE);
	/**
	 * States are kept only as symbolic keys; no resolved state names are computed in this class.
	 */
	public static final String SYMBOLIC_STATE_ACTIVE = "state_Active";
	public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
	public static final String SYMBOLIC_STATE_COMPLETED = "state_Completed";
	public static final String SYMBOLIC_STATE_FAILED = "state_Failed";
	public static final String SYMBOLIC_STATE_IN_PROCESS = "state_InProcess";
	public static final String SYMBOLIC_STATE_IN_QUEUE = "state_InQueue";
	public static final String SYMBOLIC_STATE_INACTIVE = "state_Inactive";
}
