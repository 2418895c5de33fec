/*
 * Turns the parameters of an in-context search request into a JSON refinement object for the newer
 * search UI. The constructor walks the parameter enumeration once and copies every value into
 * supportedParamMap. It converts the field value to actual names, keeps its raw form as
 * field_actual, and decides whether the request can be redirected. getRefinementForSnN then reads
 * that map to emit the selection mode, title, table and form settings, a precondition query built
 * by generateUQL, and an advanced-search block of types and predicates. Several helpers write back
 * into the shared map (field_actual, RequestValuesMap, a default form), so later steps see what
 * earlier steps stored.
 */
package com.calnera.enovia.bps.search;

import com.calnera.apps.domain.util.BPSJsonObjectBuilder;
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
import com.calnera.search.index.Config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds the Search Next Gen refinement from the in-context search request parameters.
 */
public class SearchNextGen  implements UIFullSearchConstants{
	/**
	 * Enumeration of request parameter names; redirectToSnN consumes it to the end, so it is read
	 * only once.
	 */
	private Enumeration reqParams;

	/**
	 * Stores the inputs and immediately drains the parameter enumeration through redirectToSnN.
	 * Field initializers such as supportedParamMap run before this body, so the map exists when it
	 * is filled. The request entries of the map are filled only here.
	 */
	public SearchNextGen(Context ctx, HttpServletRequest req, Enumeration reqParams) throws Exception {
		this.reqParams = reqParams;
		this.context = ctx;
		this.request = req;
		this.isRedirectToSnN = this.redirectToSnN();
	}
	
	/**
	 * A request parameter whose name matches one of these constants, ignoring case, makes
	 * redirectToSnN return false.
	 */
	private enum unsupportedParams {
	    
  };

	/**
	 * Holds one entry per request parameter name plus derived keys (field_actual, RequestValuesMap
	 * and possibly a default form). Every helper reads it, and the JPO calls receive it packed as
	 * their arguments.
	 */
	private Map supportedParamMap = new HashMap();
	private Context context;
	private HttpServletRequest request;
	/**
	 * Computed once in the constructor; when false, getRefinementForSnN returns an empty object.
	 */
	private boolean isRedirectToSnN;
	/**
	 * Actual type names from the TYPES entry of the field filter. getParsedFieldValue sets it, and
	 * getActualParamVal uses it to resolve CURRENT state names.
	 */
	private String types = new String();

	public boolean getRedirectToSnN() {
		return this.isRedirectToSnN;
	}

	/**
	 * Reads each parameter's value and stores it under its name. The result starts true and
	 * becomes false when queryType is present with any value other than Indexed, or when a name
	 * matches an unsupportedParams constant. A request without queryType stays redirectable.
	 */
	private boolean redirectToSnN() throws Exception {
		boolean bTokenFound = true;

		while (this.reqParams.hasMoreElements()) {
			String key = (String) this.reqParams.nextElement();
			String value = Request.getParameter(request, key);
			if(key.equals("queryType")) {
				if(!"Indexed".equals(value)) {
	                bTokenFound = false;
				}
			}
            unsupportedParams[] paramValues = unsupportedParams.values();
	        for (unsupportedParams paramValue : paramValues) {
	            if(key.equalsIgnoreCase(paramValue.name())) {
	                bTokenFound = false;
	            }
	        }
	        if(key.equalsIgnoreCase("field")) {
	        	// The separator is looked up from the map as filled so far. The raw field string
	        	// is kept as field_actual before its symbolic names are converted, so later
	        	// parsing works on the raw text while field holds the converted one.
	        	String fieldSep = UISearchUtil.getFieldSeperator(this.context, (HashMap)this.supportedParamMap);
	        	supportedParamMap.put("field_actual", value);
	        	value = UISearchUtil.convertSymbolicNames(this.context, value, fieldSep);
	        }
	        supportedParamMap.put(key, value);
		}
		
		return bTokenFound;
	}

	/**
	 * Builds the refinement JSON from supportedParamMap; when the request is not redirectable
	 * nothing is added and an empty object is returned.
	 */
	public JsonObject getRefinementForSnN() throws Exception {
		JsonObject searchNextGenRefinement = null;
		JsonObjectBuilder searchNextGenRefinementBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(
				Json.createObjectBuilder());

		JsonArrayBuilder typesBuilder = Json.createArrayBuilder();

		//recent_search
		JsonObjectBuilder recentSearchBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());

		if (this.isRedirectToSnN) {
			//app_socket_id
			searchNextGenRefinementBuilder.add("app_socket_id", "");

			//form
			if (this.supportedParamMap.get("form") != null) {
				// Attribute keys come from the form named in the request. A default form added
				// later by getJsonAdvSearch for Person types does not reach these keys, because
				// this block runs first.
				SearchNextGenAdvanceFilters filters = new SearchNextGenAdvanceFilters(
						this.context, (HashMap) supportedParamMap);
				searchNextGenRefinementBuilder.add("attributeDisplayVals", filters.getAdvFilterAttrDispVals());
				searchNextGenRefinementBuilder.add("attributeTypes", filters.getAdvFilterAttrTypes());
				searchNextGenRefinementBuilder.add("attributes", filters.getAdvFilterAttrs());
			}

			//table
			if (this.supportedParamMap.get("table") != null) {
				// The full parameter-values map is stored in the shared map before the table
				// helper is built, because the helper receives that same map.
				HashMap requestValuesMap = UINavigatorUtil.getRequestParameterValuesMap(request);
				supportedParamMap.put("RequestValuesMap", requestValuesMap);
				SearchNextGenTableConfig searchNextGenFilters = new SearchNextGenTableConfig(
						this.context, this.supportedParamMap);
				searchNextGenRefinementBuilder.add("columns", searchNextGenFilters.getCoulmns());
				searchNextGenRefinementBuilder.add("columnsDisplayVals", searchNextGenFilters.getCoulmnsDispVals());                                                                                               
			}

			//addPreCondParam
			String addPreCondParam = (String) supportedParamMap.get("addPreCondParam");
			// Only an explicit false, ignoring case, turns default preconditions off; a missing or
			// other value keeps them on, as the same check in generateUQL does.
			if (UIUtil.isNotNullAndNotEmpty(addPreCondParam) && "false".equalsIgnoreCase(addPreCondParam)) {
				searchNextGenRefinementBuilder.add("default_with_precond", false);
			} else {
				searchNextGenRefinementBuilder.add("default_with_precond", true);
			}
			//default_search_criteria
			searchNextGenRefinementBuilder.add("default_search_criteria", "");

			//mode, multiSel
			if (((String) supportedParamMap.get("selection") != null) && ((String) supportedParamMap.get("selection")).equals("none")) {
				searchNextGenRefinementBuilder.add("mode", "default");
				searchNextGenRefinementBuilder.add("multiSel", false);
			} else {
				if (((String) supportedParamMap.get("selection") != null) && ((String) supportedParamMap.get("selection")).equals("multiple")) {
					searchNextGenRefinementBuilder.add("multiSel", true);
				} else {
					searchNextGenRefinementBuilder.add("multiSel", false);
				}
				if (UIUtil.isNotNullAndNotEmpty((String) supportedParamMap.get("submitURL")))
					searchNextGenRefinementBuilder.add("mode", "furtive");
				else
					searchNextGenRefinementBuilder.add("mode", "default");
			}
			//title
			if (this.supportedParamMap.get("header") != null) {
				// The header value is a resource key, looked up in the bundle named by
				// StringResourceFileId for the session locale.
				searchNextGenRefinementBuilder.add("title", EnoviaResourceBundle.getProperty(this.context,
						(String) this.supportedParamMap.get("StringResourceFileId"), this.context.getSession().getLocale(),
						(String) this.supportedParamMap.get("header")));
			} else {
				searchNextGenRefinementBuilder.add("title", "");
			}

			//widget_id
			searchNextGenRefinementBuilder.add("widget_id", "");

			//precond
			searchNextGenRefinementBuilder.add("precond", generateUQL());
			String fieldActualName = (String) supportedParamMap.get("field_actual");

			if (UIUtil.isNotNullAndNotEmpty(fieldActualName)) {
				// Types are taken only from the TYPES entry of the field string. When there is
				// none, getTypes returns an empty string, which split turns into one empty
				// element.
				String[] typesArray = getTypes(fieldActualName).split(",");
				for (String type : typesArray) {
					typesBuilder.add(type);
				}
				recentSearchBuilder.add("types", typesBuilder.build());
			}

			searchNextGenRefinementBuilder.add("recent_search", recentSearchBuilder.build());
			searchNextGenRefinementBuilder.add("advanced_search", getJsonAdvSearch(fieldActualName));
	

		}
		

		searchNextGenRefinement = searchNextGenRefinementBuilder.build();
		return searchNextGenRefinement;
	}

	/**
	 * Builds the advanced_search object: a ds6w:type list from every type the field filter allows,
	 * display flags from request parameters, and basic and common predicate lists. The predicates
	 * come either from the request form or from a configured default list.
	 */
	private JsonObject getJsonAdvSearch(String fieldActualName) throws Exception {

		JsonObject advSrchJson = null;

		JsonObject advSrchJsonDs6WType = null;
		JsonArrayBuilder advSrchJsonDs6WTypeArrBuilder = Json.createArrayBuilder();

		JsonObjectBuilder advSrchJsonBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(
				Json.createObjectBuilder());

		String[] typelist;

		String strAllTypes = this.getALLTypes();

		// getALLTypes ends every group with a comma and space, and this regex strips only that
		// final separator. Example: "A, B, " becomes "A, B" and splits into "A" and " B", which
		// trim cleans.
		strAllTypes = strAllTypes.replaceAll(", $", "");

		typelist = strAllTypes.split(",");
		for (String type : typelist) {

			JsonObjectBuilder childBuilder = BPSJsonObjectBuilder
					.createJsonObjectBuilder(Json.createObjectBuilder());
			if (type.contains("type_")){
	    		 type = type.substring(6, type.length());
			}
			childBuilder.add("uri", "ds6wg:" + type.trim());
			childBuilder.add("predicates", "[]");

			advSrchJsonDs6WTypeArrBuilder.add(childBuilder);
			
			// A Person type with no form parameter sets a default form in the shared map, which
			// the form check further down in this method then uses.
			if(type.trim().equals("Person") && this.supportedParamMap.get("form") == null ){
				this.supportedParamMap.put("form", "AEFSearchPersonForm");
			}
		}

		advSrchJsonDs6WType = advSrchJsonDs6WTypeArrBuilder.build();
		advSrchJsonBuilder.add("ds6w:type", advSrchJsonDs6WType);
		String initialState = (String) this.supportedParamMap.get("showInitialResults");
		// Boolean.valueOf yields true only for the text true, ignoring case, so a missing
		// showInitialResults or viewFormBased gives false.
		boolean searchOnInit = Boolean.valueOf(initialState).booleanValue();
		
		advSrchJsonBuilder.add("showByDefault", Boolean.valueOf((String)this.supportedParamMap.get("viewFormBased")).booleanValue());
		advSrchJsonBuilder.add("searchOnInit",searchOnInit );
		advSrchJsonBuilder.add("showExtension", false);
		advSrchJsonBuilder.add("showPLMParameter", false);
		
		JsonArrayBuilder commonBuilder = Json.createArrayBuilder();
		JsonArrayBuilder basicBuilder = Json.createArrayBuilder();
		
		// Comma-separated default basic attribute names from the resource bundle.
		String strBasic = EnoviaResourceBundle.getProperty(this.context,"emxFramework.3DSearch.InContext.DefaultBasicAttributes");
		
		if (this.supportedParamMap.get("form") != null) {
			SearchNextGenAdvanceFilters filters = new SearchNextGenAdvanceFilters(
					this.context, (HashMap) supportedParamMap);
			try {
				JsonArray advArr = filters.getAdvFilterAttrs();
			    if (advArr.size() > 0) {
			    	
			       for(int i = 0; i < advArr.size(); i++){
			    	   //every attribute is a common predicate; those named in strBasic are basic predicates too
			    	   commonBuilder.add(BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder())
								.add("uri", advArr.get(i))
								.add("showByDefault", true)
								.build()
								);
			    	   String param = advArr.getString(i);
			    	   // The part after the first colon is matched as a substring of strBasic;
			    	   // without a colon, indexOf returns -1 and the whole string is used.
			    	   // Example: ds6w:label gives label.
			    	   String actParam = param.substring(param.indexOf(":")+1, param.length());
			    	   if(strBasic.contains(actParam))
							basicBuilder.add(BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder())
									.add("uri", advArr.get(i))
									.build()
									);
			    }
		
			}
			} catch (Exception e) {
				// A failure while reading form attributes is printed and swallowed, and whatever
				// predicates were gathered before it are still emitted.
				System.out.println("exception: " + e.getMessage() + " :" + e.toString());
			} 
			advSrchJsonBuilder.add("basic_predicates", basicBuilder.build());
			}else{

				// Without a form, basic predicates are the configured names each prefixed with
				// ds6w:, so description becomes ds6w:description.
				StringList basicPredList = FrameworkUtil.split(strBasic,",");
				if(strBasic !=null && !"".equals(strBasic)){
					for(int i=0;i<basicPredList.size();i++){
						basicBuilder.add(BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder())
								.add("uri", "ds6w:"+ (String) basicPredList.get(i))
								.build()
								);
					}
				}	
				advSrchJsonBuilder.add("basic_predicates", basicBuilder.build());
			
				
				if(this.supportedParamMap.get("formInclusionList") != null){
					SearchNextGenAdvanceFilters filters = new SearchNextGenAdvanceFilters(
							this.context, (HashMap)this.supportedParamMap);
					
					try {
						JsonArray advFormListArr = filters.getAdvFormListFilterAttrs();
					    if (advFormListArr.size() > 0) {
					    	
					       for(int i = 0; i < advFormListArr.size(); i++){
					    	   JsonObjectBuilder commonChildBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
					    	   
					    	   String formattr = advFormListArr.getString(i);
					    	   // Form-list attributes become common predicates unless their text
					    	   // exactly equals an entry of the configured basic list.
					    	   if(basicPredList.contains(formattr))
					    	   {
					    		   //do nothing. do not add
					    	   }
					    	   else{
					    		    commonChildBuilder.add("uri",formattr);
					    		    commonChildBuilder.add("showByDefault", true);
									commonBuilder.add(commonChildBuilder.build());
					    	   }
					       }
		

					    }
					}catch(Exception e){
						System.out.println("exception: " + e.getMessage() + " :" + e.toString());
					}
						
					
				}
			}	
			// Common predicates are added in both branches, possibly as an empty array.
			advSrchJsonBuilder.add("common_predicates", commonBuilder.build());
	    advSrchJson = advSrchJsonBuilder.build();
		
		return advSrchJson;
	}

	/**
	 * Collects every type the field filter allows as a comma-and-space separated string. Only
	 * TYPES, INTERFACES and Type entries whose operator is not exactly " NOT " count. A Type entry
	 * contributes its resolved value alone, while TYPES and INTERFACES entries also pull their
	 * child types from the cache. Example: TYPES with resolved value A and cached children B and C
	 * gives "A, B, C, ".
	 */
	private String getALLTypes() throws Exception {

		String strAllTypes = "";

		List<ParseFieldParam> lstParsedFieldValue = getParsedFieldValue();

		for (ParseFieldParam parseFieldParamObj : lstParsedFieldValue) {
			String strTypesValue = "";

			String actualName = this.getActualParamName(parseFieldParamObj);

			if ((actualName.equals("flattenedtaxonomies") || (actualName.equals("[ds6w:type]")))
							&& !parseFieldParamObj.getOperator().equals(" NOT ")) {

			    if(parseFieldParamObj.getParamName().equalsIgnoreCase("Type")){
			    	strTypesValue = this.getActualParamVal(parseFieldParamObj);
			    } else {	
			        strTypesValue = this.getActualParamVal(parseFieldParamObj);
			        StringList childTypes = UINavigatorUtil.getChildrenTypeFromCache(getActualParamVal(parseFieldParamObj), true);
			                	
			        Iterator parentTypeItr = childTypes.iterator();
			        while(parentTypeItr.hasNext()) {
			        	String strChild = (String) parentTypeItr.next();
			        	strTypesValue = strTypesValue + ", " + strChild;
			        }
		        }
				strAllTypes = strAllTypes + strTypesValue + ", " ;
				
			}
		}
		return strAllTypes;
	}

	/**
	 * Combines the precondition query pieces. The field filter is used unless addPreCondParam is
	 * false, and include-OID terms go in front joined with AND. Exclude-program and text
	 * exclusions are appended with AND, and the custom program's terms are appended with OR after
	 * the whole preceding text. Example: field text F with include ids a and b gives " (mxid:a OR
	 * mxid:b)  AND F".
	 */
	private String generateUQL() throws Exception {
		String isAddPrecondDefValueStr = (String) supportedParamMap.get("addPreCondParam");
		String strUQL = "";

		// get query from field param
		String strUQLFromFieldParam = "";
		if (!"false".equalsIgnoreCase(isAddPrecondDefValueStr)) {
			strUQLFromFieldParam = getUQLFromFieldParam();
		}
		// get query from includeOID

		String strUQLFromIncludeOID = getUQLFromIncludeOID();
		String strUQLFromExcludeOID = getUQLFromExcludeOID();
		String strUQLFromTxtExcludeOIDs = getUQLFromTxtExcludeOIDs();
		String strUQLFromProgram = getUQLFromProgram();

		if (!"".equalsIgnoreCase(strUQLFromFieldParam)) {
			strUQL = strUQL + strUQLFromFieldParam;
		}
		
		if (!"".equalsIgnoreCase(strUQLFromIncludeOID)) {
			if (!"".equalsIgnoreCase(strUQL)) {
				strUQL = strUQLFromIncludeOID + " AND " + strUQL;
			} else {
				strUQL = strUQL + strUQLFromIncludeOID;
			}
		}
		if (!"".equalsIgnoreCase(strUQLFromExcludeOID)) {

			if (!"".equalsIgnoreCase(strUQL)) {
				strUQL = strUQL + " AND " + strUQLFromExcludeOID;
			} else {
				strUQL = strUQL + strUQLFromExcludeOID;
			}
		}
		if (!"".equalsIgnoreCase(strUQLFromTxtExcludeOIDs)) {

			if (!"".equalsIgnoreCase(strUQL)) {
				strUQL = strUQL + " AND " + strUQLFromTxtExcludeOIDs;
			} else {
				strUQL = strUQL + strUQLFromTxtExcludeOIDs;
			}
		}
		if (!"".equalsIgnoreCase(strUQLFromProgram)) {

			if (!"".equalsIgnoreCase(strUQL)) {
				strUQL = strUQL + " OR " + strUQLFromProgram;
			} else {
				strUQL = strUQL + strUQLFromProgram;
			}
		}
		// include OID program is set but returned no OIDs
		String name = (String) supportedParamMap.get("includeOIDprogram");
		// When an include program is named but produced no terms, a fixed mxid:OBJECTID clause is
		// put in front with AND.
		if (UIUtil.isNotNullAndNotEmpty(name) && UIUtil.isNullOrEmpty(strUQLFromIncludeOID)) {
			strUQL = "(mxid:OBJECTID)" + " AND " + strUQL;
		}
		
		return strUQL;
	}

	/**
	 * Turns the parsed field entries into query text. Each entry becomes its open braces,
	 * operator, indexed name and a quoted value, then its close braces and boolean operator. TYPES
	 * and INTERFACES entries map to flattenedtaxonomies, whose name is written once at the start
	 * of a group and whose values get types/ or interfaces/ prefixes. Example: a plain entry with
	 * indexed name N, value v and no braces gives N:"v" followed by a space, the boolean operator
	 * and a space.
	 */
	private String getUQLFromFieldParam() throws Exception {
		String strUQL = "";

		boolean bIsTaxonomyOpen = false;
		String strParamName = "";
		List<ParseFieldParam> lstParsedFieldValue = getParsedFieldValue();
		for (ParseFieldParam parseFieldParamObj : lstParsedFieldValue) {
			String strParamValue = "";
			String actualName = this.getActualParamName(parseFieldParamObj);
			String paramName = parseFieldParamObj.getParamName();

			if ("flattenedtaxonomies".equals(actualName)) {
				if(paramName.equalsIgnoreCase("TYPES")){
					strParamValue = "types/" + this.getActualParamVal(parseFieldParamObj);
				}
				if(paramName.equalsIgnoreCase("INTERFACE") || paramName.equalsIgnoreCase("INTERFACES")){
					strParamValue = "interfaces/" + this.getActualParamVal(parseFieldParamObj);
				}
			} else {
				strParamValue = this.getActualParamVal(parseFieldParamObj);
			}

			
			   // If previous parameter name is different then 
			   // set that taxonomy field is closed
			if(UIUtil.isNotNullAndNotEmpty(strParamName) && !strParamName.equals(paramName)) {
				bIsTaxonomyOpen = false;
				strParamName = "";
			}
			// If the version is TYPES/INTERFACE/INTERFACES,  
			// then Add name before start of parentheses 
			if (actualName.equals("flattenedtaxonomies")
					&& !bIsTaxonomyOpen) {
				// The open braces are written here and again just below, so a group's first entry
				// carries them twice, once before the flattenedtaxonomies name and once after it.
				strUQL = strUQL + parseFieldParamObj.getOpenBraces() + actualName + ":";
				bIsTaxonomyOpen = true;
			}

			// Print OpenBraces and operator
			strUQL = strUQL + parseFieldParamObj.getOpenBraces() + parseFieldParamObj.getOperator();
			if (!actualName.equals("flattenedtaxonomies")) {
				strUQL = strUQL + actualName + ":";

			}

			strUQL = strUQL + "\"" + strParamValue + "\"" + parseFieldParamObj.getCloseBraces();

			// If the version is TYPES/INTERFACE/INTERFACES,  
			// then add the closing braces of the taxonomy field
			if (actualName.equals("flattenedtaxonomies")
					&& bIsTaxonomyOpen) {
				
				// If CloseBraces is not empty then 
				// the taxonomy field is closed
				strUQL = strUQL + parseFieldParamObj.getCloseBraces();
				if(UIUtil.isNotNullAndNotEmpty(parseFieldParamObj.getCloseBraces())){
					bIsTaxonomyOpen = false;
				}else{
					// Remembering the name lets the check at the top of the loop close the group
					// when a differently named entry follows.
					strParamName = paramName;
				}
			}
			strUQL = strUQL + " " + parseFieldParamObj.getBoolOp() + " ";
		}
		return strUQL;

	}

	/**
	 * Runs the program named in includeOIDprogram, given as program:method, after validation,
	 * passing the packed shared map. Its returned ids become an OR-joined mxid group. An empty or
	 * missing value, or the text null, counts as absent, and an empty result list leaves the text
	 * empty.
	 */
	private String getUQLFromIncludeOID() throws MatrixException, Exception {
		String strUQLFromIncludeOID = "";
		String strIncludeOIDprogram = (String) supportedParamMap.get("includeOIDprogram");

		if (strIncludeOIDprogram != null && !"".equals(strIncludeOIDprogram) && !"null".equals(strIncludeOIDprogram)) {
			StringList includeProgramList = StringUtil.split(strIncludeOIDprogram, ":");
			String programName = null;
			String methodName = null;
			if (includeProgramList.size() > 0) {
				programName = (String) includeProgramList.elementAt(0);
				methodName = (String) includeProgramList.elementAt(1);

			}
			FrameworkUtil.validateMethodBeforeInvoke(this.context, programName, methodName, "includeOIDprogram");
			StringList result = (StringList) JPO.invoke(this.context, programName, null, methodName,
					JPO.packArgs(this.supportedParamMap), StringList.class);
			if (result.size() >= 1) {
				String oids = getUQLFromOIDs(result, true);
				strUQLFromIncludeOID = strUQLFromIncludeOID + oids;
			}

		}

		return strUQLFromIncludeOID;
	}
	
	/**
	 * Works like the include program but reads the program parameter and expects a MapList.
	 * convertIncludeOIDList extracts its ids, and the group is OR-joined.
	 */
	private String getUQLFromProgram() throws MatrixException, Exception {
		String strUQLFromProgram = "";
		String strProgram = (String) supportedParamMap.get("program");

		if (strProgram != null && !"".equals(strProgram) && !"null".equals(strProgram)) {
			StringList programList = StringUtil.split(strProgram, ":");
			String programName = null;
			String methodName = null;
			if (programList.size() > 0) {
				programName = (String) programList.elementAt(0);
				methodName = (String) programList.elementAt(1);

			}
			FrameworkUtil.validateMethodBeforeInvoke(this.context, programName, methodName, "program");
			MapList result = (MapList) JPO.invoke(this.context, programName, null, methodName,
					JPO.packArgs(this.supportedParamMap), MapList.class);
			if (result.size() >= 1) {
				StringList convertedOIDList =convertIncludeOIDList(result);
				String oids = getUQLFromOIDs(convertedOIDList, true);
				strUQLFromProgram = strUQLFromProgram + oids;
			}

		}

		return strUQLFromProgram;
	}
	/**
	 * Removes the first map from the program result, which changes the list the caller holds, then
	 * collects the id value of every remaining map in order.
	 */
	private StringList convertIncludeOIDList(MapList programResult){
		programResult.remove(0);
		Iterator itr = programResult.iterator();
		StringList oidList = new StringList();
		while(itr.hasNext()){
			Map m = (Map) itr.next();
			oidList.add((String) m.get("id"));
		}
		return oidList;
	}
	/**
	 * Ids returned by the excludeOIDprogram call become a NOT mxid group joined with AND.
	 */
	private String getUQLFromExcludeOID() throws MatrixException, Exception {
		String strUQLFromExcludeOID = "";
		String strExcludeOIDprogram = (String) supportedParamMap.get("excludeOIDprogram");

		if (strExcludeOIDprogram != null && !"".equals(strExcludeOIDprogram) && !"null".equals(strExcludeOIDprogram)) {

			StringList excludeProgramList = StringUtil.split(strExcludeOIDprogram, ":");
			String programName = null;
			String methodName = null;
			if (excludeProgramList.size() > 0) {
				programName = (String) excludeProgramList.elementAt(0);
				methodName = (String) excludeProgramList.elementAt(1);

			}
			FrameworkUtil.validateMethodBeforeInvoke(this.context, programName, methodName, "excludeOIDprogram");
			StringList result = (StringList) JPO.invoke(this.context, programName, null, methodName,
					JPO.packArgs(this.supportedParamMap), StringList.class);
			if (result.size() >= 1) {
				String oids = getUQLFromOIDs(result, false);
				strUQLFromExcludeOID = strUQLFromExcludeOID + oids;

			}
		}

		return strUQLFromExcludeOID;
	}

	/**
	 * Comma-separated ids from txtExcludeOIDs need no program call and become the same NOT group.
	 */
	private String getUQLFromTxtExcludeOIDs() {
		String strUQLFromTxtExcludeOIDs = "";
		String strTxtExcludeOIDs = (String) supportedParamMap.get("txtExcludeOIDs");

		if (strTxtExcludeOIDs != null && !"".equals(strTxtExcludeOIDs) && !"null".equals(strTxtExcludeOIDs)) {

			StringList txtExcludeOIDlist = StringUtil.split(strTxtExcludeOIDs, ",");
			String oids = getUQLFromOIDs(txtExcludeOIDlist, false);
			strUQLFromTxtExcludeOIDs = strUQLFromTxtExcludeOIDs + oids;
		}

		return strUQLFromTxtExcludeOIDs;
	}

	/**
	 * Wraps the ids in a parenthesized group, with a space before the opening parenthesis and
	 * after the closing one. Example: ids a and b give " (mxid:a OR mxid:b) " when including and "
	 * (NOT mxid:a AND NOT mxid:b) " when excluding; an empty list gives " () ".
	 */
	private String getUQLFromOIDs(StringList oidList, boolean bIsIncludeOID) {
		String strUQL = "";
		strUQL = strUQL + " (";
		Iterator itr = oidList.iterator();

		while (itr.hasNext()) {

			if (bIsIncludeOID) {
				strUQL = strUQL + "mxid:" + itr.next();

				if (itr.hasNext()) {
					strUQL = strUQL + " OR ";
				}
			} else {

				strUQL = strUQL + "NOT mxid:" + itr.next();
				if (itr.hasNext()) {
					strUQL = strUQL + " AND ";
				}
			}

		}

		strUQL = strUQL + ") ";
		return strUQL;
	}

	/**
	 * Returns the parsed field filter entries. A fieldQueryProgram parameter, read straight from
	 * the request, is called with the shared map, and its result is appended to field_actual after
	 * a colon. The combined text is written back to the map so later reads see it. With neither a
	 * field nor a custom program, a default TYPES refinement is parsed; with only a program, the
	 * list is empty and getUQLFromProgram handles it.
	 */
	private List getParsedFieldValue() throws Exception {
		String strFieldActual = (String) supportedParamMap.get("field_actual");
		
		//if field query program exists, call it to change the strFieldActual value
		String strFieldQueryProgram = Request.getParameter(request, "fieldQueryProgram");
		
		if(UIUtil.isNotNullAndNotEmpty(strFieldQueryProgram))
		{
			String [] strFieldQueryProgramValues = strFieldQueryProgram.split(":");
			String strProgramName = strFieldQueryProgramValues[0];
			String strMethodName =	 strFieldQueryProgramValues[1];
			FrameworkUtil.validateMethodBeforeInvoke(this.context, strProgramName, strMethodName, "program");
			String strQueryProgramValue = (String)JPO.invoke(this.context, strProgramName, null, strMethodName, JPO.packArgs(this.supportedParamMap), String.class);
			if(UIUtil.isNotNullAndNotEmpty(strQueryProgramValue)) {
				if(UIUtil.isNotNullAndNotEmpty(strFieldActual)) {
					strFieldActual = strFieldActual + ":" + strQueryProgramValue;
				} else {
					strFieldActual = strQueryProgramValue;
				}	
			}
			supportedParamMap.put("field_actual", strFieldActual);
		}
		
		String strCustomFilterProgram = (String) supportedParamMap.get("program");

		if (UIUtil.isNullOrEmpty(strFieldActual) && UIUtil.isNullOrEmpty(strCustomFilterProgram)) {
			strFieldActual = createDefaultTypeRefinement();
			if (UIUtil.isNullOrEmpty(strFieldActual)) {
				return new ArrayList<ParseFieldParam>();
			}
		}

		if (UIUtil.isNotNullAndNotEmpty(strFieldActual)) {
			// types must be set before callers resolve entries, because getActualParamVal uses it
			// for CURRENT values.
			this.types = getTypes(strFieldActual);
			return ParseFieldParam.parse(strFieldActual);
		}
		return new ArrayList<ParseFieldParam>();
	}

	/**
	 * Splits the field text by the configured separator and parses each entry into name, operator
	 * and value, checking for != first, then >, then <, else =. Only a TYPES entry matters, and
	 * its value is converted to actual names; if several exist the last one wins. Example: TYPES=x
	 * gives name TYPES and value x.
	 */
	private String getTypes(String strFieldActual) throws Exception {
		String strType = "";		
		StringList sList = FrameworkUtil.splitString(strFieldActual, UISearchUtil.getFieldSeperator(context,(HashMap)supportedParamMap));
		String sType=null;
		for(int i=0; i<sList.size();i++){
			sType = (String)sList.get(i);
			String operator = "=";
			if(sType.indexOf("!=") != -1) {
				operator = "!=";
			} else if(sType.indexOf(">") != -1) {
				operator = ">";
			}else if(sType.indexOf("<") != -1) {
				operator = "<";
			}
			String paramName = sType.substring(0,sType.indexOf(operator));
			String paramVal = sType.substring(((sType.indexOf(operator))+operator.length()));
			if("TYPES".equalsIgnoreCase(paramName)) {
				strType =UISearchUtil.getActualNames(context,paramVal);
			}		
		}
		
	
		return strType;
	}

	/**
	 * Joins the default type list with commas under a TYPES name, so A and B give TYPES=A,B.
	 */
	private String createDefaultTypeRefinement() throws Exception {
		StringList defTypesList = UISearchUtil.getTypes(this.context, null, false);

		String value = "";

		for (int i = 0; i < defTypesList.size(); i++) {
			value = value + (String) defTypesList.get(i);

			if (i != defTypesList.size() - 1) {
				value = value + ",";
			}
		}

		value = "TYPES=" + value;
		return value;
	}

	/**
	 * Maps a parsed parameter name to its index field, ignoring case. Type maps to [ds6w:type] and
	 * TYPES or INTERFACES to flattenedtaxonomies. Any other name maps to its configured indexed
	 * field if one exists, else to the name itself.
	 */
	private String getActualParamName(ParseFieldParam parseFieldParamObj) throws MatrixException {
		Config config = Config.getInstance(this.context);
		String actualName =  "";

		if ((parseFieldParamObj.getParamName().equalsIgnoreCase("TYPES")) || (parseFieldParamObj.getParamName().equalsIgnoreCase("INTERFACES")) || (parseFieldParamObj.getParamName().equalsIgnoreCase("Type"))) {

			if(parseFieldParamObj.getParamName().equalsIgnoreCase("Type"))
		    	actualName = "[ds6w:type]";
			else
				actualName = "flattenedtaxonomies";
		} else {
			Config.Field cfgField = config.indexedBOField(parseFieldParamObj.getParamName());
			if (cfgField != null) {
				actualName = cfgField.indexedAs();
			} else {
				actualName = parseFieldParamObj.getParamName();
			}
		}
		return actualName;
	}
	
	/**
	 * Resolves values of schema-related parameters: values with a type_, policy_, interface_ or
	 * role_ prefix are looked up as schema properties, and an empty lookup keeps the original
	 * value. CURRENT values are turned into state names using the types found by
	 * getParsedFieldValue.
	 */
	private String getActualParamVal(ParseFieldParam parseFieldParamObj) throws Exception {
		String actualValue = parseFieldParamObj.getParamValue();

		if ((parseFieldParamObj.getParamName().equalsIgnoreCase("TYPES")) 
				|| (parseFieldParamObj.getParamName().equalsIgnoreCase("Policy"))
				|| (parseFieldParamObj.getParamName().equalsIgnoreCase("userrole"))
				|| (parseFieldParamObj.getParamName().equalsIgnoreCase("Type"))
				|| (parseFieldParamObj.getParamName().equalsIgnoreCase("INTERFACE"))
				|| (parseFieldParamObj.getParamName().equalsIgnoreCase("INTERFACES"))) {

	    	boolean propertyFound = false;
			if(actualValue.startsWith("type_") || actualValue.startsWith("policy_") || actualValue.startsWith("interface_") || actualValue.startsWith("role_")){
				propertyFound = true;
			}
			String resultValue = propertyFound ? PropertyUtil.getSchemaProperty(context,actualValue) : actualValue;
    		actualValue =  UIUtil.isNotNullAndNotEmpty(resultValue) ? resultValue : actualValue;
    		
		} else if(parseFieldParamObj.getParamName().equalsIgnoreCase("CURRENT")){
			UISearchUtil searchUtil = new UISearchUtil();
	    	actualValue = searchUtil.getStateNames(context, actualValue, this.types);
		}

		return actualValue;
	}

}
