package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class ContextDateEffectivityCondition extends DateEffectivityCondition {
	 
	 public static final String KEYWORD_PHYSID_PREFIX="PHY@EF:";
	 public static final String CONTEXT_DISPLAY_PREFIX =":";

	 public static final String UI_JSONKEY_CONTEXT_ID = "contextId";

	 
	 public ContextDateEffectivityCondition (Context context, String sEffName) {
		 super (context, sEffName);
		 ConfigTrace.TraceIn("ConfigExpressionModeler", "ContextDateEffectivityCondition");
		 ConfigTrace.TraceOut("ConfigExpressionModeler");
	 }
	 
	 @Override
	 String getActualExpression (Context context) throws Exception {
		 // An empty date list gives an empty string, so no bare keyword with an empty bracket is
		 // written.
		 if ( _DateValues.isEmpty() ) return "";

		 String sCatTypeCheck = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		 assert (sCatTypeCheck.trim().equals("contextDate"));

		 //get the keyword
		 String sKeyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);
		 
		 String value = "@EF_"+ sKeyword + "(";
		 //add PHY@EF:<contextID>[
		 value += KEYWORD_PHYSID_PREFIX + this._configContextId;
		 value += "[";
		 //add all the date ranges
		 for (int i=0; i<_DateValues.size(); i++) {
			 EffectivityDateRange oValue = (EffectivityDateRange) _DateValues.get(i);
			 value += oValue.getActualString(context);
			 
			 if (i!=(_DateValues.size()-1) ) value += ",";
		 }
		 value += "]";
		 value += ")";
		   
		 return value;
	 }
	 
	 @Override
	 String getDisplayExpression(Context context) throws Exception {
		 if ( _DateValues.isEmpty() ) return "";

		 String sCatTypeCheck = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		 assert (sCatTypeCheck.trim().equals("contextDate"));

		 //add contextID[
		 
		 String value = "";
		 
			 
		 // When the prefix setting is on, the display reads "<label>:<context name>[...]". When it
		 // is off, only "<context name>[...]" is shown.
		 if (this.getShowPrefixSetting(context)) //defaults to false, get this from a property file
		 		value += EffectivitySettingsManager.getEffectivityLabel(context, this._sEffName);
		 
		 if (this.getShowPrefixSetting(context)) //defaults to false, get this from a property file
		 		value += CONTEXT_DISPLAY_PREFIX;

		 value += getFormattedContextName (context);

		 value += "[";

		 //add all the date ranges
		 for (int i=0; i<_DateValues.size(); i++) {
			 EffectivityDateRange oValue = (EffectivityDateRange) _DateValues.get(i);
			 value += oValue.getDisplayString(context);
			 if (i!=(_DateValues.size()-1) ) value += VALUE_SEPARATOR_DISPLAY;
		 }
		 value += "]";
		   
		 return value;
	 }

	@Override
	void setActualExpression (Context context, String expString) throws Exception {
		assert ( expString != null && !expString.trim().isEmpty());
		
		// Parsing replaces the dates already held, so a second call does not add to them.
		_DateValues = new Vector(); //lets clear all date values in the super class
		String contextDateExpression = null;
		
		// The input must hold exactly one "(". The context id is the text between the PHY@EF:
		// prefix and the first "[", and the dates are the text up to the first "]".
		String[] tempRemoveKeyword = expString.split("\\(");
		assert ( tempRemoveKeyword != null && tempRemoveKeyword.length == 2 );
		contextDateExpression = tempRemoveKeyword[1];
		
		int physIdIndex = contextDateExpression.indexOf (KEYWORD_PHYSID_PREFIX);
		int configIdStartIndex = contextDateExpression.indexOf ("[");
		int configIdEndIndex = contextDateExpression.indexOf ("]");

		assert (physIdIndex !=-1 && configIdStartIndex !=-1 );		
		
		//Get the Context ID
		_configContextId = contextDateExpression.substring(physIdIndex+KEYWORD_PHYSID_PREFIX.length(), configIdStartIndex);
		assert ( _configContextId != null && !_configContextId.trim().isEmpty());

		//keep only the date values between the brackets
		contextDateExpression = contextDateExpression.substring( configIdStartIndex+"[".length(), configIdEndIndex);
		
				
		//get the dates separated by commas		
		String sDateValues[] = contextDateExpression.split(",");

		// Each comma-separated item is split on "-". One part is a single date and two parts are a
		// range. Items with any other part count are skipped.
		for (int i=0;i<sDateValues.length;i++) {
			String sDates[] = sDateValues[i].split("-");
			
			if (sDates.length == 1) {
					Vector dates = new Vector();
					dates.add(sDates[0]); 

					// The values are in stored format, so "^" means infinity and no locale
					// reformatting is done.
					this.addDateValues(context, dates, false, true);

			} else if (sDates.length == 2) {

					Vector dates = new Vector();
					dates.add(sDates[0]); dates.add(sDates[1]);
					this.addDateValues(context, dates, true, true);
			}
		}
	}
	/**
	 * Returns the formatted name of the configuration context.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	private String getFormattedContextName (Context context) throws FrameworkException {
		assert (this._configContextId != null && !this._configContextId.trim().isEmpty());
		
		// The object's type is read here because the three-argument overload needs it to format
		// the name.
		DomainObject doContext = DomainObject.newInstance(context, _configContextId);
		Object boContext = null;
		String objectType = doContext.getInfo(context, "type");
		return getFormattedContextName (context, _configContextId, objectType);
	}

	/**
	 * Overridden. Calls the parent's base class method to parse the 'values' and 'insertAsRange' parameters.
	 * This method parses the rest of the parameters: 'contextId'.
	 * Date Values must be retrieved using getActualString() and getDisplayString() method.
	 * The vector _DateValues is set within this class.
	 * 
	 * @param context
	 * @param sJsonFormattedValues. Should be sent similar to below:
	 * { "values":["dateValue1","EndDate1","dateValue2"], "insertAsRange":false/true,
	 * "contextId" : "contextId" }
	 * @throws Exception
	 */
	@Override
	void setSelectedValues (Context context, String sJsonFormattedValues) throws Exception {
		// The parent call resets and fills the date list first. Only the context id is read here.
		super.setSelectedValues(context, sJsonFormattedValues);
		try {
			//read something like this: { "values":["dateValue1","EndDate1","dateValue2"], "insertAsRange":false/true, "contextId" : "contextId" }
			JsonReader jsonReader = Json.createReader(new StringReader(sJsonFormattedValues));
			JsonObject selectedValues = jsonReader.readObject();
			jsonReader.close();
	
			String sContextId = selectedValues.getString(UI_JSONKEY_CONTEXT_ID);
			assert (sContextId != null && !sContextId.trim().isEmpty() && !"null".equalsIgnoreCase(sContextId));
			
			// An id containing "." is resolved to its physicalid, so the stored expression always
			// uses the physical id form.
			if (sContextId.contains(".")) {
				String[] strAttributes= new String[1];
				strAttributes[0] = sContextId;
				StringList strSelects = new StringList(2);
				strSelects.add("physicalid");
				strSelects.add("id");
				
				Object info = DomainObject.getInfo(context, strAttributes, strSelects).get(0);;			
				sContextId = (String) ((Map)info).get("physicalid");
			}
			this._configContextId = sContextId;
			

		}catch (Exception e) {
			ConfigTrace.Trace("ConfigExpressionModeler", e);
			throw e;
		}
	}
	
	@Override
	StringList getUsageList (Context context) {
		StringList lstConfigId = new StringList();
		// The single entry is added even when no context id has been set.
		lstConfigId.add(this._configContextId);
		return lstConfigId;
	}
	
}
