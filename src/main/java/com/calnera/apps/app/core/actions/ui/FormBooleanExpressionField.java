/*
 * Shows, as read-only text, the result of an expression evaluated on the form's object. getData,
 * called from the inherited internalExecute, reads the object id from the param map and evaluates
 * the expression through EvalExpressionQuery. It then maps the result to the true or false display
 * value.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.html.TextElement;

import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class FormBooleanExpressionField extends AbstractSuperDataFormFieldHTMLAction
{
   
    protected Map<String, ?> programMap = null;
   private String expression = null;
   private String trueDisplayValue = null;
   private String falseDisplayValue = null;

   public Map<String, ?> getProgramMap() { return programMap; }
   public void setProgramMap(Map<String, ?> pMap) { programMap = pMap; }

   public String getExpression() { return expression; }
   public void setExpression(String s) { expression = s; }

   public String getTrueDisplayValue() { return trueDisplayValue; }
   public void setTrueDisplayValue(String value) { trueDisplayValue = value; }

   public String getFalseDisplayValue() { return falseDisplayValue; }
   public void setFalseDisplayValue(String value) { falseDisplayValue = value; }

   public Map<String, ?> getParamMap() { return (Map<String, ?>) programMap.get("paramMap"); }
   public String getObjectId() { return (String) getParamMap().get("objectId"); }

   protected ConcreteElement  renderReadOnlyElement()
   {
        String objectId = getObjectId();
        String exprValue = evaluate(objectId);
        if(exprValue == null)
        {
            return new TextElement("");
        }
        // A result counts as true when it parses as true, ignoring case, or equals
        // trueDisplayValue. Display values are shown as given, without Message. Example: "false"
        // with falseDisplayValue "No" shows "No", and with no display value shows "false".
        if( Boolean.parseBoolean(exprValue) || exprValue.equals(trueDisplayValue) )
        {
            return new TextElement(trueDisplayValue == null ? exprValue : trueDisplayValue);
        }
        return new TextElement(falseDisplayValue == null ? exprValue : falseDisplayValue);
   }

   /**
    * Both expression and programMap must be set. The stored expression is converted through
    * toActualExpression before the query runs on the object.
    */
   protected String evaluate(String objectId)
   {
        Expression expr = new Expression(expression);
        return new EvalExpressionQuery(expr.toActualExpression()).executeOn(objectId);
   }

   protected ConcreteElement getData()
   {
     return renderReadOnlyElement();
   }
}
