package com.lanvebex.enovia.dpm;

import com.lanvebex.enovia.e6w.foundation.ServiceUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.ServiceBase;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.ServiceDataFunctions;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * ProjectService REST Service Class. Class to define the Root URI Path and HTTP Response of the Projects, Issues and Risks.
 * 
 * Used to get Project information and update Project attributes;
 * getProjects(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects
 * getProjectInfo(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId
 * getProjectIssues(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/issues
 * getProjectIssueInfo(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/issues/issueId
 * getProjectIssuesDetail(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/issuesDetail/issueId
 * getProjectRisks(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/risks
 * getProjectRiskInfo(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/risks/riskId
 * getProjectRisksDetail(), equivalent url: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/risksDetail/riskId
 * updateProjectSpace() - using PUT method, URL: http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId
 * 
 * Main JPO getProjects:
 * - Unpacks all Parameters from the original service request;
 * - Collects information on all Projects specified in the request;
 *   if no IDs provided, collects the Projects of the current user, optionally filtered by owner and state.
 * 
 * updateProjectSpace:
 * - Updates Project attributes with new values and re-reads the modified Projects.
 * 
 * getProjectIssues:
 * - Collects information on the Issues of the specified Project;
 * - Optionally filtered on an owner or assignee basis and on state.
 * 
 * getProjectRisks:
 * - Collects information on the Risks of the specified Project;
 * - Optionally filtered on an owner or assignee basis and on state.
 *
 */
@Path("/")
public class ProjectService implements ServiceConstants
{
    /**
     * The trailing slash is needed because this is joined directly to the relative request path.
     */
    public static final String DPM_Service      = "projects/";
    /**
     * The state value is passed through as a raw string and is never parsed or checked here.
     */
    public static final String PARAMETER_STATE = "state";
    public static final String PARAMETER_OWNER = "owned";       //mean if projects only owned by current user or not
    public static final String PARAMETER_ASSIGNED = "assigned"; //mean if issue objects only assigned to current user or not
    public static final String PARAMETER_STRUCTURED = "structured"; //mean return structured list of project or not
    private Map<String, Dataobject> _persons = null;

    /**
     * 
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects
     * @throws FoundationException
     */
    @GET @Path("")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjects(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException 
    {
        String srvcPath = uriInfo.getPath();     
        // The relative request path is prefixed with DPM_Service. For example, "123/issues" is
        // handed on as "projects/123/issues".
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);	
    }

    /**
     * 
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId
     * @throws FoundationException
     */
    @GET @Path("{projectId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectInfo(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException 
    {
        String srvcPath = uriInfo.getPath();     
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);	
    }
    
    /**
     * 
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @param serviceData - the payload in the Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId
     * @throws FoundationException
     */
    @PUT @Path(value="{projectId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response updateProjectSpace(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo,
            String serviceData) throws FoundationException
    {
        // The request body is handed on untouched as the service data for the update.
        String srvcPath = uriInfo.getPath();         
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, serviceData);
    }
    
    /**
     * "projects". The projects will be filtered based on the parameters provided: none means the current user's
     * projects, specific IDs mean just those Objects.
     * /projects/projectId - Get details on the specified Project
     * 
     * @param context
     * @param args
     * @return a {@link Datacollection} of all projects
     * @throws FoundationException
     */
    public static Datacollection getProjects(matrix.db.Context context, String args[]) throws FoundationException
    {
        // The JPO arguments carry the packed ServiceParameters built from the REST request.
        ServiceParameters serviceParams = (ServiceParameters)JPOUtil.unpackArgs(args);
        
        // The license check runs before any request data is read or any query is made.
        ProjectSpace.checkLicenseProject(context, (HttpServletRequest) serviceParams.getHttpRequest());
        
        Datacollection dc        = serviceParams.getDatacollection();
        List<Selectable> selects     = serviceParams.getSelects();
        ArgMap args_map          = serviceParams.getServiceArgs();
        
        //get the parameters in request URL
        String state      = (String) args_map.get(PARAMETER_STATE);
        String isOwnedStr = (String) args_map.get(PARAMETER_OWNER);
        String strStructured = (String) args_map.get(PARAMETER_STRUCTURED);
        boolean isOwned = false; //default is false
        boolean isStructured = false; //default is false
        // A missing or empty value keeps the false default. Boolean.parseBoolean accepts only
        // "true" in any letter case, so "yes" or "1" also give false.
        if ((isOwnedStr != null) && !isOwnedStr.isEmpty()) {
            isOwned = Boolean.parseBoolean(isOwnedStr);
        }
        
        // The same rule applies here: only "true" in any case turns on the structured result.
        if ((null != strStructured) && !strStructured.isEmpty()) {
            isStructured = Boolean.parseBoolean(strStructured);
        }
        
        //check if specific Projects are requested
        if (null != dc && !dc.getDataobjects().isEmpty()) {
            // When specific objects are sent, the owned flag and state are dropped: false and null
            // are passed whatever the URL held.
            return ProjectSpace.getUserProjects(context, dc, false, isStructured, selects, null); //getProjects can't perform filter state
        }
        //else return the current user's Projects
        return ProjectSpace.getUserProjects(context, null, isOwned, isStructured, selects, state);
    }

    /**
     * /projects/projectId - Update the specified Project with the attribute values given in the request.
     * @param context
     * @param args
     * @return a {@link Datacollection} of the updated Project data
     * @throws FoundationException
     */
    public static Datacollection updateProjectSpace(matrix.db.Context context, String[] args) throws FoundationException
    {       
        try {
            ServiceParameters serviceParams = (ServiceParameters)JPOUtil.unpackArgs(args);
    
            Datacollection dc = serviceParams.getDatacollection();

            //update project space
            for (int i = 0; i < dc.getDataobjects().size(); i++) {
                // The index is kept so the re-read object can replace the original at the same
                // position, which keeps the response in request order.
                Dataobject dataobject = dc.getDataobjects().get(i);

                UpdateActions updateAction = dataobject.getUpdateAction();
                String objectId  = dataobject.getId();

                // Only MODIFY objects are written and re-read. Any other action leaves the object
                // unchanged in the returned collection.
                if (UpdateActions.MODIFY.equals(updateAction)) {
                    // The initial capacity of 5 is only a sizing hint; the map grows if more
                    // attributes are filled.
                    Map<String,String> updateAttributes = new HashMap<>(5);
                    //read attributes to be updated as per autosavefields, and save in updateAttributes
                    ServiceDataFunctions.fillUpdates(context, dataobject, serviceParams.getAutosaveFields(), updateAttributes);
                    // Only the attributes filled from the autosave fields are written.
                    ProjectSpace.modifyProjectSpace(context, objectId, updateAttributes);

                    //re-read the object after an update to bring updated field values if any modified
                    Dataobject modifieDobj = getObject(context, serviceParams, objectId, "none", null);
                    // This replaces the request object with the stored state, so the caller sees
                    // the values as saved, including any the update derived.
                    dc.getDataobjects().set(i, modifieDobj);
                } //else nothing to do
            }
            return dc;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The caught exception is rethrown unchanged. Java's precise rethrow allows this under
            // the FoundationException clause because only that type or unchecked exceptions can
            // reach here.
            throw ex;
        }
    }
    
    /**
     * Reads the specified Project through the service, optionally with include and fields query values.
     * @param context
     * @param serviceParams
     * @param id
     * @param include
     * @param fields
     * @return
     * @throws FoundationException
     */
    protected static Dataobject getObject(matrix.db.Context context, ServiceParameters serviceParams, String id,
            String include, String fields) throws FoundationException
    {
        String serviceName = serviceParams.getServiceName();
        // For the read below, service name "projects" and id "42" become "projects/42"; the
        // finally block puts the caller's name back.
        serviceParams.setServiceName(serviceName + "/" + id);
        if (null != include) {
            // A null include or fields argument leaves any existing "$include" or "$fields" entry
            // in the shared service args as it was.
            serviceParams.getServiceArgs().put("$include", include);
        }
        if (null != fields) {
            serviceParams.getServiceArgs().put("$fields", fields);
        }
        // Only the first returned object is used. The read is expected to return the single object
        // addressed by the id.
        try {
            return (Dataobject)ServiceBase.getData(context, serviceParams).getData().get(0);
        } finally {
            serviceParams.setServiceName(serviceName);
        }
    }

    
    /**
     * /projects/projectId/issues - Get details for the Issues of the specified Project.
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/issues
     */
    @GET @Path("{projectId}/issues")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectIssues(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException 
    {
        String srvcPath = uriInfo.getPath();  
        // The issue list, single issue and issue detail routes all forward the same way, with no
        // body.
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);
    }
    
    /**
     * /projects/projectId/issues/issueId - For the specified Project, retrieve a specific Issue.
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/issues/issueId
     */    
    @GET @Path("{projectId}/issues/{issueId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectIssueInfo(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException
    {
        String srvcPath = uriInfo.getPath();        
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);
    }

    /**
     * /projects/projectId/issuesDetail/issueId - Get details of the specified Issue of the specified Project.
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/issuesDetail/issueId
     */ 
    @GET @Path("{projectId}/issuesDetail/{issueId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectIssuesDetail(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException 
    {
        String srvcPath = uriInfo.getPath();     
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);
    }
    
    /**
     * getProjectIssues - Returns a {@link Datacollections} containing the information for the list of Issues from the specified Project.
     * Needs "id" (Project) and optionally "state", "owned" and "assigned" in url.
     * Needs Object IDs in the Body.
     * @param context
     * @param args
     * @return
     * @throws FoundationException
     */
    public static Datacollections getProjectIssues(matrix.db.Context context, String[] args) throws FoundationException
    {
        ServiceParameters serviceParams = (ServiceParameters)JPOUtil.unpackArgs(args);
        
        ProjectSpace.checkLicenseProject(context, (HttpServletRequest) serviceParams.getHttpRequest());
        
        long start = FoundationUtil.startDebug(true, null); 
        //Get service params.
        Datacollection dc    = serviceParams.getDatacollection();
        List<Selectable> selects = serviceParams.getSelects();
        // The project id comes from the request filters, not the body. It is read before the body
        // check, so an empty body still reaches that lookup first.
        String projectId     = serviceParams.getFilters().getId(); 
       
        //check if input ids are given
        if (null != dc && !dc.getDataobjects().isEmpty()) {
            ArgMap args_map = serviceParams.getServiceArgs();
            //get the parameters in request: either app is give "owned", "asigned", or blank for all which means ignore
            String state      = (String) args_map.get(PARAMETER_STATE);
            String isOwnedStr = (String) args_map.get(PARAMETER_OWNER);
            String assignedStr = (String) args_map.get(PARAMETER_ASSIGNED);
            boolean isOwned = false;
            boolean isAssigned = false;
            // owned and assigned are parsed independently. Both may be true and are handed on as
            // given; missing or empty values mean false.
            if ((null != isOwnedStr) && !isOwnedStr.isEmpty()) {
                isOwned = Boolean.parseBoolean(isOwnedStr);
            }
            
            if ((null != assignedStr) && !assignedStr.isEmpty()) {
                isAssigned = Boolean.parseBoolean(assignedStr);
            }
                        
            // start comes from startDebug above and is handed back here for the debug output.
            ServiceUtil.debug("Getting Project Issue Info", start);
            // state may be null when the URL has none, and it is passed on unchanged.
            return ProjectSpace.getProjectIssues(context, dc, projectId, isOwned, isAssigned, selects, state);
        } else
            throw new FoundationException("Project IDs not provided");
    }
    
    /**
     * /projects/projectId/risks - Get details for the Risks of the specified Project.
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/risks
     */ 
    @GET @Path("{projectId}/risks")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectRisks(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException 
    {
        String srvcPath = uriInfo.getPath();   
        // The risk routes forward the same way as the issue routes, with no body.
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);
    }
    
    /**
     * /projects/projectId/risks/riskId - For the specified Project, retrieve a specific Risk object.
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/risks/riskId
     */      
    @GET @Path("{projectId}/risks/{riskId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectRiskInfo(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException
    {
        String srvcPath = uriInfo.getPath();	 
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);
    }
    
    /**
     * /projects/projectId/risksDetail/riskId - Get details of the specified Risk of the specified Project.
     * @param httpRequest
     * @param uriInfo - Context information for the URI of the specified HTTP Request
     * @return the Response - http://<host>:<port>/enovia/resources/v1/modeler/projects/projectId/risksDetail/riskId
     */ 
    @GET @Path("{projectId}/risksDetail/{riskId}")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response getProjectRisksDetail(@Context HttpServletRequest httpRequest, @Context UriInfo uriInfo) throws FoundationException 
    {
        String srvcPath = uriInfo.getPath();
        return ServiceResource.processServiceRequest(httpRequest, DPM_Service+srvcPath, null, null);
    }
    
    /**
     * getProjectRisks - Returns the Risks for a Project
     * Populate DataCollection with the Object IDs
     * Populate ArgMap with the following optional parameters
     *     state
     *     owned = {true,false}
     *     assigned = {true,false}
     * @param context
     * @param args
     * @return
     * @throws FoundationException
     */
    public static Datacollections getProjectRisks(matrix.db.Context context, String[] args)  throws FoundationException
    {       
        ServiceParameters serviceParams = (ServiceParameters) JPOUtil.unpackArgs(args);
        
        ProjectSpace.checkLicenseProject(context, (HttpServletRequest) serviceParams.getHttpRequest());
        
        long start = FoundationUtil.startDebug(true, null); 
        //Get service params.
        Datacollection dc = serviceParams.getDatacollection();
        List<Selectable> selects = serviceParams.getSelects();  
        
        //check if input ids are given
        if (null != dc && !dc.getDataobjects().isEmpty()) {
            // Here the project id is read only after the body check succeeds, unlike the Issues
            // lookup.
            String projectId     = serviceParams.getFilters().getId();
            
            ArgMap args_map = serviceParams.getServiceArgs();
            //get the parameters in request: either app is give "owned", "asigned", or blank for all which means ignore
            String state      = (String) args_map.get(PARAMETER_STATE);
            String isOwnedStr = (String) args_map.get(PARAMETER_OWNER);
            String assignedStr = (String) args_map.get(PARAMETER_ASSIGNED);
            boolean isOwned = false;
            boolean isAssigned = false;
            // Flags parse as in the Issues lookup: only "true" in any case sets them, and blank or
            // missing means false.
            if ((null != isOwnedStr) && !isOwnedStr.isEmpty()) {
                isOwned = Boolean.parseBoolean(isOwnedStr);
            }
            
            if ((null != assignedStr) && !assignedStr.isEmpty()) {
                isAssigned = Boolean.parseBoolean(assignedStr);
            }
            
            // start comes from startDebug above and is handed back here for the debug output.
            ServiceUtil.debug("Getting Project Risk Info", start);
            return ProjectSpace.getProjectRisks(context, dc, projectId, isOwned, isAssigned, selects, state);
        } else
            throw new FoundationException("Project IDs not provided");
    }
	
}
