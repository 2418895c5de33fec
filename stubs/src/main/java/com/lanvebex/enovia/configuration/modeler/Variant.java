// Stand-in for the platform's configuration modeler variant (com.lanvebex): refused in this host.
package com.lanvebex.enovia.configuration.modeler;

import com.calnera.apps.domain.util.MapList;
import matrix.db.Context;
import matrix.util.StringList;

public class Variant {
    private final String id;

    public Variant(String id) { this.id = id; }

    public MapList getVariantValues(Context context, StringList objectSelects, StringList relSelects, String filter) throws Exception { throw ModelerNone.none(); }
}
