package com.calnera.apps.app.common.transitmatrix;

import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Looks up transit matrix objects by ship mode, from and to point and effective date. It derives a
 * transit time, or a date counted back from a closing date.
 */
public class TransitDate {

    // Sunday (0) - Saturday (6)
    private String selectIsSundayCosingDay = "attribute[" + TransitConstants.ATTR_IS_SUNDAY_CLOSING_DAY + "]";
    private String selectIsMondayCosingDay = "attribute[" + TransitConstants.ATTR_IS_MONDAY_CLOSING_DAY + "]";
    private String selectIsTuesdayCosingDay = "attribute[" + TransitConstants.ATTR_IS_TUESDAY_CLOSING_DAY + "]";
    private String selectIsWednesdayCosingDay = "attribute[" + TransitConstants.ATTR_IS_WEDNESDAY_CLOSING_DAY + "]";
    private String selectIsThursdayCosingDay = "attribute[" + TransitConstants.ATTR_IS_THURSDAY_CLOSING_DAY + "]";
    private String selectIsFridayCosingDay = "attribute[" + TransitConstants.ATTR_IS_FRIDAY_CLOSING_DAY + "]";
    private String selectIsSaturadyCosingDay = "attribute[" + TransitConstants.ATTR_IS_SATURADAY_CLOSING_DAY + "]";

    /**
     * Result maps are keyed by these select strings, so they must match the selectables passed in
     * getTransitMatrixList.
     */
    private String selectTransitTime = "attribute[" + TransitConstants.ATTR_TRANSIT_TIME + "]";
    private String selectEffectiveDayTo = "attribute[" + TransitConstants.ATTR_EFFECTIVE_DATE_TO + "]";
    private String SELECT_EFFECTIVE_DAY_FROM = new ExpressionBuilder().attribute(TransitConstants.ATTR_EFFECTIVE_DATE_FROM);

    /**
     * lookup transit matrix and return transit date from closing date base
     * 
     * @param pDate date the transit matrix has to be effective on
     * @param closingDateBase date the transit time is counted back from
     * @param considerClosingDay whether the result is moved back to a closing day
     */
    public String lookupTransitDate(String shipMode, String fPoint, String tPoint, String pDate, String closingDateBase, boolean considerClosingDay) {
	try {
	    List<Map<String, String>> list = getTransitMatrixList(shipMode, fPoint, tPoint, pDate);
	    int listSize = list.size();
	    if (listSize <= 0) {
		return "";
	    }

	    int index = 0;
	    String daysStr = "";
	    String daysStrOfEarliestTo = "";
	    String daysStrOfLatestTo = "";
	    String[] daysArray = {};

	    daysStr = list.get(index).get(selectTransitTime);
	    daysArray = getClosingDayArray(list, index);

	    if (listSize > 1) {
		DateFormat format = new MatrixDateFormat(Locale.US);
		Date effectiveDateToOfEarliestDay = null;
		Date effectiveDateTo = null;

		// set effective date to of First element into effectiveDateToOfEalierDay object
		index = 0;
		daysStrOfEarliestTo = list.get(index).get(selectEffectiveDayTo);
		// An empty or unparseable Effective Date To throws here, and the catch below returns "".
		effectiveDateToOfEarliestDay = format.parse(daysStrOfEarliestTo);
		for (int i = 1; i < listSize; i++) {
		    // get effective date to
		    daysStrOfLatestTo = list.get(i).get(selectEffectiveDayTo);
		    effectiveDateTo = format.parse(daysStrOfLatestTo);
		    // Keeps the row with the earliest Effective Date To. On a tie the earlier row in list
		    // order stays. For example, with To values later, earlier, equal, the second row wins.
		    if (!effectiveDateToOfEarliestDay.equals(effectiveDateTo) && !effectiveDateToOfEarliestDay.before(effectiveDateTo)) {
			// new elment . so this element datas are used for transit rules.
			daysStr = list.get(i).get(selectTransitTime);
			daysArray = getClosingDayArray(list, i);
			effectiveDateToOfEarliestDay = format.parse(daysStrOfLatestTo);
			index = i;
		    } else {
			// This branch re-reads the current best row, so the chosen values do not change.
			daysStr = list.get(index).get(selectTransitTime);
			daysArray = getClosingDayArray(list, index);
		    }
		}

	    }

	    // final result
	    if (daysStr == null || daysStr.length() == 0) {
		return "";
	    }

	    Date closingDate = Convert.toDate(closingDateBase);

	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(closingDate);

	    // move the date back by the transit days
	    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - Integer.parseInt(daysStr));

	    if (considerClosingDay) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so daysArray[dayOfWeek - 1] maps
		// Sunday to index 0. This matches the order built by getClosingDayArray.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int stepsLeft = daysArray.length;
		do {
		    // dayOfWeek reaches 0 after stepping back past Sunday; setting it to daysArray.length
		    // (7) wraps it to Saturday.
		    if (dayOfWeek == 0) {
			dayOfWeek = daysArray.length;
		    }
		    // check some close
		    if (!Boolean.parseBoolean(daysArray[dayOfWeek - 1])) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			dayOfWeek--;
		    } else {
			break;
		    }
		} while (--stepsLeft > 0);
	    }

	    return Convert.toString(calendar.getTime());
	} catch (Exception ex) {
	    // Any failure returns "", the same as no match, so callers cannot tell the two apart.
	    LogUtil.error(TransitConstants.PACKAGE_NAME, ex.toString(), ex);
	    return "";
	}
    }

    /**
     * Uses the same earliest-To selection as lookupTransitDate but returns the transit time string
     * as stored. It returns "" when nothing matches or on any error.
     */
    public String lookupTransitTime(String shipMode, String fPoint, String tPoint, String pDate) {
	try {
	    List<Map<String, String>> list = getTransitMatrixList(shipMode, fPoint, tPoint, pDate);
	    int listSize = list.size();
	    if (listSize <= 0) {
		return "";
	    }

	    int index = 0;
	    String daysStr = "";
	    String daysStrOfEarliestTo = "";
	    String daysStrOfLatestTo = "";

	    daysStr = list.get(index).get(selectTransitTime);

	    if (listSize > 1) {
		DateFormat format = new MatrixDateFormat(Locale.US);
		Date effectiveDateToOfEarliestDay = null;
		Date effectiveDateTo = null;

		// set effective date to of First element into effectiveDateToOfEalierDay object
		index = 0;

		daysStrOfEarliestTo = list.get(index).get(selectEffectiveDayTo);
		effectiveDateToOfEarliestDay = format.parse(daysStrOfEarliestTo);
		for (int i = 1; i < listSize; i++) {
		    // get effective date to
		    daysStrOfLatestTo = list.get(i).get(selectEffectiveDayTo);
		    effectiveDateTo = format.parse(daysStrOfLatestTo);
		    if (!effectiveDateToOfEarliestDay.equals(effectiveDateTo) && !effectiveDateToOfEarliestDay.before(effectiveDateTo)) {
			// new elment . so this element datas are used for transit rules.
			daysStr = list.get(i).get(selectTransitTime);
			effectiveDateToOfEarliestDay = format.parse(daysStrOfLatestTo);
			index = i;
		    } else {
			daysStr = list.get(index).get(selectTransitTime);
		    }
		}
	    }

	    // return transit time
	    return daysStr;
	} catch (Exception ex) {
	    LogUtil.error(TransitConstants.PACKAGE_NAME, ex.toString(), ex);
	    return "";
	}
    }

    /**
     * All five conditions are joined with AND; the first uses NONE because nothing precedes it. A
     * matrix matches when its From is on or before effectiveDateFrom and its To is on or after
     * effectiveDateTo.
     */
    private String buildWhereCondition(String shipMode, String from, String to, String effectiveDateFrom, String effectiveDateTo) {
	// expression builder object
	ExpressionBuilder expr = null;
	// filter condition object
	FilterCondition cond = null;
	
	// set condition (shipMode)
	expr = new ExpressionBuilder();
	expr.attribute(TransitConstants.ATTR_SHIP_MODE);
	FilterCondition condShipMode = new FilterCondition(expr.toString(), ConditionOperator.EQUAL, shipMode);
	// set condition (from)
	expr = new ExpressionBuilder();
	expr.attribute(TransitConstants.ATTR_FROM_POINT);
	FilterCondition condFrom = new FilterCondition(expr.toString(), ConditionOperator.EQUAL, from);
	// set condition (to)
	expr = new ExpressionBuilder();
	expr.attribute(TransitConstants.ATTR_TO_POINT);
	FilterCondition condTo = new FilterCondition(expr.toString(), ConditionOperator.EQUAL, to);
	// set condition (effective date from)
	expr = new ExpressionBuilder();
	expr.attribute(TransitConstants.ATTR_EFFECTIVE_DATE_FROM);
	FilterCondition condEffectiveDayFrom = new FilterCondition(expr.toString(), ConditionOperator.LESS_THAN_OR_EQUAL,
		effectiveDateFrom);
	// set condition (effective date to)
	expr = new ExpressionBuilder();
	expr.attribute(TransitConstants.ATTR_EFFECTIVE_DATE_TO);
	FilterCondition condEffectiveDayTo = new FilterCondition(expr.toString(), ConditionOperator.GREATER_THAN_OR_EQUAL,
		effectiveDateTo);

	// generate filter condition
	cond = new FilterCondition();
	cond.addCondition(LogicalOperator.NONE, condShipMode);
	cond.addCondition(LogicalOperator.AND, condFrom);
	cond.addCondition(LogicalOperator.AND, condTo);
	cond.addCondition(LogicalOperator.AND, condEffectiveDayFrom);
	cond.addCondition(LogicalOperator.AND, condEffectiveDayTo);

	return cond.toString();
    }

    protected List<Map<String, String>> getTransitMatrixList(String shipMode, String from, String to, String effectiveDateFrom, String effectiveDateTo) {
	// set result set
	String[] select = { "id", // id
		this.selectTransitTime, // transit time
		this.selectIsSundayCosingDay, // is sunday closing day attribute
		this.selectIsMondayCosingDay, // is monday closing day attribute
		this.selectIsTuesdayCosingDay, // is tuesday closing day attribute
		this.selectIsWednesdayCosingDay, // is wednesday closing day attribute
		this.selectIsThursdayCosingDay, // is thursday closing day attribute
		this.selectIsFridayCosingDay, // is friday closing day attribute
		this.selectIsSaturadyCosingDay, // is saturady closing day attribute
		this.selectEffectiveDayTo, // effective date to
		this.SELECT_EFFECTIVE_DAY_FROM }; // effective date from

	FindObject findObj = new FindObject();
	// build filter condition for finding objects
	String whereCond = buildWhereCondition(shipMode, from, to, effectiveDateFrom, effectiveDateTo);

	// Searches every name, revision and vault of the transit matrix type.
	findObj.setType(TransitConstants.TYPE_TRANSIT_MATRIX);
	findObj.setName("*");
	findObj.setRevision("*");
	findObj.setVault("*");

	findObj.setWhereCondition(whereCond);
	// set attributes which are retrieved from db
	findObj.setSelectableItems(select);
	return findObj.getSelectableResults();
    }

    protected List<Map<String, String>> getTransitMatrixList(String shipMode, String from, String to, String pDate) {
	// Passing the same date as both bounds selects matrices whose effective period contains pDate.
	return getTransitMatrixList(shipMode, from, to, pDate, pDate);
    }

    /**
     * return transit time of the first matching transit matrix, or "" if none matches
     */
    public String getTransitTime(String shipMode, String from, String to, String pDate) {
	// get transit matrix list
	List<Map<String, String>> list = getTransitMatrixList(shipMode, from, to, pDate);
	// list is not null and list size > 0
	if (list != null && list.size() > 0) {
	    // Takes the first row in list order, without the Effective Date To comparison used by
	    // lookupTransitTime.
	    return list.get(0).get(this.selectTransitTime);
	} else {
	    return "";
	}

    }

    /**
     * return array of closings day available values "true" or "false"
     * 
     * @param list transit matrix list
     * @param n index of the element in the transit matrix list
     */
    protected String[] getClosingDayArray(List<Map<String, String>> list, int n) {
	int i = 0;

	String[] aKey = { this.selectIsSundayCosingDay, // is sunday closing day attribute
		this.selectIsMondayCosingDay, // is monday closing day attribute
		this.selectIsTuesdayCosingDay, // is tuesday closing day attribute
		this.selectIsWednesdayCosingDay, // is wednesday closing day attribute
		this.selectIsThursdayCosingDay, // is thursday closing day attribute
		this.selectIsFridayCosingDay, // is friday closing day attribute
		this.selectIsSaturadyCosingDay }; // is saturady closing day
						  // attribute

	String[] aValue = new String[aKey.length];

	// Index 0 to 6 runs from Sunday to Saturday, the order lookupTransitDate relies on. An entry
	// is null when the row has no value for that key.
	for (i = 0; i < aKey.length; i++) {
	    aValue[i] = list.get(n).get(aKey[i]);
	}

	return aValue;
    }

}
