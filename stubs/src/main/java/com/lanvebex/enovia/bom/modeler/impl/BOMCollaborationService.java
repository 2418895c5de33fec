// Stand-in for the platform's BOM collaboration service (com.lanvebex). There is no design side in the
// stand-in host, so a replace has nothing to update.
package com.lanvebex.enovia.bom.modeler.impl;

import java.util.Map;

import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMCollaborationService;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;

import matrix.db.Context;
import matrix.util.MatrixException;

public class BOMCollaborationService implements IBOMCollaborationService {
    public void replace(Context context, Map replaceData) { }

    /** Runs the ingress operation on the design side; with no design side here, nothing to do. */
    public void performCollabOperation(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws MatrixException, Exception { }
}
