/*
 * Serves the supplier-side GET endpoints under /supplier, each returning PQPs, parts, SDPs,
 * certifications or development managers as a Root of ObjectInfo beans. Every endpoint follows the
 * same pipeline. It authenticates the request into a database context, invokes a named JPO program
 * method with an empty packed argument map, and adds an attributeInfo list to each returned map
 * via setAttributeInfo. Finally it converts the maps with convertToJAXBObjects. The enrichment
 * must come before conversion so the attributeInfo entries exist when the beans are filled. The
 * endpoints differ only in the JPO program and method they call.
 */
package com.calnera.apps.supplier.resources;

import com.lanvebex.platform.restServices.RestService;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.supplier.jaxb.ObjectInfo;
import com.calnera.apps.supplier.jaxb.Root;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.JPO;

@Path("/supplier")
public class SupplierResource extends RestService {

    @Path("/pqps")
    @Produces(value = { MediaType.APPLICATION_XML, "application/ds-json" })
    @GET
    public Response getMyPQPs(@Context final HttpServletRequest request) throws Exception {
        matrix.db.Context context = authenticate(request);
        Root root = new Root();
        Map inputMap = new HashMap();
        // Only an empty map is packed, so nothing from the request except the authenticated
        // context reaches the JPO method.
        MapList myPQPs = (MapList) JPO.invoke(context, "emxSupplierPartQualityPlan", new String[] {}, "getPQPOfSupplier",  JPO.packArgs(inputMap), MapList.class);
        // Adds an attributeInfo entry to each map in place, so the same MapList is then handed to
        // the converter.
        SupplierResourceUtil.setAttributeInfo(context, myPQPs);
        List<ObjectInfo> myObjects = SupplierResourceUtil.convertToJAXBObjects(myPQPs, ObjectInfo.class);
        // An empty list yields 204 No Content instead of an empty root. This happens when the JPO
        // returned no rows, or when conversion stopped on an exception before adding any bean.
        if(myObjects.isEmpty())
            return Response.noContent().build();
        else {
            // Root.getObjectInfo creates its list on first call and returns it live, so addAll
            // fills the marshalled root directly.
            root.getObjectInfo().addAll(myObjects);
        }
        return Response.ok(root).build();
    }
    
    @Path("/parts")
    @Produces(value = { MediaType.APPLICATION_XML, "application/ds-json" })
    @GET
    public Response getMyParts(@Context final HttpServletRequest request) throws Exception{
        matrix.db.Context context = authenticate(request);
        Root root = new Root();
        Map inputMap = new HashMap();
        // Same pipeline as getMyPQPs; only the JPO program and method differ.
        MapList myParts = (MapList) JPO.invoke(context, "emxSupplierPart", new String[] {}, "getPartsBySupplier",  JPO.packArgs(inputMap), MapList.class);
        SupplierResourceUtil.setAttributeInfo(context, myParts);
        List<ObjectInfo> myObjects = SupplierResourceUtil.convertToJAXBObjects(myParts, ObjectInfo.class);
        if(myObjects.isEmpty())
            return Response.noContent().build();
        else {
            root.getObjectInfo().addAll(myObjects);
        }
        return Response.ok(root).build();
    }
    
    @Path("/sdps")
    @Produces(value = { MediaType.APPLICATION_XML, "application/ds-json" })
    @GET
    public Response getMySDPs(@Context final HttpServletRequest request) throws Exception{
        matrix.db.Context context = authenticate(request);
        Root root = new Root();
        Map inputMap = new HashMap();
        // Uses the emxSupplierCentralUI program, as do the certification and development-manager
        // endpoints below.
        MapList mySDPs = (MapList) JPO.invoke(context, "emxSupplierCentralUI", new String[] {}, "getSupDevelopmentPlanOfSup",  JPO.packArgs(inputMap), MapList.class);
        SupplierResourceUtil.setAttributeInfo(context, mySDPs);
        List<ObjectInfo> myObjects = SupplierResourceUtil.convertToJAXBObjects(mySDPs, ObjectInfo.class);
        if(myObjects.isEmpty())
            return Response.noContent().build();
        else {
            root.getObjectInfo().addAll(myObjects);
        }
        return Response.ok(root).build();
    }
    
    @Path("/certifications")
    @Produces(value = { MediaType.APPLICATION_XML, "application/ds-json" })
    @GET
    public Response getMyCertifications(@Context final HttpServletRequest request) throws Exception{
        matrix.db.Context context = authenticate(request);
        Root root = new Root();
        Map inputMap = new HashMap();
        // Any StringList value in these maps is flattened to a space-joined string during
        // conversion.
        MapList myCertifications = (MapList) JPO.invoke(context, "emxSupplierCentralUI", new String[] {}, "getCertificationsBySupplier",  JPO.packArgs(inputMap), MapList.class);
        SupplierResourceUtil.setAttributeInfo(context, myCertifications);
        List<ObjectInfo> myObjects = SupplierResourceUtil.convertToJAXBObjects(myCertifications, ObjectInfo.class);
        if(myObjects.isEmpty())
            return Response.noContent().build();
        else {
            root.getObjectInfo().addAll(myObjects);
        }
        return Response.ok(root).build();
    }
    
    /**
     * Reachable at /supplier/developmentmanagers; the response holds every map the JPO returns,
     * not a single manager.
     */
    @Path("/developmentmanagers")
    @Produces(value = { MediaType.APPLICATION_XML, "application/ds-json" })
    @GET
    public Response getMyDevelopmentManager(@Context final HttpServletRequest request) throws Exception {
        matrix.db.Context context = authenticate(request);
        Root root = new Root();
        Map inputMap = new HashMap();
        MapList myDevelopmentManager = (MapList) JPO.invoke(context, "emxSupplierCentralUI", new String[] {}, "getDevelopmentManagersBySupplier",  JPO.packArgs(inputMap), MapList.class);
        SupplierResourceUtil.setAttributeInfo(context, myDevelopmentManager);
        List<ObjectInfo> myObjects = SupplierResourceUtil.convertToJAXBObjects(myDevelopmentManager, ObjectInfo.class);
        if(myObjects.isEmpty())
            return Response.noContent().build();
        else {
            root.getObjectInfo().addAll(myObjects);
        }
        return Response.ok(root).build();
    }
}
