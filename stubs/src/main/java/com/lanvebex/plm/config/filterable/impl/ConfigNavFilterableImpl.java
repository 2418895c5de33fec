// Stand-in for the configuration engine's filterable on a 3D instance: no 3D structure is kept in
// this host, so a 3D instance is handled like an EBOM-kind connection.
package com.lanvebex.plm.config.filterable.impl;

import matrix.db.Context;
import matrix.db.Relationship;

public class ConfigNavFilterableImpl extends ConfigFilterableCBPImpl {

    public ConfigNavFilterableImpl(Context context, String pid, String type, Relationship relationship) throws Exception {
        super(context, pid, type, relationship);
    }
}
