// Stand-in for the configuration engine's master effectivity expression.
package com.lanvebex.plm.config.expression.impl;

public class ConfigEffectivityMasterExpressionImpl {
}

