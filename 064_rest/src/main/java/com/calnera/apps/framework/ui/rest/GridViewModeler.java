/*
 * JAX-RS resource exposing grid view endpoints under /resources/v1/ui/gridview. Most methods
 * forward the request to ServiceResource.processServiceRequest. They pass a service path built
 * from GRID_Service and the request's relative path, plus the raw body for PUT and POST calls.
 * getCssStyle and getTypeAheadList instead authenticate the request themselves, call
 * GridViewService directly and build the response here.
 */
package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.net.HttpURLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.ApplicationPath;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@ApiClassInfo(title = "Grid View Services", schema = "gridview", version = "v1", description = "Grid view services to support Grid view connectors")
@ApplicationPath(value = "/resources/v1/ui/gridview")
@Path("/")
public class GridViewModeler extends ModelerBase {
	/**
	 * Prefix joined to UriInfo.getPath(); if that returns "columns", the forwarded service path is
	 * "gridview/columns".
	 */
	public static final String GRID_Service = "gridview/";

	@Override
	public Class<?>[] getServices() {
		// Registers only this class as the service set handled by this modeler.
		return new Class[] { GridViewModeler.class };
	}

	/**
	 * Get the View details
	 */
	@ApiMethodInfo(description = "Get the view details", schema = "gridview")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getView(@Context HttpServletRequest request,
			@Context UriInfo info) throws FoundationException {
		String inputpath = null;
		// Unlike the other endpoints, the root view passes GRID_Service alone, without the
		// relative path, and a null parameter string.
		String reqParam = inputpath;
		String reqBody = null;
		return ServiceResource.processServiceRequest(request, GRID_Service, reqParam,
				reqBody);
	}

	/**
	 * Get the table columns
	 */
	@ApiMethodInfo(description = "Get the table columns", schema = "columns")
	@GET
	@Path("/columns")
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getViewColumns(@Context HttpServletRequest request,
			@Context UriInfo info) throws FoundationException {
		// GET requests carry no body, so reqBody stays null and only the path selects the service.
		String inputpath = info.getPath();
		String reqParam = null;
		String reqBody = null;
		return ServiceResource.processServiceRequest(request, GRID_Service + inputpath,
				reqParam, reqBody);
	}

	/**
	 * Get the complete table data
	 */
	@ApiMethodInfo(description = "Get complete table data", schema = "gridview")
	@GET
	@Path("/rowData")
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getViewData(@Context HttpServletRequest request,
			@Context UriInfo info) throws FoundationException {
		String inputpath = info.getPath();
		String reqParam = null;
		String reqBody = null;
		return ServiceResource.processServiceRequest(request, GRID_Service + inputpath,
				reqParam, reqBody);
	}

	/**
	 * Update the View details
	 */
	@ApiMethodInfo(description = "Update the view details", schema = "gridview")
	@PUT
	@Path("/rowData")
	@Produces(MediaType.APPLICATION_JSON)
	public static Response updateView(@Context HttpServletRequest request,
			@Context UriInfo info, String body) throws FoundationException {
		// Same path as getViewData; the HTTP method tells read and update apart, and the unparsed
		// request body is forwarded as reqBody.
		String inputpath = info.getPath();
		String reqParam = null;
		String reqBody = body;
		return ServiceResource.processServiceRequest(request, GRID_Service + inputpath,
				reqParam, reqBody);
	}

	/**
	 * Test the SB connector call
	 * 
	 */
	@ApiMethodInfo(description = "Test calls to SB API", schema = "test")
	@GET
	@Path("/test")
	@Produces( { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public static Response viewData(@Context HttpServletRequest request,
			@Context UriInfo info) throws Exception {

		// Can return JSON or XML, chosen by content negotiation against the Accept header.
		String inputpath = info.getPath();
		String reqParam = null;
		String reqBody = null;
		return ServiceResource.processServiceRequest(request, GRID_Service + inputpath,
				reqParam, reqBody);
	}

	/**
	 * Get column values for the passed row ids
	 */
	@ApiMethodInfo(description = "Get column values, for passed row ids", schema = "gridview")
	@POST
	@Path("/columnValues")
	@Produces(MediaType.APPLICATION_JSON)
	public static Response getRowData(@Context HttpServletRequest request, @Context UriInfo info, String body)
			throws FoundationException {

		// The row ids come in the body, which is forwarded unparsed.
		String inputpath = info.getPath();
		String reqParam = null;
		String reqBody = body;
		return ServiceResource.processServiceRequest(request, GRID_Service + inputpath,
				reqParam, reqBody);
	}
	
	/**
	 * Get business object or relationship information
	 */
	@GET
	@Path("/getBusOrRelInfo")
	@Produces( { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public static Response getBusOrRelInfo(@Context HttpServletRequest request,
			@Context UriInfo info) throws Exception {

		// Forwarded like the other GET endpoints; no ApiMethodInfo annotation is attached here.
		String inputpath = info.getPath();
		String reqParam = null;
		String reqBody = null;
		return ServiceResource.processServiceRequest(request, GRID_Service + inputpath,
				reqParam, reqBody);
	}
	/**
	 * Get the features css styles
	 */
	@GET
	@Path("/cssStyle")
	@Produces( { "text/css"})
	public static Response getCssStyle(@Context HttpServletRequest request, @Context UriInfo info) throws Exception {
		// A fresh ServiceResource instance is used only for authentication; reqBody is null
		// because this GET has no body.
		ServiceResource service = new ServiceResource();
		String reqBody = null;		
		// The context from authenticateRequest is passed to GridViewService.getCssStyle, whose
		// string is returned as the 200 response body.
		matrix.db.Context context = service.authenticateRequest(request, reqBody);
		String cssStyle =  GridViewService.getCssStyle(context);
		return Response.status(HttpURLConnection.HTTP_OK).entity(cssStyle).header(HttpHeaders.CONTENT_TYPE, "text/css").build();		
	}
	
	/**
	 * Gets the type ahead list
	 */
	@POST
	@Path("/typeAheadList")
	@Produces( { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public static Response getTypeAheadList(@Context HttpServletRequest servletReq, @Context UriInfo uriInfo,
			@FormParam("fieldMap") String fieldMap) throws Exception {
		
		final String PIPE_CHAR = "|";
		ServiceResource service = new ServiceResource();
		String reqBody = null;		
		matrix.db.Context context = service.authenticateRequest(servletReq, reqBody);
		// Pipes in fieldMap become ampersands, so "a=1|b=2" turns into "a=1&b=2"; fieldMap must be
		// sent, as replace is called without a null check.
		String convertedFieldMap = fieldMap.replace(PIPE_CHAR, "&");
		String typeAheadJPO = servletReq.getParameter("typeAheadJPO");
		String typeAheadMethod = servletReq.getParameter("typeAheadMethod");
		// The JPO method is validated only when both parameters are present; with either missing,
		// both are passed on as given.
		if (typeAheadJPO != null && typeAheadMethod != null) {
			FrameworkUtil.validateMethodBeforeInvoke(context, typeAheadJPO, typeAheadMethod);
		}
		// Besides the filter parameter, the full request parameter map from UINavigatorUtil and
		// the converted field map go to the service.
		String typeAheadList =  GridViewService.getTypeAheadList(context,typeAheadJPO,typeAheadMethod,servletReq.getParameter("filter"),UINavigatorUtil.getRequestParameterMap(servletReq), convertedFieldMap);
		// The list string from the service is returned with status 200.
		return Response.status(HttpURLConnection.HTTP_OK).entity(typeAheadList).header(HttpHeaders.CONTENT_TYPE, "text/css").build();		
	}
}
