package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.config.ConfigFactory;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>SPCTConstants</code> class contains symbolic constants.
 */
public class SPCTConstants
{
    	/** symbolic value for DIVISION relationship */
    	public static final String SYMBOLIC_REL_DIVISION = "relationship_Division";
	/** symbolic value for Sourcing Category type */
	public static final String SYMBOLIC_SOURCING_CATEGORY = "type_SourcingCategory";
	/** DIVISION relationship */
	public static final String REL_DIVISION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DIVISION);
	
	/**
	 * Read from the emxSourcingAccelerator configuration once, when this class is initialized, not
	 * on each use. CALENDAR_MONTH_DISPLAY_FORMAT below is read the same way. Integer.valueOf
	 * accepts only an optional sign and decimal digits, so a value such as "2 " or "2.0" throws
	 * NumberFormatException. Any exception here fails the whole class with
	 * ExceptionInInitializerError. Every later use then fails with NoClassDefFoundError, including
	 * the REL_, TYPE_ and ATTRIBUTE_ names below. A configuration change takes effect only after
	 * the class is loaded again.
	 */
	public static final int MONTH_RANGE_VARIANT = Integer.valueOf(ConfigFactory.getInstance().getObject("emxSourcingAccelerator").getObject("emxSourcingAccelerator.SPCT.ShowExtraMonthCount").toString());

    /**
     * Same rules as MONTH_RANGE_VARIANT, read from the ShowExtraWeekCount key. The two counts are
     * independent. Neither is range-checked here, so zero or a negative value passes through
     * unchanged.
     */
    public static final int WEEK_RANGE_VARIANT = Integer.valueOf(ConfigFactory.getInstance().getObject("emxSourcingAccelerator").getObject("emxSourcingAccelerator.SPCT.ShowExtraWeekCount").toString());

	 /**
	  * Message templates for String.format, where %s takes the line being validated. For example,
	  * String.format(KEY_MONTH_IS_REQUIRED, 3) gives "Month is Required in line 3". These are
	  * compile-time constants, so callers inline the text and must be recompiled when it changes.
	  * Reading them does not initialize this class or run the configuration lookups above.
	  */
	 public static final String KEY_MONTH_IS_REQUIRED="Month is Required in line %s";
	 public static final String KEY_SEASON_IS_REQUIRED="Season is Required in line %s";
	 public static final String KEY_SEASON_IS_DUPLICATED="Season is duplicated in line %s";
	 public static final String KEY_MONTH_IS_DUPLICATED="Month is duplicated in line %s";
	 /**
	  * Has no %s placeholder. Passing it through String.format with an argument leaves the text
	  * unchanged, because surplus format arguments are ignored.
	  */
	 public static final String KEY_SEASON_MONTH_IS_REQUIRED="Atleast one Season and Month is Required";
	 
	 public static final String NO_MODIFY_ACCESS_FOR_CALENDAR_TEMPLATE="No modify access for calendar template";
	 
	 /** Calendar month format */
	 public static final String CALENDAR_MONTH_FORMAT = "yyyy-MM";
	 
	 /** set Month display format from properties file */
	 public static final String CALENDAR_MONTH_DISPLAY_FORMAT = ConfigFactory.getInstance()
			    .getObject("emxSourcingAccelerator").getObject("emxSourcingAccelerator.SPCT.MonthDisplayFormat")
			    .toString();
	 
	 /** Calendar week format */
	 public static final String CALENDAR_WEEK_FORMAT = "yyyy ww";
	 
	 /** Calendar date format */
	 public static final String CALENDAR_DATE_FORMAT = "MM/dd/yyyy";
	 
	 /** Calendar short year format */	 
	 public static final String CALENDAR_SHORT_YEAR_FORMAT = "yy";
	 
	 /** Sourcing calendar date format */
	 public static final String SOURCING_CALENDAR_FORMAT = "MMM dd, yyyy";	
	 
	/**
	 * Days per week. A span of n weeks is n * 7 days, so 3 weeks is 21 days.
	 */
	public static final int WEEK_DAY_COUNT = 7;
	 
	/** symbolic value for Calendar Template Period to Calendar Template relationship */
	public static final String SYMBOLIC_SRC_PLAN_CALENDER_TEMPLATE_PERIOD = "relationship_SRCPlanCalendarTemplatePeriod";
	/** Calendar Template Period to Calendar Template relationship */
	public static final String REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_SRC_PLAN_CALENDER_TEMPLATE_PERIOD);
	
	/** symbolic value for Single Seasonal Calendar Template to Brand relationship */
	public static final String SYMBOLIC_REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND = "relationship_SRCPlanCalendarTemplateBrand";
	/** Single Seasonal Calendar Template to Brand relationship */
	public static final String REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND);
	
	/** Presentation Type attribute */
	public static final String ATTRIBUTE_PRESENTATION_TYPE  = PropertyUtil.getSchemaProperty("attribute_PresentationType");
	/** Year attribute */
	public static final String ATTRIBUTE_YEAR = PropertyUtil.getSchemaProperty("attribute_Year");
	
	/** symbolic value for SRC_Custom_Period type */
	public static final String SYMBOLIC_TYPE_SRC_CUSTOM_PERIOD = "type_SRCCustomPeriod";
    /** symbolic value for SRCCustomPeriodBrand relationship */
	public static final String SYMBOLIC_REL_SRC_CUSTOM_PERIOD_BRAND = "relationship_SRCCustomPeriodBrand";
    /** SRCCustomPeriodBrand relationship */
	public static final String REL_SRC_CUSTOM_PERIOD_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_CUSTOM_PERIOD_BRAND);
	/** SRC Custom Period type. */
	public static final String TYPE_SRC_CUSTOM_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SRC_CUSTOM_PERIOD);
	
    /** symbolic value for Single Seasonal Calendar Template to Season relationship */ 
	public static final String SYMBOLIC_REL_SRC_PLAN_SEASON = "relationship_SRCPlanSeason";
	/** Single Seasonal Calendar Template to Season relationship */
	public static final String REL_SRC_PLAN_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_SEASON);
	/** symbolic value for Sourcing Plan Season type */ 
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_SEASON = "type_SourcingPlanSeason";
	/** Sourcing Plan Season type */
	public static final String TYPE_SOURCING_PLAN_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_SEASON);
    /** symbolic value for Sourcing Plan Month type */ 
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_MONTH = "type_SourcingPlanMonth";
    /** Sourcing Plan Month type */
	public static final String TYPE_SOURCING_PLAN_MONTH = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_MONTH);
	/** symbolic value for Seasonal Calendar Brand Line type */ 
	public static final String SYMBOLIC_TYPE_SRC_CALENDAR_BRAND_LINE = "type_SRCCalendarBrandLine";
	/** symbolic value for Seasonal Calendar Brand Line Policy */ 
	public static final String SYMBOLIC_POLICY_SRC_CALENDER_BRAND_LINE = "policy_SRCCalendarBrandLine";
	/** symbolic value for Single Seasonal Plan Brand Line to Brand relationship */ 
	public static final String SYMBOLIC_REL_SRC_PLAN_SEASON_BRAND = "relationship_SRCPlanSeasonBrandLine";
	/** Single Seasonal Plan Brand Line to Brand relationship */ 
	public static final String REL_SRC_PLAN_SEASON_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_SEASON_BRAND);
	/** symbolic value for Seasonal Calendar Brand Line to Brand relationship */ 
	public static final String SYMBOLIC_REL_SRC_CALENDAR_BRAND_LINE = "relationship_SRCCalendarBrandLine";
	/** Seasonal Calendar Brand Line to Brand relationship */ 
	public static final String REL_SRC_CALENDAR_BRAND_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_CALENDAR_BRAND_LINE);
	/** Seasonal Calendar Brand Line Type */ 
	public static final String TYPE_SRC_CALENDAR_BRAND_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SRC_CALENDAR_BRAND_LINE);
	/** symbolic value for Delivery Date 1 attribute */	
	public static final String SYMBOLIC_ATTRIBUTE_DELIVERY_DATE1 = "attribute_DeliveryDate1";
	/** Delivery Date 1 attribute */
	public static final String ATTRIBUTE_DELIVERY_DATE1 = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_DELIVERY_DATE1);
	/** symbolic value for Delivery Date 2 attribute */	
	public static final String SYMBOLIC_ATTRIBUTE_DELIVERY_DATE2 = "attribute_DeliveryDate2";
	/** Delivery Date 2 attribute */
	public static final String ATTRIBUTE_DELIVERY_DATE2 = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_DELIVERY_DATE2);
	
	/** symbolic value for Single Seasonal Plan Season to Seasonal Plan Season Line relationship */
	public static final String SYMBOLIC_REL_SRC_PLAN_SEASON_SUB_NODE = "relationship_SRCPlanSeasonSubNode";
	/** Single Seasonal Plan Season to Seasonal Plan Season Line relationship */
	public static final String REL_SRC_PLAN_SEASON_SUB_NODE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_SEASON_SUB_NODE);
	/** symbolic value for Related Custom Periods relationship */
	public static final String SYMBOLIC_REL_RELATED_CUSTOM_PERIODS = "relationship_RelatedCustomPeriods";
    /** Related Custom Periods relationship */
	public static final String REL_RELATED_CUSTOM_PERIODS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RELATED_CUSTOM_PERIODS);
	
	/** symbolic value for Percentage attribute */	
	public static final String SYMBOLIC_ATTRIBUTE_PERCENTAGE = "attribute_Percentage";
	/** Percentage attribute */
	public static final String ATTRIBUTE_PERCENTAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_PERCENTAGE);

	/** symbolic value for attribute_CompanyName */
	public static final String SYMBOLIC_ATTRIBUTE_COMPANY_NAME = "attribute_CompanyName";
	/** attribute_CompanyName */
	public static final String ATTRIBUTE_COMPANY_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_COMPANY_NAME);
	/** symbolic value for attribute season */
	public static final String SYMBOLIC_ATTRIBUTE_SEASON = "attribute_Season";
	/** attribute_Season */
	public static final String ATTRIBUTE_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_SEASON);
	/**
	 * Kept as a String rather than a char, so it fits String.split and String.join directly. split
	 * treats its argument as a regular expression, and a comma matches only itself there.
	 */
	public static final String SYMB_COMMA = ",";
	/**
	 * symbolic value for Company type
	 */
	public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
	/**
	 * symbolic value for Sourcing Category relationship
	 */
	public static final String SYMBOLIC_REL_PRODUCTSOURCINGCATEGORY = "relationship_ProductSourcingCategory";
	
	/**symbolic name for Season Group Relationship*/
	public static final String SYMBOLIC_REL_SEASON_GROUP = "relationship_SeasonGroup";
	/**Season Group Relationship*/
	public static final String REL_SEASON_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SEASON_GROUP);

	/**symbolic name for Type Season Group*/
	public static final String SYMBOLIC_TYPE_SEASON_GROUP = "type_SeasonGroup";
	/**Season Group Type*/
	public static final String TYPE_SEASON_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SEASON_GROUP);
	
	/** symbolic value for Sourcing Plan Season Group type */ 
	public static final String SYMBOLIC_TYPE_SOURCING_PLAN_SEASON_GROUP = "type_SourcingPlanSeasonGroup";
    /** Sourcing Plan Season Group type */
	public static final String TYPE_SOURCING_PLAN_SEASON_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SOURCING_PLAN_SEASON_GROUP);
	
	/** symbolic value for Single Seasonal Plan Season Group to Brand relationship */ 
	public static final String SYMBOLIC_REL_SRC_PLAN_SEASON_GROUP_BRAND = "relationship_SRCPlanSeasonGroupBrand";
	/** Single Seasonal Plan Season Group to Brand relationship */ 
	public static final String REL_SRC_PLAN_SEASON_GROUP_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_SEASON_GROUP_BRAND);

	/** symbolic value for Single Seasonal Plan Season Group Reference relationship */ 
	public static final String SYMBOLIC_REL_SRC_PLAN_SEASON_GROUP_REFERENCE = "relationship_SRCPlanSeasonGroupReference";
	/** Single Seasonal Plan Season Group Reference relationship */ 
	public static final String REL_SRC_PLAN_SEASON_GROUP_REFERENCE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_SEASON_GROUP_REFERENCE);
	
	/** symbolic value for Sourcing Plan Production Period relationship */ 
	public static final String SYMBOLIC_REL_SRC_PLAN_PRODUCTION_PERIOD = "relationship_SRCPlanProductionPeriod";
	/** Sourcing Plan Production Period relationship */ 
	public static final String REL_SRC_PLAN_PRODUCTION_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SRC_PLAN_PRODUCTION_PERIOD);
	
	/** symbolic value for Distribution attribute */	
	public static final String SYMBOLIC_ATTRIBUTE_DISTRIBUTION = "attribute_Distribution";
	/** Distribution attribute */
	public static final String ATTRIBUTE_DISTRIBUTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_DISTRIBUTION);
	
	/** symbolic value for Planned Season Group relationship */	
	public static final String SYMBOLIC_REL_PLANNED_SEASON_GROUP = "relationship_PlannedSeasonGroup";
	/** Planned Season Group relationship */
	public static final String REL_PLANNED_SEASON_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_SEASON_GROUP);
	
	/** symbolic value for Planned Deliveries relationship */	
	public static final String SYMBOLIC_REL_PLANNED_DELIVERIES = "relationship_PlannedDeliveries";
	/** Planned Deliveries relationship */
	public static final String REL_PLANNED_DELIVERIES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_DELIVERIES);
	
	/** symbolic value for Product Delivery type */	
	public static final String SYMBOLIC_TYPE_PRODUCT_DELIVERY = "type_ProductDelivery";
	/** Product Delivery type */
	public static final String TYPE_PRODUCT_DELIVERY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_DELIVERY);
	/** symbolic value for Seasonal Plan type */	
	public static final String SYMBOLIC_TYPE_SEASONAL_PLAN = "type_SeasonalPlan";
	/** Seasonal Plan type */
	public static final String TYPE_SEASONAL_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SEASONAL_PLAN);
	/** symbolic value for Start Effectivity attribute */	
	public static final String SYMBOLIC_ATTRIBUTE_START_EFFECTIVE = "attribute_StartEffectivity";
	/** Start Effectivity attribute */
	public static final String ATTRIBUTE_START_EFFECTIVITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTRIBUTE_START_EFFECTIVE);

	/** CompanyProject relationship. */
	public static final String REL_COMPANY_PROJECT = PropertyUtil.getSchemaProperty("relationship_CompanyProject");
	/**
	 * Resolved inline from its symbolic name, with no matching SYMBOLIC_ constant. Search for the
	 * literal "attribute_Period" when renaming it.
	 */
	public static final String ATTRIBUTE_PERIOD = PropertyUtil.getSchemaProperty("attribute_Period");

	/** symbolic value for Sourcing Plan Related Season relationship */	
	public static final String SYMBOLIC_REL_SRC_PLAN_RELATED_SEASON = "relationship_SRCPlanRelatedSeason";

	/** symbolic value for Fashion Show Date attribute */	
	public static final String SYMBOLIC_ATTRIBUTE_FASHION_SHOW_DATE = "attribute_FashionShowDate";
	
	/** symbolic value for Sourcing Plan Calendar Season Mapping relationship */	
		public static final String SYMBOLIC_SRC_PLAN_CALENDAR_SEASON_MAPPING = "relationship_SRCPlanCalendarSeasonMapping";

	/** symbolic value for Calendar Copy relationship */
	public static final String SYMBOLIC_SRC_CALENDAR_COPY = "relationship_SRCCalendarCopy";
	
}
