// Stand-in for the platform's configuration modeler variability group (com.lanvebex): refused in this host.
package com.lanvebex.enovia.configuration.modeler;

import com.calnera.apps.domain.util.MapList;
import matrix.db.Context;
import matrix.util.StringList;

public class VariabilityGroup {
    private final String id;

    public VariabilityGroup(String id) { this.id = id; }

    public MapList getVariabilityOptions(Context context, StringList objectSelects, StringList relSelects, String filter) throws Exception { throw ModelerNone.none(); }
}
