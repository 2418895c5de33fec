// Stand-in for the configuration engine's base of a filterable.
package com.lanvebex.plm.config.filterable.impl;

public abstract class ConfigNavFilterableBase {
}

