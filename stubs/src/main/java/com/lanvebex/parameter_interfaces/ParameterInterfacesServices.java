// Stand-in for the platform's knowledge parameter services (com.lanvebex): knowledge parameters are
// the platform's own objects, which this host does not have, so every call is refused.
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweType;
import matrix.db.Context;

public final class ParameterInterfacesServices {
    private ParameterInterfacesServices() { }

    /** Creates parameters and aggregates them under an object. */
    public interface PlmParameterUtilities {
        IPlmParameter aggregateNewPLMParam(Context context, String ownerId, String name, IKweType dimension, IPlmParameter.PLMParm_ValuationType valuation) throws Exception;
    }

    public static IPlmParameter getParameterById(Context context, String id) throws Exception { throw none(); }

    public static PlmParameterUtilities getPlmParameterUtilities() { throw none(); }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no knowledge parameters in this host");
    }
}
