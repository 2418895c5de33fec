// Stand-in for the configuration engine's identity card of an effectivity.
package com.lanvebex.vplm.config.appservices.interfaces;

public class ConfigEffectivityIdentityCard {
}

