package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.io.StringReader;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Represents a validity filter expression associated to a date effectivity
 */
class DateEffectivityCondition extends EffectivityCondition {

	//vector of date values contained in this effectivity condition
	private Vector _DateValues;

	/**
	 * Display-only separators, resolved per effectivity, then from the Default property, then ','
	 * and '-'. The chain advances only when getProperty throws; a returned value is kept as is.
	 * Storage always uses the fixed VALUE_SEPARATOR_STORAGE and RANGE_SEPARATOR_STORAGE.
	 */
	private String VALUE_SEPARATOR_DISPLAY = null;
	private String RANGE_SEPARATOR_DISPLAY = null;

	/**
	 * Creates a new DateEffectivityCondition object
	 * @param context eMatrix context
	 * @param effName name of the effectivity for this condition
	 */
	DateEffectivityCondition(Context context, String effName) {
		super(context, effName);

		String propertyName = null;

		//check for sequence separator
		propertyName = "emxEffectivity." + _sEffName + ".SequenceSeparator";
		try {
			VALUE_SEPARATOR_DISPLAY = FrameworkProperties.getProperty(context, propertyName);
		}
		catch (Exception e) {
			//property not set, try to read default separator
			try {
				propertyName = "emxEffectivity.Default.SequenceSeparator";
				VALUE_SEPARATOR_DISPLAY = FrameworkProperties.getProperty(context, propertyName);
			}
			catch (Exception e1) {
				//property not set, use ","
				VALUE_SEPARATOR_DISPLAY = ",";
			}
		}

		//check for range separator
		propertyName = "emxEffectivity." + _sEffName + ".RangeSeparator";
		try {
			RANGE_SEPARATOR_DISPLAY = FrameworkProperties.getProperty(context, propertyName);
		}
		catch (Exception e) {
			//property not set, try to read default separator
			try {
				propertyName = "emxEffectivity.Default.RangeSeparator";
				RANGE_SEPARATOR_DISPLAY = FrameworkProperties.getProperty(context, propertyName);
			}
			catch (Exception e1) {
				//property not set, use "-"
				RANGE_SEPARATOR_DISPLAY = "-";
			}
		}
	}

	/**
	 * Returns the actual representation of the complete condition expression
	 * @param context a valid eMatrix context object
	 * @return actual expression String
	 */
	String getActualExpression(Context context) throws Exception {
		// _DateValues is created only by setSelectedValues or setActualExpression, so one of them
		// must run before this. No values gives "" rather than an empty keyword call.
		if (_DateValues.isEmpty()) {
			return "";
		}

		//get the category type
		String categoryType = EffectivitySettingsManager.getEffectivitySetting(
			context,
			"categoryType",
			_sEffName, null);
		assert(categoryType.trim().equals(CATEGORY_TYPE_DATE));

		String keyword = EffectivitySettingsManager.getEffectivitySetting(
			context,
			"keyword",
			_sEffName, null);

		//make it @EF_<keyword>(<value>, ...., <value>)
		String retString = KEYWORD_PREFIX + keyword + KEYWORD_OPEN_BRACKET;
		EffectivityDateRange dateRange = null;
		for (int i = 0; i < _DateValues.size(); i++) {
			dateRange = (EffectivityDateRange)_DateValues.elementAt(i);
			retString = retString + dateRange.getActualString(context);
			if (i != _DateValues.size() - 1) {
				retString = retString + VALUE_SEPARATOR_STORAGE;
			}
		}
		retString = retString + KEYWORD_CLOSE_BRACKET;

		return retString;
	}

	/**
	 * Returns the display representation of the complete condition expression
	 * @param context a valid eMatrix context object
	 * @return display expression String
	 */
	String getDisplayExpression(Context context) throws Exception {
		if (_DateValues.isEmpty()) {
			return "";
		}

		//get the category type
		String categoryType = EffectivitySettingsManager.getEffectivitySetting(
			context,
			"categoryType",
			_sEffName, null);
		assert(categoryType.trim().equals(CATEGORY_TYPE_DATE));

		String retString = "";

		//decide whether to append the effectivity's name as prefix
		//based on the appropriate property setting
		boolean addPrefix = getShowPrefixSetting(context);
		if (addPrefix) {
			String effName = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
			retString = retString + effName;
		}

		// e.g. with the prefix enabled this gives <label>[d1-d2,d3], using the display separators
		// and locale-formatted dates.
		retString = retString + SERIES_OPEN_BRACKET;

		EffectivityDateRange dateRange = null;
		for (int i = 0; i < _DateValues.size(); i++) {
			dateRange = (EffectivityDateRange)_DateValues.elementAt(i);
			retString = retString + dateRange.getDisplayString(context);

			if (i != _DateValues.size() - 1) {
				retString = retString + VALUE_SEPARATOR_DISPLAY;
			}
		}
		retString = retString + SERIES_CLOSE_BRACKET;

		return retString;
	}

	/**
	 * Returns whether this condition represents an operator
	 * @param context a valid eMatrix context object
	 */
	boolean isOperator(Context context) {
		return false;
	}


	/**
	 * Sets the selected values of this condition. Expects the selected values in
	 * JSON object format as defined by the UI
	 * @param context a valid eMatrix Context object
	 * @param selectedValues JSON object as provided by the UI
	 */
	void setSelectedValues(Context context, String selectedValues) throws Exception {
		assert( (selectedValues != null) && !selectedValues.isEmpty() );

		// Reset before parsing. Any failure below is printed and passed on to the caller; values
		// added before the failure remain.
		_DateValues = new Vector();

		try {
			//parse input JSON and convert to StringList
			Vector dateValues = new Vector();
			JsonReader jsonReader = Json.createReader(new StringReader(selectedValues));
		    JsonObject jsonObject = jsonReader.readObject();
			jsonReader.close();
		    JsonArray jsonArray = jsonObject.getJsonArray(UI_JSONKEY_SELECTED_VALUES);
		    StringList dateStrings = new StringList();

			for (int i=0; i<jsonArray.size(); i++) {
				dateStrings.add(jsonArray.getString(i));
			}

			//Convert array to vector, ignore blank space posn - applies to arrays
			//read from UI
			String date = null;
			for (int i=0; i<dateStrings.size(); i++) {
				date = (String)dateStrings.get(i);

				// Blank entries are dropped; if none remain the condition stays empty and both
				// expressions render as "".
				if( (date == null) || date.isEmpty() ) {
					continue;
				}
				dateValues.add(date);
			}
			if( dateValues.isEmpty() ) {
				return;
			}

			//read JSON attribute INSERT_AS_RANGE
			boolean insertAsRange = false;
			JsonValue insertAsRangeValue = jsonObject.get(EffectivityCondition.UI_JSONKEY_INSERT_AS_RANGE);
			// insertAsRange may be a JSON boolean or a string such as "true"; any other non-string
			// type counts as false. The key must be present: with no mapping getString throws and
			// the catch below passes the error on.
			if ( (insertAsRangeValue != null) && (insertAsRangeValue.getValueType() != JsonValue.ValueType.STRING) ) {
				//value given as a JSON boolean
				insertAsRange = (insertAsRangeValue.getValueType() == JsonValue.ValueType.TRUE);
			}
			else {
			    String insertAsRangeString = jsonObject.getString(EffectivityCondition.UI_JSONKEY_INSERT_AS_RANGE);

				if ( (insertAsRangeString != null) && !insertAsRangeString.trim().isEmpty() ) {
					insertAsRange = Boolean.parseBoolean(insertAsRangeString);
				}
			}

			//set the date values
			addDateValues(context, dateValues, insertAsRange, false);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * determines whether the effectivity name needs to be shown as prefix
	 * to the displayed date effectivity
	 * @param context a valid eMatrix context object
	 */
	private boolean getShowPrefixSetting(Context context) {
		// Only "true" in any case enables the prefix; unset, null or any other text gives false.
		String result = "";
		try {
			String propertyName = "emxEffectivity.Display.AddDatePrefix";
			result = FrameworkProperties.getProperty(context, propertyName);
		}
		catch (Exception e) {
			//property not set, do not add the prefix
			result = "false";
		}
		//setting "true" means append the effectivity name as prefix
		boolean addPrefix = false;
		if (result != null) {
			addPrefix = Boolean.parseBoolean(result);
		}
		return addPrefix;
	}

	/**
	 * Sets the date values of this condition. Expects the values to be in the
	 * actual string representation used in EffectivityExpressions
	 * @param context a valid eMatrix Context object
	 * @param expression actual string representation of the date
	 */
	void setActualExpression(Context context, String expression) throws Exception {
		assert( (expression != null) && !expression.trim().isEmpty() );

		_DateValues = new Vector();

		//extract the content between the brackets to get the date values
		String[] parts = expression.split("\\(");
		assert(parts != null && parts.length == 2);

		String dateStr = parts[1];
		int posn = dateStr.indexOf(KEYWORD_CLOSE_BRACKET);
		if (posn > -1) {
			dateStr = dateStr.substring(0, posn);
		}

		//break up the value into sequence, range or combination
		String[] datesStrArray = dateStr.split(VALUE_SEPARATOR_STORAGE);

		for (int i = 0; i < datesStrArray.length; i++) {
			//check for range
			String[] rangeDates = datesStrArray[i].split(RANGE_SEPARATOR_STORAGE);
			if (rangeDates.length == 1) {
				//sequence
				//the sequence has only 1 value
				Vector singleValue = new Vector();
					singleValue.add(rangeDates[0]);
				// Stored values: no reformatting, and "^" is the infinity marker.
				addDateValues(context, singleValue, false, true);
			}
			else if (rangeDates.length == 2) {
				//range
				Vector rangeValues = new Vector();
					rangeValues.add(rangeDates[0]);
					rangeValues.add(rangeDates[1]);

				addDateValues(context, rangeValues, true, true);
			}
		}
	}

	/**
	 * Add the date values specified in vector of date strings, and update the
	 * value list for this effectivity
	 * @param context a valid eMatrix Context object
	 * @param dateSelected vector of size one or two indicating the date value(s) to
	 * 		be added as a sequence (size one) or a range (size two)
	 * @param insertAsRange indicates whether the dateSelected should be added as a range
	 *        i.e. if insertAsRange is set and vector is of size more than 2, an error
	 *		    is thrown without inserting any values
	 * @param isActual whether the input strings are actual format strings or not
	 */
	private void addDateValues(
		Context context, Vector dateSelected, boolean insertAsRange, boolean isActual)
		throws Exception {

		// A one-value range runs from that date to infinity.
		if (insertAsRange) {
			//a range needs one or two values
			if( (dateSelected.size() > 2) || (dateSelected.size() < 1) ) {
				String errStr = new i18nNow().GetString(
					"EffectivityStringResource",
					context.getSession().getLanguage(),
					"Effectivity.Range.Error.DatesValues");
				// The offending count is appended to the localized message.
				throw new FrameworkException(errStr + dateSelected.size());
			}

			EffectivityDate startDate = null;
			EffectivityDate endDate = null;

			if (dateSelected.size() == 2) {
				startDate = new EffectivityDate(
					context,
					(String)dateSelected.elementAt(0),
					isActual);
				endDate = new EffectivityDate(
					context,
					(String)dateSelected.elementAt(1),
					isActual);
			}
			else {
				startDate = new EffectivityDate(
					context,
					(String)dateSelected.elementAt(0),
					isActual);
				endDate = new EffectivityDate();
			}

			EffectivityDateRange  eDateRange = new EffectivityDateRange(startDate, endDate);
			_DateValues.add(eDateRange);
		}
		else {
			// Each value becomes its own single-date entry, so n values give n entries.
			for (int i = 0; i < dateSelected.size(); i++) {
				EffectivityDate date
					 = new EffectivityDate(context, (String)dateSelected.elementAt(i), isActual);
				EffectivityDateRange  eDateRange = new EffectivityDateRange(date);
				_DateValues.add(eDateRange);
			}
		}
	}

	/**
	 * Session time zone as hours from GMT, e.g. -18000000 ms gives -5.0 and 19800000 ms gives 5.5.
	 * The raw offset ignores daylight saving; an unrecognized zone ID falls back to GMT, giving
	 * 0.0.
	 */
	private Double getTimeZone(Context context){
		TimeZone sysTimeZone = TimeZone.getTimeZone(context.getSession().getTimezone());
		int rawOffset = sysTimeZone.getRawOffset();
		Double gmtoffset = new Double (rawOffset / (60.0 * 60 * 1000));
		return gmtoffset;
	}

	//simple inner class to hold a single date
	private class EffectivityDate {

		//if set, represents a date-independent value
		boolean _isInfinite = false;

		String _sDate = null;

		/**
		 * Infinity is "inf" (any case) for UI input and "^" for stored input only; the other token
		 * in either mode is treated as a date.
		 */
		EffectivityDate(Context context, String date, boolean isActual)
			throws Exception {

			//convert to eMatrix date format if not actual
			if ( (date != null) &&
				 ( (  !isActual &&
					 date.equalsIgnoreCase("inf")) ||
				   (  isActual &&
					 date.equalsIgnoreCase(INFINITY_SYMBOL_STORAGE)) ) ) {
				//INF specified as date or as ^
				_sDate = null;
				_isInfinite = true;
			}
			else {
				_sDate = date;
				_isInfinite = false;

				//locale is needed to format the date
				if (!isActual) {
						   // Converts the user-entered date to the eMatrix format using the
						   // session time zone and the context locale.
						   _sDate = eMatrixDateFormat.getFormattedInputDate(context, _sDate, getTimeZone(context), context.getLocale());
				}
			}
		}

		//Constructor to represent ^
		EffectivityDate() {
			_sDate = null;
			_isInfinite = true;
		}

		/**
		 * Infinity wins over a stored date; with neither set the result is null.
		 */
		private String getActualString(Context context)
			 throws Exception {
			String retString = null;

			if (_sDate != null) {
				//date format is already eMatrix date format/ISO date format
				retString = _sDate;
			}
			if (_isInfinite) {
				retString = INFINITY_SYMBOL_STORAGE;
			}
			return retString;
		}

		/**
		 * returns the display String representation of the date value represented by this
		 * instance of EffectivityDate
		 * @param context a valid eMatrix Context object
		 * @return a String that represents the date value in the user's locale
		 */
		private String getDisplayString(Context context) throws Exception {
			String retString = "";

			if (_sDate != null) {
				//the session language may be a comma separated list, use its first entry
				String sLanguage = context.getSession().getLanguage();
				// e.g. "en,fr" gives "en"; the resulting locale has no country.
				int itemp =  sLanguage.indexOf(",");
				if(itemp != -1) {
					sLanguage = sLanguage.substring(0 , itemp);
				}
				Locale locale = new Locale(sLanguage);

				// The stored string is parsed back to a date and formatted in the configured
				// display style for that locale.
				DateFormat dateInstance = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), locale);
				retString = dateInstance.format(eMatrixDateFormat.getJavaDate(_sDate));
			}
			else {
				if (_isInfinite) {
					retString = INFINITY_SYMBOL_DISPLAY;
				}
			}
			return retString;
		}
	}

	//simple inner class to hold a date range
	private class EffectivityDateRange {

		EffectivityDate _startDate;
		EffectivityDate _endDate;

		EffectivityDateRange(EffectivityDate startDate, EffectivityDate endDate) {
			assert(startDate != null);

			_startDate = startDate;
			_endDate = endDate;
		}

		EffectivityDateRange(EffectivityDate startDate) {
			_startDate = startDate;
			_endDate = null;
		}

		private String getActualString(Context context)
			throws Exception {

			if ( (_startDate == null) && (_endDate == null) ) {
				return "";
			}

			String retString = _startDate.getActualString(context);
			if (_endDate != null) {
				retString = retString + RANGE_SEPARATOR_STORAGE;
				retString = retString + _endDate.getActualString(context);
			}

			return retString;
		}

		/**
		 * returns the display String representation of the date range represented by this
		 * instance of EffectivityDateRange
		 * @param context a valid eMatrix Context object
		 * @return a String that represents the date range in the user's locale
		 */
		private String getDisplayString(Context context) throws Exception {
			if ( (_startDate == null) && (_endDate == null) ) {
				return "";
			}

			String retString = _startDate.getDisplayString(context);
			if (_endDate != null) {
				retString = retString + RANGE_SEPARATOR_DISPLAY;
				retString = retString + _endDate.getDisplayString(context);
			}

			return retString;
		}
	}
	/**
	 * Sets the pipe delimited expression to this condition.
	 * Expression can be of format value or value|value or value~value.
	 * @param context a valid eMatrix Context object
	 * @param pipeExpression
	 * @param clientTimeZone
	 * @exception Exception
	 */

	void setPipeExpression(Context context, String pipeExpression, double clientTimeZone) throws Exception{

		// '~' takes precedence over '|', and only the first separator splits: "a~b~c" gives the
		// range a to "b~c", while "a|b" gives two single dates. The values pass through JSON into
		// setSelectedValues, so they must be UI-format dates.
		boolean isRange = false;
		String parentObjectId =  null;
		StringList expressionList = new StringList();
		if(pipeExpression.contains("~")){
			isRange = true;
			int index = pipeExpression.indexOf("~");
			expressionList.add(pipeExpression.substring(0, index));
			expressionList.add(pipeExpression.substring(index + 1));
		} else if(pipeExpression.contains("|")){
			int index = pipeExpression.indexOf("|");
			expressionList.add(pipeExpression.substring(0, index));
			expressionList.add(pipeExpression.substring(index + 1));
		}else{
			expressionList.add(pipeExpression);
		}
		String parms = ConvertToJSON(context, expressionList, isRange, parentObjectId, clientTimeZone);
		setSelectedValues(context, parms);
	}
}
