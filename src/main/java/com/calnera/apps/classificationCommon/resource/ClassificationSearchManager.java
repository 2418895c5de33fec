/*
 * Runs a classification search and formats the result as JSON. The request is checked and copied
 * into a SearchParam, and the paging start is taken from next_start or from start.
 * SearchUtil.getResponse then returns an "infos" list and a "result" list. The first infos entry
 * becomes the "infos" object. Each result row becomes an attributes array of the selected
 * predicates, the flattened taxonomies of a matching type, and the icon URLs.
 */
package com.calnera.apps.classificationCommon.resource;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.SearchParam;
import com.calnera.apps.classificationCommon.jaxb.SearchReq;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.classificationCommon.resource.util.SearchUtil;
import com.calnera.apps.domain.util.MapList;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import matrix.db.Context;

public class ClassificationSearchManager 
{
	/**
	 * @param context
	 * @param req
	 * @param tenant
	 * @param mlprovider
	 * @return JSON Object
	 * @throws JsonWebApplicationException
	 */
	public static JsonObject getData(Context context, SearchReq req, String tenant, ClassificationModelProvider mlprovider) throws JsonWebApplicationException {
		try {
			// Only label and query are required, but select_predicate must be non-null because the
			// next step adds to it; a null list ends as a 500.
			if(null == req || null == req.getLabel() || req.getLabel().isEmpty() || null == req.getQuery()  || req.getQuery().isEmpty() ) {
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
			}
			
	        // Adds ds6w:type to the caller's own select list, so the type is fetched and reported
	        // along with the requested predicates.
	        if (!req.getSelect_predicate().contains("ds6w:type")) {
	            req.getSelect_predicate().add("ds6w:type");
	        }
	        
	        SearchParam spObj = new SearchParam();
	        
            spObj.setLabel(req.getLabel());
            spObj.setQuery(req.getQuery());
            spObj.setRoot_physicalid(req.getRoot_physicalid());
            spObj.setNresults(req.getNresults());
            spObj.setPerson_predicate(req.getPerson_predicate());
            spObj.setSelect_predicate(req.getSelect_predicate());
            spObj.setIcons(req.getSelect_file());
            spObj.setOrder_field(req.getOrder_field());
            spObj.setOrder_by(req.getOrder_by());
            spObj.setStates_to_fetch(req.getStates_to_fetch());
            spObj.setRels_to_fetch(req.getRels_to_fetch());
            spObj.setUsage(req.getUsage());
            
	        String next_start = req.getNext_start();
	        
	        // next_start takes precedence over start, and only its first space-separated token is
	        // parsed. Example: "40 abc" gives start 40. A value of only spaces splits into an
	        // empty array and is rejected with 400. A leading space gives an empty first token,
	        // whose parse fails with 500.
	        if (null != next_start && !next_start.isEmpty()) {
	            String[] t_array = next_start.split(" ");
	            if (t_array.length > 0) {
	                spObj.setStart(Long.parseLong(t_array[0]));
	            } else {
	                throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
	            }
	        } else {
	        	spObj.setStart(req.getStart());
	        }
	        		
	        Map<String, MapList> searchResultMap = SearchUtil.getResponse(context, spObj, tenant, mlprovider);
	        
	        
	        JsonObjectBuilder results = Json.createObjectBuilder();
	        
	        // A missing infos entry throws and ends as a 500. nhits must be stored as a Long and
	        // nresults as an Integer for these casts to succeed.
	        MapList infosList = searchResultMap.get("infos");
	        if (!infosList.isEmpty()) {
	            Map<String, Object> info = (Map<String, Object>) infosList.get(0);
	            results.add("infos", Json.createObjectBuilder().add("nhits", (long) info.get("nhits")).add("nresults", (int) info.get("nresults")).add("next_start", info.get("next_start").toString()));
	        }
	        MapList resultList = searchResultMap.get("result");
	        // A missing or empty result list returns only the infos object, or an empty object
	        // when infos was empty too.
	        if (null == resultList || resultList.isEmpty()) {
	            return results.build();
	        }
	        JsonArrayBuilder resultArray = Json.createArrayBuilder();
	        Map<String, List<String>> providerFlattenedTaxonomies = mlprovider.getFlattenedTaxonomiesForTypes();
	        int size = resultList.size();
	        for (int i = 0; i < size; i++) {
	            JsonObjectBuilder jsonObjInner = Json.createObjectBuilder();
	            JsonArrayBuilder result_attrs_json = Json.createArrayBuilder();
	            Map<String, String> result = (Map<String, String>) resultList.get(i);
	            for (String t_attr_name : req.getSelect_predicate()) {
	                // Unlike the expand response, empty strings are kept here; only null values
	                // are skipped.
	                if (null == result.get(t_attr_name))
	                    continue;
	                JsonObjectBuilder valueObj = Json.createObjectBuilder();
	                valueObj.add("name", t_attr_name);
	                valueObj.add("value", result.get(t_attr_name));
	                result_attrs_json.add(valueObj);
	            }
	            for (Entry<String, List<String>> entry : providerFlattenedTaxonomies.entrySet()) {
	                // Matches when any value of the row equals a taxonomy type key. Each flattened
	                // taxonomy of that type is then added as a separate attribute.
	                if (result.containsValue(entry.getKey())) {
	                    // Flattened Taxonomies
	                    List<String> flattenedTaxonomies = entry.getValue();
	                    int jsize = flattenedTaxonomies.size();
	                    for (int j = 0; j < jsize; j++) {
	                        result_attrs_json.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", flattenedTaxonomies.get(j)));
	                    }
	                }
	            }
	            // icon and largeicon are reported as type_icon_url and preview_url. Rows are not
	            // deduplicated by id, so each row gives one object.
	            if (result.containsKey("icon")) {
	                result_attrs_json.add(Json.createObjectBuilder().add("name", "type_icon_url").add("value", result.get("icon")));
	            }
	            if (result.containsKey("largeicon")) {
	                result_attrs_json.add(Json.createObjectBuilder().add("name", "preview_url").add("value", result.get("largeicon")));
	            }
	            jsonObjInner.add("attributes", result_attrs_json);
	            resultArray.add(jsonObjInner);
	        }
	        results.add("results", resultArray);
	        return results.build();
        } catch(JsonWebApplicationException e) {
            throw e;
        } catch(Exception e) {
            throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR", "error in processing result");
        }
	}
}
