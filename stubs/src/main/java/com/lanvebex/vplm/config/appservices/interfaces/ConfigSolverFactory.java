// Stand-in for the platform's configuration solver factory (com.lanvebex): no configuration solver
// runs in this host, so asking for one is refused.
package com.lanvebex.vplm.config.appservices.interfaces;

public final class ConfigSolverFactory {
    private ConfigSolverFactory() { }

    public static IConfigSolver createSolver() throws Exception {
        throw new UnsupportedOperationException("no configuration solver in this host");
    }

    public static IConfigFTRRuleBuilder createFTRRuleBuilder(IConfigSolver solver) throws Exception {
        throw new UnsupportedOperationException("no configuration solver in this host");
    }
}
