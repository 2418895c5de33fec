/*
 * Builds and runs a type-ahead search against the federated search service and returns the
 * matching objects as maps of id and type. The constructor turns a URL query string, request map
 * and field expression into supportedParamMap; search then wraps the clause from generateUQL in
 * parentheses, ANDs on a term for the typed text, runs it through CVSearch, and resolves each
 * hit's resourceid through DomainObject.getInfo. generateUQL combines clauses from the field
 * expression, include and exclude OID programs, a literal exclude list and a program that supplies
 * ids. These steps share state: the OID program steps merge the request map into
 * supportedParamMap, and getParsedFieldValue sets types, which later CURRENT values depend on.
 */
package com.calnera.apps.common.search;

import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.federated_search.exceptions.FederatedSearchException;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.ui.UIFullSearchConstants;
import com.calnera.apps.framework.ui.UISearchUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.enovia.bps.search.ParseFieldParam;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Each instance holds one search setup fixed by the constructor; every call to search builds a
 * fresh CVSearch and stores it in the public search field.
 */
public class TypeAheadNextGen implements UIFullSearchConstants {

    /**
     * Parameters parsed from the URL query string, or null when that string has no '?'; it is the
     * argument packed for every JPO call and gains field, field_actual and request map entries
     * along the way.
     */
    private Map supportedParamMap = new HashMap();
    /**
     * Request parameters taken from the requestMap entry of paramMap; they reach supportedParamMap
     * only through the include and exclude OID steps.
     */
    private Map supportedRequestMap = new HashMap();
    /**
     * Maximum hit count as text; null or empty keeps the default of 20 used in search.
     */
    private String queryLimit = "";
    private Context context;
    /**
     * Comma-separated field names; if the string contains LABEL the typed text is matched against
     * label instead of identifier, and each entry other than NAME may add an extra predicate.
     */
    private String typeAheadMapping;
    /**
     * Type names resolved from a TYPES entry by getParsedFieldValue; getActualParamVal needs them
     * to resolve CURRENT state names.
     */
    private String types = new String();
    /**
     * Field expression passed in by the caller; getParsedFieldValue appends it to the field value
     * it parses.
     */
    private String fieldProgramResult;
    public CVSearch search;

    /**
     * Returns an empty list when query building fails or the search reports an IO or federated
     * error; otherwise it returns the id and type of each hit, in hit order.
     */
    public MapList search(Context context, String queryString) throws MatrixException
    {
    	MapList finalResultMapList = new MapList();
    	try
    	{
    	search = new CVSearch(context); 
		// The typed text arrives URL-encoded and is decoded before it is placed in the query.
		String tmpqueryString = XSSUtil.decodeFromURL(queryString);
		SearchQueryParam tmp = new SearchQueryParam(); 
		tmp.setLocale(context.getLocale().toString()); 
		tmp.setTenant(context.getTenant()); 
		// For example, a queryLimit of "50" asks the service for up to 50 hits; null or empty
		// keeps 20.
		int intLimit = 20;
		if(UIUtil.isNotNullAndNotEmpty(queryLimit)){
			intLimit = Integer.valueOf(queryLimit);
		} 
		tmp.setNresults(intLimit); 
		List sources = new ArrayList(); 
		String source3DSpace = "3DSpace";
		sources.add(source3DSpace); 
		tmp.setSource(sources); 
		// A random suffix gives each request its own label.
		tmp.setLabel(source3DSpace+Math.random());
		StringBuffer sb = new StringBuffer();

		try
		{
			sb.append("(" + generateUQL() + ") ");
			// An empty input or a lone "*" adds no text term, so only the constraint clause
			// filters the results.
			if(UIUtil.isNotNullAndNotEmpty(tmpqueryString) && !("*".equalsIgnoreCase(tmpqueryString))) 
            {
                if(typeAheadMapping.contains("LABEL")) 
                {
                	sb.append("AND ( label : \"");
                }  
                else 
                {
                	sb.append("AND ( identifier : \"");
                } 
                sb.append(tmpqueryString); 
                sb.append("\""); 
                // For example, mapped predicates p1,p2 and the input ab give: AND ( label : "ab"
                // OR [p1] :ab OR [p2] :ab ). Only the first term is quoted.
                String predicates = getTypeAheadMappingPredicates(); 
                if(UIUtil.isNotNullAndNotEmpty(predicates) && predicates.split(",").length > 0) 
                {
                	String []fields = predicates.split(",");
                	for (int forcntr = 0; forcntr < fields.length; forcntr++) 
                	{
                		sb.append(" OR [");
                		sb.append(fields[forcntr]);
                		sb.append("] :");
                		sb.append(tmpqueryString);
                	}
                } 
                sb.append(" )"); 
            } 

		}
		catch(Exception e)
		{
			// Any failure while building the clause, including a failed JPO call, ends the search
			// with an empty result instead of propagating.
			return new MapList();
		}

		tmp.setQuery(sb.toString()); 
		try
		{
			JSONAnswer answer = search.run(tmp);
			if(answer.results !=null && answer.results.size() >0){

				for(int i = 0; i < answer.results.size(); i++){
					JSONHit innerHit = (JSONHit) answer.results.get(i);
					Map returnMap = new HashMap();
					for(int k=0; k < innerHit.attributes.size(); k++){
						JSONHit.HitAttribute attrib = (JSONHit.HitAttribute) innerHit.attributes.get(k);
						// Only the first value of the resourceid attribute is kept, under the key
						// physicalid. A hit without it still adds an empty map.
						if("resourceid".equalsIgnoreCase(attrib.name)){
							returnMap.put("physicalid", attrib.value.get(0));
						}
					}
					finalResultMapList.add(returnMap);
				}
			}

		}catch(IOException excp){
			return new MapList();
		}
    	}catch(FederatedSearchException exception){
			return new MapList();
		}
		// Hits are resolved by physical id, so the caller gets the id and type selects, not the
		// raw search attributes.
		return convertPhysicalIdToObjectID(finalResultMapList);
    }
    /**
     * Collects the physicalid of each map into an array, in list order, and fetches id and type
     * for all of them in a single getInfo call. A map without physicalid gives a null array entry.
     * A FrameworkException yields an empty list.
     */
    private MapList convertPhysicalIdToObjectID(MapList mapList){
		String[] objectIds = new String[mapList.size()];
		MapList returnMapList = new MapList();
		for(int i = 0;i < mapList.size(); i++){
			Map returnMap = (Map) mapList.get(i);
			objectIds[i] = (String)returnMap.get("physicalid");
		}
		StringList selects = new StringList();
		selects.add("id");
		selects.add("type");
		try{
			returnMapList = DomainObject.getInfo(context, objectIds, selects);
		}catch(FrameworkException exception){
			//ignore exception
		}
		return returnMapList;
	}
    /**
     * Parses the URL parameters, then reads requestMap and queryLimit when paramMap is given. If a
     * field result is supplied but the URL has no field parameter, the raw result is stored as
     * field_actual, and its symbolic names, converted using the configured field separator, are
     * stored as field.
     */
    public TypeAheadNextGen(Context pcontext,String queryParamString,String sTypeAheadMapping,String fieldResult,Map paramMap) throws Exception {
    	this.context = pcontext;
    	supportedParamMap = convertURLParamToMap(queryParamString);
    	if(paramMap != null){
    		supportedRequestMap = (Map)paramMap.get("requestMap");
    		queryLimit = (String)paramMap.get("queryLimit");
    	}
    	this.typeAheadMapping = sTypeAheadMapping;
    	this.fieldProgramResult = fieldResult;
        if(UIUtil.isNotNullAndNotEmpty(fieldProgramResult) && UIUtil.isNullOrEmpty((String)supportedParamMap.get("field"))){
            String seprator = UISearchUtil.getFieldSeperator(context, (HashMap)supportedParamMap);
            supportedParamMap.put("field_actual", fieldProgramResult);
            supportedParamMap.put("field", UISearchUtil.convertSymbolicNames(context,fieldProgramResult,seprator));
        }
    }

	/**
	 * Joins the clauses in a fixed way. The field clause comes first, the include clause is put in
	 * front of it with AND, the exclude clauses are appended with AND, and the program clause is
	 * appended with OR. For example, with clauses F, I, E and P the result is "I AND F AND  E OR
	 * P", with no extra grouping.
	 */
	private String generateUQL() throws Exception {
		StringBuffer strClauses = new StringBuffer();
		String finalUQL = "";
		String txtQuery = "";
		// Call order matters. The field step runs before any merge, the include and exclude steps
		// merge the request map into supportedParamMap, and the program step then sees the merged
		// map.
		String fieldParamUQL = getUQLFromFieldParam();
		String incOidUQL = getUQLFromIncludeOID();
		String excOidUQL = getUQLFromExcludeOID();
		String txtExcOidUQL = getUQLFromTxtExcludeOIDs();
		String incProgramUQL = getUQLFromProgram();
		
		if(!"".equalsIgnoreCase(fieldParamUQL)) {
			strClauses.append(fieldParamUQL);
		}
		
		//Include OIDs program
		if(!"".equalsIgnoreCase(incOidUQL)){
			if(!"".equalsIgnoreCase(strClauses.toString()))
				strClauses.insert(0, incOidUQL+" AND ");
			else 
				strClauses.append(incOidUQL);
		}
		
		//Exclude OIDs program
		if(!"".equalsIgnoreCase(excOidUQL)){
			if(!"".equalsIgnoreCase(strClauses.toString()))
				strClauses.append(" AND  " + excOidUQL );
			else 
				strClauses.append(excOidUQL);
		}
		
		//txtExcludeOIDs 
		if(!"".equalsIgnoreCase(txtExcOidUQL)){
			if(!"".equalsIgnoreCase(strClauses.toString()))
				strClauses.append(" AND "+ txtExcOidUQL );
			else
				strClauses.append(txtExcOidUQL);
		}
		
		//program
		if(!"".equalsIgnoreCase(incProgramUQL)){
			if(!"".equalsIgnoreCase(strClauses.toString()))
				strClauses.append(" OR "+ incProgramUQL );
			else
				strClauses.append(incProgramUQL);
		}
		
		finalUQL = strClauses.toString();
		// When an include program is configured but returned no ids, incOidUQL is empty, so the
		// literal clause (mxid:OBJECTID) is ANDed in front of the rest.
		if (UIUtil.isNotNullAndNotEmpty((String) supportedParamMap.get("includeOIDprogram"))
				&& UIUtil.isNullOrEmpty(incOidUQL)) {
			finalUQL = "(mxid:OBJECTID)" + " AND "
					+ finalUQL;
		}
		
		return finalUQL;
	}

	/**
	 * Each parsed entry becomes open braces, operator, name:"value" and close braces, followed by
	 * its boolean operator. TYPES values get a types/ prefix, and INTERFACE or INTERFACES values
	 * get an interfaces/ prefix.
	 */
	private String getUQLFromFieldParam() throws Exception {
		
		String uql = "";
		List fieldValues = getParsedFieldValue();
		String paramname = "";
		String bind = "";
		String value = "";
		boolean startOfflattenedTaxonomies = false;
		String lastParam = "";
		for (ParseFieldParam paramVal : (List<ParseFieldParam>) fieldValues) {
			paramname = "";
			bind = "";
			paramname = getActualParamName(paramVal);
			String dbparamval = paramVal.getParamName();
			if (dbparamval.equalsIgnoreCase("TYPES")) {
				value = "types/" + getActualParamVal(paramVal);
			} else if (dbparamval.equalsIgnoreCase("INTERFACE") || dbparamval.equalsIgnoreCase("INTERFACES")) {
				value = "interfaces/" + getActualParamVal(paramVal);
			} else {
				value = getActualParamVal(paramVal);
			}
		
			
			// A different parameter name ends a run of taxonomy entries, so the next taxonomy
			// entry starts a new flattenedtaxonomies: prefix.
			if(UIUtil.isNotNullAndNotEmpty(lastParam) && !lastParam.equals(dbparamval)){
				startOfflattenedTaxonomies = false;
				lastParam = "";
			}
			// Consecutive TYPES or INTERFACES entries share one flattenedtaxonomies: prefix. For
			// example, TYPES=A then TYPES=B with OR and no braces give
			// flattenedtaxonomies:"types/A" OR "types/B".
			if (paramname.equals("flattenedtaxonomies") && !startOfflattenedTaxonomies) {
				uql += paramVal.getOpenBraces() + paramname + ":";
				startOfflattenedTaxonomies = true;
			}
			
			//add open braces and operator
			uql+= paramVal.getOpenBraces() + paramVal.getOperator();  
			//add param name
			if(!paramname.equals("flattenedtaxonomies")) {
				uql+= paramname+":" ;
			}
			
			uql += "\"" + value + "\"" + paramVal.getCloseBraces();
			if (paramname.equals("flattenedtaxonomies") && startOfflattenedTaxonomies) {
				uql += paramVal.getCloseBraces();
				// A non-empty close brace ends the group. Otherwise the name is remembered, so the
				// next entry with the same name continues the group.
				if(UIUtil.isNotNullAndNotEmpty(paramVal.getCloseBraces())) startOfflattenedTaxonomies = false;
				else lastParam = dbparamval;
			}
			
			uql += " ";
			//add bool operator
			uql += paramVal.getBoolOp() + " ";

		}
		
		return uql;
	}
	
	
	/**
	 * Reads a program:method value, where the text "null" counts as absent. It merges the request
	 * map into supportedParamMap for good, validates the method, and expects a StringList of ids,
	 * which become an OR of mxid terms.
	 */
	private String getUQLFromIncludeOID() throws MatrixException, Exception {
		String uql = "";
		
		String programOID = (String) supportedParamMap.get("includeOIDprogram");
		if (programOID != null && !"".equals(programOID) && !"null".equals(programOID)) {
			//Get program and method name
			StringList progAndMethod = StringUtil.split(programOID, ":");
			String programName = null;
			String methodName = null;
			if (progAndMethod.size() > 0) { 
				programName = (String) progAndMethod.elementAt(0);
				methodName = (String) progAndMethod.elementAt(1);
			}
			// Merging both maps and passing it to program
			supportedParamMap.putAll(supportedRequestMap);
			FrameworkUtil.validateMethodBeforeInvoke(context, programName, methodName, "includeOIDprogram");
			StringList jpoResult = (StringList) JPO.invoke(context, programName, null, methodName,
					JPO.packArgs(supportedParamMap), StringList.class);
			if (jpoResult.size() >= 1) {
				uql = getUQLFromOIDs(jpoResult, true);
			}
		}
		return uql;
	}
	
	/**
	 * Works like the include step, but the method must return a MapList. Its first entry is
	 * dropped and the id values of the remaining entries are ORed. No merge happens here.
	 */
	private String getUQLFromProgram() throws MatrixException, Exception {
		String uql = "";
		String programOID = (String) supportedParamMap.get("program");
		
		if (programOID != null && !"".equals(programOID) && !"null".equals(programOID)) {
			//Get program and method name
			StringList progAndMethod = StringUtil.split(programOID, ":");
			String programName = null;
			String methodName = null;
			if (progAndMethod.size() > 0) {
				programName = (String) progAndMethod.elementAt(0);
				methodName = (String) progAndMethod.elementAt(1);
			}
			//call JPO method
			FrameworkUtil.validateMethodBeforeInvoke(context, programName, methodName, "program");
			MapList includeMapList = (MapList) JPO.invoke(context, programName, null, methodName,
					JPO.packArgs(supportedParamMap), MapList.class);
			if (includeMapList.size() >= 1) {
				StringList includeIdLists=convertIncludeOIDList(includeMapList);
				uql = getUQLFromOIDs(includeIdLists, true);
			}
		}
		return uql;
	}
	//drops the first entry of the program result and collects the object ids
	private StringList convertIncludeOIDList(MapList list) {
		// The removal changes the list passed in. A map without an id key adds null.
		list.remove(0);
		Iterator iter=list.iterator();
		StringList idLists=new StringList();
		while(iter.hasNext()){
			Map map=(Map)iter.next();
			idLists.add((String)map.get("id"));
		}
		return idLists;
	}

	/**
	 * Works like the include step, but the returned ids become ANDed NOT mxid terms, so the clause
	 * rules those objects out.
	 */
	private String getUQLFromExcludeOID() throws MatrixException, Exception {
		String uql = "";
		//get value for the key
		String programOID = (String) supportedParamMap.get("excludeOIDprogram");
		if (programOID != null && !"".equals(programOID) && !"null".equals(programOID)) {
			//Get program and method name
			StringList progAndMethod = StringUtil.split(programOID, ":");
			String programName = null;
			String methodName = null;
			if (progAndMethod.size() > 0) {
				programName = (String) progAndMethod.elementAt(0);
				methodName = (String) progAndMethod.elementAt(1);
			}
			// Merging both maps and passing it to program
			supportedParamMap.putAll(supportedRequestMap);
			FrameworkUtil.validateMethodBeforeInvoke(context, programName, methodName, "excludeOIDprogram");
			StringList jpoResult = (StringList) JPO.invoke(context, programName, null, methodName,
							JPO.packArgs(supportedParamMap), StringList.class);
			if (jpoResult.size() >= 1) {
				uql = getUQLFromOIDs(jpoResult, false);
			}
		}
		return uql;
	}

	/**
	 * For example, "a,b" gives " (NOT mxid:a AND NOT mxid:b) ". No program is called here.
	 */
	private String getUQLFromTxtExcludeOIDs() {
		String uql = "";
		String txtExcludeOIDs = (String)supportedParamMap.get("txtExcludeOIDs");
		if(txtExcludeOIDs != null && !"".equals(txtExcludeOIDs) &&  !"null".equals(txtExcludeOIDs)){
			//Splitting comma seperated string into stringlist
			StringList jpoResult = StringUtil.split(txtExcludeOIDs, ",");
			uql = getUQLFromOIDs(jpoResult, false);
		}
		return uql;
	}
	
	/**
	 * For example, include ids 1 and 2 give " (mxid:1 OR mxid:2) ". Exclude mode joins NOT mxid
	 * terms with AND instead.
	 */
	private String getUQLFromOIDs(StringList objectIds, boolean isInclude) {
		String queryClause = "" + " (";

		Iterator iter = objectIds.iterator();
		while (iter.hasNext()) {
			if (isInclude) {
				queryClause += "mxid:" + iter.next();
				if (iter.hasNext())
					queryClause += " OR ";
			} else {
				queryClause += "NOT mxid:" + iter.next();
				if (iter.hasNext())
					queryClause += " AND ";
			}
		}
		queryClause += ") ";
		return queryClause;
	}
	
	
	
	/**
	 * Joins, in this order and separated by ':', the field parameter, the string returned by
	 * fieldQueryProgram, and fieldProgramResult. For example, field TYPES=Part and a field result
	 * CURRENT=Released give TYPES=Part:CURRENT=Released. Empty parts are skipped, and an empty
	 * total yields an empty list.
	 */
	private List getParsedFieldValue() throws Exception{
		
		String field = (String) supportedParamMap.get("field");
		String fldFieldValue = "";
		String fldFieldQueryProgram = (String) supportedParamMap.get("fieldQueryProgram");
		if (UIUtil.isNotNullAndNotEmpty(field))
        {
                  fldFieldValue+=field;
        }
		// The program is called only when the value splits into exactly a class and a method.
		if (UIUtil.isNotNullAndNotEmpty(fldFieldQueryProgram) && fldFieldQueryProgram.split(":").length == 2)
        {
             String args[] = fldFieldQueryProgram.split(":");
             String strClass = args[0];
             String strMethod = args[1];
             FrameworkUtil.validateMethodBeforeInvoke(context, strClass, strMethod, "program");
             String programFieldValue = (String) JPO.invoke(context, strClass, null, strMethod, JPO.packArgs(supportedParamMap),
                           String.class);
             if(UIUtil.isNotNullAndNotEmpty(programFieldValue)){
                           if(UIUtil.isNotNullAndNotEmpty(fldFieldValue)){
                                   fldFieldValue+=":"+programFieldValue;
                           }else{
                                   fldFieldValue = programFieldValue;
                           }
             }
        }
		if (UIUtil.isNotNullAndNotEmpty(fieldProgramResult))
		{
		       if(UIUtil.isNotNullAndNotEmpty(fldFieldValue)){
		              fldFieldValue+=":"+fieldProgramResult;
		        }else{
		              fldFieldValue = fieldProgramResult;
		       }
		}
		if (UIUtil.isNullOrEmpty(fldFieldValue))
		{
			return new ArrayList();
		}

        if (UIUtil.isNotNullAndNotEmpty(fldFieldValue)) {
                      // types must be set before parsing, because CURRENT values are later
                      // resolved against it.
                      types = getTypes(fldFieldValue);
                return ParseFieldParam.parse(fldFieldValue);
        }
        return new ArrayList();
	}
	
	/**
	 * Splits the field value on the configured separator and takes the name before each entry's
	 * operator. When an entry's name is TYPES, its value is resolved to actual type names. If
	 * several TYPES entries appear, the last one wins. The local types hides the field, and the
	 * caller assigns the result.
	 */
	private String getTypes(String fldFieldValue) throws Exception{
	    String operator="";
	    String paramname="";
	    String paramval="";
	    int firstoccIndx;
	    String tempString = "";
	    String sTemp="";
	    String types ="";
	    StringList fieldValues = FrameworkUtil.splitString(fldFieldValue,UISearchUtil.getFieldSeperator(context,(HashMap)supportedParamMap));

	    for (int tempCntr = 0; tempCntr < fieldValues.size(); tempCntr++)
	    {
	        tempString = (String) fieldValues.get(tempCntr);
	        sTemp=tempString;
	        operator="=";
	        // "!=" is checked first, because the default "=" would otherwise split a!=b into the
	        // name a! and the value b. If no "!=" is found, ">" is tried, then "<", then "=".
	        firstoccIndx = sTemp.indexOf("!=");
	        if(firstoccIndx!=-1)
	        {
	            operator="!=";
	        }
	        else
	        {
	            firstoccIndx = sTemp.indexOf(">");
	            if(firstoccIndx!=-1)
	            {
	                operator=">";
	            }
	            else
	            {
	                firstoccIndx = sTemp.indexOf("<");
	                if(firstoccIndx!=-1)
	                {
	                    operator="<";
	                }
	            }
	        }
	        paramname=sTemp.substring(0,sTemp.indexOf(operator));
	        paramval=sTemp.substring(sTemp.indexOf(operator)+operator.length());
	        if ("TYPES".equalsIgnoreCase(paramname))
	                     types = UISearchUtil.getActualNames(context,paramval);
	        
	    }
	    return types;
	}
	
	/**
	 * Type maps to type, and TYPES or INTERFACES map to flattenedtaxonomies. Any other name maps
	 * to its indexed name from the data model config, or stays as it is when it is not indexed.
	 */
	private String getActualParamName(ParseFieldParam paramVal) throws MatrixException{
		String paramName = "";
		DataModelConfig dmconfig = (DataModelConfig)Config.getInstance(context, Config.ConfigType.DataModelConfig);
		Field fld = null;
		if ( (paramVal.getParamName().equalsIgnoreCase("TYPES")) || (paramVal.getParamName().equalsIgnoreCase("INTERFACES")) || (paramVal.getParamName().equalsIgnoreCase("Type")) ){
			
			if ( paramVal.getParamName().equalsIgnoreCase("Type") ){
				paramName = "type";
			}else {
				paramName = "flattenedtaxonomies";
			}
		}else{
			fld = dmconfig.indexedBOField(paramVal.getParamName());
			if(fld!=null){
				paramName = fld.indexedAs();
			}
			else{
				paramName = paramVal.getParamName();
			}
		}
        return paramName;
	}
	
	/**
	 * For type, policy, role and interface parameters, a symbolic value starting with type_,
	 * policy_, interface_ or role_ is resolved through the schema property. If the resolved value
	 * is empty, the raw value is kept. CURRENT values are turned into state names using types.
	 */
	private String getActualParamVal(ParseFieldParam paramVal) throws Exception{
		String paramValue = "";
		Object attribute = null;
		String temppvalue = paramVal.getParamValue();
		if ( (paramVal.getParamName().equalsIgnoreCase("TYPES")) || (paramVal.getParamName().equalsIgnoreCase("Policy")) || (paramVal.getParamName().equalsIgnoreCase("userrole")) || (paramVal.getParamName().equalsIgnoreCase("Type")) || (paramVal.getParamName().equalsIgnoreCase("INTERFACE")) || (paramVal.getParamName().equalsIgnoreCase("INTERFACES")) ){
			boolean start = false;
			if (temppvalue.startsWith("type_") || temppvalue.startsWith("policy_") || temppvalue.startsWith("interface_") || temppvalue.startsWith("role_")) {
				start = true;
			}
			if(start){
				temppvalue = PropertyUtil.getSchemaProperty(context,temppvalue);
			}
			paramValue = UIUtil.isNotNullAndNotEmpty(temppvalue)?temppvalue:paramVal.getParamValue();
		}else if (paramVal.getParamName().equalsIgnoreCase("CURRENT")){
				paramValue = new UISearchUtil().getStateNames(context,paramVal.getParamValue(),types);
		}else{
			paramValue = temppvalue;
		}
		return paramValue;
	}
	
	/**
	 * Keeps the parameters in insertion order, lets a later duplicate overwrite an earlier one,
	 * skips pairs with no name before '=', and does not decode values. For example, x?a=1&b=2
	 * gives {a=1, b=2}.
	 */
	public Map<String, String> convertURLParamToMap(String query){
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		int index = query.indexOf("?");
		if(index == -1)
			return null;
		query = query.substring(index+1,query.length());
		if (query.indexOf("&")>0){
			StringTokenizer strToken = new StringTokenizer(query, "&");
			while (strToken.hasMoreTokens()){
				String paramValPair = strToken.nextToken();
				    String param = "";
				    String value = "";
				    if (paramValPair.indexOf("=")>0){
					param = paramValPair.substring(0,paramValPair.indexOf("="));
					// The value is everything after the first '=', so a=b=c gives the value b=c.
					value = paramValPair.substring(paramValPair.indexOf("=")+1,paramValPair.length());
					paramMap.put(param, value);
				   }
			}
		}
		else {
			if (query.indexOf("=")>0){
				paramMap.put(query.substring(0,query.indexOf("=")), query.substring(query.indexOf("=")+1,query.length()));
			}
		}
		return paramMap;
	}
	/**
	 * For each mapped field other than NAME, reads the sixw attribute of its indexed field and
	 * joins the non-empty values with commas.
	 */
	private String getTypeAheadMappingPredicates() throws Exception {

		String []fields = typeAheadMapping.split(",");
		StringBuffer predicates = new StringBuffer();
		DataModelConfig  dmconfig = (DataModelConfig)Config.getInstance(context, Config.ConfigType.DataModelConfig);
		for (String str : fields) {

			if(!"NAME".equalsIgnoreCase(str)){
			String predicate = (String)dmconfig.indexedBOField(str).getAttributes().get("sixw");
			if(UIUtil.isNotNullAndNotEmpty(predicate)){
				if (predicates.length() == 0) {
					predicates.append(predicate);
				} else {
					predicates.append(",");
					predicates.append(predicate);
				}
			}
		}
		}
		return predicates.toString();
	}
	
	
}
