// Stand-in for the configuration engine's criterion of an expression: a model or model item.
package com.lanvebex.plm.config.expression.itf;

public class ConfigExpressionCriteria {
    private final String type;
    private final String name;
    private final String revision;
    private final String pid;

    public ConfigExpressionCriteria(String type, String name, String revision, String pid) {
        this.type = type;
        this.name = name;
        this.revision = revision;
        this.pid = pid;
    }

    public String getType() { return type; }
}
