/*
 * Runs a one-level search under a root object and returns the hits as a paged JSON answer.
 * parseRequest reads a SearchReq into instance fields: the root, the set label, the where clause,
 * the page window, the sort expression and the select lists. getResponse then calls listContents,
 * which expands the root into a named set, sorts it, prints one page as JSON, counts the whole set
 * and deletes it. getResponse maps each printed object back onto the requested predicates and adds
 * taxonomy and icon entries. Because the fields carry state between the calls, parseRequest must
 * run first on the same instance.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.SearchReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class processes the request and provides the response of it.
 *
 */

public class SearchInContextUtil {

	/**
	 * Page size, read from nresults; getResponse divides the start index by it to get the page
	 * number.
	 */
	private long _NbObjectPerPage = 50;
	private long _startIndex = 0;
	/**
	 * Total members of the expanded set, counted in listContents before the set is deleted; every
	 * failure path there resets it to 0.
	 */
	private long _nbHits = 0;
	/**
	 * Sort expression passed to 'sort set': a '+' or '-' prefix, then a select. It stays
	 * '-modified' unless the order field maps to exactly one attribute.
	 */
	private String _sort_order = "-modified";
	/**
	 * _label becomes the name of the temporary set, and _query becomes the where clause of the
	 * expand.
	 */
	private String _rootPhysicalID = "";
	private String _label = "";
	private String _query = "";

	/**
	 * _select_predicate holds the caller's predicates in request order; _select_query holds the
	 * selects actually printed after each predicate is mapped to attribute names.
	 */
	private List<String> _select_predicate = new ArrayList<String>();
	private StringList _select_query = new StringList();
	private Set<String> _person_predicates = new HashSet<String>();

	/**
	 * Set when the request asks for files; it also tells getResponse to fetch icons.
	 */
	private boolean _fetchImage = false;
	
	private static final String ICON = "icon";
	private static final String LARGEICON = "largeicon";
	private static final String SELECT_PHYSICALID = "physicalid";
	
	/**
	 * Icon options shared by every instance and set once when the class loads; used to build the
	 * modeler icon selects.
	 */
	private static IconOptions options = new IconOptions();
	static {
		options.setIncludeSubtype(true);
	    options.setMandatoryModelers(Arrays.asList("Document", "VPMReference"));
	}
	

	/**
	 * parse the request and create relevant data for further processing.
	 * 
	 * @param context the user context
	 * @param req the search request
	 * @throws JsonWebApplicationException if the request is missing or invalid
	 */
	public void parseRequest(Context context,SearchReq req) throws JsonWebApplicationException{
		try {			
			if(null != req){
				_rootPhysicalID = req.getRoot_physicalid();
				_label = req.getLabel();
				_query = req.getQuery();
				// All three values must be non-empty; otherwise an exception is thrown, and the
				// catch below turns it into BAD_REQUEST.
				if(null != _rootPhysicalID && !_rootPhysicalID.isEmpty() &&  null != _label && !_label.isEmpty() && null != _query && !_query.isEmpty()) {					
					_NbObjectPerPage = req.getNresults();
					String next_start = req.getNext_start();
		
					// next_start has the 'index page' form that getResponse hands back, and only
					// its first token is read, so '120 3' resumes at 120. A value made only of
					// spaces splits into no tokens and is rejected; a non-numeric first token
					// makes parseLong throw.
					if(null != next_start && !next_start.isEmpty()){
						String[] next_startArray = next_start.split(" ");
						if(next_startArray.length > 0){
							_startIndex = Long.parseLong(next_startArray[0]);
						}
						else{
							throw new Exception("REQUEST_PARSING_ERROR");
						}
					}
					else{
						_startIndex = req.getStart();
					}
		
					// Rebuilt on each parse; the thumbnail and icon selects come first, and only
					// when files are requested.
					_select_query.clear();
					if(!req.getSelect_file().isEmpty()) {
						_select_query.addAll(ENOAttributesResourcesServices.getThumbnailSelects());
						_select_query.addAll(ENOResourcesServices.getModelersIconSelect(context, options));
						_fetchImage = true;
					}

					String order_field = req.getOrder_field();
					String order_by = null;
					_select_predicate.clear();
					// The request's list replaces the field, so getResponse later walks the same
					// predicates in the same order.
					_select_predicate = req.getSelect_predicate();
					
					int select_size = _select_predicate.size();
					
					for(int i=0; i< select_size; i++) {

						String predicate = _select_predicate.get(i);
						if(null != predicate && !predicate.isEmpty()) {
							
							List<String> attributeNames = new ArrayList<String>();
							// A ds6w predicate maps through the lookup table to one or more
							// attribute names, or to null, which adds nothing. mxid maps to id,
							// flattenedtaxonomies adds no select because getResponse derives it
							// from the type, and any other predicate is selected under its own
							// name.
							if(predicate.startsWith("ds6w")) {
								attributeNames = LibraryPredAttrMap.PRED_ATTR_NAMES.get(predicate);
							} 
							else if(predicate.equals("mxid")) {
								attributeNames.add("id");
							}
							else if(predicate.equals("flattenedtaxonomies")){
								//add nothing to select for taxonomies
								continue;
							}
							else {
								attributeNames.add(predicate);
							}
							
							if(null != attributeNames) {
								int attName_size = attributeNames.size();
								for(int x=0; x<attName_size; x++) {
									String name = attributeNames.get(x);
									_select_query.addElement(name);
								}
								// Only a predicate that maps to exactly one attribute can drive
								// sorting; a predicate computed from several attributes leaves the
								// default sort.
								if(!order_field.isEmpty() && order_field.equals(predicate)) {
									if(attName_size == 1) {
										order_by = attributeNames.get(0);
									}
								}
							}
						
						}
					}
					
					// physicalid is always selected because getResponse keys each object, its type
					// check and its icons on it.
					if(!_select_query.contains(SELECT_PHYSICALID)) {
						_select_query.addElement(SELECT_PHYSICALID);
					}
					
					// 'asc' gives a '+' prefix and any other order value gives '-'; for example,
					// order field 'name' with 'asc' yields '+name'.
					if(null != order_by && !order_by.isEmpty()){
						if(req.getOrder_by().equals("asc"))
							_sort_order = "+"+order_by;
						else
							_sort_order = "-"+order_by;
					}
					
					_person_predicates.clear();
					// getResponse shows the values of these predicates as a person's full name.
					_person_predicates = req.getPerson_predicate();
				}//required fields
				else{
					throw new Exception("REQUEST_PARSING_ERROR");
				}
			}//req is null
			else {
				throw new Exception("REQUEST_PARSING_ERROR");
			}
		}catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST,"REQUEST_PARSING_ERROR","error in parsing request");			
		}
	}

	/**
	 * returns the JsonObject response.
	 * 
	 * @param context the user context
	 * @param language the language used when fetching icons
	 * @return JsonObject
	 * @throws JsonWebApplicationException if fetching or processing the result fails
	 */
	public JsonObject getResponse(Context context, String language) throws JsonWebApplicationException {

		JsonObjectBuilder jsonObjBuilder = Json.createObjectBuilder();
		try{
			// listContents returns null when nothing is printed, so result_size is then 0.
			MapList result = listContents(context);
			HashMap<String, HashMap<String,String>> iconUrlsMap = null;
			
			if(_fetchImage) {
				iconUrlsMap = IconFetchUtil.getIcons(context, language, _select_query, result);
			}
			
			int result_size = (null != result) ? result.size() : 0;
			// With start 100, page size 50 and 20 results, the page number is 100/50 = 2, and
			// next_start reads '120 3'; parseRequest reads 120 back.
			long nextStartIndex = _startIndex + result_size;
			long pageNo = _startIndex / _NbObjectPerPage;
			String next_Start = String.valueOf(nextStartIndex)+" "+String.valueOf(pageNo+1);

			JsonObjectBuilder info = Json.createObjectBuilder().add("nhits",_nbHits)
					.add("nresults", result_size).add("next_start", next_Start);
			jsonObjBuilder.add("infos", info);

			JsonArrayBuilder resultsBuilder = Json.createArrayBuilder();

			for(int m =0; m< result_size; m++) {
				JsonObjectBuilder singleObjBuilder = Json.createObjectBuilder();
				JsonArrayBuilder attrArr = Json.createArrayBuilder();

				Map<String,String> singleObjMap = (Map<String,String>) result.get(m);
				if(!singleObjMap.isEmpty()) {
					// Predicates are walked in request order, so the attributes come out in the
					// same order; flattenedtaxonomies is skipped here and added from the type
					// below.
					int predicatesSize = _select_predicate.size();
					for(int p=0;p<predicatesSize;p++){
						String predicate = _select_predicate.get(p);
						if(!predicate.isEmpty() && !predicate.equals("flattenedtaxonomies")){
							JsonObjectBuilder attribBuilder = Json.createObjectBuilder();
							attribBuilder.add("name", predicate);
							
							// This is the same mapping as in parseRequest, so the keys looked up
							// here match the selects that were printed.
							List<String> attributeNames = new ArrayList<String>();
							if(predicate.equals("mxid")) {
								attributeNames.add("id");
							} 
							else if(predicate.startsWith("ds6w")) {
								attributeNames = LibraryPredAttrMap.PRED_ATTR_NAMES.get(predicate);
							} 
							else {		
								attributeNames.add(predicate);
							}
							
							// With several attributes, the value is computed from all of them;
							// with one, the raw value is used, or '' when it is missing. A null or
							// empty mapping leaves an entry with a name only.
							if(null != attributeNames && attributeNames.size()>1) {
								attribBuilder.add("value",PredicateAttrManager.getComputedAttribute(singleObjMap,attributeNames));
							}
							else if(null != attributeNames && attributeNames.size() == 1){
								String attrName = attributeNames.get(0);
								String attrValue = (null != attrName && null!= singleObjMap.get(attrName)) ? singleObjMap.get(attrName).toString() : ""; 
								if(_person_predicates.contains(predicate)) {
									attribBuilder.add("value",PersonUtil.getFullName(context, attrValue));
								}
								else {
									attribBuilder.add("value", attrValue);
								}
							}
							attrArr.add(attribBuilder);
						}						
					}
					
					String objectId = (null != singleObjMap.get(SELECT_PHYSICALID)) ? singleObjMap.get(SELECT_PHYSICALID).toString() : ""; 
					// Objects without a physical ID are left out of results, although nresults
					// still counts them.
					if(!objectId.isEmpty()) {
						DomainObject dobj = new DomainObject(objectId);
						// Library types get two taxonomy entries and class types get another two;
						// other types get none.
						if(dobj.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_LIBRARY)){
							attrArr.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/Libraries"));
							attrArr.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/General Library"));
						}
						else if(dobj.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_CLASS)){
							attrArr.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/Classification"));
							attrArr.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/General Class"));
						}
						
						// The icon map is keyed by physical ID. The small icon becomes
						// type_icon_url and the large one preview_url, each only when non-empty.
						if(_fetchImage && null != iconUrlsMap) {
							HashMap<String, String> iconMap = iconUrlsMap.get(objectId);
							if(null != iconMap && !iconMap.isEmpty()) {
								String icnUrl = iconMap.get(ICON);
								if(null != icnUrl && !icnUrl.isEmpty()) {
									attrArr.add(Json.createObjectBuilder().add("name", "type_icon_url").add("value", icnUrl));
								}

								String largeIcn = iconMap.get(LARGEICON);
								if(null != largeIcn && !largeIcn.isEmpty()) {
									attrArr.add(Json.createObjectBuilder().add("name", "preview_url").add("value", largeIcn));
								}
							}
						}
						singleObjBuilder.add("attributes", attrArr);
						resultsBuilder.add(singleObjBuilder);
					}
				}
			}

			jsonObjBuilder.add("results", resultsBuilder);

		} catch(JsonWebApplicationException resWsEx) {
			throw resWsEx;
		}catch(Exception e) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,"RESULT_PROCESSING_ERROR","error in processing result");
		} 
		
		return jsonObjBuilder.build();
	}


	/**
	 * Returns all the relevant data.
	 * 
	 * @param context the user context
	 * @return MapList
	 * @exception matrix.util.MatrixException
	 */
	private MapList listContents(Context context) throws MatrixException{
		MapList results =null;
		try{
			// Expands one level from the root across the subclass and classified item
			// relationships, keeps objects matching _query, and stores them in a set named by
			// _label; all values go in as $n arguments.
			String expand_types = LibraryCentralConstants.RELATIONSHIP_SUBCLASS
					+","+LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM;
			//expand one level into a named set
			String expandCmd = "expand bus $1 recurse to 1 from relationship $2 select bus where $3 into set $4;";
			MqlUtil.mqlCommand(context, expandCmd,new String[]{_rootPhysicalID,expand_types,_query,_label});
		}catch(Exception e){
			// A failed expand gives RESULT_FETCH_ERROR with a hit count of zero.
			_nbHits =  0;
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,"RESULT_FETCH_ERROR","error in fetching result");
		}

		try{
			//sort result
			String sortCmd = "sort set $1 select $2;";
			// Sorting before the print makes the start/end window apply to the sorted order.
			MqlUtil.mqlCommand(context, sortCmd,new String[]{_label,_sort_order});	

			StringList subcmdSelectResult = new StringList();
			StringBuffer subcmd = new StringBuffer();
			// Builds a positional command. With selects [name, physicalid], start 0 and page size
			// 50, it becomes 'print set $1 select $2 $3 start $4 end $5 json' with the arguments
			// label, name, physicalid, 0, 50. count must advance in step with subcmdSelectResult.
			int count=1;					
			subcmd.append("print set $"+count++);
			subcmdSelectResult.add(_label);	

			subcmd.append(" select ");
			Iterator<String> itr=_select_query.iterator();
			while(itr.hasNext()){
				String data = itr.next();
				subcmd.append("$"+count++ +" ");
				subcmdSelectResult.add(data);
			}
			subcmd.append("start $"+count++ +" ");
			subcmdSelectResult.add(String.valueOf(_startIndex));
			subcmd.append("end $"+count++ +" ");
			subcmdSelectResult.add(String.valueOf(_startIndex+_NbObjectPerPage));
			subcmd.append("json");

			//print set with limit
			String printSetCmd = subcmd.toString();
			String printSetCmdOut = MqlUtil.mqlCommand(context, printSetCmd,subcmdSelectResult);
			JsonObject data_json= null ;
			// Output that is not JSON leaves results null, which getResponse treats as no results.
			try{
				data_json = JsonServices.getJsonObject(printSetCmdOut);
			}catch(JsonParsingException jsonException){
				// output is not JSON; treated as no result
			}
			if(null!=data_json && !data_json.isEmpty()){
				JsonArray memberList = JsonServices.getArray(data_json, "memberList");
				int memberList_size = (null!= memberList) ? memberList.size() : 0;
				if(memberList_size>0){
					results = new MapList(memberList_size);
					for(int b=0;b<memberList_size;b++){			
						JsonValue jsValue = memberList.get(b);
						// Only members with a non-empty selectdata object become entries.
						if(null != jsValue && jsValue.getValueType() == JsonValue.ValueType.OBJECT){
							JsonObject resultJSon = (JsonObject) jsValue;
							JsonObject selectdata = JsonServices.getJsonObject(resultJSon,"selectdata") ;
							if(null != selectdata && !selectdata.isEmpty()){
								Map<String,String> objMap = new HashMap<String,String>();
								for(Map.Entry<String, JsonValue> entry :  selectdata.entrySet()){
									String key = entry.getKey();
									JsonValue jsValue1 = entry.getValue();
									if(!key.isEmpty()){
										if(jsValue1.getValueType() == JsonValue.ValueType.STRING){
											String valueStr = ((JsonString) jsValue1).getString();
											// Each JSON string is stored as its plain value,
											// without quotes or escape sequences. Numbers, booleans
											// and nulls are not stored at all.
											objMap.put(key, valueStr);
										}
										else if(jsValue1.getValueType() == JsonValue.ValueType.ARRAY){
											// Array values are flattened by stripping brackets and
											// quotes, so ["a","b"] becomes a,b.
											String valueStr = jsValue1.toString(); 
											objMap.put(key,valueStr.replaceAll("[\\[\\]\"]",""));
										}
									}
								}
								results.add(objMap);
							}
						}
					}
				}
			}
		}catch(Exception e){
			// The set is deleted before rethrowing so the named set is not left behind.
			_nbHits =  0;
			MqlUtil.mqlCommand(context, "delete set $1;",new String[]{_label});
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,"RESULT_SETPROCESSING_ERROR","error in result set processing");
		}
		
		try{
			//print set count without limit
			_nbHits =  0;
			String printnbHits = "print set $1 select $2 json;";
			String printnbHitsCmd = MqlUtil.mqlCommand(context, printnbHits,new String[]{_label,SELECT_PHYSICALID});

			if(null!=printnbHitsCmd && !printnbHitsCmd.isEmpty()){
				JsonObject nbHitsData = null ;
				try{
					nbHitsData = JsonServices.getJsonObject(printnbHitsCmd);
				}catch(JsonParsingException jsonException){
					// output is not JSON; hit count stays 0
				}

				if(null!=nbHitsData && !nbHitsData.isEmpty()){
					JsonArray memberList = JsonServices.getArray(nbHitsData, "memberList");
					if(null != memberList){
						int memberListSize = memberList.size(); 
						if(memberListSize>0) {
							_nbHits =  memberListSize;
						}
					}
				}
			}
			// The set is deleted on success too, once both the page and the count have been read.
			MqlUtil.mqlCommand(context, "delete set $1;",new String[]{_label});

		}catch(Exception e){
			_nbHits =  0;
			MqlUtil.mqlCommand(context, "delete set $1;",new String[]{_label});
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,"RESULT_SETPROCESSING_ERROR","error in result set processing");
		}
		// Null when the print returned no members.
		return results;
	}
}
