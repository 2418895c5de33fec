/*
 * Handles a POST that navigates from one input object. It authenticates the caller and checks that
 * the request holds input ids, attributes and patterns. It then asks NavigateUtil for a map of
 * objects keyed by "input_object" and by iteration number. Each named pattern picks one of those
 * iteration entries, and the reply has the shape
 * {"result":[{"input_object":{...},"outputs":{name:[{...}]}}]}.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.NavigateReq;
import com.calnera.apps.library.resource.util.LibraryCentralRESTService;
import com.calnera.apps.library.resource.util.NavigateUtil;

import java.util.ArrayList;
import java.util.HashMap;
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

@Path("/Navigate")
public class LibraryNavigateService extends LibraryCentralRESTService {

	@SuppressWarnings("rawtypes")
	@POST
	@Path("/navigate")
	@Consumes("application/json")
	@Produces("application/json")
	public Response getNavigateResults(@Context HttpServletRequest request, NavigateReq navigateReq) throws WebApplicationException {
		
		try {
			// Authentication and the role check must pass before the body is examined, and the
			// context they yield is reused for every later lookup.
			matrix.db.Context context = authenticate(request, new String[][]{LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM});
			hasLibraryUserRole(context);
			
			// All three collections must be present and non-empty; otherwise the caller gets a 400
			// REQUEST_PARSING_ERROR, which the first catch rethrows unchanged.
			if (null == navigateReq || null == navigateReq.getInput_physical_ids() || navigateReq.getInput_physical_ids().isEmpty()
					|| null == navigateReq.getAttributes() || navigateReq.getAttributes().isEmpty() || null == navigateReq.getPatterns() 
					|| navigateReq.getPatterns().isEmpty())
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR", "error in parsing request: bad input");
			
			// Only the first input physical id is navigated, and any further ids are ignored.
			HashMap navigateResult = NavigateUtil.getNavigateResults(context, navigateReq.getInput_physical_ids().get(0), navigateReq.getAttributes());
			JsonObjectBuilder finalResultBuilder = Json.createObjectBuilder();
			JsonArrayBuilder resultArrayBuilder = Json.createArrayBuilder();
			JsonObjectBuilder resultBuilder =  Json.createObjectBuilder();

			resultBuilder.add("input_object", NavigateUtil.buildSingleObject(context, (Map)navigateResult.get("input_object"), navigateReq.getAttributes()));
			JsonObjectBuilder outputBuilder =  Json.createObjectBuilder();

			/*
			 * NOTE: Only the first element of each array is used.
			 */
			for (Map.Entry<String, ArrayList<HashMap<String, Integer>>> entry : navigateReq.getPatterns().entrySet()) {
				String name = entry.getKey();
				ArrayList<HashMap<String, Integer>> iters = entry.getValue();
					
				if (null != iters && iters.size() > 0) {
					HashMap<String, Integer> iterArray = (HashMap)iters.get(0);
					
					if (null != iterArray) {
						int iter = iterArray.get("iter");

						// Example: the pattern "children":[{"iter":2}] reads iter 2 and looks up
						// key "2" in the navigation result, yielding "children":[<object 2>]. If
						// that key is absent, the pattern name is left out of outputs.
						if (null != navigateResult.get("" + iter)) {
							JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
							arrayBuilder.add(NavigateUtil.buildSingleObject(context, (Map)navigateResult.get("" + iter), navigateReq.getAttributes()));
							outputBuilder.add(name, arrayBuilder);
						}
					}
				}
			}
			
			resultBuilder.add("outputs", outputBuilder);			
			resultArrayBuilder.add(resultBuilder);
			finalResultBuilder.add("result", resultArrayBuilder);

			return buildResponseWithNoCache(true, finalResultBuilder.build().toString(), Response.Status.OK.getStatusCode(), "");

		} catch (JsonWebApplicationException e) {
			throw e;

		} catch (Exception e) {
			// Any other failure, such as a cast error on the navigation result, is turned into a
			// generic web error by sendWebApplicationException.
			throw new WebApplicationException(sendWebApplicationException(e));
		}
	}

}
