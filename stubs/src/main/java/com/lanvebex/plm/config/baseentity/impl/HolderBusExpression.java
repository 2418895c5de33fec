// Stand-in for the platform's holder of an expression stored on a business object.
package com.lanvebex.plm.config.baseentity.impl;

import matrix.db.Context;

public class HolderBusExpression {
    private final String id;

    public HolderBusExpression(Context context, String id) { this.id = id; }

}
