/*
 * Decides whether a full-search request can be handed to the indexed search widget and, if it can,
 * builds the JSON configuration for that widget. The constructor reads the request parameter
 * enumeration once into supportedParamMap. While doing so it turns the redirect flag off when
 * queryType is not Indexed or a parameter matches an unsupported name. That map is the shared
 * state every later method reads, and the JPO programs receive it as packed arguments.
 * getRefinementForSnN adds form, table, selection, title and type-refinement settings, and
 * generateUQL builds the precondition query from the field parameter, the include, exclude and
 * program JPOs, and the txtExcludeOIDs list.
 */
package com.calnera.enovia.bps.search;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UIFullSearchConstants;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UISearchUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import com.calnera.search.index.Config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SearchNextGen implements UIFullSearchConstants
{
	/**
	 * Read to the end by redirectToSnN during construction, so it is exhausted afterwards.
	 */
	private Enumeration reqParams;
	/**
	 * Field initializers, including the empty supportedParamMap, run before this body, so
	 * redirectToSnN can fill the map here; the redirect decision is fixed at construction and
	 * getRedirectToSnN only reports it.
	 */
	public SearchNextGen(Context context, HttpServletRequest request, Enumeration reqParams) throws Exception
	{
		this.reqParams =reqParams;
		this.context = context;
		this.request = request;
		this.isRedirectToSnN = redirectToSnN();
	}
	
	/**
	 * Constant names are compared case-insensitively with request parameter names in
	 * redirectToSnN, and any match turns the redirect off.
	 */
	private enum unsupportedParams 
	{
            ;
	}
		
	/**
	 * Maps request parameter names to values, plus the derived keys field_actual and
	 * RequestValuesMap; every query builder reads it and the JPO programs receive it whole.
	 */
	private Map supportedParamMap = new HashMap();
	private  Context 				context 		 = null;
	private  HttpServletRequest 	request 		 = null;
 	private boolean isRedirectToSnN;
 	/**
 	 * Resolved names from the field parameter's TYPES clause, set by getParsedFieldValue and read
 	 * by getActualParamVal for CURRENT values given without a policy.
 	 */
 	private String types = new String();
	
	public boolean getRedirectToSnN()
	{
		return isRedirectToSnN;
	}
	
	private boolean redirectToSnN() throws Exception {
		// Starts true, so a request with no queryType, or with queryType=Indexed, stays
		// redirectable unless an unsupported parameter appears.
		boolean redirect = true;
		
		while (reqParams.hasMoreElements())
		{
			String name = (String) reqParams.nextElement();
			
			String parameter = "";
			
			parameter = Request.getParameter(request, name);
			
			// Only indexed queries can be redirected
			if (name.equals("queryType") && !"Indexed".equals(parameter))
			{				 
				redirect = false;				
			}

			// An unsupported parameter disables the redirect
			for (unsupportedParams params : unsupportedParams.values()) 	
			{
				if (name.equalsIgnoreCase(params.name()))
				{				 
					redirect = false;
				}
			}
			
			
			if (name.equalsIgnoreCase("field"))
			{
				// The separator is looked up with the map as filled so far, so only parameters
				// enumerated before field are visible to it.
				String fieldSeperator = UISearchUtil.getFieldSeperator(context,(HashMap)supportedParamMap);
				// The raw value is kept under field_actual because getTypes and
				// getParsedFieldValue parse the unconverted text, while field itself holds the
				// output of convertSymbolicNames.
				supportedParamMap.put("field_actual", parameter);
				parameter = UISearchUtil.convertSymbolicNames(context, parameter, fieldSeperator);
			}
			
			supportedParamMap.put(name, parameter);						
		}
		return redirect;
	}
	
	public JSONObject getRefinementForSnN() throws Exception
	{
		JSONObject json = new JSONObject();
		JSONArray refinement = new JSONArray();
		JSONObject recent_search = new JSONObject();

		// When the request cannot be redirected, an empty JSON object is returned.
		if (isRedirectToSnN) 
		{
			json.put("app_socket_id","");
			if(supportedParamMap.get("form") != null)
			{
				SearchNextGenAdvanceFilters searchNextGenAdvanceFilters = new SearchNextGenAdvanceFilters(context, (HashMap)supportedParamMap);
				json.put("attributeDisplayVals",searchNextGenAdvanceFilters.getAdvFilterAttrDispVals());
				json.put("attributeTypes",searchNextGenAdvanceFilters.getAdvFilterAttrTypes());
				json.put("attributes",searchNextGenAdvanceFilters.getAdvFilterAttrs());
			}
			
			if (supportedParamMap.get("table") != null)
			{
				HashMap requestParameterValuesMap = (HashMap)UINavigatorUtil.getRequestParameterValuesMap(request);
				// The request value map is added to the shared map before generateUQL runs below,
				// so the JPO programs invoked there also receive it in their packed arguments.
				supportedParamMap.put("RequestValuesMap", requestParameterValuesMap);
				SearchNextGenTableConfig searchNextGenTableConfig  = new SearchNextGenTableConfig(context, supportedParamMap);
				json.put("columns", searchNextGenTableConfig.getCoulmns());
				json.put("columnsDisplayVals", searchNextGenTableConfig.getCoulmnsDispVals());
			}
			json.put("default_with_precond", true);
			json.put("default_search_criteria", "");
			// selection=none forces default mode without multi-select. Otherwise multiSel is true
			// only for multiple, and mode is furtive only when submitURL is non-empty; for example
			// selection=single with a submitURL gives multiSel false and mode furtive.
			if (((String)supportedParamMap.get("selection")) != null && ( ((String)supportedParamMap.get("selection")).equals("none")))
			{
				json.put("mode", "default");
				json.put("multiSel", false);
			} else
			{
				// Multi select follows the selection param value
				if (((String)supportedParamMap.get("selection")) != null && ( ((String)supportedParamMap.get("selection")).equals("multiple"))) {
					json.put("multiSel", true);
				} else {
					json.put("multiSel", false);
				}
				
				// A submit URL switches the widget to furtive mode
				if (UIUtil.isNotNullAndNotEmpty((String)supportedParamMap.get("submitURL"))) 
				{
					json.put("mode", "furtive");
				} else 
				{
					json.put("mode", "default");
				}				
			}
			
			if (supportedParamMap.get("header") != null)
			{
				// header is a key looked up, for the session locale, in the resource file named by
				// StringResourceFileId.
				json.put("title", EnoviaResourceBundle.getProperty(context, 
						(String)supportedParamMap.get("StringResourceFileId"), context.getSession().getLocale(), (String)supportedParamMap.get("header")));
			}else
			{
				json.put("title", "");
			}
			
			json.put("widget_id","");
			json.put("precond", generateUQL());	
			
			String fieldActual = (String)supportedParamMap.get("field_actual");				
			if (UIUtil.isNotNullAndNotEmpty(fieldActual))
			{
				// Names from the raw field parameter's TYPES clause become the recent_search type
				// list, one array entry per comma-separated name.
				String types = getTypes(fieldActual);
				String[] typeArray = types.split(",");
				for(String type : typeArray)
				{
					refinement.put(type);
				}
				recent_search.put("types", refinement);
			}
			json.put("recent_search",recent_search);
		}
		return json;
	}
	
	/**
	 * The field clauses come first. The include clause is prepended with AND, the exclude and
	 * txtExclude clauses are appended with AND, and the program clause is appended with OR and no
	 * enclosing parentheses. For example, field P, include (mxid:1 OR mxid:2) and exclude (NOT
	 * mxid:3) give (mxid:1 OR mxid:2) AND P AND (NOT mxid:3), plus the padding spaces from
	 * getUQLFromOIDs.
	 */
	private String generateUQL() throws Exception
	{
		String uql		= "";
		String uqlParam = getUQLFromFieldParam();
		String uqlInclude = getUQLFromIncludeOID();
		String uqlExclude = getUQLFromExcludeOID();
		String uqlTxtExclude = getUQLFromTxtExcludeOIDs();
		String uqlProgram = getUQLFromProgram();
		
		if (!"".equalsIgnoreCase(uqlParam))
			uql = uql + uqlParam;
		
		if (!"".equalsIgnoreCase(uqlInclude))
		{
			if (!"".equalsIgnoreCase(uql))
				uql = uqlInclude + " AND " + uql;
			else
				uql = uql + uqlInclude;
		}
		
		if (!"".equalsIgnoreCase(uqlExclude))
		{
			if (!"".equalsIgnoreCase(uql))
				uql = uql + " AND " + uqlExclude;
			else
				uql = uql + uqlExclude;
		}

		if (!"".equalsIgnoreCase(uqlTxtExclude))
		{
			if (!"".equalsIgnoreCase(uql))
				uql = uql + " AND " + uqlTxtExclude;
			else
				uql = uql + uqlTxtExclude;
		}		
		if (!"".equalsIgnoreCase(uqlProgram))
		{
			if (!"".equalsIgnoreCase(uql))
				uql = uql + " OR " + uqlProgram;
			else
				uql = uql + uqlProgram;
		}
		// If includeOIDprogram is provided but it did not return any OIDs
		// then mxid:OBJECTID is added to the query to fetch zero results.
		if (UIUtil.isNotNullAndNotEmpty((String) supportedParamMap.get("includeOIDprogram")) && UIUtil.isNullOrEmpty(uqlInclude)) 
		{
			uql = "(mxid:OBJECTID)" + " AND " + uql;
		}
		return uql;
	}
	
	/**
	 * Each parsed clause is emitted as its open braces, operator, indexed field name, a colon, the
	 * quoted value, its close braces and its boolean operator, followed by a space.
	 * getParsedFieldValue runs first because it sets the types field used when resolving CURRENT
	 * values.
	 */
	private String getUQLFromFieldParam() throws Exception 
	{

		String uql = "";
		List<ParseFieldParam> paramList = getParsedFieldValue(); 
				
		for (ParseFieldParam param : paramList)
		{
			String value = "";
			
			// Type and interface filters share the flattenedtaxonomies index field, so the value
			// carries a types/ or interfaces/ prefix; TYPES with value X becomes
			// flattenedtaxonomies:"types/X" once X is resolved.
			if (getActualParamName(param).equals("flattenedtaxonomies"))
			{
				if (param.getParamName().equalsIgnoreCase("TYPES") || param.getParamName().equalsIgnoreCase("Type"))
					value = "types" + "/" + getActualParamVal(param);
				if (param.getParamName().equalsIgnoreCase("INTERFACES"))
					value = "interfaces" + "/" + getActualParamVal(param);
			} 
			else
				value = getActualParamVal(param);
				
			uql = uql + param.getOpenBraces() + param.getOperator() + getActualParamName(param) + ":" + "\""	+ value + "\"" + param.getCloseBraces() + " " + param.getBoolOp() + " ";
		}
		return uql;
		
	}
	
	private String getUQLFromIncludeOID() throws MatrixException, Exception 
	{
		// OIDs returned by the includeOIDprogram JPO
		String uql = "";
		String  includeOIDProgramValue		= (String)supportedParamMap.get("includeOIDprogram");
		
		if ((includeOIDProgramValue != null && !"".equals(includeOIDProgramValue) && !"null".equals(includeOIDProgramValue)))
		{
			// The value must hold a class name and a method name separated by a colon.
			StringList str = StringUtil.split(includeOIDProgramValue, ":");
			String className = null;
			String methodName = null;
			
			if (str.size() > 0) 
			{
				className  = (String) str.elementAt(0);
				methodName = (String) str.elementAt(1);
			}
	
			FrameworkUtil.validateMethodBeforeInvoke(context, className, methodName, "includeOIDprogram");
			// The JPO receives the whole shared parameter map and returns a StringList of object
			// ids; an empty list adds no clause, which generateUQL then turns into a zero-result
			// query.
			StringList oids = (StringList) JPO.invoke(context, className, null, methodName, JPO.packArgs(supportedParamMap), StringList.class);
			
			if (oids.size() >= 1)
				uql = uql + getUQLFromOIDs(oids, true);
		}
		
		return uql;
	}
	
	private String getUQLFromProgram() throws MatrixException, Exception 
	{
		// OIDs returned by the program JPO
		String uql = "";
		String  programValue		= (String)supportedParamMap.get("program");
		
		if ((programValue != null && !"".equals(programValue) && !"null".equals(programValue)))
		{
			StringList str = StringUtil.split(programValue, ":");
			String className = null;
			String methodName = null;
			
			if (str.size() > 0) 
			{
				className  = (String) str.elementAt(0);
				methodName = (String) str.elementAt(1);
			}
	
			FrameworkUtil.validateMethodBeforeInvoke(context, className, methodName, "program");
			// This program returns a MapList of object maps rather than ids, and
			// convertIncludeOIDList turns it into an id list.
			MapList includeList = (MapList) JPO.invoke(context, className, null, methodName, JPO.packArgs(supportedParamMap), MapList.class);
			
			if (includeList.size() >= 1)
				uql = uql + getUQLFromOIDs(convertIncludeOIDList(includeList), true);
		}
		
		return uql;
	}
	
	/**
	 * Removes the first map from the given list in place, then collects the id value of each
	 * remaining map in order; three maps yield the ids of the second and third. Callers must pass
	 * a non-empty list, as both do by checking size first.
	 */
	private StringList convertIncludeOIDList(MapList includeList)
	{
		MapList maplist = includeList;
		// the first entry is skipped
		maplist.remove(0);
		Iterator itr = maplist.iterator();
		StringList oids = new StringList();
		while(itr.hasNext()){
			Map objDetailsMap = (Map) itr.next();
			String objId=(String)objDetailsMap.get("id");
			oids.add(objId);
		}
		
		return oids;
	}
	
	private String getUQLFromExcludeOID() throws MatrixException, Exception 
	{
		// OIDs returned by the excludeOIDprogram JPO
		String uql = "";
		String  excludeOIDProgramValue		= (String)supportedParamMap.get("excludeOIDprogram");
		
		if ((excludeOIDProgramValue != null && !"".equals(excludeOIDProgramValue) && !"null".equals(excludeOIDProgramValue)))
		{
			StringList str = StringUtil.split(excludeOIDProgramValue, ":");
			String className = null;
			String methodName = null;
			
			if (str.size() > 0) 
			{
				className  = (String) str.elementAt(0);
				methodName = (String) str.elementAt(1);
			}

			FrameworkUtil.validateMethodBeforeInvoke(context, className, methodName, "excludeOIDprogram");
			// Each excluded id becomes a NOT term, and the terms are joined by AND.
			StringList oids = (StringList) JPO.invoke(context, className, null, methodName, JPO.packArgs(supportedParamMap), StringList.class);
			
			if (oids.size() >= 1)
				uql = uql + getUQLFromOIDs(oids, false);
		}
		
		return uql;
	}
	
	private String getUQLFromTxtExcludeOIDs() 
	{
		// comma separated OIDs to exclude
		String uql = "";
		String txtExcludeOIDs = (String) supportedParamMap.get("txtExcludeOIDs");

		if ((txtExcludeOIDs != null && !"".equals(txtExcludeOIDs) && !"null".equals(txtExcludeOIDs))) 
		{
			// For example, txtExcludeOIDs=A,B yields (NOT mxid:A AND NOT mxid:B) with padding
			// spaces.
			StringList oidList = StringUtil.split(txtExcludeOIDs, ",");
			uql = uql + getUQLFromOIDs(oidList, false);			
		}

		return uql;
	}
	
	/**
	 * Wraps the ids in parentheses with a leading and a trailing space. Include mode joins mxid
	 * terms with OR, e.g. (mxid:A OR mxid:B), and exclude mode joins NOT mxid terms with AND.
	 */
	private String getUQLFromOIDs(StringList oids, boolean isInclude)
	{
		Iterator itr = oids.iterator();
		String uql = "";
		uql +=  " (";
		while (itr.hasNext())
		{
			if(isInclude){
				uql += "mxid:" + itr.next();
				if (itr.hasNext())
					uql += " OR ";
				
			} else {
				uql += "NOT mxid:" + itr.next();
				if (itr.hasNext())
					uql += " AND ";
			}	
			
		}
		uql +=  ") ";
		
		return uql;
	}
	
	private List getParsedFieldValue() throws Exception {
		
		List paramList = new ArrayList();
		
		String fieldActual		  = (String)supportedParamMap.get("field_actual");
		String  programValue		= (String)supportedParamMap.get("program");
		
		// With neither field nor program given, the search is limited to every type
		// UISearchUtil.getTypes returns; with only program given, no field clauses are produced.
		if (UIUtil.isNullOrEmpty(fieldActual) && UIUtil.isNullOrEmpty(programValue))

		{
			fieldActual = createDefaultTypeRefinement();
			if (UIUtil.isNullOrEmpty(fieldActual))
				return paramList;
		
		}

		if (UIUtil.isNotNullAndNotEmpty(fieldActual))
		{
			// Sets the shared types field as a side effect before parsing.
			types = getTypes(fieldActual);
			paramList = ParseFieldParam.parse(fieldActual);
		}
		
		return paramList;
	}
	
	/**
	 * Splits the field value on the configured separator and resolves the value of the last TYPES
	 * clause through UISearchUtil.getActualNames, returning an empty string when there is no such
	 * clause.
	 */
	private String getTypes(String fieldValue) throws Exception
	{
		String typeName = "";
		StringList str = FrameworkUtil.splitString(fieldValue, UISearchUtil.getFieldSeperator(context,(HashMap) supportedParamMap));
		
		for(int i=0;i<str.size();i++)
		{
			String field   = (String)str.get(i);
			String name    = "";
			String value   = "";
			String operator  = "=";
			
			// != is tested before the default = because it contains =, and splitting a!=b at =
			// would give the name a!. For example, TYPES!=X gives operator !=, name TYPES and
			// value X. Each clause must contain one of the operators, or indexOf returns -1 and
			// substring throws.
			if(field.indexOf("!=")!=-1 ){
				operator = "!=";
			}else if(field.indexOf(">")!=-1){
				operator = ">";
			}else if(field.indexOf("<")!=-1){
				operator = "<";
			}
			
			name  = field.substring(0,field.indexOf(operator));
			value = field.substring(field.indexOf(operator)+operator.length());
			if("TYPES".equalsIgnoreCase(name))
			{				
				typeName = UISearchUtil.getActualNames(context,value);
			}
		}
		return typeName;
	}
	
	private String createDefaultTypeRefinement() throws Exception 
	{
		String value = null;

		Object allowedTypes = null;
		StringList types = UISearchUtil.getTypes(context, null, false);
		
		String typeValue = "";		

		// Joins all types with commas, so A, B and C give TYPES=A,B,C; with no types the result is
		// TYPES= followed by nothing.
		for (int i = 0; i < types.size(); i++) {
			typeValue += types.get(i);

			if (i != (types.size() - 1))
				typeValue += ",";
		}
		
		value = "TYPES" + "=" + typeValue;

		return value;
	}
	
	/**
	 * Maps a clause name to its index field. TYPES, INTERFACES and Type go to flattenedtaxonomies,
	 * CURRENT goes to a state field, and any other name goes to its indexed name in the search
	 * Config, falling back to the name itself.
	 */
	private String getActualParamName(ParseFieldParam param) throws MatrixException
	{
		Config config = Config.getInstance(context);
		Config.Field bo = null;
		String name = null;
		
		if (param.getParamName().equalsIgnoreCase("TYPES") || param.getParamName().equalsIgnoreCase("INTERFACES") || param.getParamName().equalsIgnoreCase("Type"))
		{
			name = "flattenedtaxonomies";
		} else if (param.getParamName().equalsIgnoreCase("CURRENT"))
		{
			name = getStateParamName(param);
		} else {
			bo   = config.indexedBOField(param.getParamName());
			name = (bo != null ? bo.indexedAs() : param.getParamName());
		}
		
		return name;
	}
	
	
	private String getActualParamVal(ParseFieldParam param) throws Exception
	{
		String value = "";
		String[] booleanValues = new String[0];
		
		
	    // These parameters hold symbolic names resolved through the schema properties; a name that
	    // does not resolve is used as given.
	    if (param.getParamName().equalsIgnoreCase("TYPES") || param.getParamName().equalsIgnoreCase("Policy") || param.getParamName().equalsIgnoreCase("userrole")
	    		|| param.getParamName().equalsIgnoreCase("Type")
	    		)
	    {
	    	String nameValue = PropertyUtil.getSchemaProperty(context, param.getParamValue());
	    	
			if (UIUtil.isNotNullAndNotEmpty(nameValue))
				value = nameValue;
			else	   
				value = param.getParamValue();
	    } else if (param.getParamName().equalsIgnoreCase("CURRENT"))
		{
	    	// For a CURRENT value of the form policy.state, both parts are resolved, the state
	    	// within its policy, and if either resolves to empty the value stays empty. Without a
	    	// dot, the state is looked up among the types taken from the field parameter.
	    	if (isPolicyPresent(param.getParamValue())) 
	    	{
		    	StringList sl = StringUtil.split(param.getParamValue(), ".");
		    			    	
		    	String policyName = PropertyUtil.getSchemaProperty(context, (String)sl.get(0));
		    	String stateName = PropertyUtil.getSchemaProperty(context, "policy", policyName, (String)sl.get(1));
			    	
		    	if (!"".equalsIgnoreCase(policyName) && !"".equalsIgnoreCase(stateName))
		    		value = policyName + "." +  stateName;
				
	    	} else {
	    		UISearchUtil utilObj = new UISearchUtil();
	    		value = utilObj.getStateNames(context, param.getParamValue(), types);
	    		System.out.println("WARNING!!!! State name must be passed along with the policy name <policyName.stateName>");
	    	}
		} else 
			value = param.getParamValue();

		return value;
	}

	/**
	 * Values with a dot are matched against policycurrent and others against current, in step with
	 * how getActualParamVal builds the value.
	 */
	private String getStateParamName(ParseFieldParam param) 
	{
		Config.Field bo = null;
		String name = null;

		if (isPolicyPresent(param.getParamValue()))
		{
			name = "policycurrent";
		} else 
		{
			name = "current";
		}
		return name;
	}

	/**
	 * True when the value contains a dot; the value must not be null.
	 */
	private boolean isPolicyPresent(String value) {
		boolean isPolicyPresent = true;

		if (!value.contains(".")) {
			isPolicyPresent = false;
		}
		return isPolicyPresent;
	}	
}
