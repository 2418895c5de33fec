package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.search.index.Config;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Static helpers for the full-text search pages. They parse and rebuild refinement and filter
 * strings, resolve symbolic names, build search columns and type lists, and read search
 * properties. Where both exist, request values override properties.
 */
public class UISearchUtil implements UIFullSearchConstants{

	private static final String EQUALS = "=";
	
	private static final String NOTEQUALS = "!=";
	
	private static final String GREATER_THAN = ">";
	
	private static final String LESS_THAN = "<";
	
	/**
	 * Shared across all requests and contexts. It is filled from the property on first use and
	 * reused while non-empty, so later property changes are not seen.
	 */
	private static String _snippetsSource = "";
	
	private static String _showSnippets = "";

	protected static final String PARAM_FREEZE_PANE = "freezePane";

	protected static final String PARAM_FILTER_COLUMN_POSITION = "filterColumnPosition";

	protected static final String CONTROL_HAS_FILTER_COLUMNS = "hasFilterColumns";

	protected static final String BASIC_FILTER_COLUMNS = "basicFilterColumns";

	protected static final String EXPRESSION_FILTER_COLUMNS = "expressionFilterColumns";
	
	/**
	 * Constructor
	 */
	public UISearchUtil() {
	}
	/**
	 * getFullSearchTypeDetails - Method to fill in the Display Values for the Type and Name Refinements
	 * @param context
	 * @param typeNames
	 * @param language
	 * @return Map
	 * @throws MatrixException
	 * @throws FrameworkException
	 */


	public static HashMap getFullSearchTypeDetails(Context context, String typeNames, String language)throws MatrixException,FrameworkException
	{
		// Returns displayValue (translated type names) and actualValue (type names) for a
		// comma-separated type list. "type_" entries are resolved as symbolic names. When the
		// split yields no entries, the map has neither key.
		HashMap displayMap = new HashMap();
		String separator = FrameworkProperties.getProperty(context, "emxFramework.FullTextSearch.RefinementSeparator");
		if(separator == null || "".equals(separator))
		{
			separator = ",";
		}

		String displayValue ="";
		try {
			StringList typeList = FrameworkUtil.split(typeNames, ",");

			if(typeList.size()> 0)
			{
				Pattern displayTypes = new Pattern("");
				Pattern ActualTypes  = new Pattern("");

				for(int i=0;i<typeList.size();i++)
				{
					String prop="";
					String type = (String)typeList.get(i);
					if(!"".equals(type)&& null != type && type.startsWith("type_"))
					{
						prop = PropertyUtil.getSchemaProperty(context,type);
						displayTypes.addPattern(i18nNow.getTypeI18NString(prop, language));
						ActualTypes.addPattern(prop);
					}
					else if( null != type && !"".equals(type))
					{
						displayTypes.addPattern(i18nNow.getTypeI18NString(type, language));
						ActualTypes.addPattern(type);
					}
				}
				// The refinement separator replaces the commas before the first character is cut.
				// Display names end up joined by the separator, while actualValue stays comma
				// separated.
				displayValue = FrameworkUtil.findAndReplace(displayTypes.getPattern(), ",", separator);

				if(displayValue != null && displayValue.length()>0)
					displayValue=  displayValue.substring(1, displayValue.length());

				displayMap.put("displayValue",displayValue);

				String actualValue = ActualTypes.getPattern();
				if(actualValue != null && actualValue.length()>0)
					actualValue = actualValue.substring(1,actualValue.length());

				displayMap.put("actualValue", actualValue);
			}
		} catch (FrameworkException e) {
			throw e;
		}
		return displayMap;
	}
	/**
	 * getFullSearchLibrariesDetails - Method to fill in the Display Values for the LIBRARIES Refinements
	 * @param context
	 * @param libraryIds
	 * @return String
	 * @throws Exception
	 */
	public static String getFullSearchLibrariesDetails(Context context, String libraryIds)throws Exception
	{
		String separator = ":";
		String librariesRuleName = "LIBRARIES";
		return getFullSearchTaxonomyDetails(context, libraryIds, librariesRuleName, separator);
	}

	/**
	 * getFullSearchWorkspaceDetails - Method to fill in the Display Values for the Workspace Refinements
	 * @param context
	 * @param workspaceIds
	 * @return String
	 * @throws Exception
	 */
	public static String getFullSearchWorkspaceDetails(Context context, String workspaceIds)throws Exception
	{
		String separator = ":";
		String workspaceRuleName = "WORKSPACES";
		return getFullSearchTaxonomyDetails(context, workspaceIds, workspaceRuleName, separator);
	}

	/**
	 * getFullSearchTaxonomyDetails - Method to fill in the Display Values for <any> Refinements
	 * @param context
	 * @param taxonomyIds
	 * @param ruleName - Rule Name for which display values are to be determined
	 * @param refinementSeparator  - separator used for the refinements
	 * @return String 	
	 * @throws  Exception
	 */
	public static String getFullSearchTaxonomyDetails(Context context, String taxonomyIds, String ruleName, String refinementSeparator)throws Exception
	{
		// Maps taxonomy object ids to their names, joined by the configured refinement separator.
		// Any failure, such as an id that cannot be opened, returns "".
		String displayValue ="";
		String separator = FrameworkProperties.getProperty(context, "emxFramework.FullTextSearch.RefinementSeparator");
		if(separator == null || "".equals(separator))
		{
			separator = ",";
		}

		HashMap librariesMap = new HashMap();

		try{
			String ids = taxonomyIds;
			if(ids != null && !"".equals(ids))
			{
				// With ruleName "LIBRARIES" and refinementSeparator ":",
				// "LIBRARIES=id1,id2:WORKSPACES=id3" narrows to "id1,id2". Without "LIBRARIES="
				// the whole string is taken as the id list.
				int idx = ids.indexOf(ruleName+EQUALS);
				if(idx > -1)
				{
					idx = idx+(ruleName+EQUALS).length();
					int separatorIdx = ids.indexOf(refinementSeparator,idx);
					if(separatorIdx > -1)
					{
						ids = ids.substring(idx, separatorIdx);
					}
					else
					{
						ids = ids.substring(idx);
					}
				}
			}
			StringList idsList = FrameworkUtil.split(ids, ",");
			if(idsList.size() > 0)
			{
				for(int i=0;i<idsList.size();i++)
				{
					String libId = (String)idsList.get(i);
					DomainObject dob = DomainObject.newInstance(context,libId);
					String libName = dob.getInfo(context,DomainObject.SELECT_NAME);
					// Keyed by id, so a repeated id appears once. HashMap order means the names do
					// not follow input order.
					librariesMap.put(libId, libName);
				}
			}
			Set IDs = librariesMap.keySet();
			Iterator i = IDs.iterator();
			while(i.hasNext())
			{
				String key = (String)i.next();
				String value = (String)librariesMap.get(key);
				displayValue = displayValue + value + separator ;
			}
			// Drops the trailing separator added after the last name.
			if(displayValue.length() > 0 && displayValue.lastIndexOf(separator)>-1)
			{
				displayValue = displayValue.substring(0,displayValue.lastIndexOf(separator));
			}
		}
		catch(Exception e)
		{
			displayValue = "";
		}
		return displayValue;
	}

	/**
	 * getFormBasedSelectables  - TO be used only from within the Full Search page - This method will be called
	 * from within the emxFullSearchCriteriaDialogForm.jsp page and emxFullSearchCriteriaDialog.jsp page
	 *
	 * @param context
	 * @param searchCriteriaFormFields - StringList of field selectables
	 * @return String - SelectableList that can be used in the Search MQL Query
	 * @throws FrameworkException
	 */
	public static String getFormBasedSelectables(Context context, String searchCriteriaFormFields)throws FrameworkException
	{
		// Builds a select list. Names in basicList are kept as they are, others become
		// "attribute[<resolved name>].value". Empty and "null" entries are skipped.
		String fieldSelect = "";
		if(searchCriteriaFormFields != null && !"".equals(searchCriteriaFormFields))
		{
			StringList fields = FrameworkUtil.split(searchCriteriaFormFields, ",");
			Pattern pat = new Pattern("");
			for(int i=0;i<fields.size();i++)
			{
				String field = (String)fields.get(i);
				if(field != null && !"".equals(field) && !"null".equalsIgnoreCase(field))
				{
					if(basicList.contains(field))
					{
						pat.addPattern(field);
					}
					else
					{
						String schemaProp = PropertyUtil.getSchemaProperty(context,field);
						pat.addPattern("attribute["+schemaProp+"].value");
					}
				}
			}
			fieldSelect = pat.getPattern();
			if(fieldSelect.length() > 0)
				fieldSelect = fieldSelect.substring(1, fieldSelect.length());
		}
		return fieldSelect;
	}

	/**
	 *
	 * This list contains the basic fields that are selected directly, not as attributes.
	 */
	private static final StringList basicList;
	static{
		StringList basics = new StringList();
		basics.addElement("name");
		basics.addElement("type");
		basics.addElement("revision");
		basics.addElement("owner");
		basics.addElement("current");
		basics.addElement("reservedby");
		basics.addElement("policy");
		basics.addElement("description");
		basics.addElement("originated");
		basics.addElement("modified");
		// getBasics hands out this list directly, so it is kept as an unmodifiable copy.
		basicList = basics.unmodifiableCopy();
	}

	/**
	 *
	 * Returns StringList of basic fields configured in system
	 * @param context
	 * @throws FrameworkException
	 */
	public static StringList getBasics(Context context) throws FrameworkException
	{
		return basicList;
	}

	/**
	 *
	 * This constant contains the pipe separator that is used as a deliminator.
	 */
	private static final String PIPE_SEPARATOR = "|";
	
    /**
     * Resolves comma separated owner names, evaluating {expression} and $ expressions.
     * @param searchTerm
     * @return
     */
    public String getOwnerDetails(Context context,String searchTerm)throws FrameworkException
    { 	
		// Each token is resolved as a symbolic name first. Otherwise "{expr}" evaluates expr,
		// "$..." evaluates the whole token, and anything else is kept as written. An empty
		// expression result drops the token, and the result is comma-joined.
		String owner = "";
    	String expression = "";
    	String value = "";
    	String finalValue = "";
    	if(searchTerm != null && !"".equals(searchTerm))
		{
    		try
    		{
				StringList owners = FrameworkUtil.split(searchTerm, ",");
				
				if(owners.size() > 0)
				{
	        		for(int i=0;i<owners.size();i++)
					{
	        			String tempOwner = (String)owners.get(i);

						if(tempOwner != null && !"".equals(tempOwner)) 
						{
							tempOwner = tempOwner.trim();
							tempOwner =  PropertyUtil.getSchemaProperty(context, tempOwner);
							if(tempOwner!="")
							{
								owner = owner+","+tempOwner;
							}
							else
							{
								tempOwner = "";
								tempOwner =	(owners.get(i)).toString();
								tempOwner = tempOwner.trim();
								if(tempOwner.startsWith("{") && tempOwner.endsWith("}"))
								{
									// Only the text between the first "{" and the first "}" is
									// evaluated, so "{}" adds nothing.
									String tempTempOwner = tempOwner.substring(tempOwner.indexOf("{")+1,tempOwner.indexOf("}"));
									if(!"".equals(tempTempOwner))
									{
										value = evaluateExpression(context,tempTempOwner);
										if(!"".equals(value))
										{
									        finalValue = value;
											owner = owner+","+finalValue;
										}
									}
								}
								else if(tempOwner.startsWith("$"))
								{
									value = evaluateExpression(context,tempOwner);
									if(!"".equals(value))
									{
								        finalValue = value;
										owner = owner+","+finalValue;
									}
								}
								else
								{
									owner = owner+","+tempOwner;
								}
							}
			            }
					}
					int len = owner.length();
					if(len > 0)
					{
						// Drops the leading comma that each append adds.
						owner=owner.substring(1,len);
					}
				}
			} 
    		catch (Exception e)
			{
				// Any failure, including an expression error, is rethrown as FrameworkException.
				throw new FrameworkException(e);
			}
		} 
    	return owner;
	}

    /**
     * This method is used to evaluate the expressions.
     * @param context The ematrix context of the request.
     * @param expression
     * @return String
     * @throws FrameworkException
     */
    private String evaluateExpression(Context context, String expression) throws FrameworkException
    {
		String tempValue = "";
		String value = "";
		String finalValue = "";
		String currentUser = context.getUser();
		expression = expression.trim();
		if(!"".equals(expression) && expression != null)
		{
			try
			{
				// The expression is passed as a command argument and evaluated on the Person
				// business object named after the current user, with revision "-".
				tempValue = MqlUtil.mqlCommand(context, "evaluate expression $1 on bus Person $2 $3", new String[] {expression,currentUser,"-"});
			}
			catch (Exception e)
			{
				throw new FrameworkException(e);
			}
		}
		return tempValue;
	}

	/**
     * This method is used to get the limit till which records needs to fetch for particular search result
     * @param context The ematrix context of the request.
     * @return int Returns number of records to fetch in particular search
     * @throws FrameworkException
     */
    public static int getRangeLimit(Context context)throws FrameworkException{
        //limitProp is the limit till which records needs to fetch
        String limitProp = FrameworkProperties.getProperty(context, "emxFramework.Search.Range.Limit");
        // There is no default. A missing or non-numeric emxFramework.Search.Range.Limit throws
        // NumberFormatException to the caller.
        return Integer.parseInt(limitProp);
    }
    
    
    /**
     * Converts comma separated symbolic names into actual names. Returns blank on any error.
	 * @param context
	 * @param refinementIds
	 * @return String
	 * @throws Exception
	 */
	public static String getActualNames(Context context,String refinementIds) throws Exception
    {
    	String tempValue = "";
    	String value = "";
    	String finalValue = "";
    	boolean comma = false;
         boolean More = false;
    	// StringTokenizer skips empty tokens, so ",," adds nothing. A trailing comma is restored
    	// separately through More.
    	StringTokenizer st = new StringTokenizer(refinementIds, ",");
    	Pattern pat = new Pattern("");
    	try
    	{
    		while (st.hasMoreTokens())
    		{
    			tempValue = st.nextToken();
    			// a token following an escaped comma keeps its leading whitespace
    	    	if(comma == false)
    			{
    				value = tempValue.trim();
    			}
    			else
    			{
    				value = tempValue;
    			}
    			// A trailing backslash marks an escaped comma, so the next token is used untrimmed
    			// and the spacing around the comma survives.
    			if(value.endsWith("\\"))
    			{
    				comma = true;
    			}
    			else
    			{
    				comma = false;
    			}
    			String schemaProp = "";
    			// A dotted token is "policy.state". The first part is resolved as a policy name
    			// and the second as a state of that policy, e.g. "policy_A.state_B".
    			if(value.indexOf(".")!= -1)
   			    {
    				StringList routestate = new StringList();
   					String sPolicy = "";
   		            routestate.clear();
   		            routestate = FrameworkUtil.split(value, ".");
   		            sPolicy = PropertyUtil.getSchemaProperty(context, (String)routestate.get(0));
   		            schemaProp = PropertyUtil.getSchemaProperty(context, "policy", sPolicy, (String)routestate.get(1));
   			    }
   			    else
   			    {
   					schemaProp = PropertyUtil.getSchemaProperty(context,value);
   			    }              
    			// A token with no symbolic mapping is kept as written, untrimmed.
    			if("".equals(schemaProp))
					{
                        pat.addPattern(tempValue);
                        // This checks the whole input, so More is set by any unresolved token when
                        // the input ends with ",".
                        if (refinementIds.endsWith(","))
                        More = true;
                        continue;
                        }
                        // When the lookup returns the token itself, the raw token is kept so
                        // escape backslashes and spacing stay.
                        if(value.equals(schemaProp) || !UIUtil.isNotNullAndNotEmpty(schemaProp))
                        {
                        pat.addPattern(tempValue);
                        }
                        else
                        {
                        pat.addPattern(schemaProp);
                        }
    		}
			finalValue = pat.getPattern();
			if(More)
			{
			finalValue = finalValue.concat(",");
			}
			if(finalValue.length() != 0)
			{
			finalValue = finalValue.substring(1, finalValue.length());
			        }
		}
		catch (Exception e)
		{
		// Any failure, including a lookup error, makes the whole result "" rather than a partial
		// list.
		return "";
		}
		return finalValue;
		}

	/**
	 * This method returns the displayable state names for the state refinement.
	 * @param context The ematrix context of the request.
	 * @param rstList Comma separated list of State names.
	 * @param preSetTypes Comma separated type names.
	 * @return String Comma separated list of Display Names for the State refinement.
	 * @throws Exception
	 */
	public String getStateNames(Context context,String rstList, String preSetTypes)throws Exception {

		// Entries are "policy.state" or bare state names. Dotted ones resolve the policy through
		// getActualNames and then the state within it. Bare ones go to getUnresolvedStateNames
		// with preSetTypes.
		String displayValue ="";
		Pattern pat = new Pattern("");

		if (canUse(rstList)) {
			Pattern unknownNames = new Pattern("");
			StringList stateList = FrameworkUtil.split(rstList, ",");
			for (int i = 0; i < stateList.size(); i++) {
				String state = (String) stateList.get(i);

				if(canUse(state))
				{
					StringList props = FrameworkUtil.split(state, ".");

					if (props.size() == 1) {
						// ${state}, i.e. just an unkown string, so add to patterns
						unknownNames.addPattern(state);
					} else {
						String sPolicy = PropertyUtil.getSchemaProperty(context, "policy", getActualNames(context,(String) props.get(0)), (String) props.get(1));
						pat.addPattern(sPolicy);
					}
				}
			}
			if(!"".equals(unknownNames.getPattern()))
			{
				StringList states = FrameworkUtil.split(getUnresolvedStateNames(context, unknownNames.getPattern(), preSetTypes), ",");
				for (int i = 0; i < states.size(); i++) {
					String state = (String) states.get(i);
					if(canUse(state))
					{
						pat.addPattern(state);
					}
				}
			}
		}
		displayValue = pat.getPattern();
		if(displayValue.length() > 0)
		{
			displayValue = displayValue.substring(1,displayValue.length());
		}
		return displayValue;

	}


	/**
	 * This method returns State names corresponding to the state refinements
	 * @param context The ematrix context of the request.
	 * @param rstList Comma separated list of State names.
	 * @param preSetTypes Comma separated type names.
	 * @return String Comma separated list of Display Names for the State refinement.
	 * @throws Exception
	 */

	private String getUnresolvedStateNames(Context context, String rstList, String preSetTypes) throws Exception {


		// Matches bare state names against every policy of the given types. When no types are
		// given, the types of emxFramework.GenericSearch.Types are used.
		String displayValue ="";
		Pattern pat = new Pattern("");
		String DelimitedStates = "";

		String inputTypes = preSetTypes;

		if(inputTypes == null || "".equalsIgnoreCase(inputTypes))
		{
			inputTypes = FrameworkProperties.getProperty(context, "emxFramework.GenericSearch.Types");
		}

		MapList mList = new MapList();

		java.util.HashMap mapList = null;
		java.util.Iterator mListItr = null;

		StringBuffer poliStatesBuff = new StringBuffer();
		String expandedSearchTypeNames = inputTypes;
		expandedSearchTypeNames = getActualNames(context,expandedSearchTypeNames);

		// With the type names resolved, collect the policy names.

		java.util.StringTokenizer strTok = new java.util.StringTokenizer(expandedSearchTypeNames,",");

		while(strTok.hasMoreTokens())
		{
			String typeName = strTok.nextToken();
			try
			{
				mList = mxType.getPolicies(context,typeName,true);
			}
			catch(Exception e)
			{
				//this wouldn't hand the type for some reason.
			}
			if(mList != null)
			{
				mListItr = mList.iterator();
				while(mListItr.hasNext())
				{
					mapList = (HashMap)mListItr.next();

					poliStatesBuff.append((String)mapList.get("name"));
					poliStatesBuff.append(",");
				}
			}
		}
		DelimitedStates = poliStatesBuff.toString();

		if( DelimitedStates != null )
		{
			if( !"".equalsIgnoreCase( DelimitedStates ))
			{
				StringList policyList = FrameworkUtil.split(DelimitedStates,",");
				StringList stateList = FrameworkUtil.split(rstList, ",");

				for (int i = 0; i < policyList.size(); i++)
				{
					String state = (String) policyList.get(i);
					for (int j = 0; j < stateList.size(); j++)
					{
						String state1 = (String) stateList.get(j);
						// Every name is tried against every policy. Where a policy has no such
						// state the lookup gives "" and the name itself is used.
						String sState = PropertyUtil.getSchemaProperty(context,"policy", state, state1);

						if(sState!=null)
						{
							if( "".equals(sState))
							{
								sState = state1;
							}
						}


						// Results still starting with "state_" are left out, and pat.match keeps
						// each name only once.
						if(!sState.startsWith("state_") && (!pat.match(sState)))
						{
							pat.addPattern(sState);
						}
					}
				}
				displayValue = pat.getPattern();
				if(displayValue!=null)
				{
					if(!"".equals(displayValue))
					{
						displayValue = displayValue.substring(1,displayValue.length());
					}
				}
			}
		}
		return displayValue;
	}

	/**
	 * This method is to get minimum required set characters for a taxonomy
	 * where taxonomyids are set
	 * @param taxonomyIds Taxonomy Names and minimum characters
	 * @param delimit Comma
	 * @return Hashtable with taxonomy name and minimum string.
	 */
	public Hashtable getMinReqCharsFields(String taxonomyIds, String delimit)
    {
		// With delimit ",", "LIBRARIES=3,TYPES=2" gives {LIBRARIES=3, TYPES=2}. An entry with an
		// empty limit is skipped. An exception stops parsing and returns what was collected.
		Hashtable<String, String> minCharsMap = new Hashtable<String, String>();
		try
        {
			if (canUse(taxonomyIds))
            {
				StringList taxonomyList = FrameworkUtil.splitString(taxonomyIds, delimit);

				for (int i = 0; i < taxonomyList.size(); i++)
                {
					String taxonomy = (String) taxonomyList.get(i);
					if(canUse(taxonomy))
                    {

						StringList taxSplit = FrameworkUtil.split(taxonomy, EQUALS);

						taxonomy = (String) taxSplit.get(0);
						String limit = (String) taxSplit.get(1);
						if(canUse(limit))
							minCharsMap.put(taxonomy, limit);
					}

				}

			}

		}
		catch (Exception ex)
        {

		}
		return minCharsMap;
	}

	/**
	 * This method is to get the required fields which have =,!=,<,> operators.
	 * @param input String after all searchable fields are seperated from the text using "~" as a delimiter. Based on this delimiter, this
	 * method would split it accordingly.
	 * @param delimit delimimeter
	 * @return Hashtable which has the fieldname as the key and the operator as the value.
	 */
	public Hashtable getFields(String input, String delimit)
    {

		// With delimit "~", "WEIGHT>5~WEIGHT<10~OWNER=a" gives WEIGHT -> "GREATER|5^LESS|10" and
		// OWNER -> "EQUALS|a". A repeated name appends "^OP|value" to its earlier entry.
		Hashtable<String, String> fieldsWithOpsTable = new Hashtable<String, String>();

		try
        {

			if (canUse(input))
            {

				StringList fieldSplit = FrameworkUtil.splitString(input, delimit);

				for (int i = 0; i < fieldSplit.size(); i++)
                {

					String field = (String) fieldSplit.get(i);
					if(canUse(field))
                    {

						String stroperator = operator(field);

						StringList propsplit = FrameworkUtil.split(field, stroperator);
						// The name is the text before the first occurrence of the operator and the
						// value is the text after it.
						String name = field.substring(0, field.indexOf(stroperator));
						String value = field.substring(field.indexOf(stroperator) + stroperator.length());
						// Entries with an empty value are dropped. Any exception ends parsing, and
						// the table collected so far is returned.
						if(canUse(value))
                        {
							if (fieldsWithOpsTable.get(name) != null)
                            {
								String buff ="";
								buff = fieldsWithOpsTable.get(name);
								fieldsWithOpsTable.put(name, buff + "^"+convertOperator(stroperator) + PIPE_SEPARATOR + value);
							}
							else
                            { 
								fieldsWithOpsTable.put(name, convertOperator(stroperator) + PIPE_SEPARATOR + value);
							}
						}

					}

				}

			}

		}
		catch (Exception ex)
        {

		}
		return fieldsWithOpsTable;
	}

    /**
     * Rejects null, text that is blank after trim, and the literal "null". "null" is matched
     * case-sensitively here.
     */
    private static boolean canUse(String field)
    {
	    if(field != null && !"".equals(field.trim()) && !"null".equals(field))
	    {
		    return true;
	    }
	    return false;
    }

/**
 * This method returns the operator in a String for a given string
 * @param input String object
 * @return String that says the valid operator
 */
private String operator(String input)
    {
	   // Order matters: "!=" contains "=", so it is tested first. A field with none of the
	   // operators gets "=".
	   String operator = EQUALS;

	   if(input.indexOf(NOTEQUALS) != -1)
       {
		   operator = NOTEQUALS;
       }
       else if(input.indexOf(GREATER_THAN) != -1)
       {
           operator = GREATER_THAN;
       }
       else if(input.indexOf(LESS_THAN) != -1)
       {
		   operator = LESS_THAN;
       }
       return operator;
   }
    
    /**
	 * returns Exception as JSONObject.
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static JSONObject buildJsonForException(Throwable result) throws Exception {
		// The result carries the exception's toString under EXCEPTION and the full stack trace
		// text under STACKTRACE.
		final StringWriter stringWriter = new StringWriter();
		result.printStackTrace(new PrintWriter(stringWriter));
		JSONObject errorJSON = new JSONObject();
		errorJSON.put("EXCEPTION", result.toString().trim());
		errorJSON.put("STACKTRACE", stringWriter.toString());
		return errorJSON;
	}
	
	 /**
		 * This method converts the operator (<,>,=,!=) into its name (EQUALS, NOTEQUALS, GREATER, LESS).
	  * @param operator operator
	  * @return String
	  */
	private String convertOperator(String operator)
    {
		String convertedValue = "EQUALS";

		if(operator.indexOf(NOTEQUALS) != -1)
		{
			convertedValue = "NOTEQUALS";
		}
		else if(operator.indexOf(GREATER_THAN) != -1)
		{
			convertedValue = "GREATER";
		}
		else if(operator.indexOf(LESS_THAN) != -1)
		{
			convertedValue = "LESS";
		}

		return convertedValue;
	}         
    
    /**
	 * returns true if the query type is Indexed, taken from the request or else from the properties.
	 * 
	 * @param inputMap
	 * @return
	 */
	public static boolean isAutonomySearch(HashMap inputMap) {
		
		// A queryType in the request wins even when it is not "Indexed". The property is read only
		// when the key is absent.
		String  queryType = (String) inputMap.get("queryType");
		if(queryType != null){
		    return queryType.equalsIgnoreCase("Indexed");
		}else{
		    
		    try{
			    String property = FrameworkProperties.getProperty("emxFramework.FullTextSearch.QueryType");
			    return property != null && property.equalsIgnoreCase("Indexed") ;		    
		    }catch(Exception e){
		        e.printStackTrace();
		        return false;
		    }
		}
	}
	
	/**
	 * Get the snippets column map
	 * 
	 * @return HashMap
	 * @throws MatrixException
	 */
	public static HashMap getSnippetsColumn(Context context, String language, boolean isDynamic)
			throws FrameworkException, MatrixException {
		// The dynamic form carries displayLabel and the name "dynamic@Snippets". The other form
		// names the emxAEFFullSearch getSearchSnippets program in its settings.
		HashMap column = new HashMap(8);
		
		String displayLabel = UINavigatorUtil.getI18nString("emxFramework.FullTextSearch.Snippets",
				"emxFrameworkStringResource", language);
		//If the column is dynamic then use the additional details
		if (isDynamic) {
			column.put("displayLabel", displayLabel);
			column.put("sortable", "false");
			column.put("width", "450");

			column.put("name", "dynamic@Snippets");
			column.put("Column Type", "programHTMLOutput");
		} else {
			HashMap colSettings = new HashMap(5);
			colSettings.put("Registered Suite", "Framework");
			colSettings.put("format", "string");
			colSettings.put("Sortable", "false");
			colSettings.put("Export", "true");
			colSettings.put("Row Grouping", "false");
			colSettings.put("Comparable", "false");
			colSettings.put("Auto Filter", "false");
			colSettings.put("Column Type", "programHTMLOutput");
			colSettings.put("program", "emxAEFFullSearch");
			colSettings.put("function", "getSearchSnippets");
			colSettings.put("Width", "450");
			colSettings.put("Editable", "false");

			column.put("settings", colSettings);
			column.put("label", "emxFramework.FullTextSearch.Snippets");
			column.put("name", "Snippets");
			column.put("roles", "[all]");
			column.put("hidden", "false");
		}
		return column;
	}

	/**
	 * The same column, the language taken from the locale.
	 */
	public static HashMap getSnippetsColumn(Context context, Locale locale, boolean isDynamic)
			throws FrameworkException, MatrixException {
		return getSnippetsColumn(context, locale.toString(), isDynamic);
	}

	/**
	 * Add the snippets column to the column map
	 * 
	 * @param columns
	 *            MapList
	 * @param hiddenColumns
	 *            MapList
	 * @param requestMap
	 *            HashMap
	 * @param strSelectedRole
	 *            String
	 * @param isDynamic
	 *            boolean
	 * @throws FrameworkException
	 * @throws MatrixException
	 */
	public static void addOrRemoveSnippetsColumn(Context context, MapList columns, MapList hiddenColumns, HashMap requestMap,
			String strSelectedRole, boolean isDynamic) throws FrameworkException, MatrixException {
		// isDynamic only decides whether an existing or hidden Snippets column prevents the add.
		// Both branches add the settings-based form.
		if (canShowSnippets(context, requestMap)) {
			if (isDynamic) {
				if (!UITableCustom.hasColumn(context, columns,"Snippets") && !UITableCustom.isColumnHidden(context, hiddenColumns,"Snippets")) {
					columns.add(getSnippetsColumn(context, (String) requestMap.get("languageStr"), false));
				}
			} else {
				columns.add(getSnippetsColumn(context, (String) requestMap.get("languageStr"), false));
			}
		}else{
			UITableCustom.removeColumn(context,columns,"Snippets");
		}
	}

	/**
	 * Evaluate if the snippet column can be shown
	 *  
	 * @param context {@link Context}
	 * @return boolean
	 * @throws MatrixException
	 */
	public static boolean canShowSnippets(Context context, HashMap requestMap) throws MatrixException {
		String searchTerm = "";
		String tabName = "";
		String snippetProperty =  "false";
		boolean canShowSnippets = false;
		searchTerm = getSearchTextTerm(context, requestMap);
		// Wildcards are removed first, so a search of only "*" shows no snippets.
		searchTerm = searchTerm.replaceAll("\\*","");
		if (searchTerm.length() > 0) {
			snippetProperty = getShowSnippets(context, requestMap);
			// Needs exactly "true" and a known snippet source. An unknown source evaluates to "".
			if ("true".equals(snippetProperty) && (getSnippetsSource(context, requestMap).length() > 0)) {
				
				canShowSnippets = true;
			}
		}
		return canShowSnippets;
	}

	/**
	 * Get the search term string to be displayed in snippets column
	 * 
	 * @param context
	 *            {@link Context}
	 * @return String
	 * @throws MatrixException
	 */
	public static String getSearchTextTerm(Context context, HashMap requestMap) throws MatrixException {
		// Reads the first txtTextSearch entry of the filters JSON and strips its "Oper|" prefix,
		// so "Equals|pump" gives "pump". A missing key is tolerated by matching the exception
		// message, and other JSON errors are rethrown.
		String filterParams = (String) requestMap.get("filters");
		JSONArray txtTextSearch = new JSONArray();
		String searchTerm = "";
		if (canUse(filterParams)) {
			Object responseObj = null;
			JSONObject filtersObj = new JSONObject(filterParams);
			try{
				txtTextSearch = (JSONArray) filtersObj.get("txtTextSearch");
			}catch(MatrixException e){
				if(e.getMessage().indexOf("<<\"txtTextSearch\">> not found") < 0){
					throw e;
				}
			}
			if (txtTextSearch.length() > 0) {
				searchTerm = (String) txtTextSearch.get(0);
				// Without "|", indexOf gives -1 and the whole entry is kept.
				searchTerm = searchTerm.substring(searchTerm.indexOf("|") + 1);
			}
		}
		return searchTerm;
	}

	/**
	 * Check if the Snippets need to be shown in UI
	 * emxFramework.FullTextSearch.ShowSnippets property
	 * 
	 * @param context
	 *            {@link Context}
	 * @return String
	 */
	public static String getShowSnippets(Context context, HashMap requestMap) {
		String snippetProp = (String)requestMap.get("showSnippets");
		if(snippetProp!= null){
			// The request value becomes "true" or "false". The property value is passed on
			// lowercased, so anything other than "true" turns snippets off in canShowSnippets.
			return snippetProp.equalsIgnoreCase("true")? "true":"false";
		}else{
			try {
				if(UIUtil.isNullOrEmpty(_showSnippets)){
					_showSnippets = FrameworkProperties.getProperty(context,
							"emxFramework.FullTextSearch.ShowSnippets");
				}
				if(_showSnippets == null){
					return "false";
				}
				return _showSnippets.toLowerCase();
			} catch (FrameworkException e) {
				e.printStackTrace();
				return "false";
			}
		}
	}

	/**
	 * Get the source of snippet mapping from the
	 * emxFramework.FullTextSearch.SnippetsSource property
	 * 
	 * @param context
	 *            {@link Context}
	 * @return String
	 */
	public static String getSnippetsSource(Context context, HashMap requestMap) {
		String snippetSource = "";
		String snippetSrc = (String)requestMap.get("snippetsSource");
		if(snippetSrc != null){
			return evalSnippetSource(context, snippetSrc.toLowerCase());
		}else{
			try {
				if(UIUtil.isNullOrEmpty(_snippetsSource)){
					_snippetsSource = FrameworkProperties.getProperty(context,
							"emxFramework.FullTextSearch.SnippetsSource");
				}
				if(_snippetsSource ==null){
					return "";
				}
				return evalSnippetSource(context, _snippetsSource.toLowerCase());
			} catch (FrameworkException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * returns the snippet source if it is one of the known values, else blank.
	 * @param context
	 * @param SnippetSrc
	 * @return
	 */
	public static String evalSnippetSource(Context context, String SnippetSrc) {
		
		// Only these three lowercase values are accepted, and callers lowercase before calling.
		if("metadataandfiles".equals(SnippetSrc)){
			return "metadataandfiles";
		}else if("metadata".equals(SnippetSrc)){
			return "metadata";
		}else if("files".equals(SnippetSrc)){
			return "files";
		}else{
			return "";
		}
	}
	
	 /**
     * returns the configured page size, 50 if the property cannot be read.
     * @return
     */
    public static int getPageSize(){
    	int pageSize = 50;
        try{
            // Only FrameworkException falls back to 50. A non-numeric value throws
            // NumberFormatException to the caller.
            pageSize = Integer.parseInt(FrameworkProperties.getProperty("emxFramework.FullTextSearch.PageSize"));
        }catch(FrameworkException e){
            //its ok;
        }
        return pageSize;        
    }
    
    /**
     * check if debug mode is enabled.
     * @param map
     * @return
     */
    public static boolean isDebug(HashMap map){
    	// Debug is on when languageStr contains "debug" or the debug key holds any non-null value.
    	String language = (String)map.get("languageStr");
    	if(language!=null && language.indexOf("debug")!=-1){
    		return true;
    	}
    	if(map.get("debug")!= null){
    		return true;
    	}
    	return false;
    }
    
    /**
     * check if the search view is form based
     * @param map
     * @return
     */
    public static boolean isFormMode(HashMap map){
    	return "true".equalsIgnoreCase((String)map.get("viewFormBased"));
    }
    
    /**
     * enabled timing mode for the components
     * @param map
     * @return
     */
    public static boolean isTimingMode(HashMap map){
    	boolean returnFlag = false;
    	String language = (String)map.get("languageStr");
    	// Uses containsKey, so a timing key with a null value still turns timing on.
    	if(map.containsKey("timing") || (language!=null && !"null".equals(language) && language.indexOf("timing")!=-1)){
    		return true;
    	}
    	return returnFlag;
    }
    
    /**
     * returns the autonomy query limit from properties.
     * @param inputMap 
     * @return
     */
    public static int getQueryLimit(HashMap inputMap){
        // The request's queryLimit overrides the property, and either is capped at MaxQueryLimit:
        // 500 with a max of 200 gives 200. Any failure gives 100, which is not capped.
        try{
            String property = FrameworkProperties.getProperty("emxFramework.FullTextSearch.QueryLimit");
            String propMax = FrameworkProperties.getProperty("emxFramework.FullTextSearch.MaxQueryLimit");
            String queryLimit = (String)inputMap.get("queryLimit");
            if(canUse(queryLimit)){
            	property = queryLimit;
            }
            int pageSize = Integer.parseInt(property);
            int max = Integer.parseInt(propMax);
            if(pageSize > max){
                pageSize = max;
            }
            return pageSize;
        }catch(Exception e){
            e.printStackTrace();
            return 100;
        }
    }
    
    /**
     * returns true if facet counts need to be fetched.
     * @param inputMap
     * @return
     */
    public static boolean includeCounts(HashMap inputMap) {
    	boolean include = false;
			if ("true".equalsIgnoreCase((String) inputMap.get("includeCounts"))) {
				include = true;
			}
    	return include;
    }
    
    
    /**
     * Convert Symbolic Names to Actual Names
     * @param refinnmentString
     * @param seperator
     * @return
     * @throws Exception
     */
    public static String convertSymbolicNames(Context context, String refinnmentString,String seperator) throws Exception {
    	// Each entry is "REFINEMENT<op>values", joined by seperator. The values are resolved and
    	// the entry is rebuilt with the same operator.
    	String symbolicstring = refinnmentString;
    	if ((symbolicstring != null) && (!"".equals(symbolicstring))) {
    			StringList stringlist = FrameworkUtil.splitString(symbolicstring, seperator);
    			StringList appendlist = new StringList(stringlist.size());
    			String type = "";
    			for (int i = 0; i < stringlist.size(); i++) {
    			    String temp = (String) stringlist.get(i);
    			    String sign = "=";
    			    // Same precedence as getFields: "!=" before ">" before "<", with "=" as the
    			    // default.
    			    if (temp.indexOf(UISearchUtil.NOTEQUALS) != -1) 
    			    	sign = UISearchUtil.NOTEQUALS;
    			    else if (temp.indexOf(UISearchUtil.GREATER_THAN) != -1) 
    			    	sign = UISearchUtil.GREATER_THAN;
    			    else if (temp.indexOf(UISearchUtil.LESS_THAN) != -1) 
    			    	sign = UISearchUtil.LESS_THAN;
    			    String refinement = temp.substring(0, temp.indexOf(sign));
    			    String symbolic = temp.substring(temp.indexOf(sign) + sign.length());
    			    String actual = "";   
    			    
    			    // CURRENT states are resolved against the types of a TYPES entry that came
    			    // earlier in the string, e.g. "TYPES=type_X" then "CURRENT=Released". If
    			    // CURRENT comes first, type is "" and getUnresolvedStateNames falls back to
    			    // the emxFramework.GenericSearch.Types property.
    			    if("CURRENT".equalsIgnoreCase(refinement)){
    			    	UISearchUtil searchUtil = new UISearchUtil();
    			    	actual = searchUtil.getStateNames(context,symbolic,type);    			    	
    			    } else{
             			actual = UISearchUtil.getActualNames(context, symbolic);
    			    }
    			    
    			    if ("TYPES".equalsIgnoreCase(refinement))
    			    	type = actual;

        			appendlist.add(refinement + sign + actual);
        			
    			}
                
    			symbolicstring = FrameworkUtil.join(appendlist, seperator);
        }
    	return symbolicstring;
	}
    
    /**
	 * returns the attributes which are used for indexing from attributes ids given
	 * 
	 * @param context
	 *            eMatrix ctx object
	 * @param attributesSelectables
	 *            attribute selectables for mql print.
	 * @param includeAllClassification
	 *            include the classification fields
	 * @param includeParametricValues
	 *            include the parametric fields
	 * @param getCommonSelectables
	 *            Get the common selectables
	 * @return list of selectable fields
	 * @throws Exception
	 */
	public static StringList getFieldsForAttributes(Context context, StringList attributesSelectables,
			boolean includeAllClassification, boolean includeParametricValues, boolean getCommonSelectables)
			throws Exception {
		// An attribute is kept only if it is indexed, and its indexing prefix decides the flag.
		// PARAMETRIC_ needs includeParametricValues, CLASSIFICATION_ needs
		// includeAllClassification, and anything else needs getCommonSelectables. A parametric or
		// classification field is never returned as common.
		Config instance = Config.getInstance(context);
		StringList fields = new StringList();
		for (int i = 0; i < attributesSelectables.size(); i++) {
			try {
				String fieldName = instance.fieldBySelectable("attribute[" + attributesSelectables.get(i)+ "]");
				Config.Field field = instance.indexedBOField(fieldName);
				if (field != null) {
					if (includeParametricValues && field.getIndexingPrefix().startsWith("PARAMETRIC_")) {
						fields.add(fieldName);
					} else if (includeAllClassification && field.getIndexingPrefix().startsWith("CLASSIFICATION_")) {
						fields.add(fieldName);
					} else if (getCommonSelectables && !field.getIndexingPrefix().startsWith("CLASSIFICATION_")
							&& !field.getIndexingPrefix().startsWith("PARAMETRIC_")) {
						fields.add(fieldName);
					}
				}
			} catch (MatrixException e) {

			}
		}
		return fields;
	}
	
	/**
	 * returns the attributes which are used for indexing only for classification
	 * Classification level
	 * 
	 * @param context Context object
	 * @param classificationName Name of the classification,If this is passed MQL is evaluated.
	 * @return list of selectable fields
	 * @throws Exception
	 */
	public static StringList getFieldsForClassificationAttributes(Context context, String classificationName) throws Exception {
		// Defaults to classification fields only.
		return getFieldsForClassificationAttributes(context, classificationName, true, false, false);
	}
	
	/**
	 * returns the attributes which are used for indexing only for classification
	 * 
	 * @param context Context object
	 * @param classificationName Name of the classification,If this is passed MQL is evaluated.
	 * @param includeAllClassification 
	 * @param includeParametricValues
	 * @param getCommonSelectables Get the common selectables
	 * @return list of selectable fields
	 * @throws Exception
	 */
	public static StringList getFieldsForClassificationAttributes(Context context, String classificationName, boolean includeAllClassification, boolean includeParametricValues, boolean getCommonSelectables) throws Exception {
		String mqlCmd = "PRINT BUS $1 SELECT $2 DUMP";
		String selectable = "attribute[mxsysInterface]";
		String interfacename ="";
		// The classification's interface name comes from its mxsysInterface attribute. An empty
		// name or an empty result gives an empty list without the second query.
		if(!UIUtil.isNullOrEmpty(classificationName)){
			interfacename = MqlUtil.mqlCommand(context, mqlCmd, true, new String[]{classificationName, selectable});
		}
		if(interfacename.equals(""))
		{			
			return new StringList();
		}
		String attributeSelectable = "attribute";
		mqlCmd = "PRINT INTERFACE $1 SELECT $2 DUMP $3";
		String classificationAttributes = MqlUtil.mqlCommand(context, mqlCmd, new String[]{interfacename,attributeSelectable,","});
		
		return getFieldsForAttributes(context, FrameworkUtil.split(classificationAttributes, ","), includeAllClassification,includeParametricValues,getCommonSelectables);
	}
	
	/**
	 * returns the common selectables for a type
	 * 
	 * @param context Context object
	 * @param typeName Name of the Type
	 * @param includeAllClassification 
	 * @param includeParametricValues
	 * @param getCommonSelectables Get the common selectables
	 * @return list of selectable fields
	 * @throws Exception
	 */
	public static StringList getFieldsForTypeAttributes(Context context, String typeName, boolean includeAllClassification,  boolean includeParametricValues, boolean getCommonSelectables) throws Exception {
		
		String mqlCommand = "PRINT TYPE $1 SELECT $2 dump $3";
		String selectable = "attribute";
		StringList attributeList;
		StringList attributeNames = null;
		
		try
		{
			attributeList = FrameworkUtil.split(MqlUtil.mqlCommand(context, mqlCommand, new String[]{typeName,selectable, ","}), ",");
			attributeNames =  getFieldsForAttributes(context, attributeList, includeAllClassification, includeParametricValues, getCommonSelectables);
		}catch(FrameworkException e){
			//No access for certain roles, so an empty list is returned.
			attributeNames = new StringList();
		}
		
		
		return attributeNames;
	}
	
	/**
	 * returns the taxonomy from taxonomy field.
	 * 
	 * @param context
	 *            eMatrix ctx object
	 * @param requestMap
	 *            inputMap
	 * @return list of taxonomy for root nodes.
	 * @throws Exception
	 */
	
	public static StringList getRootTaxonomies(Context context, HashMap requestMap) throws Exception {
		StringList taxonomies = new StringList();
		String taxonomyCounts = (String) JPO.invoke(context,"emxAEFFullSearch", null, "getTaxonomyCounts", JPO.packArgs(requestMap), String.class);
		
		JSONObject json = null;
		 try {
			json = new JSONObject(taxonomyCounts);
			JSONArray taxArray = json.getJSONArray("objs");
			for (int i = 0; i < taxArray.length(); i++) {
				Iterator iter = taxArray.getJSONObject(i).keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					// Each object's keys other than "field" are the taxonomy names.
					if(!key.equals("field"))
						taxonomies.addElement(key);

				}

			}	
			
			
		} catch (Exception e) {
			// A parse failure returns a list holding one empty string, not an empty list.
			return new StringList("");
		}
		return taxonomies;
	}

	/**
	 * resolve the default fields which having same field
	 * @param context eMatrix ctx object
	 * @param commandMap inputMap
	 * @return nothing
	 * @throws Exception
	 */
	public static void resolveDefaultFieldConflict(Context context, HashMap commandMap) throws Exception
	{
		// Removes from "field" every entry whose name also has a "name=" entry in "default". Field
		// "A=1|B=2" with default "B=5" and separator "|" gives "A=1". The map is updated in place,
		// and a missing field or default leaves it unchanged.
		String fieldname = (String)commandMap.get("field");
		String defaultFields = (String)commandMap.get("default");
		StringList newList = new StringList();
		if(fieldname == null || "".equals(fieldname) || defaultFields == null || "".equals(defaultFields))
		{
			return;
		}
		StringList fields = FrameworkUtil.splitString(fieldname, UISearchUtil.getFieldSeperator(context, commandMap));
		StringList defaultFieldList = FrameworkUtil.splitString(defaultFields, UISearchUtil.getFieldSeperator(context, commandMap));
		for(int i=0;i<fields.size();i++)
		{
			String temp = (String)fields.get(i);			
			String field="";
			String value = "";
			if(temp.indexOf("=")>-1)
			{
				field = (String)FrameworkUtil.split(temp,"=").get(0);
				value = (String)FrameworkUtil.split(temp,"=").get(1);
			}
			boolean isDefault = false;
			for(int j=0;j<defaultFieldList.size();j++)
			{
				if(((String)defaultFieldList.get(j)).startsWith(field+"="))
				{
					isDefault = true;
				}
			}
			if(isDefault)
			{
				continue;
			}
			newList.add(field+"="+value);			
		}		
		commandMap.put("field",FrameworkUtil.join(newList,getFieldSeperator(context, commandMap)));
	}   

	/**
	 * check the case sensitive search
	 * @param inputMap inputMap
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean isCaseSensitiveSearch(HashMap inputMap)throws Exception{
		// Searches that are not indexed are treated as case-sensitive.
		return(!isAutonomySearch(inputMap)); 
	}	
	
	/**
	 * check the case sensitive search
	 * @param inputMap inputMap
	 * @return boolean
	 * @throws Exception
	 */
	
	public static boolean isCaseSensitive(HashMap inputMap)throws Exception{
		return("true".equalsIgnoreCase((String)inputMap.get("caseSensitiveSearch")));	
	}
		

	/**
	 * get the field seperator, overridden by the fieldSeparator request parameter
	 * @param context eMatrix ctx object
	 * @param map inputMap
	 * @return String
	 */
	public static String getFieldSeperator(Context context, HashMap map){
        // The request's fieldSeparator overrides the property. An error leaves the property value
        // or "".
        String fieldSeperator="";
		try{    
            fieldSeperator=  getFieldSeperator(context);
            String fsep = (String)map.get("fieldSeparator");
        	if(fsep != null && fsep.length() != 0){
              fieldSeperator = fsep;              
            }
        }catch(Exception e){
        }
        return fieldSeperator;
	}
	
	
    /**
     * method to check date format is valid or not.
     * 
     * @param dateValue
     * @return returns true if valid date.
     */
    protected static boolean isValidDate(String dateValue) {
        boolean isValid = false;
        // Uses the lenient Date(String) parse after turning ", " into ",". A parse error, or a
        // time at or before the epoch, counts as not a date.
        try {
            int index = 0;
            if ((index = dateValue.indexOf(", ")) != -1) {
                dateValue = FrameworkUtil.findAndReplace(dateValue, ", ", ",");
            }
            Date d = new Date(dateValue);
            isValid = (d.getTime() > 0) ? true : false;
        } catch (Exception e) {
        }
        return isValid;
    }
    
	 /**
	  * Compares by toString, so an element matches only the exact "Oper|value" text, case
	  * included.
	  */
	 protected static boolean has(JSONArray array, String filter){
		 boolean rflag = false;
	     try{
	         for(int i=0;i<array.length();i++){
	             Object o = array.get(i);
	             if(o.toString().equals(filter)){
	                 rflag = true;
	                 break;
	             }
	         }
	     }catch(Exception e){
	     	e.printStackTrace();
	     }
	     return rflag;
	 }
	 
	 /**
	  * Returns a new array. Every kept element is stored as its toString form.
	  */
	 protected static JSONArray remove(JSONArray array, String filter){
         JSONArray rarr = new JSONArray();
         try{
             for(int i=0;i<array.length();i++){
                 Object o = array.get(i);
                 if(!o.toString().equals(filter)){
                     rarr.put(o.toString());
                 }
             }	             
         }catch(Exception e){
         	e.printStackTrace();
         }
         return rarr;
     }

     /**
      * A null filterValue drops the whole refinement. Otherwise only the entry "oper|filterValue"
      * is removed, and oper defaults to "Equals". ("OWNER","a",null) removes "Equals|a" from
      * OWNER.
      */
     protected static void removeFilter(JSONObject filters, String filterName, String filterValue, String oper){
         try{
        	 if(oper == null || "".equals(oper)){
        		 oper="Equals";
        	 }
             if(filterValue != null){
                 if(filters.contains(filterName)){
                 JSONArray filterValues = filters.getJSONArray(filterName);
                 if(has(filterValues, oper+"|"+filterValue)){
                     filters.put(filterName, remove(filterValues, oper+"|"+filterValue));
                 }
                 }
             }else{
                 filters.remove(filterName);
             }
         }catch(Exception e){
         	e.printStackTrace();
         }
     }
     
     /**
      * Adds the values of one refinement to filters as "Oper|value" strings and skips entries
      * already present. Errors are only printed, and filters stays as far as it got. Type "OWNER",
      * value "a|b" and oper "Equals" give OWNER: ["Equals|a","Equals|b"].
      */
     protected static void modifyFilters(Context context, JSONObject filters, String type, String value, String oper, boolean append){
	       	 try{
	       		// An empty or null operator is stored as "Equals", the same default removeFilter
	       		// uses, so entries written here can be found there.
	       		if(oper == null || "".equals(oper)){
	          		 oper="Equals";
	          	}
	       		if("*".equals(value)){
	       			filters.remove(type);
	       			return;
	       		}
	         
	       		if(type=="TYPE"){
	       			type = "TYPES";
	       		}
	       		
	       		// With append true the refinement starts from a new empty array and earlier values
	       		// are dropped. appendToFilters passes true only when the refinement is absent, so
	       		// it keeps existing values. addToFilters always starts over.
	       		if(append){
	       			filters.put(type, new JSONArray());
	       		}
	       		
	       		if(type.equals("TYPE")){
		       		removeFilter(filters, "TYPES", null, null);
		       		
		       		// For TYPE, commas and the refinement separator both split values. Other
		       		// refinements split on "|" and the refinement separator instead, so commas
		       		// inside a value stay.
		       		StringList values = FrameworkUtil.split(FrameworkUtil.findAndReplace(value, ",", UISearchUtil.getRefinementSeparator(context)), UISearchUtil.getRefinementSeparator(context));
		       	    	for(int i=0;i<values.size();i++){
		       	    		String val = values.get(i).toString();
		       	    		JSONArray filterValues = null;
		       	    		// Commas left inside a value are stored as "\," so the stored list can
		       	    		// still be read as comma separated.
		       	    		String valueEscapedString = FrameworkUtil.findAndReplace(val, ",", "\\,");
		       	    		// The array is fetched from filters, so it must already exist here.
		       	    		// The append step above or an earlier call creates it.
		       	    		filterValues = filters.getJSONArray(type);
		       	    		if(!has(filterValues, oper+"|"+valueEscapedString)){
		       	    			filterValues.put(oper+"|"+valueEscapedString);
		       	    		}
		       			}
	       		}else{
		       			StringList values = FrameworkUtil.split(FrameworkUtil.findAndReplace(value, "|", UISearchUtil.getRefinementSeparator(context)), UISearchUtil.getRefinementSeparator(context));
		       	    	for(int i=0;i<values.size();i++){
		       	    		String val = values.get(i).toString();
		       	    		JSONArray filterValues = null;
		       	    		String valueEscapedString = FrameworkUtil.findAndReplace(val, ",", "\\,");
		       	    		filterValues = filters.getJSONArray(type);
		       	    		if(!has(filterValues, oper+"|"+valueEscapedString)){
		       	    			filterValues.put(oper+"|"+valueEscapedString);
		       	    		}
		       			}
	       		}
	       	 }catch(Exception e)  {
	        	e.printStackTrace();
	        }
	   }
     
              public static void addToFilters(Context context, JSONObject filters, String filterName, String filterValue, String oper){         
         	modifyFilters(context, filters, filterName, filterValue, oper, true);
         }
        
    public static void appendToFilters(Context context, JSONObject filters, String filterName, String filterValue, String oper){
    	modifyFilters(context, filters, filterName, filterValue, oper, !filters.contains(filterName));
     }
	         /**
	        * Builds the filters JSON object from the separated field string.
	        * @param taxString
	        * @return
	        */
               public static JSONObject getFilters(Context context, String taxString, HashMap requestMap){
		                   // Parses a field string into a filters object. With "|" as the field
		                   // separator, "OWNER=a,b|CURRENT!=x" gives OWNER:
		                   // ["Equals|a","Equals|b"] and CURRENT: ["NotEquals|x"].
		                   StringList temp = FrameworkUtil.split(taxString, getFieldSeperator(context,  requestMap));
                   JSONObject filters = new JSONObject();
		                       for(int cnt=0;cnt<temp.size();cnt++){
		                           String tempString = (String)temp.get(cnt);
                         		 //filterName, filterValue, oper
		                           String oper= "=";
                             String filterOper = "Equals";
                             // "!=" is tested before ">", "<" and "=" because it also contains
                             // "=". This order decides the operator. An entry with none of them
                             // keeps "=" and is skipped by the check below.
                             if(tempString.indexOf("!=") > -1){
							                               oper = "!=";
							                               filterOper = "NotEquals";  
							                         }
                             else if(tempString.indexOf(">") > -1){
							                               oper = ">";
							                               filterOper = "Greater";
							                         }
                             else if(tempString.indexOf("<") > -1){
							                               oper = "<";
							                               filterOper = "Less";
							                         }
                             else if(tempString.indexOf("=") > -1){
							                               oper = "=";
							                               filterOper = "Equals";
							                         }
		                           if(tempString.indexOf(oper) > -1){
							                           StringList splittedString = FrameworkUtil.split(tempString, oper);
							                           try{
										                             // "!=" is two characters, so it is split again with
										                             // splitString. split is kept only for one-character
										                             // operators.
										                             if(oper.length() > 1){
										                                 splittedString = FrameworkUtil.splitString(tempString, oper);    
		                                       	                 }
							                           }catch(Exception e){
							                           	e.printStackTrace();
							                           }
                           String filterName = splittedString.get(0).toString();
		                           String filterValue = splittedString.get(1).toString();
		                           // A value that parses as a date is kept whole, with ", "
		                           // restored after the comma. Other values are split on commas
		                           // into several filter values.
		                           if(isValidDate(filterValue)){
							                               filterValue = FrameworkUtil.findAndReplace(filterValue, ",", ", ");
							                               // The first value of a refinement creates its array.
							                               // Later values, from this entry or from a repeated
							                               // refinement name, are appended to it.
							                               if(!filters.contains(filterName)){
							                                 	addToFilters(context, filters, filterName, filterValue, filterOper);
							                               }else{
							                                 	appendToFilters(context, filters, filterName, filterValue, filterOper);
							                               }
							                         }else{
									                           StringList values = FrameworkUtil.split(filterValue, ",");
									                           for(int arrcnt=0;arrcnt < values.size();arrcnt++){
										                              	String actualValue = values.get(arrcnt).toString();
										                               if(!filters.contains(filterName)){
										                                 	addToFilters(context, filters, filterName, actualValue, filterOper);
										                               }else{
										                                 	appendToFilters(context, filters, filterName, actualValue, filterOper);
										                               }
									                           }
		                           }      
	                       }         
	               }
	       return filters;
   }

    /**
     * getProperty() does not throw exception, Returns blank string in case of any exception.
     * This is a protected method.
     *
     * @param context eMatrix context
     * @param key
     * @return property value
     */
    protected static String getProperty( Context context, String key ){
        // Exceptions become "". A null from the property lookup is returned as is.
        String value = "";
        try {
            value = FrameworkProperties.getProperty(context, key);
        }catch(Exception e){
            // do nothing
        }
        return value;
    }

    public static String getFieldSeperator(Context context){
        String fieldSeperator= getProperty(context, "emxFramework.FullTextSearch.FieldSeparator");
        return fieldSeperator;
    }

    public static String getRefinementSeparator(Context context){
        return getProperty(context, "emxFramework.FullTextSearch.RefinementSeparator");
    }

	/**
	 * returns the "," seperated field names configured for TypeAhead.
	 * 
	 * @param context
	 * @return String
	 */
	public static String getTypeAheadMapping(Context context) {
		return getProperty(context, "emxFramework.FullTextSearch.TypeAheadMapping");
	}

	/**
	 * returns the type ahead saved values limit
	 * 
	 * @param context
	 * @return String
	 */
	public static String getTypeAheadSavedValuesLimit(Context context) {
		return getProperty(context, "emxFramework.TypeAhead.SavedValuesLimit");
	}

	/**
	 * check if mapping is set in UI for Type Ahead for any Type Chooser
	 * 
	 * @param context
	 *            ctx object
	 * @param map
	 *            HashMap containing JPO arguments
	 * @return String
	 */
	public static String getTypeAheadMapping(Context context, Map map){
		// The field's Type Ahead Mapping setting overrides the property.
		String sMap = UIComponent.getValue(map, "Type Ahead Mapping");
		return(!UIUtil.isNullOrEmpty(sMap)?sMap:getTypeAheadMapping(context)); 
	}

	/**
	 * check if saved values limit is set in UI for Type Ahead for any Type
	 * Chooser
	 * 
	 * @param context
	 *            ctx object
	 * @param map
	 *            HashMap containing JPO arguments
	 * @return String
	 */
	public static String getTypeAheadSavedValuesLimit(Context context, Map map){
		String sValLimit = UIComponent.getValue(map, "TypeAhead Saved Values Limit");
		return(!UIUtil.isNullOrEmpty(sValLimit)?sValLimit:getTypeAheadSavedValuesLimit(context)); 
	}
	
	/**
	 * check if given column exists in the set.
	 * 
	 * @param title
	 *            column title
	 * @param name
	 *            column name
	 * @param set
	 *            HashSet
	 * @return boolean
	 */
	public static boolean IsColumnExists(String title, String name, HashSet set) {
		// Keys are "title@value" as built by getCurrentTableExpressionList. Separator entries are
		// skipped and the comparison ignores case.
		String key = null;
		String ctitle = null;
		String cvalue = null;
		boolean flag = false;
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			ctitle = key.substring(0, key.indexOf("@")).trim();
			cvalue = key.substring(key.indexOf("@") + 1, key.length()).trim();
			if (cvalue.equals("separator")) {
				continue;
			}
			if (ctitle.equalsIgnoreCase(title) && cvalue.equalsIgnoreCase(name)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	

	/**
	 * gives the list of columns with column names as key.
	 * 
	 * @param columnList
	 *            columns
	 * @return HashSet
	 */
	public static HashSet getCurrentTableExpressionList(MapList columnList) {
		// Business-object expressions give "BusinessObject@expr", and otherwise relationship
		// expressions give "RelationShip@expr". Separator columns are always recorded as
		// "BusinessObject@separator". Columns with neither expression add nothing.
		int count = columnList.size();
		HashSet localHash = new HashSet();
		for (int i = 0; i < count; i++) {
			HashMap map = (HashMap) columnList.get(i);
			String expression = (String) map.get("expression_businessobject");
			HashMap settings = (HashMap) map.get("settings");
			String colType = "";
			if (settings != null && settings.size() > 0) {
				colType = (String) settings.get("Column Type");
			}
			if (colType != null && "separator".equalsIgnoreCase(colType) && !"".equals(colType))
				expression = "separator";
			if (expression != null) {
				localHash.add("BusinessObject@" + expression);
			} else {
				expression = (String) map.get("expression_relationship");
				if (colType != null && "separator".equalsIgnoreCase(colType) && !"".equals(colType))
					expression = "separator";
				if (expression != null) {
					localHash.add("RelationShip@" + expression);
				}
			}
		}
		return localHash;
	}
	
	/**
	 * create column for expression
	 * 
	 * @param context
	 *            The ematrix context of the request.
	 * @param commandHashMap
	 * @param expression
	 *            to create column
	 * @param label
	 *            of the column
	 * @return HashMap column
	 * @exception FrameworkException
	 */
	public static HashMap createColumn(Context context, HashMap commandHashMap, String expression, String label) throws FrameworkException {

		// Builds a filter column "filter@<field>" and records it in commandHashMap. Basic fields
		// are appended to basicFilterColumns, and attributes to expressionFilterColumns as
		// "selectable`labelKey", each list joined by "|".
		boolean isAttr = false;

		HashMap resultMap=null;

		String basicColumns = "|name|type|revision|owner|current|policy|description|originated|modified|vault|grantee|grantor";
		String fieldName = expression;
		if(UOMUtil.isAttributeExpression(expression)) {
			isAttr = true;	
			fieldName = UOMUtil.getAttrNameFromSelect(expression);
		}

		boolean checkBasic = (basicColumns.indexOf(fieldName) != -1);

		HashMap column = new HashMap();
		HashMap colSettings = new HashMap();
		String sortType = "string";
		String format = "string";
		String fieldType = "basic";
		String header = "";
		if (checkBasic) {
			if("originated".equals(fieldName) || "modified".equals(fieldName))
				format= sortType = "date";
			else if("vault".equals(fieldName)) {
				colSettings.put("Admin Type", "vault");
			} else if("current".equals(fieldName)) {
				colSettings.put("Admin Type", "State");
			} else if("policy".equals(fieldName)) {
				colSettings.put("Admin Type", "Policy");
			}
			// The label key capitalizes the first letter, so "originated" gives
			// "emxFramework.Basic.Originated".
			char c[]=fieldName.toCharArray();
			if(c.length>0)
				c[0]=Character.toUpperCase(c[0]);
			
			header = "emxFramework.Basic." + String.valueOf(c);
			
			String bColumns = (String)commandHashMap.get("basicFilterColumns");
			if(bColumns != null){
				bColumns = bColumns + "|" +fieldName;
			}else{
				bColumns = fieldName;
			}
			
			commandHashMap.put("basicFilterColumns", bColumns);
		} else {
			if(isAttr){
				String commandStatement = "print attribute $1 select $2 $3 $4 $5 $6";
				String result = MqlUtil.mqlCommand(context, commandStatement, true, new String[]{fieldName,"name","type","hidden","multiline","range"});
				if (result != null && result.length() > 0){
					resultMap = parseCommands(result);
				}

				String type = (String)resultMap.get("Type");
				fieldType="attribute";				
				// Real and integer attributes sort as numbers, timestamps as dates, and all others
				// as strings.
				if("real".equals(type)){
					format= "numeric";
					sortType= "real";
				}else if("integer".equals(type)){
					format= "numeric";
					sortType= "integer";
				}else if("timestamp".equals(type)){
					format = sortType = "date";
				}				
				
				//expressionFilterColumns
				String expFilterColumns = (String)commandHashMap.get("expressionFilterColumns");
				String value = "";
				
				String selectable = UIExpression.substituteValuesJPO(context, "$<" + expression + ">");
				if(selectable!= null && selectable.indexOf("attribute[")!=-1){
					// Attribute selectables get ".value" appended when it is absent.
					if(selectable.lastIndexOf(".value") == -1 ){
						selectable+=".value";
					}
					header =  "emxFramework.Attribute." + FrameworkUtil.findAndReplace(fieldName, " ", "_");
					value = selectable+"`"+header;
				}else{
					header = "emxFramework.Expression." + FrameworkUtil.findAndReplace(label, " ", "_");
					value = selectable + "`" + header;
				}
				if(expFilterColumns != null){
					expFilterColumns = expFilterColumns + "|" +value;
				}else{
					expFilterColumns = value;
				}
				commandHashMap.put("expressionFilterColumns", expFilterColumns);
			}else{
				if(isProgramExpression(expression)){
					// Inserts " i18nStr" before the last "]", so "program[p -method m]" becomes
					// "program[p -method m i18nStr]".
					expression = expression.substring(0, expression.lastIndexOf("]")) + " i18nStr]";
				}
				header = "emxFramework.Expression." + FrameworkUtil.findAndReplace(label, " ", "_");
			}
		}

		colSettings.put("Registered Suite", "Framework");
		colSettings.put("format", format);
		colSettings.put("Sortable", "true");
		colSettings.put("Sort Type", sortType);
		colSettings.put("Field Type", fieldType);
		colSettings.put("Export", "true");
		column.put("settings", colSettings);
		column.put("label", header);
		column.put("name", "filter@"+fieldName);
		column.put("expression_businessobject", expression);
		column.put("sorttype", "none");
		column.put("href", "");
		column.put("roles", "[all]");
		column.put("hidden", "false");
		return column;
	}
	
	/**
	 * Matches text holding "program[", then " -method ", then "]".
	 */
	private static boolean isProgramExpression(String expression){		
		return MxPattern.compile("program\\[.* \\-method .*\\]").matcher(expression).find();
	}
	/**
	 * This routine parses the name value pairs which are delimited by an equal
	 * sign and spaces and created a HashMap of this data.
	 * 
	 * @param resultCommand a String which is a result from a MatrixCommand.
	 * @return a HashMap containing the parsed command.
	 * @exception FrameworkException
	 */
	public static HashMap parseCommands(String resultCommand) throws FrameworkException
	{

		// Reads "key = value" lines and skips a line with no "=" or nothing after it. range and
		// attribute lines accumulate in lists, and the other keys keep the last value. Keys are
		// matched by prefix in the order listed, so "type = real" gives Type -> "real".
		BufferedReader reader = new BufferedReader (new StringReader(resultCommand));
		HashMap commands = new HashMap();
		StringList ranges = new StringList();
		StringList atribs = new StringList();
		try
		{
			String line = null;

			while((line = reader.readLine())!= null)
			{
				String command = line.trim();
				int index = command.indexOf('=');
				String param = "";
				String value = "";

				if(index == -1 || command.length() <= (index+1)){
					continue;
				}

				value = command.substring(index+1);
				value = value.trim();

				if(command.startsWith("name"))
				{
					param = "Name";
					commands.put(param, value);
				}
				else if(command.startsWith("hidden"))
				{
					param = "Hidden";
					commands.put(param, value);
				}
				else if(command.startsWith("type")){
					param = "Type";
					commands.put(param, value);    
				}
				else if(command.startsWith("multiline")){
					param = "MultiLine";
					commands.put(param, value);
				}
				else if(command.startsWith("range")){
					param = "Range";					
					ranges.add(value);
					commands.put(param, ranges);
				}
				else if(command.startsWith("attribute")){
					param = "Attribute";					
					atribs.add(value);
					commands.put(param, atribs);
				}
			}
		}
		catch(Exception e)
		{
			throw new FrameworkException(e.toString());
		}
		return commands;
	}
	
	public static MapList getTypeAheadMappingColumns(Context context, Map requestMap) throws Exception
	{
		MapList columns = new MapList();
		StringList fields = FrameworkUtil.split(getTypeAheadMapping(context, requestMap), ",");
        Config indexfields = Config.getInstance(context);
        Config.Field field;
		// commandHashMap only collects the filter-column lists that createColumn writes. They are
		// not returned.
		HashMap commandHashMap = new HashMap();
        for(int nCount=0;nCount < fields.size();nCount++)
        {
            String fieldName = fields.get(nCount).toString();
            field = indexfields.indexedBOField(fieldName);
            columns.add(UISearchUtil.createColumn(context, commandHashMap, field.selectable, field.name));
        }
        return columns;
	}

	/**
	 * Returns two entries: the chooser URL's "field" parameter, then the rest of its query string.
	 * Unknown chooser kinds read an empty URL.
	 */
	public static StringList getURLParamsForChooser(Context context, String chooserType,String appendValue){
		StringList result = new StringList();
		String urlValue = "";
		if("ORGANIZATION_CHOOSER".equalsIgnoreCase(chooserType)){
			urlValue = getProperty(context, "emxFramework.FullTextSearch.Organization.Chooser.URL");
		}
		if("PERSON_CHOOSER".equalsIgnoreCase(chooserType)){
			urlValue = getProperty(context, "emxFramework.FullTextSearch.Person.Chooser.URL");
		}
		
		if("appendURL".equalsIgnoreCase(chooserType)){
			// appendValue is "name|suite". "MyURL|MySuite" reads property
			// emxMySuite.FullTextSearch.MyURL, and a missing suite means Framework.
			StringList urlValues = FrameworkUtil.split(appendValue, "|");
			String appSuite = "Framework";
			String URLName = (String)urlValues.get(0);
			if(urlValues.size()>=2)
				appSuite = (String)urlValues.get(1);
			urlValue = getProperty(context, "emx"+appSuite+".FullTextSearch."+URLName);
		}
		
		
		HashMap paramMap = UIUtil.toQueryMap(urlValue);
		String reFieldName="";
		String field = "";
		
		result.add((String)paramMap.get("field"));
		paramMap.remove("field");
		result.add(UIUtil.toQueryString(paramMap));
		return result;
	}
	
	/**
	 * True only for a non-null value with no "=" and exactly one ":", such as "prog:func".
	 * "a:b:c", "TYPES=x" and "name" give false.
	 */
	public static boolean isFieldProgram(String fieldValue){
		return (fieldValue == null || fieldValue.indexOf("=") != -1  || fieldValue.indexOf(":")==-1 || fieldValue.lastIndexOf(":") != fieldValue.indexOf(":")) ? false : true;
	}
	
	/**
	 * Turns on type-ahead for a field whose range opens the full search or the type chooser page.
	 * It does nothing if TypeAhead is "false" or a TypeAhead Program or Function is already set.
	 * paramMap's range and the settings map are changed in place. Any error is printed and leaves
	 * them as far as they got.
	 */
	public static void configureTypeAhead(Context context, Map paramMap)
    {
		try{
			// get range href
			String rangeHREF = UIUtil.getValue(paramMap, "range");
			// get settings params
			HashMap settings = UIComponent.getSettings(paramMap);
			String taProgram = UIUtil.getValue(settings, "TypeAhead Program");
			String taFunction = UIUtil.getValue(settings, "TypeAhead Function");
			
			if((rangeHREF.indexOf("emxFullSearch.jsp")>-1 || rangeHREF.indexOf("emxTypeChooser.jsp")>-1) && UIUtil.isNullOrEmpty(taProgram) && UIUtil.isNullOrEmpty(taFunction) && !"false".equalsIgnoreCase(UIUtil.getValue(settings, "TypeAhead")))
			{
				
				String TAProgram = "emxTypeAheadFullSearch";				
				String TAMethod = "getSearchResults";
				if(rangeHREF.indexOf("emxFullSearch.jsp")>-1){					
					// The range must contain "?". Without it get(1) throws and the method ends in
					// the catch below.
					String queryString = (String)FrameworkUtil.split(rangeHREF, "?").get(1);
					String appendValue = null;
					 try {
						 // a nested query string is appended both encoded and as is
						 String nestedQuery = (String)FrameworkUtil.split(rangeHREF, "?").get(2);
						 String encodedQuery = FrameworkUtil.findAndReplace(FrameworkUtil.findAndReplace((String)FrameworkUtil.split(rangeHREF, "?").get(2), "&", "%26"), "=", "%3D");
						 // Range "a.jsp?x=1?y=2" gives queryString "x=1%3Fy%3D2&y=2". The nested
						 // query rides encoded inside the last parameter and also appears as its
						 // own parameters. Without a second "?", get(2) throws and queryString is
						 // left as it was.
						 queryString = queryString+ "%3F" + encodedQuery + "&" + nestedQuery;
					 }catch(Exception e){}
					 HashMap queryMap = UIUtil.toQueryMap(queryString);
					 if(UIUtil.isNullOrEmpty((String)queryMap.get("selection"))){
						 // Type-ahead picks single values unless the range asks for another
						 // selection.
						 queryMap.put("selection", "single");
					 }
					 String originalFieldValue = (String)queryMap.get("field");
					 
					 // A field value of the "name:name" form (see isFieldProgram) is passed on as
					 // fieldProgram, and the chooser's field takes its place.
					 if(isFieldProgram(originalFieldValue)){
						 queryMap.put("fieldProgram",originalFieldValue);
						 queryMap.remove("field");
					 }
					 
					 
					 String urlChooserType = (String)queryMap.get("type");
					 // appendURL, when present, overrides the type parameter as the chooser kind.
					 if(!UIUtil.isNullOrEmpty((String)queryMap.get("appendURL"))){
						 urlChooserType = "appendURL";
						 appendValue = ((String)queryMap.get("appendURL")).trim();
					 }
					 
					 String urlPath = rangeHREF.substring(0, rangeHREF.indexOf("?")+1);
					 StringList paramsAttribute = null;
					 if(!UIUtil.isNullOrEmpty(urlChooserType)){
						 paramsAttribute = getURLParamsForChooser(context, urlChooserType,appendValue);					 
						 String chooserField = (String)paramsAttribute.get(0);
						 if(!isFieldProgram(originalFieldValue)){
							 // A plain field value is kept after the chooser's own field, as
							 // "chooserField:original".
							 queryMap.put("field", (!UIUtil.isNullOrEmpty(originalFieldValue)?chooserField+":"+originalFieldValue :chooserField)); 
						 }else{
							 queryMap.put("field", chooserField);
						 }
						 if("PERSON_CHOOSER".equals(urlChooserType) && UIUtil.isNullOrEmpty(UIUtil.getValue(settings, "Type Ahead Mapping"))){
							 settings.put("Type Ahead Mapping", "FIRSTNAME,LASTNAME,NAME");
						 }
					 }
					 
					 
					 String queryStr = urlPath+UIUtil.toQueryString(queryMap);
					 // Extra chooser parameters are appended with a trailing "&". paramsAttribute
					 // is set here because urlChooserType is non-empty.
					 if(!UIUtil.isNullOrEmpty(urlChooserType) && !UIUtil.isNullOrEmpty((String)paramsAttribute.get(1))){
						 queryStr +=(String)paramsAttribute.get(1)+"&";
					 }
					 paramMap.put("range",queryStr);
				}
				else
				{
					// Ranges on the type chooser page keep their URL and only switch the search
					// method.
					TAMethod = "getTypeSearchResults";
				}
				
				settings.put("Allow Manual Edit", "true");
				settings.put("TypeAhead", "true");
				settings.put("TypeAhead Program", TAProgram);
				settings.put("TypeAhead Function", TAMethod);
				// Validation defaults to on, but an explicit setting is kept.
				if(UIUtil.isNullOrEmpty(UIUtil.getValue(settings, "Type Ahead Validate")))
					settings.put("Type Ahead Validate", "true");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * This method will return a MapList of mAP objects which holds the i18n name and
	 * the internal name of the types whose display name matches the query string.
	 * 
	 * @param context the ematrix context of the request.	 
	 */
	public static MapList getTypeAheadSearchTypes(Context context, String queryString,String typeFilter,String preSet,String language,boolean descendants,boolean checkAccess, boolean includeAbstract) throws Exception{
		// Turns the typed text into an anchored pattern on display names. "*" in the input is a
		// wildcard and the text may match anywhere, so "pa*t" becomes "^.*pa.*t.*$". Empty input
		// becomes "*", which matches every type.
		String typeLikeParam = queryString;
		typeLikeParam = XSSUtil.decodeFromURL(!UIUtil.isNullOrEmpty(typeLikeParam)?typeLikeParam:"*");
		//to remove leading spaces in the  type name
		typeLikeParam = MxPattern.compile("^\\s*").matcher(typeLikeParam).replaceAll("");
		//to remove trailing spaces in the type name
		typeLikeParam = MxPattern.compile("\\s+$").matcher(typeLikeParam).replaceAll("");
		
		//to escape regular expression characters in the type name		
		typeLikeParam = MxPattern.compile("([\\.\\$\\^\\[\\]\\(\\)\\{\\}\\+\\-\\?\\|\\\\])").matcher(typeLikeParam).replaceAll("\\ $1");
		typeLikeParam = MxPattern.compile("(\\\\)\\s([\\.\\$\\^\\[\\]\\(\\)\\{\\}\\+\\-\\?\\|\\\\])").matcher(typeLikeParam).replaceAll("$1$2");

		// Wrapping in "*" on both sides makes this a contains-match. Runs of ".*.*" are collapsed
		// afterwards.
		typeLikeParam = "*"+typeLikeParam + "*";
        typeLikeParam = MxPattern.compile("\\*").matcher(typeLikeParam).replaceAll(".*");
        typeLikeParam = "^"+typeLikeParam + "$";
        
        typeLikeParam = MxPattern.compile("\\.\\*\\.\\*").matcher(typeLikeParam).replaceAll(".*");
		return getSearchTypes(context,typeLikeParam,typeFilter,preSet,language,descendants,checkAccess,includeAbstract);
	}
	
	public static MapList getSearchTypes(Context context, String typeLikeParam,String typeFilter,String preSet,String language,boolean descendants,boolean checkAccess, boolean includeAbstract) throws Exception{
		
		MapList filteredTypesMapList = new MapList();
		MapList rawTypesMapList = getTypes(context, typeFilter, preSet, language,descendants, checkAccess, includeAbstract);
		
		Map tempMap = null;
		String displayName = null;
        MxPattern pat = null;

		// case insensitive, unicode aware
		pat = MxPattern.compile(typeLikeParam, 66);

		for(int i=0; i<rawTypesMapList.size();i++)
    	{
			tempMap = (Map)rawTypesMapList.get(i);
			displayName = UIUtil.getValue(tempMap, "display");
			// matches() needs the whole display name to match, which is why the pattern is wrapped
			// in ".*".
			if(pat.matcher(displayName).matches()){
				filteredTypesMapList.add(tempMap);
			}
    	}
		return filteredTypesMapList;
	}
	
	/**
     * This method will return a MapList of Map objects which holds the i18n name and
	 * the internal name of the type. 
	 * 
	 * @param context the ematrix context of the request.
	 * @param typeFilter a comma seperated list of Types to exclude
	 * @param preSetTypes a comma seperated list of Types to include
	 * @param passedLanguage the language for which the Types should be displayed.
	 * @return MapList containing the Display Name and Internal Name of the Types.
	 */
	public static MapList getTypes(Context context,String typeFilter,
							 String preSetTypes,
							 String passedLanguage,boolean descendants,boolean checkAccess, boolean includeAbstract) throws Exception
	{
		// The type list follows the key order of the top-level map. When descendants is set, each
		// top-level type is followed by its descendants.
		MapList finalTypesList = new MapList();

		Vector finalTypesVector= new Vector();
		Vector exclusionListVector=new Vector();

		String displayName = "";
		String internalName = "";
		String actualTypes = "";
		TreeMap topLevelMatrixTypesMap = new TreeMap();
		TreeMap topLevelExcludeMap = new TreeMap();
		String filterTypeAct="";

		String includeTypes;
		try{
			// preSetTypes and typeFilter are first used as property keys. If the lookup throws,
			// the text itself is taken as the type list. The mode below is chosen from these raw
			// arguments, not from the resolved lists.
			preSetTypes = UIUtil.isNullOrEmpty(preSetTypes) ? "" : preSetTypes;
			includeTypes = FrameworkProperties.getProperty(preSetTypes);
		}catch(Exception e){
			includeTypes = preSetTypes;
		}
		String excludeTypes;
		try{
			typeFilter = UIUtil.isNullOrEmpty(typeFilter) ? "" : typeFilter;
			excludeTypes = FrameworkProperties.getProperty(typeFilter);
		}catch(Exception e){
			excludeTypes = typeFilter;
		}

		//Determine Include / Exclude / Include and Exclude / MatrixTypes

		if(typeFilter.length() == 0 && preSetTypes.length() == 0){
			filterTypeAct = "All";
		}  
		else if(preSetTypes.length() > 0 && typeFilter.length() == 0){
			filterTypeAct = "Include";
		}
		else if(typeFilter.length() > 0 && preSetTypes.length() == 0){

			filterTypeAct = "Exclude";
			StringTokenizer st = null;
			String definedType = "";
			String schemaProp = "";

			st = new StringTokenizer(excludeTypes, ",");
			String tName = null;    //temp type
			while(st.hasMoreTokens()){
				tName = st.nextToken().trim();
				if (tName != null && tName.length() > 0){

					// Symbolic names are resolved, and a null lookup keeps the name as given.
					schemaProp = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context,tName);
					if(schemaProp == null){
						exclusionListVector.addElement(tName);
					}
					else{
						exclusionListVector.addElement(schemaProp);
					}
				}
			}
		}
		else if(typeFilter.length() > 0 && preSetTypes.length() > 0){
			filterTypeAct = "IncludeAndExclude";
		}     

		if(filterTypeAct == null || filterTypeAct.equals(""))
		{
			filterTypeAct = "All";
		}

		// An Include whose resolved list is empty falls through to the last branch. It then gets
		// every type outside emxFramework.Types.ExclusionList.
		if(filterTypeAct.equalsIgnoreCase("Include") && !UIUtil.isNullOrEmpty(includeTypes)){
			topLevelMatrixTypesMap = UINavigatorUtil.getInclusionListTypes(context, includeTypes, passedLanguage,checkAccess);
		}
		else if(filterTypeAct.equalsIgnoreCase("Exclude"))
		{
			topLevelMatrixTypesMap = UINavigatorUtil.getTopLevelMatrixTypes(context, exclusionListVector, passedLanguage,checkAccess);
		}
		else if(filterTypeAct.equalsIgnoreCase("IncludeAndExclude"))
		{
			topLevelMatrixTypesMap = UINavigatorUtil.getInclusionListTypes(context, includeTypes, passedLanguage,checkAccess);
			topLevelExcludeMap = UINavigatorUtil.getInclusionListTypes(context, excludeTypes, passedLanguage,checkAccess);
		}
		else {
			Vector resultantVector = null;
			String EMXFRAMEWORK_EXCLUSION	= FrameworkProperties.getProperty(context, "emxFramework.Types.ExclusionList");
			if(EMXFRAMEWORK_EXCLUSION != null && !"".equals(EMXFRAMEWORK_EXCLUSION))
			{
				StringTokenizer st = new StringTokenizer(EMXFRAMEWORK_EXCLUSION, ",");
				resultantVector = new Vector();
				String finalType = "";
				String schemaProp = "";
				String tName = null;
				while(st.hasMoreTokens())
				{
					tName = "";
					tName = st.nextToken();
					tName = tName.trim();
					if (tName != null && tName.length() > 0){
						schemaProp = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context,tName);
						if(schemaProp == null){
							resultantVector.addElement(tName);
						}
						else{
							resultantVector.addElement(schemaProp);
						}
					}
				}
			}
			topLevelMatrixTypesMap = UINavigatorUtil.getTopLevelMatrixTypes(context,resultantVector, passedLanguage,checkAccess);
		}

		Iterator iterator = topLevelMatrixTypesMap.keySet().iterator();
		while(iterator.hasNext()) 
		{
			String topLevelTypeSymbolicName = iterator.next().toString();
			boolean allowAdd = false;
			if(includeAbstract){ // include abstract type.
				allowAdd = true;
			}else{
				if(!UINavigatorUtil.isAbstract(topLevelTypeSymbolicName)){
					allowAdd = true;
				}
			}
			if(allowAdd){ 
				Map typeMap = new HashMap();
				typeMap.put("actual", topLevelTypeSymbolicName);
				typeMap.put("display",getTypeI18NString(topLevelTypeSymbolicName,passedLanguage));
				finalTypesList.add(typeMap);
			}
			if(descendants){
				finalTypesList.addAll(loadChildTypes(context, topLevelTypeSymbolicName,passedLanguage, checkAccess, includeAbstract));
			}
		}

		// Excluded types and their descendants are removed by map equality. The removal map must
		// hold the same "actual" and "display" values as the entries added above.
		for(iterator = topLevelExcludeMap.keySet().iterator();iterator.hasNext(); )
		{
			String topLevelTypeSymbolicName = iterator.next().toString();
			Map typeMap = new HashMap();
			typeMap.put("actual", topLevelTypeSymbolicName);
			typeMap.put("display",getTypeI18NString(topLevelTypeSymbolicName,passedLanguage));
			finalTypesList.remove(typeMap);
			
			MapList childTypes = loadChildTypes(context, topLevelTypeSymbolicName,passedLanguage, checkAccess, includeAbstract);
			for(Iterator childTypesItr = childTypes.iterator();childTypesItr.hasNext();){
				HashMap childTypeMap = (HashMap)childTypesItr.next();
				Map childTypeMapToRemove = new HashMap();
				childTypeMapToRemove.put("actual", childTypeMap.get("actual"));
				childTypeMapToRemove.put("display",getTypeI18NString((String)childTypeMap.get("display"),passedLanguage));
				finalTypesList.remove(childTypeMapToRemove);			
			}
		}
		
		return finalTypesList;
	}

	/**
	 * Returns collections of Child types of a given type
	 * 
	 * @param context the ematrix context of the request.
	 * @param parentType type whose children needs to fetch.
	 * @param passedLanguage language
	 * @param checkAccess to check access or not
	 * @return MapList
	 */
	public static MapList loadChildTypes(Context context, String parentType, String passedLanguage, boolean checkAccess, boolean includeAbstract)  throws Exception {
		// Depth first: each child is followed by its own descendants. An abstract child is left
		// out when includeAbstract is false, but its descendants are still loaded.
		MapList finalTypesList = new MapList();
		StringList childTypes = UINavigatorUtil.getChildrenTypeFromCache(parentType,checkAccess);
			for(int i=0;i < childTypes.size();i++){
				String childType = childTypes.get(i).toString();
				Map typeMap = new HashMap();
	            if((!includeAbstract && !UINavigatorUtil.isAbstract(childType)) || includeAbstract){
	            	typeMap.put("actual", childType);
					typeMap.put("display",getTypeI18NString(childType,passedLanguage));
					finalTypesList.add(typeMap);
	            }
	            finalTypesList.addAll(loadChildTypes(context, childType, passedLanguage,checkAccess, includeAbstract));
			}
		return finalTypesList;
	}
	
	 /**
     * THis method will return the I18N names of the Object for the language passed
     */
    public static String getTypeI18NString(String typeName, String language) 
    throws MatrixException
    {
        return getMXI18NString (typeName,"",language,"Type");
    }

	 /**
     * Returns the i18n string for the given admin object, or its name if none is found.
     */
    public static String getMXI18NString(String busObj, String policyName, 
	String language,String stringNameType) throws MatrixException {
        // The key is "emxFramework.<stringNameType>.<policy>.<name>" with spaces turned into "_".
        // ("My Type","",lang,"Type") looks up "emxFramework.Type.My_Type". A missing or failing
        // lookup returns busObj unchanged.
        i18nNow i18nnow = new i18nNow();
        String BOName = "";
        String STRINGRESOURCE = "emxFrameworkStringResource ";
        if (!policyName.equals("")) {
            BOName = "emxFramework."+stringNameType+"."+policyName.replace(' ','_')+"."+busObj.replace(' ','_');
        } else {
            BOName =  "emxFramework."+stringNameType+"."+busObj.replace(' ','_');
        }

        String i18BasicName=busObj;
        try {
            String fwkString = i18nnow.GetString(STRINGRESOURCE, language, BOName);
            if(!"".equals(fwkString) && fwkString != null)
            {
				i18BasicName = fwkString;
            }
        }
        catch (Exception e) {
            // fall back to the given name
        }
        return i18BasicName;
    }
    
    /**
	 * Gets fill pages mode to query the pages in fact.
	 * 
	 * @param requestMap
	 * @return
	 */
	public static boolean isFillPagesMode(Context context, HashMap requestMap) {
		// A non-empty request value wins. Otherwise the property is used, and an unreadable
		// property means false.
		String fillPages = (String) requestMap.get("fillPages");
		if(fillPages==null || "".equalsIgnoreCase(fillPages)){
			try {
				fillPages = FrameworkProperties.getProperty(context,"emxFramework.FullTextSearch.FillPages");
			} catch (FrameworkException e) {
				// use default.
			}
		}
		return "true".equalsIgnoreCase(fillPages);
	}


	/**
	 * A "queryType" request value decides on its own, with "Indexed" in any case meaning true. The
	 * property is read only when the parameter is absent, and a failing read gives false.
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
		// includeType may be a property key or a literal comma list, and an empty or "null" value
		// uses emxFramework.GenericSearch.Types. With includeChildTypes, each child is expanded
		// recursively and also added directly; duplicates are not removed here.
		StringList returnTypeList = new StringList();
		if (includeType == null || includeType.equalsIgnoreCase("null")
				|| includeType.length() <= 0) {
			includeType = EnoviaResourceBundle.getProperty(
					context, "emxFramework.GenericSearch.Types");
		} else {
			try {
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
        					returnTypeList.addAll((List)UISearchUtil.getTypes(context, (String) typeStringList.get(i), true));
        				}
        				returnTypeList.addAll((List)typeStringList);
        			}
        		}
        	}
		}
        returnTypeList = (StringList) UICache.removeLicensedTypes(context, returnTypeList);
		return returnTypeList;
    }
}
