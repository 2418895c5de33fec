// Stand-in for the configuration engine's criterion of an expression: a model or model item.
package com.lanvebex.plm.config.expression.itf;

public class ConfigExpressionCriteria {
    private final String type;

    /** A criterion of the given type, name, revision and physical id (only the type is asked for). */
    public ConfigExpressionCriteria(String type, String name, String revision, String pid) {
        this.type = type;
    }

    public String getType() { return type; }
}
