/*
 * Turns date effectivity input into a list of date ranges and renders that list as a stored
 * expression or as display text. Input arrives as UI JSON (setSelectedValues), as a pipe string
 * (setPipeExpression, which routes to setSelectedValues), or as a stored expression
 * (setActualExpression). Each setter replaces _DateValues and passes tokens to addDateValues,
 * which wraps them in EffectivityDate and EffectivityDateRange objects. The two getters walk that
 * list, taking the keyword and label from EffectivitySettingsManager. Dates from the UI are
 * reformatted using the session time zone and locale, while stored strings are kept as they are.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.io.StringReader;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import matrix.db.Context;
import matrix.util.StringList;

/***************************************************************************************************
* Represents a Date Effectivity condition.
* Actual expression form: @EF_<keyword>(<date>[-<date>],...)
****************************************************************************************************/
public class DateEffectivityCondition extends EffectivityCondition
{
	/**
	 * Holds EffectivityDateRange entries in insertion order. It is assigned only by the setters,
	 * so one of them must run before either getter or getUsageList is called.
	 */
	protected Vector _DateValues;

	/************************************************************************************************
	 * Constructor
	 ***********************************************************************************************/
	public DateEffectivityCondition(Context context, String sEffName)
	{
		super(context, sEffName);

		ConfigTrace.TraceIn("ConfigExpressionModeler","DateEffectivityCondition");

		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	String getActualExpression(Context context) throws Exception
	{
		String result = "";

		if(_DateValues.isEmpty())
			return result;

		String sCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(sCategoryType.trim().equals("date"));

		String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);
		result = "@EF_" + keyword;
		result += "(";
		for(int i=0 ; i<_DateValues.size(); i++)
		{
			EffectivityDateRange edr = (EffectivityDateRange)_DateValues.elementAt(i);

			result += edr.getActualString(context);

			if(i != _DateValues.size() - 1)
				result += ",";
		}
		result += ")";
		return result;
	}

	/**
	 * A date condition is a leaf value and is never an operator.
	 */
	boolean isOperator(Context context)
	{
		return false;
	}

	/**
	 * Builds the optional label followed by bracketed display dates. Ranges are joined with
	 * VALUE_SEPARATOR_DISPLAY, and the two ends of a range with RANGE_SEPARATOR_DISPLAY, for
	 * example "Label[d1 to d2, d3]" given suitable separators.
	 */
	String getDisplayExpression(Context context) throws Exception
	{
		String result = "";

		if(_DateValues.isEmpty())
			return result;

		String sCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(sCategoryType.trim().equals("date"));

		if (getShowPrefixSetting(context))
		{
			// Append the effectivity label
			String sLabel = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
			result += sLabel;
		}

		result += "[";
		for(int i=0 ; i<_DateValues.size(); i++)
		{
			EffectivityDateRange edr = (EffectivityDateRange)_DateValues.elementAt(i);

			result += edr.getDisplayString(context);
			if(i != _DateValues.size() - 1)
				result += VALUE_SEPARATOR_DISPLAY;
		}
		result += "]";

		return result;
	}

	/**
	 * "~" is checked first and splits at its first occurrence into a from/to range, so "a~b|c"
	 * becomes the range "a" to "b|c". "|" splits into two separate single dates, because bIsRange
	 * stays false. Any other input is one date. The values go through ConvertToJSON and then
	 * setSelectedValues of the runtime type.
	 */
	void setPipeExpression(Context context, String sEffValues, double Version)   throws Exception
	{
		boolean bIsRange = false;
		String sNewComment = null;
		StringList newList = new StringList();
		if(sEffValues.contains("~"))
		{
			bIsRange = true;
			int index = sEffValues.indexOf("~");
			newList.add(sEffValues.substring(0, index));
			newList.add(sEffValues.substring(index+1));
		}
		else if(sEffValues.contains("|"))
		{
			int index = sEffValues.indexOf("|");
			newList.add(sEffValues.substring(0, index));
			newList.add(sEffValues.substring(index+1));
		}
		else
		{
			newList.add(sEffValues);
		}

		String data = ConvertToJSON(context, newList, bIsRange, sNewComment, Version);
		setSelectedValues(context, data);
	}

	/**
	 * Expects JSON such as {"values":[...],"insertAsRange":true}. Values are trimmed and blank
	 * ones dropped. If nothing remains, _DateValues stays empty and insertAsRange is never read.
	 */
	void setSelectedValues(Context context, String sJSONData) throws Exception
	{
		assert(sJSONData != null && !sJSONData.isEmpty());

		// Reset before parsing. If parsing fails, the exception is printed and passed on to the
		// caller.
		_DateValues = new Vector();

		try
		{
			Vector<String> rangeSet = new Vector<String>(); //ordered collection of eff data

			//get the effectivity values from the JSON args
			JsonReader jsonReader = Json.createReader(new StringReader(sJSONData));
			JsonObject jsonRoot = jsonReader.readObject();
			jsonReader.close();

			JsonArray arrSelectedEffs = jsonRoot.getJsonArray("values");
			//build string list
			StringList slSelectedEffs = new StringList();
			for(int i=0; i < arrSelectedEffs.size(); i++)
			{
				// getString throws on a non-string entry, and the catch below passes it on.
				slSelectedEffs.add(arrSelectedEffs.getString(i));
			}

			//handle null values, etc
			for(int i=0; i < slSelectedEffs.size(); i++)
			{
				String s = (String)slSelectedEffs.get(i);
				if(s == null || (s = s.trim()).isEmpty())
					continue;

				rangeSet.add(s);
			}

			//check for empty rangeSet
			if(rangeSet.isEmpty())
				return;

			// One flag covers the whole set. With more than two values as a range, addDateValues
			// throws and the error is passed on.
			boolean isRange = jsonRoot.getBoolean("insertAsRange");

			addDateValues(context, rangeSet, isRange, false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * If the property is missing (null), the result is false. If the lookup throws, the result is
	 * also false. Otherwise only a case-insensitive "true" enables the prefix.
	 */
	protected boolean getShowPrefixSetting(Context context)
	{
		String showPrefix = "";
		try {
			showPrefix = FrameworkProperties.getProperty(context, "emxEffectivity.Display.AddDatePrefix");
		} catch(Exception ex) {
			showPrefix = "false";
		}
		boolean bShow = false;
		if (showPrefix != null) {
			// Return the parsed setting
			bShow = Boolean.parseBoolean(showPrefix);
		}
		return bShow;
	}

	/**
	 * Expects exactly one "(" in the expression. Text after the first ")" is discarded. Each
	 * comma-separated entry is split on "-": one token is a single date, two tokens are a range,
	 * and an entry with more than one "-" adds nothing. Strings are kept unformatted (bIsActual
	 * true), and "^" marks infinity.
	 */
	void setActualExpression(Context context, String sNewExpr) throws Exception
	{
		assert(sNewExpr != null && !sNewExpr.trim().isEmpty());

		_DateValues = new Vector();

		String[] expression = sNewExpr.split("\\(");

		assert(expression != null && expression.length == 2);

		String w = expression[1]; //w = w1, w2
		int endIndex = w.indexOf(")");
		if(endIndex > -1)
			w = w.substring(0, endIndex);

		String[] dateStrings = w.split(",");
		String[] toks;

		for(int i=0; i<dateStrings.length; i++)
		{
			toks = dateStrings[i].split("-");

			if(toks.length == 1) //single version
			{
				Vector<String> dateValues = new Vector<String>();
				dateValues.add(toks[0]);
				addDateValues(context, dateValues, false, true);
			}
			else if(toks.length == 2)
			{
				Vector<String> dateValues = new Vector<String>();
				dateValues.add(toks[0]);
				dateValues.add(toks[1]);

				addDateValues(context, dateValues, true, true);
			}
		}
	}

	/************************************************************************************************
	 * Helper method to add vector of eff string to _DateValues vector
	 ***********************************************************************************************/
	protected void addDateValues(Context context, Vector vecEffValues, boolean isRange, boolean bIsActual) throws Exception
	{
		// As a range, the input must hold one or two values, or a localized error is thrown with
		// the count appended. Otherwise every value becomes its own open single-date entry.
		if(isRange)
		{
			if(vecEffValues.size() > 2 || vecEffValues.size()<1)
			{
				String sMsg = new i18nNow().GetString("EffectivityStringResource", context.getSession().getLanguage(), "Effectivity.Range.Error.DatesValues");
				throw new FrameworkException(sMsg + vecEffValues.size());
			}

			EffectivityDate fromDate= null,toDate = null;

			// With a single value, the range runs from that date to infinity.
			if(vecEffValues.size() == 2)
			{
				fromDate = new EffectivityDate(context, (String)vecEffValues.elementAt(0), bIsActual);
				assert(fromDate != null);
				toDate = new EffectivityDate(context, (String)vecEffValues.elementAt(1), bIsActual);
				assert(toDate != null);
			}
			else
			{
				fromDate = new EffectivityDate(context, (String)vecEffValues.elementAt(0), bIsActual);
				// The no-argument constructor gives an infinite date, so the actual string ends in
				// "^", as in "d1-^".
				toDate = new EffectivityDate();
			}

			EffectivityDateRange er = new EffectivityDateRange(fromDate,toDate);
			_DateValues.add(er);
		}
		else
		{
			for(int i=0; i < vecEffValues.size(); i++)
			{
				EffectivityDate fromDate = new EffectivityDate(context, (String)vecEffValues.elementAt(i), bIsActual);
				assert(fromDate != null);
				// The end stays null, which marks a single date rather than a range when the entry
				// is rendered.
				EffectivityDateRange edr = new EffectivityDateRange(fromDate);
				_DateValues.add(edr);
			}
		}
	}

	private Double getTimeZone(Context context){
		// getRawOffset ignores daylight saving, so the same offset is used all year.
		int tzOffset = TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
		// Hours including fractions, with the sign inverted. Example: UTC+5:30 is 19800000 ms,
		// division gives 5.5, and the result is -5.5.
		return new Double((-1) * (tzOffset / (60.0*60*1000))) ;
	}
	/************************************************************************************************
	 * Inner class used to keep track of Effectivity times and whether they are infinity or not
	 ***********************************************************************************************/
	protected class EffectivityDate
	{
		/**
		 * Null when the date is infinite; otherwise the trimmed, possibly reformatted, date
		 * string.
		 */
		String _sDate;
		boolean _isInfinite;

		EffectivityDate(){
			_sDate = null;
			_isInfinite = true;
		}

		EffectivityDate(Context context, String s, boolean bIsActual) throws Exception
		{
			// The infinity marker depends on the source: "inf" (any case) for UI input, "^" for
			// stored expressions.
			if(s != null && ((!bIsActual && s.equalsIgnoreCase("inf")) ||
			   			      (bIsActual  && s.equalsIgnoreCase("^")))){
				_sDate = null;
				_isInfinite = true;
			}
			else{
				_sDate = s.trim();
				_isInfinite = false;
				if(!bIsActual){
					// UI input is converted to the stored date format using the session time-zone
					// offset and the context locale. Stored-expression input skips this step
					// because it is already in that form.
					_sDate = eMatrixDateFormat.getFormattedInputDate(context,_sDate,DateEffectivityCondition.this.getTimeZone(context),context.getLocale());
				}
			}
		}

		// An infinite date is written as "^" in the actual expression
		private String getActualString(Context context) throws Exception
		{
			String s = null;
			if(_sDate != null) {
				s = _sDate;
			}
			// The infinite flag wins over any stored date, so "^" is written.
			if(_isInfinite) {
				s = "^";
			}
			return s;
		}

		private String getDisplayString(Context context) throws Exception
		{
			if(_sDate != null) {
			// Starts from the context locale but prefers the locale from MessageUtil when a
			// session exists.
			Locale contextLocale = context.getLocale();
			// setting the real user locale, which may be different than the locale in the context
		    if (context.getSession() != null){
			contextLocale = MessageUtil.getLocale(context);
		    }

			int useAsciiDateValue = eMatrixDateFormat.getEMatrixDisplayDateFormat();
			return eMatrixDateFormat.getFormattedDisplayDateTime(context, _sDate, false, useAsciiDateValue, DateEffectivityCondition.this.getTimeZone(context), contextLocale);
		    }

		    else {
		      // Infinite dates show INFINITY_SYMBOL_DISPLAY. A date that is neither set nor
		      // infinite falls through to "".
		      if(_isInfinite)
		        return INFINITY_SYMBOL_DISPLAY;
		    }

			return "";
		}

	}

	/************************************************************************************************
	 * Inner class holding a start date and an optional end date
	 ***********************************************************************************************/
	protected class EffectivityDateRange
	{
		EffectivityDate _startDate;
		EffectivityDate _endDate;

		/**
		 * The end may be an infinite EffectivityDate or a real date, giving an open or closed
		 * range.
		 */
		EffectivityDateRange(EffectivityDate startVal, EffectivityDate endVal)
		{
			assert(startVal != null);

			_startDate = startVal;
			_endDate = endVal;
		}

		EffectivityDateRange(EffectivityDate startVal)
		{
			_startDate = startVal;
			_endDate = null;
		}

		// "-" is the expected separator in actual expression
		protected String getActualString(Context context) throws Exception
		{
			if(_startDate == null && _endDate == null)
				return "";

			// Example: a start d1 with an infinite end gives "d1-^", and a single date d1 gives
			// "d1".
			String s = _startDate.getActualString(context);
			if(_endDate != null)
			{
				s += "-";
				s += _endDate.getActualString(context);
			}
			return s;
		}

		protected String getDisplayString(Context context) throws Exception
		{
			if(_startDate == null && _endDate == null)
				return "";

			// The display form mirrors the actual form, but with the localized dates and the
			// display range separator.
			String s = _startDate.getDisplayString(context);
			if(_endDate != null)
			{
				s += RANGE_SEPARATOR_DISPLAY;
				s += _endDate.getDisplayString(context);
			}
			return s;
		}
	}

	/**
	 * A plain date condition references no objects, so the usage list is empty.
	 */
	StringList getUsageList(Context context){
		return new StringList();
	}
}
