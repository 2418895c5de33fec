package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.StringReader;
import java.util.Map;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

import matrix.db.Context;
import matrix.util.StringList;

/***************************************************************************************************
* Represents a Date Effectivity condition bound to a context object, identified by its physical id.
****************************************************************************************************/
public class ContextDateEffectivityCondition extends DateEffectivityCondition
{
	/**
	 * Placed between the effectivity label and the context name in the display form, and only when
	 * the date prefix setting is on.
	 */
	public static final String CONTEXT_DISPLAY_PREFIX 			= ":";
	/**
	 * Marks where the physical id starts in the actual expression; setActualExpression searches
	 * for this exact text.
	 */
	public static final String KEYWORD_PHYSID_PREFIX			= "PHY@EF:";

	public static final String UI_JSONKEY_CONTEXT_ID = "contextId";

	/************************************************************************************************
	 * Constructor
	 ***********************************************************************************************/
	public ContextDateEffectivityCondition(Context context, String sEffName)
	{
		super(context, sEffName);

		ConfigTrace.TraceIn("ConfigExpressionModeler","ContextDateEffectivityCondition");

		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	/************************************************************************************************************************
	Method called from getActualExpression() in super class

	Expected Expression form:
	@EF_<keyword>(PHY@EF:<physical id>[<actual date string>])

	Note: <actual date string> can be single date value or of form <date1>-<date2>
	************************************************************************************************************************/
	String getActualExpression(Context context) throws Exception
	{
		String result = "";

		// With no dates, the result is an empty string and no settings are read.
		if(_DateValues.isEmpty())
			return result;

		String sCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(sCategoryType.trim().equals("contextDate"));

		String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);
		result = "@EF_" + keyword;
		result += "(";
		result += KEYWORD_PHYSID_PREFIX;
		// The id sits between the prefix and the first "[", which is where setActualExpression
		// reads it back from.
		result += _configContextId;
		result += "[";
		for(int i=0 ; i<_DateValues.size(); i++)
		{
			EffectivityDateRange edr = (EffectivityDateRange)_DateValues.elementAt(i);

			result += edr.getActualString(context);

			if(i != _DateValues.size() - 1)
				result += ",";
		}
		result += "]";
		result += ")";
		return result;
	}

	/*********************************************************************************************************************
	Method called from getDisplayExpression() in super class

	Expected Expression form:
	[<label>:]<context name>[<display date string>]

	Note: <display date string> can be single date value or of form <date1><range separator><date2>
	**********************************************************************************************************************/
	String getDisplayExpression(Context context) throws Exception
	{
		String result = "";

		if(_DateValues.isEmpty())
			return result;

		String sCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(sCategoryType.trim().equals("contextDate"));

		// The label and the ":" both depend on this one setting, giving "<label>:<name>[...]" or
		// just "<name>[...]".
		if (getShowPrefixSetting(context))
		{
			// Append the effectivity label
			String sLabel = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
			result += sLabel;
		}

		if (getShowPrefixSetting(context)) {
			result += CONTEXT_DISPLAY_PREFIX;
		}

		result += getFormattedContextName(context);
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

	void setActualExpression(Context context, String sNewExpr) throws Exception
	{
		assert(sNewExpr != null && !sNewExpr.trim().isEmpty());

		// Starts from an empty list, so parsing replaces any earlier dates instead of adding to
		// them.
		_DateValues = new Vector();

		//assumed to be of the following form
		//@EF_<keyword>(PHY@EF:<physical id>[<actual date string>])
		String[] expression = sNewExpr.split("\\(");
		assert(expression != null && expression.length == 2);
		String w = expression[1]; // PHY@EF:<phys id>[<actual date string>])

		//handle phys id
		String prefix = KEYWORD_PHYSID_PREFIX;
		int prefLen = KEYWORD_PHYSID_PREFIX.length();
		int suffLen = 1;
		int prefixIdx = w.indexOf(prefix);
		int beginDateIdx = w.indexOf("[");
		int endDateIdx = w.indexOf("]");
		assert(prefixIdx != -1 && beginDateIdx != -1);
		// Takes the text from the end of the prefix up to the first "[". Example:
		// "PHY@EF:abc[d1])" gives prefixIdx 0, prefLen 7 and "[" at 10, so the id is "abc".
		_configContextId = w.substring(prefixIdx + prefLen, beginDateIdx);
		assert(_configContextId != null && !_configContextId.trim().isEmpty());

		//handle dates
		String[] dateStrings = w.substring(beginDateIdx + suffLen, endDateIdx).split(",");
		String[] toks;
		for(int i=0; i<dateStrings.length; i++)
		{
			// One token is a single date and two tokens are a range. A piece with any other token
			// count adds nothing.
			toks = dateStrings[i].split("-");
			if(toks.length == 1) //single version
			{
				Vector<String> dateValues = new Vector<String>();
				dateValues.add(toks[0]);
				// Actual form: "^" means infinite, and the date text is stored without
				// reformatting.
				addDateValues(context, dateValues, false, true);
			}
			else if(toks.length == 2) //range
			{
				Vector<String> dateValues = new Vector<String>();
				dateValues.add(toks[0]);
				dateValues.add(toks[1]);
				addDateValues(context, dateValues, true, true);
			}
		}
	}

	private String getFormattedContextName(Context context) throws FrameworkException {
		assert(_configContextId != null && !_configContextId.trim().isEmpty());
		String contextId = _configContextId;
		DomainObject doContext = DomainObject.newInstance(context, contextId);
		String contextName = null;
		// The object type is read so it can be passed to the name formatter.
		String contextType = doContext.getInfo(context, "type");

		return getFormattedContextName(context, contextId, contextType);
	}

	void setSelectedValues(Context context, String sJSONData) throws Exception
	{
		//controls may reuse the method, without recreating the object
		//so, to be safe, call the super-class method to initiate default values
		super.setSelectedValues(context, sJSONData);

		try
		{
			JsonReader jsonReader = Json.createReader(new StringReader(sJSONData));
			JsonObject jsonObject = jsonReader.readObject();
			jsonReader.close();

			// Throws if the key is absent. The catch below passes the error on, while the dates set
			// by super stay.
			String contextId = jsonObject.getString(UI_JSONKEY_CONTEXT_ID);

			assert(contextId != null && !contextId.trim().isEmpty() && !"null".equalsIgnoreCase(contextId));

			//An id containing "." is an object id rather than a physical id, so look up the physical id.
			if(contextId.contains(".")) {
				String[] objectIds = new String[1];
				objectIds[0] = contextId;

				StringList selects = new StringList(2);
				selects.addElement("physicalid");
				selects.addElement("id");
				// Exactly one id is requested, so the single result row is at index 0.
				Map infoMap = (Map)DomainObject.getInfo(context, objectIds, selects).get(0);
				contextId = (String) infoMap.get("physicalid");
			}
			_configContextId = contextId;

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}

	StringList getUsageList(Context context){
		StringList usageList = new StringList();
		// Always exactly one entry, which is null if no id was ever set.
		usageList.add(_configContextId);
		return usageList;
	}
}
