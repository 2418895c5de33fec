/*
 * Abstract base for one condition in an effectivity expression: it holds the effectivity name and
 * the display forms of the separators and infinity symbol, read from resource properties. Static
 * factories look up the "categoryType" setting for a name and build the matching subclass, then
 * fill it from UI JSON values, a pipe expression, a stored actual expression or a key-in string.
 * The actual-expression path first treats brackets and AND/OR/NOT as operators and
 * EFF_VALID/EFF_INVALID prefixes as boolean conditions; only other text is parsed for the keyword
 * after @EF_. Protected helpers serve the display side: JSON for the UI, the prefix setting, and
 * context names formatted with a per-type alias found by walking up the type hierarchy.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIExpression;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Subclasses in this package implement the abstract, package-private methods; the factories below
 * return them typed as this base class.
 */
public abstract class EffectivityCondition{
    /**
     * Effectivity definition name; it is returned by getEffectivityName and forms part of the
     * separator property keys built in the constructor.
     */
    protected String _sEffName;
    
    //Datas for the UI to build up
    public String _configContextId;
    
    /**
     * Values of the "categoryType" setting that the factories compare against to pick a subclass;
     * an unmatched value leaves the factory result null.
     */
    public static final String CATEGORY_TYPE_CONTEXTDATE = "contextDate";
    public static final String CATEGORY_TYPE_DATE = "date";
    public static final String CATEGORY_TYPE_MILESTONE = "milestone";
    public static final String CATEGORY_TYPE_RELATIONAL = "relational";
    public static final String CATEGORY_TYPE_SERIES = "series";
    public static final String CATEGORY_TYPE_SEQUENCE = "sequence";
    
    /**
     * Keys of the JSON object that ConvertToJSON builds for the UI.
     */
    public static final String UI_JSONKEY_INSERT_AS_RANGE = "insertAsRange";
    public static final String UI_JSONKEY_SELECTED_VALUES = "values";
    
    //Storage constants: They are used to convert the effectivity definition into string
    public static final String KEYWORD_OPEN_BRACKET = "(";  //the open bracket surround the values of 1 sequence effectivity
    public static final String KEYWORD_CLOSE_BRACKET = ")";  //the close bracket surround the values of 1 sequence effectivity
    public static final String RANGE_SEPARATOR_STORAGE = "-"; //represents the range sign of date or sequence effectivity
    public static final String VALUE_SEPARATOR_STORAGE = ","; //the separator of values (in a single sequence effectivity only)
	public static final String KEYWORD_PREFIX = "@EF_"; 
	
	//Constants used ONLY by series effectivity 
	public static final String SERIES_OPEN_BRACKET = "[";
	public static final String SERIES_CLOSE_BRACKET = "]";
	/**
	 * Stored form of infinity; it is also the display fallback when the display property cannot be
	 * read.
	 */
	public static final String INFINITY_SYMBOL_STORAGE = "^";
	
	public static final String UI_JSONKEY_CONTEXT_ID = "parentId";

	/**
	 * These three display fields stay null when the constructor is called with
	 * needToGetDisplayFormatSetup false, so code reading them must only run on instances built
	 * with display setup.
	 */
	public String INFINITY_SYMBOL_DISPLAY;  // display form of the infinity symbol
	protected String VALUE_SEPARATOR_DISPLAY;
	protected String RANGE_SEPARATOR_DISPLAY;
	
	/**
	 * Convenience constructor that always reads the display format setup.
	 */
	public EffectivityCondition(Context context, String effName){
		this(context, effName, true);
	}
	

    /**
     * Each separator is resolved in three steps: the effectivity-specific property, then the
     * Default property, then the storage constant. The infinity lookup catches only
     * FrameworkException, so any other exception from it leaves the constructor.
     */
    public EffectivityCondition(Context context, String effName, boolean needToGetDisplayFormatSetup){
        ConfigTrace.TraceIn("ConfigExpressionModeler","EffectivityCondition");
        _sEffName = effName;
        
        if(needToGetDisplayFormatSetup){
            //Get the property for ^ symbol (infinity)
            try{
                INFINITY_SYMBOL_DISPLAY = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Display.Infinity");
            }
            catch(FrameworkException fe){
                INFINITY_SYMBOL_DISPLAY =  INFINITY_SYMBOL_STORAGE;
            }
            
            //Get the property for "value separator"  (comma ,)
            String valueSeparatorKey = "emxEffectivity." + _sEffName + ".SequenceSeparator";
            
            // The specific key embeds the effectivity name, e.g. name Unit gives
            // emxEffectivity.Unit.SequenceSeparator.
            try{
                VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, valueSeparatorKey);
            }
            catch(Exception fe)
            {
                // If specific value is unavailable, use default value property instead.
                valueSeparatorKey = "emxEffectivity.Default.SequenceSeparator";
                try {
                    VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context,valueSeparatorKey);
                } catch (Exception fe2) {
                    VALUE_SEPARATOR_DISPLAY = VALUE_SEPARATOR_STORAGE; // "," // If specific value and default value are not available, use storage value.
                }
            }
            
            //Get the property for range separator (hyphen)
            String rangeSeparatorKey = "emxEffectivity." + _sEffName + ".RangeSeparator";
            try {
                RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, rangeSeparatorKey);
            } catch (Exception e) {
                // If specific value is unavailable, use default value property instead.
                rangeSeparatorKey = "emxEffectivity.Default.RangeSeparator";
                try {
                    RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context,rangeSeparatorKey);
                } catch (Exception ex) {
                    RANGE_SEPARATOR_DISPLAY = RANGE_SEPARATOR_STORAGE;//"-" // If specific value and default value are not available, use storage value.
                }
            }
        }
        // Closes the trace section opened at the start of this constructor.
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }
    
	abstract String         getDisplayExpression(Context context) throws FrameworkException, Exception; 
	abstract String         getActualExpression(Context context) throws Exception; 

	abstract boolean        isOperator(Context context);

	abstract void           setActualExpression(Context context, String expressionString) throws Exception; 

	abstract StringList     getUsageList(Context context);
	
	/**
	 * The context argument is not used; the name set at construction is returned.
	 */
	String getEffectivityName(Context context){
		return _sEffName;
	}

    /**
     * Builds a condition from the UI's JSON string of selected values for all six category types;
     * it returns null when the category matches none of them. The asserts run only when the JVM
     * enables assertions.
     */
    static EffectivityCondition getEffectivityConditionBySelectedValues(Context context, String effName, String jStr) throws Exception {
        
    	assert(effName != null && !effName.trim().isEmpty() && jStr != null && !jStr.isEmpty());
    	
        EffectivityCondition effCond = null;
        String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);
        if (categoryType.equals(CATEGORY_TYPE_DATE)) {
        	//from string of values   
        	DateEffectivityCondition dEff = new DateEffectivityCondition(context, effName);
        	dEff.setSelectedValues(context, jStr);
        	effCond = dEff;
        }else if (categoryType.equals(CATEGORY_TYPE_SEQUENCE)) {
        	SequenceEffectivityCondition sEff = new SequenceEffectivityCondition(context, effName);
        	sEff.setSelectedValues(context, jStr);
        	effCond = sEff;
        }else if (categoryType.equals(CATEGORY_TYPE_RELATIONAL)) {
            RelationalEffectivityCondition rEff = new RelationalEffectivityCondition(context, effName);
            rEff.setSelectedValues(context, jStr);
            effCond = rEff;
        }else if (categoryType.equals(CATEGORY_TYPE_SERIES)) {
            SeriesEffectivityCondition sEff = new SeriesEffectivityCondition(context, effName);
            sEff.setSelectedValues(context, jStr);
            effCond = sEff;
        }else if (categoryType.equals(CATEGORY_TYPE_CONTEXTDATE)) {
            ContextDateEffectivityCondition cdEff = new ContextDateEffectivityCondition(context, effName);
            cdEff.setSelectedValues(context, jStr);
            effCond = cdEff;
        }else if (categoryType.equals(CATEGORY_TYPE_MILESTONE)) {
            MilestoneEffectivityCondition mEff = new MilestoneEffectivityCondition(context, effName);
            mEff.setSelectedValues(context, jStr);
            effCond = mEff;
        } // other type
        
        return effCond;
       }

    /**
     * Only date and sequence effectivities can be built from a pipe expression; every other
     * category gives null. The timezone is passed through to setPipeExpression unchanged.
     */
    static EffectivityCondition getEffectivityConditionByPipeExpression(Context context, String effName, String spipeExp, double timezone) throws Exception {
    	assert(effName != null && !effName.trim().isEmpty() && spipeExp != null && !spipeExp.isEmpty());
    	EffectivityCondition effCond = null;
    	String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);	
    	if (categoryType.equals(CATEGORY_TYPE_DATE)) {
    		//from pipe expression
    		DateEffectivityCondition dEff = new DateEffectivityCondition(context, effName);
    		dEff.setPipeExpression(context, spipeExp, timezone);
    		effCond = dEff;
    	}else if (categoryType.equals(CATEGORY_TYPE_SEQUENCE)) {
    		//from pipe expression
    		SequenceEffectivityCondition sEff = new SequenceEffectivityCondition(context, effName);
    		sEff.setPipeExpression(context, spipeExp, timezone);
    		effCond = sEff;
    	} // other type
    	return effCond;
       }

    /*
     * get EffectivityCondition by Actual Expression
     * 
     * It handles:
     * 1. operators and brackets.
     * 2. EFF_INVALID / EFF_VALID markers.
     * 3. effectivity expressions of the form @EF_<keyword>(...), resolved by their category type.
     */
    static EffectivityCondition getEffectivityConditionByActualExpression(Context context, String sactualExp) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler","getEffectivityConditionByActualExpression");
        
    	assert(sactualExp != null && !sactualExp.isEmpty());
    	
        EffectivityCondition effCond = null;
        // Trimming first lets operator tokens with surrounding spaces, such as " AND ", match the
        // exact comparisons below.
        String tmpExp = sactualExp.trim();
        
        // Operators must match the whole trimmed text exactly, so "AND" is an operator but "AND X"
        // falls through to keyword parsing.
        if (tmpExp.equals("(") ||
                tmpExp.equals(")") ||
                tmpExp.equals("AND") ||
                tmpExp.equals("OR") ||
                tmpExp.equals("NOT") ){
            effCond = new OperatorEffectivityCondition(context, tmpExp);
        }else{
            // A prefix test, so any text starting with these markers becomes a boolean condition
            // and is never parsed for @EF_.
            if (tmpExp.startsWith("EFF_INVALID") || tmpExp.startsWith("EFF_VALID")) {
                effCond = new BooleanEffectivityCondition(context, tmpExp);
            }else{
                // Throws if the text lacks an open bracket after @EF_, so only operators, booleans
                // or @EF_ terms should reach this point.
                String sEffName = getEffectivityName(context, tmpExp); // Get the definition name from the keyword
                String cateType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", sEffName, null);
                
                if (cateType.equals(CATEGORY_TYPE_DATE)) {
            		effCond = new DateEffectivityCondition(context, sEffName);
            	}else if (cateType.equals(CATEGORY_TYPE_SEQUENCE)) {
            		effCond = new SequenceEffectivityCondition(context, sEffName);
            	}else if (cateType.equals(CATEGORY_TYPE_RELATIONAL)) {
                    effCond = new RelationalEffectivityCondition(context, sEffName);
            	}else if(cateType.equals(CATEGORY_TYPE_CONTEXTDATE)){
            	    effCond = new ContextDateEffectivityCondition(context, sEffName);
            	}else if (cateType.equals(CATEGORY_TYPE_SERIES)) {
                    effCond = new SeriesEffectivityCondition(context, sEffName);
                }else if (cateType.equals(CATEGORY_TYPE_MILESTONE)) {
                    effCond = new MilestoneEffectivityCondition(context, sEffName);
                } // other types
                // An unknown category leaves effCond null and it is returned as null without
                // parsing the expression.
                if(effCond!=null)
                	effCond.setActualExpression(context, tmpExp);
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
       return effCond;
    }

    /**
     * Key-in text applies only to sequence effectivities; for any other category this returns
     * null. Unlike the other factories, it declares no checked exception.
     */
    static EffectivityCondition getEffectivityConditionByKeyIn(Context context, String effName, String keyIn) {
    	assert(effName != null && !effName.trim().isEmpty() && keyIn != null && !keyIn.isEmpty());
    	SequenceEffectivityCondition effCond = null;        // Only Sequence effectivity uses key-in
        String cateType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);
        if (cateType.equals(CATEGORY_TYPE_SEQUENCE)) {
            SequenceEffectivityCondition sEff = new SequenceEffectivityCondition(context, effName);
            sEff.setKeyInString(keyIn);
            effCond = sEff;
        } 
        return effCond;
    }
    
    private static String getEffectivityName(Context context, String actualExpression) throws FrameworkException { // Get the definition name from the keyword between the prefix and the open bracket
        ConfigTrace.TraceIn("ConfigExpressionModeler","getEffectivityName");
    	int i1 = actualExpression.indexOf(KEYWORD_PREFIX);
        int i2 = actualExpression.indexOf(KEYWORD_OPEN_BRACKET);
		assert(i1!=-1 && i2!=-1);
        String key = actualExpression.substring(i1+KEYWORD_PREFIX.length(), i2);
        String effectivityName = EffectivitySettingsManager.getEffectivityNameByKeyword(context, key);
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return effectivityName;
    }
    
    /**
     * Builds an object holding the values array, the insert-as-range flag and the timezone, with
     * parentId added only when contextId is non-null. Any exception is traced and null is
     * returned, so callers must handle a null result.
     */
    String ConvertToJSON(Context context, StringList SequenceEffectivity, boolean insertAsRangeSetting, String contextId, double timezone) {

        String jsonStr = null;
        try {

            JsonArrayBuilder items = Json.createArrayBuilder();
            for (int i = 0; i < SequenceEffectivity.size(); i++) {
                items.add((String) SequenceEffectivity.get(i));
            }
            
            JsonObjectBuilder builder = Json.createObjectBuilder();
            builder.add(EffectivityCondition.UI_JSONKEY_SELECTED_VALUES, items.build() );
            builder.add(EffectivityCondition.UI_JSONKEY_INSERT_AS_RANGE, insertAsRangeSetting);
            builder.add("timezone", timezone);
            
            if (contextId != null)
                builder.add(EffectivityCondition.UI_JSONKEY_CONTEXT_ID, contextId);   
            
            JsonObject jObj = builder.build();            
            jsonStr = jObj.toString();

        } catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES",e.getMessage());
            return null;
        } 
        return jsonStr;
    }
    
    /**
     * Returns false when the property is missing, null or any text other than "true" (case
     * ignored), following Boolean.parseBoolean.
     */
    protected boolean getShowPrefixSetting(Context context) {
        boolean bShowPrefix = false;
        String sShowPrefix = "";        
        try{
            sShowPrefix = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Display.AddEffectivityTypePrefix");
        }catch(Exception fe){
            sShowPrefix = "false"; 
        }
        if(sShowPrefix != null)
            bShowPrefix = Boolean.parseBoolean(sShowPrefix); 
        return bShowPrefix;
    }

    /**
     * The argument selects the property suffix; e.g. "Short" reads
     * emxEffectivity.DisplayFormat.Short. A missing property throws to the caller.
     */
    protected String getLongOrShort(Context context, String Format) throws FrameworkException {

        String format = null;

        format = EnoviaResourceBundle.getProperty(context, "emxEffectivity.DisplayFormat." + Format);

        return format;
    }   
    
    /**
     * First puts the alias into every "$<name>" placeholder of the format, then lets
     * UIExpression.substituteValues insert the value. The alias is escaped because replaceAll
     * reads "$" in a replacement as a group reference; a backslash before any character makes it
     * literal, so escaping "<" and ">" is harmless.
     */
    protected String formatIn(Context context, String format, String value, String aliasName) throws Exception{
        
        String result = null;
        // Matches the literal text "$<name>".
        Pattern symName = Pattern.compile("\\$\\<name\\>");
        aliasName = aliasName.replace("$", "\\$");
        aliasName = aliasName.replace("<", "\\<");
        aliasName = aliasName.replace(">", "\\>");
        Matcher m = symName.matcher(format);
        result = m.replaceAll(aliasName);
        result = UIExpression.substituteValues(context, result, value);
        
        return result;
    }
    
    /**
     * Tries emxEffectivity.DisplayFormat.<symbolic>.AliasName for the type, and on failure moves
     * to the parent type and its symbolic name. The loop stops once a property is read, or when
     * the parent is null or the text "null"; the result is then null. An exception from the first
     * getAliasForAdmin call is not caught.
     */
    protected String getAliasNameSetting(Context context, String typeName) throws Exception {
        String aliasName = null;
        String Symbolic = null;
        boolean traverseMore = true;
        Symbolic = FrameworkUtil.getAliasForAdmin(context, "type", typeName, true);
        
        // Walk up the type hierarchy until an alias name setting is found
        while(traverseMore && typeName != null && !typeName.equals("null"))
        {
        try{
            aliasName = EnoviaResourceBundle.getProperty(context, "emxEffectivity.DisplayFormat." + Symbolic + ".AliasName");            
            traverseMore = false;
            }catch(Exception ex){
            traverseMore = true;
            typeName = UICache.getParentTypeName(context, typeName);
            // When there is no parent, Symbolic is left unchanged and the loop condition ends the
            // walk on the null typeName.
            if(typeName != null)
                Symbolic = FrameworkUtil.getAliasForAdmin(context, "type", typeName, true);
            }
        }
        
        return aliasName;
    }
    
    /**
     * The format name comes from emxEffectivity.DisplayFormat, or "Short" if that property is
     * unavailable. An exception from getLongOrShort is not caught here. Any failure while
     * resolving or applying the alias falls back to plain substitution of the context name.
     */
    protected String getFormattedContextName(Context context, String sContextName, String sTypeName) throws FrameworkException{
        String format = null;
        String result = null;
        String alias = null;
        String Format = null;

        try
        {
           Format = EnoviaResourceBundle.getProperty(context, "emxEffectivity.DisplayFormat");
        }catch(Exception e1){
            Format = "Short";
        }
        
        format = getLongOrShort(context, Format);
        
        try{
        alias = getAliasNameSetting(context, sTypeName);
        
        if(alias == null)
            result = UIExpression.substituteValues(context, format, sContextName);
        else
            result = formatIn(context, format, sContextName, alias);
        }catch(Exception e2){
            result = UIExpression.substituteValues(context, format, sContextName);
        }
        
        return result;
    }

    /**
     * Returns _configContextId as last set on this instance; the context argument is ignored, and
     * the result is null if the field was never set.
     */
    String getConfigContextId(Context context){
    	
    	return _configContextId;
    }
}
