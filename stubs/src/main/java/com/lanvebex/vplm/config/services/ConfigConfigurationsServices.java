// Stand-in for the configuration engine's configurations services.
package com.lanvebex.vplm.config.services;

public class ConfigConfigurationsServices {
}

