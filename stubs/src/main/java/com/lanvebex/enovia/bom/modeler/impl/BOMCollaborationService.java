// Stand-in for the platform's BOM collaboration service (com.lanvebex). There is no design side in the
// stand-in host, so a replace has nothing to update.
package com.lanvebex.enovia.bom.modeler.impl;

import java.util.Map;

import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMCollaborationService;

import matrix.db.Context;

public class BOMCollaborationService implements IBOMCollaborationService {
    public void replace(Context context, Map replaceData) { }
}
