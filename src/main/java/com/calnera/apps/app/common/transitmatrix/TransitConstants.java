/*
 * Holds the schema names TransitDate uses to query Transit Matrix objects, each resolved once at
 * class load by PropertyUtil.getSchemaProperty from the symbolic name kept beside it. Keeping both
 * forms lets callers use the symbolic key or the resolved name without repeating lookups.
 */
package com.calnera.apps.app.common.transitmatrix;

import com.calnera.apps.domain.util.PropertyUtil;

public final class TransitConstants {
    /**
     * Private so the constants class cannot be instantiated.
     */
    private TransitConstants() {
    }
    // ------------------------------------------------------------------
    // general
    // ------------------------------------------------------------------
    public static final String PACKAGE_NAME = TransitConstants.class.getPackage().getName();

    // ------------------------------------------------------------------
    // type
    // ------------------------------------------------------------------
    public static final String SYMBOLIC_TYPE_TRANSIT_MATRIX = "type_TransitMatrix";
    /**
     * TransitDate searches this type with name, revision and vault all set to the wildcard.
     */
    public static final String TYPE_TRANSIT_MATRIX = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRANSIT_MATRIX);

    // ------------------------------------------------------------------
    // attribute
    // ------------------------------------------------------------------
    public static final String SYMBOLIC_ATTR_EFFECTIVE_DATE_FROM = "attribute_EffectiveDateFrom";
    /**
     * TransitDate requires this attribute to be less than or equal to the lookup date.
     */
    public static final String ATTR_EFFECTIVE_DATE_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_EFFECTIVE_DATE_FROM);

    public static final String SYMBOLIC_ATTR_EFFECTIVE_DATE_TO = "attribute_EffectiveDateTo";
    /**
     * Must be greater than or equal to the lookup date; when several matrices match, TransitDate
     * picks the one whose value is earliest, keeping the first on ties.
     */
    public static final String ATTR_EFFECTIVE_DATE_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_EFFECTIVE_DATE_TO);

    public static final String SYMBOLIC_ATTR_FROM_POINT = "attribute_FromPoint";
    /**
     * Matched by equality against the fPoint argument in TransitDate's where clause.
     */
    public static final String ATTR_FROM_POINT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FROM_POINT);

    public static final String SYMBOLIC_ATTR_IS_FRIDAY_CLOSING_DAY = "attribute_IsFridayClosingDay";
    /**
     * This and the six other closing-day attributes are read by TransitDate in Sunday-to-Saturday
     * order into one array, whose index matches Calendar.DAY_OF_WEEK minus one.
     */
    public static final String ATTR_IS_FRIDAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_FRIDAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_IS_MONDAY_CLOSING_DAY = "attribute_IsMondayClosingDay";
    public static final String ATTR_IS_MONDAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_MONDAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_IS_SATURADAY_CLOSING_DAY = "attribute_IsSaturadayClosingDay";
    /**
     * The symbolic key keeps the Saturaday spelling, and PropertyUtil is queried with exactly that
     * string.
     */
    public static final String ATTR_IS_SATURADAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_SATURADAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_IS_SUNDAY_CLOSING_DAY = "attribute_IsSundayClosingDay";
    public static final String ATTR_IS_SUNDAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_SUNDAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_IS_THURSDAY_CLOSING_DAY = "attribute_IsThursdayClosingDay";
    public static final String ATTR_IS_THURSDAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_THURSDAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_IS_TUESDAY_CLOSING_DAY = "attribute_IsTuesdayClosingDay";
    public static final String ATTR_IS_TUESDAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_TUESDAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_IS_WEDNESDAY_CLOSING_DAY = "attribute_IsWednesdayClosingDay";
    public static final String ATTR_IS_WEDNESDAY_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_WEDNESDAY_CLOSING_DAY);

    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    /**
     * Matched by equality against the shipMode argument.
     */
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);

    public static final String SYMBOLIC_ATTR_TO_POINT = "attribute_ToPoint";
    /**
     * Matched by equality against the tPoint argument.
     */
    public static final String ATTR_TO_POINT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TO_POINT);

    public static final String SYMBOLIC_ATTR_TRANSIT_TIME = "attribute_TransitTime";
    /**
     * Parsed as an integer day count that TransitDate subtracts from the closing date base; e.g. a
     * value of 5 with a base on the 10th gives the 5th before any closing-day adjustment.
     */
    public static final String ATTR_TRANSIT_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRANSIT_TIME);

    // ------------------------------------------------------------------
    // policy
    // ------------------------------------------------------------------
    public static final String SYMBOLIC_POLICY_TRANSIT_MATRIX = "policy_TransitMatrix";
    /**
     * Resolved from policy_TransitMatrix in the same way as the type and attributes.
     */
    public static final String POLICY_TRANSIT_MATRIX = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_TRANSIT_MATRIX);

    // ------------------------------------------------------------------
    // state
    // ------------------------------------------------------------------
    public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";   
}
