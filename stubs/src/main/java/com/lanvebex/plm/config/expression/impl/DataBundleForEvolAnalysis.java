// Stand-in for the configuration engine's data for evolution analysis.
package com.lanvebex.plm.config.expression.impl;

public class DataBundleForEvolAnalysis {
}

