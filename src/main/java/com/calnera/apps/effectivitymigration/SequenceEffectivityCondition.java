/*
 * Models a sequence effectivity condition: a context object, known by its physical id, plus an
 * ordered list of single sequence values and ranges, where -1 marks an open (infinite) bound. The
 * list is filled from UI JSON, from a stored expression or from a pipe-delimited string. Each of
 * these paths resets the list and the context id, then passes the values through
 * addSequenceValues. getActualExpression and getSequenceValues render the stored form with ",",
 * "-" and "^", while getDisplayExpression renders a formatted context name using separators read
 * in the constructor. A setter must run before any getter, because the list starts out null.
 */
package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIExpression;

import java.io.StringReader;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class SequenceEffectivityCondition extends EffectivityCondition
{
	/**
	 * Holds EffectivitySequenceRange entries in insertion order; stays null until
	 * setSelectedValues or setActualExpression runs, so the getters need one of those to have run
	 * first.
	 */
	private Vector _SequenceValues;
	/**
	 * Physical id of the context object, either read from the database or cut out of a stored
	 * expression.
	 */
	private String _ContextPhyId;
	
    /**
     * Display-only separators, resolved once per instance in the constructor; the stored
     * expression never uses them.
     */
    private String VALUE_SEPARATOR_DISPLAY;
    private String RANGE_SEPARATOR_DISPLAY;
    
    public static final String KEYWORD_PHYSID_PREFIX 		  = "PHY@EF:";
    public static final String KEYWORD_IDX_PREFIX 		  	  = "IDX@EF:";
	/**
	 * JSON key that setSelectedValues reads to get the context object id.
	 */
	public static final String UI_JSONKEY_CONTEXT_ID	      = "parentId";
	public static final String SELECT_PHYSICALID              = "physicalid";

	SequenceEffectivityCondition(Context context, String effName)
	{
		super(context, effName);
		// Each separator is looked up first under the effectivity's own key, then under the
		// Default key if that lookup throws, and finally falls back to a literal.
		String sSequenceSeparatorKey = "emxEffectivity." + _sEffName + ".SequenceSeparator";
		
		try
		{
			VALUE_SEPARATOR_DISPLAY = FrameworkProperties.getProperty(context, sSequenceSeparatorKey);
		}
		catch (Exception e)	
		{
			try
			{
				sSequenceSeparatorKey = "emxEffectivity.Default.SequenceSeparator";
				VALUE_SEPARATOR_DISPLAY	= FrameworkProperties.getProperty(context, sSequenceSeparatorKey);
		    }	
			catch (Exception e1)
			{
				VALUE_SEPARATOR_DISPLAY	= ",";
			} 
		}
		
		String sRangeSeparatorKey = "emxEffectivity." + _sEffName + ".RangeSeparator";
		
		try
		{
			RANGE_SEPARATOR_DISPLAY	= FrameworkProperties.getProperty(context, sRangeSeparatorKey);
		}
		catch (Exception e)	
		{
			try
			{
				sRangeSeparatorKey = "emxEffectivity.Default.RangeSeparator";
				RANGE_SEPARATOR_DISPLAY	= FrameworkProperties.getProperty(context, sRangeSeparatorKey);
		    }	
			catch (Exception e1)
			{
				RANGE_SEPARATOR_DISPLAY	= "-";
			} 
		}
	}
	
	@Override
	String getActualExpression(Context context)
	{
		assert(_ContextPhyId != null && !_ContextPhyId.trim().isEmpty());
		String type = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(type.trim().equals("sequence"));
		
		String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);
		// Builds "@EF_<keyword>(PHY@EF:<id>[entries])"; for example, id P with entries 1 and 5 to
		// infinite gives "@EF_<keyword>(PHY@EF:P[1,5-^])", which setActualExpression can parse
		// back.
		String retVal = "@EF_" + keyword + "(";
		retVal=retVal+KEYWORD_PHYSID_PREFIX;
		retVal=retVal+_ContextPhyId;
		retVal=retVal+"[";
			
		// The "," between entries is fixed, unlike the display separator, so stored expressions
		// parse the same whatever the property settings are.
		for (int i = 0; i < _SequenceValues.size(); i++)
		{
			retVal=retVal+((EffectivitySequenceRange)_SequenceValues.elementAt(i))
					.getActualString();
			if(i != _SequenceValues.size() -1)
			{
				retVal=retVal+",";
			}
				
		}
		retVal=retVal+"]";
		retVal=retVal+")";
		return retVal;
	}

	@Override
	String getDisplayExpression(Context context)
	throws FrameworkException
	{
		assert(_ContextPhyId != null && !_ContextPhyId.trim().isEmpty());
		String type = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(type.trim().equals("sequence"));
		
		String retVal = "";
		
		//Add prefix if needed
		boolean fShowPrefix = getShowPrefixSetting(context);
		
		if(fShowPrefix)
		{
			retVal = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
			retVal+="(";
		}
		// The context name comes from the configured display format, so the database is queried on
		// each call.
		retVal+=getFormattedContextName(context);
		retVal+="[";
		for (int i = 0; i < _SequenceValues.size(); i++)
		{
			retVal+=((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getDisplayString();
			if(i != _SequenceValues.size() -1)
			{
				// With a "," separator, the entries 1 and 3-7 display as "[1,3-7]", with range
				// bounds joined by the display range separator.
				retVal+=VALUE_SEPARATOR_DISPLAY;
			}
		}
		
		retVal+="]";
		if(fShowPrefix)
		{
			retVal+=")";
		}

		return retVal;
	}
	
	@Override
	boolean isOperator(Context context)	{
		// A sequence condition is always a leaf, never an operator node.
		return false;
	}

	/**
	 * Expects a JSON object with a boolean insertAsRange, a values array of strings and a parentId
	 * string; a missing key or a non-string value makes the javax.json getters throw.
	 */
	void setSelectedValues(Context context,String UIJSONString)
		throws FrameworkException, MatrixException
	{
	   JsonReader jsonReader = Json.createReader(new StringReader(UIJSONString));
	   JsonObject  jsonObject = jsonReader.readObject();
	   jsonReader.close();
	   boolean fIsRange  = jsonObject.getBoolean("insertAsRange");
	   JsonArray jsonArray = jsonObject.getJsonArray("values");
	   String contextId = jsonObject.getString(UI_JSONKEY_CONTEXT_ID);
	   StringList selectedValues = new StringList();
	   for (int i = 0; i < jsonArray.size(); i++) {
	     selectedValues.add(jsonArray.getString(i));
	    }
	   setSelectedValues(context,contextId,selectedValues,fIsRange);
	}
	
	String getContextPhysicalId(Context context)
	{
		return _ContextPhyId;
	}
	
	/**
	 * Same entry list as inside the brackets of getActualExpression, without the keyword or
	 * context id; for example "1,4-^".
	 */
	String getSequenceValues(Context context)
	{
		String retVal = "";
		
		for (int i = 0; i < _SequenceValues.size(); i++) {
			retVal = retVal
					+ ((EffectivitySequenceRange) _SequenceValues.elementAt(i))
							.getActualString();
			if (i != _SequenceValues.size() - 1) {
				retVal = retVal + ",";
			}
		}
		return retVal;

	}
	/**
	 * Resets the list and resolves the physical id from the given object id. Plain values are
	 * gathered and added at the end, while values containing a display separator are added
	 * immediately by parseSelectedValueMixed, so the mixed entries come before the plain ones.
	 */
	private void setSelectedValues(Context context, String _contextId,
			StringList selectedValues,boolean insertAsRange) throws FrameworkException {
		boolean fSort = false;
		assert (_contextId != null && !_contextId.trim().isEmpty());

		_SequenceValues = new Vector();
		_ContextPhyId = DomainObject.newInstance(context, _contextId).getInfo(
				context, SELECT_PHYSICALID);
		Vector valuesToAdd = new Vector();

		// Range input is sorted so that "9","3" becomes the range 3-9; an infinite bound turns
		// sorting off so that -1 stays last, giving "5","inf" as 5-^ rather than ^-5.
		if (insertAsRange)
			fSort = true;
		for (int i = 0; i < selectedValues.size(); i++) {
			String sSelectedValue = (String) selectedValues.get(i);
			if (sSelectedValue != null && !sSelectedValue.isEmpty()) {
				if (sSelectedValue.indexOf(VALUE_SEPARATOR_DISPLAY) < 0
						&& sSelectedValue.indexOf(RANGE_SEPARATOR_DISPLAY) < 0) {
					try {
						Integer val = null;

						if (sSelectedValue.trim().equals("^")
								|| sSelectedValue.trim()
										.equalsIgnoreCase("inf")) {
							val = new Integer(-1);
							fSort = false;
						}

						else
							val = Integer.valueOf(sSelectedValue);
						valuesToAdd.add(val);
					} catch (NumberFormatException e) {
						throw new FrameworkException(e);
					}
				} else
					parseSelectedValueMixed(context, sSelectedValue);
			}
		}
		if (fSort)
			Collections.sort(valuesToAdd);
		// With insertAsRange set, more than two plain values makes addSequenceValues throw.
		addSequenceValues(context, valuesToAdd, insertAsRange);

	}
	/**
	 * Splits on the display value separator, then on the range separator; String.split reads both
	 * as regular expressions. With "," and "-", the input "7-2,10" yields the range 2-7 (sorted)
	 * and the single value 10.
	 */
	private void parseSelectedValueMixed(Context context,String sSelectedValue)
			throws FrameworkException {
		String sRelId = "";
		String[] values = sSelectedValue.split(VALUE_SEPARATOR_DISPLAY);

		for (int i = 0; i < values.length; i++) {
			Vector valuesToAdd = new Vector();

			String valueToParse = values[i];
			// Each piece becomes its own range or single entry, so the bounds of one piece never
			// mix with those of another.
			if (valueToParse.indexOf(RANGE_SEPARATOR_DISPLAY) >= 0) {
				boolean fSort = true;
				String[] rangeValues = valueToParse
						.split(RANGE_SEPARATOR_DISPLAY);
				for (int j = 0; j < rangeValues.length; j++) {
					try {

						Integer val = null;
						if (rangeValues[j].trim().equals("^")
								|| rangeValues[j].trim().equalsIgnoreCase(
										"inf")) {
							val = new Integer(-1);
							fSort = false;
						} else {

							val = Integer.valueOf(rangeValues[j]);
						}
						valuesToAdd.add(val);
					} catch (NumberFormatException e) {
						throw new FrameworkException(e);
					}
				}
				if (fSort)
					Collections.sort(valuesToAdd);
				addSequenceValues(context, valuesToAdd, true);

			} else {
				try {
					valuesToAdd.add(Integer.parseInt(valueToParse));
				} catch (NumberFormatException e) {
					throw new FrameworkException(e);
				}

				addSequenceValues(context, valuesToAdd, false);
			}
		}
		return;
	}


/**
 * A missing property counts as false, and so does any text other than "true" (case ignored).
 */
private boolean getShowPrefixSetting(Context context)
{
	String addPrefix = "";
	try
	{
		addPrefix=FrameworkProperties.getProperty(context, "emxEffectivity.Display.AddEffectivityTypePrefix");
	}
	catch (Exception e)	{addPrefix="false";} 
	boolean fAddPrefix = false;
	
	if(addPrefix != null)
		fAddPrefix = Boolean.parseBoolean(addPrefix);
	return fAddPrefix;
}

	

	void setActualExpression(Context context,String  expression)
	throws FrameworkException
	{
		assert(expression != null && !expression.trim().isEmpty());
		
		_SequenceValues = new Vector();
		
		int keywordOffset = expression.indexOf(KEYWORD_PHYSID_PREFIX);
		int openingBracket = expression.indexOf("[");
		
		assert(keywordOffset != -1  && openingBracket != -1);
		// The context id is the text between the PHY@EF: prefix and the first "["; the entries are
		// the text up to the first "]".
		_ContextPhyId = expression.substring(keywordOffset + KEYWORD_PHYSID_PREFIX.length(), openingBracket);
		int closingBracket = expression.indexOf("]");
		assert(closingBracket != -1);
		
		String rangeValues = expression.substring(openingBracket + 1, closingBracket);
		
		// The stored form always uses "," and "-", whatever the display separators are; a bare "^"
		// value or bound maps back to -1, meaning infinite. Entries with more than one "-" add
		// nothing.
		String[] values = rangeValues.split(",");
		
		for(int i=0;i<values.length;i++)
		{
			// "5-^" splits into "5" and "^", giving a range from 5 to infinite; "7" gives a single
			// value.
			String[] rangeBounds = values[i].split("-");
			
			if(rangeBounds.length == 1)
			{
				try 
				{
					Integer bound = rangeBounds[0].trim().equals("^") ? new Integer(-1) : new Integer(rangeBounds[0]);
					Vector pair = new Vector();
					pair.add(bound);
					addSequenceValues(context, pair,  false);
				}
				catch (NumberFormatException e) 
				{
					throw new FrameworkException(e);
				}
			}
			else if(rangeBounds.length == 2)
			{
				try 
				{
					Integer lower = rangeBounds[0].trim().equals("^") ? new Integer(-1) : new Integer(rangeBounds[0]);
					Integer upper = null;
					
					if(rangeBounds[1].trim().equals("^"))
						upper = new Integer(-1);
					else
						upper = new Integer(rangeBounds[1]);
					
					Vector pair = new Vector();
					pair.add(lower);
					pair.add(upper);
					addSequenceValues(context, pair,  true);
				}
				catch (NumberFormatException e) 
				{
					throw new FrameworkException(e);
				}
			}
		}
	}

	/**
	 * Range input yields one entry: a single value gives a range from that value to itself, two
	 * values give from and to. Non-range input yields one single-value entry per element. With
	 * isRange set and an empty list, the range has no bounds; the constructor's assert rejects
	 * this when assertions are enabled.
	 */
	private void addSequenceValues(Context context, Vector intValues,
		boolean isRange) throws FrameworkException {
	if (isRange) {
		if (intValues.size() > 2) {
			// The error message is a localized string with the offending count appended.
			String sPropVal = new i18nNow().GetString(
					"EffectivityStringResource",
					context.getSession().getLanguage(),
					"Effectivity.Range.Error.SequenceValues");
			throw new FrameworkException(sPropVal + intValues.size());
		}

		EffectivitySequence fromValue = null;
		EffectivitySequence toValue = null;
		if (intValues.size() == 1) {
			fromValue = new EffectivitySequence(
					(Integer) intValues.elementAt(0));
			toValue = new EffectivitySequence(
					(Integer) intValues.elementAt(0));
		} else if (intValues.size() == 2) {
			fromValue = new EffectivitySequence(
					(Integer) intValues.elementAt(0));
			toValue = new EffectivitySequence(
					(Integer) intValues.elementAt(1));
		}

		EffectivitySequenceRange seqView = new EffectivitySequenceRange(
				fromValue, toValue);

		_SequenceValues.add(seqView);
	} else {
		int size = intValues.size();
		for (int i = 0; i < size; i++) {
			EffectivitySequence val = new EffectivitySequence(
					(Integer) intValues.elementAt(i));
			EffectivitySequenceRange seqView = new EffectivitySequenceRange(
					val);
			_SequenceValues.add(seqView);
		}

		}
	}
	
	/**
	 * Returns the format string stored under emxEffectivity.DisplayFormat.<format>, for example
	 * for the Short format.
	 */
	private String getLongOrShort(Context context,
			String format) throws FrameworkException {
		String language = null;

		String formatSetting = FrameworkProperties.getProperty(context,
				"emxEffectivity.DisplayFormat." + format);
		return formatSetting;
	}

	/**
	 * Replaces every literal "$<name>" token in the format with the alias. The alias's "$", "<"
	 * and ">" are escaped because replaceAll treats "$" in a replacement as a group reference. The
	 * result is then evaluated against the context object; for example, format "$<name> rev" with
	 * alias "$<title>" becomes "$<title> rev" before substitution.
	 */
	private String formatIn(Context context, String formatString,
			String contextId, String fieldName) throws Exception {
		String lang = null;

		String symbolName = "\\$\\<name\\>";
		Pattern pattern = Pattern.compile(symbolName);

		String fieldReplace = fieldName.replace("$", "\\$");
		fieldReplace = fieldReplace.replace("<", "\\<");
		fieldReplace = fieldReplace.replace(">", "\\>");

		String changeFormat = pattern.matcher(formatString).replaceAll(
				fieldReplace);

		String contextNameReform = UIExpression.substituteValues(context,
				changeFormat, contextId);

		return contextNameReform;
	}

	/**
	 * Returns the first AliasName setting found on the type or its ancestors, or null once the
	 * parent lookup yields null or the text "null".
	 */
	private String getAliasNameSetting(Context context, String typeName)
			throws Exception {
		String lang = null;
		boolean fNotFound = true;

		String adminName = FrameworkUtil.getAliasForAdmin(context,
				"type", typeName, true);
		String aliasVal = null;

		// Walk up the type hierarchy until a type with an alias name setting is found
		while (fNotFound && typeName != null && !typeName.equals("null")) {
			try {
				aliasVal = FrameworkProperties
						.getProperty(
								context,
								"emxEffectivity.DisplayFormat."
										+ adminName + ".AliasName");

				fNotFound = false;
			} catch (Exception e) {
				fNotFound = true;
				// Moving to the parent type lets a subtype inherit its ancestor's alias setting.
				typeName = UICache.getParentTypeName(context, typeName);
				adminName = FrameworkUtil.getAliasForAdmin(context,
						"type", typeName, true);
			}
		}

		return aliasVal;
	}

	
	
	private String getFormattedContextName(Context context)
	throws FrameworkException
	{
		assert(_ContextPhyId != null && !_ContextPhyId.trim().isEmpty());
		DomainObject effObj = DomainObject.newInstance(context, _ContextPhyId);
		String lang = null;
		
		String typeName = effObj.getInfo(context, "type");
		
		String retVal = null;
		
		String formatType = null;
		try
		{
			// Falls back to the Short format when the DisplayFormat property lookup throws; an
			// exception from getLongOrShort itself propagates to the caller.
			formatType=FrameworkProperties.getProperty(context, "emxEffectivity.DisplayFormat");
		
		}
		catch(Exception e)	{formatType="Short";} 
		
		String format = getLongOrShort(context,formatType);
	
		try
		{
			String aliasName = getAliasNameSetting(context, typeName);
			
			if(aliasName == null)
			{
				retVal = UIExpression.substituteValues(context, format, _ContextPhyId);
			}
			else
			{
				retVal = formatIn(context, format, _ContextPhyId, aliasName);
			}
		}
		catch(Exception e)
		{
			retVal = UIExpression.substituteValues(context, format, _ContextPhyId);

		}


		
		return retVal;
	}
	
	
	public void setKeyInString(String sKey)	{				}
	/**
	 * A single sequence bound: the value -1 (or the no-argument constructor) leaves it infinite
	 * with no stored value, and any other value makes it finite. A null argument fails on
	 * unboxing.
	 */
	private class EffectivitySequence
	{
		Integer _seqValue		= null;
		boolean _isInfinite		= true;
		
		
		EffectivitySequence(Integer seqValue)
		{
			this();
			
			if(seqValue.intValue() != -1)
			{
				_seqValue	 = seqValue;
				_isInfinite	 = false;
			}
		}
		EffectivitySequence()
		{
			super();
		}
		private String getActualString()
		{
			String retVal = "";
			if(_isInfinite)
			{
				// "^" is the stored marker for infinity, which setActualExpression maps back to
				// -1.
				retVal = "^";
			}
			else if(_seqValue != null)
			{
				retVal = _seqValue.toString();
			}
			return retVal;
		}
		private String getDisplayString()
		{
			String retVal = "";
			
			if(_isInfinite)
			{
				// The display form uses the infinity symbol defined outside this class, not the
				// stored "^".
				retVal = INFINITY_SYMBOL_DISPLAY;
			}
			else if(_seqValue != null)
			{
				retVal = _seqValue.toString();
			}
			return retVal;

		}
	}
	
	/**
	 * One list entry: a single value when _endSeq is null, otherwise a from-to range. As an inner
	 * class it reads the outer instance's RANGE_SEPARATOR_DISPLAY.
	 */
	private class EffectivitySequenceRange
	{
		EffectivitySequence _startSeq;
		EffectivitySequence _endSeq;
		
		EffectivitySequenceRange(EffectivitySequence startSeq, EffectivitySequence endSeq)
		{
			super();
			assert(startSeq != null);

			_startSeq = startSeq;
			_endSeq   = endSeq;
		}
		EffectivitySequenceRange(EffectivitySequence startSeq)
		{
			super();
			_startSeq = startSeq;
			_endSeq   = null;
		}
		private String getActualString()
		{
			String retVal = "";
			// An entry with neither bound renders as an empty string instead of failing.
			if(_startSeq == null && _endSeq == null)
				return retVal;
			else
			{
				retVal = _startSeq.getActualString();
				if(_endSeq != null)
				{
					retVal = retVal + "-";
					retVal = retVal +_endSeq.getActualString(); 
				}
			}
			return retVal;
		}
		private String getDisplayString()
		{
			String retVal = "";
			if(_startSeq == null && _endSeq == null)
				return retVal;
			else
			{
				retVal = _startSeq.getDisplayString();
				if(_endSeq != null)
				{
					retVal = retVal + RANGE_SEPARATOR_DISPLAY;
					retVal = retVal +_endSeq.getDisplayString(); 
				}
			}
			return retVal;
		}



	}
/**
 * Expects "<physId>|<rest>" and throws if there is no "|". The rest "3~8" becomes a range with
 * bounds 3 and 8, "3|8" becomes two single values, and "3" becomes one value. The JSON built from
 * these is passed to setSelectedValues, so it must carry insertAsRange, values and parentId.
 */
void setPipeExpression(Context context,String sPipeExpr,double dRelease)
		throws Exception
{

	boolean fInsertAsRange = false;
	StringList objSelects = new StringList();
	int nVertPipeLoc = sPipeExpr.indexOf("|");
	String sPhyId 	  = sPipeExpr.substring(0, nVertPipeLoc);
	String restOfExpr = sPipeExpr.substring(nVertPipeLoc+1);
	// "~" separates range bounds, "|" separates single values
	if(restOfExpr.contains("~"))
	{
		fInsertAsRange = true;
		int nTildeLoc = restOfExpr.indexOf("~");
		objSelects.add(restOfExpr.substring(0,nTildeLoc));
		objSelects.add(restOfExpr.substring(nTildeLoc+1));
	}
	else if(restOfExpr.contains("|"))
	{
		int nPipeLoc = restOfExpr.indexOf("|");
		objSelects.add(restOfExpr.substring(0,nPipeLoc));
		objSelects.add(restOfExpr.substring(nPipeLoc+1));
	}
	else
	objSelects.add(restOfExpr);
	
	String jsonString=ConvertToJSON(context,objSelects,fInsertAsRange,sPhyId,dRelease);
	setSelectedValues(context,jsonString);
	
}

}
