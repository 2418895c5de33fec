// Stand-in for the configuration engine's filter unit manager.
package com.lanvebex.vplm.config.services;

public class ConfigFilterUnitManager {
}

