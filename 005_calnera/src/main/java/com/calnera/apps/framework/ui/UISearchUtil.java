/*
 * Helpers for the full text search UI. They resolve type, state and taxonomy names for display,
 * and parse field=value refinement strings into operator-tagged maps or JSON filter objects. They
 * also build table column definitions for basics, attributes and snippets, and configure
 * type-ahead on chooser fields. Many of them read framework properties through
 * EnoviaResourceBundle, and a request value in paramMap takes precedence where both exist.
 * getFilters feeds each refinement to addToFilters or appendToFilters, which store every value as
 * a "Type|value" entry in a JSON array keyed by field name.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;

import matrix.db.Context;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>UISearchUtil</code> class contains utility functions for
 * full text search purpose
 *
 */
public class UISearchUtil implements UIFullSearchConstants{

	/**
	 * Operator tokens recognised in refinement strings. Every parser below tests NOTEQUALS before
	 * GREATER_THAN and LESS_THAN, and EQUALS last, because "!=" also contains "=".
	 */
	private static final String EQUALS = "=";
	private static final String NOTEQUALS = "!=";
	private static final String GREATER_THAN = ">";
	private static final String LESS_THAN = "<";
	/**
	 * Process-wide cache of the SnippetsSource property. getSnippetsSource fills it on first use
	 * while it is empty, and every later caller shares the value whatever their context.
	 */
	private static String _snippetsSource = "";
	/**
	 * Process-wide cache of the ShowSnippets property, filled by getShowSnippets the first time it
	 * is empty and then reused for every caller.
	 */
	private static String _showSnippets = "";

	/**
	 * Fixed list of basic selectables returned by getBasics. The instance-initializer list is
	 * turned into an unmodifiable copy, so callers share one instance that they cannot change.
	 */
	private static final StringList basicList = new StringList()
    {
	        {
	            add("name");
	            add("type");
	            add("revision");
	            add("owner");
	            add("current");
	            add("reservedby");
	            add("policy");
	            add("description");
	            add("originated");
	            add("modified");
	        }
    }.unmodifiableCopy();

    /**
     * Joins an operator tag to its value, as in "Equals|bolt", and joins accumulated column names
     * in fieldDetails.
     */
    private static final String PIPE_SEPARATOR = "|";
    protected static final String PARAM_FREEZE_PANE = "freezePane";
    protected static final String PARAM_FILTER_COLUMN_POSITION = "filterColumnPosition";
    protected static final String CONTROL_HAS_FILTER_COLUMNS = "hasFilterColumns";
    /**
     * Keys in the fieldDetails map that createColumn appends to. The basic key gathers "|"-joined
     * selectables, and the expression key gathers "|"-joined "expression`label" pairs.
     */
    protected static final String BASIC_FILTER_COLUMNS = "basicFilterColumns";
    protected static final String EXPRESSION_FILTER_COLUMNS = "expressionFilterColumns";
    /**
     * Gets the types along with their localized names
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param typesStr
     *            a comma separated list of type symbolic names
     * @param language
     *            the language for which to get localized values
     * @return a map holding the display values and the actual values
     * @throws FrameworkException
     *             if the operation fails
     */
    public static HashMap getFullSearchTypeDetails(Context context,
            String typesStr, String language) throws MatrixException,
        FrameworkException {

        // Stays empty when typesStr splits into no items, so callers must allow for absent
        // "displayValue" and "actualValue" keys.
        HashMap typeDetails = new HashMap();

        // The refinement separator replaces commas in the display string only; "actualValue" keeps
        // commas. If the property is null or empty, a comma is used.
        String fieldSep = EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.RefinementSeparator");

        if (fieldSep == null || "".equals(fieldSep))
        {
            fieldSep = ",";
        }

        String displayVal = "";

        try
        {
            // Items may be symbolic names such as "type_..." or plain type names; empty items are
            // skipped in both branches below.
            StringList typesStrList = FrameworkUtil.split(typesStr, ",");
            if (typesStrList.size() > 0)
            {
                Pattern finalDisplayVal  = new Pattern("");
                Pattern finalTypesStr  = new Pattern("");
                String schemaProp = "";
                String sType = "";
                //create the actual names and corresponding nls for each type
                for (int i = 0; i < typesStrList.size(); i++)
                {
                    sType = (String)typesStrList.get(i);
                    // check for schema property
                    if(!"".equals(sType) && null!=sType && sType.startsWith("type_")) {
                        // Symbolic names are resolved to the schema type name first, and both the
                        // localized label and the actual value use the resolved name.
                        schemaProp = PropertyUtil.getSchemaProperty(context,sType);
                        finalDisplayVal.addPattern( i18nNow.getTypeI18NString(schemaProp,language));
                        finalTypesStr.addPattern(schemaProp);
                    } else if (sType != null && !"".equals(sType))
                    {
                        // Non-symbolic names are used as given, for the label lookup and for the
                        // actual value.
                        finalDisplayVal.addPattern( i18nNow.getTypeI18NString(sType,language));
                        finalTypesStr.addPattern(sType);
                    }
                }
               //forming the strings again with specified separator
                displayVal = FrameworkUtil.findAndReplace(finalDisplayVal.getPattern(),",",fieldSep);
                if (displayVal != null && displayVal.length()>0){
                    displayVal = displayVal.substring(1,displayVal.length());
                }
                typeDetails.put("displayValue",displayVal);

                String actualValue = finalTypesStr.getPattern();
                if (actualValue != null && actualValue.length()>0){
                    actualValue = actualValue.substring(1,actualValue.length());
                }

                typeDetails.put("actualValue",actualValue);
            }

        } catch (FrameworkException excep)
        {
            throw excep;
        }
        return typeDetails;
    }


    /**
     * Name list for the "LIBRARIES=" segment of a refinement string whose segments are separated
     * by ":".
     */
    public static String getFullSearchLibrariesDetails(Context context, String value) throws Exception
    {
    	return getFullSearchTaxonomyDetails(context, value, "LIBRARIES", ":");
    }

    /**
     * Same as the libraries variant, but for the "WORKSPACES=" segment.
     */
    public static String getFullSearchWorkspaceDetails(Context context, String value) throws Exception
    {
    	return getFullSearchTaxonomyDetails(context, value, "WORKSPACES", ":");
    }

    /**
     * Extracts the "field=" segment of value, takes its comma-separated object ids, and joins the
     * objects' names with the refinement separator. Names come out in HashMap key order, not input
     * order, and a repeated id yields its name once. Any failure, such as an id that does not
     * open, makes the whole result "".
     */
    public static String getFullSearchTaxonomyDetails(Context context, String value, String field, String separator) throws Exception
    {
        String description   = "";
        String objectId;

        String fieldSep = EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.RefinementSeparator");

        if (fieldSep == null || "".equals(fieldSep))
        {
            fieldSep = ",";
        }

        HashMap nameMap =  new HashMap();
        String name = "";
        try
        {
        	// For value "LIBRARIES=id1,id2:WORKSPACES=id3", field LIBRARIES and separator ":",
        	// strField becomes "id1,id2". When "field=" is absent, the whole value is treated as
        	// the id list.
        	String strField = value;
			if (strField != null && !"".equals(strField)) {
				int iStart = strField.indexOf(field + "=");
				if (iStart > -1) {
					iStart = iStart + (field + "=").length();
					int iEnd = strField.indexOf(separator, iStart);
					if (iEnd > -1) {
						strField = strField.substring(iStart, iEnd);
					} else {
						strField = strField.substring(iStart);
					}
				}
			}
            StringList finalObjId = FrameworkUtil.split(strField, ",");

            if (finalObjId.size() > 0)
            {
                for (int i = 0; i < finalObjId.size(); i++){
                    objectId = (String)finalObjId.get(i);
                    // One database read per id, to fetch the object's name.
                    DomainObject index = DomainObject.newInstance(context, objectId);
                    name       = index.getInfo(context, "name");
                    nameMap.put(objectId,name);
                }

            }

            // Each name is followed by the separator, and the trailing one is cut off below.
            for (Iterator iterator = nameMap.keySet().iterator(); iterator.hasNext();) {
            	String id = (String)iterator.next();
            	name = (String) nameMap.get(id);
            	description = description + name + fieldSep;
            }

            if(description.length()>0) {
            	int index = description.lastIndexOf(fieldSep);
                if(index > -1)
                	description = description.substring(0,description.lastIndexOf(fieldSep));
            }
        }
        catch (Exception excep)
        {
            description = "";
        }

        return description;
    }

    /**
     * Gets basic properties configuration.
     * @param context the eMatrix <code>Context</code> object
     * @return A String list basic properties
     * @throws FrameworkException if the operation fails
     */
    public static StringList getBasics(Context context) throws FrameworkException
    {
        // Returns the shared unmodifiable list; context is not used.
        return UISearchUtil.basicList;
    }
    /**
     *
     * This method returns the actual names of the types/policies are passed as
     * nominal names
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param nominalNames
     *            a comma separated list of type nominal names
     * @return String - the actual names for the nominal names of types
     * @throws Exception
     *             if the operation fails
     */
    public static String getActualNames(Context context, String nominalNames) throws Exception {
        // Delegates to InfraUtil to map nominal type or policy names to actual names.
        return InfraUtil.getActualNames(context, nominalNames);
    }

    /**
     * This method converts a list of state nominal names to actual names
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param stateNominalNameList
     *            COMMA separated list state nominal names to be converted to
     *            their actual names
     * @param typeNominalNames
     *            a comma separated list of type nominal names
     * @return a comma separated list of actual names for nominal names passed
     * @throws Exception
     *             if the operation fails
     */
    public String getStateNames(Context context,
            String stateNominalNameList, String typeNominalNames) throws Exception {

        // Items written "policy.state" are resolved against that policy directly. Bare state
        // nominals are collected and resolved against every policy of typeNominalNames through
        // getUnresolvedStateNames. Resolved names come out comma-joined, with the direct ones
        // first.
        String scope      = "";
        StringList scopes = null;
        StringList listState = null;
        StringList listPolicyState = null;
        StringList listStateNames = null;
        String stateName = null;
        Pattern actNames  = new Pattern("");
        // A null, blank or "null" list yields "".
        if(canUse(stateNominalNameList))
        {
            Pattern unresolvedNoms  = new Pattern("");
            listState=FrameworkUtil.split(stateNominalNameList,",");

            for (int i=0;i<listState.size();i++) {
                stateName = (String)listState.get(i);
                //Check if the string is a valid state nominal
                if(canUse(stateName) && stateName.indexOf(".")== -1)
                {
                    unresolvedNoms.addPattern(stateName);
                }
                else
                {
                    //split the state on policy object
                    stateName = (String)listState.get(i);
                    if(canUse(stateName))
                    {
                        // An item with a dot but only one token after splitting, such as
                        // "state_X.", is treated like a bare nominal.
                        listPolicyState=FrameworkUtil.split(stateName,".");

                        if(listPolicyState.size() == 1)
                        {
                            unresolvedNoms.addPattern(stateName);
                        }
                        else
                        {
                            // The policy part is itself a nominal name and is converted before the
                            // state lookup.
                            String policyName = (String)listPolicyState.get(0);
                            policyName = getActualNames(context, policyName);
                            actNames.addPattern(PropertyUtil.getSchemaProperty(context,"policy",policyName,(String)listPolicyState.get(1)));
                        }
                    }
                }
            }
            //proceed only if there one or more unresolved state nominals

            if (!"".equals(unresolvedNoms.getPattern())){
                // Only runs when at least one bare nominal was collected, so state lists that are
                // fully qualified make no policy queries.
                listStateNames = FrameworkUtil.split(getUnresolvedStateNames(context, unresolvedNoms.getPattern(), typeNominalNames), ",");
                for (int j=0;j<listStateNames.size();j++)
                {
                    stateName = (String)listStateNames.get(j);
                    if(canUse(stateName))
                        actNames.addPattern(stateName);
                }
            }
        }

        // The pattern string starts with a separator, and substring(1) drops it.
        scope = actNames.getPattern();
        if(scope.length()>0)
            scope = scope.substring(1,scope.length());


        return(scope);
    }

    /**
     * Builds a comma list of every policy governing the given types, then looks up each bare state
     * nominal in each policy. An empty type list falls back to the
     * emxFramework.GenericSearch.Types property.
     */
    private String getUnresolvedStateNames(Context context, String unresolvedSNoms, String typeNominalNames) throws Exception {

        Pattern uniqueStateNames = new Pattern("");
        String stateNames = "";
        StringBuffer policies = null;
        String policyName;
        String stateName;
        String nomName;
        String finalStates;
        //check for default types if the types list is not passed
        if (typeNominalNames == null || "".equalsIgnoreCase(typeNominalNames)) {
            typeNominalNames =
                EnoviaResourceBundle.getProperty(context, "emxFramework.GenericSearch.Types");
        }

        MapList mapList = new MapList();
        try {
            policies = new StringBuffer();
            //get the types corresponding to nominals
            String types = getActualNames(context, typeNominalNames);

            StringTokenizer commaParser = new StringTokenizer(types, ",");
            while (commaParser.hasMoreTokens()) {
                String nomType = commaParser.nextToken();
                try{
                    // A failed policy lookup is ignored, and mapList then keeps the policies of
                    // the previous type.
                    mapList = mxType.getPolicies(context, nomType, true);

                }catch(Exception e){

                }
                if (mapList != null){
                    for (Iterator itrTxtNum = mapList.iterator(); itrTxtNum.hasNext();) {
                        HashMap unboundPolicies = (HashMap) itrTxtNum.next();
                        policies.append((String)unboundPolicies.get("name"));
                        policies.append(",");
                    }
                }
                nomName = null;
            }

            // Comma-joined, with a trailing comma that the split below tolerates.
            stateNames = policies.toString();

            //compose the list of unique state names
            if (stateNames != null && !"".equalsIgnoreCase(stateNames)) {
                StringList policyNames = FrameworkUtil.split(stateNames, ",");
                StringList uniqueNoms = FrameworkUtil.split(unresolvedSNoms, ",");
                for (int i = 0; i < policyNames.size(); i++) {
                    policyName = (String) policyNames.get(i);
                    for (int j = 0; j < uniqueNoms.size(); j++) {
                        nomName = (String) uniqueNoms.get(j);
                        // Each policy is crossed with each nominal, so the number of property
                        // lookups is policies times nominals.
                        stateName=PropertyUtil.getSchemaProperty(context, "policy", policyName, nomName);
                        //for unsetup policies property does not return a value
                        if ((stateName!=null) && ("".equals(stateName)))
                            stateName=nomName;

                        // Names still starting with "state_" are left out, and match() drops names
                        // already added, so each state appears once.
                        if (!stateName.startsWith("state_") && !uniqueStateNames.match(stateName))
                            uniqueStateNames.addPattern(stateName);
                    }
                }
                finalStates = uniqueStateNames.getPattern();

                if(finalStates!=null && !"".equals(finalStates))
                finalStates = finalStates.substring(1,finalStates.length());
                stateNames=finalStates;
            }

        } catch (Exception e) {
            throw e;
        }
        return stateNames;
    }

    /**
     * Gets the hash table of fields which need exact search.
     *
     * @return a Hash Table containing field names as key and their search
     *         patterns
     */
    public Hashtable getFields(String value, String separator) {

        // Parses "name<op>value" pairs into name -> "OPNAME|value". A repeated name is joined with
        // "^". With separator ";", "OWNER=a;OWNER!=b" gives OWNER -> "EQUALS|a^NOTEQUALS|b". An
        // exception stops parsing, and the pairs handled so far are returned.
        Hashtable nonLoos = new Hashtable();
        try {
            if (canUse(value)) {
                StringList fieldPairs = FrameworkUtil.splitString(value, separator);
                for (int i = 0; i < fieldPairs.size(); i++) {
                    String fPair = (String)fieldPairs.get(i);
                    if (canUse(fPair)) {
                        // The operator is picked by precedence, so "SIZE>=5" is read as ">" with
                        // value "=5".
                        String s = operator(fPair);
                        StringList temp = FrameworkUtil.split(fPair, s);
                        String fieldName = fPair.substring(0, fPair.indexOf(s));
                        String objText = fPair.substring(fPair.indexOf(s)+s.length());
                        if (canUse(objText)) {
                            // Pairs whose value is blank or "null" are skipped entirely.
                            if (nonLoos.get(fieldName) != null) {
                                String text = (String) nonLoos.get(fieldName);
                                nonLoos.put(fieldName, text + "^" +  convertOperator(s)+PIPE_SEPARATOR + objText);
                            } else {
                                nonLoos.put(fieldName, convertOperator(s)+PIPE_SEPARATOR + objText);
                            }
                        }
                    }
                }
            }
        } catch (Exception exp) {

        }
        return nonLoos;
    }


    /**
     * Gets the hash table of fields configured with minimum required characters
     * before starting AutoSuggest
     *
     * @param value
     *            the list of field=value pairs
     * @return a Hash Table containing field names as key and their minimum
     *         Characters
     */
   public Hashtable getMinReqCharsFields(String value, String separator) {
     // Parses "field=count" pairs into field -> count, and skips blank counts. A pair without "="
     // throws at temp.get(1), which ends parsing and returns the entries collected so far.
     Hashtable minReqChars = new Hashtable();
      try {
          if (canUse(value)) {
              StringList fieldPairs = FrameworkUtil.splitString(value, separator);
              for (int i = 0; i < fieldPairs.size(); i++) {
                  String fPair = (String)fieldPairs.get(i);
                  if (canUse(fPair)) {
                      StringList temp = FrameworkUtil.split(fPair, "=");
                      String fieldName = (String)temp.get(0);
                      String fieldVal = (String)temp.get(1);
                      if (canUse(fieldVal)) {
                          minReqChars.put(fieldName, fieldVal);
                      }
                  }
              }
          }

      } catch (Exception exp) {

      }
      return minReqChars;
  }

    /**
     * Find whether an object is having null, empty values
     *
     * @param value
     *            to be checked
     * @return true if the value is not empty
     */
    private static boolean canUse(String value) {
        // A value counts as unusable when it is null, whitespace only, or the literal text "null".
        if (value == null || "".equals(value.trim()) || "null".equals(value)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first operator token found, in the order "!=", ">", "<", and defaults to "=".
     */
    private String operator(String value)
    {
        String op = EQUALS;
        if (value.indexOf(NOTEQUALS)!= -1)
        {
            op = NOTEQUALS; //!=
        }
        else if (value.indexOf(GREATER_THAN)!= -1)
        {
                op = GREATER_THAN; //>
        }
        else if (value.indexOf(LESS_THAN) != -1)
        {
                op = LESS_THAN; //<
        }

        return op;
    }

    /**
     * Maps an operator token to the word used in the field maps of getFields: NOTEQUALS, GREATER,
     * LESS, or EQUALS by default.
     */
    private String convertOperator( String operator)
    {
        String op = "EQUALS";
        if (operator.indexOf(NOTEQUALS)!= -1)
        {
            op = "NOTEQUALS"; //!=
        }
        else if (operator.indexOf(GREATER_THAN)!= -1)
        {
                op = "GREATER"; //>
        }
        else if ( operator.indexOf(LESS_THAN) != -1)
        {
                op = "LESS"; //<
        }

        return op;
    }


    /**
     * The trace is printed into a local writer only, and the returned object always carries the
     * same generic message under "EXCEPTION".
     */
    public static JsonObject buildJsonForException(Throwable ex)
    throws Exception
    {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	ex.printStackTrace(pw);
    	return Json.createObjectBuilder()
    		.add("EXCEPTION", "An error occurred while processing your request").build();
    }

    /**
     * Passes a null context. The answer comes from paramMap's "queryType" when present, and
     * otherwise from a property lookup with that null context.
     */
    @Deprecated
	public static boolean isAutonomySearch(HashMap paramMap) {
	  return (isAutonomySearch(null,paramMap));
    }

    /**
     * Passes a null context. If the property lookup fails with FrameworkException, the default of
     * 50 is returned.
     */
    @Deprecated
    public static int getPageSize() {
	    return (getPageSize(null));
    }

	/**
	 * Debug is on when languageStr contains "debug" or when a "debug" key is present with any
	 * non-null value.
	 */
	public static boolean isDebug(HashMap paramMap) {
		boolean isDebug = false;
		String language = (String)paramMap.get("languageStr");
		if (language!=null && language.indexOf("debug")!=-1)
			isDebug = true;
		else {
			Object objDebug = paramMap.get("debug");
			if (objDebug != null)
				isDebug = true;
		}
		return (isDebug);
	}

	/**
	 * Form mode is on only when viewFormBased is "true", ignoring case.
	 */
	public static boolean isFormMode(HashMap paramMap) {
		boolean isFormMode = "true".equalsIgnoreCase((String)paramMap.get("viewFormBased"));
		return (isFormMode);
	}

	/**
	 * Timing is on when a "timing" key exists, even with a null value, or when languageStr
	 * contains "timing".
	 */
	public static boolean isTimingMode(HashMap paramMap) {
		boolean isPerfMode = false;
		String language = (String)paramMap.get("languageStr");
		isPerfMode = paramMap.containsKey("timing") || (language!=null && !"null".equals(language) && language.indexOf("timing")!=-1);
		return (isPerfMode);
	}

    /**
     * Passes a null context to the two-argument form. Any exception yields 0 here, while the
     * two-argument form itself falls back to 100.
     */
    @Deprecated
	public static int getQueryLimit(HashMap paramMap) {
      int queryLimit = 0;
      try {
    	  queryLimit = getQueryLimit(null, paramMap);
      } catch (Exception exp) { }
      return queryLimit;
	}

	/**
	 * Counts are included only for the literal "true", ignoring case.
	 */
	public static boolean includeCounts(HashMap paramMap) {
	  boolean includeCounts = false;
	  if ("true".equalsIgnoreCase((String)paramMap.get("includeCounts")))
		  includeCounts = true;
	  return (includeCounts);
	}

	/**
	 * Rewrites each "name<op>value" item so that value holds actual names instead of nominal
	 * names, keeping name, operator and separator. CURRENT values are resolved as states against
	 * the types of the most recent earlier TYPES item, so TYPES must come before CURRENT for that
	 * scoping. Otherwise the default type property is used.
	 */
	public static String convertSymbolicNames(Context context, String multiRefinementValue, String separator) throws Exception
	{
		String finalValue = multiRefinementValue;
		if (multiRefinementValue != null && !"".equals(multiRefinementValue)) {
			StringList fieldFinalLIst = FrameworkUtil.splitString(multiRefinementValue, separator);
			StringList finialList = new StringList(fieldFinalLIst.size());
			String refinedValue = "";
			String types = "";
			for (int i=0; i<fieldFinalLIst.size(); i++) {

				String nameValue = (String)fieldFinalLIst.get(i);
				String operator = "=";
	            if(nameValue.indexOf(NOTEQUALS)!= -1)
	            {
	                operator = NOTEQUALS; //!=
	            }
	            else if(nameValue.indexOf(GREATER_THAN)!= -1)
	            {
	                    operator = GREATER_THAN; //>
	            }
	            else if(nameValue.indexOf(LESS_THAN) != -1)
	            {
	                    operator = LESS_THAN; //<
	            }

	            // An item without any operator makes indexOf return -1, and substring then throws,
	            // failing the whole call.
	            String name = nameValue.substring(0, nameValue.indexOf(operator));
	            String value = nameValue.substring(nameValue.indexOf(operator) + operator.length());
				if ("CURRENT".equalsIgnoreCase(name)) {
			    	refinedValue = new UISearchUtil().getStateNames(context,value, types);
				} else {
					refinedValue = getActualNames(context, value);
				}

				// The TYPES value is kept already resolved, so later CURRENT items are scoped to
				// actual type names.
				if ("TYPES".equalsIgnoreCase(name)) {
					types = refinedValue;
				}
				finialList.add(name + operator + refinedValue);
			}
			finalValue = FrameworkUtil.join(finialList, separator);
		}
		return finalValue;
	}
	  /**
	   * Returns the name of the indexed business object field for the selectable, or throws
	   * MatrixException when none is found. The name is also rejected when it is empty or there
	   * are no indexed vaults.
	   */
	  private static String fieldBySelectable(DataModelConfig dmc, String fieldName) throws MatrixException {
	        for (IndexedVault vault : dmc.indexedVaults()) {
	            if (UIUtil.isNotNullAndNotEmpty(fieldName)) {
	                Field field = dmc.indexedBOField(fieldName);
	                if (field != null)
	                    return field.getName();
	            }
	        }
	    throw new MatrixException("cannot find field named '" + fieldName + "'");
	    }

	    /**
	     * Maps attribute names to indexed field names and keeps a field according to its indexing
	     * prefix. PARAMETRIC_ fields are kept only with allowParts, CLASSIFICATION_ fields only
	     * with allowClassification, and others only with allowRegular. Attributes with no indexed
	     * field are skipped.
	     */
	    private static StringList getFieldsForAttributes(Context context, StringList regAttrs, boolean allowClassification, boolean allowParts, boolean allowRegular)
	    throws Exception {
	        DataModelConfig dmc = (DataModelConfig) Config.
	        getInstance(context, Config.ConfigType.DataModelConfig);
	        StringList attrFields = new StringList();
	        for (int i=0; i<regAttrs.size();i++) {
	            try {
	                // The lookup is by the selectable "attribute[name]", and the resolved field is
	                // fetched again to read its prefix.
	                String fieldName = UISearchUtil.fieldBySelectable(dmc,"attribute[" + (String)regAttrs.get(i) + "]");
	                Field f = dmc.indexedBOField(fieldName);
	                if(f!=null)
	                {
	                    if (allowParts && f.getIndexingPrefix()
	                        .startsWith("PARAMETRIC_")) {
	                        attrFields.add(fieldName);
	                    } else if (allowClassification && f.getIndexingPrefix()
	                        .startsWith("CLASSIFICATION_")) {
	                        attrFields.add(fieldName);
	                    } else if (allowRegular && !(f.getIndexingPrefix()
	                        .startsWith("CLASSIFICATION_") ||
	                        f.getIndexingPrefix().startsWith("PARAMETRIC_"))
	                    ) {
	                        attrFields.add(fieldName);
	                    }
	                }
	            } catch (MatrixException me) {
	                //ignore
	            }
	        }

	        return attrFields;
	    }

	    /**
	     * Default form that returns only fields whose prefix is CLASSIFICATION_.
	     */
	    public static StringList getFieldsForClassificationAttributes(Context context, String type)
	    throws Exception
	    {
	        return (getFieldsForClassificationAttributes(context, type, true, false, false));
	    }

	    /**
	     * Reads the interface named by attribute[mxsysInterface] on the business object given by
	     * type, then lists that interface's attributes as indexed fields. An empty type, or an
	     * object with no interface value, yields an empty list.
	     */
	    public static StringList getFieldsForClassificationAttributes(Context context, String type, boolean allowClassification, boolean allowParts, boolean allowRegular)
	    throws Exception
	    {
	        String attr = "attribute[mxsysInterface]";
	        String typeClassic = "";
	        if (!UIUtil.isNullOrEmpty(type)) {
	            typeClassic = MqlUtil.mqlCommand(context,"PRINT BUS $1 SELECT $2 DUMP", true, new String[] {type, attr});
	        }
	        if (typeClassic.equals(""))
	            return new StringList();

	        // The attributes are printed comma-delimited so they can be split into names.
	        String interfaceName =
	            MqlUtil.mqlCommand(context,"PRINT INTERFACE $1 SELECT $2 DUMP $3", new String[] {typeClassic, "attribute", ","});
	        StringList regAttrs = FrameworkUtil.split(interfaceName, ",");
	        return getFieldsForAttributes(context, regAttrs, allowClassification, allowParts, allowRegular);
	    }


	/**
	 * Lists indexed fields for the attributes defined on a schema type. Types not in
	 * UICache.getEmxTypes yield an empty list without querying.
	 */
	public static StringList getFieldsForTypeAttributes(Context context, String type, boolean allowClassification, boolean allowParts, boolean allowRegular)
	    throws Exception
	{
		StringList fields = new StringList();
		if (UICache.getEmxTypes(context).get(type) != null) {
			String interfaceName =
			    MqlUtil.mqlCommand(context,"PRINT TYPE $1 SELECT $2 dump $3", new String[] {type, "attribute", ","});
			StringList regAttrs = FrameworkUtil.split(interfaceName, ",");
			fields.addAll((List)getFieldsForAttributes(context, regAttrs, allowClassification, allowParts, allowRegular));
		}
		return fields;
	}

	/**
	 * Drops each name=value item from "field" whose "name=" starts an item of "default", so the
	 * hidden defaults win. For example, with ';' as separator, field "TYPES=Part;OWNER=a" and
	 * default "OWNER=b" leave "TYPES=Part". The map is unchanged when either value is empty.
	 */
	public static void resolveDefaultFieldConflict(Context context, HashMap inputMap) throws Exception
	{
		String defaultField = (String)inputMap.get("field");
    	String hiddenValue = (String)inputMap.get("default");
    	StringList finalDefaultFieldList = new StringList();
    	if (defaultField != null  && !"".equals(defaultField) && hiddenValue != null && !"".equals(hiddenValue)) {

    	StringList defaultFieldList = FrameworkUtil.splitString(defaultField, getFieldSeperator(context, inputMap));
    	StringList hiddenValueList = FrameworkUtil.splitString(hiddenValue, getFieldSeperator(context, inputMap));

    	// An item without "=" gets an empty name and value, and is kept only if no default starts
    	// with "=".
    	for (int i = 0;i < defaultFieldList.size(); i++) {
    		String field = (String)defaultFieldList.get(i);
    		String filedName = "";
    		String fieldValue = "";
    		if (field.indexOf("=") > -1) {
    			filedName = (String)FrameworkUtil.split(field, "=").get(0);
    			fieldValue = (String)FrameworkUtil.split(field, "=").get(1);
    		}
    		boolean isDefault = false;
    		for (int j = 0; j < hiddenValueList.size(); j++) {
    			if (((String)hiddenValueList.get(j)).startsWith(filedName + "=")) {
    				isDefault = true;
    			}
    		}
    		if (!isDefault) {
    			finalDefaultFieldList.add(filedName + "=" + fieldValue);
    		}
    	}
    	// The field value is rewritten even when nothing was dropped, and the kept items are
    	// rejoined with the same separator.
    	inputMap.put("field", FrameworkUtil.join(finalDefaultFieldList, getFieldSeperator(context, inputMap)));
    	}
	}

	/**
	 * True whenever the search is not an indexed search; paramMap's caseSensitiveSearch flag is
	 * not consulted here.
	 */
	public static boolean isCaseSensitiveSearch(Context context, HashMap paramMap) throws Exception
    {
    	boolean caseSensitive = false;
    	if (!isAutonomySearch(context, paramMap)){
    		caseSensitive= true;
    	}
    	return caseSensitive;
    }

	/**
	 * Reads only the request flag, and is true just for "true" in any case.
	 */
	public static boolean isCaseSensitive(HashMap paramMap) throws Exception
	{
		String caseSensType = (String)paramMap.get("caseSensitiveSearch");
		return "true".equalsIgnoreCase(caseSensType);
	}

	/**
	 * A non-empty fieldSeparator request parameter overrides the configured property. If reading
	 * the property throws, the request value is still used when present, and otherwise the result
	 * is "".
	 */
	public static String getFieldSeperator(Context context, HashMap paramMap) {

		String fieldSeperator = "";
		try{
			fieldSeperator = getFieldSeperator(context);
			String fieldSeperator2  = (String)paramMap.get("fieldSeparator");
			if (fieldSeperator2  != null && fieldSeperator2.length() != 0 ) {
				fieldSeperator = fieldSeperator2;
			}
		}catch(Exception exp){
		}
		return fieldSeperator;
	}

	public static boolean isValidDate(String date)
	{
		int msec = 0;
		boolean isDate = true;
		try {
			// ", " is collapsed to "," before parsing with the Date(String) constructor.
			if (date.indexOf(", ") != -1) {
				date = FrameworkUtil.findAndReplace(date, ", ", ",");
			}
			Date date1 = new Date(date);

			// Only instants after the epoch count as valid dates. A null or unparsable string
			// throws inside the try and gives false.
			if (date1.getTime() > msec) {
				isDate = true;
			} else {
				isDate = false;
			}
		}
		catch (Exception e) {
			isDate = false;
		}
		return isDate;
	}

	/**
	 * Compares each element's toString() text with value exactly; removeFilter and modifyFilters
	 * use it to test for "Type|value" entries.
	 */
	protected static boolean has(JsonArray array, String value){
		boolean exists = false;
		try{
			for (int i=0;i<array.size();i++){
				if(((JsonValue)array.get(i)).toString().equals(value)){
					exists=true;
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return exists;
	}
	/**
	 * Builds a new array of the toString() texts of every element whose text differs from value,
	 * removing all copies.
	 */
	protected static JsonArray remove( JsonArray array, String value){
		JsonArrayBuilder newArrayBuilder = Json.createArrayBuilder();
		String val="";
		try{
			for (int i=0;i<array.size();i++){
			  val = ((JsonValue)array.get(i)).toString();
			  if(!val.equals(value))
				newArrayBuilder.add(val);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return newArrayBuilder.build();
	}

	/**
	 * With a non-null refinementValue, drops the single "Type|value" entry from the array under
	 * name and leaves other entries. With a null refinementValue, the whole key is removed. On any
	 * exception the builder that was passed in is returned.
	 */
	protected static JsonObjectBuilder removeFilter(JsonObjectBuilder builderObject, String name, String refinementValue, String refinementType) {
		try{
			if(refinementType==null || "".equals(refinementType))  refinementType = "Equals";
			// The object is built once, and the edits go to a clone so the original JSON is not
			// changed.
			JsonObject object = builderObject.build();
			JsonObjectBuilder  modObjBuilder = FrameworkUtil.getBuilderObjectClone(object);
			if(refinementValue != null){
				if(object.containsKey(name)){
					JsonArray array = object.getJsonArray(name);
					if (has(array, (refinementType + PIPE_SEPARATOR + refinementValue)))
					{
						modObjBuilder.add(name, remove(array, (refinementType + PIPE_SEPARATOR +refinementValue)));
					}
				}
			}
			else{
				modObjBuilder = FrameworkUtil.remove(name, modObjBuilder);
			}
			return  modObjBuilder;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return builderObject;
	}

	/**
	 * Returns a copy of bldObj in which name's array also holds one "Type|value" entry per value
	 * part. Existing entries are kept and duplicates are skipped. A value of "*" removes the key
	 * instead, and a name of TYPE is stored as TYPES.
	 */
	protected static JsonObject modifyFilters(Context context, JsonObject bldObj, String name, String value, String refinementType, boolean create){

		JsonObjectBuilder builder = FrameworkUtil.getBuilderObjectClone(bldObj);
		try{
			if(refinementType==null || "".equals(refinementType))  refinementType = "Equals";
			if ("*".equals(value)){
				builder = FrameworkUtil.remove(name, builder);
			}
			else
			{

				if ("TYPE".equals(name)){
					name="TYPES";
				}
				// The empty placeholder is replaced by the add at the end, because the array is
				// still read from bldObj and keeps its existing entries.
				if (create){
					 builder.add(name, Json.createArrayBuilder().build());
				}
				JsonArray array = null;
				if(bldObj!=null & bldObj.containsKey(name)){
					array = bldObj.getJsonArray(name);
				} else {
					array= Json.createArrayBuilder().build();
				}
	            JsonArrayBuilder  modArrBuilder = FrameworkUtil.getBuilderArrayClone(array);
	            if (name.equals("TYPE"))
	            {
					builder = removeFilter(builder, "TYPES", null, null);
					StringList list = FrameworkUtil.split(FrameworkUtil.findAndReplace(value, ",", getRefinementSeparator(context)), getRefinementSeparator(context));
					for (int i = 0; i < list.size(); i++) {
						String val = ((String)list.get(i)).toString();
						val = FrameworkUtil.findAndReplace(val, ",", "\\,");
						if (!has(array, (refinementType + PIPE_SEPARATOR + val))){
							modArrBuilder.add(refinementType + PIPE_SEPARATOR + val);
						}
					}
	            }
	            else
	            {
					// "|" in the value is treated like the refinement separator. With separator
					// ":", value "a|b" gives the parts "a" and "b", stored as "Equals|a" and
					// "Equals|b".
					StringList list = FrameworkUtil.split(FrameworkUtil.findAndReplace(value, PIPE_SEPARATOR, getRefinementSeparator(context)), getRefinementSeparator(context));
					for (int i = 0; i < list.size(); i++) {
						String val = ((String)list.get(i)).toString();
						// Commas inside a part are escaped as "\," so they stay part of one value.
						val = FrameworkUtil.findAndReplace(val, ",", "\\,");
						if (!has(array, (refinementType + PIPE_SEPARATOR + val))){
							modArrBuilder.add(refinementType + PIPE_SEPARATOR + val);
						}
	                 }
	            }
				builder.add(name, modArrBuilder.build());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return builder.build();
	}

	/**
	 * Passes create as true, so the placeholder array is put before merging.
	 */
	public static JsonObject addToFilters(Context context, JsonObject bldObj, String name, String value, String refinementType){
		return modifyFilters(context, bldObj, name, value, refinementType, true);
	}

	/**
	 * Puts a placeholder only when the key is missing, so existing values are extended.
	 */
	public static JsonObject appendToFilters(Context context, JsonObject bldObj, String name, String value, String refinementType){
		return modifyFilters(context, bldObj, name, value, refinementType, !bldObj.containsKey(name));
	}

	/**
	 * Turns a refinement string such as "OWNER=a,b;TYPES!=Part" (separator ";") into a JSON object
	 * of arrays, for example OWNER -> ["Equals|a","Equals|b"] and TYPES -> ["NotEquals|Part"].
	 * Items without an operator are skipped.
	 */
	public static JsonObject getFilters(Context context, String refinementParams, HashMap paramMap) {
		StringList fieldFinalLIst = FrameworkUtil.split(refinementParams, getFieldSeperator(context, paramMap));
		JsonObjectBuilder combinedObjectBuilder = Json.createObjectBuilder();
			JsonObject newObject = combinedObjectBuilder.build();
		for (int i = 0; i < fieldFinalLIst.size(); i++) {
			String nameValue = (String) fieldFinalLIst.get(i);
			String operator = "=";
			String refinementType = "Equals";
			// Operator precedence is "!=", ">", "<", then "=", and each operator maps to the
			// refinement type stored before "|".
			if(nameValue.indexOf(NOTEQUALS)> -1){
				operator = NOTEQUALS;
				refinementType = "NotEquals";
			}
			else if(nameValue.indexOf(GREATER_THAN)> -1){
				operator = GREATER_THAN;
				refinementType = "Greater";
			}
			else if(nameValue.indexOf(LESS_THAN) >	-1){
				operator = LESS_THAN;
				refinementType = "Less";
			}
			else if(nameValue.indexOf(EQUALS) >	-1){
				operator = EQUALS;
				refinementType = "Equals";
			}
			if(nameValue.indexOf(operator) > -1){
				StringList nameValueList = FrameworkUtil.split(nameValue, operator);
				// Multi-character operators such as "!=" are split again with splitString.
				if(operator.length() > 1) {
					try{
						nameValueList = FrameworkUtil.splitString(nameValue, operator);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				String name = ((String)nameValueList.get(0)).toString();
				String value = ((String) nameValueList.get(1)).toString();
				// A value that parses as a date is kept whole, with "," restored to ", ", so
				// commas inside the date do not split it into several values.
				if (isValidDate(value)) {
				    String finalVal = FrameworkUtil.findAndReplace(value, ",", ", ");
				    if (!newObject.containsKey(name)) {
				    	newObject = addToFilters(context, newObject, name, finalVal, refinementType);
					}else{
						newObject = appendToFilters(context, newObject, name, finalVal, refinementType);
					}
				}else{
					// Other values are split on commas, and each part becomes its own entry.
					StringList valueList = FrameworkUtil.split(value, ",");
					for (int j = 0; j < valueList.size(); j++) {
						if (!newObject.containsKey(name)) {
							newObject = addToFilters(context, newObject, name, ((String)valueList.get(j)).toString(), refinementType);
						}else{
							newObject = appendToFilters(context, newObject, name, ((String)valueList.get(j)).toString(), refinementType);
						}
					}
				}

			}
		}
		return newObject;
	}

	/**
	 * This function returns a property
	 *
	 * @param context
	 *            The ematrix <code>Context</code> object
	 * @param key
	 *            The property key
	 * @return The property value if exists, empty string otherwise
	 */
	protected static String getProperty(Context context, String key) {
		// Any failure while reading the property returns "" instead of throwing.
		String value = "";
		try {
			value = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context, key);
		} catch (Exception e) {
			// no property found
		}
    	return value;
	}

	/**
	 * API to return value for Property - emxFramework.FullTextSearch.FieldSeparator
	 * @return String
	 */
	public static String getFieldSeperator(Context context) {
		return getProperty(context, "emxFramework.FullTextSearch.FieldSeparator");
	}

	/**
	 * API to return value for property - emxFramework.FullTextSearch.RefinementSeparator
	 * @return String
	 */
	public static String getRefinementSeparator(Context context) {
		return getProperty(context, "emxFramework.FullTextSearch.RefinementSeparator");
	}


	/**
	 * API to return value for property - emxFramework.FullTextSearch.TypeAheadMapping
	 * @return String
	 */
	public static String getTypeAheadMapping(Context context) {
		return getProperty(context, "emxFramework.FullTextSearch.TypeAheadMapping");
	}

	/**
	 * API to return value for property - emxFramework.TypeAhead.SavedValuesLimit
	 * @return String
	 */
	public static String getTypeAheadSavedValuesLimit(Context context) {
		return getProperty(context, "emxFramework.TypeAhead.SavedValuesLimit");
	}

	/**
	 * API to return TypeAhead mapping columns for full text search
	 * @return String  "Type Ahead Mapping", the actual name of the field to be displayed on type ahead suggestion
	 */
	public static String getTypeAheadMapping(Context context, Map settings) {
		// The column's own "Type Ahead Mapping" setting wins over the framework-wide property.
		String typeAheadMapping = UIComponent.getValue(settings, "Type Ahead Mapping");
		if (!UIUtil.isNullOrEmpty(typeAheadMapping))
			return typeAheadMapping;
		else
			return getTypeAheadMapping(context);
	}

	/**
	 * API to return the TypeAhead Saved Values Limit for full text search
	 * @return String  the "TypeAhead Saved Values Limit" setting, or the configured property if not set
	 */
	public static String getTypeAheadSavedValuesLimit(Context context, Map settings) {
		// The column's own "TypeAhead Saved Values Limit" setting wins over the framework-wide
		// property.
		String typeAheadSavedValuesLimit = UIComponent.getValue(settings, "TypeAhead Saved Values Limit");
		if (!UIUtil.isNullOrEmpty(typeAheadSavedValuesLimit))
			return typeAheadSavedValuesLimit;
		else
			return getTypeAheadSavedValuesLimit(context);
	}

	/**
	 * Entries have the form "kind@expression", as built by getCurrentTableExpressionList. Entries
	 * whose expression is "separator" are skipped, and kind and expression are compared ignoring
	 * case.
	 */
	public static boolean IsColumnExists(String data, String relOrNode, HashSet currentTable) {
		boolean isPresent = false;
		Iterator iterator = currentTable.iterator();
		while (iterator.hasNext()) {
			String addColumns			= (String)iterator.next();
			String colMemb				= addColumns.substring(0, addColumns.indexOf("@")).trim();
			String actualColumnNames	= addColumns.substring(addColumns.indexOf("@") + 1, addColumns.length()).trim();
			if(!actualColumnNames.equals("separator")){
			if(colMemb.equalsIgnoreCase(data) && actualColumnNames.equalsIgnoreCase(relOrNode)){
				isPresent = true;
				break;
				}
			}
		}
		return isPresent;
	}

	/**
	 * Builds "BusinessObject@expr" for columns with a business object expression, and otherwise
	 * "RelationShip@expr" from the relationship expression. Columns with neither are left out, and
	 * duplicates collapse in the set.
	 */
	public static HashSet getCurrentTableExpressionList(MapList currentTable) {

		int currentTableSize				= currentTable.size();
		String relOrNode					= "";
		String addTypes 					= "";
		HashMap currentTableColumns 		= new HashMap();
		HashMap currentTableSettings 		= new HashMap();
		HashSet currentTableExpressionList 	= new HashSet();
		for (int counter = 0; counter < currentTableSize; counter++) {

			currentTableColumns = (HashMap) currentTable.get(counter);

			relOrNode = (String) currentTableColumns.get("expression_businessobject");

			currentTableSettings = (HashMap) currentTableColumns.get("settings");

			String type ="";
			if (currentTableSettings != null && currentTableSettings.size() > 0){
				type = (String)currentTableSettings.get("Column Type");
			}

			// A separator column is forced to "separator" before the null check, so it always
			// lands as "BusinessObject@separator", which IsColumnExists ignores.
			if(type != null && "separator".equalsIgnoreCase(type) && !"".equals(type))
				relOrNode = "separator";

			if (relOrNode != null) {
				addTypes = "BusinessObject" + "@" + relOrNode;
				currentTableExpressionList.add(addTypes);
			} else {
					if(relOrNode == null){
					relOrNode = (String) currentTableColumns.get("expression_relationship");
					if(type != null && "separator".equalsIgnoreCase(type) && !"".equals(type))
						relOrNode = "separator";
				}

				if (relOrNode != null) {
					addTypes = "RelationShip" + "@" + relOrNode;
					currentTableExpressionList.add(addTypes);
				}
			}
		}
		return currentTableExpressionList;
	}


	/**
	 * Builds a filter column definition for a basic selectable, an attribute, or another
	 * expression. It also appends the column to the "|"-joined accumulators in fieldDetails, which
	 * callers share across calls to collect every created column. The returned map carries the
	 * column settings and the name "filter@" followed by the selectable.
	 */
	public static HashMap createColumn(Context context, HashMap fieldDetails, String attributeOrField, String fieldLabel) throws FrameworkException {

		HashMap columnMap = null;
		String attributeSelect = "";
		// For an attribute expression, attributeSelect holds the bare attribute name; otherwise it
		// holds the whole expression.
		boolean isAttr = UOMUtil.isAttributeExpression(attributeOrField);
		if(isAttr)
			attributeSelect = UOMUtil.getAttrNameFromSelect(attributeOrField);
		else
			attributeSelect = attributeOrField;

		String basics		= "|name|type|revision|owner|current|policy|description|originated|modified|vault|grantee|grantor";
		// A substring test against the "|"-delimited basics list, so any fragment of those names
		// also counts as basic.
		boolean isBasic		= basics.indexOf(attributeSelect) != -1 ? true : false;
		HashMap settings	= new HashMap();
		HashMap attrInfo= new HashMap();
		String format		= "string";
		String sortType		= "string";
		String fieldType	= "basic";
		if(isBasic){
			if("originated".equals(attributeSelect) || "modified".equals(attributeSelect)){
				format		= "date";
				sortType	= "date";
			}else if("vault".equals(attributeSelect)){
				attrInfo.put("Admin Type", "vault");
			}else if("current".equals(attributeSelect)){
				attrInfo.put("Admin Type", "State");
			}else if("policy".equals(attributeSelect)){
				attrInfo.put("Admin Type", "Policy");
			}
			// The first letter is capitalised for the label key, so "owner" becomes
			// "emxFramework.Basic.Owner".
			char[] attrChars = attributeSelect.toCharArray();
			if(attrChars.length>0)
				attrChars[0] = Character.toUpperCase(attrChars[0]);
			fieldLabel = "emxFramework.Basic." + String.valueOf(attrChars);
			// For example, an existing "name" becomes "name|owner" after an owner column is added.
			String basicFilterColumns = (String)fieldDetails.get(BASIC_FILTER_COLUMNS);
			if(basicFilterColumns!=null){
				basicFilterColumns += PIPE_SEPARATOR + attributeSelect;
			}else{
				basicFilterColumns = attributeSelect;
			}
			fieldDetails.put(BASIC_FILTER_COLUMNS, basicFilterColumns);
		}else{

			if(isAttr) {
				// The printed name, type, hidden, multiline and range lines are parsed by
				// parseCommands into a map keyed "Type", "Name" and so on.
				String attrResults = MqlUtil.mqlCommand(context, "print attribute $1 select $2 $3 $4 $5 $6", true, new String[]{attributeSelect, "name", "type", "hidden", "multiline", "range"});
				if(attrResults != null && attrResults.length()>0){
					columnMap = parseCommands(attrResults);
				}
				String type = (String)columnMap.get("Type");
				fieldType	= "attribute";

				// real and integer attributes get numeric format with matching sort types,
				// timestamp gets date, and any other type stays string.
				if("real".equals(type)){
					format		= "numeric";
					sortType	= "real";
				}else if("integer".equals(type)){
					format		= "numeric";
					sortType	= "integer";
				}else if("timestamp".equals(type)){
					format		= "date";
					sortType	= "date";
				}

				String expressionFilterColumns = (String)fieldDetails.get(EXPRESSION_FILTER_COLUMNS);

				String js = "";
				// The attribute expression is substituted into a select form. If it refers to
				// attribute[...], ".value" is appended when missing and the label key uses the
				// attribute name with spaces turned to underscores.
				String expr = UIExpression.substituteValuesJPO(context, "$<" + attributeOrField + ">");

				if(expr != null && expr.indexOf("attribute[") != -1) {
					if(expr.lastIndexOf(".value") == -1){
						expr += ".value";
					}
					fieldLabel = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attributeSelect, " ", "_");
					// Each accumulated entry has the form "expression`labelKey", and entries are
					// joined by "|".
					js = expr + "`" + fieldLabel;
				} else {
					fieldLabel = "emxFramework.Expression." + FrameworkUtil.findAndReplace(fieldLabel, " ", "_");
					js = expr + "`" + fieldLabel;
				}

				if(expressionFilterColumns!=null){
					expressionFilterColumns += PIPE_SEPARATOR + js;
				}else{
					expressionFilterColumns = js;
				}
				fieldDetails.put(EXPRESSION_FILTER_COLUMNS, expressionFilterColumns);
			} else {
				// A program method expression gets " i18nStr" inserted before its last "]", so
				// "program[P -method m]" becomes "program[P -method m i18nStr]".
				if(isProgramExpression(attributeOrField)) {
					attributeOrField = attributeOrField.substring(0, attributeOrField.lastIndexOf("]")) + " i18nStr]";
				}
				fieldLabel = "emxFramework.Expression." + FrameworkUtil.findAndReplace(fieldLabel, " ", "_");
			}
		}

		// The shared settings are filled in after the type-specific branch, so format and sortType
		// reflect what the branch chose.
		attrInfo.put("Registered Suite", "Framework");
		attrInfo.put("format", format);
		attrInfo.put("Sortable", "true");
		attrInfo.put("Sort Type", sortType);
		attrInfo.put("Field Type", fieldType);
		attrInfo.put("Export", "true");
	    settings.put("settings", attrInfo);

		settings.put("label", fieldLabel);
		settings.put("name", ("filter@" + attributeSelect));
		settings.put("expression_businessobject", attributeOrField);
		settings.put("sorttype", "none");
		settings.put("href", "");
		settings.put("roles", "[all]");
		settings.put("hidden", "false");

		return settings;
	}

	/**
	 * Checks whether the expression is a program method expression.
	 */
	private static boolean isProgramExpression(String expr) {
		// Matches text of the form "program[... -method ...]" anywhere in the expression.
		boolean isProgram = MxPattern.compile("program\\[.* \\-method .*\\]").matcher(expr).find();
		return isProgram;
	}

	/**
	 * Reads "key = value" lines and stores the trimmed value under a capitalised key chosen by the
	 * line's prefix. Range and attribute lines accumulate into lists. Lines with nothing after "="
	 * or without "=" are ignored.
	 */
	private static HashMap parseCommands(String multiLineData) throws FrameworkException
	{
		BufferedReader bufReader = new BufferedReader(new StringReader(multiLineData));

		String inputLine     = null;

		HashMap resultList = new HashMap();
		StringList ranges = new StringList();
		StringList attributes = new StringList();

		try {

			while ((inputLine = bufReader.readLine()) != null) {

				 inputLine = inputLine.trim();

				int index = inputLine.indexOf('=');

				// The length check skips lines whose "=" is the last character, so empty values
				// never overwrite a key.
				if(index!= -1  && inputLine.length()>index+1)
				{
					String value = inputLine.substring(index + 1).trim();
					if(inputLine.startsWith("name")) {
						resultList.put("Name",value);
					} else if(inputLine.startsWith("hidden")) {
						resultList.put("Hidden",value);
					} else if(inputLine.startsWith("type")){
						resultList.put("Type",value);
					} else if(inputLine.startsWith("multiline")){
						resultList.put("MultiLine",value);
					} else if(inputLine.startsWith("range")) {

						// The same list object is put again on each range line, so the map always
						// refers to the growing list.
						ranges.add(value);
						resultList.put("Range",ranges);
					} else if(inputLine.startsWith("attribute")){
						attributes.add(value);
						resultList.put("Attribute",attributes);
					}
				}

			}
		} catch(Exception e) {
			throw new FrameworkException(e.toString());
		}

		return resultList;
	}

	/**
	 * Creates one column per comma-separated field of the effective type-ahead mapping, and looks
	 * each field up in the indexed data model. A single fieldDetails map is shared across all the
	 * columns.
	 */
	public static MapList getTypeAheadMappingColumns(Context context, Map settings) throws Exception {

		MapList matchList = new MapList();
		StringList typeAheadFieldList = FrameworkUtil.split(getTypeAheadMapping(context, settings), ",");
		DataModelConfig dmc = (DataModelConfig) Config
		.getInstance(context,
				Config.ConfigType.DataModelConfig);
		HashMap fieldDetails = new HashMap();
		for (int i = 0; i < typeAheadFieldList.size(); i++) {
			Field field = dmc.indexedBOField(((String)typeAheadFieldList.get(i)).toString());
			matchList.add(createColumn(context, fieldDetails, field.getSelectable(), field.getName()));
		}
		return matchList;
	}

	/**
	 * Returns a two-element list: the chooser URL's "field" parameter, then the rest of its query
	 * string. PERSON_CHOOSER and ORGANIZATION_CHOOSER read fixed properties. For appendURL,
	 * "name|App" reads "emxApp.FullTextSearch.name", where App defaults to Framework.
	 */
	private static StringList getURLParamsForChooser(Context context, String type, String appendURL) {
		 StringList returnList = new StringList();
			String nextUrl = "";
		  if ("ORGANIZATION_CHOOSER".equalsIgnoreCase(type)) {
			  nextUrl = getProperty(context, "emxFramework.FullTextSearch.Organization.Chooser.URL");
		  }
		  if ("PERSON_CHOOSER".equalsIgnoreCase(type)) {
			  nextUrl = getProperty(context, "emxFramework.FullTextSearch.Person.Chooser.URL");
		  }
		  if ("appendURL".equalsIgnoreCase(type)) {
			  StringList appendUrlList = FrameworkUtil.split(appendURL, "|");
			  String appUrlType = "Framework";
			  String urlName = (String)appendUrlList.get(0);
			  if(appendUrlList.size() >= 2) {
				  appUrlType = (String)appendUrlList.get(1);
			  }
			  nextUrl = getProperty(context, "emx" + appUrlType + ".FullTextSearch." + urlName);
		  }

		  // When no branch matched, nextUrl stays "", and the list holds whatever the query
		  // parsing of an empty string gives.
		  HashMap nextUrlMap = UIUtil.toQueryMap(nextUrl);
		  String type2 = "";
		  String appendURL2 = "";
		  returnList.add((String) nextUrlMap.get("field"));
		  nextUrlMap.remove("field");
		  returnList.add(UIUtil.toQueryString(nextUrlMap));

		return returnList;
	}


	/**
	 * True only for text with no "=" and exactly one ":". For example "prog:method" is true, while
	 * "a:b:c" and "TYPES=Part" are false.
	 */
	public static boolean isFieldProgram(String value) {
		return (value != null && value.indexOf("=") == -1 && value.indexOf(":") > -1 && value.lastIndexOf(":") == value.indexOf(":"));
 	}

	/**
	 * Turns on type-ahead for fields whose range opens the full search or the type chooser, unless
	 * a program or function is already set or TypeAhead is "false". For full search it also
	 * rewrites the range URL with chooser parameters. Any exception is printed and leaves map
	 * partly updated.
	 */
	public static void configureTypeAhead(Context context, Map map) {
		try {
			String href = UIUtil.getValue(map, "range");
			HashMap settings = UIComponent.getSettings(map);
			String program = UIUtil.getValue(settings, "TypeAhead Program");
			String function = UIUtil.getValue(settings, "TypeAhead Function");
			if (href.indexOf("emxFullSearch.jsp") > -1 || href.indexOf("emxTypeChooser.jsp") > -1) {
				if (UIUtil.isNullOrEmpty(program) && UIUtil.isNullOrEmpty(function) && !"false".equalsIgnoreCase(UIUtil.getValue(settings, "TypeAhead"))) {
					program = "emxTypeAheadFullSearch";
					function = "getSearchResults";
					if (href.indexOf("emxFullSearch.jsp") > -1) {
						// The query part is the text after the first "?". Without a "?" this
						// throws, and the outer catch ends the whole method.
						String urlParams = (String)FrameworkUtil.split(href, "?").get(1);
						try {
							// When the URL has a second "?" section, that section is appended both
							// encoded (with "&" as %26 and "=" as %3D, after "%3F") and raw.
							// Without one, get(2) throws and urlParams is kept unchanged.
							String _packageName1 = (String)FrameworkUtil.split(href, "?").get(2);
							String _field1 = FrameworkUtil.findAndReplace(FrameworkUtil.findAndReplace((String)FrameworkUtil.split(href, "?").get(2), "&", "%26"), "=", "%3D");
							urlParams = urlParams + "%3F" + _field1 + "&" + _packageName1;
						} catch (Exception e) {

						}
						// Single selection is the default unless the URL sets "selection".
						HashMap urlParamsMap = UIUtil.toQueryMap(urlParams);
						if (UIUtil.isNullOrEmpty((String)urlParamsMap.get("selection"))) {
							urlParamsMap.put("selection", "single");
						}

						// A field value shaped like "program:function" is moved to fieldProgram,
						// so it is not merged with the chooser field below.
						String defaultField = (String)urlParamsMap.get("field");
						if (isFieldProgram(defaultField)) {
							urlParamsMap.put("fieldProgram", defaultField);
							urlParamsMap.remove("field");
						}
						// A non-empty appendURL parameter overrides the type parameter and selects
						// the appendURL chooser.
						String type = (String)urlParamsMap.get("type");
						String appendURL = null;
						if (!UIUtil.isNullOrEmpty((String)urlParamsMap.get("appendURL"))) {
							type = "appendURL";
							appendURL = ((String)urlParamsMap.get("appendURL")).trim();
						}
						String url = href.substring(0, href.indexOf("?") + 1);
						StringList urlParamsForChooser = null;

						if (!UIUtil.isNullOrEmpty(type)) {
							urlParamsForChooser = getURLParamsForChooser(context, type, appendURL);
							String field = (String) urlParamsForChooser.get(0);
							if (!isFieldProgram(defaultField)) {
								// The chooser's field is prefixed to the original one as
								// "chooserField:originalField", or used alone when there is no
								// original.
								urlParamsMap.put("field", !UIUtil.isNullOrEmpty(defaultField) ? field + ":" + defaultField : field);
							}	else {
								urlParamsMap.put("field", field);
							}
							  if ("PERSON_CHOOSER".equals(type) && UIUtil.isNullOrEmpty(UIUtil.getValue(settings, "Type Ahead Mapping"))) {
								  settings.put("Type Ahead Mapping", "FIRSTNAME,LASTNAME,NAME");
							  }
						}

						// The rebuilt URL keeps the path up to "?" and ends with "&", so the
						// chooser's extra parameters can be appended.
						url = url + UIUtil.toQueryString(urlParamsMap) + "&";

						if (!UIUtil.isNullOrEmpty(type) && !UIUtil.isNullOrEmpty((String) urlParamsForChooser.get(1))) {
							url = url + (String) urlParamsForChooser.get(1) + "&";
						}

						map.put("range", url);
					} else {
						// Type chooser fields keep their range and use the type search function.
						function = "getTypeSearchResults";
					}

					settings.put("Allow Manual Edit", "true");
					settings.put("TypeAhead", "true");
					settings.put("TypeAhead Program", program);
					settings.put("TypeAhead Function", function);

					// The validate flag is only defaulted, so a configured value is kept.
					if (UIUtil.isNullOrEmpty(UIUtil.getValue(settings, "Type Ahead Validate"))) {//If user configured this field as false, we won't override it.
						settings.put("Type Ahead Validate", "true");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts a user query term into an anchored, case-insensitive regular expression and returns
	 * the types whose display name matches it. An empty term matches everything.
	 */
	public static MapList getTypeAheadSearchTypes(Context context, String queryTerm, String includeList, String excludeList, String filter, boolean includeChildren, boolean checkAvailableForCreation, boolean displayAll) throws Exception
	{
		queryTerm = !UIUtil.isNullOrEmpty(queryTerm)? queryTerm : "*";
		queryTerm = XSSUtil.decodeFromURL(queryTerm);

		  String content = null;
		  String masterpattern = null;
		  // Leading and trailing whitespace is removed before regex metacharacters are rewritten,
		  // so they cannot change the pattern's structure.
		  queryTerm = MxPattern.compile("^\\s*").matcher(queryTerm).replaceAll("");
		  queryTerm = MxPattern.compile("\\s+$").matcher(queryTerm).replaceAll("");
		  queryTerm = MxPattern.compile("([\\.\\$\\^\\[\\]\\(\\)\\{\\}\\+\\-\\?\\|\\\\])").matcher(queryTerm).replaceAll("\\ $1");
		  queryTerm = MxPattern.compile("(\\\\)\\s([\\.\\$\\^\\[\\]\\(\\)\\{\\}\\+\\-\\?\\|\\\\])").matcher(queryTerm).replaceAll("$1$2");
		  // The term is wrapped in "*" wildcards, and each "*" becomes ".*". For "part", content
		  // "*part*" gives "^.*part.*$".
		  content = "*" + queryTerm + "*";
		  masterpattern = MxPattern.compile("\\*").matcher(content).replaceAll(".*");
		  masterpattern = "^" + masterpattern + "$";
		  // Adjacent ".*.*" pairs are merged, which happens when the term itself starts or ends
		  // with "*".
		  masterpattern = MxPattern.compile("\\.\\*\\.\\*").matcher(masterpattern).replaceAll(".*");

		return (getSearchTypes(context, masterpattern, includeList, excludeList, filter, includeChildren, checkAvailableForCreation, displayAll));
	}
	/**
	 * Filters the type list from getTypes with matches(), so the whole localized display name must
	 * fit the pattern and a partial hit is not enough.
	 */
	public static MapList getSearchTypes(Context context, String inPattern, String includeList, String excludeList, String filter, boolean includeChildren, boolean checkAvailableForCreation, boolean displayAll) throws Exception
	{
		MapList searchList = new MapList();
		MapList typesMapList = getTypes(context, includeList, excludeList, filter, includeChildren, checkAvailableForCreation, displayAll);
		Map mapTypes = null;
		String globalTypes = null;
		String excludeTypes = null;
		// case insensitive, unicode case
		MxPattern pattern = MxPattern.compile(inPattern, 66);
		for(int i = 0; i < typesMapList.size(); i++) {
			mapTypes = (Map)typesMapList.get(i);
			if(pattern.matcher(UIUtil.getValue(mapTypes, "display")).matches()) {
				searchList.add(mapTypes);
			}
		}
		return searchList;
	}
	/**
	 * Lists types as maps with an "actual" name and a "display" name, where filter is also used as
	 * the language for the display name. The source of the types depends on which of the included
	 * and excluded arguments are given. Abstract types are skipped unless displayAll is set, and
	 * children are added after each parent when includeChildren is set.
	 */
	public static MapList getTypes(Context context, String _included, String _excluded, String filter, boolean includeChildren, boolean checkAvailableForCreation, boolean displayAll) throws Exception
	{
		MapList returnList = new MapList();
		Vector includedVector = new Vector();
		Vector partialExclusionList = new Vector();
		String exclusionList = "";
		String inclusionList = "";
		TreeMap matrixTypesList = new TreeMap();
		TreeMap matrixExcludedTypesList = new TreeMap();
		String criteria = "";

		// Both arguments are first tried as property keys. If the lookup throws, the raw text is
		// used as the list itself.
		try {
			_excluded = UIUtil.isNullOrEmpty(_excluded)? "" : _excluded;
			exclusionList = EnoviaResourceBundle.getProperty(context, _excluded);
		} catch (Exception ex) {
			exclusionList = _excluded;
		}
		try {
			_included = UIUtil.isNullOrEmpty(_included)? "" : _included;
			inclusionList = EnoviaResourceBundle.getProperty(context, _included);
		} catch (Exception ex) {
			inclusionList = _included;
		}

		// The branches are chosen by the raw arguments, not the resolved lists. Only the case with
		// just _included resolves nominal names here.
		if ((_included.length() == 0) && (_excluded.length() == 0)) {
			criteria =  "All";
		} else if ((_excluded.length() > 0) && (_included.length() == 0)) {
			criteria =  "Include";
		} else if ((_included.length() > 0) && (_excluded.length() == 0)) {
			criteria =  "Exclude";
			StringTokenizer commaParser = new StringTokenizer(inclusionList, ",");
			while (commaParser.hasMoreTokens()) {
				String typeNominalName = commaParser.nextToken().trim();
				if (typeNominalName != null && typeNominalName.length() > 0) {
					String actualValue = PropertyUtil.getSchemaProperty(context, typeNominalName);
					if (actualValue == null) {
						includedVector.addElement(typeNominalName);
					} else {
						includedVector.addElement(actualValue);
					}
				}
			}
		} else if ((_excluded.length() > 0) && (_included.length() > 0)) {
			criteria =  "IncludeAndExclude";
		}

		if (criteria == null || criteria.equals("")) {
			criteria =  "All";
		}

		// With only _excluded given, its resolved list feeds getInclusionListTypes. If that list
		// resolves empty, the else branch below runs.
		if (criteria.equalsIgnoreCase("Include") && !UIUtil.isNullOrEmpty(exclusionList)) {
			matrixTypesList = UINavigatorUtil.getInclusionListTypes(context, exclusionList, filter, checkAvailableForCreation);
		} else if (criteria.equalsIgnoreCase("Exclude")) {
			// With only _included given, the resolved names are passed to getTopLevelMatrixTypes.
			matrixTypesList = UINavigatorUtil.getTopLevelMatrixTypes(context, includedVector, filter, checkAvailableForCreation);
		} else if (criteria.equalsIgnoreCase("IncludeAndExclude")) {
			// With both given, the types from the _excluded list are listed, and those from the
			// _included list, with their children, are removed further down.
			matrixTypesList = UINavigatorUtil.getInclusionListTypes(context, exclusionList, filter, checkAvailableForCreation);
			matrixExcludedTypesList = UINavigatorUtil.getInclusionListTypes(context, inclusionList, filter, checkAvailableForCreation);
		} else {
			Vector excludedVector = null;
			// With neither given, the framework type exclusion list is resolved to actual names
			// and passed to getTopLevelMatrixTypes.
			String excludedTypes = EnoviaResourceBundle.getProperty(context,"emxFramework.Types.ExclusionList");
			if (excludedTypes != null && !"".equals(excludedTypes)) {
				StringTokenizer commaParser = new StringTokenizer(excludedTypes, ",");
				excludedVector = new Vector();
				while (commaParser.hasMoreTokens()) {
					String typeNominalName = commaParser.nextToken().trim();
					if (typeNominalName != null && typeNominalName.length() > 0) {
						String actualValue = PropertyUtil.getSchemaProperty(context, typeNominalName);
						if (actualValue == null) {
							excludedVector.addElement(typeNominalName);
						} else {
							excludedVector.addElement(actualValue);
						}
					}
				}
			}
			matrixTypesList = UINavigatorUtil.getTopLevelMatrixTypes(context, excludedVector, filter, checkAvailableForCreation);
		}

		Map map = null;
		// Keys come from a TreeMap, so top-level types are processed in sorted order.
		for (Iterator iterator = matrixTypesList.keySet().iterator(); iterator.hasNext();) {
			String typeName = (String)iterator.next();

			boolean created = false;
			if (displayAll) {
				created = true;
			} else if (!UINavigatorUtil.isAbstract(context, typeName)) {
				created = true;
			}
			if (created) {
				map = new HashMap();
				map.put("actual", typeName);
				map.put("display", getTypeI18NString(typeName, filter));
				returnList.add(map);
			}
			if (includeChildren) {
				returnList.addAll(loadChildTypes( context, typeName, filter, checkAvailableForCreation, displayAll));
			}
		}

		// remove the excluded types and their children from the result
		for (Iterator iterator = matrixExcludedTypesList.keySet().iterator(); iterator.hasNext();) {
			String typeName = (String)iterator.next();
			map = new HashMap();
			map.put("actual", typeName);
			map.put("display", getTypeI18NString(typeName, filter));
			// Removal relies on map equality, so the rebuilt map must hold the same actual and
			// display values as the added one.
			returnList.remove(map);
			HashMap cur;
			// Children of a removed type are removed too, with their display name taken from the
			// child map's display value.
			for (Iterator curTypes = loadChildTypes( context, typeName, filter, checkAvailableForCreation, displayAll).iterator(); curTypes.hasNext();) {
				cur = (HashMap) curTypes.next();
				map = new HashMap();
				map.put("actual", cur.get("actual"));
				map.put("display", getTypeI18NString((String) cur.get("display"), filter));
				returnList.remove(map);
			}
		}

		return returnList;
    }
	/**
	 * Depth-first list of all descendants, with each child just before its own descendants. The
	 * recursion also goes through abstract children even when they are not listed.
	 */
	public static MapList loadChildTypes(Context context, String type, String filter, boolean checkAvailableForCreation, boolean displayAll)
	throws Exception
	{
		MapList _matchList = new MapList();
		StringList typeStringList = UINavigatorUtil
				.getChildrenTypeFromCache(context, type,
						checkAvailableForCreation);
		for (int i = 0; i < typeStringList.size(); i++) {
			String typeName = typeStringList.get(i).toString();
			boolean created = false;
			Map map = new HashMap();
			if (displayAll) {
				created = true;
			} else if (!UINavigatorUtil.isAbstract(context, typeName)) {
				created = true;
			}

			if (created) {
				map.put("actual", typeName);
				map.put("display", EnoviaResourceBundle.getTypeI18NString(context, typeName, filter));
				_matchList.add(map);
			}
			_matchList.addAll(loadChildTypes(context, typeName, filter, checkAvailableForCreation, displayAll));
		}
		return _matchList;
	}

	/**
	 * Looks up the localized type label with no object name, under the key
	 * "emxFramework.Type.<name>".
	 */
	public static String getTypeI18NString(String symbolicName, String languageStr)
			throws MatrixException
	{
		String langName = "";
		return getMXI18NString(symbolicName, langName, languageStr, "Type");	}

	/**
	 * Builds "emxFramework.<item>.<object>.<name>", or leaves out the object part when objectName
	 * is "". Spaces in names become underscores. If the lookup fails or returns "", the symbolic
	 * name itself is returned.
	 */
	public static String getMXI18NString(String symbolicName, String objectName, String languageStr, String matrixItem) throws MatrixException
	{
		i18nNow i18nnow = new i18nNow();
		String key = "";
		if (!"".equals(objectName))
			key = "emxFramework." + matrixItem + "." + objectName.replace(' ', '_') + "." + symbolicName.replace(' ', '_');
		else
			key = "emxFramework." + matrixItem + "." + symbolicName.replace(' ', '_');
		String value = symbolicName;
		try
		{
			String str = i18nnow.GetString("emxFrameworkStringResource ", languageStr, key);
			if (!"".equals(str) && str != null)
				value = str;
		}
		catch (Exception localException)
		{
		}
		return value;
	}

	/**
	 * A fillPages request value wins. Otherwise the FillPages property is read, and a failed read
	 * means false.
	 */
	public static boolean isFillPagesMode(Context context, HashMap paramMap) {
		boolean fillPages = false;
		String fillPagesStr = (String)paramMap.get("fillPages");
		if (fillPagesStr == null || "".equalsIgnoreCase(fillPagesStr)) {
			try {
				fillPagesStr = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.FillPages");
			} catch (FrameworkException exp) {
				fillPagesStr = "false";
			}
		}
		if ("true".equalsIgnoreCase(fillPagesStr))
			fillPages = true;
		return (fillPages);
	}

	/**
	 * queryType from the request decides when present, even if it is empty, which gives false.
	 * Otherwise the QueryType property decides. True means "Indexed" in either case, ignoring
	 * case.
	 */
	public static boolean isAutonomySearch(Context context, HashMap paramMap) {
		  String queryTypeStr = (String)paramMap.get("queryType");
	      boolean isAutonomy = false;
	      if (queryTypeStr != null) {
	    	  isAutonomy = queryTypeStr.equalsIgnoreCase("Indexed");
	      }
	      else
	      {
	    	  try {
    			  queryTypeStr = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.QueryType");
    			  if (queryTypeStr!= null && queryTypeStr.equalsIgnoreCase("Indexed"))
    				  isAutonomy = true;
	    	  } catch (Exception exp) {
        		exp.printStackTrace();
	    	  }

	      }

	      return isAutonomy;
	}

	/**
	 * Builds the snippets column in two shapes: a flat map with a localized label for web forms,
	 * or a table column whose cells come from emxAEFFullSearch.getSearchSnippets.
	 */
	public static HashMap getSnippetsColumn(Context context, Locale locale, boolean isWebForm)
	throws FrameworkException, MatrixException
	{
		HashMap columnMap = new HashMap(8);
		if(isWebForm){
			columnMap.put("displayLabel", com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.FullTextSearch.Snippets"));
			columnMap.put("sortable", "false");
			columnMap.put("width", "450");
			columnMap.put("name", "dynamic@Snippets");
			columnMap.put("Column Type", "programHTMLOutput");
		}else{
			HashMap settings = new HashMap(5);
			settings.put("Registered Suite", "Framework");
			settings.put("format", "string");
			settings.put("Sortable", "false");
			settings.put("Export", "true");
		    settings.put("Row Grouping", "false");
			settings.put("Comparable", "false");
			settings.put("Auto Filter", "false");
			settings.put("Column Type", "programHTMLOutput");
			settings.put("program", "emxAEFFullSearch");
			settings.put("function", "getSearchSnippets");
			settings.put("Width", "450");
			settings.put("Editable", "false");
	
			columnMap.put("settings", settings);
			columnMap.put("label", "emxFramework.FullTextSearch.Snippets");
			columnMap.put("name", "Snippets");
			columnMap.put("roles", "[all]");
			columnMap.put("hidden", "false");
		}

		return columnMap;
	}

	/**
	 * Adds or removes the "Snippets" column according to canShowSnippets. For web forms it is
	 * added only when it is absent and the user has not hidden it. Otherwise it is added without
	 * checking for an existing one. The locale is built from the languageStr parameter.
	 */
	public static void addOrRemoveSnippetsColumn(Context context, MapList columns, MapList userCustomColumns, HashMap paramMap, String maxColumns, boolean isWebForm)
	throws FrameworkException, MatrixException {

		Locale locale = new Locale((String)paramMap.get("languageStr"));

		if (canShowSnippets(context, paramMap)) {
			if (isWebForm) {
				if (!UITableCustom.hasColumn(context, columns, "Snippets") && !UITableCustom.isColumnHidden(context, userCustomColumns, "Snippets")) {
					columns.add(getSnippetsColumn(context, locale, false));
				}
			} else {
				columns.add(getSnippetsColumn(context, locale, false));
			}
		} else {//remove the snippets column
			UITableCustom.removeColumn(context, columns, "Snippets");
		}
	}

    /**
     * Snippets show only when all four conditions hold. The search is indexed. The text term has a
     * character other than "*". The effective ShowSnippets value is "true". The snippets source is
     * one of the three recognised values.
     */
    public static boolean canShowSnippets(Context context, HashMap paramMap) throws MatrixException {
        String _isItemized = "";
        String _languageStr = "";
        String _onClick = "false";
        boolean canShow = false;
        if (isAutonomySearch(context, paramMap) && getSearchTextTerm(context, paramMap).replaceAll("\\*", "").length() > 0
            && "true".equals(getShowSnippets(context, paramMap)) && getSnippetsSource(context, paramMap).length() > 0) {
            canShow = true;
        }

        return canShow;
    }

    /**
     * Reads the JSON in ftsFilters and returns the text after the first "|" of the first
     * "txtTextSearch" entry, taken from its toString() form. The result is "" when the parameter
     * is empty or there is no such entry.
     */
    public static String getSearchTextTerm(Context context, HashMap paramMap) throws MatrixException {

		 String searchTerm="";
		 boolean hasTextSearch = false;

		String filters = (String) paramMap.get("ftsFilters");

	    JsonObject modelObject;
		JsonObjectBuilder combinedObjectBuilder = null;
		JsonArray typeFiltersArray = null;
		if (UIUtil.isNotNullAndNotEmpty(filters)) {
		JsonReader reader = Json.createReader(new StringReader(filters));
		 modelObject = reader.readObject();
		 reader.close();

			if (canUse(filters)){
				combinedObjectBuilder =  null;
				JsonObject oldModelObject = modelObject;
				typeFiltersArray = null;
				//create Json object
				combinedObjectBuilder = FrameworkUtil.getBuilderObjectClone(oldModelObject);
				oldModelObject = combinedObjectBuilder.build();

				typeFiltersArray = oldModelObject.getJsonArray("txtTextSearch");
		        if (typeFiltersArray != null && typeFiltersArray.size() > 0) {
					String val = ((JsonValue)typeFiltersArray.get(0)).toString();
					 searchTerm = val.substring(val.indexOf(PIPE_SEPARATOR)+1);
				}
			}
		}
		return searchTerm;
	}

	private static String getShowSnippets(Context context, HashMap paramMap) {
		// Request value wins and is reduced to "true" or "false". Otherwise the cached property is
		// used, lowercased, and a missing value or failed read gives "false".
		String _viewShowSnippets = (String)paramMap.get("showSnippets");
		if (_viewShowSnippets != null) {
			return _viewShowSnippets.equalsIgnoreCase("true") ? "true" : "false";
		}
		try {
			if (UIUtil.isNullOrEmpty(_showSnippets)) {
				_showSnippets = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.ShowSnippets");
			}

			if (_showSnippets == null)
				return "false";

			return _showSnippets.toLowerCase();
		} catch (FrameworkException e) {
			e.printStackTrace();
			return "false";
		}
	}


	/**
	 * Request value wins. Otherwise the cached property is used, and both pass through
	 * evalSnippetSource, so any unknown value becomes "".
	 */
	public static String getSnippetsSource(Context context, HashMap paramMap) {
		String snippetsSource = "";
		String _viewSnippetsSource = (String)paramMap.get("snippetsSource");
		if (_viewSnippetsSource != null) {
			return evalSnippetSource(context, _viewSnippetsSource.toLowerCase());
		}
		try {
			if (UIUtil.isNullOrEmpty(_snippetsSource)) {
				_snippetsSource = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.SnippetsSource");
			}

			if (_snippetsSource == null)
				return "";

			return evalSnippetSource(context, _snippetsSource.toLowerCase());
		} catch (FrameworkException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Keeps only "metadataandfiles", "metadata" or "files", which callers compare in lowercase,
	 * and returns "" for anything else.
	 */
	private static String evalSnippetSource(Context context, String snippetsSource) {
		if ("metadataandfiles".equals(snippetsSource))
			return "metadataandfiles";
		if ("metadata".equals(snippetsSource))
			return "metadata";
		if ("files".equals(snippetsSource))
			return "files";
		return "";
	}

	/**
	 * Falls back to 50 only when the property read throws FrameworkException.
	 */
	public static int getPageSize(Context context) {
	      int pageSize = 50;
	      try {
	    	  pageSize = Integer.parseInt(com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.PageSize"));
	      } catch (FrameworkException exp) { }
	      return pageSize;
	}



	/**
	 * The request's queryLimit overrides the QueryLimit property, and the result is capped at
	 * MaxQueryLimit. For example, property 200, max 1000 and request "5000" give 1000. Any
	 * failure, such as a non-numeric value, leaves 100.
	 */
	public static int getQueryLimit(Context context, HashMap paramMap) {
      int queryLimit = 100;
      try {
    	  String str = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.QueryLimit");
    	  String maxStr = com.calnera.apps.domain.util.EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.MaxQueryLimit");
    	  String custStr = (String)paramMap.get("queryLimit");
    	  if (canUse(custStr))
    		  str = custStr;

    	  int limit = Integer.parseInt(str);
    	  int maxQueryLimit = Integer.parseInt(maxStr);
    	  if (limit > maxQueryLimit)
    		  limit = maxQueryLimit;
    	  queryLimit = limit;
      } catch (Exception exp) {
    	  exp.printStackTrace();
      }
      return queryLimit;
	}




	/**
	 * Gets a list of types for a specified property values.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param includeType
	 *            the property key or the list of type names to include
	 * @param includeChildTypes
	 *            if "true" then include children for types specified in the <code>includeTypes</code>
	 * @return a StringList of types
	 */
	public static StringList getTypes(Context context, String includeType, boolean includeChildTypes)
			throws Exception {
		// Returns the actual type names for a property key or a literal type list. With
		// includeChildTypes, descendants are added recursively, and the same name can then appear
		// more than once. Licensed-type filtering is applied to the final list.
		StringList returnTypeList = new StringList();
		// A null, "null" or empty argument falls back to the emxFramework.GenericSearch.Types
		// property.
		if (includeType == null || includeType.equalsIgnoreCase("null")
				|| includeType.length() <= 0) {
			includeType = EnoviaResourceBundle.getProperty(
					context, "emxFramework.GenericSearch.Types");
		} else {
			try {
				// The argument is first tried as a property key. If the lookup throws
				// FrameworkException, it is kept as a literal list.
				includeType = EnoviaResourceBundle.getProperty(context, includeType);
			} catch (FrameworkException e) {
			    //ignore
			}
		}

		if(includeType!=null && !(includeType.equalsIgnoreCase("null")) && includeType.length()>0)
		{
		    includeType               = UISearchUtil.getActualNames(context,includeType);
        	StringTokenizer commaParser = new StringTokenizer(includeType, ",");
        	while (commaParser.hasMoreTokens()) {
        		String typeNominalName = commaParser.nextToken().trim();
        		if (typeNominalName != null && typeNominalName.length() > 0) {
        			returnTypeList.add(typeNominalName);
        			if (includeChildTypes) { // get children
        				StringList typeStringList = UINavigatorUtil.getChildrenTypeFromCache(context, typeNominalName, true);
        				for (int i = 0; i < typeStringList.size(); i++) {
        					// Each child goes through the same resolution and recursion, so
        					// grandchildren are included, and removeLicensedTypes runs at every
        					// level.
        					returnTypeList.addAll((List)UISearchUtil.getTypes(context, (String) typeStringList.get(i), true));
        				}
        				returnTypeList.addAll((List)typeStringList);
        			}
        		}
        	}
		}
        // Runs last, so both the types given and any children added are filtered.
        returnTypeList = (StringList) UICache.removeLicensedTypes(context, returnTypeList);
		return returnTypeList;
    }


}
