// Stand-in for the platform's BOM collaboration service (com.lanvebex): hands BOM connections over to
// the design side.
package com.lanvebex.enovia.bom.modeler.interfaces.services;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IBOMCollaborationService {
    /** Replaces, on the design side, each connection (key) by the connection it maps to. */
    void replace(Context context, Map replaceData) throws MatrixException;
}
