// Stand-in for the platform's configuration navigation constants: the criteria kinds.
package com.lanvebex.vplm.config.nav.constants;

public final class ConfigurationConstants {
    private ConfigurationConstants() { }

    /** Kinds of configuration criteria. */
    public enum Criteria { CONTEXTUAL_DATE, FEATURES, GLOBAL_DATE, MANUFACTURING_PLANS, MILESTONE, STATES, UNITS }
}
