// Stand-in for the platform REST base: a resource's login (the kernel context of the request's session) and server paths (javax JAX-RS).
package com.lanvebex.platform.restServices;

import com.calnera.servlet.Framework;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import matrix.db.Context;

public class RestService {
    /** A context for the request's logged-in user; 401 when nobody is logged in. */
    protected Context authenticate(HttpServletRequest request) throws Exception {
        Context context = Framework.getContext(request);
        if (context == null) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
        return context;
    }

}
