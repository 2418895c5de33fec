// Stand-in for the configuration engine's decoupling parameter.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigDecouplingActivation {
    boolean isDecouplingActivated(matrix.db.Context context) throws Exception;
}

