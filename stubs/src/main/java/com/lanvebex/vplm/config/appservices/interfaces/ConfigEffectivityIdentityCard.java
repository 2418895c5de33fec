// Stand-in for the configuration engine's identity card of an effectivity: whether it is decoupled
// or can be.
package com.lanvebex.vplm.config.appservices.interfaces;

public class ConfigEffectivityIdentityCard {
    private final boolean decoupled;
    private final boolean decouplable;

    public ConfigEffectivityIdentityCard(boolean decoupled, boolean decouplable) {
        this.decoupled = decoupled;
        this.decouplable = decouplable;
    }

    public boolean isDecoupled() { return decoupled; }

    public boolean isDecouplable() { return decouplable; }
}
