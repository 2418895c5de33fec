// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.service;

import com.calnera.servlet.Framework;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import matrix.db.Context;
import matrix.db.JPO;

/**
 * Runs a web service: the service path (for example "projects/123/issues") is matched against
 * the service definitions in services.properties (ids written as {id}, an ".PUT" suffix for an
 * update; a path defined as it stands is taken as it is), which name the program and method (Context, String[]) that answer it. The method gets
 * the packed ServiceParameters: the service name, the request, its parameters as service
 * arguments, the first id of the path as the filter id, and a data collection with one data
 * object per id of the path (the last one first).
 * Its data collection(s) are sent back as JSON; a failure is sent back as an error.
 */
public class ServiceResource {
    private static final Properties DEFINITIONS = new Properties();

    static {
        try (InputStream in = ServiceResource.class.getClassLoader().getResourceAsStream("services.properties")) {
            if (in != null) DEFINITIONS.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static javax.ws.rs.core.Response processServiceRequest(javax.servlet.http.HttpServletRequest request, String servicePath,
            String parameters, String body) {
        Object[] r = process(Framework.getFrameContext(request), request, request.getMethod(), request.getParameterMap(), servicePath);
        return javax.ws.rs.core.Response.status((Integer) r[0]).type("application/json").entity(r[1]).build();
    }

    public static jakarta.ws.rs.core.Response processServiceRequest(jakarta.servlet.http.HttpServletRequest request, String servicePath,
            String parameters, String body) {
        Object[] r = process(Framework.getFrameContext(request), request, request.getMethod(), request.getParameterMap(), servicePath);
        return jakarta.ws.rs.core.Response.status((Integer) r[0]).type("application/json").entity(r[1]).build();
    }

    /** The kernel context of the request's login; a 401 error when nobody is logged in. */
    public Context authenticateRequest(jakarta.servlet.http.HttpServletRequest request, Object options) {
        Context context = Framework.getFrameContext(request);
        if (context == null) throw new jakarta.ws.rs.WebApplicationException(401);
        return context;
    }

    private static Object[] process(Context context, Object request, String httpMethod, Map<String, String[]> requestParameters, String servicePath) {
        if (context == null) {
            return error(401, "Not logged in");
        }
        String path = servicePath.replaceAll("//+", "/").replaceAll("/+$", "");
        // A path defined as it stands (gridview/columns) is a service name without ids.
        String[] parts = DEFINITIONS.containsKey(path + ("PUT".equals(httpMethod) ? ".PUT" : "")) ? new String[] { path } : path.split("/");
        StringBuilder name = new StringBuilder(parts[0]);
        ServiceParameters params = new ServiceParameters();
        for (int i = 1; i < parts.length; i++) {
            boolean id = i % 2 == 1;
            name.append('/').append(id ? "{id}" : parts[i]);
            if (id) {
                Dataobject object = new Dataobject();
                object.setId(parts[i]);
                params.getDatacollection().getDataobjects().add(0, object);
                if (i == 1) params.getFilters().setId(parts[i]);
            }
        }
        String definition = DEFINITIONS.getProperty(name + ("PUT".equals(httpMethod) ? ".PUT" : ""));
        if (definition == null) {
            return error(404, "No service definition: " + name);
        }
        params.setServiceName(path);
        params.setHttpRequest(request);
        for (Map.Entry<String, String[]> e : requestParameters.entrySet()) {
            params.getServiceArgs().put(e.getKey(), e.getValue().length > 0 ? e.getValue()[0] : null);
        }
        String[] programMethod = definition.trim().split(":");
        try {
            Object result = JPO.invoke(context, programMethod[0], null, programMethod[1], JPO.packArgs(params), Object.class);
            JsonArrayBuilder data = Json.createArrayBuilder();
            if (result instanceof Datacollections) {
                for (Datacollection c : ((Datacollections) result).getDatacollections()) add(data, c);
            } else if (result instanceof Datacollection) {
                add(data, (Datacollection) result);
            }
            return new Object[] { 200, Json.createObjectBuilder().add("success", true).add("data", data).build().toString() };
        } catch (Exception e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            return error(500, String.valueOf(cause.getMessage()));
        }
    }

    private static void add(JsonArrayBuilder data, Datacollection collection) {
        for (Dataobject o : collection.getDataobjects()) data.add(json(o));
    }

    private static JsonObjectBuilder json(Dataobject o) {
        JsonObjectBuilder elements = Json.createObjectBuilder();
        for (Map.Entry<String, Object> e : o.getDataelements().entrySet()) {
            elements.add(e.getKey(), String.valueOf(e.getValue()));
        }
        JsonArrayBuilder children = Json.createArrayBuilder();
        for (Dataobject child : o.getChildren()) children.add(json(child));
        return Json.createObjectBuilder().add("id", String.valueOf(o.getId())).add("dataelements", elements).add("children", children);
    }

    private static Object[] error(int status, String message) {
        return new Object[] { status, Json.createObjectBuilder().add("success", false).add("error", message).build().toString() };
    }
}
