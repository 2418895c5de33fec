/*
 * Builds the navigate response for one input object. After checking that input ids, attributes and
 * patterns are given, it asks NavigateUtil for results keyed by "input_object" and by iteration
 * number. It then renders the input object and, for each pattern, the object found at that
 * pattern's iteration. The output is {"result":[{"input_object":…,
 * "outputs":{pattern:[object]}}]}; bad input gives 400 and any other failure gives 500.
 */
package com.calnera.apps.classificationCommon.resource;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.NavigateReq;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.classificationCommon.resource.util.NavigateUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.db.Context;

public class ClassificationNavigateManager 
{

	/**
	 * @param context
	 * @param req
	 * @param mlprovider
	 * @return JSON Object
	 * @throws JsonWebApplicationException
	 */
	public static JsonObject
		getData(Context context, NavigateReq req, ClassificationModelProvider mlprovider) 
		throws JsonWebApplicationException 
		{
		try 
		{
			if(null == req || null == req.getInput_physical_ids() || req.getInput_physical_ids().isEmpty() 
					|| null == req.getAttributes()	|| req.getAttributes().isEmpty() || null == req.getPatterns() || req.getPatterns().isEmpty()) 
			{
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request: bad input");
			}
				
			// Only the first input physical id is navigated; any further ids are ignored.
			HashMap<String , Map> navigateResultMap =  NavigateUtil.getNavigateResults(context, req.getInput_physical_ids().get(0), req.getAttributes(), mlprovider);
			JsonObjectBuilder results = Json.createObjectBuilder();
			JsonArrayBuilder resultArray = Json.createArrayBuilder();
			JsonObjectBuilder intermediate = Json.createObjectBuilder();
			 
			// input object
			intermediate.add("input_object", NavigateUtil.buildSingleObject(context, navigateResultMap.get("input_object"), req.getAttributes(), mlprovider));
			 
			JsonObjectBuilder outputs = Json.createObjectBuilder();
			
			// build output format
			Set<Entry<String, ArrayList<HashMap<String, Object>>>> patternSet = req.getPatterns().entrySet();
			for (Entry<String, ArrayList<HashMap<String, Object>>> patternEntry : patternSet) {
				String patternName = patternEntry.getKey();
				ArrayList<HashMap<String, Object>> patternData = patternEntry.getValue();
				
				if (null == patternData || patternData.size() <= 0) { continue; }
				
				// Only the first settings map of each pattern is read.
				HashMap<String, Object> patternObj = patternData.get(0);
				
				if (null == patternObj) { continue; }
				
				// iter must be an Integer; a missing or differently typed value throws and ends as
				// a 500. Example: iter 2 looks up the result stored under the string key "2".
				int i =  (Integer)patternObj.get("iter");
				
				// A pattern whose iteration produced no result is left out of outputs, rather than
				// given an empty array.
				if (null == navigateResultMap.get(i+"")) {
					continue;
				}
				
				JsonArrayBuilder outputArray = Json.createArrayBuilder();
				 
				// Each output array holds exactly one object.
				outputArray.add(NavigateUtil.buildSingleObject(context, navigateResultMap.get(i+""), req.getAttributes(), mlprovider));

				outputs.add(patternName, outputArray);
			 
			}
			 
			intermediate.add("outputs", outputs);
			resultArray.add(intermediate);
			results.add("result", resultArray);
			return results.build();
		}
		catch(JsonWebApplicationException e) 
		{
			throw e;
		}
		catch(Exception e) 
		{
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR", "error in processing result");
		}
	}
}
