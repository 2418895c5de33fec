/*
 * Serves the supplier-side sourcing REST endpoints under /supplier, using the same flow as the
 * buyer resource. Each method authenticates the request and calls a method on the
 * SourcingRFQQuotation JPO with an empty argument map. The resulting MapList rows are converted to
 * ObjectInfo beans and returned in a Root, or 204 when the JPO returned no rows.
 */
package com.calnera.apps.sourcing.resource;

import com.lanvebex.platform.restServices.RestService;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.sourcing.jaxb.ObjectInfo;
import com.calnera.apps.sourcing.jaxb.Root;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import matrix.db.JPO;

@Path("/supplier")
public class SupplierResource extends RestService {

    /**
     * Returns the quotations owned by the current user.
     */
    @GET
    @Path("/myquotations")
    @Produces({"application/xml", "application/ds-json" })
    public Response getMyQuotations(@Context HttpServletRequest request) throws Exception {
        // The context from authenticate is the only input identifying whose quotations are
        // returned.
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQQuotation", null, "getOwnedQuotationsForService", JPO.packArgs(m), MapList.class);
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        // Tests the raw row count, so rows that all fail conversion still give 200 with an empty
        // root.
        if(ml.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }     
    }  
    
    /**
     * Returns the awarded quotations of the current user.
     */
    @GET
    @Path("/awardedquotations")
    @Produces({"application/xml", "application/ds-json" })
    public Response getAwardedQuotations(@Context HttpServletRequest request) throws Exception {
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        // Same empty-map call as getMyQuotations, but a different JPO method, so only awarded
        // quotations come back.
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQQuotation", null, "getAwardedQuotations", JPO.packArgs(m), MapList.class);
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        if(ml.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }     
    }  
}
