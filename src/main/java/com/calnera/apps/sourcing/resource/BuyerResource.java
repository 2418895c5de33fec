/*
 * Serves the buyer-side sourcing REST endpoints under /buyer. Each GET method first authenticates
 * the request into a platform context, since that context must be passed to the JPO call. It then
 * packs an argument map, holding the supplier name where one is given, and calls a named method on
 * the SourcingRFQ JPO to get a MapList of rows. SourcingResourceUtil converts the rows into
 * ObjectInfo beans, which are returned in a Root as XML or ds-json, or as 204 No Content when
 * empty. No state is kept between calls.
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import matrix.db.JPO;

@Path("/buyer")
public class BuyerResource extends RestService {

    /**
     * Returns the awarded quotations of the supplier given by name.
     */
    @GET
    @Path("/awardedquotations")
    @Produces({"application/xml", "application/ds-json" })
    public Response getAwardedQuotationsPerSupplier(
                            @Context HttpServletRequest request, 
                            @QueryParam("name") String supplier) throws Exception {
        // authenticate is inherited from RestService, and the context it returns is what
        // identifies the caller to the JPO.
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        // The JPO receives the name under the key supplierName; a missing query parameter puts
        // null here, since HashMap accepts null values.
        m.put("supplierName",supplier);
        // packArgs puts the map into the JPO's argument form, and the last argument names the
        // expected return type; the cast relies on the JPO returning a MapList.
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQ", null, "getAwardedQuotationsofSupplier", JPO.packArgs(m), MapList.class);
        // The result can be shorter than ml, because conversion stops at the first caught
        // reflection error and returns only the beans finished before it.
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        // This tests the raw row count, so rows that all fail conversion still give 200 with an
        // empty root, while the endpoints that test listOfObjects give 204 in that case.
        if(ml.size() == 0){
            return Response.noContent().build();
        } else {
            // getObjectInfo creates the list on this first access, so addAll fills a fresh list in
            // the new Root.
            root.getObjectInfo().addAll(listOfObjects);
            // JAX-RS marshals the Root into whichever of the two produced media types the client
            // accepts.
            return Response.ok(root).build();
        }     
    }
    
    /**
     * Returns the win rate of the suppliers.
     */
    @GET
    @Path("/supplierswinrate")
    @Produces({"application/xml", "application/ds-json" })
    public Response getSuppliersWinRate(@Context HttpServletRequest request)throws Exception {
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        // The map is empty, so the JPO gets no filter and only the context.
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQ", null, "getSuppliersWinRate", JPO.packArgs(m), MapList.class); 
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        // Unlike the awarded-quotations endpoint, this tests the converted list, so a conversion
        // failure on the first row also yields 204.
        if(listOfObjects.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }     
    } 
    
    /**
     * Returns the RFQs sent to the supplier given by name.
     */
    @GET
    @Path("/rfqssentpersupplier")
    @Produces({"application/xml", "application/ds-json" })
    public Response getRFQsPerSupplier(@Context HttpServletRequest request, @QueryParam("name") String supplier) throws Exception {
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        m.put("supplierName",supplier);
        // Same supplierName key as the awarded-quotations endpoint, but this calls the JPO method
        // that returns RFQ details sent to that supplier.
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQ", null, "getRFQsDetailsSentForSupplier", JPO.packArgs(m), MapList.class); 
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        if(listOfObjects.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }     
    } 
    
    /**
     * Returns the potential suppliers.
     */
    @GET
    @Path("suppliers")
    @Produces({"application/xml", "application/ds-json" })
    public Response getSuppliers(@Context HttpServletRequest request) throws Exception{
        // Reached at /buyer/suppliers, since JAX-RS resolves a path without a leading slash the
        // same way as one with it.
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQ", null, "getPotentialSuppliers", JPO.packArgs(m), MapList.class); 
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        if(listOfObjects.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }  
    }
    
    /**
     * Returns the profile information of the supplier given by name.
     */
    @GET
    @Path("/supplierdetails")
    @Produces({"application/xml", "application/ds-json" })
    public Response getSupplierDetails(@Context HttpServletRequest request, @QueryParam("name") String supplier) throws Exception {
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        m.put("supplierName",supplier);
        // The profile comes back as MapList rows like the other endpoints, so a single supplier is
        // still returned as a list inside Root.
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQ", null, "getSupplierProfileInfo", JPO.packArgs(m), MapList.class); 
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        if(listOfObjects.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }     
    } 
    
    /**
     * Returns the RFQs owned by the current user.
     */
    @GET
    @Path("/myrfqs")
    @Produces({"application/xml", "application/ds-json" })
    public Response getMyRFQs(@Context HttpServletRequest request) throws Exception {
        // No argument besides the context is passed, so the JPO has only the authenticated context
        // to select the user's RFQs.
        matrix.db.Context currentContext =  authenticate(request);
        Map<String,String> m = new HashMap<String,String>();
        MapList ml = (MapList) JPO.invoke(currentContext, "SourcingRFQ", null, "getOwnedRFQs", JPO.packArgs(m), MapList.class); 
        List<ObjectInfo> listOfObjects = SourcingResourceUtil.convertToJAXBObjects(ml, ObjectInfo.class);
        Root root = new Root();
        // Tests the raw row count, like the awarded-quotations endpoint, rather than the converted
        // list.
        if(ml.size() == 0){
            return Response.noContent().build();
        } else {
            root.getObjectInfo().addAll(listOfObjects);
            return Response.ok(root).build();
        }     
    }  
}
