// Stand-in for the configuration engine's private side of a filterable.
package com.lanvebex.plm.config.filterable.impl;

public interface IConfigPrivateNavFilterable {
}

