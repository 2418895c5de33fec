/*
 * Turns a classification expand request into one JSON result. It validates the request, passes the
 * parameters to ExpandUtil.expandContents, then walks the returned rows of each map entry in list
 * order. Each row becomes an attribute object, added once per physical id. Its level is used to
 * rebuild root-to-leaf paths of physical ids, and its icon pair is grouped with other rows that
 * share it. The "results" array holds, in order, the unique node objects, one "path" object per
 * lineage, and, when icons were requested, one object listing each icon pair with its ids.
 */
package com.calnera.apps.classificationCommon.resource;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.ExpandParam;
import com.calnera.apps.classificationCommon.jaxb.ExpandReq;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.classificationCommon.resource.util.ExpandUtil;
import com.calnera.apps.domain.util.MapList;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.db.Context;

public class ClassificationExpandManager 
{
	/**
	 * Joins the icon and large-icon values into one map key; the icons block later splits the key
	 * again at the first occurrence of this text.
	 */
	private static final String ICON_SEP = "ICON_SEPERATOR";
	
	/**
	 * @param context
	 * @param req
	 * @param tenant
	 * @param mlprovider
	 * @return JSON Object
	 * @throws JsonWebApplicationException
	 */
	public static JsonObject getData(Context context, ExpandReq req,  String tenant, ClassificationModelProvider mlprovider) throws JsonWebApplicationException {
		// Any exception other than JsonWebApplicationException becomes a 500
		// RESULT_PROCESSING_ERROR in the last catch, for example a NumberFormatException from
		// expand_iter or level, or a NullPointerException from a missing field.
		try {
			// expand_iter and select_bo must both be present and non-empty. expand_iter must also
			// parse as an int below, or the request fails with 500 rather than 400.
			if(null == req || null == req.getExpand_iter() || req.getExpand_iter().isEmpty() 
					|| null == req.getSelect_bo() || req.getSelect_bo().isEmpty()) {
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
			}
			
			// at least one of root_physicalid or multi_root_physicalid is required
			if((null == req.getRoot_physicalid() || req.getRoot_physicalid().isEmpty()) && (null == req.getMulti_root_physicalid() || req.getMulti_root_physicalid().isEmpty())) {
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
			}
			
	        // ds6w:type is added to the request's own select list, so the type is fetched and
	        // reported along with the requested attributes.
	        if (!req.getSelect_bo().contains("ds6w:type")) {
	            req.getSelect_bo().add("ds6w:type");
	        }
	        ExpandParam expandParam = new ExpandParam();
	        // compute_select_bo drives both the icons passed to the expand and, at the end,
	        // whether the icons block is emitted at all.
	        expandParam.setIcons(req.getCompute_select_bo());
	        expandParam.setExpand_iter(Integer.parseInt(req.getExpand_iter()));
	        expandParam.setFilter_query_bo(req.getIterative_filter_query_bo());
	        expandParam.setSelect_predicate(req.getSelect_bo());
	        expandParam.setPerson_predicate(req.getPerson_predicate());
            // A single root id takes precedence; multi_root_physicalid is used only when
            // root_physicalid is null or empty.
            if(null != req.getRoot_physicalid() && !req.getRoot_physicalid().isEmpty())
            {
                expandParam.setRoot_physicalid(req.getRoot_physicalid());
            }
            else
            {
                expandParam.setRoot_physicalids(req.getMulti_root_physicalid());
            }
	        
	        // Rows are read in list order, and their "level" values are treated as a pre-order
	        // walk. Paths are rebuilt separately for each map entry and never span two entries.
	        Map<String, MapList> expanded = ExpandUtil.expandContents(context, expandParam, tenant, mlprovider);
        	
            JsonObjectBuilder results = Json.createObjectBuilder();
            JsonArrayBuilder resultArray = Json.createArrayBuilder();
            Map<String, List<String>> providerFlattenedTaxonomies = mlprovider.getFlattenedTaxonomiesForTypes();
            // keep a set a Did that have been added to the result array,
            // in order to check for duplicates before adding them
            Set<String> didSet = new HashSet<String>();
            // Completed lineages, each a list of physical ids running from the shallowest level
            // down to a leaf, collected across all entries.
            List<List<String>> expandPaths = new ArrayList<List<String>>();
            // Maps each icon key to every physical id that had it, including repeats of the same
            // id.
            Map<String, List<String>> consolidatedIcons = new HashMap<String, List<String>>();

            for (Entry<String, MapList> entry : expanded.entrySet()) {
                MapList resultList = entry.getValue();
                // For each level, holds the path ending at the most recent row seen at that level.
                // A new row at level n copies the path stored for n-1 and appends itself.
                Map<Integer, List<String>> expandPathsTemp = new HashMap<Integer, List<String>>();
                // Starts at -1, so the first row never closes a lineage.
                Integer prev_level = -1;
                int size = resultList.size();
                for (int i = 0; i < size; i++) {
                    Map<String, String> result = (Map<String, String>) resultList.get(i);
                    JsonObjectBuilder jsonObjInner = Json.createObjectBuilder();
                    JsonArrayBuilder result_attrs_json = Json.createArrayBuilder();
                    for (String t_attr_name : req.getSelect_bo()) {
                        // Missing or empty attribute values are left out of the attribute array.
                        if (null == result.get(t_attr_name) || result.get(t_attr_name).toString().isEmpty()) {
                            continue;
                        }
                        JsonObjectBuilder valueObj = Json.createObjectBuilder();
                        valueObj.add("name", t_attr_name);
                        valueObj.add("value", result.get(t_attr_name));
                        result_attrs_json.add(valueObj);
                    }
                    for (Entry<String, List<String>> entry2 : providerFlattenedTaxonomies.entrySet()) {
                        // Matches when any value of the row, not one particular key, equals a
                        // taxonomy type key. Each flattened taxonomy of that type is then added as
                        // its own "flattenedtaxonomies" attribute.
                        if (result.containsValue(entry2.getKey())) {
                            // Flattened Taxonomies
                            List<String> flattenedTaxonomies = entry2.getValue();
                            int jsize = flattenedTaxonomies.size();
                            for (int j = 0; j < jsize; j++) {
                                result_attrs_json.add(Json.createObjectBuilder()
                                        .add("name", "flattenedtaxonomies")
                                        .add("value", flattenedTaxonomies.get(j)));
                            }
                        }
                    }
                    // A row without physicalid throws here and ends as a 500.
                    String did = result.get("physicalid").toString();
                    result_attrs_json.add(Json.createObjectBuilder()
                            .add("name", "did")
                            .add("value", did));

                    // A missing icon or large icon becomes the text "null" in the key, and so in
                    // the output.
                    String thumb2DStr = result.get("icon") + ICON_SEP + result.get("largeicon");

                    if (consolidatedIcons.containsKey(thumb2DStr)) {
                        consolidatedIcons.get(thumb2DStr).add(did);
                    } else {
                        List<String> idsWithSameIcon = new ArrayList<String>();
                        idsWithSameIcon.add(did);
                        consolidatedIcons.put(thumb2DStr, idsWithSameIcon);
                    }

                    jsonObjInner.add("attributes", result_attrs_json);
                    // Only the first row for a physical id is added to the results, but later rows
                    // with the same id still feed the icon groups and the paths.
                    if (!didSet.contains(did)) {
                        didSet.add(did);
                        resultArray.add(jsonObjInner);
                    }
                    // get the level info
                    if (null == result.get("level") || result.get("level").toString().isEmpty()) {
                        throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR", "error in processing result");
                    }
                    Integer level = Integer.parseInt(result.get("level").toString());

                    // if the current level is below or equal to the previous level, we add it in the expandPaths if it exists,
                    // this is the end of one lineage
                    if (level <= prev_level && expandPathsTemp.containsKey(prev_level)) {
                        expandPaths.add(expandPathsTemp.get(prev_level));
                    }

                    List<String> t_list = new ArrayList<String>();
                    // get the list
                    if (expandPathsTemp.containsKey(level - 1)) {
                        t_list.addAll(expandPathsTemp.get(level - 1));
                    }
                    t_list.add(did);
                    expandPathsTemp.put(level, t_list);
                    prev_level = level;
                }
                // add the last expand path if it exists
                if (expandPathsTemp.containsKey(prev_level)) {
                    expandPaths.add(expandPathsTemp.get(prev_level));
                }
            }
            // print all expand paths in the final JSON response
            int expapndPathSize = expandPaths.size();
            // Each lineage becomes a {"path": [ids]} object, appended after all node objects in
            // the same results array.
            for (int i = 0; i < expapndPathSize; i++) {
                JsonObjectBuilder jsonObjInner = Json.createObjectBuilder();
                // attribute array
                JsonArrayBuilder result_attrs_json = Json.createArrayBuilder();

                List<String> resultDidList2 = expandPaths.get(i);
                int t_size = resultDidList2.size();
                for (int j = 0; j < t_size; j++) {
                    result_attrs_json.add(resultDidList2.get(j).toString());
                }
                jsonObjInner.add("path", result_attrs_json);
                resultArray.add(jsonObjInner);
            }
            // display icons if requested
            if (!req.getCompute_select_bo().isEmpty()) {
                JsonObjectBuilder jsonObjInner = Json.createObjectBuilder();
                JsonArrayBuilder icons_array = Json.createArrayBuilder();

                for (Entry<String, List<String>> entry : consolidatedIcons.entrySet()) {
                    List<String> did_list = entry.getValue();
                    String key = entry.getKey();

                    JsonObjectBuilder icon_inner = Json.createObjectBuilder();
                    // The text before the first separator is the icon, and the text after it is
                    // the large icon reported as thumbnail_2d.
                    icon_inner.add("icon", key.substring(0, key.indexOf(ICON_SEP)));
                    icon_inner.add("thumbnail_2d", key.substring(key.indexOf(ICON_SEP) + ICON_SEP.length()));
                    JsonArrayBuilder did_array = Json.createArrayBuilder();

                    for (String did : did_list) {
                        did_array.add(did);
                    }
                    icon_inner.add("did", did_array);
                    icons_array.add(icon_inner);
                }

                jsonObjInner.add("icon__default_thumbnail_2d", icons_array);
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
