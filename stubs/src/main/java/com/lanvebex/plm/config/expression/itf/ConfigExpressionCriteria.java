// Stand-in for the configuration engine's criterion of an expression.
package com.lanvebex.plm.config.expression.itf;

public class ConfigExpressionCriteria {
}

