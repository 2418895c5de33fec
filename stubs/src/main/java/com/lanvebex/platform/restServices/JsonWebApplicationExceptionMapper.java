// Stand-in for the platform REST base: answers a JsonWebApplicationException with its status and JSON body (javax JAX-RS).
package com.lanvebex.platform.restServices;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class JsonWebApplicationExceptionMapper implements ExceptionMapper<JsonWebApplicationException> {
    @Override
    public Response toResponse(JsonWebApplicationException e) {
        return Response.status(e.getStatus()).entity(e.toJson()).type(MediaType.APPLICATION_JSON).build();
    }
}
