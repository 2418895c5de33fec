package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * General core domain or application wide Constants that does not depends on a Object Like Person/Company/Program etc 
 */

public final class SPCTConsts{

	/**
	 * Never instantiated, and every member is static. Reading PACKAGE_NAME or any field set by
	 * PropertyUtil.getSchemaProperty initializes the class. That runs every schema lookup below in
	 * textual order, once per class loader. If one lookup throws, the class fails with
	 * ExceptionInInitializerError, and later uses fail with NoClassDefFoundError. Reading a
	 * SYMBOLIC_, STATE or DISPLAY string literal does not initialize the class, because such
	 * constants are copied into the calling class at compile time. SPCTStates reads
	 * POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE, so using any of its values initializes this class
	 * first. Several symbolic names are also resolved in SPCTConstants, such as
	 * type_SourcingPlanMonth, attribute_Year, attribute_Season and relationship_SRCPlanSeason.
	 * Each class keeps its own field for the looked-up name.
	 */
	private SPCTConsts(){ /* hide constructor */ }

	/** java package name */
	public static final String PACKAGE_NAME = SPCTConsts.class.getPackage().getName();
	
	/**
	 * The SP_SourcingPlanCalendarTemplate schema symbolic value
	 */
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE = "type_SourcingPlanCalendarTemplate";
	/**
	 * The SP_SourcingPlanCalendarTemplate schema name
	 */
	public static final String TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE);
	
	/**
	 * The SP_SourcingPlanMonth schema symbolic value
	 */
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_MONTH = "type_SourcingPlanMonth";
	/**
	 * The SP_SourcingPlanMonth schema name
	 */
	public static final String TYPE_SOURCING_PLAN_MONTH = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_MONTH);
	
	/**
	 * The SP_SourcingPlanPeriod schema symbolic value
	 */
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_PERIOD = "type_SourcingPlanPeriod";
	/**
	 * The SP_SourcingPlanPeriod schema name
	 */
	public static final String TYPE_SOURCING_PLAN_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_PERIOD);
	
	/**
	 * The SP_SourcingPlanSeason schema symbolic value
	 */
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_SEASON = "type_SourcingPlanSeason";
	/**
	 * The SP_SourcingPlanSeason schema name
	 */
	public static final String TYPE_SOURCING_PLAN_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_SEASON);
	
	/**
	 * The SP_SourcingPlanWeek schema symbolic value
	 */
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_WEEK = "type_SourcingPlanWeek";
	/**
	 * The SP_SourcingPlanWeek schema name
	 */
	public static final String TYPE_SOURCING_PLAN_WEEK = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_WEEK);

	
	/**
	 * The SP_EndDate symbolic value
	 */
	public static final String SYMBOLIC_ATTR_END_DATE = "attribute_EndDate";
	/**
	 * The schema name for SP_EndDate
	 */
	public static final String ATTR_END_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_END_DATE);
	
	/**
	 * The SP_EndWeek symbolic value
	 */
	public static final String SYMBOLIC_ATTR_END_WEEK = "attribute_EndWeek";
	/**
	 * The SP_EndWeek schema name
	 */
	public static final String ATTR_END_WEEK = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_END_WEEK);
	
	/**
	 * The SP_Originator symbolic value
	 */
	public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
	/**
	 * The SP_Originator schema name
	 */
	public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);
	
	/**
	 * The SP_SortOrder symbolic value
	 */
	public static final String SYMBOLIC_ATTR_SORT_ORDER = "attribute_SortOrder";
	/**
	 * The SP_SortOrder schema name
	 */
	public static final String ATTR_SORT_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SORT_ORDER);

	/**
	 * The SP_SourcingPlanPeriodLevel symbolic value
	 */
	public static final String SYMBOLIC_ATTR_SOURCING_PLAN_PERIOD_LEVEL = "attribute_SourcingPlanPeriodLevel";
	/**
	 * The SP_SourcingPlanPeriodLevel schema name
	 */
	public static final String ATTR_SOURCING_PLAN_PERIOD_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SOURCING_PLAN_PERIOD_LEVEL);
	
	/**
	 * The SP_StartDate symbolic value
	 */
	public static final String SYMBOLIC_ATTR_START_DATE = "attribute_StartDate";
	/**
	 * The SP_StartDate schema name
	 */
	public static final String ATTR_START_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_START_DATE);
	
	/**
	 * The SP_StartWeek symbolic value
	 */
	public static final String SYMBOLIC_ATTR_START_WEEK = "attribute_StartWeek";
	/**
	 * The SP_StartWeek schema name
	 */
	public static final String ATTR_START_WEEK = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_START_WEEK);


	/**
	 * The SP_Year symbolic value
	 */
	public static final String SYMBOLIC_ATTR_YEAR = "attribute_Year";
	/**
	 * The SP_Year schema name
	 */
	public static final String ATTR_YEAR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_YEAR);
	
	/**
	 * The SP_Season symbolic value
	 */
	public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
	/**
	 * The SP_Season schema name
	 */
	public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
	
	/** 
	 * Relationship to hold "Created From" documents  
	 */
	public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
	/** 
	 * Relationship to hold "Created From" documents  
	 */    
	public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);
	
	/** 
	 * CAP Plan Allocated Period relationship.  
	 */
	public static final String SYMBOLIC_REL_CAP_PLAN_ALLOCATED_PERIOD = "relationship_CAPPlanAllocatedPeriod";
	/** 
	 * CAP Plan Allocated Period relationship.  
	 */    
	public static final String REL_CAP_PLAN_ALLOCATED_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAP_PLAN_ALLOCATED_PERIOD);
	
	/** 
	 * CAP Plan Period relationship. 
	 */
	public static final String SYMBOLIC_REL_CAP_PLAN_PERIOD = "relationship_CAPPlanPeriod";
	/** 
	 * CAP Plan Period relationship.  
	 */    
	public static final String REL_CAP_PLAN_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAP_PLAN_PERIOD);
	
	/** 
	 * Coowned relationship.  
	 */
	public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
	/** 
	 * Coowned relationship.
	 */    
	public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);
	
	/** 
	 * Customer Design relationship.  
	 */
	public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
	/** 
	 * Customer Design relationship.  
	 */    
	public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);
	
	/** 
	 * Effort relationship.  
	 */
	public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
	/** 
	 * Effort relationship.
	 */    
	public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);
	
	/** 
	 * Image Holder relationship.  
	 */
	public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
	/** 
	 * Image Holder relationship.
	 */    
	public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
	
	/** 
	 * Internal Design relationship.
	 */
	public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
	/** 
	 * Internal Design relationship.
	 */    
	public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);
	
	/** 
	 * Markup relationship.
	 */
	public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
	/** 
	 * Markup relationship.
	 */    
	public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);
	
	/** 
	 * Meeting Context relationship.
	 */
	public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
	/** 
	 * Meeting Context relationship.
	 */    
	public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);
	
	/** 
	 * Publish Subscribe relationship.
	 */
	public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
	/** 
	 * Publish Subscribe relationship.
	 */    
	public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PUBLISH_SUBSCRIBE);

	/** 
	 * Reference Document relationship.
	 */
	public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
	/** 
	 * Reference Document relationship.
	 */    
	public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);
	
	/** 
	 * Sourcing Plan Calendar Template relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE = "relationship_SourcingPlanCalendarTemplate";
	/** 
	 * Sourcing Plan Calendar Template relationship.
	 */    
	public static final String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE);
	
	/** 
	 * Sourcing Plan Calendar Template to Brand relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND = "relationship_SRCPlanCalendarTemplateBrand";
	/** 
	 * Sourcing Plan Calendar Template to Brand relationship.
	 */    
	public static final String REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND);
	
	/** 
	 * Sourcing Plan Calendar Template to Division relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION = "relationship_SRCPlanCalendarTemplateDivision";
	/** 
	 * Sourcing Plan Calendar Template to Division relationship.
	 */    
	public static final String REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION);
	
	/** 
	 * Sourcing Plan Calendar Template to Period relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD = "relationship_SRCPlanCalendarTemplatePeriod";
	/** 
	 * Sourcing Plan Calendar Template to Period relationship.
	 */    
	public static final String REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD);
	
	/** 
	 * Source Plan Node Period Allocation relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_NODE_PERIOD_ALLOCATION = "relationship_SRCPlanNodePeriodAllocation";
	/** 
	 * Source Plan Node Period Allocation relationship.
	 */    
	public static final String REL_SRC_PLAN_NODE_PERIOD_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_NODE_PERIOD_ALLOCATION);
	
	/** 
	 * Sourcing Plan Period relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_PERIOD = "relationship_SRCPlanPeriod";
	/** 
	 * Sourcing Plan Period relationship.
	 */    
	public static final String REL_SRC_PLAN_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_PERIOD);

	/** 
	 * Sourcing Plan Season relationship.
	 */
	public static final String SYMBOLIC_REL_SRC_PLAN_SEASON = "relationship_SRCPlanSeason";
	/** 
	 * Sourcing Plan Season relationship.
	 */    
	public static final String REL_SRC_PLAN_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_SEASON);
	
	/** 
	 * Subscribed Item relationship. 
	 */
	public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
	/** 
	 * Subscribed Item relationship.  
	 */    
	public static final String REL_SUBSCRIBED_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSCRIBED_ITEM);
	
	/** 
	 * Technical Package relationship.  
	 */
	public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
	/** 
	 * Technical Package relationship.  
	 */    
	public static final String REL_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TECHNICAL_PACKAGE);

	/** 
	 * Thread relationship.
	 */
	public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
	/** 
	 * Thread relationship.
	 */    
	public static final String REL_THREAD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_THREAD);
	
	
	/**
	 * The SP_SourcingPlanCalendarTemplate schema policy symbolic value
	 */
	public static final String SYMBOLIC_POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE = "policy_SourcingPlanCalendarTemplate";
	/**
	 * The SP_SourcingPlanCalendarTemplate schema policy name
	 */
	public static final String POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE);
	
	/**
	 * The Sourcing-Category schema Symbolic Policy 
	 */
	
	public static final String SYMBOLIC_POLICY_SOURCING_CATEGORY = "policy_SourcingCategory";
	
	/**
	 * The SP_SourcingPlanPeriod schema policy symbolic value
	 */
	public static final String SYMBOLIC_POLICY_SOURCING_PLAN_PERIOD = "policy_SourcingPlanPeriod";
	/**
	 * The SP_SourcingPlanPeriod schema policy name
	 */
	public static final String POLICY_SOURCING_PLAN_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SOURCING_PLAN_PERIOD);
	
	/** symbolic value for Seasonal Season Group Policy */ 
	public static final String SYMBOLIC_POLICY_SEASON_GROUP = "policy_SeasonGroup";
	
	/**
	 * The State_Active schema state symbolic value
	 */
	public static final String SYMBOLIC_STATE_ACTIVE = "state_Active";
	
	/** || Symbolic Name: state_Exists || */
	public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";
	
	/**
	 * The State_Archived schema state symbolic value
	 */
	public static final String SYMBOLIC_STATE_ARCHIVED = "state_Archived";
	
	/**
	 * The State_Review schema state symbolic value
	 */
	public static final String SYMBOLIC_STATE_REVIEW = "state_Review";
	
	/**
	 * The State_Allocated_to_Supplier schema state symbolic value
	 */
	public static final String SYMBOLIC_STATE_ALLOCATED_TO_SUPPLIER = "state_AllocatedtoSupplier";
	
	/**
	 * The State_Preliminary schema state symbolic value
	 */
	public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
	
	/** The display value */
	public static final String DISPLAY_VALUE                         = "DISPLAY_VALUE";

	/** The display type */
	public static final String DISPLAY_TYPE                          = "DISPLAY_TYPE";
	
	/** The display object id */
	public static final String DISPLAY_OID                           = "DISPLAY_OID";

	/** Type text value */
	public static final String TEXT                                  = "TEXT";

	/** Type html value */
	public static final String HTML                                  = "HTML";
	
	/**
	 * Plain string keys, unlike the schema names above. They are compile-time constants, so a
	 * changed value reaches other classes only when those classes are recompiled.
	 */
	public static final String DISPLAY_LIST_VALUE       = "displayListValue";
	public static final String DISPLAY_MAP_VALUE        = "displayMapValue";	
	
}
