// Stand-in for the platform's effectivity path description (type only here).
package com.lanvebex.vplm.config.nav.effectivity;

public class EffectivityPathInformation {
}
