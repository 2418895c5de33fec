// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

/** Runs a named read service. No service definitions are kept by this stand-in, so a read finds none. */
public class ServiceBase {
    public static ServiceData getData(Context context, ServiceParameters parameters) throws FoundationException {
        if (ServiceDefinition.getServiceDefinition(context, parameters.getServiceName()) == null) {
            throw new FoundationException("No service definition: " + parameters.getServiceName());
        }
        return new ServiceData();
    }

    /** Adds every object of the trees (each object, then its children, depth first) to the collection. */
    public static void traverseObjects(List<Dataobject> objects, Datacollection flat) {
        for (Dataobject o : objects) {
            flat.getDataobjects().add(o);
            traverseObjects(o.getChildren(), flat);
        }
    }

    /** What a read service hands back. */
    public static class ServiceData {
        private final List<Object> data = new ArrayList<Object>();

        public List<Object> getData() { return data; }
    }
}
