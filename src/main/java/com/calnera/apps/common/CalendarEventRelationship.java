/*
 * Resolves the attribute names of calendar event relationships from schema properties once, at
 * class load, and derives the select expressions for reading them. Start date, end date, day
 * number and frequency fall back to fixed names when their property is null or empty; title and
 * notes take the property value as is.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

public class CalendarEventRelationship extends DomainRelationship {
  public static final String ATTRIBUTE_TITLE = PropertyUtil.getSchemaProperty("attribute_Title");
  public static final String ATTRIBUTE_NOTE  = PropertyUtil.getSchemaProperty("attribute_Notes");

  public static final String ATTRIBUTE_START_DATE;
  public static final String ATTRIBUTE_END_DATE;
  public static final String ATTRIBUTE_DAY_NUMBER;
  public static final String ATTRIBUTE_FREQUENCY;

  public static final String SELECT_START_DATE;
  public static final String SELECT_END_DATE;
  public static final String SELECT_DAY_NUMBER;
  public static final String SELECT_FREQUENCY;

  public static final String SELECT_NOTE;
  public static final String SELECT_TITLE;


  static {

    String attrName = PropertyUtil.getSchemaProperty("attribute_StartDate");
    // For example, if attribute_StartDate resolves to null or "", ATTRIBUTE_START_DATE becomes
    // "Start Date" and SELECT_START_DATE is built from that name.
    ATTRIBUTE_START_DATE = ((attrName == null||"".equals(attrName))? "Start Date" : attrName);

    attrName = PropertyUtil.getSchemaProperty("attribute_EndDate");
    ATTRIBUTE_END_DATE = ((attrName == null||"".equals(attrName))? "End Date" : attrName);

    attrName = PropertyUtil.getSchemaProperty("attribute_DayNumber");
    ATTRIBUTE_DAY_NUMBER = ((attrName == null||"".equals(attrName))? "Day Number" : attrName);

    attrName = PropertyUtil.getSchemaProperty("attribute_Frequency");
    ATTRIBUTE_FREQUENCY = ((attrName == null||"".equals(attrName))? "Frequency" : attrName);

    // Selects are built only after every name is final, because each select is derived from its
    // name.
    SELECT_START_DATE = getAttributeSelect(ATTRIBUTE_START_DATE);
    SELECT_END_DATE   = getAttributeSelect(ATTRIBUTE_END_DATE);
    SELECT_DAY_NUMBER = getAttributeSelect(ATTRIBUTE_DAY_NUMBER);
    SELECT_FREQUENCY  = getAttributeSelect(ATTRIBUTE_FREQUENCY);
    SELECT_NOTE = getAttributeSelect(CalendarEventRelationship.ATTRIBUTE_NOTE);
    SELECT_TITLE = getAttributeSelect(CalendarEventRelationship.ATTRIBUTE_TITLE);
  }
}
