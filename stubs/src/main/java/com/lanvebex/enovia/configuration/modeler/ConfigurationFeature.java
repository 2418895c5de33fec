// Stand-in for the platform's configuration modeler feature (com.lanvebex): refused in this host.
package com.lanvebex.enovia.configuration.modeler;

import matrix.db.Context;

public class ConfigurationFeature {
    public boolean checkProductEffectivityForAllocation(Context context, String relId, String productId, String logicalFeatureId, String type) throws Exception { throw ModelerNone.none(); }
}
