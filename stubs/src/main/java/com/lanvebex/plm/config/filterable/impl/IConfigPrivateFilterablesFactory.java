// Stand-in for the configuration engine's private side of the filterables factory.
package com.lanvebex.plm.config.filterable.impl;

import com.calnera.apps.modeler_integration.IConfigNavFilterable;

import matrix.db.Context;

public interface IConfigPrivateFilterablesFactory {
    IConfigNavFilterable createFilterable(Context context, String pid) throws Exception;
}
