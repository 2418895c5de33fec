/*
 * Holds a series effectivity: one context object, identified by physical id, plus an ordered list
 * of sequence entries, each a single value or a start-end range. Values come in through a UI JSON
 * string, a pipe expression or a stored server expression. Each of these paths rebuilds
 * _SequenceValues, sets _ContextPhyId and _configContextId, and uses addSequenceValues to turn raw
 * strings into EffectivitySequenceRange entries. The getters then render that list as a server
 * expression, a user display string, a comma list or a usage list, so a setter must run before any
 * getter, because the list is null until then. The _isECH flag, fixed in the constructor, switches
 * most of these paths between PHY@EF-prefixed physical ids and plain values.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

class SeriesEffectivityCondition extends EffectivityCondition {

	/**
	 * Holds EffectivitySequenceRange entries in insertion order; it stays null until the private
	 * setSelectedValues or setActualExpression creates a fresh Vector, so each of those calls
	 * replaces the list rather than extending it.
	 */
	private Vector _SequenceValues;
	public String _ContextPhyId;
	/**
	 * Read in the constructor and also used to split user input, so typed values must use the same
	 * separators that are displayed.
	 */
	private String VALUE_SEPARATOR_DISPLAY;
	private String RANGE_SEPARATOR_DISPLAY;
	
	public static final String INFINITY_SYMBOL_DISPLAY = "<";  // Infinity symbol used for display; internally "^" is used
	private String INFINITY_SYMBOL_DISPLAY_LOCAL;
	public static final String SELECT_PHYSICALID = "physicalid";
	public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
	public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";
	// Key of the context id in the JSON passed by the UI
	public static final String UI_JSONKEY_CONTEXT_ID = "parentId";

	// Separates the prefix (PHY@EF) from the physical id, e.g. PHY@EF:12345
	public static final String S_PHYPREFIX_PID_SEPARATOR = ":"; 

	/**
	 * True only when the ENO_ECH RPE value is "true" in any case; it changes prefixing, display,
	 * usage output and how a one-value range is closed.
	 */
	private boolean _isECH = false;

	
	/**
	 * Constructor. Reads the sequence and range separators from the properties and detects the ECH mode.
	 * @param context
	 * @param effName
	 */
	 SeriesEffectivityCondition (Context context, String effName) {
		// Each separator is looked up first under this effectivity's own property name, then under
		// the Default name, then set to a literal; only a lookup that throws falls through to the
		// next step.
		super(context, effName);
		String propertyName= "emxEffectivity."+_sEffName+".SequenceSeparator";
		try
		{
			VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, propertyName);
		}
		catch (Exception exception)
		{
			try
			{
				propertyName= "emxEffectivity.Default.SequenceSeparator";
				VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, propertyName);
			}
			catch(Exception e)
			{
				VALUE_SEPARATOR_DISPLAY= ","; // Last default
			}
		}

		propertyName= "emxEffectivity."+_sEffName+".RangeSeparator";
		try
		{
			RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, propertyName);
		}
		catch (Exception exception)
		{
			try
			{
				propertyName= "emxEffectivity.Default.RangeSeparator";
				RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, propertyName);
			}
			catch(Exception e)
			{
				RANGE_SEPARATOR_DISPLAY= "-"; // Last default
			}
		}
		
		try {

			// Starts from the superclass value and becomes "<" in ECH mode; EffectivitySequence
			// compares input against this field, so it decides which typed value means an open
			// end.
			INFINITY_SYMBOL_DISPLAY_LOCAL = super.INFINITY_SYMBOL_DISPLAY;

			String eCHSettingStatus = PropertyUtil.getGlobalRPEValue(context, "ENO_ECH");

			if(eCHSettingStatus != null && "true".equalsIgnoreCase(eCHSettingStatus)) {
				_isECH = true;
				INFINITY_SYMBOL_DISPLAY_LOCAL = "<";
			}
		}catch(Exception exception) {
			_isECH = false;
		}
	}	 


	/*
	 * This method construct the effectivity expression to be given to server
	 * 
	 *         Return value for Series expression example:
	 *             @EF_SERIES(PHY@EF:<contextId>[PHY@EF:<id>,PHY@EF:<id>-PHY@EF:<id>,PHY@EF:<id>-^])
	 *             
	 *         for ECH the values are written as they are, followed by "-^"
	 *             @EF_SERIES(PHY@EF:<contextId>[1-5,S3,10-^])
	 */
	@Override
	String getActualExpression(Context context) {

		// A context id is required, so one of the setters must have run first; the assert only
		// checks when assertions are enabled.
		assert(_ContextPhyId != null && ! _ContextPhyId.trim().isEmpty());
		
		String  contextType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(contextType.trim().equals("series"));
		
		// The keyword setting supplies the name after "@EF_", e.g. SERIES gives "@EF_SERIES(".
		String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);

		String actualExp = "@EF_"+keyword+"(";
		
		actualExp += KEYWORD_PHYSID_PREFIX + _ContextPhyId;
		
		actualExp += "[";
		for (int i=0; i<_SequenceValues.size(); i++) {

			if (!_isECH) { // non - ECH senario
				String sequenceStr = ((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getActualString();

				// The stored actual string is split at its first "-", which assumes the ids
				// themselves hold no "-"; e.g. "id2-^" gives sequence1 "id2" and sequence2 "^",
				// written as "PHY@EF:id2-^".
				int rangeSeparatorIndx = sequenceStr.indexOf("-");
				String sequence1 = sequenceStr;
				String sequence2 = "";

				if (rangeSeparatorIndx != -1) {
					sequence1 = sequenceStr.substring(0, rangeSeparatorIndx);
					sequence2 = sequenceStr.substring(rangeSeparatorIndx + 1);
				}

				// A single value leaves sequence2 empty, so only "PHY@EF:" plus the id is written.
				actualExp += KEYWORD_PHYSID_PREFIX + sequence1;

				if (sequence2.length() > 0) {
					actualExp += "-";
					actualExp += ((sequence2.equals(EffectivitySequence.INFINITY_SYMBOL) ? "":KEYWORD_PHYSID_PREFIX)+ sequence2); // For infinity symbol there is no need to replace
				}
			}else { // ECH senario
				// In ECH mode the stored string goes in unchanged, e.g. "1-5".
				actualExp += ((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getActualString();
			}

			if (i != _SequenceValues.size() - 1) {
				actualExp += ",";
			}	
		}
		
		// ECH mode appends "-^" once after the last entry, so entries "1-5" and "7" give
		// "[1-5,7-^]".
		if(_isECH) {
			actualExp +="-";
			actualExp += EffectivitySequence.INFINITY_SYMBOL;
		}

		actualExp += "]";

		actualExp += ")";

		return actualExp;
	}

	/*
	 * This method constructs the effectivity expression to be displayed to user
	 * 
	 * 	return (sContextName[<list of range>]), with the revisions of the listed objects,
	 *         optionally wrapped in the effectivity label: Label(S3[1-5,7])
	 */
	@Override
	String getDisplayExpression(Context context) throws FrameworkException {
		assert(_ContextPhyId != null && ! _ContextPhyId.trim().isEmpty());

		String  contextType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
		assert(contextType.trim().equals("series"));
		
		String displayExp= "";

		boolean showPrefix;

		// When the show-prefix setting is on, the whole result is wrapped as the category label
		// followed by parentheses, e.g. "Label(...)".
		showPrefix = getShowPrefixSetting(context);

		if(showPrefix) {
			String  categoryLabel = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
			displayExp +=  categoryLabel;
			displayExp += "(";
		}

		if(_isECH) { // In ECH scenario the context name is displayed as it is
			// ECH mode shows the raw name of the context object; otherwise getFormattedContextName
			// builds it from the object's type.
			DomainObject  contextDom = DomainObject.newInstance(context,_ContextPhyId);
			displayExp += contextDom.getInfo(context, "name");
		}else {
			displayExp += getFormattedContextName(context)  ;
		}

		displayExp += "[";

		for (int i=0; i<_SequenceValues.size(); i++) {
			if (!_isECH) { // non - ECH senario
				String sequenceStr = ((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getDisplayString();

				// The display string is split at its first "-"; a second part equal to "^" is
				// treated as an open end and is not looked up as an object.
				int rangeSeparatorIndx = sequenceStr.indexOf("-");
				String sequence1 = sequenceStr;
				String sequence2 = "";

				if (rangeSeparatorIndx != -1) {
					sequence1 = sequenceStr.substring(0, rangeSeparatorIndx);
					sequence2 = sequenceStr.substring(rangeSeparatorIndx + 1);
				}

				int selectRevArrCount = 1;
				if (sequence2.length() > 0	&& !sequence2.equals(EffectivitySequence.INFINITY_SYMBOL)) {
					selectRevArrCount = 2;
				}

				// Ids to look up: one for a single value or open-ended range, two for a closed
				// range.
				String selectSeriesRevable[] = new String[selectRevArrCount];
				selectSeriesRevable[0] = sequence1;
				if (selectRevArrCount > 1) {
					selectSeriesRevable[1] = sequence2;
				}

				//select revisable type objects listed in series sequence return revision so that 
				//latest version shall not be displayed always
				StringList sl = new StringList();
				sl.addElement("revision");

				// Revisions are fetched in one call; the first map is read as the start and the
				// second as the end, so the result order must follow the id array.
				MapList seriesRevisableObjectRevs = DomainObject.getInfo(context, selectSeriesRevable, sl);

				sequence1 = (String) ((Map) seriesRevisableObjectRevs.get(0)).get("revision");
				displayExp += sequence1;

				if (selectRevArrCount > 1) {
					sequence2 = (String) ((Map) seriesRevisableObjectRevs.get(1)).get("revision");
					displayExp += (RANGE_SEPARATOR_DISPLAY + sequence2);
				}							
				else {
					if (sequence2.equals(EffectivitySequence.INFINITY_SYMBOL)) {
						// An open-ended range shows the start revision, the range separator and
						// the local infinity symbol, e.g. revision A with the default "-" gives
						// "A-" plus that symbol.
						displayExp += RANGE_SEPARATOR_DISPLAY + INFINITY_SYMBOL_DISPLAY_LOCAL;
					}
				}
			}else { // ECH senario
				displayExp += ((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getDisplayString();
			}

			if (i != _SequenceValues.size() - 1) {
				displayExp += VALUE_SEPARATOR_DISPLAY;
			}				
		}

		// ECH output ends with the local infinity symbol after the last entry and gets no closing
		// "]"; non-ECH output is closed with "]".
		if(_isECH) {
			displayExp += INFINITY_SYMBOL_DISPLAY_LOCAL;
		}

		if(!_isECH) {
			displayExp += "]";
		}		

		if(showPrefix) {
			displayExp += ")";
		}

		return displayExp;
	}

	@Override
	boolean isOperator(Context context) {
		return false;
	}

	/*
	 * This method parse the passed json string and stored it in internal data structure
	 * 
	 *   { "insertAsRange" : false,
	 *     "parentId" : "<context id>",
	 *     "values" : [ "1", "10-30", "50", ...... ]
	 *   }
	 */
	void setSelectedValues(Context context, String valueMap) throws FrameworkException, MatrixException {

		//parsing the JSON string
		JSONObject jsonObjx = new JSONObject(valueMap);
		// The JSON must hold insertAsRange as a boolean, values as an array and the context id
		// under parentId; each cast throws ClassCastException when the value has another type.
		boolean insertAsRange = (Boolean) jsonObjx.get("insertAsRange");
		final JSONArray sequenceValues= (JSONArray) jsonObjx.get("values");
		String sContextId= (String) jsonObjx.get(UI_JSONKEY_CONTEXT_ID);
		StringList sequenceValuesSL= new StringList();
		for(int index=0;index<sequenceValues.length();index++) { // converting JSon array into string list
			// Each element is converted with toString, so numeric entries are accepted as text.
			sequenceValuesSL.add(sequenceValues.get(index).toString());
		}
		// The private overload rebuilds the whole list from these strings.
		setSelectedValues(context, sContextId, sequenceValuesSL, insertAsRange);

	}

	String getContextPhysicalId(Context context) {
		return _ContextPhyId;
	}

	/**
	 * @return comma separated list of actual sequence range values
	 */
	String getSequenceValues(Context context) {
		// Joins each entry's actual string with commas, e.g. entries id1 and id2-to-open-end give
		// "id1,id2-^"; the display separators and ECH mode play no part here.
		String sequenceValuesStr = "";
		for (int i=0; i<_SequenceValues.size(); i++) {
			sequenceValuesStr += ((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getActualString();
			if (i != _SequenceValues.size() - 1) sequenceValuesStr += ',';
		}
		return sequenceValuesStr;	
	}

	private void setSelectedValues(Context context, String sContextId, StringList sequenceValues, boolean insertAsRange) throws FrameworkException {

		assert(sContextId != null && ! sContextId.trim().isEmpty());
		_SequenceValues = new Vector();

		//get the physical id
		if (sContextId.contains(".")) {
			// An id containing "." is treated as an object id and resolved to its physicalid; any
			// other string is taken as a physical id already.
			DomainObject contextDO = DomainObject.newInstance(context,sContextId);
			_ContextPhyId = contextDO.getInfo(context, "physicalid");
		}
		else {
			_ContextPhyId = sContextId;
		}

		// getUsageList reports _configContextId, so it must track the context id set here.
		_configContextId = _ContextPhyId;
		// plain values are collected and added together after the loop
		Vector tmpRangeValues = new Vector(); 

		// Plain values are added together after the loop, as one range when insertAsRange is true,
		// otherwise each as its own entry.
		boolean mixedFlag =  insertAsRange;

		for (int i=0; i<sequenceValues.size(); i++) {
			String value = (String)sequenceValues.get(i);

			// Null or empty entries are skipped without error.
			if (value == null || value.isEmpty()) continue;

			// A value holding either display separator is parsed at once, so such entries land in
			// the list before all plain ones; e.g. ["5", "1-3"] with insertAsRange false gives
			// entries 1-3 then 5.
			if (value.indexOf(VALUE_SEPARATOR_DISPLAY) >= 0 || value.indexOf(RANGE_SEPARATOR_DISPLAY) >= 0) 
			{
				parseSelectedValueMixed(context, value);
			}
			else 
			{
				try {
					tmpRangeValues.add(value);

				}
				catch (NumberFormatException numberFormatException) {
					throw new FrameworkException(numberFormatException);


				}

			}
		}

		// With insertAsRange true, one plain value becomes an open range (or start equals end in
		// ECH), two become start and end, and three or more raise a FrameworkException.
		if (!tmpRangeValues.isEmpty()) addSequenceValues(context, tmpRangeValues, mixedFlag);
	}

	private void parseSelectedValueMixed(Context context, String selectedValue) throws FrameworkException 
	{
		Vector tmpRangeValues; String[] rangeValues; String token;
		boolean inRange = false;
		
		// Splits the value into its separated parts; the ends of each range are sorted before being added
		String[] tokens = selectedValue.split(VALUE_SEPARATOR_DISPLAY); 
		
		for(int tokenCount=0; tokenCount < tokens.length ; tokenCount ++)
		{
			token=tokens[tokenCount];

			tmpRangeValues = new Vector();
			if(token.indexOf(RANGE_SEPARATOR_DISPLAY) >= 0)
			{
				inRange=true;
				// The ends are sorted as strings before adding, e.g. "30-10" becomes 10 to 30; a
				// token with more than two parts reaches addSequenceValues with too many values
				// and raises its error.
				rangeValues = token.split(RANGE_SEPARATOR_DISPLAY);
				try 
				{
					for(String val:rangeValues) tmpRangeValues.add(val);;
					if (inRange==true) Collections.sort(tmpRangeValues);

				}
				catch (NumberFormatException numberFormatException) 
				{
					throw new FrameworkException(numberFormatException);
				}

				addSequenceValues(context, tmpRangeValues, inRange);

			}
			else
			{
				try 
				{
					tmpRangeValues.add(token); ;
				}
				catch (NumberFormatException numberFormatException) 
				{
					throw new FrameworkException(numberFormatException);
				}

				// A token without the range separator becomes a single-value entry.
				addSequenceValues(context, tmpRangeValues, false);

			} 

		}
	}	

	/*
	 * 	sample expression
	 * 	@EF_SERIES(PHY@EF:<contextId>[PHY@EF:<id>,PHY@EF:<id>-PHY@EF:<id>,PHY@EF:<id>-^])
	 *  for ECH the values are stored without prefix
	 */
	@Override
	void setActualExpression(Context context, String expression) throws FrameworkException {

		assert(expression != null && ! expression.trim().isEmpty());

		// Parsing replaces any earlier list.
		_SequenceValues = new Vector();

		int idx = expression.indexOf(KEYWORD_PHYSID_PREFIX);

		int idx2 = expression.indexOf("[");

		//check whether expression if of correct format
		assert(idx != -1 && idx2 != -1);

		// The context id is the text between the first "PHY@EF:" and the first "[", e.g.
		// "@EF_SERIES(PHY@EF:ctx[...])" gives "ctx".
		_ContextPhyId = expression.substring(idx + KEYWORD_PHYSID_PREFIX.length(), idx2);
		_configContextId = _ContextPhyId;

		int idx3 = expression.indexOf("]");   

		assert(idx3 != -1);

		// Only the text up to the first "]" is read as the sequence list.
		String actualSeq = expression.substring(idx2 + 1, idx3);

		Vector tmpRangeValues = new Vector();

		String[] list = actualSeq.split(",");

		for (int i=0; i<list.length; i++) {
			// Each comma item is split at every "-": one part is a single value, two parts a
			// range, and an item with more parts adds nothing.
			String[] valueArr = list[i].split("-");

			if (valueArr.length == 1) {
				try {
					tmpRangeValues = new Vector();

					if (!_isECH) { // non - ECH senario
						// The prefix is dropped by keeping what follows the first ":", e.g.
						// "PHY@EF:id1" gives "id1".
						int deLimit = valueArr[0].indexOf(S_PHYPREFIX_PID_SEPARATOR);
						assert(deLimit != -1);
						valueArr[0] = valueArr[0].substring(deLimit + 1, valueArr[0].length());
						tmpRangeValues.add(valueArr[0]);
					}else { // ECH senario
						tmpRangeValues.add(valueArr[0]);
					}
				}
				catch (NumberFormatException numberFormatException) 
				{
					throw new FrameworkException(numberFormatException);
				}

				addSequenceValues(context, tmpRangeValues, false);
			}
			else if (valueArr.length == 2) {
				try {
					//start val
					valueArr[0] = valueArr[0].trim();
					//end val
					valueArr[1] = valueArr[1].trim();
					if (_isECH!=true)
					{
						// Both ends lose their prefix the same way, while "^" is kept as the
						// open-end marker.
						valueArr[0] = valueArr[0].substring(valueArr[0].indexOf(S_PHYPREFIX_PID_SEPARATOR)+1,valueArr[0].length());
						if(valueArr[1].equals(EffectivitySequence.INFINITY_SYMBOL))
							valueArr[1] = EffectivitySequence.INFINITY_SYMBOL;
						else
							valueArr[1] = valueArr[1].substring(valueArr[1].indexOf(S_PHYPREFIX_PID_SEPARATOR)+1,valueArr[1].length());
					}
					tmpRangeValues = new Vector();

					tmpRangeValues.add(valueArr[0]) ;
					tmpRangeValues.add(valueArr[1]) ;
				}
				catch (NumberFormatException numberFormatException) 
				{
					throw new FrameworkException(numberFormatException);
				}

				// Two parts always go in as a range, so "PHY@EF:id2-^" becomes id2 to an open end.
				addSequenceValues(context, tmpRangeValues, true);
			}
		}
	}

	private void addSequenceValues(Context context, Vector seqValues, boolean isRangeSequence) throws FrameworkException {

		if (isRangeSequence) {

			// A range holds at most two values; more raise a FrameworkException whose localized
			// message is followed by the count, e.g. three values append "3".
			if (seqValues.size() > 2) {
				String EFFECTIVITY_RESOURCE_BUNDLE="Effectivity";
				String key="Effectivity.Range.Error.SequenceValues";
				String language=context.getSession().getLanguage();
				String message= EnoviaResourceBundle.getProperty(context, EFFECTIVITY_RESOURCE_BUNDLE, key, language);
				throw new FrameworkException(message+seqValues.size());
			}

			EffectivitySequence startSeq = null;
			EffectivitySequence endSeq = null;

			// One value makes an open range in non-ECH mode and a range from the value to itself
			// in ECH mode, e.g. "7" gives actual string "7-^" or "7-7".
			if (seqValues.size() == 1) {
				startSeq = new EffectivitySequence((String)seqValues.elementAt(0));
				if(!_isECH) {
					endSeq = new EffectivitySequence(EffectivitySequence.INFINITY_SYMBOL); // Will give symbol inf.
				}else { // If single value if added in ECH senario then make it starting and ending range
					endSeq = new EffectivitySequence((String)seqValues.elementAt(0)); // Same value
				}

			}
			else if (seqValues.size() == 2) {
				startSeq = new EffectivitySequence((String)seqValues.elementAt(0));
				endSeq = new EffectivitySequence((String)seqValues.elementAt(1));
			}

			EffectivitySequenceRange effSeqRange = new EffectivitySequenceRange(startSeq, endSeq);

			_SequenceValues.add(effSeqRange);
		}

		else {	
			for (int i=0; i<seqValues.size(); i++) {
				// Single entries have no end, so they render without any separator.
				EffectivitySequence seq = new EffectivitySequence((String)seqValues.elementAt(i));
				EffectivitySequenceRange effSeqRange = new EffectivitySequenceRange(seq);

				_SequenceValues.add(effSeqRange);
			}
		}
	}

	void setPipeExpression(Context context, String expression, double versionNumber) throws Exception {
		boolean rangeFlag = false;
		String effName  = "";
		StringList sequenceValues = new StringList();
		
		// The text before the first "|" is the effectivity name; without any "|" the index is -1
		// and substring throws.
		int idx = expression.indexOf("|");
		effName = expression.substring(0, idx);
		expression = expression.substring(idx+1);
		
		// After the name, "a~b" is read as a range, "a|b" as two separate values and anything else
		// as one value; e.g. "S|A~B" gives values A and B with the range flag set.
		if (expression.contains("~")) {
			rangeFlag = true;
			idx = expression.indexOf("~");
			sequenceValues.add(expression.substring(0, idx));
			sequenceValues.add(expression.substring(idx+1));
		}else if (expression.contains("|")){
			idx = expression.indexOf("|");
			sequenceValues.add(expression.substring(0, idx));
			sequenceValues.add(expression.substring(idx+1));
		}else {
			sequenceValues.add(expression);
		}
		// The string from ConvertToJSON goes to the JSON overload of setSelectedValues, which
		// rebuilds the list.
		setSelectedValues(context, ConvertToJSON(context, sequenceValues, rangeFlag,effName, versionNumber)); 
	}


	private String getFormattedContextName(Context context) throws FrameworkException {
		assert(_ContextPhyId != null && ! _ContextPhyId.trim().isEmpty());

		DomainObject  contextDom = DomainObject.newInstance(context,_ContextPhyId);

		String contextName = "";
		// The object's type is read here and passed with the id to the inherited overload that
		// builds the formatted name.
		String type = contextDom.getInfo(context, "type");

		contextName = getFormattedContextName(context, _ContextPhyId, type);

		return contextName;
	}

	/**
	 * One end of a range, either a value or an open end; being non-static, it reads the outer
	 * INFINITY_SYMBOL_DISPLAY_LOCAL and RANGE_SEPARATOR_DISPLAY state.
	 */
	private class EffectivitySequence {

		public static final String INFINITY_SYMBOL = "^";

		String _seqValue = null;
		boolean _isInfinite = true; 

		EffectivitySequence(String seqValue) {
			this();
			// Input equal to the local display infinity symbol becomes an open end, anything else
			// is kept as the value; the no-arg constructor leaves an open end with no value.
			if(!seqValue.equals(INFINITY_SYMBOL_DISPLAY_LOCAL)) { // Display symbol
				_seqValue = seqValue;
				_isInfinite = false;
			}
		}

		EffectivitySequence() {

		}

		private String getActualString() {
			String str = "";

			if (_isInfinite) {
				// Open ends render as "^" in actual strings and as the local display symbol in
				// display strings.
				str = INFINITY_SYMBOL;
			}
			else if (_seqValue != null){ 
				str = _seqValue.toString();
			}

			return str;
		}

		private String getDisplayString() {
			String str = "";

			if (_isInfinite) {
				str = INFINITY_SYMBOL_DISPLAY_LOCAL; // Display symbol
			}
			else if (_seqValue != null){
				str = _seqValue.toString();
			}

			return str;
		}
	}

	/**
	 * Either a single value, with a null end, or a start-end pair.
	 */
	private class EffectivitySequenceRange {
		EffectivitySequence _startSeq = null;
		EffectivitySequence _endSeq = null;

		EffectivitySequenceRange (EffectivitySequence startSeq, EffectivitySequence endSeq) {
			assert(startSeq != null);

			_startSeq = startSeq;
			_endSeq  = endSeq;
		}

		EffectivitySequenceRange (EffectivitySequence startSeq) {

			_startSeq = startSeq;
			_endSeq = null;
		}

		private String getActualString() {
			String str = "";

			if (_startSeq == null && _endSeq == null) {
			}
			else {
				str = _startSeq.getActualString();
				if (_endSeq != null) {
					// The actual form always joins the ends with "-", whatever the display
					// separator is set to.
					str += ("-" + _endSeq.getActualString());
				}
			}

			return str;
		}


		private String getDisplayString() {
			String str = "";

			// An entry with neither end renders as an empty string.
			if (_startSeq == null && _endSeq == null) {
			}
			else {
				str = _startSeq.getDisplayString();
				if (_endSeq != null) {
					// The display form uses the configured range separator, e.g. "1-5" with the
					// default "-".
					str += (RANGE_SEPARATOR_DISPLAY + _endSeq.getDisplayString());
				}
			}

			return str;
		}
	}



	public void setKeyInString(String objectIdentifier) {
	}

	@Override
	StringList getUsageList(Context context) {

		StringList usageList = new StringList();

		// In ECH mode no sequence ids are listed, only the context id.
		if(!_isECH) {
			for (int i=0; i < _SequenceValues.size(); i++) {
				String idString = ((EffectivitySequenceRange)_SequenceValues.elementAt(i)).getActualString();
				if(idString.contains("-")) {
					// Each id of a range is listed and the "^" open end skipped, e.g. entries
					// "id1-^" and "id2" with context ctx give [id1, id2, ctx].
					StringTokenizer strtok = new StringTokenizer(idString, "-");
					while (strtok.hasMoreTokens()) {
						String token = strtok.nextToken();
						if(token.compareTo(EffectivitySequence.INFINITY_SYMBOL) != 0) usageList.add(token);
					}
				}
				else {
					usageList.add(idString);
				}
			}
		}


		// The context id is added last in both modes.
		usageList.add(_configContextId);

		return usageList;
	}

}
