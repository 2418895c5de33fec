// Stand-in for the configuration engine's navigation factory.
package com.lanvebex.vplm.config.nav.factory;

public class ConfigurationNavFactory {
}

