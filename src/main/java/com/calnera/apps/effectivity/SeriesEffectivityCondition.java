/*
 * Models a series effectivity condition: a context object's physical id plus an ordered list of
 * single values and ranges. In the non-ECH mode each value is an object physical id. The list is
 * filled in one of three ways: by setSelectedValues from UI JSON (directly or through
 * setPipeExpression), or by setActualExpression parsing stored text. Each of these replaces
 * _SequenceValues, so one must run before getActualExpression, getDisplayExpression,
 * getSequenceValues, getUsageList or getExclusionValues read it. The constructor fixes the display
 * separators and the ECH mode, and that mode changes the storage format, the display format and
 * the parsing throughout.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SeriesEffectivityCondition extends EffectivityCondition{
	
	/**
	 * Holds EffectivitySequenceRange elements in insertion order; it stays null until a setter
	 * creates a new Vector, so the readers fail if they run first.
	 */
	private Vector _SequenceValues;
	/**
	 * Physical id of the configuration context object; every setter also copies it into the
	 * inherited _configContextId.
	 */
	public String _ContextPhyId;
	/**
	 * Display separators resolved once in the constructor; setSelectedValues also uses them to
	 * detect mixed user input, and parseSelectedValueMixed uses them to split it.
	 */
	private String VALUE_SEPARATOR_DISPLAY;
	private String RANGE_SEPARATOR_DISPLAY;
	/**
	 * Hides the parent's field of the same name; the constructor copies this "<" into the local
	 * symbol only when ECH is on.
	 */
	public static final String INFINITY_SYMBOL_DISPLAY = "<";
	/**
	 * Infinity symbol used by this instance: the parent's INFINITY_SYMBOL_DISPLAY by default,
	 * replaced by this class's "<" in ECH mode.
	 */
	private String INFINITY_SYMBOL_DISPLAY_LOCAL;
	

	public static final String SELECT_PHYSICALID = "physicalid";
	/**
	 * Storage prefix written before each physical id; the parsers strip everything through its ':'
	 * (S_PHYPREFIX_PID_SEPARATOR) to recover the bare id.
	 */
	public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
	public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";
	public static final String UI_JSONKEY_CONTEXT_ID = "parentId";
	public static final String UI_JSONKEY_EXCLUDE_BEGIN_RANGE = "excludeBegin";
	public static final String UI_JSONKEY_EXCLUDE_END_RANGE = "excludeEnd";
	public static final String S_PHYPREFIX_PID_SEPARATOR = ":";
	/**
	 * True only when the global RPE value ENO_ECH equals "true" ignoring case; any failure while
	 * reading it leaves it false.
	 */
	private boolean _isECH = false;
	
	protected static final String BEGIN_EXCLUDED_SYMBOL_DISPLAY = "*";
	protected static final String END_EXCLUDED_SYMBOL_DISPLAY = "*";
	public static final String EXCLUDED_SYMBOL_STORAGE = "*";
	
	public SeriesEffectivityCondition(Context context,String effName){
		super(context,effName);
		
		ConfigTrace.TraceIn("ConfigExpressionModeler", "SeriesEffectivityCondition");
		
		// Each separator is looked up in order: the effectivity-specific key, then the Default
		// key, then a hard-coded literal ("," for values, "-" for ranges).
		String keyForSequenceSeparator =
				"emxEffectivity." + _sEffName + ".SequenceSeparator";
		
		//the effectivity specific key has preference
		try {
			VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, keyForSequenceSeparator);
		} catch (Exception excp) {
			//if effectivity specific key is missing, only then the generic key is used.
			try {
				VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Default.SequenceSeparator");
			} catch (Exception e) {
				VALUE_SEPARATOR_DISPLAY = ",";
			}
		}
		
		String keyForRangeSeparator =
				"emxEffectivity." + _sEffName + ".RangeSeparator";
		
		//the effectivity specific key has preference
		try {
			RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, keyForRangeSeparator);
		} catch (Exception excp) {
			//if effectivity specific key is missing, only then the generic key is used.
			try {
				RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Default.RangeSeparator");
			} catch (Exception e) {
				RANGE_SEPARATOR_DISPLAY = "-";
			}
		}
		
		// Default in case RPE isn't there.
		INFINITY_SYMBOL_DISPLAY_LOCAL = super.INFINITY_SYMBOL_DISPLAY;
		
		try{
			String globalRPEValue = PropertyUtil.getGlobalRPEValue(context, "ENO_ECH");
			if (globalRPEValue != null && "true".equalsIgnoreCase(globalRPEValue)) {
				_isECH = true;
				INFINITY_SYMBOL_DISPLAY_LOCAL = INFINITY_SYMBOL_DISPLAY;
			}
		}catch(Exception e){
			_isECH = false;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	/**
	 * This method returns an actual expression for the object.
	 */
	@Override
	String  getActualExpression(Context context)
	{
		// Assertions only fire with -ea; otherwise an empty context id flows into the output
		// unchecked.
		assert(_ContextPhyId != null && !(_ContextPhyId.trim().isEmpty()));
		
		String sActual="";
		String sType = EffectivitySettingsManager.getEffectivitySetting(
				context, "categoryType", _sEffName, null);
		assert(sType.trim().equals("series"));
		
		String sKeyword = EffectivitySettingsManager.getEffectivitySetting(
				context, "keyword", _sEffName, null);
		
		// Shape with keyword K, context c, a range a-b with excluded start, and a single d:
		// "@EF_K(PHY@EF:c[*PHY@EF:a-PHY@EF:b,PHY@EF:d])".
		sActual += "@EF_"+sKeyword+"(";
		sActual +=KEYWORD_PHYSID_PREFIX+_ContextPhyId;
		sActual += "[";
		
		for(int i=0;i<_SequenceValues.size();i++)
		{
			if(!_isECH){
				String rangeStr = ((EffectivitySequenceRange) _SequenceValues.elementAt(i)).getActualString();
				
				EffectivitySequenceRange effSeqRange = (EffectivitySequenceRange) _SequenceValues.elementAt(i);
				String esymb = effSeqRange._startSeq.getExcludedSymbolStorage();
				// The range's actual string is split at its first "-"; an open end "^" is written
				// bare, with no prefix and no exclusion symbol.
				int idx = rangeStr.indexOf("-");
				String left = rangeStr;
				String right = "";
				if(idx != -1){
					left = rangeStr.substring(0, idx);
					right = rangeStr.substring(idx+1);
				}
				sActual += esymb;
				sActual += KEYWORD_PHYSID_PREFIX + left;
	
				//No need to do any preceding '*' stuff, the "^" does not allow that anyway.
				if(right.length() > 0){
					sActual += "-";
					if(!(right.equals("^"))){
						esymb = effSeqRange._endSeq.getExcludedSymbolStorage();
						right = esymb + KEYWORD_PHYSID_PREFIX + right;
					}
					sActual += right;
				}
			}else{
				// ECH writes the raw actual strings instead, and after the loop appends one "-^"
				// to the whole list.
				sActual += ((EffectivitySequenceRange) _SequenceValues.elementAt(i)).getActualString();
			}
			
			if(i!=_SequenceValues.size()-1){
				sActual +=",";
			}
		}
		if(_isECH){
			sActual += "-";
			sActual += "^";
		}
		sActual += "]";
		sActual += ")";		
		
		return sActual;
	}
	
	/**
	 * This method returns a display expression for the object with
	 * the keyword translated and object revisions instead of
	 * keyword PID prefixes.
	 */
	@Override
	String  getDisplayExpression(Context context)throws FrameworkException
	{
		assert(_ContextPhyId != null && !(_ContextPhyId.trim().isEmpty()));
		
		String sType = EffectivitySettingsManager.getEffectivitySetting(
				context, "categoryType", _sEffName, null);
		assert(sType.trim().equals("series"));

		
		String sDisplay = "";
		// With the prefix setting on, the output is wrapped as label(...).
		boolean bShowPrefix = getShowPrefixSetting(context);
		
		if(bShowPrefix){
			String strEffLabel = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
			sDisplay += strEffLabel;
			sDisplay += "(";
		}
		
		// ECH shows the context object's plain name; non-ECH uses the formatted context name.
		if(_isECH) {
			DomainObject dmo = DomainObject.newInstance(context, _ContextPhyId);
			sDisplay += dmo.getInfo(context, "name") ;
		}
		else {
			sDisplay += getFormattedContextName(context);
		}
		sDisplay += "[";
		
		//Display object revisions instead of the storage format keyword with physicalids
		for(int i=0;i<_SequenceValues.size();i++)
		{
			if(!_isECH){
				String rangeStr = ((EffectivitySequenceRange) _SequenceValues.elementAt(i)).getActualString();
				int idx = rangeStr.indexOf("-");
				
				String right = "";
				String left = rangeStr;
				String esymb = "";

				if(idx != -1){
					left = rangeStr.substring(0, idx);
					right = rangeStr.substring(idx+1);
					EffectivitySequenceRange effSeqRange = (EffectivitySequenceRange) _SequenceValues.elementAt(i);
					esymb = effSeqRange._endSeq.getEndExcludedSymbol();
				}
				
				StringList selectArray = new StringList();
				selectArray.addElement("revision");
				
				// "^" is not an object, so only one id is looked up for an open range; results are
				// read by position, index 0 for left and index 1 for right.
				int countNames = 1;
				if(right.length() > 0 && !right.equals("^")){
					countNames ++;
				}
				String[] innames = new String[countNames];
				
				innames[0] = left;
				if(countNames > 1 ) innames[1] = right;
	
				MapList objectList = DomainObject.getInfo(context, innames, selectArray);
				
				Map mapObj = (Map)objectList.get(0);
				String left_rev = (String)mapObj.get("revision");
				sDisplay += left_rev;
				
				// The begin exclusion symbol follows the start revision; e.g. revisions A and C
				// with an excluded start and the default separator give "A*-C", and an excluded
				// end adds "*" after C.
				sDisplay += ((EffectivitySequenceRange) _SequenceValues.elementAt(i))._startSeq.getBeginExcludedSymbol();
				if(countNames > 1){
					Map mapObj1 = (Map)objectList.get(1);
					String right_rev = (String)mapObj1.get("revision");				
					sDisplay += RANGE_SEPARATOR_DISPLAY;
					sDisplay += right_rev;
					sDisplay += ((EffectivitySequenceRange) _SequenceValues.elementAt(i))._endSeq.getEndExcludedSymbol();
				}else if(right.equals("^")){
					sDisplay += RANGE_SEPARATOR_DISPLAY;
					sDisplay += INFINITY_SYMBOL_DISPLAY_LOCAL;
				}
			}else{
				sDisplay += ((EffectivitySequenceRange) _SequenceValues.elementAt(i)).getDisplayString();
			}
			if(i!=_SequenceValues.size()-1){
				sDisplay +=VALUE_SEPARATOR_DISPLAY;
			}
			
		}
		// In ECH mode the list ends with the infinity symbol and no closing "]".
		if(_isECH){
			sDisplay += INFINITY_SYMBOL_DISPLAY_LOCAL;
		}

		if(!_isECH){
			sDisplay += "]";
		}
		if(bShowPrefix){
			sDisplay += ")";
		}
		
		return sDisplay;
	}
	
	/**
	 * This method says whether the object represents an
	 * operator or value.
	 */
	@Override
	boolean isOperator(Context context)
	{
		return false;
	}
	
	/*
	 * This function sets this objects values given a JSON value.
	 * isRange is a boolean indicating whether the Range button is pressed.
	 * true = range is pressed, false = Range button was not pressed
	 */
	void setSelectedValues(Context context, String valuesjson) throws FrameworkException, MatrixException{
		// javax.json getBoolean and getString throw when the key is absent, so insertAsRange,
		// values and parentId are required; the exclusion flags default to false.
		JsonReader jsonReader = Json.createReader(new StringReader(valuesjson));
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();
		boolean isRange = false;
		boolean excludeBegin = false;
		boolean excludeEnd = false;
		String parentId = "";
		
		isRange = jsonObject.getBoolean("insertAsRange");
		JsonArray jsarray = jsonObject.getJsonArray("values");
		if(jsonObject.containsKey(UI_JSONKEY_EXCLUDE_BEGIN_RANGE)){
			 excludeBegin = jsonObject.getBoolean(UI_JSONKEY_EXCLUDE_BEGIN_RANGE);
		}
		if(jsonObject.containsKey(UI_JSONKEY_EXCLUDE_END_RANGE)){
			excludeEnd = jsonObject.getBoolean(UI_JSONKEY_EXCLUDE_END_RANGE);
		}
		
		parentId = jsonObject.getString(UI_JSONKEY_CONTEXT_ID);

		StringList vals = new StringList();
		// Non-string entries fall back to their JSON text, e.g. the number 5 becomes "5".
		for(int i = 0; i < jsarray.size(); i++){
			try{ 
				vals.add(jsarray.getString(i));
			}catch(Exception e){
				vals.add(String.valueOf(jsarray.get(i)));
			}
		}
		
		setSelectedValues(context, parentId, vals, isRange, excludeBegin, excludeEnd);
	}
	
	/*
	 * returns the physicalid of the configuration context object
	 */
	String getContextPhysicalId(Context context){
		return _ContextPhyId;
	}
	
	/**
	 * Comma-joined actual strings without storage prefixes, e.g. "a-b,c-^,d".
	 */
	String getSequenceValues(Context context){
		String toReturn = "";
		
		for(int i=0;i<_SequenceValues.size();i++)
		{
			toReturn += ((EffectivitySequenceRange) _SequenceValues.elementAt(i)).getActualString();
			
			if(i!=_SequenceValues.size()-1){
				toReturn += ",";
			}
		}
		return toReturn;
	}
	
	
	/*
	 * This function sets this objects new values given the data.
	 * parentId = the parent for the values,
	 * values = array of selected values,
	 * isRange = whether or not the values created a range
	 * true = range is pressed, false = Range button was not pressed
	 * 
	 */

	private void setSelectedValues(Context context, String parentId,
			StringList values, boolean isRange, boolean beginRangeExclusion, boolean endRangeExclusion) throws FrameworkException{
		
		assert(parentId != null && !(parentId.trim().isEmpty()));
		
		// Previous values are discarded before the new input is read.
		this._SequenceValues = new Vector();	
		
		// A parentId containing "." is treated as an object id and resolved to its physicalid;
		// otherwise it is taken as the physical id itself.
		boolean isPid = parentId.contains(".");
		if(isPid){
			DomainObject dmo = DomainObject.newInstance(context, parentId);
			_ContextPhyId = dmo.getInfo(context, SELECT_PHYSICALID);
		}else{
			_ContextPhyId = parentId;
		}
		_configContextId = _ContextPhyId;

		Vector<String> sValues = new Vector<String>();
		
		boolean distanceBetweenRangeValue = false;
		if (isRange)
			distanceBetweenRangeValue = true;
		for(int k=0; k < values.size(); k++)
		{	
			String val = (String) values.get(k);
			if(val != null && !val.isEmpty()){
				// Entries containing a display separator are parsed and added at once, so they
				// come before the plain entries, which are added together after the loop; e.g.
				// ["a","b,c-d"] yields b, c-d, then a.
				if(val.indexOf(VALUE_SEPARATOR_DISPLAY) >= 0 || val.indexOf(RANGE_SEPARATOR_DISPLAY) >= 0){
					parseSelectedValueMixed(context, val);
				}else{
					try
					{
						sValues.add(val);
					}  
					catch (NumberFormatException e)
					{
						throw new FrameworkException(e);
					}
				}
			}
		}
		
		// With isRange, the plain values form one range: one value gives an open range, two give a
		// closed range, and more than two raise the localized error.
		addSequenceValues(context, sValues, distanceBetweenRangeValue, beginRangeExclusion, endRangeExclusion);
	}
	
	private void parseSelectedValueMixed(Context context, String val) throws FrameworkException{
		String sep = VALUE_SEPARATOR_DISPLAY;
		String rangeSep = RANGE_SEPARATOR_DISPLAY;
		String prefix = "";
		// String.split treats both separators as regular expressions and drops trailing empty
		// parts, so "c-" yields just "c" and becomes an open range.
		String[] items = val.split(sep);
		
		for(int i = 0; i < items.length; i++){
			String str = items[i];
			boolean isRange = (str.indexOf(rangeSep) >= 0) ? true : false;
			
			Vector<String> seqVals = new Vector<String>();
			if(isRange){
				String[] strs = str.split(rangeSep);

				for(int j = 0; j < strs.length; j++){
					
					try
					{
						seqVals.add(strs[j]);
					}  
					catch (NumberFormatException e)
					{
						throw new FrameworkException(e);
					}
				}
				
				addSequenceValues(context, seqVals, true);
				
			}else{
				try
				{
					seqVals.add(str);
				}  
				catch (NumberFormatException e)
				{
					throw new FrameworkException(e);
				}
				addSequenceValues(context, seqVals, false);
			}
		}
		
	}
	
	/**
	 * This method sets the actual expression for an
	 * object, creating the necessary values.
	 */
	@Override
	void setActualExpression(Context context, String sExpression) throws FrameworkException
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "setActualExpression");
		
		assert(sExpression != null && !(sExpression.trim().isEmpty()));
		
		this._SequenceValues = new Vector();
		
		// Expects text like "@EF_K(PHY@EF:c[...])": the context id is the text between the first
		// prefix and the first "[".
		int iPidPrefixIndex = sExpression.indexOf(KEYWORD_PHYSID_PREFIX);
		int iOpenBrackIndex = sExpression.indexOf("[");
		
		assert(iPidPrefixIndex != -1 && iOpenBrackIndex != -1);
		
		_ContextPhyId = sExpression.substring(iPidPrefixIndex + KEYWORD_PHYSID_PREFIX.length(), iOpenBrackIndex);
		_configContextId = _ContextPhyId;

		int iCloseBracketIndex = sExpression.indexOf("]");
		
		assert(iCloseBracketIndex != -1);
		
		// Values between [] (e.g. 5,7,9-12)
		String sTemp = sExpression.substring(iOpenBrackIndex + 1, iCloseBracketIndex);
		
		Vector<String> sValues = new Vector<String>();
		
		// Array of strings separated by comma delimiter (so range or single values)
		String[] sSeries = sTemp.split(",");
		
		for(int i=0; i < sSeries.length; i++)
		{
			// Each comma segment is split on "-": "PHY@EF:d" gives one part and "*PHY@EF:a-^"
			// gives two; segments with three or more parts match neither branch and are dropped.
			String[] range = (sSeries[i]).split("-");
			
			int rangeLength = range.length;
			
			if(rangeLength == 1){
				
				try{ 
					Vector<String> tmp = new Vector();
					//check to see if it is a begin range exclusion or not.
					boolean isBeginRangeExclusion = false;
					
					if(!_isECH){
						// Get the string without the physicalid prefix portion.
						int idInd1 = range[0].indexOf(S_PHYPREFIX_PID_SEPARATOR);
						assert(idInd1 != -1);
						
						String newStr = range[0].substring(idInd1+1, range[0].length());
						
						if(newStr.startsWith(BEGIN_EXCLUDED_SYMBOL_DISPLAY)){
							newStr = newStr.substring(BEGIN_EXCLUDED_SYMBOL_DISPLAY.length());
							isBeginRangeExclusion = true;
						}
						
						tmp.add(newStr);
					}else{
						tmp.add((range[0]));
					}
					
					// Passed as a non-range, so addSequenceValues builds the single value without
					// applying the exclusion flag.
					addSequenceValues(context, tmp, false, isBeginRangeExclusion, false);
				}catch(NumberFormatException e){
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new FrameworkException(e);
				}
			}
			else if(rangeLength == 2){
				try
				{
					String right = range[1].trim();
					String left = range[0].trim();
					
					boolean beginRangeExclusion = false;
					boolean endRangeExclusion = false;
					String tempRange[] = null;
					if(!_isECH){
						// Exclusion is detected from a leading "*" before the prefix is stripped,
						// e.g. "*PHY@EF:a" gives begin exclusion and left "a"; a "^" right side is
						// kept as it is.
						if(left.startsWith(BEGIN_EXCLUDED_SYMBOL_DISPLAY))
							beginRangeExclusion = true;
						
						
						int idInd1 = left.indexOf(S_PHYPREFIX_PID_SEPARATOR);
						left = left.substring(idInd1+1,	left.length());
						
						
						
						if(!right.equals("^")){
							if(right.startsWith(END_EXCLUDED_SYMBOL_DISPLAY))
								endRangeExclusion = true;
							
							int idInd2 = right.indexOf(S_PHYPREFIX_PID_SEPARATOR);
							right = right.substring(idInd2+1, right.length());
						}
					}
					tempRange = new String[]{left, right};
					Vector<String> tmp = new Vector();
					for(int m=0; m< tempRange.length; m++){
						tmp.add(tempRange[m]);
					}
					addSequenceValues(context, tmp, true,beginRangeExclusion,endRangeExclusion);
				}  
				catch (NumberFormatException e)
				{
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new FrameworkException(e);
				}
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	private void addSequenceValues(Context context, Vector<String> vals, boolean isRange) throws FrameworkException
	{
		addSequenceValues(context, vals, isRange, false, false);
	}
	
	private void addSequenceValues(Context context, Vector<String> vals, boolean isRange, boolean beginRangeExclusion, 
			boolean endRangeExclusion) throws FrameworkException
	{	
		// An empty vals with isRange falls to the else branch, which adds nothing.
		if(isRange && vals.size() > 0)
		{
			//isRange will only be true if ranges were indicated, so there will only be either 1 or 2 vals in vals
			
			if(vals.size() > 2){
				String str = EnoviaResourceBundle.getProperty(context,"Effectivity",
						"Effectivity.Range.Error.SequenceValues",context.getSession().getLanguage());

				// The localized message is followed directly by the offending count.
				throw new FrameworkException(str+vals.size());
			}
			
			EffectivitySequence esLeft = null;
			EffectivitySequence esRight = null;
			
			// Non-ECH closes a single value with "^", whose actual string is "^" whether or not it
			// matches the local infinity symbol; ECH makes start and end the same value, e.g. "5"
			// becomes "5-5".
			if(vals.size() == 1){
				esLeft = new EffectivitySequence(vals.elementAt(0), beginRangeExclusion);
				if(!_isECH){
					esRight = new EffectivitySequence("^");	
				}else{
					esRight = new EffectivitySequence(vals.elementAt(0), endRangeExclusion);
				}
			}else if(vals.size() == 2){
				esLeft = new EffectivitySequence(vals.elementAt(0), beginRangeExclusion);
				esRight = new EffectivitySequence(vals.elementAt(1), endRangeExclusion);
			}
			
			EffectivitySequenceRange esrange = new EffectivitySequenceRange(esLeft, esRight);
			this._SequenceValues.add(esrange);
		}
		else
		{
			// Each value becomes its own range with no end; the exclusion flags are not used here.
			for(int i = 0; i < vals.size(); i++)
			{
				EffectivitySequence es = new EffectivitySequence(vals.elementAt(i));
				EffectivitySequenceRange esrange = new EffectivitySequenceRange(es);
				this._SequenceValues.add(esrange);
			}
			
		}
	}
	
	public void setKeyInString(String keyword){
	}
	
	private class EffectivitySequence
	{
		String _seqValue;
		boolean _isInfinite;
		boolean _isExcluded = false;
		
		/**
		 * The sequence starts infinite through the no-arg constructor and becomes finite unless
		 * seq equals the local infinity symbol; a null seq throws at equals.
		 */
		EffectivitySequence(String seq)
		{
			this();
			if (!seq.equals(INFINITY_SYMBOL_DISPLAY_LOCAL))
			{
				_seqValue = seq;
				_isInfinite = false;
			}
		}
		
		EffectivitySequence()
		{
			_seqValue = null;
			_isInfinite = true;
		}
		
		EffectivitySequence(String seq, boolean isExcluded){
			this(seq);
			_isExcluded = isExcluded;
		}
		
		/**
		 * "^" is the storage marker for an infinite endpoint.
		 */
		private String getActualString()
		{	
			if (_isInfinite)
				return "^";
			else if (_seqValue != null)
				return _seqValue.toString();
			else
				return "";
		}

		private String getDisplayString()
		{	
			if (_isInfinite)
				return INFINITY_SYMBOL_DISPLAY_LOCAL;	
			else if (_seqValue != null)
				return _seqValue.toString();
			else
				return "";
		}
		
		/**
		 * Each of the three symbol getters returns "*" for an excluded endpoint and "" otherwise.
		 */
		private String getBeginExcludedSymbol(){
			if(_isExcluded){
				return BEGIN_EXCLUDED_SYMBOL_DISPLAY;
			}
			return "";
		}
		private String getEndExcludedSymbol(){
			if(_isExcluded){
				return END_EXCLUDED_SYMBOL_DISPLAY;
			}
			return "";
		}
		private String getExcludedSymbolStorage(){
			if(_isExcluded){
				return EXCLUDED_SYMBOL_STORAGE;
			}
			return "";
		}
	}
	
	/**
	 * A null end means a single value; otherwise it is a start-end pair.
	 */
	private class EffectivitySequenceRange
	{
		EffectivitySequence _startSeq;
		EffectivitySequence _endSeq;
		
		EffectivitySequenceRange(EffectivitySequence startSeq, EffectivitySequence endSeq)
		{
			assert(startSeq != null);
			
			this._startSeq = startSeq;
			this._endSeq = endSeq;
		}
		
		EffectivitySequenceRange(EffectivitySequence  startSeq)
		{
			this._startSeq = startSeq;
			this._endSeq = null;
		}
		
		/**
		 * Actual strings look like "a", "a-b" or "a-^".
		 */
		private String getActualString()
		{	
			if (_startSeq == null && _endSeq == null)
				return "";
			
			String sVal = _startSeq.getActualString();
			
			if (_endSeq != null)
			{
				sVal += "-";
				sVal += _endSeq.getActualString();
			}
			
			return sVal;
		}
		
		/**
		 * Like the actual string, but joined with the display range separator and using the
		 * infinity symbol for an open end.
		 */
		private String getDisplayString()
		{	
			if (_startSeq == null && _endSeq == null)
				return "";
			
			String sVal = _startSeq.getDisplayString();
			
			if (_endSeq != null)
			{
				sVal += RANGE_SEPARATOR_DISPLAY;
				sVal += _endSeq.getDisplayString();
			}
			
			return sVal;
		}
	}
	
	void setPipeExpression(Context context, String expression, double phyrevmindelta) throws Exception{
		boolean isTildeSeparated = false;
		StringList objectList = new StringList();
		// Needs at least one "|" or substring throws; e.g. "K|A~B" gives key K, objects [A,B] and
		// the tilde flag, "K|A|B" gives [A,B] without it, and "K|A" gives [A].
		int indexPipe = expression.indexOf("|");
		String phyRevMinKey =  expression.substring(0, indexPipe);
		String actualExp = expression.substring(indexPipe+1);
		if(actualExp.contains("~")){
			isTildeSeparated = true;
			int indexTilde = actualExp.indexOf("~");
			objectList.add(actualExp.substring(0,indexTilde));
			objectList.add(actualExp.substring(indexTilde+1));
		}else if(actualExp.contains("|")){
			int index = actualExp.indexOf("|");
			objectList.add(actualExp.substring(0,index));
			objectList.add(actualExp.substring(index+1));
		}else{
			//its the single obj case
			objectList.add(actualExp);
		}
		
		// The JSON built by the inherited ConvertToJSON goes through setSelectedValues, which
		// replaces all current values.
		String jsonObjList = ConvertToJSON(context, objectList, isTildeSeparated, phyRevMinKey, phyrevmindelta);	
		
		setSelectedValues(context, jsonObjList);
	}

	/*
	 * This method returns user friendly name of series effectivity context object
	 */
	private String getFormattedContextName(Context context) throws FrameworkException
	{
		assert(_ContextPhyId != null && !(_ContextPhyId.trim().isEmpty()));
		// Reads the context object's type and hands it to the inherited three-argument overload.
		DomainObject eb = DomainObject.newInstance(context, _ContextPhyId);
		
		String contextName = null;
		
		String contextType = eb.getInfo(context, "type");		
		return getFormattedContextName(context, _ContextPhyId, contextType);
	}
	
	@Override
	StringList getUsageList(Context context){
		//collects the physicalids of the sequence values (skipping the infinity marker) and of the context object
		StringList toReturn = new StringList();
		
		if(!_isECH){
			for(int i = 0; i < _SequenceValues.size(); i++){
				String rangeStr = ((EffectivitySequenceRange) _SequenceValues.elementAt(i)).getActualString();
				// Ranges are tokenized on "-" and the "^" markers dropped; e.g. "a-b", "c-^" and
				// "d" give a, b, c, d and then the context id.
				if(rangeStr.contains("-")){
					StringTokenizer stzer = new StringTokenizer(rangeStr, "-");
					while(stzer.hasMoreTokens()){
						String tok = stzer.nextToken();
						if(tok.compareTo("^") != 0){
							toReturn.add(tok);
						}
					}
				}else{
					toReturn.add(rangeStr);
				}
			}
		}
		// The context id is always added; in ECH mode it is the only entry.
		toReturn.add(_configContextId);
		
		return toReturn;
	}
	
	/**
	 * One map per range, in list order, with "start" and "end" exclusion flags; "end" is false
	 * when the range has no end.
	 */
	protected MapList getExclusionValues(Context context){
		MapList toReturn = new MapList();
		
		for(int i = 0; i < _SequenceValues.size(); i++){
			EffectivitySequenceRange seqRange = (EffectivitySequenceRange) _SequenceValues.elementAt(i);
			
			EffectivitySequence start = seqRange._startSeq;
			EffectivitySequence end = seqRange._endSeq;
			
			boolean bBegin = start._isExcluded;
			boolean bEnd = false;
			if(end != null) bEnd = end._isExcluded;
			
			Map bSet = new HashMap();
			bSet.put("start", bBegin);
			bSet.put("end", bEnd);
			
			toReturn.add(bSet);
		}
		
		return toReturn;
	}

}
