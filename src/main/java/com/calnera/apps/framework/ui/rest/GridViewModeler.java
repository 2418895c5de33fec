package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

/**
 * JAX-RS endpoints under /resources/v1/ui/gridview. Except cssStyle and typeAheadList, each one
 * hands the request to ServiceResource with "gridview/" joined to the request path.
 */
@ApiClassInfo(title = "Grid View Services", schema = "gridview", version = "v1", description = "Grid view services to support Grid view connectors")
@ApplicationPath(value = "/resources/v1/ui/gridview")
@Path("/")
public class GridViewModeler extends ModelerBase {

	/**
	 * The trailing slash separates the service name from the request path that is appended to it.
	 */
	static public final String GRID_Service = "gridview/";

	/**
	 * This application exposes only this resource class.
	 */
	public Class<?>[] getServices() {
		Class<?>[] services = new Class[1];
		services[0] = GridViewModeler.class;
		return services;
	}

	@ApiMethodInfo(description = "Get the view details", schema = "gridview")
	@GET
	@Produces(value = MediaType.APPLICATION_JSON)
	static public Response getView(@Context HttpServletRequest inServletRequest, @Context UriInfo inUriInfo)
			throws FoundationException {
		// The root view request passes just the prefix, with no request path and no body.
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service, null, null);
	}

	/**
	 * Fetch columns for grid view.
	 * 
	 * @param inServletRequest : this request from browser
	 * @param inUriInfo        : uri info
	 * @return response of the grid view service
	 * @throws FoundationException if issue in fetching columns
	 */
	@ApiMethodInfo(description = "Get the table columns", schema = "columns")
	@GET
	@Path("/columns")
	@Produces(value = MediaType.APPLICATION_JSON)
	static public Response getViewColumns(@Context HttpServletRequest inServletRequest, @Context UriInfo inUriInfo)
			throws FoundationException {
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service + inUriInfo.getPath(), null, null);
	}

	@ApiMethodInfo(description = "Get complete table data", schema = "gridview")
	@GET
	@Path("/rowData")
	@Produces(value = MediaType.APPLICATION_JSON)
	static public Response getViewData(@Context HttpServletRequest inServletRequest, @Context UriInfo inUriInfo) throws FoundationException {
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service + inUriInfo.getPath(), null, null);
	}

	@ApiMethodInfo(description = "Update the view details", schema = "gridview")
	@PUT
	@Path("/rowData")
	@Produces(value = MediaType.APPLICATION_JSON)
	static public Response updateView(@Context HttpServletRequest inServletRequest, @Context UriInfo inUriInfo, String updateData) throws FoundationException {
		// The request body is forwarded unchanged as the update payload.
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service + inUriInfo.getPath(), null, updateData);
	}

	@ApiMethodInfo(description = "Test calls to SB API", schema = "test")
	@GET
	@Path("/test")
	@Produces(value = { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	static public Response viewData(@Context HttpServletRequest inServletRequest, @Context UriInfo inUriInfo)throws Exception {
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service + inUriInfo.getPath(), null, null);
	}

	/**
	 * Returns row data for column values
	 * 
	 * @param inServletRequest
	 * @param inUriInfo
	 * @param inRowData
	 * @return response of the grid view service
	 * @throws FoundationException
	 */
	@ApiMethodInfo(description = "Get column values, for passed row ids", schema = "gridview")
	@POST
	@Path("/columnValues")
	@Produces("application/json")
	static public Response getRowData(@Context HttpServletRequest inServletRequest, 
			@Context UriInfo inUriInfo, String inRowData) throws FoundationException {
		// POST is used so the row ids can travel in the body, which is forwarded as is.
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service + inUriInfo.getPath(), null, inRowData);
	}

	/**
	 * Returns bus or rel info for passed request.
	 * 
	 * @param inServletRequest
	 * @param inUriInfo
	 * @return response of the grid view service
	 * @throws Exception
	 */
	@GET
	@Path("/getBusOrRelInfo")
	@Produces(value = { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	static public Response getBusOrRelInfo(@Context HttpServletRequest inServletRequest, 
			@Context UriInfo inUriInfo)	throws Exception {
		return ServiceResource.processServiceRequest(inServletRequest, GRID_Service + inUriInfo.getPath(), null, null);
	}	
	
	/**
	 * Returns css styles for passed request.
	 * 
	 * @param inServletRequest
	 * @param inUriInfo
	 * @return response with the css styles
	 * @throws Exception
	 */
	@GET
	@Path("/cssStyle")
	@Produces(value = {"text/css"})
	static public Response getCssStyle(@Context HttpServletRequest inServletRequest, 
										@Context UriInfo inUriInfo)	throws Exception {
		String viewcssStr = null;
		matrix.db.Context vContext = null;
		ServiceResource vService = new ServiceResource();
		// Authenticates directly instead of going through processServiceRequest, and sends the CSS
		// text back with status 200.
		vContext = vService.authenticateRequest(inServletRequest, null);
		viewcssStr = GridViewService.getCssStyle(vContext);
		return Response.status(200)
				.entity(viewcssStr)
				.header("Content-Type", "text/css")
				.build();
	}
	
	/**
	 * Returns JPO output for passed request. Used to 
	 * get type ahead values for Grid's columns.
	 * 
	 * @param inServletRequest
	 * @param inUriInfo
	 * @param fieldMapStr
	 * @return response with the type ahead output
	 * @throws Exception
	 */
	@POST
	@Path("/typeAheadList")
	@Produces(value = { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	static public Response getTypeAheadList(@Context HttpServletRequest inServletRequest, 
			@Context UriInfo inUriInfo, @FormParam("fieldMap") String fieldMapStr)	throws Exception {
		String typeAheadOutput = null;
		matrix.db.Context vContext = null;
		ServiceResource vService = new ServiceResource();
		// The fieldMap form field must be present, since calling replace on null throws a
		// NullPointerException.
		vContext = vService.authenticateRequest(inServletRequest, null);
		
		// we need to convert | to & to get the parameters in readable format by java.
		String fieldMapString = fieldMapStr.replace("|", "&");

		// The program and method names come from query or form parameters, separate from fieldMap.
		// For example, "a=1|b=2" in fieldMap becomes "a=1&b=2", with every "|" converted,
		// including any inside values.
		String typeAheadJPO = inServletRequest.getParameter("typeAheadJPO");
		String typeAheadMethod = inServletRequest.getParameter("typeAheadMethod");
		// The method is validated only when both names are supplied. Both are still passed on to
		// the service either way.
		if (typeAheadJPO != null && typeAheadMethod != null) {
			// Validate Java method before execute the method
			FrameworkUtil.validateMethodBeforeInvoke(vContext, typeAheadJPO, typeAheadMethod);
		}
						
		// The full request parameter map and the filter value travel with the converted field map.
		typeAheadOutput = GridViewService.getTypeAheadList(vContext,
														   typeAheadJPO,
														   typeAheadMethod,
														   inServletRequest.getParameter("filter"),
														   UINavigatorUtil.getRequestParameterMap(inServletRequest),
														   fieldMapString);
		
		return Response.status(200).entity(typeAheadOutput).header("Content-Type", "text/css").build();
	}
	
}
