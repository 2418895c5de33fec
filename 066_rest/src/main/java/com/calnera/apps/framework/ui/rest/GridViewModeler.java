package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.ApplicationPath;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The <code>GridViewModeler</code> class represents REST service to perform
 * Grid view APIs
 *
 */

@ApiClassInfo(title = "Grid View Services", schema = "gridview", version = "v1", description = "Grid view services to support Grid view connectors")
@ApplicationPath("/resources/v1/ui/gridview")
@Path("/")
public class GridViewModeler extends ModelerBase {
	/**
	 * Dispatch keys are this prefix followed by the request path relative to the base URI. Every
	 * handler except getView builds its key this way.
	 */
	public static final String GRID_Service="gridview/";

	public GridViewModeler() {
		super();
	}

	/**
	 * Only the classes listed here are exposed as services by this modeler.
	 */
	public Class<?>[] getServices() {
		Class<?>[] svc = { GridViewModeler.class };
		return svc;
	}
	
	/**
	 * This REST API provides the view details of the grid view.
	 * @param request
	 * @param info
	 * @return
	 * @throws FoundationException
	 */
	@ApiMethodInfo(description = "Get the view details", schema = "gridview")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getView(@Context HttpServletRequest request, @Context UriInfo info) throws FoundationException
	{
		// The root path has no sub-path, so the bare prefix is the key. Appending the path here
		// would give a different key from the one the other handlers build.
		return ServiceResource.processServiceRequest(request, GRID_Service,  null,  null );
	}
	
	/**
	 * This REST API provides the table columns.
	 * @param request
	 * @param info
	 * @return
	 * @throws FoundationException
	 */
	@ApiMethodInfo(description = "Get the table columns", schema = "columns")
	@GET
	@Path("/columns")
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getViewColumns(@Context HttpServletRequest request, @Context UriInfo info) throws FoundationException
	{
		String callPath = info.getPath();
		return ServiceResource.processServiceRequest(request, GRID_Service + callPath,  null,  null );
	}
	
	
	/**
	 * This REST API provides the complete table data.
	 * @param request
	 * @param info
	 * @return
	 * @throws FoundationException
	 */
	@ApiMethodInfo(description = "Get complete table data", schema = "gridview")
	@GET
	@Path("/rowData")
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getViewData(@Context HttpServletRequest request, @Context UriInfo info) throws FoundationException
	{
		String callPath = info.getPath();
		return ServiceResource.processServiceRequest(request, GRID_Service + callPath,  null,  null );
	}
	
	/**
	 * Update the view details
	 * @param request
	 * @param info
	 * @param body
	 * @return
	 * @throws FoundationException
	 */
	@ApiMethodInfo(description = "Update the view details", schema = "gridview")
	@PUT
	@Path("/rowData")
	@Produces(MediaType.APPLICATION_JSON)	
	public static Response updateView(@Context HttpServletRequest request, @Context UriInfo info, String body) throws FoundationException
	{
		String callPath = info.getPath();
		// This shares the /rowData path, and so the same dispatch key, with getViewData. Only the
		// HTTP method carried in the request tells the two calls apart.
		return ServiceResource.processServiceRequest(request, GRID_Service + callPath,  null,  body );
	}
	
	
	/**
	 * This REST API is sample to support custom methods for connectors but to call the classic methods with in
	 * @param request
	 * @param info
	 * @return
	 * @throws Exception
	 */
	@ApiMethodInfo(description = "Test calls to SB API", schema = "test")
	@GET
	@Path("/test")
	@Produces ({MediaType.APPLICATION_JSON , MediaType.APPLICATION_XML})
	public static Response viewData(@Context HttpServletRequest request, @Context UriInfo info) throws Exception
	{
		// This is declared to throw Exception rather than FoundationException, and it can produce
		// XML as well as JSON.
		String callPath = info.getPath();
		return ServiceResource.processServiceRequest(request, GRID_Service + callPath,  null,  null );
	}
	
	/**
	 * This REST API returns column values for the row ids passed through the body content
	 * @param request
	 * @param info
	 * @param body
	 * @return
	 * @throws FoundationException
	 */
	@ApiMethodInfo(description = "Get column values, for passed row ids", schema = "gridview")
	@POST
	@Path("/columnValues")
	@Produces(MediaType.APPLICATION_JSON)	
	public static Response getRowData(@Context HttpServletRequest request, @Context UriInfo info, String body) throws FoundationException
	{
		String callPath = info.getPath();
		// The body carries the row ids and is passed on unchanged. The GET handlers pass null in
		// this position.
		return ServiceResource.processServiceRequest(request, GRID_Service + callPath, null, body);
	}
	
	/**
	 * This REST API is a sample to define APIs in custom ways.  But in turn it can call the Classic implementation methods
	 * under the hood.
	 * @param request
	 * @param info
	 * @return
	 * @throws Exception
	 */
	@GET
	@Path("/getBusOrRelInfo")
	@Produces ({MediaType.APPLICATION_JSON , MediaType.APPLICATION_XML})
	public static Response getBusOrRelInfo(@Context HttpServletRequest request, @Context UriInfo info) throws Exception
	{
		String callPath = info.getPath();
		return ServiceResource.processServiceRequest(request, GRID_Service + callPath,  null,  null );		
	}
	
}
