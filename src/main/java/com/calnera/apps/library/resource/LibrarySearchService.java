/*
 * Handles a POST search. After authentication and a role check, it copies the request into a
 * SearchParam, resolves the start offset, and hands both to SearchUtil, which returns a map with
 * "infos" and "result" lists. The first infos row becomes the paging block. Each result row
 * becomes an object whose "attributes" array holds name/value pairs for the requested select
 * predicates, plus derived taxonomy, icon and preview entries.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.SearchParam;
import com.calnera.apps.library.jaxb.SearchReq;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.SearchUtil;

import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/Search")
public class LibrarySearchService extends LibraryCentralRESTService {
	@SuppressWarnings({"rawtypes"})
	@POST
	@Path("/search")
	@Consumes("application/json")
	@Produces("application/json")
	public Response getContents(@Context HttpServletRequest request, SearchReq searchReq) throws WebApplicationException {
		
		try {
			matrix.db.Context context = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibraryUserRole(context);
			
			//Verify the request
			if (null == searchReq || null == searchReq.getLabel() || searchReq.getLabel().isEmpty() || null == searchReq.getQuery() || searchReq.getQuery().isEmpty())
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
			
			SearchParam searchParam = new SearchParam();
			searchParam.setLabel(searchReq.getLabel());
			searchParam.setQuery(searchReq.getQuery());
			searchParam.setRoot_physicalid(searchReq.getRoot_physicalid());
			searchParam.setNresults(searchReq.getNresults());
			searchParam.setPerson_predicate(searchReq.getPerson_predicate());
			searchParam.setSelect_predicate(searchReq.getSelect_predicate());
			// The request's select_file value is what fills the icons list of the search
			// parameters.
			searchParam.setIcons(searchReq.getSelect_file());
			searchParam.setOrder_field(searchReq.getOrder_field());
			searchParam.setOrder_by(searchReq.getOrder_by());
			String nextStart = searchReq.getNext_start();
			
			// A non-empty next_start takes precedence over start, and only its first
			// space-separated token is used, so "40 xyz" gives start 40. A string of spaces only
			// splits to an empty array and is rejected as a bad request. A non-numeric first token
			// throws NumberFormatException and ends in the generic error path.
			if (null != nextStart && !nextStart.isEmpty()) {
				String nextStartArray[] = nextStart.split(" ");
				
				if (nextStartArray.length > 0) {
					long start = Long.parseLong(nextStartArray[0]);
					searchParam.setStart(start);
					
				} else
					throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request");
				
			} else
				searchParam.setStart(searchReq.getStart());

			// SearchUtil receives the server's real path along with the parameters, and the code
			// below expects the returned map to hold a MapList under "infos".
			Map result = SearchUtil.getResponse(context, searchParam, UIWidgetUtil.getSeverRealPath(request));

			//Set the metadata infos
			JsonObjectBuilder finalResultBuilder = Json.createObjectBuilder();
			MapList infos = (MapList)result.get("infos");
			
			// Only the first infos entry is read, and next_start is written in its string form.
			if (!infos.isEmpty()) {
				Map info = (Map)infos.get(0);
				
				JsonObjectBuilder infosBuilder = Json.createObjectBuilder();
				infosBuilder.add("nhits", (Long)info.get("nhits"));
				infosBuilder.add("nresults", (Integer)info.get("nresults"));
				infosBuilder.add("next_start", (info.get("next_start").toString()));
				finalResultBuilder.add("infos", infosBuilder);
			}

			//Set the results
			MapList objectList = (MapList)result.get("result");
			
			
			
			if (null != objectList && !objectList.isEmpty()) {
				JsonArrayBuilder resultsBuilder = Json.createArrayBuilder();
				
				for (int i = 0, size = objectList.size(); i < size; i++) {
					JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
					JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
					Map object = (Map)objectList.get(i);
					
					// Predicates with no value on this row are skipped, so rows can carry
					// different attribute sets, and every value is cast to String.
					for (String item : searchReq.getSelect_predicate()) {
						if (null == object.get(item)) {
							continue;
						}
						
						JsonObjectBuilder tempBuilder = Json.createObjectBuilder();
						tempBuilder.add("name", item);
						tempBuilder.add("value", (String)object.get(item));
						arrayBuilder.add(tempBuilder);
					}

					// A row carrying the library type key gets two flattenedtaxonomies entries,
					// Libraries and General Library. Failing that, a row carrying the class type
					// key gets the two Classification entries. Only the presence of the key
					// counts, not its value.
					if (object.containsKey(LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
						arrayBuilder.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/Libraries"));
						arrayBuilder.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/General Library"));

					} else if (object.containsKey(LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
						arrayBuilder.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/Classification"));
						arrayBuilder.add(Json.createObjectBuilder().add("name", "flattenedtaxonomies").add("value", "types/General Class"));
					}
					
					// Icon URLs are renamed on output: "icon" becomes type_icon_url and
					// "largeicon" becomes preview_url.
					if (object.containsKey("icon")) {
						arrayBuilder.add(Json.createObjectBuilder().add("name", "type_icon_url").add("value", (String)object.get("icon")));
					}

					if (object.containsKey("largeicon")) {
						arrayBuilder.add(Json.createObjectBuilder().add("name", "preview_url").add("value", (String)object.get("largeicon")));
					}

					objectBuilder.add("attributes", arrayBuilder);
					resultsBuilder.add(objectBuilder);
				}
				
				finalResultBuilder.add("results", resultsBuilder);
			}
			
			// With no infos and no results the body is just {}, still sent with status 200 through
			// buildResponseWithNoCache.
			return buildResponseWithNoCache(true, finalResultBuilder.build().toString(), Response.Status.OK.getStatusCode(), "");

		} catch (JsonWebApplicationException e) {
			throw e;

		} catch (Exception e) {
			throw new WebApplicationException(sendWebApplicationException(e));
		}
	}

}
