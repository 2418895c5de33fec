// Stand-in for the configuration engine's expressions services.
package com.lanvebex.vplm.config.nav.interfaces.services;

public interface IConfigExpressionsEngineServices {
}

