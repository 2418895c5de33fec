// Stand-in for the configuration engine's configurations services: connections looked up in the
// kernel, and match-list where clauses.
package com.lanvebex.vplm.config.services;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Relationship;

public class ConfigConfigurationsServices {

    /** A where clause matching the attribute against the ids. */
    public StringBuffer buildWhereClauseForQueryWithMatchlist(String attribute, String[] ids) {
        return new StringBuffer(attribute).append(" matchlist '").append(String.join(",", ids)).append("' ','");
    }

    /** The ids, among the given ones, of connections the kernel holds. */
    public List<String> confirmExistenceOfRelationships(Context context, List<String> ids) throws Exception {
        List<String> existing = new ArrayList<>();
        for (String id : ids) {
            if (new Relationship(id).exists(context)) existing.add(id);
        }
        return existing;
    }

    /** Navigation handles on the given connections. */
    public List<INavBusConnection> getListOfNavBusConnections(Context context, List<String> ids) {
        List<INavBusConnection> connections = new ArrayList<>();
        for (String id : ids) connections.add(() -> id);
        return connections;
    }
}
