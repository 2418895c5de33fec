package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.tagext.TagSupport;

/**
 * <b>IfExprTag</b> is the IF tag's class.
 */
public class IfExprTag extends TagSupport
{
  /**
   * Expression to evaluate.
   */
  private boolean expr = false;

  /**
   * Sets the expression object (to evaluate).
   */
    public void setExpr(boolean inValue)
    {
      expr = inValue;
  }

  /**
   * Gets the expression object.
   */
    public boolean getExpr()
    {
      return expr;
    }


  /**
   * Tests if the expression must be evaluated
   @return EVAL_BODY_INCLUDE if the expression evaluates to true, otherwise SKIP_BODY
   */
  public int doStartTag()
    {
      // A true expression includes the body unbuffered, as written. Because the default and the
      // value after release are false, an unset expression skips the body.
      if (expr)
      {
      return EVAL_BODY_INCLUDE;
    }
      return SKIP_BODY;
  }

  /**
   * Clean private members.
   */
  public void release()
  {
    super.release();
    expr = false;
  }
}
