// Stand-in for the configuration engine's navigation services.
package com.lanvebex.vplm.config.nav.implementation.services;

public class ConfigurationNavigationServices {
}

