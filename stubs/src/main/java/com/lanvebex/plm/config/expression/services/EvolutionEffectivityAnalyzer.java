// Stand-in for the configuration engine's evolution effectivity analyzer.
package com.lanvebex.plm.config.expression.services;

public class EvolutionEffectivityAnalyzer {
}

