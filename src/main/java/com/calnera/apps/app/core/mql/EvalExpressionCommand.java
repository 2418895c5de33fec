/*
 * Builds an "eval expr" command that evaluates an expression on one item, e.g. ("a > b", "X")
 * gives eval expr 'a > b' on X.
 */
package com.calnera.apps.app.core.mql;

public class EvalExpressionCommand extends AbstractCommand {
    private String expression = null;
    private String busItem = null;

    public EvalExpressionCommand(String expression, String busItem) {
        this.expression = expression;
        this.busItem = busItem;
    }

    @Override
    protected CharSequence prepare() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("eval expr ").append("'").append(expression).append("'").append(" on ").append(busItem);
        // The builder itself is returned; AbstractCommand caches it and calls toString when
        // executing.
        return stringBuilder;
    }
}
