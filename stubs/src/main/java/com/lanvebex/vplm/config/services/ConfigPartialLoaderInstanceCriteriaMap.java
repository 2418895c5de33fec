// Stand-in for the configuration engine's map of instances to criteria for the partial loader.
package com.lanvebex.vplm.config.services;

public class ConfigPartialLoaderInstanceCriteriaMap {
}

