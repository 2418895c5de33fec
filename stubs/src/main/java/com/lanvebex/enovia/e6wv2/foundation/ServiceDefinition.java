// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import matrix.db.Context;

/** The host keeps no service definitions in this stand-in: every lookup finds none. */
public class ServiceDefinition {
    public static Service getServiceDefinition(Context context, String serviceName) throws FoundationException {
        return null;
    }
}
