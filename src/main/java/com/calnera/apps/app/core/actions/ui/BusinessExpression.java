/*
 * Wraps a dotted business expression string and derives an id form of it.
 */
package com.calnera.apps.app.core.actions.ui;

public class BusinessExpression
{
    public static final String EMPTY_EXPR  ="empty";
    public static final String DUMMY_EXPR = "dummy";

    private String expr;

    public BusinessExpression(String expr)
    {
      this.expr = expr;
    }

    public String toOIDExpression()
    {
      int i = (expr == null ? -1 : expr.lastIndexOf('.'));
      // Replaces the last dotted segment with "id". Example: "a.b.name" becomes "a.b.id". A null
      // expression, one with no dot, or one whose only dot is at index 0 is returned unchanged.
      return (i > 0 ? expr.substring( 0, i+1) + "id" : expr);
    }

    public boolean isValidExpression()
    {
         return (expr != null && expr.length() != 0 && !"empty".equals(expr) && !"dummy".equals(expr));
    }

}
