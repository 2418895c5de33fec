/*
 * Resolves the attribute names used on calendar event relationships from schema properties and
 * builds a select expression for each. Start date, end date, day number and frequency fall back to
 * fixed names when their property resolves to null or empty. The static block must run before the
 * select fields are built, so their order in the class matters.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>CalendarEventRelationship</code> class represents the calendar event
 * relationship and its attributes.
 *
 */
public class CalendarEventRelationship extends DomainRelationship {

  // Custom attribute names and select statements
  public static String ATTRIBUTE_START_DATE = null;
  public static String ATTRIBUTE_END_DATE = null;
  public static String ATTRIBUTE_DAY_NUMBER = null;
  public static String ATTRIBUTE_FREQUENCY = null;
  public static final String ATTRIBUTE_NOTE = PropertyUtil.getSchemaProperty("attribute_Notes");
  public static final String ATTRIBUTE_TITLE = PropertyUtil.getSchemaProperty("attribute_Title");
  
  // Fall back to the default attribute names when the schema properties are not defined
  static {
      ATTRIBUTE_START_DATE = PropertyUtil
              .getSchemaProperty("attribute_StartDate");
      ATTRIBUTE_END_DATE = PropertyUtil.getSchemaProperty("attribute_EndDate");
      ATTRIBUTE_DAY_NUMBER = PropertyUtil
              .getSchemaProperty("attribute_DayNumber");
      ATTRIBUTE_FREQUENCY = PropertyUtil
              .getSchemaProperty("attribute_Frequency");

      // For example, if "attribute_StartDate" resolves to null or "", the name becomes "Start
      // Date".
      if (ATTRIBUTE_START_DATE == null || ("").equals(ATTRIBUTE_START_DATE))
          ATTRIBUTE_START_DATE = "Start Date";
      if (ATTRIBUTE_END_DATE == null || ("").equals(ATTRIBUTE_END_DATE))
          ATTRIBUTE_END_DATE = "End Date";
      if (ATTRIBUTE_DAY_NUMBER == null || ("").equals(ATTRIBUTE_DAY_NUMBER))
          ATTRIBUTE_DAY_NUMBER = "Day Number";
      if (ATTRIBUTE_FREQUENCY == null || ("").equals(ATTRIBUTE_FREQUENCY))
          ATTRIBUTE_FREQUENCY = "Frequency";
  }
  

  /**
   * Static initializers run in source order, so these selects see the names after the fallbacks
   * above. Moving them above the static block would build them from null.
   */
  public static final String SELECT_START_DATE = getAttributeSelect(ATTRIBUTE_START_DATE);
  public static final String SELECT_END_DATE = getAttributeSelect(ATTRIBUTE_END_DATE);
  public static final String SELECT_DAY_NUMBER = getAttributeSelect( ATTRIBUTE_DAY_NUMBER);
  public static final String SELECT_FREQUENCY = getAttributeSelect(ATTRIBUTE_FREQUENCY);
  public static final String SELECT_NOTE = getAttributeSelect( ATTRIBUTE_NOTE);
  public static final String SELECT_TITLE = getAttributeSelect( ATTRIBUTE_TITLE);
}
