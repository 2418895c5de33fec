// Stand-in for the configuration engine's filterable on a 3D instance (none in this host).
package com.lanvebex.plm.config.filterable.impl;

public class ConfigNavFilterableImpl extends ConfigNavFilterableBase {
}

