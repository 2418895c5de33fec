/*
 * Decides whether a command is shown for an object by checking whether the object is a kind of a
 * configured type. The type can be given as one to show for or one to hide for. A hidden type
 * takes priority and inverts the result. Names that contain "$" are expressions and are turned
 * into actual names when they are set.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class CheckVisibilityForObjectType implements SecurityCheckAction {
  private String objectId = null;
  private String showForType = null;
  private String hiddenForType = null;
  
  public String getObjectId() {
    return objectId;
  }
  
  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }
  
  public String getShowForType() {
    return showForType;
  }
  
  public void setShowForType(String showForType) {
    // The argument must not be null, because indexOf is called on it before any check.
    if (showForType.indexOf("$") > -1) {
      // indicates that it is expression, not an actual type
      // transform the expression type to actual type
      Expression expression = new Expression(showForType);
      this.showForType = expression.toActualExpression();
    } else {
      this.showForType = showForType;
    }
    
  }
  
  public String getHiddenForType() {
    return hiddenForType;
  }
  
  public void setHiddenForType(String hiddenForType) {
    if (hiddenForType.indexOf("$") > -1) {
      // indicates that it is expression, not an actual type
      // transform the expression type to actual type
      Expression expression = new Expression(hiddenForType);
      this.hiddenForType = expression.toActualExpression();
    } else {
      this.hiddenForType = hiddenForType;
    }
    
  }

  @Override
  public Boolean execute() {
    // Without an object id nothing can be checked, so the command is hidden.
    if (getObjectId() == null || getObjectId().length() == 0) {
      return false;
    }
    
    boolean isNegated = false;
    String type = "";
    if (getHiddenForType() != null) {
      type = getHiddenForType();
      isNegated = true;
    } else {
      type = getShowForType();
    }
    
    // Example: with hiddenForType set and an object of that kind, the data read parses to true,
    // match is true, and execute returns false.
    boolean match = matchExpressionType(new ExpressionBuilder().kindof(type));
    return isNegated ? !match : match;
  }

  /**
   * Subclasses override this to evaluate the same kind-of expression on a different object.
   */
  protected boolean matchExpressionType(String expr) {
    return Boolean.parseBoolean(new SurrogateObject(getObjectId()).getData(expr));
  }
  

}
