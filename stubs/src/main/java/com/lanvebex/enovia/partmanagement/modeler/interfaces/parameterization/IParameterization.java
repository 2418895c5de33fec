// Stand-in for the platform's part settings (com.lanvebex): the stand-in host keeps the plain defaults
// (no design collaboration, BOM not in instance mode).
package com.lanvebex.enovia.partmanagement.modeler.interfaces.parameterization;

import matrix.db.Context;

public interface IParameterization {
    static IParameterization getService(Context context) {
        return new IParameterization() { };
    }

    default String getDefaultDesignCollaboration(Context context) { return "FALSE"; }

    default boolean isUnConfiguredBOMMode_Instance(Context context) { return false; }

    default boolean isAutoCollaborationEnabled(Context context) { return false; }
}
