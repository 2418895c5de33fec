/*
 * Serves GET /buyer/pqps. It authenticates the servlet request into a database context and calls a
 * JPO method with the requested state. It then adds attribute name/value lists to each returned
 * map and converts the maps into ObjectInfo beans wrapped in a Root. An empty result gives 204 No
 * Content; otherwise the response is 200 with the Root, rendered as XML or the custom JSON type.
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.JPO;

@Path("/buyer")
public class BuyerResource extends RestService {

    @Path("/pqps")
    @Produces(value = { MediaType.APPLICATION_XML, "application/ds-json" })
    @GET
    public Response getMyPQPs(@Context final HttpServletRequest request, @QueryParam(value = "current") final String current) throws Exception {
        matrix.db.Context context = authenticate(request);
        Root root = new Root();
        Map inputMap = new HashMap();
        // When the current parameter is absent, the key is still put, with a null value.
        inputMap.put("pqpCurrentState", current);
        MapList myPQPs = (MapList) JPO.invoke(context, "emxSupplierCentralUI", new String[] {}, "getPQPsByState",  JPO.packArgs(inputMap), MapList.class);
        SupplierResourceUtil.setAttributeInfo(context, myPQPs);
        List<ObjectInfo> myObjects = SupplierResourceUtil.convertToJAXBObjects(myPQPs, ObjectInfo.class);
        if(myObjects.isEmpty())
            return Response.noContent().build();
        else {
            root.getObjectInfo().addAll(myObjects);
        }
        return Response.ok(root).build();
    }
}
