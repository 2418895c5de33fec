// Stand-in for the platform's configuration modeler model (com.lanvebex): its configuration
// structure belongs to the configuration engine, which does not run in this host.
package com.lanvebex.enovia.configuration.modeler;

import com.calnera.apps.domain.util.MapList;
import matrix.db.Context;
import matrix.util.StringList;

public class Model {
    private final String id;

    public Model(String id) { this.id = id; }

    public MapList getCfgFeatureStructure(Context context, StringList objectSelects, StringList relSelects, String filterBinary, short level, boolean b) throws Exception { throw ModelerNone.none(); }

    public MapList getCfgFeatureStructure(Context context, StringList objectSelects, StringList relSelects, String objectWhere, String relWhere, String filterBinary, short level, boolean b) throws Exception { throw ModelerNone.none(); }
}
