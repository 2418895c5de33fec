/*
 * Models a sequence-type effectivity condition: a context object's physical id plus an ordered
 * list of single integers and ranges, where -1 marks an open end and -2 and -3 mark the invalid
 * and valid tokens. Values arrive through setActualExpression, which parses the stored
 * "@EF_keyword(PHY@EF:id[...])" text, through the JSON setSelectedValues from the UI widget, or
 * through setPipeExpression, which converts a pipe string to JSON first. Each of these replaces
 * _SequenceValues and fills it through addSequenceValues. getActualExpression,
 * getDisplayExpression and getSequenceValues walk that list in stored order and join each range's
 * string form, so one of the setters must run first because the list starts out null.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.Collections;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SequenceEffectivityCondition extends EffectivityCondition {

	/**
	 * Raw Vector of EffectivitySequenceRange, in insertion order. Each setter assigns a new Vector
	 * rather than clearing the old one, and nothing here re-sorts it after insertion.
	 */
	private Vector _SequenceValues;
	/**
	 * Physical id of the context object. setSelectedValues resolves it through a database lookup,
	 * while setActualExpression cuts it directly out of the expression text.
	 */
	private String _ContextPhyId;
    
    /**
     * Marks where the physical id starts inside the actual expression; setActualExpression reads
     * the id from just after this prefix up to the first "[".
     */
    public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";    
    public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";
    
    //parms for UI widget
    public static final String UI_JSONKEY_CONTEXT_ID = "parentId";
    public static final String SELECT_PHYSICALID = "physicalid";
    
    /**
     * Sentinel integers stored alongside real sequence numbers. -1 makes an EffectivitySequence
     * infinite, and -2 and -3 print as EFF_INVALID and EFF_VALID, or as the localized display
     * strings below.
     */
    public static final int INFINITY_VALUE      = -1;    
    public static final int INVALID_VALUE      = -2;
    public static final int VALID_VALUE     = -3;
    
    /**
     * Localized texts used by EffectivitySequence.getDisplayString for the invalid and valid
     * sentinels; the constructor fills them.
     */
    public String _invalidDisplay = null;
    public String _validDisplay = null;   
     
    public SequenceEffectivityCondition(Context context, String symbolicName )
    {
        super( context, symbolicName );
        ConfigTrace.TraceIn( "ConfigExpressionModeler", "SequenceEffectivityCondition" );


        // Each lookup has its own try block so that a failure on one message still lets the other
        // load; the literal fallback matches the default text passed to the service.
        try {
            _invalidDisplay = (String)ConfigErrorMessageService.getNLSErrorMessage(context,"ExpressionStringResource", "Effectivity.FalseExpression.Display", "Invalid");
        }
        catch (Exception e) {
        	_invalidDisplay = "Invalid";
        }
        
        try {
            _validDisplay = (String)ConfigErrorMessageService.getNLSErrorMessage(context,"ExpressionStringResource", "Effectivity.TrueExpression.Display", "Valid");
        }
        catch (Exception e) {
        	_validDisplay = "Valid";
        } 
        
        ConfigTrace.TraceOut( "ConfigExpressionModeler" );
    }

    /**
     * Builds and returns the expression using actual values like @EF_Sequence(PHY@EF:123456.1.2[1-^,26-30])
     * @param context
     */
    @Override
    String getActualExpression(Context context){
		//verify context setting for this instance
		assert _ContextPhyId != null && !_ContextPhyId.trim().isEmpty();
    	//Location is not used by this subclass

    	String catType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null );
		assert catType.trim().equals("sequence");
		
    	// The result is assembled piece by piece. For example, keyword Sequence, id 123456.1.2, a
    	// single 5 and a range 10 to 12 give "@EF_Sequence(PHY@EF:123456.1.2[5,10-12])".
    	String expression = "@EF_";
    	
 		String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null );
		expression += keyword + "(";

		//add physid keyword prefix and context id and value square brackets
		expression += KEYWORD_PHYSID_PREFIX + _ContextPhyId + "[";
 		
		//assumption is that these are in numeric order
		int iSize = _SequenceValues.size(); 
		// A comma goes only between entries, so one entry has none and an empty list produces
		// "[]".
		for (int i = 0; i < iSize; i++)
		{
			EffectivitySequenceRange range = (EffectivitySequenceRange)_SequenceValues.get(i);
			expression += range.getActualString();
			
			if( i != (iSize - 1) )
				expression += ",";
		}
		
		//add close square bracket for values and parens for function
		expression += "]";		
		expression += ")";
		
    	return expression;
    }
    /**
     * Builds and returns the display form of the expression, optionally prefixed with the effectivity label.
     * @param context
     * @return
     * @throws FrameworkException 
     */
	@Override
	String getDisplayExpression(Context context) throws FrameworkException
	{
		//verify context setting for this instance
		assert _ContextPhyId != null && !_ContextPhyId.trim().isEmpty();
    	//Location is not used by this subclass
		String catType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null );
		assert catType.trim().equals("sequence");
		
    	String expression = "";
    	
    	// The same flag decides both the label with its opening parenthesis here and the closing
    	// parenthesis after the values, so the two always stay paired.
    	boolean bShowPrefix = getShowPrefixSetting(context);    	
    	if( bShowPrefix )
    	{
    		//add label
    		expression += EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);    		
    		expression += "(";

    	}
		// The name is built from the object's type, which getFormattedContextName looks up from
		// _ContextPhyId.
		expression += getFormattedContextName(context);
		
		//add open square bracket for values 
		expression += "[";
 		
		//assumption is that these are in numeric order
		int iSize = _SequenceValues.size(); 
		for (int i = 0; i < iSize; i++)
		{
			EffectivitySequenceRange range = (EffectivitySequenceRange)_SequenceValues.get(i);
			// The display form joins entries with VALUE_SEPARATOR_DISPLAY, while the actual form
			// uses a plain comma.
			expression += range.getDisplayString();
			
			if( i != (iSize - 1) )
				expression += VALUE_SEPARATOR_DISPLAY;
		}
		//add close square bracket for values and parens for function		
		expression += "]";	
    	if( bShowPrefix)
    	{
    		expression += ")";
    	}
    	
    	return expression;
	}

	
	
	/**
	 * @param context
	 * @return always false
	 */
	@Override
	boolean isOperator(Context context) {
		return false;		
	}

	/**
	 * This method used from UI Widget. It uses context id.
 	 * @param context
	 * @param sEffExpJSON - JSON object holding the range flag, the selected sequence values and the context id.
 	 * @throws FrameworkException 
 	 * @throws MatrixException 
	 */
	void setSelectedValues(Context context, String sEffExpJSON) 
									throws FrameworkException, MatrixException
	{   		   		
   		
		//read json object
		JsonReader reader = Json.createReader(new StringReader(sEffExpJSON));
		// The keys insertAsRange, values and parentId are all read without a presence check, and
		// each entry of values is read as a JSON string.
		JsonObject restulJsonObj = reader.readObject();
	    reader.close();
	    
	    //is range value
	    boolean bInsertAsRange = restulJsonObj.getBoolean("insertAsRange");
	    
	   	//values
	   	JsonArray sequenceArray = restulJsonObj.getJsonArray("values");
	    
	    //context Id
	    String sContextId = restulJsonObj.getString(UI_JSONKEY_CONTEXT_ID);		
	    
	    //values    
	    StringList slSelectedValues = new StringList();
	    int iSize = sequenceArray.size();
	    for( int i=0; i < iSize; ++i )
	    {
	    	String sValue = sequenceArray.getString(i);
	    	slSelectedValues.add(sValue);
	    }
	    
    	// The parsed flag, id and strings are handed to the private overload, which does the
    	// actual conversion into ranges.
    	setSelectedValues(context, sContextId, slSelectedValues, bInsertAsRange);
	}
	
	
	/**
	 * @param context
	 * @return the physical id of the context object
	 */
	String getContextPhysicalId(Context context) {
		// Stays null until one of the setters has run.
		return _ContextPhyId;
	}
	
	/**
	 * Return all values in string.
	 * @param context
	 * @return
	 */
	String getSequenceValues(Context context){
		// Same joining as getActualExpression but without the function and bracket wrapper; for
		// example, a single 5 and a range 10 to 12 give "5,10-12".
		String sValues = "";
			
		//assumption is that these are in numeric order
		int iSize = _SequenceValues.size(); 
		for (int i = 0; i < iSize; i++)
		{
			EffectivitySequenceRange range = (EffectivitySequenceRange)_SequenceValues.get(i);
			sValues += range.getActualString();
			
			if( i != (iSize - 1) )
				sValues += ",";
		}

		return sValues;
	}
	
    /**
     * Sets the effectivity function values
     * @param context
     * @param sContextId
     * @param slValues
     * @param bRange
     * @throws FrameworkException 
     */
    private void setSelectedValues(Context context, String sContextId, StringList slValues, boolean bRange) 
    								throws FrameworkException
    {    		
    	assert sContextId != null && !sContextId.trim().isEmpty();
    	
    	// The old list is dropped before the id lookup, so if the lookup fails, the condition is
    	// left with an empty list.
    	_SequenceValues = new Vector();
    	
		DomainObject domObj = DomainObject.newInstance(context, sContextId);
		// Whatever id the caller passed is replaced by the object's physical id, which is what the
		// expressions carry.
		_ContextPhyId = domObj.getInfo(context, SELECT_PHYSICALID);
		
		
		
		// Plain numbers are collected here and only added at the end. In range mode they are
		// sorted first so that the smaller one becomes the start.
		Vector vValues = new Vector();
    	boolean bSort = false;;
    	if( bRange == true ) bSort = true;
    	
    	int iSize = slValues.size();
    	for( int i=0; i < iSize; ++i )
    	{
    		String sValue = (String)slValues.get(i);
    		// Null and empty entries are skipped without any error.
    		if (sValue == null || sValue.isEmpty())
    			continue;
    		
    		// An entry with neither separator is one number or an infinity token. Mixed entries
    		// are added to the list at once by parseSelectedValueMixed, so they land before the
    		// plain numbers: for example, ["7","1-3"] yields [1-3, 7].
    		if (sValue.indexOf(VALUE_SEPARATOR_DISPLAY)  < 0 && sValue.indexOf(RANGE_SEPARATOR_DISPLAY)  < 0)
    		{
    	    	try {
    	    		
    	    		Integer iValue = null;
    	    		
    	    		// "^" or "inf" in any case maps to -1 and turns sorting off. Sorting would
    	    		// move -1 to the front, so ["5","inf"] in range mode stays [5,-1] and becomes
    	    		// 5-^.
    	    		if (sValue.trim().equals("^") || sValue.trim().equalsIgnoreCase("inf"))
    	    		{
    	    			iValue = new Integer(INFINITY_VALUE);
    	    			bSort = false;
    	    		}
    	    		else
    	    			iValue = new Integer(sValue);
    	        	
    	        	vValues.add(iValue);
                }
                catch (NumberFormatException e) {
                	throw new FrameworkException(e);
                }
    	
    		}
    		else
    		{
    			
    			parseSelectedValueMixed(context, sValue);
    			
    		}  
    	}
    	
    	// Ascending sort: for example, ["30","26"] in range mode becomes 26 to 30.
    	if( bSort ) Collections.sort(vValues);
    	
    	// In range mode, the whole list becomes one range and more than two values are rejected;
    	// otherwise each number becomes its own single-value entry.
    	if( !vValues.isEmpty() )
    		addSequenceValues(context, vValues, bRange);
    }

     
    //Similar method to parse range values when the selection contains range and comma values
    private void parseSelectedValueMixed(Context context, String sValueMixed) throws FrameworkException
    {
		String sSeparator = "";
		
		// String.split treats the separator as a regular expression, and each piece is then
		// handled independently as a single value or a range.
		String[] sValues = sValueMixed.split( VALUE_SEPARATOR_DISPLAY );
		int iSize = sValues.length;
		
		for( int j=0; j < iSize; ++j )
		{
			Vector vList = new Vector();
    		// A single piece in this branch is parsed strictly as an integer, so "^" or "inf" here
    		// ends in FrameworkException.
    		sSeparator = sValues[j];
    		
    		//check if range
    		if (sSeparator.indexOf(RANGE_SEPARATOR_DISPLAY)  < 0)
    		{
    	    	try {
    	    		
    	    		Integer iValue = null;
    	    		
					iValue = new Integer(sSeparator);
    	        	
    	        	vList.add(iValue);
                }
                catch (NumberFormatException e) {
                	throw new FrameworkException(e);
                }
    	    	
    	    	addSequenceValues(context, vList, false);
   		
    		}
    		else
    		{
    			//parse on RANGE_SEPARATOR
    			boolean bSort = true;
        		// For example, "30-26" becomes [30,26] and is sorted to 26-30, while "5-^" keeps
        		// [5,-1] because sorting is off. A piece with three or more parts reaches
        		// addSequenceValues, which throws with the count.
        		String[] sRange = sSeparator.split( RANGE_SEPARATOR_DISPLAY );
        		int iSize2 = sRange.length;
        		for( int i=0; i < iSize2; ++i )
        		{
        	    	try {
        	    		
        	    		Integer iValue = null;

        	    		if (sRange[i].trim().equals("^") || sRange[i].trim().equalsIgnoreCase("inf"))
        	    		{
        	    			iValue = new Integer(INFINITY_VALUE);
        	    			bSort = false;
        	    		}
        	    		else
        	    			iValue = new Integer(sRange[i]);
        	        	
        	        	vList.add(iValue);
                    }
                    catch (NumberFormatException e) {
                    	throw new FrameworkException(e);
                    }
        		}
        	
        		if( bSort ) Collections.sort(vList);
        		
        		addSequenceValues(context, vList, true);      	
    		}
    		
		}   
    }

    /**
     * Parses the actual expression string and sets the context id and the sequence values.
     * @param context
     * @throws FrameworkException 
     */
    @Override
    void setActualExpression(Context context, String expressionString) throws FrameworkException{
    	ConfigTrace.TraceIn( "ConfigExpressionModeler", "setActualExpression" );

    	assert expressionString != null && !expressionString.trim().isEmpty();

    	// Parsing always starts from an empty list, so repeated calls do not accumulate values.
    	_SequenceValues = new Vector();
    	
    	// For example, "@EF_Sequence(PHY@EF:123456.1.2[1-^])" yields the id "123456.1.2", taken
    	// between the prefix and the first "[".
    	int iPhysIdPos = expressionString.indexOf(KEYWORD_PHYSID_PREFIX);
    	int iStartPos = expressionString.indexOf( "[" );
    	
		assert iPhysIdPos != -1 && iStartPos != -1;
		_ContextPhyId = expressionString.substring( (iPhysIdPos + KEYWORD_PHYSID_PREFIX.length()), iStartPos );
		
	   	// The configuration context id (held by the superclass) falls back to the physical id only
	   	// when it has not already been set.
	   	if( null == _configContextId )
    		_configContextId = _ContextPhyId;
		
		//closing bracket
		int iEndPos = expressionString.indexOf("]");
		assert iEndPos != -1;
		
		String vals = expressionString.substring( (iStartPos+1), iEndPos );
		// Entries are separated by commas and a range by "-". For example, "26-30" gives a range,
		// "1-^" gives 1 with an infinite end, and "EFF_INVALID" gives -2. An entry that splits
		// into more than two parts matches neither branch and is skipped without an error.
		String[] values = vals.split(",");
		
		int iSize = values.length;
		for( int i=0; i < iSize; ++i )
		{
			String[] sRange = values[i].split( "-" );
			
			if( sRange.length == 1 )
			{
		    	try {
		    		Integer iValue = null;
		    		
		    		// Of the special tokens, only EFF_INVALID and "^" are mapped back here. Any other
		    		// non-numeric single token throws.
		    		if (sRange[0].trim().equals("EFF_INVALID"))
		    		{
		    			iValue = new Integer(INVALID_VALUE);
		    		}
		    		else if (sRange[0].trim().equals("^"))
		    		{
		    			iValue = new Integer(INFINITY_VALUE);
		    		}
		    		else
		    			iValue = new Integer(sRange[0]);
		    		
		    		Vector vList = new Vector();
		    		vList.add(iValue);
		    		
		    		addSequenceValues(context, vList, false);
                }
                catch (NumberFormatException e) {
                	throw new FrameworkException(e);
                }          	
			}
			else if( sRange.length == 2 )
			{
				try {
	        		Integer iFrom = new Integer(sRange[0]);

	        		Integer iTo = null;
	        		
					if (sRange[1].trim().equals("^"))
	    	    			iTo = new Integer(INFINITY_VALUE);
					else
							iTo = new Integer(sRange[1]);
					

	        		
	        		Vector vList = new Vector();
	        		vList.add(iFrom);
	        		vList.add(iTo);
	        		
	        		addSequenceValues(context, vList, true);
                }
                catch (NumberFormatException e) {
                	ConfigTrace.TraceOut( "ConfigExpressionModeler" );
                	throw new FrameworkException(e);
                }
			}
			
		}			
		ConfigTrace.TraceOut( "ConfigExpressionModeler" );
    }
    
 
    /**
     * Add sequence values to sequence vector
     * @param context
     * @param vValues
     * @param bRange
     * @throws FrameworkException 
     */
    private void addSequenceValues(Context context, Vector vValues, boolean bRange) throws FrameworkException{ 
    	//may also have to check if new value is valid
    	//might need to check if value is negative
    	
        EffectivitySequenceRange range = null;
    	EffectivitySequence seqStart = null, seqEnd = null;
	    if( bRange == true )
	    {
	    	// The localized message has the actual count appended after it, for example "...found
	    	// were: 3".
	    	if( vValues.size() > 2 )
	    	{
	    		String errorMessage = ConfigErrorMessageService.getNLSErrorMessage(context,"ExpressionStringResource", "General.Range.Error.SequenceValues", "Insert As Range requires one or two sequence values. The number of sequence values found were: ");
	    		throw new FrameworkException(errorMessage  + vValues.size());
	    	}
        	// A single value makes an open-ended range whose end is the infinite default sequence,
        	// so [5] prints as "5-^".
        	if( vValues.size() == 1 )
        	{
        		//open-ended range
        		seqStart = new EffectivitySequence((Integer)vValues.get(0));
        		seqEnd = new EffectivitySequence();
        	}
        	else if( vValues.size() == 2 )
        	{
        		seqStart = new EffectivitySequence((Integer)vValues.get(0));
        		seqEnd = new EffectivitySequence((Integer)vValues.get(1));
        	}
        	
        	range = new EffectivitySequenceRange(seqStart, seqEnd);
        	_SequenceValues.add(range);
	    }	    
	    else
	    {
	    	// Outside range mode, each value is stored as its own entry without an end, so [3,7]
	    	// prints as "3,7".
	    	int iSize = vValues.size();
	    	for( int i=0; i < iSize; i++)
	    	{
	    		seqStart = new EffectivitySequence((Integer)vValues.get(i));
	        	range = new EffectivitySequenceRange(seqStart);
	        	_SequenceValues.add(range);

	    	}
	    }
    	
    }
    
    /**
     * Used by getDisplayExpression()
     * @param context
     * @return
     * @throws FrameworkException 
     */
    private String getFormattedContextName(Context context) throws FrameworkException
    {
		assert _ContextPhyId != null && !_ContextPhyId.trim().isEmpty();
    	
    	// The type is looked up from the database because the inherited formatter takes the type
    	// as well as the id.
    	DomainObject domObj = DomainObject.newInstance(context, _ContextPhyId);
    	String sType = null;
    	sType = domObj.getInfo(context, "type");
    	
    	return getFormattedContextName(context, _ContextPhyId, sType);
    }

    /**
     * The key is carried inside the expression for this condition type, so nothing is extracted
     * here.
     */
    public void setKeyInString(String expressionString){
		//nothing to set for this subclass
    }
    
    /**
     * One endpoint of a range: either a concrete integer (possibly a sentinel) or infinity. The
     * no-argument constructor leaves it infinite.
     */
    private class EffectivitySequence
    {
    	Integer _seqValue = null;
    	boolean _isInfinite = true;
    	
    	EffectivitySequence(Integer nValue)
    	{
    		this();
    		// Passing -1 leaves the sequence infinite with a null value, which the string methods
    		// check first.
    		if( nValue.intValue() != INFINITY_VALUE )
    		{
    			_seqValue = nValue;
    			_isInfinite = false;
    		}
    	}
    	
    	EffectivitySequence()
    	{
    		//denotes infinity
    	}
    	
    	/**
    	 * Infinity has to be tested before anything else because _seqValue is null in that case.
    	 * Any later check therefore sees a non-null value, and the sentinels are matched before
    	 * the plain number.
    	 */
    	private String getActualString()
    	{
    		if( _isInfinite )
    			return "^";
    		if( _seqValue.intValue() == INVALID_VALUE )
    			return "EFF_INVALID";
    		if( _seqValue.intValue() == VALID_VALUE )
    			return "EFF_VALID";
    		if( _seqValue != null )
    			return _seqValue.toString();
    		
    		return "";
    	}
    	
    	/**
    	 * Mirrors getActualString but uses the superclass's infinity symbol and the localized
    	 * valid and invalid texts.
    	 */
    	private String getDisplayString()
    	{
    		if( _isInfinite )
    			return INFINITY_SYMBOL_DISPLAY;
    		if( _seqValue.intValue() == INVALID_VALUE )
    			return _invalidDisplay;
    		if( _seqValue.intValue() == VALID_VALUE )
    			return _validDisplay;
    		if( _seqValue != null )
    			return _seqValue.toString();
    		
    		return "";
    	}
    	
    }
    
    /**
     * A start plus an optional end: a null end means a single value, and an infinite end means an
     * open range.
     */
    private class EffectivitySequenceRange
    {
    	EffectivitySequence _startSeq = null;
    	EffectivitySequence _endSeq = null;
    	
    	EffectivitySequenceRange(EffectivitySequence start, EffectivitySequence end )
    	{
    		assert start != null;
    		_startSeq = start;
    		_endSeq = end;
    	}
    	
    	EffectivitySequenceRange(EffectivitySequence start)
    	{
    		_startSeq = start;
    		_endSeq = null;
    	}
   	
    	/**
    	 * For example, start 26 with end 30 gives "26-30", end null gives "26", and an infinite
    	 * end gives "26-^".
    	 */
    	private String getActualString()
    	{
    		if( _startSeq == null && _endSeq == null )
    			return "";
    		
    		String sRange = _startSeq.getActualString();
    		if( _endSeq != null )
    		{
    			sRange += "-";
    			sRange += _endSeq.getActualString();
    		}
    		
    		return sRange;
    	}
    	
    	/**
    	 * The display form joins start and end with RANGE_SEPARATOR_DISPLAY instead of "-".
    	 */
    	private String getDisplayString()
    	{
    		if( _startSeq == null && _endSeq == null )
    			return "";
    		
    		String sRange = _startSeq.getDisplayString();
    		if( _endSeq != null )
    		{
    			sRange += RANGE_SEPARATOR_DISPLAY;
    			sRange += _endSeq.getDisplayString();
    		}
    		
    		return sRange;
    	}
    	
    }
    

    /**
     * sExp must contain "|", since the text before the first "|" is the prefix and the rest holds
     * the values. For example, "X|26~30" gives params ["26","30"] as a range, "X|3|7" gives
     * ["3","7"] as separate values, and "X|5" gives ["5"].
     */
    void setPipeExpression(Context context, String sExp, double dContextRevIdx) throws Exception
    {
    	boolean bInsertAsRange = false;
        
        //getting prefix
	    String sUpToPipe = sExp.substring(0, sExp.indexOf("|"));
        
        //getting from/to or pipe separated values
        StringList params = new StringList();
        String sValues = sExp.substring(sExp.indexOf("|") + 1);
        if( sValues.contains("~") )
        {
            bInsertAsRange = true;
            params.add(sValues.substring(0, sValues.indexOf("~")));
            params.add(sValues.substring(sValues.indexOf("~") + 1));
        }
        else if( sValues.contains("|") )
        {
            params.add(sValues.substring(0, sValues.indexOf("|")));
            params.add(sValues.substring(sValues.indexOf("|") + 1));
        }
        else
            params.add(sValues);
        
        // The JSON produced here is passed to the JSON overload, so it must carry the
        // insertAsRange, values and parentId keys that overload reads.
        String sRevContextId = ConvertToJSON(context, params, bInsertAsRange, sUpToPipe, dContextRevIdx);
	    this.setSelectedValues(context,sRevContextId);
    }
    
    /**
     * Defaults the configuration context id to the physical id the first time it is asked for,
     * then returns the stored value.
     */
    String getConfigContextId(Context context, String configSettings) throws Exception
    {
    	//set config context to physical ID
    	if( null == _configContextId )
    		_configContextId = _ContextPhyId;
    	return _configContextId; 
    }
    
	@Override
	StringList getUsageList(Context context) {
		StringList usagesList = new StringList();
		
		
		// Holds whatever _configContextId is at call time; setActualExpression and
		// getConfigContextId fill it from the physical id when it is still null.
		usagesList.add(_configContextId);
		
		return usagesList;
	}
}
