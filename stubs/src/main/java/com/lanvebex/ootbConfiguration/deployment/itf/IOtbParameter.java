// Stand-in for the platform's configuration-deployment service (com.lanvebex): a parameter that an application implements (read its value, apply a chosen value).
package com.lanvebex.ootbConfiguration.deployment.itf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IOtbParameter {
    int initParameter(Context context, IOtbParameterArgs args) throws MatrixException;

    int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException;
}
