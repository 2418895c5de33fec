// Stand-in for the configuration engine's private side of the filterables factory.
package com.lanvebex.plm.config.filterable.impl;

public interface IConfigPrivateFilterablesFactory {
}

