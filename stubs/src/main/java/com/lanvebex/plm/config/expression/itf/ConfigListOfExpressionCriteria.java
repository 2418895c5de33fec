// Stand-in for the platform's list of criteria used in configuration expressions.
package com.lanvebex.plm.config.expression.itf;

public class ConfigListOfExpressionCriteria {
}
