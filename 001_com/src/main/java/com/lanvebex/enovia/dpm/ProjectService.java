/*
 * Exposes project listing and single-project lookup as JSON GET endpoints, and provides a method
 * taking a `matrix.db.Context` and packed arguments that builds project results. Both endpoints
 * forward the request, with its path prefixed by `DPM_Service`, to
 * `ServiceResource.processServiceRequest`. The argument-based `getProjects` unpacks
 * `ServiceParameters`, checks the project license, reads the owner, structured and state
 * arguments, and delegates to `ProjectSpace.getUserProjects`.
 */
package com.lanvebex.enovia.dpm;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/")
public class ProjectService implements ServiceConstants
{
    public ProjectService(){}

    /**
     * Prepended to the request path, so a relative path p is forwarded as "projects/" + p.
     */
    public static final String DPM_Service = "projects/";

    public static final String PARAMETER_STATE = "state";

    public static final String PARAMETER_OWNER = "owned";

    public static final String PARAMETER_STRUCTURED = "structured";

    @GET
    @Path("")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjects(@Context HttpServletRequest request, @Context UriInfo info) throws FoundationException
    {
        String url = info.getPath();
        return ServiceResource.processServiceRequest(request,DPM_Service+url,null,null);
    }

    @GET
    @Path("{projectId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectInfo(@Context HttpServletRequest request, @Context UriInfo info) throws FoundationException
    {
        String url = info.getPath();
        // The `projectId` template value is never read separately; it reaches the service only
        // inside the forwarded path string.
        return ServiceResource.processServiceRequest(request,DPM_Service+url,null,null);
    }

    public static Datacollection getProjects(matrix.db.Context ctx,String args[]) throws FoundationException
    {
        ServiceParameters parameters = (ServiceParameters) JPOUtil.unpackArgs(args);

        HttpServletRequest request = (HttpServletRequest) parameters.getHttpRequest();
        // The license check runs before any argument is read or any project is queried.
        ProjectSpace.checkLicenseProject(ctx, request);

        Datacollection idList = (Datacollection) parameters.getDatacollection();

        List<String> resultElements = (List<String>) parameters.getSelects();

        ArgMap map = parameters.getServiceArgs();
        String state = (String) map.get(PARAMETER_STATE);
        String _owner = (String) map.get(PARAMETER_OWNER);
        String _structured = (String) map.get(PARAMETER_STRUCTURED);
        boolean isOwner = false;
        boolean isStructured = false;

        // A missing or empty value leaves the flag false; `parseBoolean` is true only for "true",
        // so "TRUE" gives true but "yes" or "1" give false.
        if (_owner != null && !_owner.isEmpty()){
            isOwner = Boolean.parseBoolean(_owner.toLowerCase());
        }

        if (_structured != null && !_structured.isEmpty()){
            isStructured = Boolean.parseBoolean(_structured.toLowerCase());
        }

        // Explicit ids take precedence; owner and state filters then do not apply
        if (idList != null && !idList.getDataobjects().isEmpty()) {
            // An empty id list falls through to the else branch rather than returning nothing.
            return ProjectSpace.getUserProjects(ctx, idList, false, isStructured, resultElements, null);
        }
        else{
            // `state` stays null when the argument is absent.
            return ProjectSpace.getUserProjects(ctx, null, isOwner, isStructured, resultElements, state);
        }

    }

}
