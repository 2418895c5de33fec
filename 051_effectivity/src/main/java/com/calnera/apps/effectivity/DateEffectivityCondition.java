package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class DateEffectivityCondition extends EffectivityCondition  {
	 
 	
  protected Vector _DateValues;
	 
	 public DateEffectivityCondition (Context context, String sEffName) {
		 super(context, sEffName);
		 ConfigTrace.TraceIn("ConfigExpressionModeler", "DateEffectivityCondition");
		 ConfigTrace.TraceOut("ConfigExpressionModeler");
	 }
	 
	 @Override
	 String getActualExpression (Context context) throws Exception {
		 if ( _DateValues.isEmpty() ) return "";
		 
		 String sCatTypeCheck = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		 assert (sCatTypeCheck.trim().equals("date"));

		 //add @EF_keyword(
		 String sKeyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);
		 	 
		 String value = "@EF_"+ sKeyword + "(";
		 //add all the date ranges
		 for (int i=0; i<_DateValues.size(); i++) {
			 EffectivityDateRange oValue = (EffectivityDateRange) _DateValues.get(i);
			 value += oValue.getActualString(context);
			 
			 // Commas go only between ranges, never after the last one.
			 if (i!=(_DateValues.size()-1) ) value += ",";
		 }
		 value += ")";
		   
		 return value;
	 }
	 
	 @Override
	 String getDisplayExpression(Context context) throws Exception {
		 if ( _DateValues.isEmpty() ) return "";

		 String sCatTypeCheck = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		 assert (sCatTypeCheck.trim().equals("date"));

		 //add keyword[
		 String value = "";
		 if (this.getShowPrefixSetting(context)) //defaults to false, get this from a property file
		 		value += EffectivitySettingsManager.getEffectivityLabel(context, this._sEffName);
		 
		 value += "[";

		 //add all the date ranges
		 for (int i=0; i<_DateValues.size(); i++) {
			 DateEffectivityCondition.EffectivityDateRange oValue = (DateEffectivityCondition.EffectivityDateRange) _DateValues.get(i);
			 value += oValue.getDisplayString(context);
			 if (i!=(_DateValues.size()-1) ) value += VALUE_SEPARATOR_DISPLAY;
		 }
		 value += "]";
		   
		 return value;
	 }
		
		
	@Override	
	  boolean isOperator(Context context) { return false; }
	 
	 /**
	  * Parses 'values' and 'insertAsRange' parameters. 
	  * The vector _DateValues is set within this class.
	  * @param context
	  * @param sJsonFormattedValues. Should be sent similar to below:
	  * 	 { "values":["dateValue1","EndDate1","dateValue2"], "insertAsRange":false/true}
	  * @throws Exception
	  */
	void setSelectedValues (Context context, String sJsonFormattedValues) throws Exception {
		assert (sJsonFormattedValues != null && !sJsonFormattedValues.isEmpty());

		// The list is reset before parsing. If the JSON is bad, the condition is left with no
		// dates instead of the old ones.
		this._DateValues = new Vector();
		boolean bInsertAsRange; 
		
		 Vector <String> validatedDates = new Vector <String> ();
		
		try {
			//read something like this: { "values":["dateValue1","EndDate1","dateValue2"], "insertAsRange":false/true }
			JsonReader jsonReader = Json.createReader(new StringReader(sJsonFormattedValues));
			JsonObject selectedValues = jsonReader.readObject();
			jsonReader.close();
	
			//get the values for this 
			JsonArray selectedDates = selectedValues.getJsonArray("values");
			StringList slDates = new StringList();
			for (int i=0; i<selectedDates.size(); i++) slDates.add(selectedDates.getString(i));
			// Blank and whitespace-only entries are dropped. If none remain, "insertAsRange" is
			// never read and the list stays empty.
			for(int i=0;i<slDates.size();i++) { 
				String sVal = ((String)slDates.get(i)).trim(); 
				if (sVal != null && !sVal.isEmpty()) 
					validatedDates.add(sVal); 
			}
			
			if ( validatedDates.isEmpty()) return ;
			
			//get whether this is to be inserted as range or not
			bInsertAsRange = selectedValues.getBoolean("insertAsRange");
			addDateValues(context, validatedDates, bInsertAsRange, false);

		}catch (Exception e) {
			ConfigTrace.Trace("ConfigExpressionModeler", e);
			throw e;
		}
	}
	
	
	
@Override	
	protected boolean getShowPrefixSetting (Context context) { 
		String PROPERTY_SHOW_PREFIX = "emxEffectivity.Display.AddDatePrefix";
		String strPrefix = "";
		
		try {
			// A lookup failure, or a missing property, leaves the prefix off. parseBoolean is true
			// only for "true", in any case.
			strPrefix = FrameworkProperties.getProperty(context, PROPERTY_SHOW_PREFIX);
		}catch (Exception e) {
			strPrefix = "false"; //default
		}
		boolean showPrefix =   false;
		if (strPrefix != null) showPrefix = Boolean.parseBoolean (strPrefix);
		
		return showPrefix; 
	}
	
	@Override
	void setActualExpression (Context context, String expString) throws Exception {
		   assert ( expString != null && !expString.trim().isEmpty());
		   
		   _DateValues = new Vector(); //lets clear all date values in the super class
		   String temp[] = expString.split("\\(");
		   assert ( temp != null && temp.length == 2);
		   String sDateValues = temp[1];

		   // Only the text before the first ")" is kept, which drops the closing parenthesis.
		   int iri = sDateValues.indexOf(")");
		   if ( iri > -1) sDateValues = sDateValues.substring(0, iri);
		   
		   // The parser splits on "," and "-", so a round trip works only when stored date strings
		   // contain neither character.
		   String sDateLists[] = sDateValues.split(",");
		   for (int i=0;i<sDateLists.length;i++) {
		   	String sDates[] = sDateLists[i].split("-");
		   	if (sDates.length == 1) {
					Vector dates = new Vector();
					dates.add(sDates[0]);
					this.addDateValues(context, dates, false, true);

		   	} else if (sDates.length == 2) {
		   		Vector catvalues = new Vector();
					for (int j=0;j<sDates.length;j++) { catvalues.add(sDates[j]); }
					this.addDateValues(context, catvalues, true, true);
		   	}
		   }
		 }
	 
	 /**
	  * bIsActualFormat selects the input format. If true, the values are stored strings with "^"
	  * for infinity. If false, they are UI input with "inf" for infinity and are reformatted. In
	  * range mode, a value count outside 1..2 throws, with the count added to the message, and a
	  * single value runs from that date to infinity. Otherwise each value becomes its own
	  * single-date entry, in the order given.
	  */
	 protected void addDateValues (Context context, Vector vDateValues, boolean bInsertAsRange, boolean bIsActualFormat) throws Exception {
		 
		//add the date values to a base vector
		if (bInsertAsRange ) {
			if (vDateValues.size() > 2 || vDateValues.size() < 1) {
				//ranges must have only 2 dates
				i18nNow n = new i18nNow();
		   		context.getSession().getLanguage();
	   			String error = ConfigErrorMessageService.getNLSErrorMessage (context, "ExpressionStringResource", "General.Range.Error.DatesValues", "Insert As Range requires one or two dates. The number of date values found were: ");
				throw new FrameworkException(error + vDateValues.size());
			}
			EffectivityDate startDate = null,  endDate =null;
			startDate = new EffectivityDate( context, (String)vDateValues.get(0), bIsActualFormat);
			if (vDateValues.size() == 2) {
				endDate = new EffectivityDate(   context, (String)vDateValues.get(1), bIsActualFormat);
			} else {
				endDate = new EffectivityDate(); // a single date runs to infinity
			}
			EffectivityDateRange oRange = new EffectivityDateRange(startDate, endDate);
			this._DateValues.add(oRange);

		} else {
			for (int i=0; i<vDateValues.size(); i++) {
				EffectivityDate oValue = new EffectivityDate(context, (String)vDateValues.get(i), bIsActualFormat);
				EffectivityDateRange oRange = new EffectivityDateRange(oValue);
				this._DateValues.add(oRange);
			}
		}

	 }
	 
	 protected class EffectivityDate {
		 String _sDate;
		 boolean _isInfinite;
		 
		 EffectivityDate (Context context, String sDate, boolean bIsActualDateFormat) throws Exception {
			 // sDate must not be null unless it is the infinity marker, because trim() is called
			 // on it.
			 if ( sDate != null 
					 && ((!bIsActualDateFormat && sDate.equalsIgnoreCase("inf"))
					 || (bIsActualDateFormat && sDate.equalsIgnoreCase("^"))) )	 {
				 	this._sDate = null;
				 	this._isInfinite = true;
			 } else {
			 	this._sDate = sDate.trim();
			 	this._isInfinite = false;
			 	//format the data
			 	if (!bIsActualDateFormat) {
			 		// The date is converted with the session's time zone and the context locale
			 		// before it is stored.
			 		_sDate = eMatrixDateFormat.getFormattedInputDate(context, _sDate, getTimeZone(context), context.getLocale());
			 	}
				 
			 }
		 }
		 
		 EffectivityDate () {
		 	this._sDate = null;
		 	this._isInfinite = true;
		 }
		 
		 //must be called from the containing class to have access to the objects of the external class
		 private String getActualString (Context context) throws Exception {
			 String val = null;
			 if (_sDate != null) { val = this._sDate; }
			 // The infinity flag takes precedence, and its stored form is always "^".
			 if (_isInfinite) val = "^";
			 return val;
		 }
		 
		 //must be called from the containing class to have access to the containing objects of the external class
		 private String getDisplayString (Context context) throws Exception {
			 if (_sDate != null) {
				 Locale locale = context.getLocale(); 

				 // The session locale replaces the context locale whenever a session exists.
				 if (context.getSession() != null)
				 {
					 locale = com.calnera.apps.domain.util.MessageUtil.getLocale(context);
				 }
						 			
			  	int iFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
			  	String sDate = eMatrixDateFormat.getFormattedDisplayDateTime(context,_sDate, false, iFormat, getTimeZone(context), locale);
			  	 
				 return sDate;
			 }
			 if (_isInfinite) return DateEffectivityCondition.this.INFINITY_SYMBOL_DISPLAY;
			 // An entry with no date and no infinity flag displays as empty.
			 return "";
		 }
	 }
	 
	 /**
	  * A single date is held in _startDate with _endDate set to null. The stored form joins the
	  * two ends with "-", and the display form joins them with RANGE_SEPARATOR_DISPLAY.
	  */
	 protected class EffectivityDateRange {
		 EffectivityDate _startDate;
		 EffectivityDate _endDate;
		 
		 //single date is represented by the startDate
		 EffectivityDateRange (EffectivityDate startDate, EffectivityDate endDate) { //dateRange - date1 - date2
			 assert (startDate != null);
			 this._startDate = startDate; this._endDate = endDate;
		 }
		  
		 EffectivityDateRange (EffectivityDate date1) { //pointInTime - date1
			 this._startDate = date1; this._endDate = null;
		 } 
		 
		 
		 //calls the containing class method to get the actual string format
		 protected String getActualString (Context context) throws Exception {
			 if (_startDate == null && _endDate == null) return "";
			 
			 String value = _startDate.getActualString(context);
			 if ( _endDate != null) { value += "-"; value += _endDate.getActualString(context); }
			 return value;
		 }
	 
		 //calls the containing class method to get the name display format
		 protected String getDisplayString (Context context) throws Exception {
			 if (_startDate == null && _endDate == null) return "";
			 
			 String value = _startDate.getDisplayString(context);
			 if ( _endDate != null) { value += RANGE_SEPARATOR_DISPLAY; value += _endDate.getDisplayString(context); }
			 return value;
		 }


	 }
	 
	 private Double getTimeZone(Context context) {
			
			// Only the raw offset is used, so daylight saving is ignored. The result is in hours
			// with the sign flipped. For example, a raw offset of 7,200,000 ms gives 7,200,000 /
			// 3,600,000 = 2, which is returned as -2.0.
			TimeZone timezone = TimeZone.getTimeZone(context.getSession().getTimezone());		
			double timezoneOffset = timezone.getRawOffset();
			int milliSecond = 3600000;
			return new Double(-1*(timezoneOffset/milliSecond));
		}
	 
	 
	 void setPipeExpression (Context context, String sPipeExpression, double timeZone) throws Exception {
		 String desc = null;
		 boolean isThrough = false;
		 StringList values = new StringList();
		 // "~" is checked before "|", and only the first occurrence is split. For example, "a~b"
		 // gives values a and b with isThrough true, and "a|b" gives the same values with
		 // isThrough false.
		 if (sPipeExpression.contains("~")) {
			 isThrough = true;
			 int throughLoc = sPipeExpression.indexOf("~");
			 values.add(sPipeExpression.substring(0, throughLoc)); values.add(sPipeExpression.substring(throughLoc + 1));
  	} else if (sPipeExpression.contains("|")) {
			int throughLoc = sPipeExpression.indexOf("|");
			values.add(sPipeExpression.substring(0, throughLoc)); values.add(sPipeExpression.substring(throughLoc + 1));
  	} else {
			values.add(sPipeExpression);
  	}

		this.setSelectedValues (context, ConvertToJSON(context, values, isThrough, desc,  timeZone));
 	}

@Override
	StringList getUsageList (Context context) { return new StringList(); }
}
