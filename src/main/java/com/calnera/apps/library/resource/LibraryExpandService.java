/*
 * Serves a POST endpoint that expands one or more root objects into their related contents and
 * returns a flat JSON results array. The request is validated, copied into an ExpandParam and
 * handed to ExpandUtil.expandContents, which returns a map of MapLists. Each row in those lists is
 * a map carrying the requested selects, a physicalid, icon keys and a level. The rows become three
 * kinds of results entry: one attributes entry per distinct node, one path entry per chain rebuilt
 * from the level numbers, and, optionally, one entry grouping node ids by their icon pair.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.ExpandParam;
import com.calnera.apps.library.jaxb.ExpandReq;
import com.calnera.apps.library.resource.util.ExpandUtil;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Resource class listed by LibraryCentralModeler; its only endpoint is /Expand/expand.
 */
@Path("/Expand")
public class LibraryExpandService extends LibraryCentralRESTService {
    /**
     * Joins icon and largeicon into one map key, and the key is split again at the first
     * occurrence when icon groups are written, so an icon value that contains this text would be
     * split in the wrong place.
     */
    private static final String ICON_SEP = "ICON_SEPERATOR";


    /**
     * Returns 400 for missing inputs, 500 when a row lacks a level, and otherwise an uncached 200
     * whose body is an object holding a single results array.
     */
    @SuppressWarnings("unchecked")
    @POST
    @Path("/expand")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getContents(@Context HttpServletRequest request, ExpandReq expandReq) throws WebApplicationException {

        Response response = null;
        try {
            // Create context and authenticate.
            matrix.db.Context context = authenticate(request, new String[][] { LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM });
            hasLibraryUserRole(context);

            // Both expand_iter and select_bo are required. select_bo decides which row keys become
            // name/value attributes, and expand_iter must parse as an integer or the
            // NumberFormatException ends in the generic handler.
            if (null == expandReq || null == expandReq.getExpand_iter() || expandReq.getExpand_iter().isEmpty() || null == expandReq.getSelect_bo()
                    || expandReq.getSelect_bo().isEmpty()) {
                throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
            }
            // At least one root is needed, either root_physicalid or multi_root_physicalid; when
            // both are given, the single root is used below.
            if ((null == expandReq.getRoot_physicalid() || expandReq.getRoot_physicalid().isEmpty())
                    && (null == expandReq.getMulti_root_physicalid() || expandReq.getMulti_root_physicalid().isEmpty())) {
                throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
            }

            ExpandParam expandParam = new ExpandParam();

            // compute_select_bo is passed on as icons, and it is checked again later to decide
            // whether the icon grouping entry is written.
            expandParam.setIcons(expandReq.getCompute_select_bo());
            expandParam.setExpand_iter(Integer.parseInt(expandReq.getExpand_iter()));
            expandParam.setFilter_query_bo(expandReq.getIterative_filter_query_bo());
            expandParam.setSelect_predicate(expandReq.getSelect_bo());
            expandParam.setPerson_predicate(expandReq.getPerson_predicate());

            if (null != expandReq.getRoot_physicalid() && !expandReq.getRoot_physicalid().isEmpty()) {
                expandParam.setRoot_physicalid(expandReq.getRoot_physicalid());
            } else {
                expandParam.setRoot_physicalids(expandReq.getMulti_root_physicalid());
            }

            Map<String, MapList> expansions = ExpandUtil.expandContents(context, expandParam, UIWidgetUtil.getSeverRealPath(request));

            JsonObjectBuilder jsonObjectBuilder_result = Json.createObjectBuilder();
            JsonArrayBuilder jsonArrayBuilder_results = Json.createArrayBuilder();

            // compute unique nodes across multiple expansion
            Set<String> processed = new HashSet<>();
            // list to store nodes in path for each expansion
            List<List<String>> pathlist = new ArrayList<>();
            // map to store unique value of icon, largeicon and corresponding nodes
            Map<String, List<String>> uniqueIcon = new HashMap<String, List<String>>();

            for (Map.Entry<String, MapList> entry : expansions.entrySet()) {
                MapList expansion = entry.getValue();

                // Maps each level to the path from the expansion root to the latest node seen at
                // that level; it is local to one expansion, so a path never joins nodes from
                // different roots.
                Map<Integer, List<String>> levelPath = new HashMap<Integer, List<String>>();

                // Starting below any real level means the first row of an expansion never triggers
                // a flush.
                Integer oldLevel = -1;
                for (int index = 0, size = expansion.size(); index < size; index++) {

                    Map<String, String> mapResult = (Map) expansion.get(index);

                    JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
                    JsonArrayBuilder jsonArrayBuilder_nested = Json.createArrayBuilder();

                    // Only selects with a non-empty value are emitted, so a missing key produces
                    // no attribute rather than an empty one.
                    for (String select : expandReq.getSelect_bo()) {
                        if (null != mapResult.get(select) && !mapResult.get(select).toString().isEmpty()) {
                            JsonObjectBuilder nest_jsonObjectBuilder = Json.createObjectBuilder();
                            nest_jsonObjectBuilder.add("name", select);
                            nest_jsonObjectBuilder.add("value", mapResult.get(select));
                            jsonArrayBuilder_nested.add(nest_jsonObjectBuilder);
                        }
                    }

                    // Rows flagged as General Library or General Class get two fixed
                    // flattenedtaxonomies attributes; a row carrying both keys is treated as a
                    // library only.
                    if (mapResult.containsKey(LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
                        jsonArrayBuilder_nested.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/Libraries"));
                        jsonArrayBuilder_nested.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/General Library"));
                    } else if (mapResult.containsKey(LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
                        jsonArrayBuilder_nested.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/Classification"));
                        jsonArrayBuilder_nested.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/General Class"));
                    }

                    // Every row must carry a physicalid; it becomes the did attribute and
                    // identifies the node in paths and icon groups.
                    String did = mapResult.get(LibraryCentralResourceConstants.PHYSICAL_ID).toString();
                    jsonArrayBuilder_nested.add(Json.createObjectBuilder().add("name", "did").add("value", did));
                    // A missing icon or largeicon is concatenated as the text null.
                    String iconString = mapResult.get("icon") + ICON_SEP + mapResult.get("largeicon");

                    // add nodes to uniqueIcon based on icon and largeicon
                    if (uniqueIcon.containsKey(iconString)) {
                        // Icon groups collect every row, including nodes already seen, so a node
                        // reached from two roots appears twice in its group.
                        uniqueIcon.get(iconString).add(did);
                    } else {
                        List<String> did_list = new ArrayList<String>();
                        did_list.add(did);
                        uniqueIcon.put(iconString, did_list);
                    }

                    jsonObjectBuilder.add("attributes", jsonArrayBuilder_nested);

                    // avoid duplicate nodes across multiple expansions
                    if (!processed.contains(did)) {
                        processed.add(did);
                        // The attributes entry is written only the first time a did appears; later
                        // rows for the same did still feed paths and icon groups.
                        jsonArrayBuilder_results.add(jsonObjectBuilder);
                    }

                    // The node was already added to results before this check, but the thrown 500
                    // discards the whole response.
                    if (null == mapResult.get("level") || mapResult.get("level").toString().isEmpty()) {
                        throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR", "error in processing result");
                    }

                    /* Compute path for each node starting from root(start of expansion) */
                    Integer level = 0;
                    // Worked example: levels 1(A), 2(B), 3(C), 2(D) build 1=[A], 2=[A,B] and
                    // 3=[A,B,C]; at D the level drops from 3 to 2, so [A,B,C] is flushed and 2
                    // becomes [A,D], which is flushed after the loop, giving the paths A-B-C and
                    // A-D.
                    level = Integer.parseInt(mapResult.get("level").toString());

                    // flush our levelPath when level has become smaller for next path
                    if (level <= oldLevel && levelPath.containsKey(oldLevel)) {
                        // A path is flushed only when the level stops rising, so interior nodes
                        // appear only as prefixes of leaf paths.
                        pathlist.add(levelPath.get(oldLevel));
                    }

                    // compute levelPath
                    List<String> path = new ArrayList<String>();

                    // Copying the parent's path into a new list keeps the parent's list unchanged
                    // when the child appends its own did.
                    if (levelPath.containsKey(level - 1)) {
                        path.addAll(levelPath.get(level - 1));
                    }
                    path.add(did);
                    levelPath.put(level, path);

                    oldLevel = level;
                }

                // Flushes the last open path of this expansion; an empty expansion leaves oldLevel
                // at -1 and adds nothing.
                if (levelPath.containsKey(oldLevel)) {
                    pathlist.add(levelPath.get(oldLevel));
                }
            }

            // store paths to result
            for (int index = 0, size = pathlist.size(); index < size; index++) {
                JsonObjectBuilder jsonObjectBuilder_path = Json.createObjectBuilder();
                JsonArrayBuilder jsonArrayBuilder_pathcomp = Json.createArrayBuilder();

                List<String> path = pathlist.get(index);
                for (int i = 0, s = path.size(); i < s; i++) {
                    jsonArrayBuilder_pathcomp.add(path.get(i).toString());
                }

                jsonObjectBuilder_path.add("path", jsonArrayBuilder_pathcomp);
                jsonArrayBuilder_results.add(jsonObjectBuilder_path);
            }

            // store nodes based on icon to result
            if (!expandReq.getCompute_select_bo().isEmpty()) {
                JsonObjectBuilder icon_jsonObjectBuilder = Json.createObjectBuilder();

                JsonArrayBuilder icon_did_Builder_array = Json.createArrayBuilder();
                for (Map.Entry<String, List<String>> dataEntry : uniqueIcon.entrySet()) {
                    List<String> did_list = dataEntry.getValue();
                    String iconData = dataEntry.getKey();

                    JsonObjectBuilder icon_did_jsonObjectBuilder = Json.createObjectBuilder();
                    // The key is split at the first ICON_SEP: the part before it becomes icon and
                    // the part after it becomes thumbnail_2d.
                    icon_did_jsonObjectBuilder.add("icon", iconData.substring(0, iconData.indexOf(ICON_SEP)));
                    icon_did_jsonObjectBuilder.add("thumbnail_2d", iconData.substring(iconData.indexOf(ICON_SEP) + ICON_SEP.length()));

                    JsonArrayBuilder icon_did_jsonArrayBuilder = Json.createArrayBuilder();

                    for (String did : did_list) {
                        icon_did_jsonArrayBuilder.add(did);
                    }

                    icon_did_jsonObjectBuilder.add("did", icon_did_jsonArrayBuilder);
                    icon_did_Builder_array.add(icon_did_jsonObjectBuilder);
                }

                icon_jsonObjectBuilder.add("icon__default_thumbnail_2d", icon_did_Builder_array);
                jsonArrayBuilder_results.add(icon_jsonObjectBuilder);

            }

            jsonObjectBuilder_result.add("results", jsonArrayBuilder_results);

            // The JSON is serialized to a string and sent through buildResponseWithNoCache with
            // status 200 instead of Response.ok.
            response = buildResponseWithNoCache(true, jsonObjectBuilder_result.build().toString(), HttpServletResponse.SC_OK, "");
        } catch (JsonWebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(sendWebApplicationException(e));
        }

        return response;
    }
}
