// Stand-in for the platform's holder of an expression stored on a business object.
package com.lanvebex.plm.config.baseentity.impl;

import matrix.db.Context;

public class HolderBusExpression {
    private final String id;

    public HolderBusExpression(Context context, String id) { this.id = id; }

    public HolderBusExpression(Context context, com.calnera.apps.domain.DomainObject object) { this.id = object.getObjectId(); }

    /** The holder's physical id, from the kernel. */
    public String getPhysicalId(Context context) throws Exception {
        return new matrix.db.BusinessObject(id).getPhysicalId(context);
    }

}
